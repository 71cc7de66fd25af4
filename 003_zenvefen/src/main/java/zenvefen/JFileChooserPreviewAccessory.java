/*
 * Registers itself with the chooser in its constructor. Each change of the selected file loads
 * that file as an image, shrinks it to fit 150 px while keeping its aspect ratio, and repaints it
 * centred.
 */
package zenvefen;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of a file chooser that shows a thumbnail of the selected image file
 */
@SuppressWarnings("serial")
public class JFileChooserPreviewAccessory extends JComponent implements PropertyChangeListener {

    static final int SIZE = 150;    //max thumbnail width and height
    ImageIcon thumbnail = null;

    public JFileChooserPreviewAccessory(JFileChooser chooser) {
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
        chooser.addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Other chooser property changes leave the thumbnail unchanged.
        if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName())) return;
        // Cleared first, so a directory, a null selection or a file that is not an image leaves
        // the preview blank.
        thumbnail = null;
        File file = (File) e.getNewValue();
        if (file != null && file.isFile()) {
            ImageIcon icon = new ImageIcon(file.getPath());
            // An ImageIcon that could not load its image reports a width of -1.
            if (icon.getIconWidth() > 0) {
                if (icon.getIconWidth() > SIZE || icon.getIconHeight() > SIZE) {
                    // The longer side is scaled to SIZE and -1 keeps the aspect ratio: a 600x300
                    // image becomes 150x75, and a 300x600 image becomes 75x150.
                    if (icon.getIconWidth() >= icon.getIconHeight()) {
                        icon = new ImageIcon(icon.getImage().getScaledInstance(SIZE, -1, Image.SCALE_FAST));
                    } else {
                        icon = new ImageIcon(icon.getImage().getScaledInstance(-1, SIZE, Image.SCALE_FAST));
                    }
                }
                thumbnail = icon;
            }
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (thumbnail != null) {
            // Centres the thumbnail; a 150x75 thumbnail in the preferred 160x160 area is drawn at
            // 5, 42. Math.max pins it to the top left when the area is smaller than the image.
            int x = Math.max(0, (getWidth() - thumbnail.getIconWidth()) / 2);
            int y = Math.max(0, (getHeight() - thumbnail.getIconHeight()) / 2);
            thumbnail.paintIcon(this, g, x, y);
        }
    }
}
