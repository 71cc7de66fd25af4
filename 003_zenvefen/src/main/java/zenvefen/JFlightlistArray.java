/*
 * Keeps the flight list that the Simple XML framework reads and writes, along with selection state
 * that the Swing editors use. The table listener writes numberofselectedflights and
 * selectedflight, and GetSelected turns them into the flight the editors should show. When several
 * flights are selected, InitMultiFlight builds a merged MultiFlight, and GetSelected then returns
 * that. In the merged flight, each field holds Main.StringForMultipleValues wherever the selected
 * flights differ. The FillComboBox methods offer the distinct values of one field across all
 * flights and preselect the value of GetSelected, so they need a selection to exist.
 * ChangeFlightnumber and Restore act only when exactly one flight is selected.
 */
package zenvefen;

import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Only list, fileformatversion and selectedflight (stored as lastselectedflight) are serialized;
 * numberofselectedflights and MultiFlight are not, so after loading the count is 0 and GetSelected
 * returns null until a selection is made again, even if lastselectedflight holds an index.
 */
@Root
public class JFlightlistArray {

    // Parameters
    public int numberofselectedflights = 0; //Number of selected Flights in list

    // Flights
    @ElementList
    public List<JFlight> list = new ArrayList<JFlight>();

    // Fileformat Version
    @Element(name = "fileformatversion", required = false)
    public double fileformatversion = 0.0;

    // Saves the one selected flight from the list (if only one is selected)
    @Element(name = "lastselectedflight", required = false)
    public int selectedflight = -1;

    // Saves the virtual Multiflight. Dont store in XML, only copy from real selected flight
    public JFlight MultiFlight = null;

