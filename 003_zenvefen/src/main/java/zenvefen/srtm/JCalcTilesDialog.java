/*
 * Builds a grid-bag panel with the settings for rendering the calculated height map: a zoom choice
 * from 1 to 11 preset to 9, a maximum height field preset to 3000, and a recalculation check box.
 * The caller shows the component returned by getComponent and then reads the public fields.
 */
package zenvefen.srtm;

import zenvefen.JFlightEditorPanel;
import zenvefen.JLocale;

import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//-------------------------------------------------------------------------------------------------
public class JCalcTilesDialog {
	private JPanel mainPanel = new JPanel();
	/**
	 * The items are strings, so the selected item has to be parsed into a number by whoever reads
	 * it.
	 */
	public JComboBox comboBox = new JComboBox(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"});
	/**
	 * This field holds plain text; nothing in this class checks that it is a number.
	 */
	public JTextField tf_maxHeight = new JTextField("3000");
	public JCheckBox recalc = new JCheckBox(JLocale.International.getString("CalcTilesRecalc"));

	// Settings for the calculated map: highest zoom of the tile server (11 is the closest the map shows),
	// height with the last colour, recalculation of existing tiles
	// =========================================================================
	public JCalcTilesDialog() {

		GridBagLayout gbl = new GridBagLayout();
		mainPanel.setLayout(gbl);

		// The value is passed as a string to match the string items of the combo box.
		comboBox.setSelectedItem("9");
		JFlightEditorPanel.addComponent(mainPanel, gbl, new JLabel(JLocale.International.getString("CalcTilesZoom")),		0, 0, 1, 1, 0, 0, 0, 10);
		JFlightEditorPanel.addComponent(mainPanel, gbl, comboBox,															1, 0, 1, 1, 1, 0, 0, 0);
		JFlightEditorPanel.addComponent(mainPanel, gbl, new JLabel(JLocale.International.getString("CalcTilesMaxHeight")),	0, 1, 1, 1, 0, 0, 0, 10);
		JFlightEditorPanel.addComponent(mainPanel, gbl, tf_maxHeight,														1, 1, 1, 1, 1, 0, 0, 0);
		JFlightEditorPanel.addComponent(mainPanel, gbl, recalc,															0, 2, 2, 1, 0, 0, 0, 0);
	}

	// Get the view for our main panel
	// =========================================================================
	public JComponent getComponent() {
		return mainPanel;
	}

}
//-------------------------------------------------------------------------------------------------
