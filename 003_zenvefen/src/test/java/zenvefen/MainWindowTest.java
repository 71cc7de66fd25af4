package zenvefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.junit.BeforeClass;
import org.junit.Test;

import bibliothek.gui.dock.common.CLocation;

/** The main window as Main.main joins it behind its date check (Main.main is never called), under xvfb-run:
 *  settings (language, tsettings.xml, OLC multipliers in settings.xml), window layouts 1-4 and layout files, About. */
public class MainWindowTest {

    static File nextFile;   //answer of the file chooser

    @BeforeClass
    public static void setUp() throws Exception {
        File home = Files.createTempDirectory("zenvefen-main").toFile();
        System.setProperty("user.home", home.getPath());
        Main.SavePath = JCommon.DetermineSavePath();
        assertTrue(new File(Main.SavePath, "language_en").createNewFile());
        Main.filechooser = new JCustomFileChooser() {
            @Override
            public int showOpenDialog(Component parent) {
                setSelectedFile(nextFile);
                return APPROVE_OPTION;
            }

            @Override
            public int showSaveDialog(Component parent) {
                return showOpenDialog(parent);
            }
        };
        edt(() -> {
            // the steps of Main.main after the date check
            JLocale.Set(Main.SavePath);
            if (Main.tileServerList.isEmpty()) {
                Main.tileServerList.add(new JTileServer("http://toolserver.org/~cmarqu/hill/", "hill", "Shape", 0, "png"));
                Main.tileServerList.add(new JTileServer("http://a.tile.openstreetmap.org/", "osm", "Mapnik", 0, "png"));
                Main.tileServerList.add(new JTileServer("file:" + Main.SavePath + "/height/", "height", JLocale.International.getString("CalcTilesName"), 6, "png"));
            }
            Main.LoadIcons();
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
            Main.AddView(3, CLocation.base().normalSouth(0.5).east(0.6).stack(), false);
            Main.AddView(1, CLocation.base().normalSouth(0.5).west(0.4).stack(), false);
            Main.AddView(5, CLocation.base().normalSouth(0.5).west(0.4).stack(0), false);
            Main.AddView(2, CLocation.base().normalSouth(0.5).east(0.6).stack(0), false);
            for (int i = 1; i < Main.control.getCDockableCount(); i++) {
                Main.control.getCDockable(i).setVisible(true);
            }
            Main.FlightListDockable.setVisible(true);
            Main.frame.setSize(1000, 700);
            Main.frame.setVisible(true);
        });
        // answers every option pane with its first choice (Yes / OK)
        Thread answer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? findPane(w) : null;
                    if (pane != null) SwingUtilities.invokeLater(() -> pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(0)));
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    static JOptionPane findPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) return (JOptionPane) child;
            JOptionPane pane = child instanceof Container ? findPane((Container) child) : null;
            if (pane != null) return pane;
        }
        return null;
    }

    interface Job {
        void run() throws Exception;
    }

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
        edt(() -> Main.WindowMenuListener.actionPerformed(new ActionEvent(Main.frame, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** a settings check box of Main, clicked into the given state */
    static void checkbox(String key, boolean state) throws Exception {
        edt(() -> {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(JLocale.International.getString(key), !state);
            item.addActionListener(Main.WindowMenuListener);
            item.doClick();
        });
    }

    /** viewmode and tile server of every view */
    static List<String> views() throws Exception {
        List<String> views = new ArrayList<String>();
        edt(() -> {
            for (int i = 0; i < Main.control.getCDockableCount(); i++) {
                if (Main.control.getCDockable(i) instanceof JView) {
                    JView view = (JView) Main.control.getCDockable(i);
                    views.add(view.viewmode + "/" + view.view_tileserver);
                }
            }
            views.sort(null);
        });
        return views;
    }

    @Test
    public void languageChoiceTakesEffectAtNextStart() throws Exception {
        String english = JLocale.International.getString("Settings");
        menu("Deutsch");
        assertTrue(new File(Main.SavePath, "language_de").exists());
        assertFalse(new File(Main.SavePath, "language_en").exists());
        assertEquals(english, JLocale.International.getString("Settings"));   //this run keeps its language
        JLocale.Set(Main.SavePath);                                            //next start
        assertEquals("de", JLocale.International.getLocale().getLanguage());
        menu("Spanish");
        menu("Dutch");
        assertFalse(new File(Main.SavePath, "language_es").exists());
        JLocale.Set(Main.SavePath);
        assertEquals("nl", JLocale.International.getLocale().getLanguage());
        menu(JLocale.International.getString("Auto"));
        assertEquals(0, new File(Main.SavePath).list((d, name) -> name.startsWith("language_")).length);
        menu("English");
        JLocale.Set(Main.SavePath);
        assertEquals(english, JLocale.International.getString("Settings"));
    }

    @Test
    public void settingsAreKeptInTsettings() throws Exception {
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
        Main.SetDebugLogSettings();
        edt(() -> JFlightlist.RestoreTableLayout());  //at start
        assertTrue(Main.backup_setting);
        assertTrue(Main.debuglog_setting);
        assertEquals(Level.DEBUG, JLogger.log.getLevel());
        assertTrue(Main.cachetiles_setting);
        assertFalse(Main.checkfornewversion_setting);

        checkbox("DebugLogSetting", false);
        assertEquals(Level.INFO, JLogger.log.getLevel());
    }

    @Test
    public void windowLayoutsAndOLCMultipliersAreSavedAndRestored() throws Exception {
        List<String> start = views();
        assertEquals(4, start.size());

        // quick slots 1-4
        menu("savelayout2");
        assertTrue(new File(Main.SavePath, "layout2.xml").exists());
        menu(JLocale.International.getString("AddView"));
        assertEquals(5, views().size());
        menu("layout2");
        assertEquals(start, views());

        // layout file, ".xml" is added
        nextFile = new File(Main.SavePath, "mylayout");
        menu("SaveLayoutinFile");
        assertTrue(new File(Main.SavePath, "mylayout.xml").exists());
        menu(JLocale.International.getString("AddView"));
        menu("RestoreLayoutFromFile");
        assertEquals(start, views());

        // OLC multipliers (as the OLCMultiplier dialog sets them) in settings.xml, at exit and at the next start
        double[] multipliers = {1.2, 1.4, 1.6};
        Main.olc_multiplier = multipliers.clone();
        String settings = Main.SavePath + "/settings.xml";
        edt(() -> Main.SaveWindowLayoutSettings(settings));
        Main.olc_multiplier = new double[]{1.5, 1.75, 2.0};
        edt(() -> Main.LoadWindowLayoutSettings(settings));
        assertArrayEquals(multipliers, Main.olc_multiplier, 0.0);
        assertEquals(start, views());
    }

    @Test
    public void aboutDialogShowsRevisionAndSupporters() throws Exception {
        SwingUtilities.invokeLater(() -> Main.WindowMenuListener.actionPerformed(new ActionEvent(Main.frame, ActionEvent.ACTION_PERFORMED, JLocale.International.getString("About"))));
        JAboutDialog about = null;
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
            if (c instanceof JLabel) text += ((JLabel) c).getText();
            if (c instanceof JTextArea) text += ((JTextArea) c).getText();
            if (c instanceof JButton) ok = (JButton) c;
        }
        assertTrue(text, text.contains("ZenveFen " + Main.version + " R" + JCommon.getRevision()));
        assertTrue(text, text.contains(Main.supporter[27]));
        JButton button = ok;
        edt(() -> button.doClick());
        assertFalse(about.isShowing());
    }

    static void all(Container c, List<Component> parts) {
        for (Component child : c.getComponents()) {
            parts.add(child);
            if (child instanceof Container) all((Container) child, parts);
        }
    }
}