    /**
     * Markiert alle Fluege als nicht selektiert
     */
    public void ClearSelection() {
        // Both counters are reset before the flags are cleared, so GetSelected returns null
        // afterwards; MultiFlight keeps its value.
        selectedflight = -1;
        numberofselectedflights = 0;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).SetSelected(false);
        }
    }

    public void New() {
        // Empties the list and resets the counters; fileformatversion and MultiFlight keep their
        // values.
        this.list.clear();
        this.selectedflight = -1;
        this.numberofselectedflights = 0;
    }

    public JFlight GetSelected() {
        // No selection gives null. With several selected, the merged MultiFlight is returned if
        // one exists; otherwise this falls through to list.get(selectedflight), which the table
        // listener sets to the model index of the last selected row. Example: count 3 and
        // MultiFlight null return that last flight.
        if (numberofselectedflights < 1)
            return null;
        else if (numberofselectedflights > 1 && MultiFlight != null)
            return MultiFlight;
        else
            return list.get(selectedflight);
    }

    /**
     * Returns the highest flightnumber in list
     *
     * @return Biggest flightnumber
     */
    public int GetMaxFlightnumber() {
        // Starting at 0 means an empty list, or one with only non-positive numbers, yields 0; for
        // numbers 3, 7, 5 the loop keeps 3, then 7, and returns 7.
        int nr = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).flightnumber > nr) nr = list.get(i).flightnumber;
        }
        return nr;
    }

    public boolean IsMoreThanOneFlightSelected() {
        int anz;
        anz = 0;

        // Counts the flags on the flights themselves rather than reading numberofselectedflights,
        // and returns at the second hit; flags false, true, false, true return true at index 3.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).IsSelected())
                anz++;
            if (anz > 1)
                return true;
        }
        return false;
    }

    /**
     * Return the number of selected Flights
     *
     * @return Selected Flights
     */
    public int NumberOfFlightSelected() {
        // Returns the stored counter, which is only as current as the last code that set it: the
        // table listener, ClearSelection or New.
        return numberofselectedflights;
    }

    public void DeInitMultiFlight() {
        // Afterwards GetSelected falls back to list.get(selectedflight) even when several flights
        // are selected.
        MultiFlight = null;
    }

    public void InitMultiFlight() {
        // With zero or one selected flight nothing happens, so an earlier MultiFlight stays in
        // place.
        if (numberofselectedflights > 1) {
            // The seed comes from GetSelected, which returns the existing MultiFlight if one is
            // still set, otherwise the flight at selectedflight.
            JFlight LastSelectedFlight = GetSelected();

            // A fresh JFlight takes the seed's pilot, site, class, IDs, glider type, GPS, launch
            // site, start type, landing site and country before the comparison pass.
            MultiFlight = new JFlight();
            MultiFlight.pilot.Set(LastSelectedFlight.pilot.Get());
            MultiFlight.site.Set(LastSelectedFlight.site.Get());
            MultiFlight.competitionClass.Set(LastSelectedFlight.competitionClass.Get());
            MultiFlight.competitionID.Set(LastSelectedFlight.competitionID.Get());
            MultiFlight.gliderID.Set(LastSelectedFlight.gliderID.Get());
            MultiFlight.gliderTyp.Set(LastSelectedFlight.gliderTyp.Get());
            MultiFlight.manufacturerGps.Set(LastSelectedFlight.manufacturerGps.Get());
            MultiFlight.startplatz = LastSelectedFlight.startplatz;
            MultiFlight.starttype = LastSelectedFlight.starttype;
            MultiFlight.landingsite = LastSelectedFlight.landingsite;
            MultiFlight.country = LastSelectedFlight.country;

            // Laeuft durch alle selektierten Fluege
            for (int i = 0; i < list.size(); i++) {
                // Each selected flight, the seed included, is compared with the current merged
                // value. A mismatch overwrites that value with the marker, and because later
                // flights then differ from the marker, it stays. Example: pilots A, A, B with seed
                // A give A, A, then the marker.
                if (list.get(i).IsSelected()) {
                    // Wenn Werte nicht gleich sind, wird der Eintrag als Mehrfachwert markiert
                    if (!MultiFlight.pilot.Get().equals(list.get(i).pilot.Get()))
                        MultiFlight.pilot.Set(Main.StringForMultipleValues);
                    if (!MultiFlight.site.Get().equals(list.get(i).site.Get()))
                        MultiFlight.site.Set(Main.StringForMultipleValues);
                    if (!MultiFlight.competitionClass.Get().equals(list.get(i).competitionClass.Get()))
                        MultiFlight.competitionClass.Set(Main.StringForMultipleValues);
                    if (!MultiFlight.competitionID.Get().equals(list.get(i).competitionID.Get()))
                        MultiFlight.competitionID.Set(Main.StringForMultipleValues);
                    if (!MultiFlight.gliderID.Get().equals(list.get(i).gliderID.Get()))
                        MultiFlight.gliderID.Set(Main.StringForMultipleValues);
                    if (!MultiFlight.gliderTyp.Get().equals(list.get(i).gliderTyp.Get()))
                        MultiFlight.gliderTyp.Set(Main.StringForMultipleValues);
                    if (!MultiFlight.manufacturerGps.Get().equals(list.get(i).manufacturerGps.Get()))
                        MultiFlight.manufacturerGps.Set(Main.StringForMultipleValues);
                    // Start type is numeric, so a mismatch is marked with -1 instead of the marker
                    // string.
                    if (MultiFlight.starttype != list.get(i).starttype)
                        MultiFlight.starttype = -1;
                    if (!MultiFlight.startplatz.equals(list.get(i).startplatz))
                        MultiFlight.startplatz = Main.StringForMultipleValues;
                    if (!MultiFlight.country.equals(list.get(i).country))
                        MultiFlight.country = Main.StringForMultipleValues;
                    if (!MultiFlight.landingsite.equals(list.get(i).landingsite))
                        MultiFlight.landingsite = Main.StringForMultipleValues;
                }
            }
        }
    }

    /**
     * Changes the flightnumber of the selected flight and moves its data to the new number
     */
    public boolean ChangeFlightnumber(int neu) {
        int cur_number;
        // Returns false without changes unless exactly one flight is selected, the number differs
        // from the current one and no flight already uses it.
        if (NumberOfFlightSelected() != 1) return false;

        cur_number = GetSelected().flightnumber;
        if (neu == cur_number)
            return false;

        // The selected flight cannot match here because neu already differs from its number; the
        // error dialog blocks until dismissed.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).flightnumber == neu) {
                JOptionPane.showMessageDialog(null, JLocale.International.getString("FlightNumberExist"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // The stored data is moved under the old number captured above before the flight itself is
        // renumbered, then the XML is saved so the container and the list agree.
        JFlightDataContainer.Move(cur_number, neu);
        GetSelected().flightnumber = neu;

        JLogger.log.info("Flightnumber changed: " + cur_number + " -> " + neu);
        JFlightDataContainer.SaveXML();
        return true;
    }

    /**
     * Resets the values of the selected flight
     */
    public void Restore() {
        // Only a single selected flight is restored; each of its value fields gets Reset, while
        // MultiFlight and multi-selections are left alone.
        if (NumberOfFlightSelected() == 1) {
            GetSelected().UTCCorrection.Reset();
            GetSelected().competitionClass.Reset();
            GetSelected().competitionID.Reset();
            GetSelected().gliderID.Reset();
            GetSelected().gliderTyp.Reset();
            GetSelected().landingHeight.Reset();
            GetSelected().manufacturerGps.Reset();
            GetSelected().pilot.Reset();
            GetSelected().site.Reset();

            GetSelected().date.Reset();
            GetSelected().startTime.Reset();
            GetSelected().duration.Reset();
            GetSelected().startHeight.Reset();
            GetSelected().maxHeight.Reset();
            GetSelected().landingHeight.Reset();
            GetSelected().avgspeed.Reset();
            GetSelected().heightgain.Reset();
        }
    }

    /**
     * Filled die Combo Box site mit items von den sites
     * Der Wert des selektierten Fluges ist der ausgewahlte Eintrag
     */
    public void FillComboBoxSite(JComboBox box) {
        // Item listeners are detached first so that clearing, refilling and preselecting the box
        // do not fire them, and they are reattached in the same order at the end.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        // TreeSet drops duplicate values and sorts the rest in String natural order, which is
        // case-sensitive, so each site appears once and alphabetically.
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).site.Get());
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // GetSelected is dereferenced without a null check, so a selection must exist; if it is
        // the MultiFlight with differing sites, index -1 leaves no item chosen, otherwise the
        // flight's site is chosen.
        if (GetSelected().site.Get().equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().site.Get());
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box pilot mit items von den pilots
     * Der Wert des selektierten Fluges ist der ausgewahlte Eintrag
     */
    public void FillComboBoxPilot(JComboBox box) {
        // Same detach, fill, preselect and reattach sequence as FillComboBoxSite, over the pilot
        // field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).pilot.Get());
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // Pilots that differ across the selection leave the box with no item chosen instead of
        // showing the marker.
        if (GetSelected().pilot.Get().equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().pilot.Get());
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box gliderid mit items von den gliderid
     * Der Wert des selektierten Fluges ist der ausgewahlte Eintrag
     */
    public void FillComboBoxGliderID(JComboBox box) {
        // Same sequence over the glider ID field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).gliderID.Get());
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // The marker check again decides between no choice and the flight's own glider ID.
        if (GetSelected().gliderID.Get().equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().gliderID.Get());

        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box GliderType mit items von den glidertype
     * Der Wert des selektierten Fluges ist der ausgewahlte Eintrag
     */
    public void FillComboBoxGliderType(JComboBox box) {
        // Same sequence over the glider type field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).gliderTyp.Get());
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // A marker value leaves the box unselected; a real type is preselected.
        if (GetSelected().gliderTyp.Get().equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().gliderTyp.Get());
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box CompID mit items von den CompIDs
     * Der Wert des selektierten Fluges ist der ausgewahlte Eintrag
     */
    public void FillComboBoxCompID(JComboBox box) {
        // Same sequence over the competition ID field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).competitionID.Get());
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // A marker value leaves the box unselected; a real ID is preselected.
        if (GetSelected().competitionID.Get().equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().competitionID.Get());
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box Competition Class mit items von den Competition Classes
     * Der Wert des selektierten Fluges ist der ausgewahlte Eintrag
     */
    public void FillComboBoxCompClass(JComboBox box) {
        // Same sequence over the competition class field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).competitionClass.Get());
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // A marker value leaves the box unselected; a real class is preselected.
        if (GetSelected().competitionClass.Get().equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().competitionClass.Get());
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box GPS mit items von den GPS-Model
     * Der Wert des selektierten Fluges ist der ausgewahlte Eintrag
     */
    public void FillComboBoxGPS(JComboBox box) {
        // Same sequence over the GPS manufacturer field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).manufacturerGps.Get());
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // A marker value leaves the box unselected; a real GPS value is preselected.
        if (GetSelected().manufacturerGps.Get().equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().manufacturerGps.Get());
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box Startplatz mit items von den Startplaetzen
     * Variable startplatz ist der ausgewahlte Eintrag
     */
    public void FillComboBoxSite2(JComboBox box) {
        // Same sequence, but startplatz is a plain String field, so it is read directly rather
        // than through Get.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).startplatz);
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // InitMultiFlight writes the marker straight into startplatz, so this check matches it on
        // the merged flight.
        if (GetSelected().startplatz.equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().startplatz);
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box Landeplatz mit items von den Landeplaetzen
     * Variable landingsite ist der ausgewahlte Eintrag
     */
    public void FillComboBoxLandingSite(JComboBox box) {
        // Same sequence over the plain landingsite field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).landingsite);
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // A marker value leaves the box unselected; a real landing site is preselected.
        if (GetSelected().landingsite.equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().landingsite);
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }

    /**
     * Filled die Combo Box Country mit items von den Countrys
     * Variable Country ist der ausgewahlte Eintrag
     */
    public void FillComboBoxCountry(JComboBox box) {
        // Same sequence over the plain country field.
        ItemListener[] listeners = box.getItemListeners();
        for (int i = 0; i < listeners.length; i++) {
            box.removeItemListener(listeners[i]);
        }
        box.removeAllItems();
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).country);
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            box.addItem(it.next().toString());
        }
        // A marker value leaves the box unselected; a real country is preselected.
        if (GetSelected().country.equals(Main.StringForMultipleValues))
            box.setSelectedIndex(-1);
        else
            box.setSelectedItem(GetSelected().country);
        // Listeners come back only after the preselection, so they see later user changes but not
        // this refill.
        for (int i = 0; i < listeners.length; i++) {
            box.addItemListener(listeners[i]);
        }
    }
}
