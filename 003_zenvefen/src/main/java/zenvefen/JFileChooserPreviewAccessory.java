package zenvefen;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class JFileChooserPreviewAccessory extends JComponent {

    public JFileChooserPreviewAccessory(JFileChooser chooser) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
