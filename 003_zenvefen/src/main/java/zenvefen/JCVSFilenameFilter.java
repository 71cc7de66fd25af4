package zenvefen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This is the filter class for the .cvs file chooser
 *
 *
 */
public class JCVSFilenameFilter extends FileFilter {

    public JCVSFilenameFilter() {

    }

    @Override
    public boolean accept(File pathname) {

        if (pathname.getName().toLowerCase().endsWith(".cvs") || pathname.isDirectory()) {
            return (true);
        }
        return (false);
    }

    @Override
    public String getDescription() {
        return ("*.cvs");
    }
}
