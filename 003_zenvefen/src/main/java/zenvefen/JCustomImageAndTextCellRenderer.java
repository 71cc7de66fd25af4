package zenvefen;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JCustomImageAndTextCellRenderer extends JLabel implements ListCellRenderer<Object> {

    public boolean border;

    public JCustomImageAndTextCellRenderer() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
