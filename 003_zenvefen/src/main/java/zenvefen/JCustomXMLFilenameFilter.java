/*
 * Accepts directories, so the chooser can still browse folders, and files whose names end in .xml
 * in any letter case, such as DATA.XML.
 */
package zenvefen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This is the filter class for the .xml file chooser
 *
 *
 */
public class JCustomXMLFilenameFilter extends FileFilter {

    public JCustomXMLFilenameFilter() {

    }

    @Override
    public boolean accept(File pathname) {

        if (pathname.getName().toLowerCase().endsWith(".xml") || pathname.isDirectory()) {
            return (true);
        }
        return (false);
    }

    @Override
    public String getDescription() {
        return ("*.xml");
    }
}
