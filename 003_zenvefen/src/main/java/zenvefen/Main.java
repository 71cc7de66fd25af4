/*
 * Starts the flight-book desktop application and holds the static state that its windows share.
 * main runs once, in a fixed order. It sets SavePath, opens logging, stops if the clock's year is
 * past a limit, then sets look and feel and locale and registers the tile servers. Next it loads
 * waypoints, airspace and SRTM headers, builds menus whose items all report to one shared
 * listener, and registers the flight list, editor and eight hidden views with the docking control.
 * The saved layout is restored on the event thread. The static helpers let other classes redraw
 * views by kind, mirror setting flags into menu checkboxes, save or load layouts and shut down.
 */
package zenvefen;

import zenvefen.airspace.JAirspaceArray;
import zenvefen.pdf.JPDFExport;
import zenvefen.srtm.JSRTM;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CLocation;
import bibliothek.gui.dock.common.SingleCDockable;
import bibliothek.gui.dock.common.layout.FullLockConflictResolver;
import bibliothek.gui.dock.facile.menu.RootMenuPiece;
import bibliothek.gui.dock.util.DockUtilities;

import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.fs.archive.zip.ZipDriver;
import de.schlichtherle.truezip.socket.sl.IOPoolLocator;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import net.iharder.dnd.FileDrop;

import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;

/**
 * @startuml
 * class Main{
 * +endZenveFen()
 * }
 * object JFlightDataContainer
 * object JLocale
 * Main ..> JFlightDataContainer
 * Main ..> JLocale
 * @enduml
 */

public class Main {
    /**
     * Empty here; it is still placed in the frame title and in the startup log line, so those show
     * nothing where a version would go.
     */
    static String version = "";
    static double flightbook_fileformatversion = 1.4;
    /**
     * The array reference is final, but its elements can still be reassigned.
     */
    static final String[] supporter = new String[]{"Karl Beispiel",
            "Lena Muster",
            "Otto Platzhalter",
            "Greta Probe",
            "Ida Vorlage",
            "Emil Fiktiv",
            "Nora Schablone",
            "Paul Exempel",
            "Rita Entwurf",
            "Max Erfunden",
            "Tom Namenlos",
            "Ute Gedacht",
            "Sam Beleg",
            "Ben Attrappe",
            "Eva Modell",
            "Jan Testmann",
            "Lisa Anonym",
            "Kai Ersatz",
            "Rolf Vertreter",
            "Vera Skizze",
            "Ole Kopie",
            "Kai Ersatz",
            "Nils Abbild",
            "Mia Rohling",
            "Udo Schema",
            "Pia Leerstelle",
            "Finn Dummy",
            "Zoe Entwurfmann"};
    /**
     * Relative name, not a full path; callers must resolve it against a base directory themselves.
     */
    public static String srtm_directory = "srtm";   //directory name of the srtm tiles
    /**
     * Null until main sets it from JCommon.DetermineTmpDirectory.
     */
    static String tmp_directory;  //java temp directory
    /**
     * Second log appender, feeding an on-screen log area; it is created in main after the file
     * appender and stays null before that.
     */
    static JCustomLogAreaAppender logarea = null;
    /**
     * Static fields initialize in textual order, so frame must stay declared above control, which
     * binds to it; swapping them would hand CControl a null frame.
     */
    static final JFrame frame = new JFrame("ZenveFen");
    /**
     * Every dockable (flight list, editor, views) is registered here, and the loops in Redraw,
     * SetMapRepositioning and main walk it by index in registration order.
     */
    public final static CControl control = new CControl(frame);
    /**
     * Assigned in main just before the first AddView; AddView called earlier would pass null into
     * the JView constructor.
     */
    public static JSettingsfile multidockablefactory;
    static SingleCDockable FlightEditorDockable, FlightListDockable;
    static File current_directory;
    static JAirspaceArray airspace = new JAirspaceArray();
    static JCustomChartMouseListener MouseListener = new JCustomChartMouseListener();
    /**
     * One listener instance serves every menu item and quick button; items with no explicit action
     * command report their label text, which is localized.
     */
    static JMainMenuListener WindowMenuListener = new JMainMenuListener();
    static JFlightDate refdatum = new JFlightDate(2011, 1, 1);  //Referenzdatum
    /**
     * Null until main's first statement sets it; the log file, settings.xml, GPX, language markers
     * and height tiles are all built as SavePath + "/" + name.
     */
    public static String SavePath = null;  //path to the config files
    /**
     * Takeoff-site waypoints, filled in main from a GPX file in SavePath.
     */
    static JWaypointList dhvWayPointlist = new JWaypointList();  //liste der Startplätze gelesen vom DHV, From DHV Geländedatenbank
    static JWaypointList dhvThermalPointlist = new JWaypointList();  //liste der indizierten Thermiken gelesen vom DHV
    /**
     * Filled in main in a fixed order; the last entry reads locally stored height tiles through a
     * file: URL.
     */
    public static List<JTileServer> tileServerList = new ArrayList<JTileServer>();  //available tile servers
    static MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
    static String StringForMultipleValues = "<>";
    public static double[] olc_multiplier = {1.5, 1.75, 2.0};
    /**
     * Each mp_ checkbox below mirrors the boolean that follows it; the boolean is the value that
     * counts, and the item stays null until main builds the Settings menu.
     */
    static JCheckBoxMenuItem mp_backupsetting = null;
    static boolean backup_setting = false;
    static JCheckBoxMenuItem mp_debuglogsetting = null;
    static boolean debuglog_setting = false;
    static JCheckBoxMenuItem mp_checkfornewversion_setting = null;
    static boolean checkfornewversion_setting = true;
    static JCheckBoxMenuItem mp_cachetiles = null;
    public static boolean cachetiles_setting = false;       //cache tiles
    static int MAXVIEWFLIGHT = 10;                           //max number of flights in a view
    public static JCustomFileChooser filechooser = null;    //Standard filechooser
    /**
     * Parallel to taglist_filenames and tagicons: the same index means the same tag in all three,
     * so they must be edited together.
     */
    public static String[] taglist = new String[]{  //Liste der zulässigen Tags für Bilder etc.
            "hike", "backward", "forward", "thermals", "soaring", "tandem", "acro", "training", "competition", "overland", "toplanding", "offfield", "rescue", "flexiblewing", "rigidwing", "good", "average", "bad"};
    public static String[] taglist_filenames = new String[]{ //Liste der Bild Dateinamen für die obige taglist Liste, gleiche Reihenfolge!
            "/resource/hike.gif", "/resource/backward.gif", "/resource/forward.gif", "/resource/thermal.gif", "/resource/soaring.gif", "/resource/tandem.gif", "/resource/acro.gif", "/resource/training.gif", "/resource/competition.gif", "/resource/overland.gif", "/resource/toplanding.gif", "/resource/off-field.gif", "/resource/rescue.gif", "/resource/flexiblewing.gif", "/resource/rigidwing.gif", "/resource/good.gif", "/resource/average.gif", "/resource/bad.gif"};
    /**
     * Built at class load with each of the 18 indices written out, so a new tag also needs a new
     * entry here or its icon index will be out of range.
     */
    public static ImageIcon[] tagicons = new ImageIcon[]{
            JCommon.GetImageIcon(taglist_filenames[0]), JCommon.GetImageIcon(taglist_filenames[1]), JCommon.GetImageIcon(taglist_filenames[2]), JCommon.GetImageIcon(taglist_filenames[3]), JCommon.GetImageIcon(taglist_filenames[4]), JCommon.GetImageIcon(taglist_filenames[5]), JCommon.GetImageIcon(taglist_filenames[6]), JCommon.GetImageIcon(taglist_filenames[7]), JCommon.GetImageIcon(taglist_filenames[8]), JCommon.GetImageIcon(taglist_filenames[9]), JCommon.GetImageIcon(taglist_filenames[10]), JCommon.GetImageIcon(taglist_filenames[11]), JCommon.GetImageIcon(taglist_filenames[12]), JCommon.GetImageIcon(taglist_filenames[13]), JCommon.GetImageIcon(taglist_filenames[14]), JCommon.GetImageIcon(taglist_filenames[15]), JCommon.GetImageIcon(taglist_filenames[16]), JCommon.GetImageIcon(taglist_filenames[17])};
    public static ImageIcon icon_wait = JCommon.GetImageIcon("/resource/wait.gif");
    /**
     * Eight slots, all null until LoadIcons fills them.
     */
    public static ImageIcon[] icon_start = new ImageIcon[8];    //Alle Startarten mit Bild und String

