package zenvefen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.ImageIcon;

/** Common static helpers: images, paths, revision and charset detection
 */
public class JCommon {

    static final int revision = 100;    //one revision number for the program, compared by the update check

    /** Per-user directory for settings, logs, caches; created if it does not exist
     * @return path of the directory
     */
    public static String DetermineSavePath() {
        File dir = new File(System.getProperty("user.home"), ".zenvefen");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            System.err.println("### Cannot create save directory " + dir);
        }
        return dir.getAbsolutePath();
    }   //End function


    public static String DetermineTmpDirectory() {
        return new File(System.getProperty("java.io.tmpdir")).getAbsolutePath();
    }   //End function


    /** Directory the program was started from (the jar's folder or the class folder)
     */
    public static String getApplicationPath() {
        try {
            File f = new File(JCommon.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (f.isFile()) f = f.getParentFile();
            return f.getAbsolutePath();
        } catch (Exception ex) {
            return new File(System.getProperty("user.dir")).getAbsolutePath();
        }
    }   //End function


    public static String getRevision() {
        return String.valueOf(revision);
    }   //End function


    public static int getRevisionNumber() {
        return revision;
    }   //End function


    /** Load an image from the classpath; a missing image gives a blank 16x16 icon, never null
     * @param path e.g. /resource/wait.gif
     */
    public static ImageIcon GetImageIcon(String path) {
        URL url = JCommon.class.getResource(path);
        if (url == null) {
            JLogger.log.warn("### Missing image " + path);
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(url);
    }   //End function


    /** Image with a (translated) text as description
     */
    public static ImageIcon GetImageIconWithText(String path, String text) {
        ImageIcon icon = GetImageIcon(path);
        icon.setDescription(JLocale.International.getString(text));
        return icon;
    }   //End function


    /** Draw the overlay image on top of the base image
     */
    public static ImageIcon AddingImageIcon(ImageIcon base, ImageIcon overlay) {
        int w = Math.max(1, Math.max(base.getIconWidth(), overlay.getIconWidth()));
        int h = Math.max(1, Math.max(base.getIconHeight(), overlay.getIconHeight()));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.drawImage(base.getImage(), 0, 0, null);
        g.drawImage(overlay.getImage(), 0, 0, null);
        g.dispose();
        ImageIcon icon = new ImageIcon(image);
        icon.setDescription(base.getDescription());
        return icon;
    }   //End function


    /** A distinct colour for every index; factor scales the brightness (1.0 tracks, 0.5 OLC)
     */
    public static Color GetDiffColor(int index, float factor) {
        float hue = (index * 0.618034f) % 1.0f;
        return Color.getHSBColor(hue, 1.0f, Math.max(0.0f, Math.min(1.0f, factor)));
    }   //End function


    /** Size of all files in a folder and its subfolders in bytes
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files == null) return folder.length();
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }   //End function


    /** Charset name of a text file: UTF-16 with byte order mark, UTF-8 if the bytes are valid UTF-8, else ISO-8859-1
     */
    public static String DetectCharSet(String file) {
        try {
            byte[] b = Files.readAllBytes(new File(file).toPath());
            if (b.length >= 2 && ((b[0] == (byte) 0xFE && b[1] == (byte) 0xFF) || (b[0] == (byte) 0xFF && b[1] == (byte) 0xFE))) {
                return "UTF-16";
            }
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b));
            return "UTF-8";
        } catch (CharacterCodingException ex) {
            return "ISO-8859-1";
        } catch (IOException ex) {
            JLogger.log.warn("### Cannot detect charset of " + file + " " + ex);
            return "ISO-8859-1";
        }
    }   //End function
}
