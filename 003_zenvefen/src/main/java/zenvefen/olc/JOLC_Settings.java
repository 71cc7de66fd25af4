/*
 * Builds a Swing panel with three rows for editing the OLC multipliers. Each row has an icon, an
 * editable text field and a fixed label showing a default value. The constructor lays the rows out
 * in a GridBagLayout through addComponent, then fills the fields from Main.olc_multiplier: index 0
 * for turnpoints, 1 for the free triangle and 2 for the FAI triangle. Callers embed the panel
 * through getComponent and read the public text fields themselves, since nothing here parses or
 * stores the edited values.
 */
package zenvefen.olc;

import zenvefen.JCommon;
import zenvefen.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//-------------------------------------------------------------------------------------------------
public class JOLC_Settings {	
	/**
	 * Holds the grid; getComponent hands out this same instance each time, so every caller shares
	 * one panel per settings object.
	 */
	private JPanel mainPanel = new JPanel(); 			
	public JTextField tf_turnpoints 	= new JTextField();
	public JTextField tf_triangle 		= new JTextField();
	public JTextField tf_fai 			= new JTextField();

	// OLC multiplier settings
	// ========================================================================= 
	public JOLC_Settings() {

		// Create new grid bag
		GridBagLayout gbl = new GridBagLayout();

		// Make this the main panel
		mainPanel.setLayout(gbl);	

		// Add multiplier rows: icon, text field, default value
		tf_turnpoints.setText("1.50");
		// Rows sit at gridy 1 to 3, with the icon in column 0, the field in column 1 and the
		// default label in column 3. Column 2 holds nothing, so the 10-pixel right inset on the
		// icon and left inset on the label provide the spacing.
		addComponent(mainPanel, gbl, new JLabel(JCommon.GetImageIcon("/resource/icon_turnpoints.gif")),			0, 1, 1, 1, 0, 0, 0, 10);
		addComponent(mainPanel, gbl, tf_turnpoints, 																1, 1, 1, 1, 0, 0, 0, 0);
		addComponent(mainPanel, gbl, new JLabel("(1.50)"), 															3, 1, 1, 1, 0, 0, 10, 0);
		
		addComponent(mainPanel, gbl, new JLabel(JCommon.GetImageIcon("/resource/icon_triangle_free.gif")), 		0, 2, 1, 1, 0, 0, 0, 10);
		addComponent(mainPanel, gbl, tf_triangle, 																	1, 2, 1, 1, 0, 0, 0, 0);
		addComponent(mainPanel, gbl, new JLabel("(1.75)"), 															3, 2, 1, 1, 0, 0, 10, 0);
		
		addComponent(mainPanel, gbl, new JLabel(JCommon.GetImageIcon("/resource/icon_triangle_fai.gif")), 			0, 3, 1, 1, 0, 0, 0, 10);
		addComponent(mainPanel, gbl, tf_fai, 																		1, 3, 1, 1, 0, 0, 0, 0);
		addComponent(mainPanel, gbl, new JLabel("(2.00)"), 															3, 3, 1, 1, 0, 0, 10, 0);
		
		
		// Fill in the current multipliers
		
		tf_turnpoints.setText("" + Main.olc_multiplier[0]);
		// The fields show the multiplier array as its string conversion prints it, overwriting
		// whatever text was set before.
		tf_triangle.setText("" + Main.olc_multiplier[1]);
		tf_fai.setText("" + Main.olc_multiplier[2]);
		
		
	}

	// Get the view for our main panel
	// ========================================================================= 
	public JComponent getComponent() {
		return mainPanel;
	}

	// helper routine to add a component to the layout easily
	// =========================================================================   
	void addComponent(Container cont, GridBagLayout gbl, Component c,
			int x, int y, int width, int height, double weightx, double weighty, int left, int right) {
		GridBagConstraints gbc = new GridBagConstraints();
		
		// Every call passes weights of 0, so no cell takes extra space when the panel grows; fill
		// BOTH only stretches a component to its own cell.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x; gbc.gridy = y;
		gbc.gridwidth = width; gbc.gridheight = height;
		gbc.weightx = weightx; gbc.weighty = weighty;
		// Top and bottom insets are fixed at 1 pixel; left and right come from the caller to space
		// a row's columns.
		gbc.insets = new Insets(1, left, 1, right);
		gbl.setConstraints(c, gbc);
		cont.add(c);
	}

}
//-------------------------------------------------------------------------------------------------
