package zenvefen;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Combo box that shows the selected text from its left end
 *
 *
 */
public class JCustomLeftComboBox extends JComboBox {

	@Override
	public void setSelectedItem(Object anObject) {
		super.setSelectedItem(anObject);

        JTextField textField = (JTextField) getEditor().getEditorComponent();
        textField.setCaretPosition(0);
	}
}