    /** Activate Debug log
     */
    public static void SetDebugLogSettings() {
        // The message is logged before the level changes, so it is written at INFO in both cases;
        // this also narrows the ALL level that main sets at startup.
        JLogger.log.info("Set Debug log: " + debuglog_setting);
        // true selects DEBUG and false selects INFO, so turning the flag off also hides debug
        // lines that were shown before.
        if (debuglog_setting) {
            JLogger.log.setLevel(Level.DEBUG);
        } else {
            JLogger.log.setLevel(Level.INFO);
        }
        // The checkbox exists only after main has built the Settings menu; an earlier call changes
        // the logger level only.
        if (mp_debuglogsetting != null) {
            mp_debuglogsetting.setState(debuglog_setting);
        }
    }   //End function


    /**
     * Only logs the flag and updates the checkbox; the check itself runs once, in the startup
     * Runnable, when the flag is true.
     */
    public static void SetCheckForNewVersionSettings() {
        JLogger.log.info("Set CheckForNewVersion: " + checkfornewversion_setting);
        if (mp_checkfornewversion_setting != null) {
            mp_checkfornewversion_setting.setState(checkfornewversion_setting);
        }
    }   //End function


    /** Show the backup setting in the menu
     */
    public static void SetBackupSettings() {
        JLogger.log.info("Set Backup: " + backup_setting);
        // Without the null check, a call made before the menu is built would throw
        // NullPointerException.
        if (mp_backupsetting != null) {
            mp_backupsetting.setState(backup_setting);
        }
    }   //End function


    /** Show the tile cache setting in the menu
     */
    public static void SetCacheTilesSettings() {
        JLogger.log.info("Set tile cache: " + cachetiles_setting);
        if (mp_cachetiles != null) {
            mp_cachetiles.setState(cachetiles_setting);
        }
    }   //End function


    /** Set Title of a Window
     * @param  name
     */
    public static void SetFlightbookNameInFrameTitle(String name) {
        // Concatenating a null would put the literal text null into the title. For example, name
        // "Book" gives "ZenveFen " + version + " R" + revision + "   Book".
        if (name == null) name = "";
        frame.setTitle("ZenveFen " + version + " R" + JCommon.getRevision() + "   " + name);
    }   //End function


    /** Load icons from resources directory
     */
    public static void LoadIcons() {
        // Must run before anything reads icon_start; main calls it before any window is built.
        // Each entry pairs an image resource with a fixed label.
        icon_start[0] = JCommon.GetImageIconWithText("/resource/unknown.gif", "Unknown");
        icon_start[1] = JCommon.GetImageIconWithText("/resource/mountain.gif", "MountainStart");
        icon_start[2] = JCommon.GetImageIconWithText("/resource/winch.gif", "Winch");
        icon_start[3] = JCommon.GetImageIconWithText("/resource/ultralight.gif", "Ultralight");
        icon_start[4] = JCommon.GetImageIconWithText("/resource/other.gif", "Other");
        icon_start[5] = JCommon.GetImageIconWithText("/resource/powered.gif", "Powered");
        icon_start[6] = JCommon.GetImageIconWithText("/resource/estart.gif", "Estart");
        icon_start[7] = JCommon.GetImageIconWithText("/resource/gh.gif", "Groundhandling");
    }   //End function


