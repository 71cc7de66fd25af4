package zenvefen;

import javax.swing.JDialog;

public class JAboutDialog extends JDialog {

    public JAboutDialog() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
