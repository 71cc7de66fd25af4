package zenvefen;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List and combo box renderer: an ImageIcon value is shown as its image with its description as text,
 * any other value (or none, e.g. a mixed selection) as plain text.
 */
@SuppressWarnings("serial")
public class JCustomImageAndTextCellRenderer extends JLabel implements ListCellRenderer<Object> {

    public boolean border;  //draw a border around each item

    public JCustomImageAndTextCellRenderer() {
        setOpaque(true);
        setVerticalAlignment(CENTER);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        if (value instanceof ImageIcon) {
            setIcon((ImageIcon) value);
            setText(((ImageIcon) value).getDescription());
        } else {
            setIcon(null);
            setText(value == null ? "" : value.toString());
        }
        if (border) {
            setVerticalTextPosition(BOTTOM);
            setHorizontalTextPosition(CENTER);
            setBorder(BorderFactory.createLineBorder(isSelected ? list.getSelectionBackground() : Color.LIGHT_GRAY, 2));
        } else {
            setBorder(null);
        }
        setFont(list.getFont());
        return this;
    }
}
