package zenvefen;

import java.awt.Color;
import java.io.File;

import javax.swing.ImageIcon;

public class JCommon {

    public static String DetermineSavePath() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static String DetermineTmpDirectory() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static String getApplicationPath() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static String getRevision() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static int getRevisionNumber() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static ImageIcon GetImageIcon(String path) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static ImageIcon GetImageIconWithText(String path, String text) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static ImageIcon AddingImageIcon(ImageIcon base, ImageIcon overlay) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static Color GetDiffColor(int index, float factor) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static long getFolderSize(File folder) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static String DetectCharSet(String file) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