    /** mark all views for repositioning of the map viewport
     */
    public static void SetMapRepositioning() {
        // Index 0 is skipped; in main the flight list is the first dockable added to control. Only
        // the flag is set, no redraw happens, and the exact-class match leaves JView subclasses
        // out.
        for (int i = 1; i < control.getCDockableCount(); i++) {
            if (control.getCDockable(i).getClass().equals(JView.class)) {
                ((JView) control.getCDockable(i)).map_reposition_viewport = true;
            }
        }
    }   //End function


    /** Draw views
     * @param  photo
     * @param  map
     * @param  charts
     * @param  editor
     * @param  flightlist
     */
    public static void Redraw(Boolean photo, Boolean map, Boolean charts, Boolean editor, Boolean flightlist) {
        // The Boolean arguments are unboxed and calling toString on them here throws
        // NullPointerException if any is null. Viewmode 1 follows photo, 5 follows map, and 2, 3,
        // 4, 6, 7 and 8 all follow charts. Any other mode is never redrawn. For example,
        // Redraw(true, true, false, false, true) redraws modes 1 and 5 plus the flight list.
        JLogger.log.debug("Main.Redraw Photo:" + photo.toString() + " Map:" + map.toString() + " Charts:" + charts.toString() + " Edito:" + editor.toString() + " List:" + flightlist.toString());
        for (int i = 1; i < control.getCDockableCount(); i++) {
            // getClass().equals matches JView exactly, not subclasses.
            if (control.getCDockable(i).getClass().equals(JView.class)) {
                switch (((JView) control.getCDockable(i)).viewmode) {
                    case 1:
                        if (photo) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                    case 5:
                        if (map) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                    case 2:
                        if (charts) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                    case 3:
                        if (charts) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                    case 4:
                        if (charts) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                    case 6:
                        if (charts) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                    case 7:
                        if (charts) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                    case 8:
                        if (charts) {
                            ((JView) control.getCDockable(i)).ReDraw();
                        }
                        break;
                }
            }
            // Tested separately from the JView check, so the editor dockable is reached in the
            // same pass.
            if (control.getCDockable(i).getClass().equals(JFlightEditor.class)) {
                if (editor) {
                    ((JFlightEditor) control.getCDockable(i)).ReDraw();
                }
            }
        }
        if (flightlist) {
            // The flight list table may not exist yet, for example early in startup; redraw is
            // skipped then.
            if (JFlightlist.flightTabelle != null) {
                JFlightlist.Redraw();
            }
        }
    }   //End function


    /** save settings for arrangement of dockable projects
     * @param  filename
     */
    public static void SaveWindowLayoutSettings(String filename) {
        // TFile goes through the TrueZIP archive detector that main sets for "zip", so a path
        // inside a .zip archive is written through the archive driver.
        TFile datei = new TFile(filename);
        try {
            JLogger.log.info("Save layout settings: " + filename);
            // Writes the arrangement of every registered dockable; an IOException is only logged,
            // so the caller still continues, and endZenveFen still exits.
            Main.control.writeXML(datei);
        } catch (IOException ex) {
            JLogger.log.error("### Exception in SaveSettings: " + ex);
        }
    }   //End function


    /** load settings for arrangement of dockable projects
     * @param  filename
     */
    public static void LoadWindowLayoutSettings(String filename) {
        TFile datei = new TFile(filename);
        try {
            JLogger.log.info("Load layout settings: " + filename);
            // Rearranges all dockables, including the views that main added hidden; the "jview"
            // factory must be registered first so that saved views can be recreated.
            Main.control.readXML(datei);
        } catch (IOException ex) {
            // Reached for example on first start, when settings.xml does not exist yet; the views
            // are then redrawn in the arrangement main gave them, leaving the flight list out.
            JLogger.log.error("### File: " + filename + " not found: " + ex);
            Redraw(true, true, true, true, false);
        }
    }   //End function


    /** Add a view with the given view mode
     * @param  viewmode
     * @param  location
     * @param  visible
     */
    public static void AddView(int viewmode, CLocation location, boolean visible) {
        // The factory from multidockablefactory is passed in, so main must assign it first;
        // viewmode is set before registration so Redraw sorts the view correctly from the start.
        JView jView = new JView(multidockablefactory);
        jView.viewmode = viewmode;
        control.addDockable(jView);
        jView.setLocation(location);
        // With visible false the view is registered but hidden; main later shows it in its startup
        // Runnable.
        if (visible) jView.setVisible(true);
    }   //End function


    /**
     * Order matters: flight data is saved only when there are unsaved changes, then the table and
     * window layouts are written, and System.exit comes last, since nothing after it runs.
     */
    public static void endZenveFen() {
        if (JFlightDataContainer.UnsavedChanges()) {
            JFlightDataContainer.SaveXML();
        }
        JFlightlist.SaveTableLayout();
        // Same file that the startup Runnable loads, so the next start reopens this arrangement.
        SaveWindowLayoutSettings(SavePath + "/" + "settings.xml");
        JLogger.log.info("Shutdown");
        System.exit(0);
    }

