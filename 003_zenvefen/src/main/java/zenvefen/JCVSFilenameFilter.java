package zenvefen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JCVSFilenameFilter extends FileFilter {

    public JCVSFilenameFilter() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    @Override
    public boolean accept(File pathname) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    @Override
    public String getDescription() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
