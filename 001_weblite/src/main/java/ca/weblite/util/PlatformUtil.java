/*
 * A replaceable process-wide instance that bundles desktop operations: directory and file dialogs,
 * revealing a file's folder, clipboard paste of files and images, saving a pasted image to a
 * temporary PNG, font lists that are empty by default, and named folder bookmarks. instance()
 * creates a default object on first use. instance(util) installs another object, such as a
 * subclass, and returns the previous one. Bookmarks live in a lazily loaded in-memory map backed
 * by the user Preferences node "bookmarks"; addBookmark updates both the map and the node.
 */
package ca.weblite.util;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * This class provides functionality that may be platform specific
 * such as:
 * <ul>
 * <li>Getting default folders</li>
 * <li>Displaying open directory/file dialogs.
 * <li>Reveal a file in OS directory explorer.</li>
 * </ul>
 */
public class PlatformUtil {
    
    /**
     * Null until getBookmarks or addBookmark first loads it; after that it is the working copy
     * that both methods share.
     */
    private Map<String,File> bookmarks = null;
    
    private static PlatformUtil instance;
    
    /**
     * Creates the default object only when none is installed, so an object set through
     * instance(util) is kept.
     */
    public static PlatformUtil instance(){
        if ( instance == null ){
            instance = new PlatformUtil();
        }
        return instance;
    }
    
    /**
     * Returns the previous object, which may be null. Installing null makes the next instance()
     * call create a fresh default.
     */
    public static PlatformUtil instance(PlatformUtil util){
        PlatformUtil old = instance;
        instance = util;
        return old;
    }
    
