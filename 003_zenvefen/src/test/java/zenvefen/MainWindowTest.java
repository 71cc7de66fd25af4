/*
 * Brings up the main window once in setUp, where the startup steps listed there are run on the
 * event thread. The home directory lies under a temporary directory, English is picked by a marker
 * file, and HTTP requests go through a local proxy. Tests drive the program by handing action
 * commands to Main.WindowMenuListener or to the flight editor's actionPerformed through edt, which
 * runs a job with invokeAndWait and rethrows its checked exception on the test thread. Files that
 * dialogs pick are set through FlightbookTest.nextFile. All tests share Main's static state, so
 * the language test ends by choosing English again.
 */
package zenvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.junit.BeforeClass;
import org.junit.Test;

import bibliothek.gui.dock.common.CLocation;
import stubs.StandInServer;
import zenvefen.pdf.JPDFExport;
import zenvefen.srtm.JSRTM;
import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.fs.archive.zip.ZipDriver;
import de.schlichtherle.truezip.socket.sl.IOPoolLocator;

/** The main window as Main.main joins it behind its date check (Main.main is never called), under xvfb-run:
 *  settings (language, tsettings.xml, OLC multipliers in settings.xml), window layouts 1-4 and layout files, About. */
public class MainWindowTest {

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("zenvefen-main").toFile();
        // user.home is set before DetermineSavePath, so the save directory lands under the
        // temporary home.
        System.setProperty("user.home", home.getPath());
        Main.SavePath = JCommon.DetermineSavePath();
        // The marker file makes JLocale.Set below load English whatever the system locale is.
        assertTrue(new File(Main.SavePath, "language_en").createNewFile());
        FlightbookTest.chooseNextFile();
        // tiles come from the stand-in server
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy's actual port is read back with getLocalPort, and HTTP connections use it
        // through http.proxyPort.
        System.setProperty("http.proxyPort", "" + StandInServer.startProxy(0, 0).getLocalPort());
        // Runs on the event thread and blocks until done, so the frame is visible before any test
        // starts.
        edt(() -> {
            // the steps of Main.main after the date check
            TConfig.get().setArchiveDetector(new TArchiveDetector("zip", new ZipDriver(IOPoolLocator.SINGLETON)));
            JLocale.Set(Main.SavePath);
            Main.tileServerList.add(new JTileServer("http://toolserver.org/~cmarqu/hill/", "hill", "Shape", 0, "png"));
            Main.tileServerList.add(new JTileServer("http://a.tile.openstreetmap.org/", "osm", "Mapnik", 0, "png"));
            Main.tileServerList.add(new JTileServer("file:" + Main.SavePath + "/height/", "height", JLocale.International.getString("CalcTilesName"), 6, "png"));
            Main.LoadIcons();
            Main.dhvWayPointlist.ImportGPX(Main.SavePath + "/" + "dhvgelaende.gpx");
            Main.airspace.ScanDir(Main.SavePath);
            new JPDFExport().CreateStandardLayouts();
            JSRTM.ReadHeaderFiles();
            Main.frame.add(Main.control.getContentArea());
            Main.control.setTheme("eclipse");
            Main.FlightListDockable = JFlightlist.createDockable();
            Main.FlightListDockable.setLocation(CLocation.base().normalNorth(0.5).west(0.6));
            Main.control.addDockable(Main.FlightListDockable);
            Main.FlightEditorDockable = new JFlightEditor();
            Main.FlightEditorDockable.setLocation(CLocation.base().normalNorth(0.5).east(0.4));
            Main.control.addDockable(Main.FlightEditorDockable);
            Main.multidockablefactory = new JSettingsfile();
            Main.control.addMultipleDockableFactory("jview", Main.multidockablefactory);
            // Adds four views stacked below the flight list and editor; views() later compares
            // their view modes with this starting set.
            Main.AddView(3, CLocation.base().normalSouth(0.5).east(0.6).stack(), false);
            Main.AddView(1, CLocation.base().normalSouth(0.5).west(0.4).stack(), false);
            Main.AddView(5, CLocation.base().normalSouth(0.5).west(0.4).stack(0), false);
            Main.AddView(2, CLocation.base().normalSouth(0.5).east(0.6).stack(0), false);
            for (int i = 1; i < Main.control.getCDockableCount(); i++) {
                Main.control.getCDockable(i).setVisible(true);
            }
            Main.FlightListDockable.setVisible(true);
            Main.frame.setSize(1000, 700);
            OSXIntegration.init();
            Main.frame.setVisible(true);
        });
        FlightbookTest.answerDialogs();
    }

    interface Job {
        void run() throws Exception;
    }

    /**
     * A lambda given to invokeAndWait can't throw checked exceptions, so the job's exception is
     * kept in a one-element array and rethrown here; invokeAndWait itself reports unchecked ones
     * as InvocationTargetException.
     */
    static void edt(Job job) throws Exception {
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) throw thrown[0];
    }

    /** a menu item or button of Main with this action command */
    static void menu(String command) throws Exception {
        // The listener compares this string, so callers pass translated text for localized items,
        // as the tests do with getString.
        edt(() -> Main.WindowMenuListener.actionPerformed(new ActionEvent(Main.frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** a settings check box of Main, clicked into the given state */
    static void checkbox(String key, boolean state) throws Exception {
        edt(() -> {
            // The item starts in the opposite state, so doClick switches it into the wanted state
            // before the listener sees it; the label is the translated key, since menu commands
            // are matched by their text.
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(JLocale.International.getString(key), !state);
            item.addActionListener(Main.WindowMenuListener);
            item.doClick();
        });
    }

    /** viewmodes of the views */
    static List<String> views() throws Exception {
        List<String> views = new ArrayList<String>();
        edt(() -> {
            for (int i = 0; i < Main.control.getCDockableCount(); i++) {
                if (Main.control.getCDockable(i) instanceof JView) {
                    views.add("" + ((JView) Main.control.getCDockable(i)).viewmode);
                }
            }
            // Sorting makes the list comparable whatever order the dockables have after a layout
            // is restored.
            views.sort(null);
        });
        return views;
    }

    @Test
    public void languageChoiceTakesEffectAtNextStart() throws Exception {
        String english = JLocale.International.getString("Settings");
        // Choosing a language replaces the marker file; the bundle already loaded stays as it is.
        menu("Deutsch");
        assertTrue(new File(Main.SavePath, "language_de").exists());
        assertFalse(new File(Main.SavePath, "language_en").exists());
        assertEquals(english, JLocale.International.getString("Settings"));   //this run keeps its language
        JLocale.Set(Main.SavePath);                                            //next start
        assertEquals("de", JLocale.International.getLocale().getLanguage());
        menu("Spanish");
        menu("Dutch");
        // Choosing Dutch right after Spanish removes language_es, so only the last choice is kept.
        assertFalse(new File(Main.SavePath, "language_es").exists());
        JLocale.Set(Main.SavePath);
        assertEquals("nl", JLocale.International.getLocale().getLanguage());
        menu(JLocale.International.getString("Auto"));
        // Auto removes every marker file.
        assertEquals(0, new File(Main.SavePath).list((d, name) -> name.startsWith("language_")).length);
        // English again, so later tests sharing Main's static state find English texts.
        menu("English");
        JLocale.Set(Main.SavePath);
        assertEquals(english, JLocale.International.getString("Settings"));
    }

    @Test
    public void settingsAreKeptInTsettings() throws Exception {
        // Each box is set to the opposite of the value forced in memory below, so a restore that
        // did nothing would fail every assertion.
        checkbox("BackupSetting", true);
        checkbox("DebugLogSetting", true);
        checkbox("CacheTileServer", true);
        checkbox("UpdateCheck", false);
        assertEquals(Level.DEBUG, JLogger.log.getLevel());
        edt(() -> JFlightlist.SaveTableLayout());     //at exit

        Main.backup_setting = false;
        Main.debuglog_setting = false;
        Main.cachetiles_setting = false;
        Main.checkfornewversion_setting = true;
        // Applies debuglog_setting = false, so the DEBUG level seen afterwards can only come from
        // the restore.
        Main.SetDebugLogSettings();
        edt(() -> JFlightlist.RestoreTableLayout());  //at start
        assertTrue(Main.backup_setting);
        assertTrue(Main.debuglog_setting);
        assertEquals(Level.DEBUG, JLogger.log.getLevel());
        assertTrue(Main.cachetiles_setting);
        assertFalse(Main.checkfornewversion_setting);

        checkbox("DebugLogSetting", false);
        // Turning the debug log off puts the logger back to INFO.
        assertEquals(Level.INFO, JLogger.log.getLevel());
    }

    @Test
    public void windowLayoutsAndOLCMultipliersAreSavedAndRestored() throws Exception {
        List<String> start = views();

        // quick slots 1-4
        menu("savelayout2");
        // Slot 2 is written to layout2.xml; restoring it after a view has been added must bring
        // back the starting set of views.
        assertTrue(new File(Main.SavePath, "layout2.xml").exists());
        menu(JLocale.International.getString("AddView"));
        assertEquals(start.size() + 1, views().size());
        menu("layout2");
        assertEquals(start, views());

        // layout file, ".xml" is added
        FlightbookTest.nextFile = new File(Main.SavePath, "mylayout");
        menu("SaveLayoutinFile");
        assertTrue(new File(Main.SavePath, "mylayout.xml").exists());
        menu(JLocale.International.getString("AddView"));
        menu("RestoreLayoutFromFile");
        assertEquals(start, views());

        // OLC multipliers set in their dialog, kept in settings.xml at exit and read at the next start
        double[] multipliers = {1.2, 1.4, 1.6};
        // With answering off, the multiplier dialog stays open, so it can be found with
        // showingPane and filled in.
        FlightbookTest.answering = false;
        // invokeLater instead of edt: the dialog is modal and would block invokeAndWait until it
        // closes.
        SwingUtilities.invokeLater(() -> Main.WindowMenuListener.actionPerformed(new ActionEvent(Main.frame, ActionEvent.ACTION_PERFORMED, JLocale.International.getString("OLCMultiplier"))));
        JOptionPane pane = FlightbookTest.showingPane();
        List<Component> parts = new ArrayList<Component>();
        all(pane, parts);
        // The first three text fields in component order take the three multipliers.
        parts.removeIf(c -> !(c instanceof JTextField));
        edt(() -> {
            for (int i = 0; i < 3; i++) ((JTextField) parts.get(i)).setText("" + multipliers[i]);
            pane.setValue(JOptionPane.OK_OPTION);
        });
        FlightbookTest.answering = true;       //the notice that the multipliers changed
        // Waits up to 100 × 50 ms = 5 s for the listener to store the last value, because the
        // dialog is closed on the event thread.
        for (int wait = 0; wait < 100 && Main.olc_multiplier[2] != 1.6; wait++) Thread.sleep(50);
        assertArrayEquals(multipliers, Main.olc_multiplier, 0.0);
        String settings = Main.SavePath + "/settings.xml";
        edt(() -> Main.SaveWindowLayoutSettings(settings));
        // Other values in memory prove that the load reads the multipliers from the file; the
        // views must also come through the save and load unchanged.
        Main.olc_multiplier = new double[]{1.5, 1.75, 2.0};
        edt(() -> Main.LoadWindowLayoutSettings(settings));
        assertArrayEquals(multipliers, Main.olc_multiplier, 0.0);
        assertEquals(start, views());
    }

    @Test
    public void aboutDialogShowsRevisionAndSupporters() throws Exception {
        SwingUtilities.invokeLater(() -> Main.WindowMenuListener.actionPerformed(new ActionEvent(Main.frame, ActionEvent.ACTION_PERFORMED, JLocale.International.getString("About"))));
        JAboutDialog about = null;
        // Looks through Window.getWindows for up to 5 s until the About dialog is showing.
        for (int wait = 0; wait < 100 && about == null; wait++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JAboutDialog && w.isShowing()) about = (JAboutDialog) w;
            }
        }
        List<Component> parts = new ArrayList<Component>();
        all(about.getContentPane(), parts);
        String text = "";
        JButton ok = null;
        for (Component c : parts) {
            // The text of labels and text areas is joined, so the checks don't depend on which
            // component holds which line.
            if (c instanceof JLabel) text += ((JLabel) c).getText();
            if (c instanceof JTextArea) text += ((JTextArea) c).getText();
            // The last button found in the tree is taken as the one that closes the dialog.
            if (c instanceof JButton) ok = (JButton) c;
        }
        assertTrue(text, text.contains("ZenveFen " + Main.version + " R" + JCommon.getRevision()));
        assertTrue(text, text.contains(Main.supporter[27]));
        JButton button = ok;
        edt(() -> button.doClick());
        assertFalse(about.isShowing());
    }

    /**
     * Depth-first: each component is added before its children.
     */
    static void all(Container c, List<Component> parts) {
        for (Component child : c.getComponents()) {
            parts.add(child);
            if (child instanceof Container) all((Container) child, parts);
        }
    }

    /** IGC file of a flight on 17.7.2014 at 47.5 N: 1 min on the ground, 10 min climb east from 1000 to 1500 m, 10 min glide to 900 m, landed */
    static File writeIGC() throws Exception {
        // The header records set the flight date, the pilot and the glider type that the editor
        // shows later.
        StringBuilder igc = new StringBuilder("AXXX001\r\nHFDTE170714\r\nHFPLTPILOTINCHARGE:Hans Kern\r\nHFGTYGLIDERTYPE:Test 3\r\n");
        // 134 B records 10 s apart: up to k = 6 the fix stays at 1000 m; k = 7-66 climb 500 m over
        // 60 fixes to 1500 m; then the height falls 10 m a fix and reaches 900 m at k = 126, where
        // the movement stops too. That gives (126 - 6) × 10 s = 20 min of movement.
        for (int k = 0; k <= 133; k++) {
            int moved = Math.min(Math.max(k - 6, 0), 120);
            int height = k <= 6 ? 1000 : k <= 66 ? 1000 + (k - 6) * 500 / 60 : Math.max(900, 1500 - (k - 66) * 10);
            // t starts at 36000 s, which is 10:00:00, and is written as HHMMSS.
            int t = 36000 + 10 * k;
            // Each moving fix adds 0.00133 degrees, 120 steps add 0.1596, so the track ends near
            // 11.16 E.
            double lon = 11.0 + moved * 0.00133;
            // Longitude is written as degrees and thousandths of a minute: 11.1596 gives 011 and
            // round(0.1596 · 60000) = 9576, written 09576; both altitude fields carry the height.
            igc.append(String.format("B%02d%02d%02d4730000N%03d%05dEA%05d%05d\r\n", t / 3600, t / 60 % 60, t % 60,
                    (int) lon, Math.round((lon - (int) lon) * 60000), height, height));
        }
        File f = new File(Main.SavePath, "editor.igc");
        Files.write(f.toPath(), igc.toString().getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    @Test
    public void flightEditorFieldsAndButtonsAndPdfExport() throws Exception {
        FlightbookTest.nextFile = new File(Main.SavePath, "editor.zip");
        menu(JLocale.International.getString("NewFlightbook"));
        FlightbookTest.nextFile = writeIGC();
        menu(JLocale.International.getString("ImportIGC"));
        // The import runs in the background: waits up to 10 s for a selected flight, then an empty
        // edt job lets the event thread finish its queued work.
        for (int wait = 0; wait < 200 && JFlightlist.flightlist.GetSelected() == null; wait++) Thread.sleep(50);
        edt(() -> { });
        JFlight flight = JFlightlist.flightlist.GetSelected();
        JFlightEditorPanel editor = ((JFlightEditor) Main.FlightEditorDockable).panel;
        assertEquals("Hans Kern", flight.pilot.Get());
        assertEquals("00:20:00", flight.duration.Get().toString());

        // a field takes its value with Enter, its reset button brings back the value of the IGC file;
        // a number field left empty or with letters keeps its value
        edt(() -> {
            editor.jComboBox_pilot.getEditor().setItem("Eva Probe");
            editor.jTextField_duration.setText("00:15:00");
            editor.jTextField_flightnumber.setText("x");
            editor.jTextField_maxheight.setText("");
            editor.jTextField_minvario.setText("x");
            // A single Enter on the duration field; the checks below show that every edited field
            // is taken over at once.
            editor.keyReleased(new KeyEvent(editor.jTextField_duration, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("Eva Probe", flight.pilot.Get());
        assertEquals("00:15:00", flight.duration.Get().toString());
        // The invalid number fields keep their values: flight number 1, maximum height 1500 from
        // the climb, and -10 for the minimum vario.
        assertEquals("1 1500 -10", flight.flightnumber + " " + flight.maxHeight.Get() + " " + flight.minvario.Get());
        assertTrue(editor.jButton_duration.isVisible());
        button(editor, "pilot");
        button(editor, "duration");
        assertEquals("Hans Kern", flight.pilot.Get());
        assertEquals("00:20:00", flight.duration.Get().toString());

        // tag buttons switch a tag on and off
        button(editor, "TAG:thermals");
        assertTrue(flight.taglist.contains("thermals"));
        // The fourth tag button is the one for thermals.
        assertTrue(editor.jButton_Tags[3].isSelected());
        button(editor, "TAG:thermals");
        assertFalse(flight.taglist.contains("thermals"));

        // start type, and launch and landing site from the DHV site database
        edt(() -> editor.jComboBox_starttype.setSelectedIndex(2));
        assertEquals(2, flight.starttype);
        // The asserted results come from the "SP, Nord" entry next to the start, and from the
        // entry at 11.16 E, where the track ends.
        Main.dhvWayPointlist.wplist.add(site(47.5, 11.0, "Landewiese", "Testberg LP"));
        Main.dhvWayPointlist.wplist.add(site(47.5, 11.001, "Startplatz", "Testberg SP, Nord"));
        Main.dhvWayPointlist.wplist.add(site(47.5, 11.16, "Wiese", "Testberg LP"));
        button(editor, "site");
        assertEquals("Testberg", flight.site.Get());
        assertEquals("Nord", flight.startplatz);
        assertEquals("Wiese", flight.landingsite);

        // UTC from the position and date: Annecy keeps Central European Summer Time (a selected flight without
        // track is left out), OLC of the editor
        flight.logpointlist.get(0).lattitude = 45.80;
        flight.logpointlist.get(0).longitude = 6.23;
        // Adds a flight without a track; select(0, 1) then selects it together with the imported
        // one.
        edt(() -> JFlightlist.AddEmptyFlight());
        FlightbookTest.select(0, 1);
        button(editor, "utcorr");
        assertEquals("02:00:00", flight.UTCCorrection.Get().toString());
        FlightbookTest.select(0);
        // Clearing olc proves that the button computes a new result.
        flight.olc = null;
        button(editor, "olc");
        assertTrue(flight.olc.FlightPoints[flight.olc.category] > 0);

        // PDF export of the flight with the layout chosen in the layout dialog (its first one)
        FlightbookTest.nextFile = new File(Main.SavePath, "flight");
        menu(JLocale.International.getString("ExportPDF"));
        // ".pdf" is added to the chosen name; more than 1000 bytes shows that real content was
        // written.
        assertTrue(new File(Main.SavePath, "flight.pdf").length() > 1000);
    }

    @Test
    public void openAirAndSiteDatabaseImportFromTheMenu() throws Exception {
        FlightbookTest.nextFile = File.createTempFile("alps", ".openair.txt");
        Files.write(FlightbookTest.nextFile.toPath(), ImportTest.OPENAIR.getBytes(StandardCharsets.UTF_8));
        menu(JLocale.International.getString("ImportOpenAir"));
        // The imported file is copied into the save directory, and the two airspaces of OPENAIR
        // are loaded.
        assertTrue(new File(Main.SavePath, FlightbookTest.nextFile.getName()).isFile());      //read again at each start
        assertEquals(2, Main.airspace.list.size());

        FlightbookTest.nextFile = File.createTempFile("sites", ".gpx");
        Files.write(FlightbookTest.nextFile.toPath(), ("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\" creator=\"test\">"
                + "<wpt lat=\"46.0\" lon=\"8.0\"><name>Fern</name><desc>Fernberg SP, West</desc></wpt></gpx>").getBytes(StandardCharsets.UTF_8));
        menu(JLocale.International.getString("ImportGelaendedatenbank"));
        // The imported GPX is stored as dhvgelaende.gpx, and the list must hold only its one site.
        assertTrue(new File(Main.SavePath, "dhvgelaende.gpx").isFile());
        assertEquals(1, Main.dhvWayPointlist.wplist.size());
        assertEquals("Fernberg SP, West", Main.dhvWayPointlist.wplist.get(0).description);
    }

    static JWayPoint site(double lat, double lon, String name, String description) {
        JWayPoint p = new JWayPoint();
        p.latitude = lat;
        p.longitude = lon;
        p.name = name;
        p.description = description;
        return p;
    }

    /**
     * Editor commands such as "pilot", "olc" or "TAG:thermals" go straight to the panel's
     * actionPerformed on the event thread.
     */
    static void button(JFlightEditorPanel editor, String command) throws Exception {
        edt(() -> editor.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, command)));
    }
}
