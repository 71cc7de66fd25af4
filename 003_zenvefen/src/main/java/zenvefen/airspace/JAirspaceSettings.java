/*
 * Modal settings dialog offering one label checkbox, eight airspace-class checkboxes and a filter
 * slider. Callers read the public checkboxes, the slider and getAnswer after Show returns. The
 * constructor lays out every component on one GridBagLayout through addComponent. Pressing OK sets
 * answer to true and hides the dialog, and hiding is what releases the blocked Show call.
 */
package zenvefen.airspace;

import zenvefen.JLocale;
import zenvefen.JLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * JAirspaceSettings is a dialog for controling the visibilty of the airspace on the map.
 * The user can select the airspace class(es).
 * 	e.g. only show CTR and restricted area's
 *
 */
public class JAirspaceSettings extends JDialog implements ActionListener
{	
	// Attributes - Java Swing

	private JPanel myPanel = null;
	/**
	 * yesButton is the only button placed on the panel, so pressing it is the only way here that
	 * answer becomes true; closing the window leaves answer as it was.
	 */
	private JButton yesButton = null;
	private JButton noButton = null;

	// Attributes
	private boolean answer = false;

	// getters
	public boolean getAnswer() { return answer; }
	
    //label
	JLabel jLabel_label = new JLabel ( JLocale.International.getString("AirspaceLabel"));
	
	JLabel jLabel_ctr= new JLabel(JLocale.International.getString("AirspaceCTR") );
	JLabel jLabel_c = new JLabel( JLocale.International.getString("AirspaceC") );
	JLabel jLabel_d = new JLabel( JLocale.International.getString("AirspaceD") );
	JLabel jLabel_danger= new JLabel( JLocale.International.getString("AirspaceDanger") );
	JLabel jLabel_restricted = new JLabel( JLocale.International.getString("AirspaceRestricted") );
	JLabel jLabel_tmz = new JLabel( JLocale.International.getString("AirspaceTMZ") );
	JLabel jLabel_wave = new JLabel( JLocale.International.getString("AirspaceWave") );
	JLabel jLabel_other = new JLabel( JLocale.International.getString("AirspaceOther") );

	/**
	 * These checkboxes are public so the caller can preset them before Show and read isSelected
	 * afterwards; nothing in this class sets their state.
	 */
	public JCheckBox jbox_label = new JCheckBox( JLocale.International.getString("AirspaceLabel"));	
	
	public JCheckBox jbox_ctr = new JCheckBox( JLocale.International.getString("AirspaceCTR"));
	public JCheckBox jbox_c = new JCheckBox( JLocale.International.getString("AirspaceC"));
	public JCheckBox jbox_d = new JCheckBox( JLocale.International.getString("AirspaceD"));
	public JCheckBox jbox_danger = new JCheckBox( JLocale.International.getString("AirspaceDanger"));
	public JCheckBox jbox_restricted = new JCheckBox( JLocale.International.getString("AirspaceRestricted"));
	public JCheckBox jbox_tmz = new JCheckBox( JLocale.International.getString("AirspaceTMZ"));
	public JCheckBox jbox_wave = new JCheckBox( JLocale.International.getString("AirspaceWave"));
	public JCheckBox jbox_other = new JCheckBox( JLocale.International.getString("AirspaceOther"));
	
	// white space
	JLabel jLabel_leer = new JLabel(" ");
	JLabel jLabel_leer1 = new JLabel(" ");
	JLabel jLabel_leer2 = new JLabel(" ");
    //label for filter
	JLabel jLabel_filter = new JLabel( "  " + JLocale.International.getString("Airspacefilter") );
	/**
	 * Range 25 to 200, starting at 200. Snapping to the minor ticks of 5 keeps values at multiples
	 * of 5 (25, 30, ..., 200), and the major ticks of 25 give eight painted labels: 25, 50, ...,
	 * 200.
	 */
	public JSlider filter = new JSlider( JSlider.HORIZONTAL,25,200,200);