    public Icon getIcon(File file, int size){
        return FileSystemView.getFileSystemView().getSystemIcon(file);
    }
    
    
    /**
     * Opens the folder that contains the file, not the file itself; IOException from the desktop
     * is rethrown unchecked.
     */
    public void revealFile(File f){
        try{
            Desktop.getDesktop().open(f.getParentFile());
        
        }catch(IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * parent must be a Component or null, because of the cast below. Only CANCEL_OPTION yields
     * null; otherwise the chooser's selected file is returned.
     */
    public File openDirectoryDialog(Object parent, String title, File currentDirectory, File currentlySelected){
        JFileChooser dlg = new JFileChooser(currentDirectory);
        dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dlg.setDialogTitle(title);
        dlg.setSelectedFile(currentlySelected);
        
        int result = dlg.showOpenDialog((Component)parent);
        if ( result == JFileChooser.CANCEL_OPTION){
            return null;
        }
        return dlg.getSelectedFile();
    }
    
    /**
     * parent must be a Frame or null, because of the cast. The call blocks until the modal dialog
     * closes, and the returned array is empty when nothing was chosen.
     */
    public File[] openFilesDialog(Object parent, String title, File currentDirectory, final List<String> allowedTypes){
        FileDialog dlg = new FileDialog((Frame)parent, title, FileDialog.LOAD);
        dlg.setModal(true);
        
        if ( currentDirectory != null ){
            dlg.setDirectory(currentDirectory.getAbsolutePath());
        }
        if ( allowedTypes != null ){
            dlg.setFilenameFilter(new FilenameFilter(){

                @Override
                public boolean accept(File dir, String name) {
                    // Suffix match ignoring case; for example "Scan.PDF" passes when allowedTypes
                    // holds ".pdf". A null list installs no filter at all.
                    for ( String ext : allowedTypes){
                        if ( name.toLowerCase().endsWith(ext.toLowerCase()) ){
                            return true;
                        }
                    }
                    return false;
                }
                
            });
        }
        dlg.setVisible(true);
        
        return dlg.getFiles();
    }
    
    public File defaultOutputFolder(){
        return new File(System.getProperty("user.home"));
    }
    
     /**
      * Dispatches on the runtime type of the sample argument: a File[] such as new File[0] selects
      * pasteFiles, an Image selects pasteImage, and anything else, including null, returns null.
      */
     public <T> T paste(T type){
        if ( type instanceof File[] ){
            return (T)pasteFiles();
        }
        else if ( type instanceof Image ){
            return (T)pasteImage();
        }
        return null;
    }
    
    /**
     * Returns null when the clipboard is empty, does not offer a file list, or offers an empty
     * list; otherwise at least one file.
     */
    public File[] pasteFiles(){
        final Transferable data = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        if ((data != null) && data.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
            
                //get the selected files (can be many)
                List<File> list = (List)
                       data.getTransferData(DataFlavor.javaFileListFlavor);
                if ( list.size() == 0 ) return null;
                File[] files = list.toArray(new File[0]);
                if ( files != null && files.length > 0 ){
                    return files;
                } else {
                    return null;
                }
            } catch (UnsupportedFlavorException ex) {
               throw new RuntimeException(ex);
            } catch (IOException ex) {
               throw new RuntimeException(ex);
            }
        } 
        return null;
    }
    
    /**
     * Same flavor choice and buffering as ImageUtil.getImageFromClipboard, except that this method
     * also closes the clipboard stream after reading.
     */
    public Image pasteImage(){
        Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        
        if (transferable == null) {
            return null;
        }
        
        DataFlavor pictFlavor = DataFlavor.imageFlavor;
        try {
            pictFlavor = new DataFlavor("image/x-pict");
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        DataFlavor flavor = null;
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        System.out.println("Data flavors: " + flavors.length);
        for (DataFlavor f : flavors) {
            System.out.println(f);
        }

        if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            flavor = DataFlavor.imageFlavor;
        } else if (transferable.isDataFlavorSupported(pictFlavor)) {
            flavor = pictFlavor;
        }

        if (flavor != null) {
            Object data;
            try {
                data = transferable.getTransferData(flavor);
                if (data instanceof Image) {
                    return (Image) data;
                } else if (data instanceof InputStream) {
                    InputStream is = (InputStream) data;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int retval = 0, size = 0;
                    // empty 512-byte header placed before the stream data
                    byte[] header = new byte[512];
                    baos.write(header, 0, 512);
                    while ((retval = is.read(buf, 0, 4096)) > 0) {
                        baos.write(buf, 0, retval);
                    }
                    is.close();
                    baos.close();
                    size = baos.size();
                    if (size <= 0) {
                        return null;
                    }
                    byte[] imgBytes = baos.toByteArray();
                    return ImageIO.read(new ByteArrayInputStream(imgBytes));

                } else {
                    return null;
                }

            } catch (UnsupportedFlavorException | IOException ex) {
                throw new RuntimeException(ex);
            }

        } else {
            return null;
        }
    }
    
    /**
     * Returns null when the clipboard holds no image. The caller owns the temporary file, which
     * this method never deletes.
     */
    public File pasteImageAsTempFile(ImageObserver observer){
        Image img = pasteImage();
        if ( img == null ){
            System.out.println("Image is null");
            return null;
        }
         // Uses the observer for the width and height. An image that is not yet loaded reports -1,
         // and the BufferedImage constructor then throws IllegalArgumentException. TYPE_INT_RGB
         // has no alpha channel, so transparency is lost.
         BufferedImage bim = new BufferedImage(img.getWidth(observer), img.getHeight(observer), BufferedImage.TYPE_INT_RGB);
        bim.getGraphics().drawImage(img, 0, 0, observer);
        File tmp;
        
        try {
            // createTempFile adds a unique part between the prefix and the .png suffix, so
            // repeated pastes do not collide.
            tmp = File.createTempFile("pdfocrx-tmp", ".png");
            ImageIO.write(bim, "png", tmp);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        
        
        return tmp;
    }
    
    /**
     * Default implementation returns no fonts.
     * @return 
     */
    public File[] getSystemFonts(){
        // Returns an empty array rather than null, so callers can loop over the result without
        // checking.
        return new File[0];
    }
    
    /**
     * Default implementation returns no fonts.
     * @param lang
     * @return 
     */
    public File[] getPreferredFontsForLanguage(String lang){
        return new File[0];
    }
    
    /**
     * Get a dictionary of bookmarked folders in the system.  For example,
     * "Documents" => the user's Documents folder, "Pictures" => the user's Pictures folder, etc..
     * Bookmarks are OS specific.  If a bookmarked destination doesn't exist, it may also be
     * omitted from the results.
     * @return 
     */
    public Map<String,File> getBookmarks(){
        // A failed load is logged and replaced by an empty map. Because the field is then
        // non-null, the load is not retried.
        if ( bookmarks == null ){
            try {
                bookmarks = loadBookmarks();
            } catch (IOException ex) {
                Logger.getLogger(PlatformUtil.class.getName()).log(Level.SEVERE, null, ex);
                bookmarks = new HashMap<String,File>();
            }
        }
        // A read-only view of the live cache, so bookmarks added later show up through a view
        // returned earlier.
        return Collections.unmodifiableMap(bookmarks);
    }
    
    protected Map<String,File> loadBookmarks() throws IOException{
        try {
            Preferences prefs = Preferences.userNodeForPackage(PlatformUtil.class).node("bookmarks");
            Map<String,File> out = new HashMap<String,File>();
            // Paths that no longer exist are left out of the result, but their keys stay stored in
            // the Preferences node.
            for (String key : prefs.keys() ){
                File f = new File(prefs.get(key, "."));
                if ( f.exists() ){
                    out.put(key, f);
                }
            }
            return out;
            
        } catch (BackingStoreException ex) {
            throw new IOException(ex);
        }
    }

    /**
     * Loads the cache first, so that a new entry does not replace the stored bookmarks in memory.
     */
    public void addBookmark(String key, File file) {
        if ( bookmarks == null ){
            try {
                bookmarks = loadBookmarks();
            } catch (IOException ex) {
                Logger.getLogger(PlatformUtil.class.getName()).log(Level.SEVERE, null, ex);
                bookmarks = new HashMap<String,File>();
            }
        }
        // A non-null file is added or replaced; a null file deletes the key from both the cache
        // and Preferences.
        if ( file != null ){
            // The cache is updated before saving, so a failed save leaves the bookmark in memory
            // for the rest of the run.
            bookmarks.put(key, file);
            
            try{
                saveBookmark(key, file);
            }catch (IOException ex){
                Logger.getLogger(PlatformUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            bookmarks.remove(key);
            Preferences prefs = Preferences.userNodeForPackage(PlatformUtil.class).node("bookmarks");
            prefs.remove(key);
            try {
                prefs.flush();
            } catch (BackingStoreException ex) {
                Logger.getLogger(PlatformUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    /**
     * Stores the absolute path and flushes, so the entry reaches the backing store; a flush
     * failure is rethrown as IOException.
     */
    protected void saveBookmark(String key, File file)throws IOException{
        Preferences prefs = Preferences.userNodeForPackage(PlatformUtil.class).node("bookmarks");
        prefs.put(key, file.getAbsolutePath());
        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            throw new IOException(ex);
        }
    }
}