    /**
     * @param args
     */
    public static void main(String[] args) {

        // Must come first, because the log file path below and every later data path are built
        // from SavePath.
        SavePath = JCommon.DetermineSavePath();

        //***** Log ****
        JLogger.log.setLevel(Level.ALL);
        // The log file sits in SavePath, so it can only be opened after SavePath is set.
        String loggerdatei = SavePath + "/" + "logfile.txt";
        try {
            // Append is false, so each start truncates the previous log; the layout writes time,
            // level, message and any throwable, separated by tabs.
            JLogger.log.addAppender(new FileAppender(new EnhancedPatternLayout("%d{HH:mm:ss}\t%p\t%m\t%throwable\t%n"), loggerdatei, false));
        } catch (IOException ex) {
            System.err.println("### Cannot activate logger " + ex);
            // Startup ends with status -1 when the log file cannot be opened, before any window
            // exists.
            System.exit(-1);
        }
        // Same layout as the file appender, so the on-screen area and the file show identical
        // lines.
        logarea = new JCustomLogAreaAppender(new EnhancedPatternLayout("%d{HH:mm:ss}\t%p\t%m\t%throwable\t%n"));
        JLogger.log.addAppender(logarea);
        // The splash screen receives a status line before each slow step below.
        JSplashScreen splash = new JSplashScreen(" R" + JCommon.getRevision());
        splash.StatusText("Start ...");
        JLogger.log.info("Start ZenveFen " + version + " R" + JCommon.getRevision());
        JLogger.log.info("-----------------------------------------");
        JLogger.log.info("Java = " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ") in " + System.getProperty("java.home"));
        JLogger.log.info("Java Class Path = " + System.getProperty("java.class.path"));
        JLogger.log.info("Operation System = (" + System.getProperty("os.arch") + ") " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
        JLogger.log.info("Default Timezone " + TimeZone.getDefault().toString());
        JLogger.log.info("Default Encoding = " + System.getProperty("file.encoding"));
        JLogger.log.info("Start Directory = " + JCommon.getApplicationPath());
        JLogger.log.info("Save Directory = " + SavePath);
        tmp_directory = JCommon.DetermineTmpDirectory();
        JLogger.log.info("Java Temp Directory = " + tmp_directory);
        JLogger.log.info("Heap Max " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + " MB");
        // Set before any network use in this method; the JVM reads this property when its
        // networking first initializes.
        System.setProperty("java.net.preferIPv4Stack", "true");
        JLogger.log.info("Set Java IPv4");

        //check date: this version refuses to run after 2014
        Calendar cal = Calendar.getInstance();
        JLogger.log.info("Date: " + cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DATE));
        // Compares the system clock's year against a fixed limit and ends the program with status
        // 0 after a message, so nothing later in main runs.
        if (cal.get(Calendar.YEAR) > 2014) {
            JOptionPane.showMessageDialog(null, "This version of Zenvefen is too old to run. Please update!", "Sorry", JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }


        //***** LookandFeel ****
        TConfig.get().setArchiveDetector(new TArchiveDetector("zip", new ZipDriver(IOPoolLocator.SINGLETON)));
        try {
            // On failure the exception is only logged and Swing keeps its default look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.put("Slider.paintValue", false);
        } catch (Exception ex) {
            JLogger.log.error("### Exception in SetLookandFeel: " + ex);
        }

        // Created after the look and feel is set, because Swing components take their UI delegate
        // from the look and feel current at construction.
        filechooser = new JCustomFileChooser();
        splash.StatusText("Set Language ...");
        // Must come before any JLocale.International.getString call; the menus and the height tile
        // server's display name below depend on it.
        JLocale.Set(SavePath);  //Language
        JOptionPane.setDefaultLocale(JLocale.currentLocale);

        DockUtilities.disableCheckLayoutLocked();

        //***** Tile servers ****
        tileServerList.add(new JTileServer("http://toolserver.org/~cmarqu/hill/", "hill", "Shape", 0, "png"));
        // Each server is given a base URL, a short name, a display name, a number and an image
        // file extension.
        tileServerList.add(new JTileServer("http://a.tile.openstreetmap.org/", "osm", "Mapnik", 0, "png"));
        tileServerList.add(new JTileServer("http://tile.xn--pnvkarte-m4a.de/tilegen/", "oepnv", "ÖPNV", 0, "png"));
        tileServerList.add(new JTileServer("http://a.www.toolserver.org/tiles/hikebike/", "hikebike", "HikeBike", 0, "png"));
        tileServerList.add(new JTileServer("http://c.tile.opencyclemap.org/cycle/", "cycle", "Cycle Map", 0, "png"));
        tileServerList.add(new JTileServer("http://virtualearth/", "Bing", "Bing Map", 0, "png"));
        // The display name is localized, which is why this entry is added after JLocale.Set.
        tileServerList.add(new JTileServer("file:" + SavePath + "/" + "height" + "/", "height", JLocale.International.getString("CalcTilesName"), 6, "png"));  //Calculated Map from Height Data


        // Fills icon_start before any window that could show start types is built.
        LoadIcons();
        ImageIcon icon = JCommon.GetImageIcon("/resource/flightmanager.gif");
        frame.setIconImage(icon.getImage());  //Title Picture
        // An empty name shows only the program name, version and revision until a flight book is
        // opened.
        SetFlightbookNameInFrameTitle("");

        // The docking content area becomes the frame's content; all dockables are laid out inside
        // it.
        frame.add(control.getContentArea());

        splash.StatusText("Set Theme ...");
        control.setTheme("eclipse");
        Dimension nosize = new Dimension(0, 0);
        // Zero minimum sizes let the center and its four edge areas shrink completely instead of
        // holding space.
        control.getContentArea().setMinimumAreaSize(nosize);
        control.getContentArea().getNorth().setMinimumSize(nosize);
        control.getContentArea().getSouth().setMinimumSize(nosize);
        control.getContentArea().getWest().setMinimumSize(nosize);
        control.getContentArea().getEast().setMinimumSize(nosize);

        splash.StatusText("Read DHV database ...");
        //***** POI Wayponts ****
        dhvWayPointlist.ImportGPX(SavePath + "/" + "dhvgelaende.gpx");   //Liest GPX Datei

        //***** Airspace ****
        splash.StatusText("Import Airspace ...");
        // Reads airspace data from SavePath into the shared airspace object.
        airspace.ScanDir(SavePath);

        //  ***** PDFExport ****
        JPDFExport pdfexport = new JPDFExport();
        // Sets up the standard PDF export layouts during startup.
        pdfexport.CreateStandardLayouts();
        //********************************

        splash.StatusText("Read SRTM header files ...");
        JSRTM.ReadHeaderFiles();


        splash.StatusText("Create Windows ...");
        /* ************************************ Main Window ************************************** */
        /* =========================== Flight Book Menu ============================ */
        RootMenuPiece FlightbookMenu = new RootMenuPiece(JLocale.International.getString("Flightlist"), false);
        // Mnemonic and accelerator are set separately; the accelerator uses Ctrl with the given
        // key.
        JMenuItem mp_new = new JMenuItem(JLocale.International.getString("NewFlightbook"));
        mp_new.setMnemonic('N');
        mp_new.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));