	// Constructors
	public	JAirspaceSettings(JFrame frame)
	{
		// Because the dialog is modal, setVisible(true) in Show blocks the caller until
		// actionPerformed hides the dialog.
		super ( frame, true );  // true = modal
		setTitle( JLocale.International.getString("AirSpaceSettings") );		

		// Create new GUI
		this.myPanel = new JPanel();
		// The same GridBagLayout instance must be both the panel's layout and the target of
		// setConstraints in addComponent, or the constraints would be ignored.
		GridBagLayout gbl = new GridBagLayout();
		this.myPanel.setLayout(gbl);
		
		//init slider
		filter.setMinorTickSpacing(5);
		filter.setMajorTickSpacing(25);
		filter.setSnapToTicks(true);
		filter.setPaintTicks(true);
		filter.setPaintLabels(true);
		
		yesButton = new JButton( "OK" );
		yesButton.addActionListener(this);

		// Adding components into Panel using GridBagLayout
		addComponent(this.myPanel, gbl, jLabel_leer, 0, 0, 3, 1, 0, 0);

		//row 1
		addComponent(this.myPanel, gbl, this.jbox_label, 0, 1, 1, 1, 0, 0);		
		addComponent(this.myPanel, gbl, this.jbox_ctr, 1, 1, 1, 1, 0, 0);		
		addComponent(this.myPanel, gbl, this.jbox_c, 2, 1, 1, 1, 0, 0);
		//row 2
		addComponent(this.myPanel, gbl, this.jbox_d, 0, 2, 1, 1, 0, 0);
		addComponent(this.myPanel, gbl, this.jbox_danger, 1, 2, 1, 1, 0, 0);
		addComponent(this.myPanel, gbl, this.jbox_restricted, 2, 2, 1, 1, 0, 0);
		//row 3
		addComponent(this.myPanel, gbl, this.jbox_tmz, 0, 3, 1, 1, 0, 0);		
		addComponent(this.myPanel, gbl, this.jbox_wave, 1, 3, 1, 1, 0, 0);		
		addComponent(this.myPanel, gbl, this.jbox_other, 2, 3, 1, 1, 0, 0);				
		
		//spacelabel
		addComponent(this.myPanel, gbl, this.jLabel_leer1, 0, 4, 3, 1, 0, 0);
		
		//label filter
		addComponent(this.myPanel, gbl, this.jLabel_filter, 0, 5, 3, 1, 0, 0);
		//slider
		addComponent(this.myPanel, gbl, this.filter, 0, 6, 3, 1, 0, 0);
		
		addComponent(this.myPanel, gbl, jLabel_leer2, 0, 7, 3, 1, 0, 0);		
		//OK button
		
		addComponent(this.myPanel, gbl, yesButton, 2, 8, 1, 1, 0, 0);
		
		getContentPane().add( this.myPanel );		
		// pack sizes the dialog to its components' preferred sizes; positioning comes after it so
		// the centering on the frame uses the final size.
		pack();		
		setLocationRelativeTo( frame );
	}

	// show dialog
	public void Show()
	{
		setVisible(true);
	}

	// User actions handled here
	public void actionPerformed( ActionEvent e ) {
		if ( yesButton == e.getSource() ) {
			JLogger.log.debug( "User chose yes." );
			this.answer = true;
			this.setVisible( false );
		} else	if ( noButton == e.getSource() ) {
			JLogger.log.debug( "User chose no." );
			this.answer = false;
			this.setVisible( false );
		}
	}

	// Method Definition
	static void addComponent(Container cont,
			GridBagLayout gbl,
			Component c,
			int x, int y, int width, int height,
			double weightx, double weighty) {
		// Every call passes zero weights, so extra dialog space is not given to any cell; fill
		// BOTH only stretches a component across its own cell, for example a checkbox to the width
		// of its column.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x;  gbc.gridy = y;
		gbc.gridwidth = width;  gbc.gridheight = height;
		gbc.weightx = weightx;  gbc.weighty = weighty;

		// Each cell gets 1 pixel of padding above and below and 5 pixels left and right.
		gbc.insets = new Insets(1,5,1,5);
		gbl.setConstraints(c, gbc);
		cont.add(c);
	}



}
