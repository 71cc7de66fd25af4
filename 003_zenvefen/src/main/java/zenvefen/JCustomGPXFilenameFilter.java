/*
 * Lets a file chooser list directories, so the user can move through folders, and files whose name
 * ends in .gpx in any letter case, under the description *.gpx.
 */
package zenvefen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This is the filter class for the gpx file opener
 *
 *
 */
public class JCustomGPXFilenameFilter extends FileFilter {

    public JCustomGPXFilenameFilter() {

    }

    @Override
    public boolean accept(File pathname) {

        if (pathname.getName().toLowerCase().endsWith(".gpx") || pathname.isDirectory()) {
            return (true);
        }
        return (false);
    }

    @Override
    public String getDescription() {
        return ("*.gpx");
    }
}
