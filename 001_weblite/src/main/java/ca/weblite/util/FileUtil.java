package ca.weblite.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.swing.Icon;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Static file utilities.  The dialogs, icons and folders that may be platform 
 * specific are handed on to {@link PlatformUtil#instance()}.
 */
public class FileUtil {
    
    /**
     * Checks whether a file is a PDF (by its extension).
     * @param f The file to check.
     * @return True if the file is a PDF.
     */
    public static boolean isPDF(File f){
        return f.getName().toLowerCase().endsWith(".pdf");
    }
    
    /**
     * Copies a file, replacing the destination if it exists.
     * @param src The source file.
     * @param dest The destination file.
     * @throws IOException 
     */
    public static void copyFile(File src, File dest) throws IOException{
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    
    /**
     * Copies the contents of a folder into another folder, creating it if needed.
     * @param src The source folder.
     * @param dest The destination folder.
     * @param depth The number of folder levels to copy.  1 copies only the files
     * of src, 2 also copies the files of its sub-folders, and so on.
     * @throws IOException 
     */
    public static void copyFolder(File src, File dest, int depth) throws IOException{
        File[] children = src.listFiles();
        if ( children == null ){
            throw new IOException("Folder not found: "+src);
        }
        dest.mkdirs();
        for ( File child : children ){
            if ( child.isDirectory() ){
                if ( depth > 1 ){
                    copyFolder(child, new File(dest, child.getName()), depth-1);
                }
            } else {
                copyFile(child, new File(dest, child.getName()));
            }
        }
    }
    
    /**
     * Decompresses a gzip file.
     * @param gzipFile The gzipped file.
     * @param dest The file to write the decompressed contents to.
     * @throws IOException 
     */
    public static void gunzip(File gzipFile, File dest) throws IOException{
        try (InputStream is = new GZIPInputStream(new FileInputStream(gzipFile))){
            Files.copy(is, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
    
    /**
     * Extracts the files of a tar archive whose entry names start with a prefix.
     * The prefix is stripped from the names, so "tesseract-ocr/tessdata/eng.traineddata"
     * with prefix "tesseract-ocr/tessdata/" is extracted to destDir/eng.traineddata.
     * @param tarPath The path to the tar file.
     * @param destDir The folder to extract to.
     * @param prefix The entry prefix.
     * @throws IOException 
     */
    public static void untar(String tarPath, String destDir, String prefix) throws IOException{
        try (TarArchiveInputStream tis = new TarArchiveInputStream(new FileInputStream(tarPath))){
            TarArchiveEntry entry;
            while ( (entry = tis.getNextTarEntry()) != null ){
                String name = entry.getName();
                if ( entry.isDirectory() || !name.startsWith(prefix) || name.length() == prefix.length() ){
                    continue;
                }
                File out = new File(destDir, name.substring(prefix.length()));
                out.getParentFile().mkdirs();
                Files.copy(tis, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
    
    /**
     * Writes the contents of a stream to a file.
     * @param is The input stream.
     * @param dest The file to write to.
     * @param l A listener to get the number of bytes written so far.
     * @throws IOException 
     */
    public static void writeFile(InputStream is, File dest, ProgressListener l) throws IOException{
        try (OutputStream os = new FileOutputStream(dest)){
            byte[] buf = new byte[8192];
            long total = 0;
            int len;
            while ( (len = is.read(buf)) != -1 ){
                os.write(buf, 0, len);
                total += len;
                l.update(total);
            }
        }
    }
    
    /**
     * Gets the icon that the system shows for a file.
     * @param file The file.
     * @param size The icon size in pixels.
     * @return The icon.
     */
    public static Icon getIcon(File file, int size){
        return PlatformUtil.instance().getIcon(file, size);
    }
    
    /**
     * Shows a file in the system's file manager.
     * @param f The file.
     */
    public static void revealFile(File f){
        PlatformUtil.instance().revealFile(f);
    }
    
    /**
     * Shows a dialog to choose a folder.
     * @param parent The parent window.
     * @param title The dialog title.
     * @param currentDirectory The folder to start in, or null.
     * @param currentlySelected The folder selected at first, or null.
     * @return The chosen folder, or null if cancelled.
     */
    public static File showOpenDirectoryDialog(Object parent, String title, File currentDirectory, File currentlySelected){
        return PlatformUtil.instance().openDirectoryDialog(parent, title, currentDirectory, currentlySelected);
    }
    
    /**
     * Shows a dialog to choose files.
     * @param parent The parent frame.
     * @param title The dialog title.
     * @param currentDirectory The folder to start in, or null.
     * @param allowedTypes The file extensions that can be chosen, or null for all.
     * @return The chosen files (empty if cancelled).
     */
    public static File[] showOpenFilesDialog(Object parent, String title, File currentDirectory, List<String> allowedTypes){
        return PlatformUtil.instance().openFilesDialog(parent, title, currentDirectory, allowedTypes);
    }
    
    /**
     * Gets the folder that output goes to by default.
     * @return The folder.
     */
    public static File defaultOutputFolder(){
        return PlatformUtil.instance().defaultOutputFolder();
    }
}
