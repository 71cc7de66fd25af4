/*
 * Widens the chooser dialog by the accessory's preferred width while it is open, for both open and
 * save dialogs. Each method adds that width to the preferred size, shows the dialog through the
 * superclass and returns its result unchanged. After the dialog closes, the preferred size is set
 * to the chooser's current size minus the accessory width.
 */
package zenvefen;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;

import javax.swing.JFileChooser;

/**
 * A JFileChooser that widens its dialog by the width of the accessory.
 *
 *
 */
@SuppressWarnings("serial")
public class JCustomFileChooser extends JFileChooser {

    @Override
	public int showOpenDialog(Component component) throws HeadlessException {

        Dimension mysize = this.getPreferredSize();
        // enlarge the dialog
        if (this.getAccessory() != null) {
        	mysize.width += (int) this.getAccessory().getPreferredSize().getWidth();
        }
        this.setPreferredSize(mysize);

        int r = super.showOpenDialog(component);

        // reset size to default
        mysize = this.getSize();
        // The reset starts from getSize, not from the earlier preferred size, so a size the dialog
        // had on closing carries over, less the accessory, to the next call.
        if (this.getAccessory() != null) {
        	mysize.width -= (int) this.getAccessory().getPreferredSize().getWidth();
        }
        this.setPreferredSize(mysize);

        return r;
    }

    @Override
    public int showSaveDialog(Component component) throws HeadlessException {
        Dimension mysize = this.getPreferredSize();
        // enlarge the dialog
        if (this.getAccessory() != null) {
        	mysize.width += (int) this.getAccessory().getPreferredSize().getWidth();
        }
        this.setPreferredSize(mysize);

        int r = super.showSaveDialog(component);

        // reset size to default
        mysize = this.getSize();
        if (this.getAccessory() != null) {
        	mysize.width -= (int) this.getAccessory().getPreferredSize().getWidth();
        }
        this.setPreferredSize(mysize);

        return r;
    }

}
