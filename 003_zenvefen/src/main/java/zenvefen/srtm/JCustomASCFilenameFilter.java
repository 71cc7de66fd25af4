/*
 * Limits a Swing file chooser to names ending in .asc in any case, while still showing directories
 * so the user can browse into them.
 */
package zenvefen.srtm;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This is the filter class for the .asc file chooser
 *
 *
 */
public class JCustomASCFilenameFilter extends FileFilter {

    public JCustomASCFilenameFilter() {

    }

    @Override
    public boolean accept(File pathname) {

        if (pathname.getName().toLowerCase().endsWith(".asc") || pathname.isDirectory()) {
            return (true);
        }
        return (false);
    }

    @Override
    public String getDescription() {
        return ("*.asc");
    }
}