        JMenuItem mp_read = new JMenuItem(JLocale.International.getString("ReadFlightbook"));
        mp_read.setMnemonic('O');
        mp_read.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));

        JMenuItem mp_save = new JMenuItem(JLocale.International.getString("SaveFlightbook"));
        mp_save.setMnemonic('S');
        mp_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));

        JMenuItem mp_saveas = new JMenuItem(JLocale.International.getString("SaveAsFlightbook"));
        JMenuItem mp_copy = new JMenuItem(JLocale.International.getString("CopyFlightbook"));
        JMenuItem mp_csvexport = new JMenuItem(JLocale.International.getString("CSVExport"));
        JMenuItem mp_exit = new JMenuItem(JLocale.International.getString("Exit"));

        // Every item is given the same WindowMenuListener, which tells them apart by action
        // command.
        mp_new.addActionListener(WindowMenuListener);
        mp_read.addActionListener(WindowMenuListener);
        mp_save.addActionListener(WindowMenuListener);
        mp_saveas.addActionListener(WindowMenuListener);
        mp_copy.addActionListener(WindowMenuListener);
        mp_csvexport.addActionListener(WindowMenuListener);
        mp_exit.addActionListener(WindowMenuListener);

        // Items are grouped in a free menu piece, which is then added to the root piece that
        // supplies the visible menu.
        JCustomFreeMenuPiece mp0 = new JCustomFreeMenuPiece();
        mp0.add(mp_new);
        mp0.add(mp_read);
        mp0.add(mp_save);
        mp0.add(mp_saveas);
        mp0.add(mp_copy);
        mp0.add(mp_csvexport);
        mp0.addSeparator();
        mp0.add(mp_exit);

        FlightbookMenu.add(mp0);
        /********************************/

        JMenuBar menuBar = new JMenuBar();

        /* =========================== Window Menu ============================ */
        RootMenuPiece FensterMenu = new RootMenuPiece(JLocale.International.getString("Window"), false);
        JMenuItem mp_addView = new JMenuItem(JLocale.International.getString("AddView"));
        JMenuItem mp_editorView = new JMenuItem(JLocale.International.getString("AddEditorView"));

        mp_addView.addActionListener(WindowMenuListener);
        mp_editorView.addActionListener(WindowMenuListener);

        JCustomFreeMenuPiece mp1 = new JCustomFreeMenuPiece();
        mp1.add(mp_addView);
        mp1.add(mp_editorView);

        FensterMenu.add(mp1);
        /********************************/

        /* ============================ Flight Menu ============================= */
        RootMenuPiece FlightMenu = new RootMenuPiece(JLocale.International.getString("Flight"), false);
        // Each Flight menu item carries an icon from the resource folder next to its localized
        // label.
        JMenuItem mp_addFlight = new JMenuItem(JLocale.International.getString("NewFlight"), JCommon.GetImageIcon("/resource/new.gif"));
        JMenuItem mp_addFlightIGC = new JMenuItem(JLocale.International.getString("ImportIGC"), JCommon.GetImageIcon("/resource/import.gif"));
        JMenuItem mp_copyFlight = new JMenuItem(JLocale.International.getString("CopyFlight"), JCommon.GetImageIcon("/resource/copy.gif"));
        JMenuItem mp_deleteFlight = new JMenuItem(JLocale.International.getString("DeleteFlight"), JCommon.GetImageIcon("/resource/trash.gif"));
        JMenuItem mp_addPicture = new JMenuItem(JLocale.International.getString("AddPicture"), JCommon.GetImageIcon("/resource/imfoto.gif"));
        JMenuItem mp_addGlobalPicture = new JMenuItem(JLocale.International.getString("AddGlobalPicture"), JCommon.GetImageIcon("/resource/imgfoto.gif"));
        JMenuItem mp_olc = new JMenuItem(JLocale.International.getString("OLC"), JCommon.GetImageIcon("/resource/olc.gif"));
        JMenuItem mp_ExportPDF = new JMenuItem(JLocale.International.getString("ExportPDF"), JCommon.GetImageIcon("/resource/pdf.gif"));
        JMenuItem mp_ExportKML = new JMenuItem(JLocale.International.getString("GoogleEarth"), JCommon.GetImageIcon("/resource/kml.gif"));

        mp_addFlight.addActionListener(WindowMenuListener);
        mp_addFlightIGC.addActionListener(WindowMenuListener);
        mp_deleteFlight.addActionListener(WindowMenuListener);
        mp_addPicture.addActionListener(WindowMenuListener);
        mp_copyFlight.addActionListener(WindowMenuListener);
        mp_addGlobalPicture.addActionListener(WindowMenuListener);
        mp_olc.addActionListener(WindowMenuListener);
        mp_ExportPDF.addActionListener(WindowMenuListener);
        mp_ExportKML.addActionListener(WindowMenuListener);

        JCustomFreeMenuPiece mp2 = new JCustomFreeMenuPiece();
        mp2.add(mp_addFlight);
        mp2.add(mp_addFlightIGC);
        mp2.add(mp_copyFlight);
        mp2.add(mp_addGlobalPicture);
        mp2.add(mp_addPicture);
        mp2.add(mp_olc);
        mp2.add(mp_ExportPDF);
        mp2.add(mp_deleteFlight);
        mp2.addSeparator();
        mp2.add(mp_ExportKML);

        FlightMenu.add(mp2);
        /********************************/

        /* ============================ Setting Menu ============================= */
        RootMenuPiece SettingsMenu = new RootMenuPiece(JLocale.International.getString("Settings"), false);
        JMenu mp_language = new JMenu(JLocale.International.getString("Language"));
        mp_language.setIcon(JCommon.GetImageIcon("/resource/language.gif"));
        JCustomFreeMenuPiece mp4 = new JCustomFreeMenuPiece();
        JRadioButtonMenuItem mp_auto = new JRadioButtonMenuItem(JLocale.International.getString("Auto"), JCommon.GetImageIcon("/resource/db_import.gif"));
        JRadioButtonMenuItem mp_deutsch = new JRadioButtonMenuItem("Deutsch", JCommon.GetImageIcon("/resource/deutsch.gif"));
        JRadioButtonMenuItem mp_english = new JRadioButtonMenuItem("English", JCommon.GetImageIcon("/resource/english.gif"));
        JRadioButtonMenuItem mp_spanish = new JRadioButtonMenuItem("Spanish", JCommon.GetImageIcon("/resource/spain.gif"));
        JRadioButtonMenuItem mp_dutch = new JRadioButtonMenuItem("Dutch", JCommon.GetImageIcon("/resource/dutch.gif"));
        // The group allows only one language item to be selected at a time.
        ButtonGroup group = new ButtonGroup();

        JMenu mp_restorelayout_submenu = new JMenu(JLocale.International.getString("RestoreSettings"));
        JMenuItem mp_restorelayout = new JMenuItem(JLocale.International.getString("File") + " ...");
        // A fixed, language-independent command; without it the listener would receive the
        // localized label text.
        mp_restorelayout.setActionCommand("RestoreLayoutFromFile");
        JMenuItem mp_restorelayout1 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 1)", JCommon.GetImageIcon("/resource/layout1.gif"));
        JMenuItem mp_restorelayout2 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 2)", JCommon.GetImageIcon("/resource/layout2.gif"));
        JMenuItem mp_restorelayout3 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 3)", JCommon.GetImageIcon("/resource/layout3.gif"));
        JMenuItem mp_restorelayout4 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 4)", JCommon.GetImageIcon("/resource/layout4.gif"));
        // layout1 to layout4 are the same commands that the quick buttons send, so a menu item and
        // its button trigger the same restore.
        mp_restorelayout1.setActionCommand("layout1");
        mp_restorelayout2.setActionCommand("layout2");
        mp_restorelayout3.setActionCommand("layout3");
        mp_restorelayout4.setActionCommand("layout4");
        mp_restorelayout.addActionListener(WindowMenuListener);
        mp_restorelayout1.addActionListener(WindowMenuListener);
        mp_restorelayout2.addActionListener(WindowMenuListener);
        mp_restorelayout3.addActionListener(WindowMenuListener);
        mp_restorelayout4.addActionListener(WindowMenuListener);

        JMenu mp_savelayout_submenu = new JMenu(JLocale.International.getString("SaveSettings"));
        JMenuItem mp_savelayout = new JMenuItem(JLocale.International.getString("File") + " ...");
        mp_savelayout.setActionCommand("SaveLayoutinFile");
        JMenuItem mp_savelayout1 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 1)", JCommon.GetImageIcon("/resource/layout1.gif"));
        JMenuItem mp_savelayout2 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 2)", JCommon.GetImageIcon("/resource/layout2.gif"));
        JMenuItem mp_savelayout3 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 3)", JCommon.GetImageIcon("/resource/layout3.gif"));
        JMenuItem mp_savelayout4 = new JMenuItem(JLocale.International.getString("SaveSettingsQuickButton") + " (Alt 4)", JCommon.GetImageIcon("/resource/layout4.gif"));
        // The save commands carry a "save" prefix to keep them distinct from the restore commands
        // above.
        mp_savelayout1.setActionCommand("savelayout1");
        mp_savelayout2.setActionCommand("savelayout2");
        mp_savelayout3.setActionCommand("savelayout3");
        mp_savelayout4.setActionCommand("savelayout4");
        mp_savelayout.addActionListener(WindowMenuListener);
        mp_savelayout1.addActionListener(WindowMenuListener);
        mp_savelayout2.addActionListener(WindowMenuListener);
        mp_savelayout3.addActionListener(WindowMenuListener);
        mp_savelayout4.addActionListener(WindowMenuListener);

        group.add(mp_auto);
        group.add(mp_deutsch);
        group.add(mp_english);
        group.add(mp_spanish);
        group.add(mp_dutch);
        // Auto is the default. Each setSelected(true) below moves the group selection, while
        // setSelected(false) cannot clear a selected button in a ButtonGroup. So the last existing
        // marker file wins, checked in the order es, de, en, nl. For example, with language_de and
        // language_nl present, Dutch ends up selected; with none present, Auto stays selected.
        mp_auto.setSelected(true);
        mp_spanish.setSelected((new File(SavePath + "/" + "language_es")).exists());
        mp_deutsch.setSelected((new File(SavePath + "/" + "language_de")).exists());
        mp_english.setSelected((new File(SavePath + "/" + "language_en")).exists());
        mp_dutch.setSelected((new File(SavePath + "/" + "language_nl")).exists());
        mp_auto.addActionListener(WindowMenuListener);
        mp_deutsch.addActionListener(WindowMenuListener);
        mp_english.addActionListener(WindowMenuListener);
        mp_spanish.addActionListener(WindowMenuListener);
        mp_dutch.addActionListener(WindowMenuListener);

        mp_language.add(mp_auto);
        mp_language.add(mp_deutsch);
        mp_language.add(mp_english);
        mp_language.add(mp_spanish);
        mp_language.add(mp_dutch);
        mp4.add(mp_language);
        JMenuItem mp_olcsetting = new JMenuItem(JLocale.International.getString("OLCMultiplier"));
        mp_olcsetting.addActionListener(WindowMenuListener);
        mp4.add(mp_olcsetting);
        // Stored in the static field so SetBackupSettings can update it later; it is created
        // unchecked, whatever backup_setting holds.
        mp_backupsetting = new JCheckBoxMenuItem(JLocale.International.getString("BackupSetting"));
        mp_backupsetting.addActionListener(WindowMenuListener);
        mp4.add(mp_backupsetting);
        // Toggling it goes to the shared listener; SetDebugLogSettings keeps it matching
        // debuglog_setting.
        mp_debuglogsetting = new JCheckBoxMenuItem(JLocale.International.getString("DebugLogSetting"));
        mp_debuglogsetting.addActionListener(WindowMenuListener);
        mp4.add(mp_debuglogsetting);
        mp_checkfornewversion_setting = new JCheckBoxMenuItem(JLocale.International.getString("UpdateCheck"));
        mp_checkfornewversion_setting.addActionListener(WindowMenuListener);
        mp4.add(mp_checkfornewversion_setting);
        mp4.addSeparator();
        // Mirrors cachetiles_setting through SetCacheTilesSettings.
        mp_cachetiles = new JCheckBoxMenuItem(JLocale.International.getString("CacheTileServer"));
        mp_cachetiles.addActionListener(WindowMenuListener);
        mp4.add(mp_cachetiles);

        JMenuItem mp_calctiles = new JMenuItem(JLocale.International.getString("CalcTiles"));
        mp_calctiles.addActionListener(WindowMenuListener);
        mp4.add(mp_calctiles);

        JMenuItem mp_deletecache = new JMenuItem(JLocale.International.getString("DeleteTileCache"));
        mp_deletecache.addActionListener(WindowMenuListener);
        mp4.add(mp_deletecache);
        mp4.addSeparator();

        // The plain "File ..." entry comes first, followed by the four quick slots that match the
        // buttons on the menu bar.
        mp_savelayout_submenu.add(mp_savelayout);
        mp_savelayout_submenu.add(mp_savelayout1);
        mp_savelayout_submenu.add(mp_savelayout2);
        mp_savelayout_submenu.add(mp_savelayout3);
        mp_savelayout_submenu.add(mp_savelayout4);
        mp4.add(mp_savelayout_submenu);
        // The restore submenu uses the same slot order as the save submenu.
        mp_restorelayout_submenu.add(mp_restorelayout);
        mp_restorelayout_submenu.add(mp_restorelayout1);
        mp_restorelayout_submenu.add(mp_restorelayout2);
        mp_restorelayout_submenu.add(mp_restorelayout3);
        mp_restorelayout_submenu.add(mp_restorelayout4);

        mp4.add(mp_restorelayout_submenu);
        mp4.addSeparator();

        // These import actions also go through WindowMenuListener.
        JMenuItem mp_importopenair = new JMenuItem(JLocale.International.getString("ImportOpenAir"));
        mp_importopenair.addActionListener(WindowMenuListener);
        mp4.add(mp_importopenair);
        JMenuItem mp_importdhvsitedatabase = new JMenuItem(JLocale.International.getString("ImportGelaendedatenbank"));
        mp_importdhvsitedatabase.addActionListener(WindowMenuListener);
        mp4.add(mp_importdhvsitedatabase);
        JMenuItem mp_importarcfiles = new JMenuItem(JLocale.International.getString("ImportARCFiles"));
        mp_importarcfiles.addActionListener(WindowMenuListener);
        mp4.add(mp_importarcfiles);

        SettingsMenu.add(mp4);
        /********************************/

        /* ============================ About Menu =============================== */
        RootMenuPiece AboutMenu = new RootMenuPiece("?", false);

        // The About menu holds two items with icons, both handled by the shared listener.
        JMenuItem mp_about = new JMenuItem(JLocale.International.getString("About"), JCommon.GetImageIcon("/resource/about.gif"));
        JMenuItem mp_donate = new JMenuItem(JLocale.International.getString("Donate"), JCommon.GetImageIcon("/resource/money.gif"));

        mp_about.addActionListener(WindowMenuListener);
        mp_donate.addActionListener(WindowMenuListener);

        JCustomFreeMenuPiece mp3 = new JCustomFreeMenuPiece();
        mp3.add(mp_about);
        mp3.add(mp_donate);

        AboutMenu.add(mp3);
        /********************************/

        /* ============================ Quick Button =============================== */
        JButton seperator = new JButton(JCommon.GetImageIcon("/resource/seperator.gif"));
        // The disabled icon is the same image, so disabling the button does not grey it out.
        seperator.setDisabledIcon(JCommon.GetImageIcon("/resource/seperator.gif"));
        seperator.setEnabled(false);
        seperator.setFocusPainted(false);
        seperator.setBorderPainted(false);
        seperator.setPreferredSize(new Dimension(10, 16));
        seperator.setMaximumSize(new Dimension(10, 16));

        JButton layout1 = new JButton(JCommon.GetImageIcon("/resource/layout1.gif"));
        // Alt+1 through Alt+4 trigger the quick buttons; the fixed 20x16 size keeps them compact
        // at the right of the menu bar.
        layout1.setMnemonic(KeyEvent.VK_1);
        layout1.setActionCommand("layout1");
        layout1.addActionListener(WindowMenuListener);
        layout1.setFocusPainted(false);
        layout1.setBorderPainted(false);
        layout1.setPreferredSize(new Dimension(20, 16));
        layout1.setMaximumSize(new Dimension(20, 16));

        JButton layout2 = new JButton(JCommon.GetImageIcon("/resource/layout2.gif"));
        layout2.setMnemonic(KeyEvent.VK_2);
        layout2.setActionCommand("layout2");
        layout2.addActionListener(WindowMenuListener);
        layout2.setFocusPainted(false);
        layout2.setBorderPainted(false);
        layout2.setPreferredSize(new Dimension(20, 16));
        layout2.setMaximumSize(new Dimension(20, 16));

        JButton layout3 = new JButton(JCommon.GetImageIcon("/resource/layout3.gif"));
        layout3.setMnemonic(KeyEvent.VK_3);
        layout3.setActionCommand("layout3");
        layout3.addActionListener(WindowMenuListener);
        layout3.setFocusPainted(false);
        layout3.setBorderPainted(false);
        layout3.setPreferredSize(new Dimension(20, 16));
        layout3.setMaximumSize(new Dimension(20, 16));

        JButton layout4 = new JButton(JCommon.GetImageIcon("/resource/layout4.gif"));
        // The same settings as the other three buttons; only the statement order differs.
        layout4.setMnemonic(KeyEvent.VK_4);
        layout4.setFocusPainted(false);
        layout4.setBorderPainted(false);
        layout4.setPreferredSize(new Dimension(20, 16));
        layout4.setMaximumSize(new Dimension(20, 16));
        layout4.setActionCommand("layout4");
        layout4.addActionListener(WindowMenuListener);

        /********************************/

        /*------------------------------  Gesamtmenu zusammensetzen -----------------*/
        menuBar.add(FlightbookMenu.getMenu());
        // The menus appear left to right in the order they are added here.
        menuBar.add(FlightMenu.getMenu());
        menuBar.add(FensterMenu.getMenu());
        menuBar.add(SettingsMenu.getMenu());
        menuBar.add(AboutMenu.getMenu());
        // The glue takes all free width, pushing the four layout buttons to the right edge.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(layout1);
        menuBar.add(layout2);
        menuBar.add(layout3);
        menuBar.add(layout4);
        // The menu bar is attached to the frame here, after all menus and buttons have been added
        // to it.
        frame.setJMenuBar(menuBar);
        /*******************************************************/


        control.putProperty(CControl.RESIZE_LOCK_CONFLICT_RESOLVER, new FullLockConflictResolver());
        // Registered first, so it takes index 0 in control, which the index loops start after.
        FlightListDockable = JFlightlist.createDockable();
        // Top half of the area, taking the western 60 percent; the editor below takes the eastern
        // 40 percent, so together they fill the top half.
        FlightListDockable.setLocation(CLocation.base().normalNorth(0.5).west(0.6));
        control.addDockable(FlightListDockable);
        // Only the splash text depends on backup_setting here.
        if (backup_setting) {
            splash.StatusText("Backup and open Flightbook ...");
        } else {
            splash.StatusText("Open Flightbook ...");
        }
        // The last flight book is reopened only if a file name is already known at this point.
        if (JFlightDataContainer.flightbookfilename != null)  //Letzte Datei wieder öffnen
        {
            JFlightDataContainer.ReadXML(JFlightDataContainer.flightbookfilename);
        }

        // Created only after the flight book has been read, so the editor is built with that data
        // in place.
        FlightEditorDockable = new JFlightEditor();   //Flight Editor
        FlightEditorDockable.setLocation(CLocation.base().normalNorth(0.5).east(0.4));
        control.addDockable(FlightEditorDockable);

        // Registered under "jview" before any view is added and before the layout is read, so
        // saved layouts can recreate JView instances through this factory.
        multidockablefactory = new JSettingsfile();
        control.addMultipleDockableFactory("jview", multidockablefactory);
        // Adds one hidden view for each mode from 1 to 8 in the bottom half. Modes 1 and 5 stack
        // in the west 40 percent and the rest in the east 60 percent; stack(0) puts the map, and
        // mode 2, at the front of their stacks.
        AddView(3, CLocation.base().normalSouth(0.5).east(0.6).stack(), false);
        AddView(1, CLocation.base().normalSouth(0.5).west(0.4).stack(), false);     //Foto
        AddView(5, CLocation.base().normalSouth(0.5).west(0.4).stack(0), false);     //Map
        AddView(8, CLocation.base().normalSouth(0.5).east(0.6).stack(), false);
        AddView(4, CLocation.base().normalSouth(0.5).east(0.6).stack(), false);
        AddView(6, CLocation.base().normalSouth(0.5).east(0.6).stack(), false);
        AddView(7, CLocation.base().normalSouth(0.5).east(0.6).stack(), false);
        AddView(2, CLocation.base().normalSouth(0.5).east(0.6).stack(0), false);

        // The windowClosing listener below runs before this default close operation, so
        // endZenveFen saves first and exits on its own.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame is sized to cover the whole screen from the top-left corner.
        frame.setBounds(0, 0, screensize.width, screensize.height);

        splash.StatusText("Start ZenveFen ...");

        //** Drag and Drop **
        new FileDrop(frame, new FileDrop.Listener() {
            // Only the first file's extension decides the action, but the whole array is passed
            // on; any other extension is ignored.
            public void filesDropped(File[] files) {
                if (files.length > 0) {

                    JLogger.log.info("Drag and Drop");
                    // Lowercasing lets .JPG and .JPEG match as well; pictures are only added when
                    // a flight is selected.
                    if (files[0].toString().toLowerCase().endsWith(".jpg") || files[0].toString().toLowerCase().endsWith(".jpeg")) {
                        if (JFlightlist.flightlist.GetSelected() != null) {
                            JFlightlist.AddPictureHelper(files);
                            // Redraws the photo and map views and the flight list, but not the
                            // charts or the editor.
                            Main.Redraw(true, true, false, false, true);  //Foto, map and flightlist
                        } else {
                            JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightSelect"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                    if (files[0].toString().toLowerCase().endsWith(".igc")) {
                        // IGC import requires an open flight book; otherwise an error dialog is
                        // shown.
                        if (JFlightDataContainer.flightbookfilename != null) {
                            JFlightlist.ImportIGC(files);
                        } else {
                            JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightBook"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }   // end filesDropped
        }); // end FileDrop.Listener
        //***********************************************************************

        OSXIntegration.init(); // Mac OS X stuff


        // Closing the window takes the same save-and-exit path as the Exit menu.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                endZenveFen();
            }
        });

        // The Runnable is queued for the event dispatch thread, so it runs after main has finished
        // building everything above.
        SwingUtilities.invokeLater(
                new Runnable() {

                    public void run() {
                        // All dockables are made visible, then the flight list, then the saved
                        // layout is applied, and only then is the frame shown, so the layout is
                        // applied before the window first appears on screen.
                        for (int i = 1; i < control.getCDockableCount(); i++) {
                            control.getCDockable(i).setVisible(true);
                        }
                        FlightListDockable.setVisible(true);
                        // On a missing or unreadable file, LoadWindowLayoutSettings logs the error
                        // and redraws the views instead.
                        LoadWindowLayoutSettings(SavePath + "/" + "settings.xml");
                        frame.setVisible(true);
                        // The version check runs once, at startup; changing the setting later only
                        // updates the checkbox.
                        if (checkfornewversion_setting) {
                            JVersionCheck.Check();
                        }
                    }
                });
    }
}
