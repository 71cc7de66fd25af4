/*
 * Swing form for viewing and editing the flights selected in the shared JFlightlist.flightlist,
 * either one flight in full or several at once. SetData copies the model into the widgets, and
 * SaveData copies the widgets back, counting each altered value and passing the total to
 * JFlightDataContainer.AddChanges. The listener methods connect the two: Enter, focus loss, combo
 * selections and date-picker changes call SaveData (usually followed by SetData) and then
 * Main.Redraw, while buttons run recalculations or reset single values by action command. With no
 * flight selected the panel hides itself; with several, single-flight fields are disabled and a
 * shared field shows a value only when the flights agree on it.
 */
package zenvefen;

import zenvefen.olc.JOLC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXDatePicker;

/**
 * The panel registers itself as item, focus, action, key and property listener on its own widgets,
 * so each listener method below first works out which widget or command fired before acting.
 */
public class JFlightEditorPanel extends JPanel implements ItemListener,
		FocusListener, ActionListener, KeyListener, PropertyChangeListener {

	/**
	 * Of the picker's property changes, only "date" is handled. SetData and SaveData remove this
	 * listener around their own setDate calls, so filling the form does not re-enter SaveData from
	 * here.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if ("date".equals(e.getPropertyName())) {
			this.SaveData();
			Main.Redraw(false, false, false, true, true);
		}
	}

	/**
	 * Empty: key handling is done on release only.
	 */
	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Enter commits the current edit: the form is saved to the model and reloaded from it, derived
	 * values are recomputed where needed, and the view is redrawn.
	 */
	public void keyReleased(KeyEvent e) {
		int key = e.getKeyCode();
		if (key == KeyEvent.VK_ENTER) {
			// The caret position is taken before SetData, which replaces the comment text and
			// moves the caret to 0 when one flight is shown, so it can be put back afterwards.
			int cpos = 0;
			if (e.getSource() == jTextArea_Comments)
				cpos = jTextArea_Comments.getCaretPosition();
			this.SaveData();
			this.SetData();
			// Duration, start time and the two vario fields are the edits that require
			// DetermineFlightParameters and map repositioning. Every other field only needs the
			// lighter redraw.
			if (jTextField_duration.equals(e.getComponent())
					|| jTextField_Time.equals(e.getComponent())
					|| jTextField_minvario.equals(e.getComponent())
					|| jTextField_maxvario.equals(e.getComponent())) {
				JFlightlist.flightlist.GetSelected().DetermineFlightParameters();
				Main.SetMapRepositioning();
				Main.Redraw(false, true, true, false, true);
			} else {
				Main.Redraw(false, false, false, false, true);
			}

			KeyboardFocusManager kfm = KeyboardFocusManager
					.getCurrentKeyboardFocusManager();
			// In the comment area, Enter is part of the text, so focus stays there and only the
			// caret is restored. In every other field, Enter moves focus on like Tab.
			if (e.getSource() != jTextArea_Comments) {
				kfm.focusNextComponent();
			} else
				jTextArea_Comments.setCaretPosition(cpos);
		}
	}

	/**
	 * Dispatches on the action command set for each button in the constructor. The tag, site, OLC,
	 * start/landing and UTC branches work on every selected flight, while the reset branches use
	 * GetSelected() only. Each changed value adds one to the change counter. The closing Redraw
	 * runs for every command.
	 */
	public void actionPerformed(ActionEvent e) {

		// Tag
		String name;
		// Tag buttons carry "TAG:" plus the tag name. The button's displayed state decides the
		// direction. A selected button removes the tag from every selected flight. An unselected
		// one adds it wherever it is missing: with flights A and B selected and only A tagged, the
		// button is shown unselected, and clicking it adds the tag to B for one change.
		if (e.getActionCommand().startsWith("TAG:")) {
			name = e.getActionCommand().replace("TAG:", "");
			// The button array is parallel to Main.taglist, so the matching index finds both the
			// tag text and its button.
			for (int i = 0; i < Main.taglist.length; i++) {
				if (name.equals(Main.taglist[i])) {
					if (jButton_Tags[i].isSelected()) {
						for (int nr = 0; nr < JFlightlist.flightlist.list.size(); nr++) {
							if (JFlightlist.flightlist.list.get(nr)
									.IsSelected()) {
								JFlightlist.flightlist.list.get(nr).taglist
										.remove(Main.taglist[i]);
								JFlightDataContainer.AddChanges(1);
							}
						}

					} else {
						for (int nr = 0; nr < JFlightlist.flightlist.list.size(); nr++) {
							if (JFlightlist.flightlist.list.get(nr)
									.IsSelected()) {
								if (!JFlightlist.flightlist.list.get(nr).taglist
										.contains(Main.taglist[i])) {
									JFlightlist.flightlist.list.get(nr).taglist
											.add(Main.taglist[i]);
									JFlightDataContainer.AddChanges(1);
								}
							}
						}
					}
				}
			}
			Main.Redraw(false, false, true, false, false);
		}

		// Site
		if ("site".equals(e.getActionCommand())) {
			// For each selected flight, the start place is first searched in the existing flight
			// list, and SearchStartPlacefromDHVDatabase runs only if that search returns false.
			// The landing place follows the same pattern. One change is counted per selected
			// flight, regardless of what the searches found.
			for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
				if (JFlightlist.flightlist.list.get(i).IsSelected()) {
					if (!JFlightlist.SearchStartPlacefromFlightlist(
							JFlightlist.flightlist.list.get(i), true)) {
						JFlightlist.SearchStartPlacefromDHVDatabase(
								JFlightlist.flightlist.list.get(i), true);
					}
					if (!JFlightlist.SearchLandingPlacefromFlightlist(
							JFlightlist.flightlist.list.get(i), true)) {
						JFlightlist.SearchLandingPlacefromDHVDatabase(
								JFlightlist.flightlist.list.get(i), true);
					}
					JFlightDataContainer.AddChanges(1);
				}
			}
		}

		// OLC
		if ("olc".equals(e.getActionCommand())) {
			for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
				if (JFlightlist.flightlist.list.get(i).IsSelected()) {
					// A JOLC is built over the flight's log points, bounded by the log point at
					// the start time and the one at start time plus duration. For example, start
					// 10:00 and duration 1:30 give a window ending at 11:30. The result of
					// Start(true) replaces the flight's olc data.
					JOLC olccalc = new JOLC(
							JFlightlist.flightlist.list.get(i).logpointlist,
							JFlightlist.flightlist.list.get(i)
									.GetLogpointFromTime(
											JFlightlist.flightlist.list.get(i).startTime
													.Get()),
							JFlightlist.flightlist.list
									.get(i)
									.GetLogpointFromTime(
											JFlightlist.flightlist.list
													.get(i).startTime
													.Get()
													.add(JFlightlist.flightlist.list.get(i).duration
															.Get())));
					// The new olc data carries the category and the per-category distances that
					// SetData and the OLC combo use for the average speed.
					JFlightlist.flightlist.list.get(i).olc = olccalc
							.Start(true);
					JFlightDataContainer.AddChanges(1);
				}
			}
			Main.Redraw(false, true, true, false, false);
		}

		// Start Landing
		if ("startlanding".equals(e.getActionCommand())) {
			for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
				if (JFlightlist.flightlist.list.get(i).IsSelected()) {
					// For each selected flight, start and landing, flight parameters and height
					// gain are recomputed in this order, and one change is counted per flight. The
					// map is then repositioned once for all of them.
					JFlightlist.flightlist.list.get(i).DetermineStartAndLanding();
					JFlightlist.flightlist.list.get(i).DetermineFlightParameters();
					JFlightlist.flightlist.list.get(i).DetermineHeightGain();
					JFlightDataContainer.AddChanges(1);
				}
			}

			Main.SetMapRepositioning();
			Main.Redraw(false, true, true, false, false);
		}

		// Reset Pilot
		if ("pilot".equals(e.getActionCommand())) {
			// SetData hides every reset button when several flights are selected, so these
			// branches act on the single selected flight. Reset returns whether the value changed,
			// and a change is counted only when it returns true.
			if (JFlightlist.flightlist.GetSelected().pilot.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);
		}

		// Reset Glidertyp
		if ("glidertyp".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().gliderTyp.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);

		}

		// Reset Glider ID
		if ("gliderid".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().gliderID.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);
		}

		// Reset Competition ID
		if ("compid".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().competitionID.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);

		}

		// Reset Competition class
		if ("compclass".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().competitionClass.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);
		}

		// UTC Correction (flights without log points have no position)
		if ("utcorr".equals(e.getActionCommand())) {

			for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
				if (JFlightlist.flightlist.list.get(i).IsSelected()
						&& !JFlightlist.flightlist.list.get(i).logpointlist.isEmpty()) {
					// The time zone comes from the flight's first log point together with its
					// UTC-corrected date. A result whose second field is -1 is not applied, and a
					// change is counted only when Set reports one.
					JFlightTime utc = JIGC
							.GetTimeZonefromLogpoint(
									JFlightlist.flightlist.list
											.get(i).logpointlist.get(0),
									JFlightlist.flightlist.list
											.get(i)
											.GetDateUTCCorrected());
					if (utc.second != -1) {
						if (JFlightlist.flightlist.list
								.get(i).UTCCorrection
								.Set(utc))
							JFlightDataContainer.AddChanges(1);
					}
				}
			}
		}

		// Reset starttime
		if ("starttime".equals(e.getActionCommand())) {
			// Start time and duration define the flight window. After a reset, the parameters are
			// recomputed and the map repositioned even when Reset reported no change.
			if (JFlightlist.flightlist.GetSelected().startTime.Reset())
				JFlightDataContainer.AddChanges(1);

			JFlightlist.flightlist.GetSelected().DetermineFlightParameters();
			Main.SetMapRepositioning();
			Main.Redraw(false, true, true, false, false);
		}

		// Reset duration
		if ("duration".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().duration.Reset())
				JFlightDataContainer.AddChanges(1);

			JFlightlist.flightlist.GetSelected().DetermineFlightParameters();
			Main.SetMapRepositioning();
			Main.Redraw(false, true, true, false, false);

		}

		// Reset startheight
		if ("startheight".equals(e.getActionCommand())) {
			// This branch has no redraw of its own; the Redraw at the end of the method covers it.
			if (JFlightlist.flightlist.GetSelected().startHeight.Reset())
				JFlightDataContainer.AddChanges(1);
		}

		// Reset maxheight
		if ("maxheight".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().maxHeight.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);

		}

		// Reset landingheight
		if ("landheight".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().landingHeight.Reset())
				JFlightDataContainer.AddChanges(1);
		}

		// Reset heightgain
		if ("heightgain".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().heightgain.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);
		}

		// Reset date
		if ("date".equals(e.getActionCommand())) {
			// Unlike the start time and duration resets, the date reset recomputes no flight
			// parameters.
			if (JFlightlist.flightlist.GetSelected().date.Reset())
				JFlightDataContainer.AddChanges(1);
		}

		// Reset gps
		if ("gps".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().manufacturerGps.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);

		}

		// Reset minmaxvario
		if ("minmaxvario".equals(e.getActionCommand())) {
			// Both resets must run. maxvario.Reset() sits on the left of ||, so it runs even when
			// the min reset already changed something. The pair counts as one change.
			boolean changes = false;
			changes = JFlightlist.flightlist.GetSelected().minvario.Reset();
			changes = JFlightlist.flightlist.GetSelected().maxvario.Reset()
					|| changes;
			if (changes)
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);
		}

		// Reset avgspeed
		if ("avgspeed".equals(e.getActionCommand())) {
			if (JFlightlist.flightlist.GetSelected().avgspeed.Reset())
				JFlightDataContainer.AddChanges(1);
			Main.Redraw(false, false, true, false, false);
		}

		// Runs for every command, including the tag, site and UTC branches that have no redraw of
		// their own.
		Main.Redraw(false, false, false, true, true);
	}

	/**
	 * Only SELECTED events save. The DESELECTED event Swing sends for the previous item is
	 * ignored, so one choice leads to one save. SetData strips the start-type box's item listeners
	 * while it selects an index, so its own refresh does not arrive here.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			this.SaveData();
			Main.Redraw(false, false, false, false, true);

		}
	}

	/**
	 * Empty: saving happens on focus loss only.
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Leaving a field commits it the same way Enter does: save, reload, then a heavier redraw for
	 * the timing and vario fields or a light redraw for the rest. Focus and caret are left as they
	 * are.
	 */
	public void focusLost(FocusEvent e) {
		this.SaveData();
		this.SetData();
		if (jTextField_duration.equals(e.getComponent())
				|| jTextField_Time.equals(e.getComponent())
				|| jTextField_minvario.equals(e.getComponent())
				|| jTextField_maxvario.equals(e.getComponent())) {
			JFlightlist.flightlist.GetSelected().DetermineFlightParameters();
			Main.SetMapRepositioning();
			Main.Redraw(false, true, true, false, true);
		} else {
			Main.Redraw(false, false, false, false, true);
		}
	}

	JLabel jLabel_Country = new JLabel(JLocale.International
			.getString("Country.text"));
	/**
	 * The country, landing-site and other combo boxes are editable when one flight is shown. Their
	 * editor text, not the list selection, is what SaveData stores.
	 */
	JComboBox jComboBox_Country = new JCustomLeftComboBox();
	JLabel jLabel_LandingSite = new JLabel(JLocale.International
			.getString("LandingSite.text"));
	JComboBox jComboBox_LandingSite = new JCustomLeftComboBox();

	JLabel jLabel_Tags = new JLabel(JLocale.International
			.getString("Tags.text"));
	/**
	 * One button per entry of Main.taglist, at the same index. The array is created in the
	 * constructor, so Main.taglist and Main.tagicons must be filled before the panel is built.
	 */
	JButton[] jButton_Tags;
	JLabel jLabel_Flightnumber = new JLabel(JLocale.International
			.getString("Flightnumber.text"));
	JTextField jTextField_flightnumber = new JTextField();
	JLabel jLabel_Date = new JLabel(JLocale.International.getString("Date.text"));
	/**
	 * Shows the flight's UTC-corrected date. Its "date" property change triggers propertyChange.
	 */
	JXDatePicker jXDatePicker1 = new JXDatePicker();
	JLabel jLabel_localtime = new JLabel(JLocale.International
			.getString("localtime.text"));
	/**
	 * Read-only display of start time plus UTC correction, refreshed by SetData, SaveData and the
	 * UTC field's own focus listener.
	 */
	JTextField jTextField_localTime = new JTextField();
	JLabel jLabel_site = new JLabel(JLocale.International.getString("site.text"));
	JComboBox jComboBox_site = new JCustomLeftComboBox();
	JLabel jLabel_Time = new JLabel(JLocale.International.getString("Time.text"));
	/**
	 * Start time field. Editing it changes the flight window, which is why Enter and focus loss
	 * recompute flight parameters for it.
	 */
	JFormattedTextField jTextField_Time = new JFormattedTextField();
	JLabel jLabel_site2 = new JLabel(JLocale.International.getString("site2.text"));
	JComboBox jComboBox_site2 = new JCustomLeftComboBox();

	JLabel jLabel_UTC = new JLabel(JLocale.International.getString("UTC.text"));
	/**
	 * Text of the UTC correction. With several flights selected it is left blank when they
	 * disagree, and SaveData then treats blank as "leave unchanged".
	 */
	JTextField jTextField_UTC = new JTextField();
	JLabel jLabel_StartType = new JLabel(JLocale.International
			.getString("StartType.text"));
	/**
	 * Items are the Main.icon_start entries. The selected index is stored directly as the flight's
	 * starttype.
	 */
	JComboBox jComboBox_starttype = new JCustomLeftComboBox();
	JLabel jLabel_duration = new JLabel(JLocale.International
			.getString("duration.text"));
	/**
	 * Flight duration. Together with the start time it bounds the OLC window and divides the OLC
	 * distance for the average speed.
	 */
	JFormattedTextField jTextField_duration = new JFormattedTextField();
	JLabel jLabel_name = new JLabel(JLocale.International.getString("name.text"));
	JComboBox jComboBox_pilot = new JCustomLeftComboBox();
	JLabel jLabel_Comments = new JLabel(JLocale.International
			.getString("Comments.text"));
	/**
	 * Free comment text, saved when it differs from the flight's comment string.
	 */
	JTextArea jTextArea_Comments = new JTextArea();

	JLabel jLabel_startheight = new JLabel(JLocale.International
			.getString("startheight.text"));
	JTextField jTextField_startheight = new JTextField();
	JLabel jLabel_gliderid = new JLabel(JLocale.International
			.getString("gliderid.text"));
	JComboBox jComboBox_gliderid = new JCustomLeftComboBox();
	JLabel jLabel_landingheight = new JLabel(JLocale.International
			.getString("landingheight.text"));
	JTextField jTextField_landheight = new JTextField();
	JLabel jLabel_glidertyp = new JLabel(JLocale.International
			.getString("glidertyp.text"));
	JComboBox jComboBox_glidertype = new JCustomLeftComboBox();
	JLabel jLabel_maxheight = new JLabel(JLocale.International
			.getString("maxheight.text"));
	JTextField jTextField_maxheight = new JTextField();

	JLabel jLabel_gps = new JLabel(JLocale.International.getString("gps.text"));
	JComboBox jComboBox_gps = new JCustomLeftComboBox();

	JLabel jLabel_heightgain = new JLabel(JLocale.International
			.getString("heightgain.text"));
	JTextField jTextField_heightgain = new JTextField();
	JLabel jLabel_heightoverstart = new JLabel(JLocale.International
			.getString("heightoverstart.text"));
	/**
	 * Read-only: max height minus start height, filled by SetData.
	 */
	JTextField jTextField_heightoverstart = new JTextField();

	JLabel jLabel_compID = new JLabel(JLocale.International.getString("compID.text"));
	JComboBox jComboBox_compID = new JCustomLeftComboBox();
	JLabel jLabel_avgspeed = new JLabel(JLocale.International
			.getString("avgspeed.text"));
	/**
	 * Read-only: the stored average speed divided by 100.
	 */
	JTextField jTextField_avgspeed = new JTextField();
	JLabel jLabel_CompClass = new JLabel(JLocale.International
			.getString("CompClass.text"));
	JComboBox jComboBox_CompClass = new JCustomLeftComboBox();
	JLabel jLabel_OLC = new JLabel(JLocale.International.getString("jLabel.OLC"));
	JLabel jLabel_minmaxvario = new JLabel(JLocale.International
			.getString("MinMaxVario.text"));
	/**
	 * The min and max vario fields show the stored value divided by 10. GetVario parses the text
	 * back, so 2.5 in the field stores 25.
	 */
	JTextField jTextField_minvario = new JTextField();
	JTextField jTextField_maxvario = new JTextField();

	/**
	 * Lists the three OLC results from icon_olc. The box's index is the flight's olc.category, so
	 * choosing an entry updates the category and average speed right away instead of waiting for
	 * SaveData.
	 */
	JComboBox jComboBox_OLC = new JCustomLeftComboBox() {
		// True from an addItem until the next item event is fired. Events caused by filling the
		// box are therefore not taken for a user choice. The flag is cleared after every fired
		// event, so later events are handled normally.
		boolean set = false;

		// The superclass call comes first, so registered item listeners see every event whatever
		// the flag says.
		protected void fireItemStateChanged(ItemEvent e) {
			super.fireItemStateChanged(e);
			if (!set) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// A change is counted only when the index differs. When SetData selects the
					// stored category, the index matches and nothing is counted.
					if (JFlightlist.flightlist.GetSelected().olc.category != this.getSelectedIndex()) {
						JFlightlist.flightlist.GetSelected().olc.category = this
								.getSelectedIndex();
						JFlightDataContainer.AddChanges(1);
					}
					if (JFlightlist.flightlist.GetSelected().olc.category != -1) {
						// Average speed in hundredths, from the chosen category's distance
						// (divided by 1000 for km) and duration in hours. For example, 45000 and
						// 5400 s give 45 / 1.5 = 30 km/h, stored as 3000 and shown as "30.0". With
						// category -1, the original value becomes 0.
						JFlightlist.flightlist.GetSelected().avgspeed
								.SetOriginal((int) ((double) JFlightlist.flightlist.GetSelected().olc.FlightDistance[JFlightlist.flightlist.GetSelected().olc.category]
										/ 1000.
										/ ((double) JFlightlist.flightlist.GetSelected().duration
												.Get().GetSeconds() / 3600.) * 100.));
						jTextField_avgspeed
								.setText(String
										.valueOf((double) JFlightlist.flightlist.GetSelected().avgspeed
												.Get() / 100.));
					} else
						JFlightlist.flightlist.GetSelected().avgspeed
								.SetOriginal(0);
					// Redraws directly because this path skips actionPerformed and its closing
					// Redraw.
					Main.Redraw(false, true, false, false, true);
				}
			}
			// Resetting here means a flag set by addItem is consumed by exactly the next fired
			// event, whether that event was handled or skipped.
			set = false;
		};

		// Marks the coming item event as caused by filling the box rather than by the user.
		public void addItem(Object anObject) {
			set = true;
			super.addItem(anObject);
		}
	};

	/**
	 * Each icon button is configured in the constructor with an action command that
	 * actionPerformed switches on.
	 */
	JButton jButton_OLC = new JButton(JCommon
			.GetImageIcon("/resource/olc.gif"));
	JButton jButton_pilot = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_glidertyp = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_gliderID = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_compID = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_compClass = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_UTCorr = new JButton(JCommon
			.GetImageIcon("/resource/db_import.gif"));
	JButton jButton_starttime = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_duration = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_startheight = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_maxheight = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_landheight = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_heightgain = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_date = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_gps = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));
	JButton jButton_site = new JButton(JCommon
			.GetImageIcon("/resource/db_import.gif"));
	JButton jButton_startlanding = new JButton(JCommon
			.GetImageIcon("/resource/db_import.gif"));
	JButton jButton_minmaxvario = new JButton(JCommon
			.GetImageIcon("/resource/restore.gif"));

	JPanel jPanel_Tags = new JPanel();
	/**
	 * Three entries, matching indexes 0 to 2 of the olc FlightPoints and FlightDistance arrays.
	 * SetData writes each result's points and kilometres into the description shown by the
	 * renderer.
	 */
	ImageIcon[] icon_olc = new ImageIcon[3];

	/**
	 * Builds the tag bar, fills the start-type box, right-aligns labels, wires listeners and lays
	 * out a seven-column grid. Text fields get focus and key listeners so both focus loss and
	 * Enter commit. Editable combo boxes get an item listener on the box, plus key and focus
	 * listeners on their editor component, where typing happens.
	 */
	public JFlightEditorPanel() {
		// LAYOUT SETZEN
		GridBagLayout gbl = new GridBagLayout();
		// GridBagLayout is kept in gbl because addComponent sets each component's constraints on
		// it directly.
		this.setLayout(gbl);
		jPanel_Tags.setBorder(null);
		jPanel_Tags.setLayout(new BoxLayout(jPanel_Tags,
				BoxLayout.LINE_AXIS));
		// Button for Tags addListener
		jButton_Tags = new JButton[Main.taglist.length];
		// Each tag button shows a grayed copy of its icon normally and the full icon when
		// selected, so the selected state is also the visible tag state.
		for (int i = 0; i < Main.taglist.length; i++) {
			jButton_Tags[i] = new JButton(new ImageIcon(GrayFilter
					.createDisabledImage(Main.tagicons[i].getImage())));
			jButton_Tags[i].setToolTipText(JLocale.International
					.getString(Main.taglist[i]));
			jButton_Tags[i].setMargin(new Insets(0, 0, 0, 0));
			jButton_Tags[i].setBorderPainted(false);
			jButton_Tags[i].setSelectedIcon(Main.tagicons[i]);
			jButton_Tags[i].setActionCommand("TAG:" + Main.taglist[i]);
			jButton_Tags[i].addActionListener(this);
			jPanel_Tags.add(jButton_Tags[i]);
		}

		// Icons initialisieren
		icon_olc[0] = JCommon.GetImageIcon("/resource/icon_turnpoints.gif");
		// Icon order defines the OLC category index: 0, 1 and 2 here match olc.category and the
		// result arrays.
		icon_olc[1] = JCommon.GetImageIcon("/resource/icon_triangle_free.gif");
		icon_olc[2] = JCommon.GetImageIcon("/resource/icon_triangle_fai.gif");

		// Combo Boxen befüllen
		for (int i = 0; i < Main.icon_start.length; i++)
			jComboBox_starttype.addItem(Main.icon_start[i]);

		// Fenster gestalten, Listener zuweisen
		jLabel_Flightnumber.setHorizontalAlignment(SwingConstants.RIGHT);
		// Right alignment puts each label's text next to the field in the column to its right.
		jLabel_Country.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_LandingSite.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_Tags.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_Date.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_localtime.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_site.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_CompClass.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_avgspeed.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_compID.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_heightgain.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_heightoverstart.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_minmaxvario.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_gps.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_maxheight.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_glidertyp.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_landingheight.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_gliderid.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_startheight.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_Comments.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_name.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_duration.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_StartType.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_UTC.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_site2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_Time.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel_OLC.setHorizontalAlignment(SwingConstants.RIGHT);

		jTextArea_Comments.addFocusListener(this);
		jTextArea_Comments.addKeyListener(this);

		jTextField_Time.addFocusListener(this);
		jTextField_Time.addKeyListener(this);

		jTextField_duration.addFocusListener(this);
		jTextField_duration.addKeyListener(this);

		jTextField_flightnumber.addFocusListener(this);
		jTextField_flightnumber.addKeyListener(this);

		jTextField_landheight.addFocusListener(this);
		jTextField_landheight.addKeyListener(this);

		jTextField_minvario.addFocusListener(this);
		jTextField_minvario.addKeyListener(this);
		jTextField_maxvario.addFocusListener(this);
		jTextField_maxvario.addKeyListener(this);

		jTextField_maxheight.addFocusListener(this);
		jTextField_maxheight.addKeyListener(this);

		jTextField_startheight.addFocusListener(this);
		jTextField_startheight.addKeyListener(this);

		jTextField_avgspeed.addFocusListener(this);
		jTextField_avgspeed.addKeyListener(this);
		// Average speed is computed from OLC distance and duration, so the field is display-only,
		// although it still has listeners.
		jTextField_avgspeed.setEditable(false);

		jTextField_heightgain.addFocusListener(this);
		jTextField_heightgain.addKeyListener(this);
		// Height over start is derived, so it cannot be edited.
		jTextField_heightoverstart.setEditable(false);

		jTextField_localTime.setEditable(false);
		jTextField_localTime.addKeyListener(this);

		jTextField_UTC.addFocusListener(this);
		jTextField_UTC.addKeyListener(this);

		// Not focusable, so Enter's focusNextComponent passes over the derived local-time field.
		jTextField_localTime.setFocusable(false);

		jComboBox_CompClass.addItemListener(this);
		jComboBox_CompClass.getEditor().getEditorComponent().addKeyListener(
				this);
		jComboBox_CompClass.getEditor().getEditorComponent().addFocusListener(
				this);

		jComboBox_compID.addItemListener(this);
		jComboBox_compID.getEditor().getEditorComponent().addKeyListener(this);
		jComboBox_compID.getEditor().getEditorComponent()
				.addFocusListener(this);

		jComboBox_gliderid.addItemListener(this);
		jComboBox_gliderid.getEditor().getEditorComponent().addKeyListener(
				this);
		jComboBox_gliderid.getEditor().getEditorComponent().addFocusListener(
				this);

		jComboBox_glidertype.addItemListener(this);
		jComboBox_glidertype.getEditor().getEditorComponent().addKeyListener(
				this);
		jComboBox_glidertype.getEditor().getEditorComponent().addFocusListener(
				this);

		jComboBox_gps.addItemListener(this);
		jComboBox_gps.getEditor().getEditorComponent().addKeyListener(this);
		jComboBox_gps.getEditor().getEditorComponent().addFocusListener(this);

		jComboBox_pilot.addItemListener(this);
		jComboBox_pilot.getEditor().getEditorComponent().addKeyListener(this);
		jComboBox_pilot.getEditor().getEditorComponent().addFocusListener(this);

		jComboBox_Country.addItemListener(this);
		jComboBox_Country.getEditor().getEditorComponent().addKeyListener(this);
		jComboBox_Country.getEditor().getEditorComponent().addFocusListener(
				this);

		jComboBox_LandingSite.addItemListener(this);
		jComboBox_LandingSite.getEditor().getEditorComponent().addKeyListener(
				this);
		jComboBox_LandingSite.getEditor().getEditorComponent()
				.addFocusListener(this);

		jComboBox_site.addItemListener(this);
		jComboBox_site.getEditor().getEditorComponent().addKeyListener(this);
		jComboBox_site.getEditor().getEditorComponent().addFocusListener(this);

		jComboBox_site2.addItemListener(this);
		jComboBox_site2.getEditor().getEditorComponent().addKeyListener(this);
		jComboBox_site2.getEditor().getEditorComponent().addFocusListener(this);

		// The start-type box is not editable, so its listeners go on the box itself rather than on
		// an editor component.
		jComboBox_starttype.addItemListener(this);
		jComboBox_starttype.addKeyListener(this);
		jComboBox_starttype.addFocusListener(this);

		// One renderer shows both image lists: the start-type icons and the OLC icons with their
		// point and distance descriptions.
		JCustomImageAndTextCellRenderer renderer = new JCustomImageAndTextCellRenderer();
		jComboBox_OLC.setRenderer(renderer);
		// The OLC box gets no item listener from this class. Its selections are handled in its own
		// fireItemStateChanged override.
		jComboBox_OLC.addKeyListener(this);

		jComboBox_starttype.setRenderer(renderer);

		// A second focus listener on the UTC field, in addition to this panel's. It applies the
		// typed correction to the selected flight and refreshes the local-time display right away.
		jTextField_UTC.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				JFlightlist.flightlist.GetSelected().UTCCorrection
						.SetTime(jTextField_UTC.getText());
				jTextField_localTime.setText(JFlightlist.flightlist
						.GetSelected().startTime.Get().add(
								JFlightlist.flightlist.GetSelected().UTCCorrection
										.Get()).toString());
				Main.Redraw(false, false, false, true, true);
			}
		});
		// The picker's editor gets the same focus and key listeners as the text fields, so typed
		// dates are committed on Enter or focus loss.
		jXDatePicker1.addPropertyChangeListener(this);
		jXDatePicker1.getEditor().addFocusListener(this);
		jXDatePicker1.addFocusListener(this);
		jXDatePicker1.getEditor().addKeyListener(this);

		// A ten-digit prototype fixes the GPS box's preferred width. The date picker then takes
		// its own preferred width plus 40 px and the GPS box's height, so it lines up with the
		// combo boxes.
		String normtext = "1234567890";
		this.jComboBox_gps.setPrototypeDisplayValue(normtext);
		jXDatePicker1.setMinimumSize(new Dimension(jXDatePicker1
				.getPreferredSize().width + 40, this.jComboBox_gps
				.getPreferredSize().height));
		jXDatePicker1.setPreferredSize(jXDatePicker1.getMinimumSize());
		jXDatePicker1.setBorder(jComboBox_site.getBorder());

		// Word wrapping in the label font makes the comment box read like the other fields.
		jTextArea_Comments.setLineWrap(true);
		jTextArea_Comments.setFont(jLabel_Time.getFont());
		jTextArea_Comments.setWrapStyleWord(true);

		// Each icon button gets no margin, no border, an action command for actionPerformed and a
		// localized tooltip. The restore buttons share the ResetValue tooltip.
		jButton_OLC.setMargin(new Insets(0, 0, 0, 0));
		jButton_OLC.setActionCommand("olc");
		jButton_OLC.addActionListener(this);
		jButton_OLC.setBorderPainted(false);
		jButton_OLC.setToolTipText(JLocale.International
				.getString("DetermineOLC"));

		jButton_pilot.setMargin(new Insets(0, 0, 0, 0));
		jButton_pilot.setActionCommand("pilot");
		jButton_pilot.addActionListener(this);
		jButton_pilot.setBorderPainted(false);
		jButton_pilot.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_glidertyp.setMargin(new Insets(0, 0, 0, 0));
		jButton_glidertyp.setActionCommand("glidertyp");
		jButton_glidertyp.addActionListener(this);
		jButton_glidertyp.setBorderPainted(false);
		jButton_glidertyp.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_gliderID.setMargin(new Insets(0, 0, 0, 0));
		jButton_gliderID.setActionCommand("gliderid");
		jButton_gliderID.addActionListener(this);
		jButton_gliderID.setBorderPainted(false);
		jButton_gliderID.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_compID.setMargin(new Insets(0, 0, 0, 0));
		jButton_compID.setActionCommand("compid");
		jButton_compID.addActionListener(this);
		jButton_compID.setBorderPainted(false);
		jButton_compID.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_compClass.setMargin(new Insets(0, 0, 0, 0));
		jButton_compClass.setActionCommand("compclass");
		jButton_compClass.addActionListener(this);
		jButton_compClass.setBorderPainted(false);
		jButton_compClass.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_UTCorr.setMargin(new Insets(0, 0, 0, 0));
		jButton_UTCorr.setActionCommand("utcorr");
		jButton_UTCorr.addActionListener(this);
		jButton_UTCorr.setBorderPainted(false);
		jButton_UTCorr.setToolTipText(JLocale.International
				.getString("DetermineUTC"));

		jButton_starttime.setMargin(new Insets(0, 0, 0, 0));
		jButton_starttime.setActionCommand("starttime");
		jButton_starttime.addActionListener(this);
		jButton_starttime.setBorderPainted(false);
		jButton_starttime.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_duration.setMargin(new Insets(0, 0, 0, 0));
		jButton_duration.setActionCommand("duration");
		jButton_duration.addActionListener(this);
		jButton_duration.setBorderPainted(false);
		jButton_duration.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_startheight.setMargin(new Insets(0, 0, 0, 0));
		jButton_startheight.setActionCommand("startheight");
		jButton_startheight.addActionListener(this);
		jButton_startheight.setBorderPainted(false);
		jButton_startheight.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_maxheight.setMargin(new Insets(0, 0, 0, 0));
		jButton_maxheight.setActionCommand("maxheight");
		jButton_maxheight.addActionListener(this);
		jButton_maxheight.setBorderPainted(false);
		jButton_maxheight.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_landheight.setMargin(new Insets(0, 0, 0, 0));
		jButton_landheight.setActionCommand("landheight");
		jButton_landheight.addActionListener(this);
		jButton_landheight.setBorderPainted(false);
		jButton_landheight.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_heightgain.setMargin(new Insets(0, 0, 0, 0));
		jButton_heightgain.setActionCommand("heightgain");
		jButton_heightgain.addActionListener(this);
		jButton_heightgain.setBorderPainted(false);
		jButton_heightgain.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_date.setMargin(new Insets(0, 0, 0, 0));
		jButton_date.setActionCommand("date");
		jButton_date.addActionListener(this);
		jButton_date.setBorderPainted(false);
		jButton_date.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_gps.setMargin(new Insets(0, 0, 0, 0));
		jButton_gps.setActionCommand("gps");
		jButton_gps.addActionListener(this);
		jButton_gps.setBorderPainted(false);
		jButton_gps.setToolTipText(JLocale.International
				.getString("ResetValue"));

		jButton_site.setMargin(new Insets(0, 0, 0, 0));
		jButton_site.setActionCommand("site");
		jButton_site.addActionListener(this);
		jButton_site.setBorderPainted(false);
		jButton_site.setToolTipText(JLocale.International
				.getString("DetermineSite"));

		jButton_startlanding.setMargin(new Insets(0, 0, 0, 0));
		jButton_startlanding.setActionCommand("startlanding");
		jButton_startlanding.addActionListener(this);
		jButton_startlanding.setBorderPainted(false);
		jButton_startlanding.setToolTipText(JLocale.International
				.getString("DetermineStartLanding"));

		jButton_minmaxvario.setMargin(new Insets(0, 0, 0, 0));
		jButton_minmaxvario.setActionCommand("minmaxvario");
		jButton_minmaxvario.addActionListener(this);
		jButton_minmaxvario.setBorderPainted(false);
		jButton_minmaxvario.setToolTipText(JLocale.International
				.getString("ResetValue"));


		// Komponenten ins Grid einbauen
		JScrollPane scrollingComment = new JScrollPane(
				jTextArea_Comments);

		// Grid columns: 0 for labels (left inset 5), 1–2 for value fields, 3 for restore buttons,
		// 4 for labels (left inset 15), 5 for combo boxes, 6 for their buttons (right inset 5).
		// Rows 0–14 run top to bottom.
		addComponent(this, gbl, jLabel_Flightnumber, 0, 0, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_flightnumber, 1, 0, 2, 1, 0.4, 0, 0,
				0);

		addComponent(this, gbl, jLabel_Country, 4, 0, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_Country, 5, 0, 1, 1, 0.4, 0, 0, 0);

		addComponent(this, gbl, jLabel_Date, 0, 1, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jXDatePicker1, 1, 1, 2, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_date, 3, 1, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_site, 4, 1, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_site, 5, 1, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_site, 6, 1, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_localtime, 0, 2, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_localTime, 1, 2, 2, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_startlanding, 3, 2, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_site2, 4, 2, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_site2, 5, 2, 1, 1, 0.4, 0, 0, 0);

		addComponent(this, gbl, jLabel_Time, 0, 3, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_Time, 1, 3, 2, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_starttime, 3, 3, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_StartType, 4, 3, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_starttype, 5, 3, 1, 1, 0.4, 0, 0, 0);

		addComponent(this, gbl, jLabel_UTC, 0, 4, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_UTC, 1, 4, 2, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_UTCorr, 3, 4, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_LandingSite, 4, 4, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_LandingSite, 5, 4, 1, 1, 0.4, 0, 0, 0);

		addComponent(this, gbl, jLabel_duration, 0, 5, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_duration, 1, 5, 2, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_duration, 3, 5, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_name, 4, 5, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_pilot, 5, 5, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_pilot, 6, 5, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_startheight, 0, 6, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_startheight, 1, 6, 2, 1, 0.4, 0, 0,
				0);
		addComponent(this, gbl, jButton_startheight, 3, 6, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_glidertyp, 4, 6, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_glidertype, 5, 6, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_glidertyp, 6, 6, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_landingheight, 0, 7, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_landheight, 1, 7, 2, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_landheight, 3, 7, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_gliderid, 4, 7, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_gliderid, 5, 7, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_gliderID, 6, 7, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_maxheight, 0, 8, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_maxheight, 1, 8, 2, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_maxheight, 3, 8, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_gps, 4, 8, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_gps, 5, 8, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_gps, 6, 8, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_heightoverstart, 0, 9, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_heightoverstart, 1, 9, 2, 1, 0.4, 0,
				0, 0);
		addComponent(this, gbl, jLabel_compID, 4, 9, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_compID, 5, 9, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_compID, 6, 9, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_heightgain, 0, 10, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_heightgain, 1, 10, 2, 1, 0.4, 0, 0,
				0);
		addComponent(this, gbl, jButton_heightgain, 3, 10, 1, 1, 0, 0, 0, 0);
		addComponent(this, gbl, jLabel_CompClass, 4, 10, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_CompClass, 5, 10, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_compClass, 6, 10, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_minmaxvario, 0, 11, 1, 1, 0, 0, 5, 0);
		// Min and max vario share the two field columns one cell each, so the restore button keeps
		// its column 3.
		addComponent(this, gbl, jTextField_minvario, 1, 11, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jTextField_maxvario, 2, 11, 1, 1, 0.4, 0, 0, 0);
		addComponent(this, gbl, jButton_minmaxvario, 3, 11, 1, 1, 0, 0, 0, 0);

		addComponent(this, gbl, jLabel_avgspeed, 0, 12, 1, 1, 0, 0, 5, 0);
		addComponent(this, gbl, jTextField_avgspeed, 1, 12, 2, 1, 0.5, 0, 0, 0);
		addComponent(this, gbl, jLabel_OLC, 4, 12, 1, 1, 0, 0, 15, 0);
		addComponent(this, gbl, jComboBox_OLC, 5, 12, 1, 1, 0.5, 0, 0, 0);
		addComponent(this, gbl, jButton_OLC, 6, 12, 1, 1, 0, 0, 0, 5);

		addComponent(this, gbl, jLabel_Tags, 0, 13, 1, 1, 0, 0, 5, 0);
		// The tag bar spans five columns with full horizontal weight.
		addComponent(this, gbl, jPanel_Tags, 1, 13, 5, 1, 1, 0, 0, 0);

		// The comment row is the only one with vertical weight 1, so extra height goes to the
		// comment box.
		addComponent(this, gbl, jLabel_Comments, 0, 14, 1, 1, 0, 1, 5, 0);
		addComponent(this, gbl, scrollingComment, 1, 14, 5, 1, 1, 1, 0, 0);

		// The minimum height gets 30 px beyond what the layout computes.
		Dimension min = getMinimumSize();
		this.setMinimumSize(new Dimension(min.width, min.height + 30));
	}

	/**
	 * Loads the model into the form. Single-flight fields are enabled only when exactly one flight
	 * is selected. Then one of three cases runs: no selection hides the panel; several selected
	 * show only shared values; one selected shows everything. Values flagged isNew get gray text
	 * and a visible restore button.
	 */
	public void SetData() {
		// Gray text marks values whose isNew flag is set.
		Color selCol = Color.GRAY;
		jTextField_flightnumber.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jXDatePicker1.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_duration.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_Time.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_localTime.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_landheight.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_minvario.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_maxvario.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_maxheight.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_startheight.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_heightgain.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_heightoverstart.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextField_avgspeed.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jComboBox_OLC.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);
		jTextArea_Comments.setEnabled(JFlightlist.flightlist
				.NumberOfFlightSelected() == 1);

		// With no flight selected, nothing is loaded and the panel is hidden.
		if (JFlightlist.flightlist.NumberOfFlightSelected() < 1)
			this.setVisible(false);

		if (JFlightlist.flightlist.NumberOfFlightSelected() > 1) {
			this.setVisible(true);
			// Inside this branch the count is above 1, so each of these conditions is false and
			// every reset button is hidden.
			jButton_starttime.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_duration.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_date.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_maxheight.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_startheight.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_heightgain.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_pilot.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_gliderID.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_glidertyp.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_compClass.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_compID.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_gps.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_landheight.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);
			jButton_minmaxvario.setVisible(JFlightlist.flightlist
					.NumberOfFlightSelected() == 1);

			// Fields that belong to one flight are blanked, so SaveData's multi-flight path has
			// nothing in them to write back.
			jTextField_flightnumber.setText("");
			jTextField_duration.setText("");
			jTextField_Time.setText("");
			jTextField_localTime.setText("");
			jTextField_landheight.setText("");
			jTextField_minvario.setText("");
			jTextField_maxvario.setText("");
			jTextField_maxheight.setText("");
			jTextField_startheight.setText("");
			jTextField_heightgain.setText("");
			jTextField_heightoverstart.setText("");
			jTextField_avgspeed.setText("");
			jTextArea_Comments.setText("");

			// The OLC list is emptied and the date editor hidden, since neither has a shared value
			// across flights.
			jComboBox_OLC.removeAllItems();
			jXDatePicker1.getEditor().setVisible(false);

			// Anzeige setzen
			jTextField_UTC.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().UTCCorrection
							.Get()));
			// The UTC text starts from the selected flight and is blanked as soon as any selected
			// flight's correction text differs. With two flights whose corrections differ, the
			// field ends up empty, and SaveData then leaves each flight's correction as it is.
			for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
				if (JFlightlist.flightlist.list.get(i).IsSelected()
						&& !JFlightlist.flightlist.list.get(i).UTCCorrection
								.Get().toString().equals(jTextField_UTC.getText())) {
					jTextField_UTC.setText("");
				}
			}

			// The start-type index is read from MultiFlight between InitMultiFlight and
			// DeInitMultiFlight.
			JFlightlist.flightlist.InitMultiFlight();

			// Every tag button starts selected and is cleared by any selected flight that lacks
			// the tag, so it ends selected only when all selected flights carry it. Action
			// listeners are detached while the states are set and reattached after.
			for (int i = 0; i < Main.taglist.length; i++) {
				jButton_Tags[i].removeActionListener(this);
				jButton_Tags[i].setSelected(true);
			}
			for (int nr = 0; nr < JFlightlist.flightlist.list.size(); nr++) {
				if (JFlightlist.flightlist.list.get(nr).IsSelected()) {
					for (int i = 0; i < Main.taglist.length; i++) {
						if (!JFlightlist.flightlist.list.get(nr).taglist
								.contains(Main.taglist[i])) {
							jButton_Tags[i].setSelected(false);
						}
					}
				}
			}
			for (int i = 0; i < Main.taglist.length; i++) {
				jButton_Tags[i].addActionListener(this);
			}

			// The combo boxes are filled by JFlightlist for the current selection, including what
			// their editors show.
			JFlightlist.flightlist.FillComboBoxPilot(jComboBox_pilot);
			JFlightlist.flightlist.FillComboBoxGliderID(jComboBox_gliderid);
			JFlightlist.flightlist.FillComboBoxGliderType(jComboBox_glidertype);
			JFlightlist.flightlist.FillComboBoxCompClass(jComboBox_CompClass);
			JFlightlist.flightlist.FillComboBoxCompID(jComboBox_compID);
			JFlightlist.flightlist.FillComboBoxGPS(jComboBox_gps);
			JFlightlist.flightlist.FillComboBoxSite(jComboBox_site);
			JFlightlist.flightlist.FillComboBoxSite2(jComboBox_site2);
			JFlightlist.flightlist.FillComboBoxCountry(jComboBox_Country);
			JFlightlist.flightlist.FillComboBoxLandingSite(jComboBox_LandingSite);

			// All item listeners are removed before the programmatic selection and added back
			// after. Otherwise itemStateChanged would run SaveData mid-refresh and write the shown
			// value straight back to the flights.
			ItemListener[] listeners = jComboBox_starttype.getItemListeners();
			for (int i = 0; i < listeners.length; i++)
				jComboBox_starttype.removeItemListener(listeners[i]);

			jComboBox_starttype.setEditable(false);
			jComboBox_starttype.setSelectedIndex(JFlightlist.flightlist.MultiFlight.starttype);

			for (int i = 0; i < listeners.length; i++)
				jComboBox_starttype.addItemListener(listeners[i]);
			JFlightlist.flightlist.DeInitMultiFlight();
		}

		// The single-flight case fills every field and marks values flagged isNew in gray, with
		// their restore buttons visible.
		if (JFlightlist.flightlist.NumberOfFlightSelected() == 1) {
			this.setVisible(true);
			jXDatePicker1.getEditor().setVisible(true);
			// OLC, site lookup, UTC lookup and start/landing detection all need log points, so
			// their buttons are shown only when the flight has at least one.
			this.jButton_OLC.setVisible(JFlightlist.flightlist.GetSelected().logpointlist.size() > 0);
			this.jButton_site.setVisible(JFlightlist.flightlist.GetSelected().logpointlist.size() > 0);
			this.jButton_UTCorr.setVisible(JFlightlist.flightlist.GetSelected().logpointlist.size() > 0);
			this.jButton_startlanding.setVisible(JFlightlist.flightlist.GetSelected().logpointlist.size() > 0);
			// Anzeige setzen
			jTextField_flightnumber.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().flightnumber));
			// The colour is set before the text so the field shows the right shade as soon as the
			// value appears.
			if (JFlightlist.flightlist.GetSelected().UTCCorrection.isNew())
				jTextField_UTC.setForeground(selCol);
			else
				jTextField_UTC.setForeground(Color.BLACK);
			jTextField_UTC.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().UTCCorrection
							.Get()));
			if (JFlightlist.flightlist.GetSelected().duration.isNew())
				jTextField_duration.setForeground(selCol);
			else
				jTextField_duration.setForeground(Color.BLACK);
			jTextField_duration.setText(JFlightlist.flightlist.GetSelected().duration.Get()
					.toString());
			// The restore button appears exactly when the value is flagged isNew, matching the
			// gray text.
			jButton_duration.setVisible(JFlightlist.flightlist.GetSelected().duration.isNew());
			if (JFlightlist.flightlist.GetSelected().startTime.isNew())
				jTextField_Time.setForeground(selCol);
			else
				jTextField_Time.setForeground(Color.BLACK);
			jButton_starttime.setVisible(JFlightlist.flightlist.GetSelected().startTime.isNew());
			jTextField_Time.setText(JFlightlist.flightlist.GetSelected().startTime.Get().toString());
			// Local time is start time plus UTC correction, for example a start of 09:00 with a
			// correction of 2 hours shows 11:00.
			jTextField_localTime.setText(JFlightlist.flightlist
					.GetSelected().startTime.Get().add(
							JFlightlist.flightlist.GetSelected().UTCCorrection
									.Get()).toString());
			jTextArea_Comments.setText(JFlightlist.flightlist.GetSelected().comment);
			if (JFlightlist.flightlist.GetSelected().landingHeight.isNew())
				jTextField_landheight.setForeground(selCol);
			else
				jTextField_landheight.setForeground(Color.BLACK);
			jTextField_landheight.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().landingHeight.Get()));
			jButton_landheight.setVisible(JFlightlist.flightlist.GetSelected().landingHeight.isNew());
			if (JFlightlist.flightlist.GetSelected().minvario.isNew())
				jTextField_minvario.setForeground(selCol);
			else
				jTextField_minvario.setForeground(Color.BLACK);
			// Vario values are stored in tenths, so stored 25 shows "2.5" and stored -18 shows
			// "-1.8".
			jTextField_minvario.setText(String
					.valueOf((double) JFlightlist.flightlist.GetSelected().minvario.Get() / 10.));
			if (JFlightlist.flightlist.GetSelected().maxvario.isNew())
				jTextField_maxvario.setForeground(selCol);
			else
				jTextField_maxvario.setForeground(Color.BLACK);
			jTextField_maxvario.setText(String
					.valueOf((double) JFlightlist.flightlist.GetSelected().maxvario.Get() / 10.));
			// One restore button serves both vario values and appears if either one is flagged
			// isNew.
			jButton_minmaxvario.setVisible(JFlightlist.flightlist.GetSelected().minvario.isNew()
					|| JFlightlist.flightlist.GetSelected().maxvario.isNew());
			if (JFlightlist.flightlist.GetSelected().maxHeight.isNew())
				jTextField_maxheight.setForeground(selCol);
			else
				jTextField_maxheight.setForeground(Color.BLACK);
			jTextField_maxheight.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().maxHeight.Get()));
			jButton_maxheight.setVisible(JFlightlist.flightlist.GetSelected().maxHeight.isNew());
			if (JFlightlist.flightlist.GetSelected().startHeight.isNew())
				jTextField_startheight.setForeground(selCol);
			else
				jTextField_startheight.setForeground(Color.BLACK);
			jTextField_startheight.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().startHeight.Get()));
			jButton_startheight.setVisible(JFlightlist.flightlist.GetSelected().startHeight.isNew());
			if (JFlightlist.flightlist.GetSelected().heightgain.isNew())
				jTextField_heightgain.setForeground(selCol);
			else
				jTextField_heightgain.setForeground(Color.BLACK);
			jButton_heightgain.setVisible(JFlightlist.flightlist.GetSelected().heightgain.isNew());
			jTextField_heightgain.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().heightgain.Get()));
			// Height over start is computed on display only, for example max 1800 minus start 600
			// shows 1200.
			jTextField_heightoverstart.setText(String
					.valueOf(JFlightlist.flightlist.GetSelected().maxHeight.Get()
							- JFlightlist.flightlist.GetSelected().startHeight
									.Get()));
			if (JFlightlist.flightlist.GetSelected().avgspeed.isNew())
				jTextField_avgspeed.setForeground(selCol);
			else
				jTextField_avgspeed.setForeground(Color.BLACK);

			// The original average speed is recomputed on every load from the current category's
			// distance and the duration, using the same formula as the OLC box, so a changed
			// duration is reflected here.
			if (JFlightlist.flightlist.GetSelected().olc.category != -1) {
				JFlightlist.flightlist.GetSelected().avgspeed
						.SetOriginal((int) ((double) JFlightlist.flightlist.GetSelected().olc.FlightDistance[JFlightlist.flightlist.GetSelected().olc.category]
								/ 1000.
								/ ((double) JFlightlist.flightlist.GetSelected().duration
										.Get().GetSeconds() / 3600.) * 100.));
			} else {
				JFlightlist.flightlist.GetSelected().avgspeed.SetOriginal(0);
			}

			// Stored in hundredths, so 3000 is shown as "30.0".
			jTextField_avgspeed.setText(String
					.valueOf((double) JFlightlist.flightlist.GetSelected().avgspeed
							.Get() / 100.));

			// Site boxes are editable in the single-flight view. Their colour is set on the editor
			// component, where the text is drawn.
			jComboBox_site.setEditable(true);
			if (JFlightlist.flightlist.GetSelected().site.isNew())
				jComboBox_site.getEditor().getEditorComponent().setForeground(
						selCol);
			else
				jComboBox_site.getEditor().getEditorComponent().setForeground(
						Color.BLACK);
			JFlightlist.flightlist.FillComboBoxSite(jComboBox_site);

			jComboBox_site2.setEditable(true);
			JFlightlist.flightlist.FillComboBoxSite2(jComboBox_site2);

			jComboBox_Country.setEditable(true);
			JFlightlist.flightlist.FillComboBoxCountry(jComboBox_Country);
			jComboBox_LandingSite.setEditable(true);
			JFlightlist.flightlist.FillComboBoxLandingSite(jComboBox_LandingSite);

			if (JFlightlist.flightlist.GetSelected().pilot.isNew())
				jComboBox_pilot.getEditor().getEditorComponent().setForeground(
						selCol);
			else
				jComboBox_pilot.getEditor().getEditorComponent().setForeground(
						Color.BLACK);
			jComboBox_pilot.setEditable(true);
			jButton_pilot
					.setVisible(JFlightlist.flightlist.GetSelected().pilot.isNew());
			JFlightlist.flightlist.FillComboBoxPilot(jComboBox_pilot);

			if (JFlightlist.flightlist.GetSelected().gliderID.isNew())
				jComboBox_gliderid.getEditor().getEditorComponent()
						.setForeground(selCol);
			else
				jComboBox_gliderid.getEditor().getEditorComponent()
						.setForeground(Color.BLACK);
			jComboBox_gliderid.setEditable(true);
			jButton_gliderID
					.setVisible(JFlightlist.flightlist.GetSelected().gliderID.isNew());
			JFlightlist.flightlist.FillComboBoxGliderID(jComboBox_gliderid);

			if (JFlightlist.flightlist.GetSelected().gliderTyp.isNew())
				jComboBox_glidertype.getEditor().getEditorComponent()
						.setForeground(selCol);
			else
				jComboBox_glidertype.getEditor().getEditorComponent()
						.setForeground(Color.BLACK);
			jButton_glidertyp.setVisible(JFlightlist.flightlist.GetSelected().gliderTyp
					.isNew());
			jComboBox_glidertype.setEditable(true);
			JFlightlist.flightlist.FillComboBoxGliderType(jComboBox_glidertype);

			if (JFlightlist.flightlist.GetSelected().competitionClass.isNew())
				jComboBox_CompClass.getEditor().getEditorComponent()
						.setForeground(selCol);
			else
				jComboBox_CompClass.getEditor().getEditorComponent()
						.setForeground(Color.BLACK);
			jButton_compClass.setVisible(JFlightlist.flightlist.GetSelected().competitionClass
					.isNew());
			jComboBox_CompClass.setEditable(true);
			JFlightlist.flightlist.FillComboBoxCompClass(jComboBox_CompClass);

			if (JFlightlist.flightlist.GetSelected().competitionID.isNew())
				jComboBox_compID.getEditor().getEditorComponent().setForeground(
						selCol);
			else
				jComboBox_compID.getEditor().getEditorComponent().setForeground(
						Color.BLACK);
			jButton_compID
					.setVisible(JFlightlist.flightlist.GetSelected().competitionID
							.isNew());
			jComboBox_compID.setEditable(true);
			JFlightlist.flightlist.FillComboBoxCompID(jComboBox_compID);

			if (JFlightlist.flightlist.GetSelected().manufacturerGps.isNew())
				jComboBox_gps.getEditor().getEditorComponent().setForeground(
						selCol);
			else
				jComboBox_gps.getEditor().getEditorComponent().setForeground(
						Color.BLACK);
			jComboBox_gps.setEditable(true);
			jButton_gps
					.setVisible(JFlightlist.flightlist.GetSelected().manufacturerGps
							.isNew());
			JFlightlist.flightlist.FillComboBoxGPS(jComboBox_gps);

			// The same listener detach and reattach as in the multi-flight branch keeps this
			// selection from triggering itemStateChanged and SaveData.
			ItemListener[] listeners = jComboBox_starttype.getItemListeners();
			for (int i = 0; i < listeners.length; i++)
				jComboBox_starttype.removeItemListener(listeners[i]);

			jComboBox_starttype.setEditable(false);
			jComboBox_starttype.setSelectedIndex(JFlightlist.flightlist.GetSelected().starttype);

			for (int i = 0; i < listeners.length; i++)
				jComboBox_starttype.addItemListener(listeners[i]);

			// The OLC box is rebuilt from scratch. With no category (below 0) it stays empty and
			// disabled, so SaveData reads index -1 from it and keeps the category at -1.
			jComboBox_OLC.setEditable(false);
			jComboBox_OLC.removeAllItems();
			if (JFlightlist.flightlist.GetSelected().olc.category >= 0) {
				jComboBox_OLC.setEnabled(true);
				// Each description is the result's points and distance divided by 1000, for
				// example FlightPoints 52340 and FlightDistance 45000 give "52.34 pts / 45.0 km".
				icon_olc[0].setDescription(JFlightlist.flightlist
						.GetSelected().olc.FlightPoints[0] / 1000.
						+ " pts / "
						+ JFlightlist.flightlist.GetSelected().olc.FlightDistance[0]
						/ 1000. + " km");
				icon_olc[1].setDescription(JFlightlist.flightlist
						.GetSelected().olc.FlightPoints[1] / 1000.
						+ " pts / "
						+ JFlightlist.flightlist.GetSelected().olc.FlightDistance[1]
						/ 1000. + " km");
				icon_olc[2].setDescription(JFlightlist.flightlist
						.GetSelected().olc.FlightPoints[2] / 1000.
						+ " pts / "
						+ JFlightlist.flightlist.GetSelected().olc.FlightDistance[2]
						/ 1000. + " km");
				jComboBox_OLC.addItem(icon_olc[0]);
				jComboBox_OLC.addItem(icon_olc[1]);
				jComboBox_OLC.addItem(icon_olc[2]);
				// Selecting the stored category after filling lets the box's override recompute
				// the average speed without counting a change.
				jComboBox_OLC
						.setSelectedIndex(JFlightlist.flightlist.GetSelected().olc.category);
				jComboBox_OLC.setEnabled(true);
			} else {
				jComboBox_OLC.setEnabled(false);
			}

			jTextArea_Comments.setText(JFlightlist.flightlist.GetSelected().comment);
			// The caret goes to the start of the comment. keyReleased restores the user's caret
			// afterwards when the reload followed Enter.
			jTextArea_Comments.setCaretPosition(0);

			// JFlightDate months start at 1 and GregorianCalendar months at 0, so month 7 becomes
			// calendar month 6.
			JFlightDate mydate = JFlightlist.flightlist.GetSelected().GetDateUTCCorrected();
			GregorianCalendar dat = new GregorianCalendar(mydate.year,
					mydate.month - 1, mydate.day);

			// The listener is detached around setDate so loading the date does not fire
			// propertyChange, save and redraw.
			jXDatePicker1.removePropertyChangeListener(this);
			jXDatePicker1.setDate(dat.getTime());
			jXDatePicker1.addPropertyChangeListener(this);

			jButton_date
					.setVisible(JFlightlist.flightlist.GetSelected().date.isNew());
			if (JFlightlist.flightlist.GetSelected().date.isNew())
				jXDatePicker1.getEditor().setForeground(selCol);
			else
				jXDatePicker1.getEditor().setForeground(Color.BLACK);

			// All tag buttons are cleared, then those whose tag appears in the flight's tag list
			// are selected. Tags in the flight that are missing from Main.taglist have no button
			// and are skipped.
			for (int i = 0; i < Main.taglist.length; i++) {
				jButton_Tags[i].removeActionListener(this);
				jButton_Tags[i].setSelected(false);
			}
			for (int j = 0; j < JFlightlist.flightlist.GetSelected().taglist.size(); j++) {
				for (int i = 0; i < Main.taglist.length; i++) {
					if (JFlightlist.flightlist.GetSelected().taglist.get(j)
							.equals(Main.taglist[i])) {
						jButton_Tags[i].setSelected(true);
					}
				}
			}
			for (int i = 0; i < Main.taglist.length; i++) {
				jButton_Tags[i].addActionListener(this);
			}

		}

	}

	/**
	 * Reverse of SetData: reads the widgets into the model, counts each value that changed and
	 * reports the total once at the end. With one flight every field is written; with several, a
	 * field is written only when it holds a value. With no selection, nothing is read.
	 */
	public void SaveData() {
		Integer datachanged = 0;
		// Flight-number text that fails to parse keeps the current number. ChangeFlightnumber runs
		// in either case, and its effect is not added to the counter.
		if (JFlightlist.flightlist.NumberOfFlightSelected() == 1) {
			// neue Werte auswerten
			int neu = GetInt(jTextField_flightnumber, JFlightlist.flightlist.GetSelected().flightnumber);
			JFlightlist.flightlist.ChangeFlightnumber(neu);
			// Set returns whether the stored value changed, and only then is one change counted.
			if (JFlightlist.flightlist.GetSelected().pilot
					.Set((String) jComboBox_pilot.getEditor().getItem()))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().site
					.Set((String) jComboBox_site.getEditor().getItem()))
				datachanged++;
			// Start place, country and landing site are plain strings, compared with equals before
			// they are overwritten.
			if (!JFlightlist.flightlist.GetSelected().startplatz
					.equals((String) jComboBox_site2.getEditor().getItem())) {
				JFlightlist.flightlist.GetSelected().startplatz = (String) jComboBox_site2
						.getEditor().getItem();
				datachanged++;
			}
			if (!JFlightlist.flightlist.GetSelected().country
					.equals((String) jComboBox_Country.getEditor().getItem())) {
				JFlightlist.flightlist.GetSelected().country = (String) jComboBox_Country
						.getEditor().getItem();
				datachanged++;
			}
			if (!JFlightlist.flightlist.GetSelected().landingsite
					.equals((String) jComboBox_LandingSite.getEditor().getItem())) {
				JFlightlist.flightlist.GetSelected().landingsite = (String) jComboBox_LandingSite
						.getEditor().getItem();
				datachanged++;
			}
			if (JFlightlist.flightlist.GetSelected().gliderID
					.Set((String) jComboBox_gliderid.getEditor().getItem()))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().gliderTyp
					.Set((String) jComboBox_glidertype.getEditor().getItem()))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().competitionClass
					.Set((String) jComboBox_CompClass.getEditor().getItem()))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().competitionID
					.Set((String) jComboBox_compID.getEditor().getItem()))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().manufacturerGps
					.Set((String) jComboBox_gps.getEditor().getItem()))
				datachanged++;
			if (!JFlightlist.flightlist.GetSelected().comment.equals(jTextArea_Comments
					.getText())) {
				JFlightlist.flightlist.GetSelected().comment = jTextArea_Comments
						.getText();
				datachanged++;
			}
			// Heights are parsed by GetInt. Empty or non-numeric text passes the stored value
			// back, so Set sees no change.
			if (JFlightlist.flightlist.GetSelected().startHeight
					.Set(GetInt(jTextField_startheight, JFlightlist.flightlist.GetSelected().startHeight.Get())))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().maxHeight
					.Set(GetInt(jTextField_maxheight, JFlightlist.flightlist.GetSelected().maxHeight.Get())))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().landingHeight
					.Set(GetInt(jTextField_landheight, JFlightlist.flightlist.GetSelected().landingHeight.Get())))
				datachanged++;
			// GetVario turns "1.25" into 13 tenths. Text that fails to parse keeps the stored
			// vario.
			if (JFlightlist.flightlist.GetSelected().minvario.Set(GetVario(
					jTextField_minvario, JFlightlist.flightlist.GetSelected().minvario.Get())))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().maxvario.Set(GetVario(
					jTextField_maxvario, JFlightlist.flightlist.GetSelected().maxvario.Get())))
				datachanged++;
			if (JFlightlist.flightlist.GetSelected().heightgain
					.Set(GetInt(jTextField_heightgain, JFlightlist.flightlist.GetSelected().heightgain.Get())))
				datachanged++;
			// The start-type index is stored directly as the flight's starttype.
			if (JFlightlist.flightlist.GetSelected().starttype != jComboBox_starttype
					.getSelectedIndex()) {
				JFlightlist.flightlist.GetSelected().starttype = jComboBox_starttype
						.getSelectedIndex();
				datachanged++;
			}

			// When the OLC box is empty, its index is -1, so the category becomes -1 and the
			// average speed is set to 0 below.
			if (JFlightlist.flightlist.GetSelected().olc.category != jComboBox_OLC
					.getSelectedIndex()) {
				JFlightlist.flightlist.GetSelected().olc.category = jComboBox_OLC
						.getSelectedIndex();
				datachanged++;
			}
			// SetOriginal's return value decides whether the recomputed average speed counts as a
			// change.
			if (JFlightlist.flightlist.GetSelected().olc.category != -1) {
				if (JFlightlist.flightlist.GetSelected().avgspeed
						.SetOriginal((int) ((double) JFlightlist.flightlist.GetSelected().olc.FlightDistance[JFlightlist.flightlist.GetSelected().olc.category]
								/ 1000.
								/ ((double) JFlightlist.flightlist.GetSelected().duration
										.Get().GetSeconds() / 3600.) * 100.)))
					datachanged++;
			} else {
				if (JFlightlist.flightlist.GetSelected().avgspeed.SetOriginal(0))
					datachanged++;
			}

			// Changing duration or start time alters the flight window, so height gain is
			// recomputed afterwards.
			boolean timechanged = false;
			if (JFlightlist.flightlist.GetSelected().duration
					.SetTime(jTextField_duration.getText())) {
				datachanged++;
				timechanged = true;
			}
			if (JFlightlist.flightlist.GetSelected().startTime
					.SetTime(jTextField_Time.getText())) {
				datachanged++;
				timechanged = true;
			}
			// The height-gain field is refreshed here because not every caller runs SetData after
			// SaveData: propertyChange and itemStateChanged do not.
			if (timechanged) {
				// neu rechnen
				JFlightlist.flightlist.GetSelected().DetermineHeightGain();
				if (JFlightlist.flightlist.GetSelected().heightgain.isNew())
					jTextField_heightgain.setForeground(Color.GRAY);
				else
					jTextField_heightgain.setForeground(Color.BLACK);
				jButton_heightgain
						.setVisible(JFlightlist.flightlist.GetSelected().heightgain.isNew());
				jTextField_heightgain.setText(String
						.valueOf(JFlightlist.flightlist.GetSelected().heightgain.Get()));
			}

			// A new UTC correction shifts the local time and can change the UTC-corrected date, so
			// both displays are updated. The picker's listener is detached so setDate does not
			// call back into SaveData through propertyChange.
			if (JFlightlist.flightlist.GetSelected().UTCCorrection
					.SetTime(jTextField_UTC.getText())) {
				jTextField_localTime.setText(JFlightlist.flightlist
						.GetSelected().startTime.Get().add(
								JFlightlist.flightlist.GetSelected().UTCCorrection
										.Get()).toString());
				JFlightDate mydate = JFlightlist.flightlist.GetSelected()
						.GetDateUTCCorrected();
				GregorianCalendar dat = new GregorianCalendar(mydate.year,
						mydate.month - 1, mydate.day);

				jXDatePicker1.removePropertyChangeListener(this);
				jXDatePicker1.setDate(dat.getTime());
				jXDatePicker1.addPropertyChangeListener(this);
				datachanged++;
			}

			// Picker date to JFlightDate: calendar months start at 0, so 1 is added back, turning
			// calendar month 6 into 7. A cleared picker (null date) leaves the flight's date
			// alone.
			GregorianCalendar cal = new GregorianCalendar();
			if (jXDatePicker1.getDate() != null) {
				cal.setTime(jXDatePicker1.getDate());
				JFlightDate mydate = new JFlightDate(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.DAY_OF_MONTH));
				if (JFlightlist.flightlist.GetSelected().SetDateUTCCorrected(
						mydate))
					datachanged++;
			}

			// Each tag button is compared with the flight's tag list in both directions: a
			// selected button adds a missing tag, an unselected one removes a present tag.
			for (int i = 0; i < Main.taglist.length; i++) {
				if (jButton_Tags[i].isSelected()
						&& !JFlightlist.flightlist.GetSelected().taglist
								.contains(Main.taglist[i])) {
					JFlightlist.flightlist.GetSelected().taglist
							.add(Main.taglist[i]);
					datachanged++;
				}
				if (!jButton_Tags[i].isSelected()
						&& JFlightlist.flightlist.GetSelected().taglist
								.contains(Main.taglist[i])) {
					JFlightlist.flightlist.GetSelected().taglist
							.remove(Main.taglist[i]);
					datachanged++;
				}
			}

		}

		// With several flights, each combo is applied only when a list item is chosen or its
		// editor text is non-empty. A blank box leaves every flight's value unchanged. For
		// example, typing a pilot name sets it on each selected flight, and every flight whose Set
		// reports a change counts once.
		if (JFlightlist.flightlist.NumberOfFlightSelected() > 1) {
			if (jComboBox_pilot.getSelectedIndex() >= 0
					|| !((String) jComboBox_pilot.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).pilot
								.Set((String) jComboBox_pilot.getEditor()
										.getItem())) {
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_gliderid.getSelectedIndex() >= 0
					|| !((String) jComboBox_gliderid.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).gliderID
								.Set((String) jComboBox_gliderid.getEditor()
										.getItem())) {
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_glidertype.getSelectedIndex() >= 0
					|| !((String) jComboBox_glidertype.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).gliderTyp
								.Set((String) jComboBox_glidertype.getEditor()
										.getItem())) {
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_CompClass.getSelectedIndex() >= 0
					|| !((String) jComboBox_CompClass.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).competitionClass
								.Set((String) jComboBox_CompClass.getEditor()
										.getItem())) {
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_compID.getSelectedIndex() >= 0
					|| !((String) jComboBox_compID.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).competitionID
								.Set((String) jComboBox_compID.getEditor()
										.getItem())) {
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_gps.getSelectedIndex() >= 0
					|| !((String) jComboBox_gps.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).manufacturerGps
								.Set((String) jComboBox_gps.getEditor()
										.getItem())) {
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_site.getSelectedIndex() >= 0
					|| !((String) jComboBox_site.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).site
								.Set((String) jComboBox_site.getEditor()
										.getItem())) {
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_site2.getSelectedIndex() >= 0
					|| !((String) jComboBox_site2.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (!JFlightlist.flightlist.list.get(i).startplatz
								.equals((String) jComboBox_site2.getEditor()
										.getItem())) {
							JFlightlist.flightlist.list.get(i).startplatz = (String) jComboBox_site2.getEditor().getItem();
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_LandingSite.getSelectedIndex() >= 0
					|| !((String) jComboBox_LandingSite.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (!JFlightlist.flightlist.list.get(i).landingsite
								.equals((String) jComboBox_LandingSite
										.getEditor()
										.getItem())) {
							JFlightlist.flightlist.list.get(i).landingsite = (String) jComboBox_LandingSite
									.getEditor()
									.getItem();
							datachanged++;
						}
					}
				}
			}
			if (jComboBox_Country.getSelectedIndex() >= 0
					|| !((String) jComboBox_Country.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (!JFlightlist.flightlist.list.get(i).country
								.equals((String) jComboBox_Country.getEditor()
										.getItem())) {
							JFlightlist.flightlist.list.get(i).country = (String) jComboBox_Country
									.getEditor()
									.getItem();
							datachanged++;
						}
					}
				}
			}
			// The start type is applied to every selected flight whose index differs.
			if (jComboBox_starttype.getSelectedIndex() >= 0
					|| !((String) jComboBox_starttype.getEditor().getItem())
							.equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (JFlightlist.flightlist.list.get(i).starttype != jComboBox_starttype
								.getSelectedIndex()) {
							JFlightlist.flightlist.list.get(i).starttype = jComboBox_starttype
									.getSelectedIndex();
							datachanged++;
						}
					}
				}
			}

			// A blank UTC field means the flights differed when the form was loaded, so the
			// corrections are left as they are.
			if (!jTextField_UTC.getText().equals("")) {
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()
							&& JFlightlist.flightlist.list.get(i).UTCCorrection
									.SetTime(jTextField_UTC.getText())) {
						datachanged++;
					}
				}
			}

			// For each tag, a selected button adds the tag wherever it is missing. An unselected
			// button removes the tag only if every selected flight carries it.
			for (int j = 0; j < Main.taglist.length; j++) {
				// remove_tag becomes false as soon as one selected flight lacks the tag. An
				// unselected button that showed a mixed state therefore removes nothing: with
				// flights A (tagged) and B (untagged), A keeps the tag.
				boolean remove_tag = true;
				if (!jButton_Tags[j].isSelected()) {
					for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
						if (JFlightlist.flightlist.list.get(i).IsSelected()
								&& !JFlightlist.flightlist.list.get(i).taglist
										.contains(Main.taglist[j])) {
							remove_tag = false;
							break;
						}
					}
				}
				for (int i = 0; i < JFlightlist.flightlist.list.size(); i++) {
					if (JFlightlist.flightlist.list.get(i).IsSelected()) {
						if (jButton_Tags[j].isSelected()
								&& !JFlightlist.flightlist.list.get(i).taglist
										.contains(Main.taglist[j])) {
							JFlightlist.flightlist.list.get(i).taglist
									.add(Main.taglist[j]);
							datachanged++;
						}
						if (!jButton_Tags[j].isSelected()
								&& JFlightlist.flightlist.list.get(i).taglist
										.contains(Main.taglist[j])
								&& remove_tag) {
							JFlightlist.flightlist.list.get(i).taglist
									.remove(Main.taglist[j]);
							datachanged++;
						}
					}
				}
			}
		}
		// All changes from this save are reported in one call with their total, for example three
		// edited fields give AddChanges(3).
		if (datachanged > 0)
			// Änderungen aktivieren
			JFlightDataContainer.AddChanges(datachanged);

	}

	// the whole number in a text field, or the stored value when the text is no number
	static int GetInt(JTextField field, int stored) {
		// Integer.valueOf throws NumberFormatException for empty text, spaces, decimals and values
		// beyond the int range such as "3000000000". All of these fall back to the stored value.
		try {
			return Integer.valueOf(field.getText());
		} catch (NumberFormatException e) {
			return stored;
		}
	}

	// the vario in a text field in tenths of m/s, or the stored value when the text is no number
	static int GetVario(JTextField field, int stored) {
		// The parsed value is multiplied by 10 and rounded to the nearest integer, so "1.25" gives
		// 13, "-0.5" gives -5, and empty or non-numeric text returns the stored value.
		try {
			return Math.round((Float.valueOf(field.getText()) * 10));
		} catch (NumberFormatException e) {
			return stored;
		}
	}

	/**
	 * Places one component in a grid cell. It stretches to fill the cell, has 1 px insets at top
	 * and bottom, and takes its left and right insets from the caller.
	 */
	public static void addComponent(Container cont, GridBagLayout gbl, Component c,
			int x, int y, int width, int height, double weightx, double weighty,
			int left, int right) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.insets = new Insets(1, left, 1, right);
		// The constraints are registered with the layout before the component is added to the
		// container.
		gbl.setConstraints(c, gbc);
		cont.add(c);
	}
}
