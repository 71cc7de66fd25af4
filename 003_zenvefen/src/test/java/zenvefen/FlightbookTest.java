/*
 * Exercises flight book handling by calling the application's static Swing classes directly inside
 * one JVM. setUp points user.home, the save path and the tmp directory at a fresh temp directory.
 * It also swaps in a file chooser that answers nextFile and starts a daemon thread that answers
 * option panes, so no dialog waits for a person. The tests share static state: the open book, the
 * flight list and the flight table. Most tests therefore begin by creating their own book with
 * newBookWithFlight. Background jobs go through run() and event-thread work through edt(), while
 * ChangeAndExit runs in a second JVM because ending the program exits the process.
 */
package zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;

import org.junit.BeforeClass;
import org.junit.Test;

import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.fs.archive.zip.ZipDriver;
import de.schlichtherle.truezip.socket.sl.IOPoolLocator;
import zenvefen.olc.JOLC_Data;

/** Flight books, IGC import, flights, pictures, search, CSV/KML export and the flight table.
 *  Runs behind Main's date check (Main.main is never called), under xvfb-run. */
public class FlightbookTest {

    /**
     * Temp directory that serves as home, save and tmp directory and holds every generated IGC,
     * photo, book and export file.
     */
    static File dir;
    /**
     * Set before each action that opens the chooser; the replaced chooser reads it only at the
     * moment a dialog would show.
     */
    static File nextFile;   //answer of the file chooser
    /**
     * Read by the daemon answering thread, hence volatile; while it is false, showing panes are
     * left untouched.
     */
    static volatile boolean answering = true;   //option panes are answered

    @BeforeClass
    public static void setUp() throws Exception {
        // Each run gets a new directory, so books and settings from earlier runs cannot leak in.
        dir = Files.createTempDirectory("zenvefen-flights").toFile();
        // Set before DetermineSavePath is called, so a save path derived from the home directory
        // ends up inside the temp directory.
        System.setProperty("user.home", dir.getPath());
        Main.SavePath = JCommon.DetermineSavePath();
        Main.tmp_directory = dir.getPath();
        // createNewFile returns false when the file already exists, so setup fails instead of
        // reusing a stale save path; the file must exist before JLocale.Set is called with that
        // path.
        assertTrue(new File(Main.SavePath, "language_en").createNewFile());
        JLocale.Set(Main.SavePath);
        // Makes TrueZIP treat .zip paths as archives, so paths like book + "/2/test.igc" can be
        // checked as TFile entries.
        TConfig.get().setArchiveDetector(new TArchiveDetector("zip", new ZipDriver(IOPoolLocator.SINGLETON)));   //as Main does
        Main.LoadIcons();
        // The chooser is replaced before the dockable is built and before any menu action can open
        // it.
        chooseNextFile();
        SwingUtilities.invokeAndWait(() -> JFlightlist.createDockable());
        answerDialogs();
    }

    /** the file chooser answers nextFile */
    static void chooseNextFile() {
        // Never shows a window: it sets both the single and the multiple selection to nextFile, so
        // callers reading either one get the same file.
        Main.filechooser = new JCustomFileChooser() {
            @Override
            public int showOpenDialog(Component parent) {
                setSelectedFile(nextFile);
                setSelectedFiles(new File[]{nextFile});
                return APPROVE_OPTION;
            }

            @Override
            public int showSaveDialog(Component parent) {
                // Save dialogs get the same answer as open dialogs, so one nextFile drives new,
                // save-as, copy and export.
                return showOpenDialog(parent);
            }
        };
    }

    /** answers every option pane with its first choice (Yes / OK), input panes with the offered value, while answering is set */
    static void answerDialogs() {
        // Polls every 100 ms over all windows, because a modal pane blocks the event thread that
        // opened it and can only be answered from outside.
        Thread answer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    // Only showing dialogs are searched, and only while answering is set; findPane
                    // looks through nested containers for the pane.
                    JOptionPane pane = w instanceof JDialog && w.isShowing() && answering ? findPane(w) : null;
                    // The pane is changed on the event thread. A pane that is still showing at the
                    // next poll is queued again, which does no harm once its value has been set.
                    if (pane != null) SwingUtilities.invokeLater(() -> {
                        // Input panes are given their offered initial value, so the caller gets
                        // the default instead of null.
                        if (pane.getWantsInput()) pane.setInputValue(pane.getInitialSelectionValue());
                        // The first option, or 0 when a pane has no custom options (JOptionPane's
                        // YES_OPTION and OK_OPTION are both 0), is set as the value, and setting
                        // it closes a dialog made by JOptionPane.
                        pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(0));
                    });
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop. The thread is a daemon, so it never keeps the
                    // JVM alive after the tests.
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
    }

    /** the option pane that shows, waited for up to 5 s */
    static JOptionPane showingPane() throws Exception {
        // Polls 100 times at 50 ms, about 5 s in total, and returns null if no pane appears in
        // that time.
        JOptionPane pane = null;
        for (int wait = 0; wait < 100 && pane == null; wait++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing() && pane == null) pane = findPane(w);
        }
        return pane;
    }

    /**
     * Depth-first search that returns the first JOptionPane found under c, or null.
     */
    static JOptionPane findPane(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) return (JOptionPane) child;
            JOptionPane pane = child instanceof Container ? findPane((Container) child) : null;
            if (pane != null) return pane;
        }
        return null;
    }

    static void run(SwingWorker<?, ?> worker) throws Exception {
        // The worker runs on Swing's worker pool, and its state is polled every 20 ms until it
        // reaches DONE.
        worker.execute();
        while (worker.getState() != SwingWorker.StateValue.DONE) Thread.sleep(20);
        Thread.sleep(300);      //done() is handed to the EDT by a timer
        // The empty invokeAndWait waits for every event already queued, so done() has finished
        // before the caller's asserts run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void edt(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run and rethrows its exception wrapped in an
        // InvocationTargetException, which makes the test fail.
        SwingUtilities.invokeAndWait(r);
    }

    /** IGC coordinate: DDMMmmmN or DDDMMmmmE */
    static String coordinate(double value, int degreeDigits, char hemisphere) {
        // Whole degrees are truncated and the remainder is turned into thousandths of a minute.
        // For example, 47.5 with 2 digits gives 47 and 0.5 × 60000 = 30000, which is "4730000N",
        // and 11.0 with 3 digits gives "01100000E". Only non-negative values give a well-formed
        // field.
        int deg = (int) value;
        return String.format("%0" + degreeDigits + "d%05d%c", deg, Math.round((value - deg) * 60000), hemisphere);
    }

    /** 10 s fixes from 10:00:00 UTC: 1 min on the ground at 1000 m, 10 min climb to 1500 m, 10 min glide to 900 m, 1 min landed */
    static File writeIGC(String name) throws Exception {
        StringBuilder igc = new StringBuilder("AXXX001 test logger\r\nHFDTE170714\r\nHFPLTPILOTINCHARGE:Hans Kern\r\n"
                + "HFGTYGLIDERTYPE:Testflügel 3\r\nHFGIDGLIDERID:D-1234\r\nHFFTYFRTYPE:Test,Logger 1\r\nHFTZNTIMEZONE:2.00\r\n"
                + "I013638GSP\r\nC170714095500170714000102\r\nC0000000N00000000E\r\nC4730000N01100000ETP1 Start\r\n"
                + "C4730000N01110000ETP2 Ziel\r\nC0000000N00000000E\r\n");
        // There are 134 fixes (k = 0..133) from t = 36000 s. moved stays 0 up to k = 6, then grows
        // by one per fix until it stops at 120 at k = 126. Each step adds 0.00133° of longitude,
        // so the track spans 120 steps of 10 s, which is 20 min.
        for (int k = 0; k <= 133; k++) {
            int moved = Math.min(Math.max(k - 6, 0), 120);
            // Height is 1000 up to k = 6, then climbs linearly to 1500 at k = 66, then loses 10 m
            // per fix and reaches the 900 floor at k = 126. At k = 30 the height is 1000 + 24 ×
            // 500 / 60 = 1200.
            int height = k <= 6 ? 1000 : k <= 66 ? 1000 + (k - 6) * 500 / 60 : Math.max(900, 1500 - (k - 66) * 10);
            int t = 36000 + 10 * k;
            // The pressure altitude is height − 20 (980 at the first fix) and the GPS altitude is
            // height. The 3-digit GSP field is 036 only while moved lies strictly between 0 and
            // 120.
            igc.append(String.format("B%02d%02d%02d%s%sA%05d%05d%03d\r\n", t / 3600, t / 60 % 60, t % 60, coordinate(47.5, 2, 'N'),
                    coordinate(11.0 + moved * 0.00133, 3, 'E'), height - 20, height, moved > 0 && moved < 120 ? 36 : 0));
        }
        // A G line ends the file after the last fix.
        igc.append("GABCDEF\r\n");
        File f = new File(dir, name);
        Files.write(f.toPath(), igc.toString().getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** New flight book through the menu job, then the IGC import job */
    static JFlight newBookWithFlight(String book) throws Exception {
        // nextFile must be set first, because NewFlightbook takes the book's file name from the
        // chooser, as the assert after the call shows.
        nextFile = new File(dir, book);
        edt(() -> JFlightDataContainer.NewFlightbook());
        assertEquals(nextFile.getPath(), JFlightDataContainer.flightbookfilename);
        assertEquals(0, JFlightlist.flightlist.list.size());
        // Waits for the import job to finish, so the list holds exactly the one imported flight
        // when it is read.
        run(new JFlightlist.ImportIGCThread(new File[]{writeIGC("test.igc")}));
        assertEquals(1, JFlightlist.flightlist.list.size());
        return JFlightlist.flightlist.list.get(0);
    }

    static void select(int... modelRows) throws Exception {
        edt(() -> {
            // The old selection is cleared first, so exactly the given flights end up selected.
            JFlightlist.flightTabelle.clearSelection();
            for (int row : modelRows) {
                // Rows are given as model indices and converted, because the table's sorter can
                // put the rows in a different view order.
                int view = JFlightlist.flightTabelle.getRowSorter().convertRowIndexToView(row);
                JFlightlist.flightTabelle.addRowSelectionInterval(view, view);
            }
        });
    }

    static List<String> zipEntries(String book) throws Exception {
        List<String> names = new ArrayList<String>();
        // Reads the archive on disk with java.util.zip rather than through TrueZIP, so entries
        // count only once the book has really been written out.
        try (ZipFile zip = new ZipFile(book)) {
            zip.stream().forEach(e -> names.add(e.getName()));
        }
        return names;
    }

    @Test
    public void importSaveNewAndReadBack() throws Exception {
        nextFile = new File(dir, "book0.zip");     //an import that brings no flight into an empty book closes its progress window
        edt(() -> JFlightDataContainer.NewFlightbook());
        // A lone .txt path brings no flight into the empty book.
        JFlightlist.ImportIGCThread none = new JFlightlist.ImportIGCThread(new File[]{new File(dir, "notes.txt")});
        run(none);
        assertFalse(none.progress.frame.isShowing());
        JFlight f = newBookWithFlight("book1.zip");
        String book1 = JFlightDataContainer.flightbookfilename;
        // The first flight of a new book is number 1.
        assertEquals(1, f.flightnumber);
        assertEquals("17.07.2014", f.GetDateUTCCorrected().toString());
        assertEquals("Hans Kern", f.pilot.Get());
        assertEquals("Testflügel 3", f.gliderTyp.Get());
        assertEquals("D-1234", f.gliderID.Get());
        assertEquals("Test,Logger 1", f.manufacturerGps.Get());
        // The start and duration are in UTC: the track's change runs from 10:01:00 to 10:21:00 (k
        // = 6 to 126), taken from the fixes written by writeIGC.
        assertEquals("10:01:00", f.startTime.Get().toString());
        assertEquals("00:20:00", f.duration.Get().toString());
        // The +2 h correction matches the HFTZN header line.
        assertEquals("02:00:00", f.UTCCorrection.Get().toString());
        assertEquals(1000, f.startHeight.Get());
        assertEquals(1500, f.maxHeight.Get());
        assertEquals(900, f.landingHeight.Get());
        assertEquals(500, f.heightgain.Get());
        assertEquals(134, f.logpointlist.size());
        assertEquals(980, f.logpointlist.get(0).baroHeight);
        assertEquals('A', f.logpointlist.get(0).fixtype);
        assertEquals(36.0, f.logpointlist.get(30).gpsspeed, 0.0);     //from the I record
        assertTrue(f.IsIRecordDataAvailable());
        assertEquals(2, f.tasklist.wplist.size());
        assertEquals(11.0 + 10.0 / 60, f.tasklist.wplist.get(1).longitude, 1e-9);
        assertEquals("test.igc", f.IGCFilename);
        assertEquals(0, f.igcinfo);
        assertTrue(f.olc.FlightPoints[f.olc.category] > 0);
        // local date across midnight, and the time zone of the position (Central European Summer Time)
        f.UTCCorrection.SetTime("-11:00:00");
        // Shifting 10:01 UTC by −11 h lands on 23:01 of the day before.
        assertEquals("16.07.2014", f.GetDateUTCCorrected().toString());
        // Reset restores the header's +2 h, so the position-based zone below is checked against
        // the real flight date.
        f.UTCCorrection.Reset();
        assertEquals("02:00:00", JIGC.GetTimeZonefromLogpoint(f.logpointlist.get(0), f.GetDateUTCCorrected()).toString());

        JFlightDataContainer.SaveXML();
        // After saving, the book reports no unsaved changes, and the IGC file sits in a folder
        // named after the flight number.
        assertFalse(JFlightDataContainer.UnsavedChanges());
        assertTrue(zipEntries(book1).contains("1/test.igc"));

        // A second book with a changed pilot replaces the open book, so reading book1 back must
        // discard that state.
        newBookWithFlight("book2.zip").pilot.Set("Other");
        JFlightDataContainer.SaveXML();
        // The backup setting is on only while book1 is read, and the .bak file next to the book is
        // checked afterwards. It is switched off again so later tests do not write backups.
        Main.backup_setting = true;
        edt(() -> JFlightDataContainer.ReadXML(book1));
        Main.backup_setting = false;
        assertTrue(new File(book1 + ".bak").isFile());
        assertEquals(book1, JFlightDataContainer.flightbookfilename);
        assertEquals(1, JFlightlist.flightlist.list.size());
        JFlight r = JFlightlist.flightlist.list.get(0);
        assertEquals("Hans Kern", r.pilot.Get());
        assertEquals("17.07.2014", r.GetDateUTCCorrected().toString());
        assertEquals("10:01:00", r.startTime.Get().toString());
        assertEquals("00:20:00", r.duration.Get().toString());
        assertEquals(1500, r.maxHeight.Get());
        assertEquals(500, r.heightgain.Get());
        assertEquals(2, r.tasklist.wplist.size());
        // the selection is restored, and selecting loads the stored track
        assertTrue(r.IsSelected());
        assertEquals(134, r.logpointlist.size());
        // Fix 70 of the reloaded track matches the imported fix in height and position, so the
        // stored track is the same data.
        assertEquals(f.logpointlist.get(70).GetHeight(), r.logpointlist.get(70).GetHeight());
        assertEquals(f.logpointlist.get(70).longitude, r.logpointlist.get(70).longitude, 1e-9);
        assertEquals(1500, r.logpointlist.stream().mapToInt(JLogpoint::GetHeight).max().getAsInt());
    }

    @Test
    public void copyRenumberDeleteAndPictures() throws Exception {
        JFlight f = newBookWithFlight("book3.zip");
        String book = JFlightDataContainer.flightbookfilename;
        File jpg = new File(dir, "photo.jpg");
        // The image is 400 × 300, a 4:3 ratio.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // Fitting it into a 200 × 200 box keeps the ratio, giving 200 × 150, as the next asserts
        // show.
        run(new JFlightlist.ImportPhotoThread(new File[]{jpg}, f, 200, 200, false, new JFlightTime()));
        assertEquals(1, f.pictureheaderlist.size());
        ImageIcon picture = JFlightDataContainer.GetPicture(f, 0, true);
        assertEquals(200, picture.getIconWidth());
        assertEquals(150, picture.getIconHeight());
        // external link: a thumbnail in the book, the file itself as the full picture, "brokenlink" when it is gone
        File linked = new File(dir, "linked.jpg");
        Files.copy(jpg.toPath(), linked.toPath());
        // Linked with a 120 box: the book keeps a 120-wide thumbnail, while the full picture is
        // read from the linked file at 400 wide.
        JFlightDataContainer.AddResizePicture(linked.getPath(), f, 120, 120, true, new JFlightTime());
        assertEquals(400, JFlightDataContainer.GetPicture(f, 1, true).getIconWidth());
        assertEquals(120, JFlightDataContainer.GetPicture(f, 1, false).getIconWidth());
        assertTrue(linked.delete());
        // Once the file is gone, asking for the full picture returns the thumbnail size with the
        // description "brokenlink".
        ImageIcon broken = JFlightDataContainer.GetPicture(f, 1, true);
        assertEquals("brokenlink", broken.getDescription());
        assertEquals(120, broken.getIconWidth());
        assertTrue(new File(JFlightDataContainer.CopyPictureExternTemp(f, 0)).isFile());

        // The copy takes the next number, 2, carries both pictures over, and gets its own IGC file
        // under "2/" in the archive.
        edt(() -> JFlightlist.CopyFlight());
        assertEquals(2, JFlightlist.flightlist.list.size());
        JFlight copy = JFlightlist.flightlist.list.get(1);
        assertEquals(2, copy.flightnumber);
        assertEquals("Hans Kern", copy.pilot.Get());
        assertEquals(2, copy.pictureheaderlist.size());
        assertEquals(200, JFlightDataContainer.GetPicture(copy, 0, true).getIconWidth());
        assertTrue(new TFile(book + "/2/test.igc").exists());

        // Model row 1 is the copy; ChangeFlightnumber works on the selected flight.
        select(1);
        assertTrue(JFlightlist.flightlist.ChangeFlightnumber(7));     //renumbering saves the book
        assertEquals(7, copy.flightnumber);
        List<String> entries = zipEntries(book);
        // The flight's folder is renamed as a whole: the IGC and the picture now sit under 7/, and
        // 2/ is gone.
        assertTrue(entries.toString(), entries.contains("7/test.igc") && entries.contains("7/picture1.jpg"));
        assertFalse(entries.toString(), entries.contains("2/test.igc"));
        assertTrue(entries.contains("1/test.igc"));

        // The confirmation is answered by the answerDialogs thread; the remaining flight keeps
        // number 1.
        edt(() -> JFlightlist.DeleteFlight());   //answered with Yes
        assertEquals(1, JFlightlist.flightlist.list.size());
        assertEquals(1, JFlightlist.flightlist.list.get(0).flightnumber);
        // The folder disappears from TrueZIP's view at once, but the zip file on disk shows the
        // change only after SaveXML.
        assertFalse(new TFile(book + "/7").exists());
        JFlightDataContainer.SaveXML();
        entries = zipEntries(book);
        assertFalse(entries.toString(), entries.contains("7/test.igc"));
        assertTrue(entries.contains("1/picture1.jpg"));

        edt(() -> JFlightlist.AddEmptyFlight());    //new empty flight: next number, today, selected
        JFlight empty = JFlightlist.flightlist.list.get(1);
        Calendar today = Calendar.getInstance();
        assertEquals(2, empty.flightnumber);
        // Calendar months start at 0, hence the + 1.
        assertEquals(new JFlightDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)).toString(), empty.date.Get().toString());
        assertTrue(empty.IsSelected());
    }

    static void menu(String key) throws Exception {
        // The command string is the localized menu text, so the listener is driven the same way a
        // menu click would drive it.
        edt(() -> Main.WindowMenuListener.actionPerformed(new ActionEvent(Main.frame, ActionEvent.ACTION_PERFORMED, JLocale.International.getString(key))));
    }

    @Test
    public void saveAsCopyOpenAndReopenAtStart() throws Exception {
        newBookWithFlight("book6.zip");
        String book = JFlightDataContainer.flightbookfilename;
        menu("SaveFlightbook");
        // The chooser answers a name without an extension.
        nextFile = new File(dir, "copy6");      //".zip" is added
        menu("CopyFlightbook");
        // Copying writes copy6.zip but leaves book6 as the open book.
        assertEquals(book, JFlightDataContainer.flightbookfilename);
        assertTrue(zipEntries(dir + "/copy6.zip").contains("1/test.igc"));
        JFlightlist.flightlist.list.get(0).pilot.Set("Saved As");
        nextFile = new File(dir, "as6.zip");
        menu("SaveAsFlightbook");
        // Save As switches the open book to as6.zip; the pilot change is stored there.
        assertEquals(nextFile.getPath(), JFlightDataContainer.flightbookfilename);
        assertTrue(zipEntries(nextFile.getPath()).contains("1/test.igc"));

        nextFile = new File(book);
        menu("ReadFlightbook");
        assertEquals(book, JFlightDataContainer.flightbookfilename);
        // Reading book6 again shows the pilot saved before, so the change went only to as6.zip.
        assertEquals("Hans Kern", JFlightlist.flightlist.list.get(0).pilot.Get());
        // the open book is kept in tsettings.xml at exit and opened again at the next start
        edt(() -> JFlightlist.SaveTableLayout());
        // Clearing the name proves that RestoreTableLayout sets it from the saved layout.
        JFlightDataContainer.flightbookfilename = null;
        edt(() -> JFlightlist.RestoreTableLayout());
        assertEquals(book, JFlightDataContainer.flightbookfilename);
    }

    /** Run in a JVM of its own (Main.endZenveFen ends it with System.exit): the book args[0] is opened and changed, then ZenveFen ends */
    public static class ChangeAndExit {
        /**
         * The child has no setUp: its home comes from the -Duser.home argument, so it derives the
         * same save path as the test JVM.
         */
        public static void main(String[] args) throws Exception {
            Main.SavePath = JCommon.DetermineSavePath();
            JLocale.Set(Main.SavePath);
            TConfig.get().setArchiveDetector(new TArchiveDetector("zip", new ZipDriver(IOPoolLocator.SINGLETON)));
            // Everything runs on the event thread in one call. AddChanges marks the book changed,
            // and the test then checks that endZenveFen wrote "Changed" into the book.
            SwingUtilities.invokeAndWait(() -> {
                JFlightlist.createDockable();
                JFlightDataContainer.ReadXML(args[0]);
                JFlightlist.flightlist.list.get(0).pilot.Set("Changed");
                JFlightDataContainer.AddChanges(1);
                Main.endZenveFen();
            });
        }
    }

    @Test
    public void changesAreSavedOnExit() throws Exception {
        newBookWithFlight("book7.zip");
        String book = JFlightDataContainer.flightbookfilename;
        // The book is saved first, so the child JVM finds the imported flight when it opens it.
        JFlightDataContainer.SaveXML();
        // Uses the same java binary and class path. The temp home is passed in, and inheritIO
        // shows the child's output in the test log.
        Process exit = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + dir, "-cp",
                System.getProperty("java.class.path"), ChangeAndExit.class.getName(), book).inheritIO().start();
        // waitFor returns false if the child is still running after 60 s.
        assertTrue(exit.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, exit.exitValue());
        edt(() -> JFlightDataContainer.ReadXML(book));
        assertEquals("Changed", JFlightlist.flightlist.list.get(0).pilot.Get());
        // The exit path also writes settings.xml into the save path.
        assertTrue(new File(Main.SavePath, "settings.xml").isFile());
    }

    /** a small JPEG whose EXIF DateTimeOriginal is the given "yyyy:MM:dd HH:mm:ss" */
    static void writeJpeg(File f, String taken) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A plain JPEG is encoded in memory first; an APP1 segment is then spliced in after its
        // first two bytes.
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ByteBuffer tiff = ByteBuffer.allocate(64);      //big endian TIFF: IFD0 -> Exif IFD -> DateTimeOriginal
        tiff.put("MM".getBytes(StandardCharsets.US_ASCII)).putShort((short) 42).putInt(8);
        // IFD0 starts at offset 8 and takes 2 + 12 + 4 = 18 bytes, so it ends at 26. Its single
        // entry, tag 0x8769 of type LONG, points to the Exif IFD at 26.
        tiff.putShort((short) 1).putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(26).putInt(0);
        // The Exif IFD at 26 also takes 18 bytes and ends at 44, where its entry (tag 0x9003,
        // ASCII, 20 bytes) points. Nineteen characters plus the NUL fill offsets 44–63, exactly
        // the 64-byte buffer.
        tiff.putShort((short) 1).putShort((short) 0x9003).putShort((short) 2).putInt(20).putInt(44).putInt(0);
        tiff.put((taken + "\0").getBytes(StandardCharsets.US_ASCII));
        byte[] b = jpg.toByteArray();
        try (OutputStream out = new FileOutputStream(f)) {
            // Writes the two-byte start-of-image marker of the encoded JPEG.
            out.write(b, 0, 2);
            // APP1 marker, with length 72 big-endian: 2 length bytes, 6 bytes of "Exif\0\0" and 64
            // TIFF bytes.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xE1, 0, 8 + 64});
            out.write("Exif\0\0".getBytes(StandardCharsets.US_ASCII));
            out.write(tiff.array());
            // The rest of the original JPEG follows unchanged.
            out.write(b, 2, b.length - 2);
        }
    }

    @Test
    public void olcOfSelectedFlightsAndPicturesByTimeOrDropped() throws Exception {
        JFlight f = newBookWithFlight("book5.zip");
        // A fresh OLC result and an average speed of 0 force the OLC job to compute both again.
        f.olc = new JOLC_Data();
        f.avgspeed.SetOriginal(0);
        // The OLC job is run after selecting model row 0, the only flight.
        select(0);
        run(new JFlightlist.OLCThread());
        assertTrue(f.olc.FlightPoints[f.olc.category] > 0);
        assertTrue(f.avgspeed.Get() > 0);

        // a folder of photos is assigned by EXIF time (the camera runs an hour ahead of local time 12:01-12:21)
        File photos = new File(dir, "photos");
        // during.jpg sits in a subfolder and after.jpg at the top level. Only during.jpg can match
        // the flight time, and one picture gets assigned, so the import searches subfolders.
        assertTrue(new File(photos, "day").mkdirs());
        writeJpeg(new File(photos, "day/during.jpg"), "2014:07:17 13:10:00");
        writeJpeg(new File(photos, "after.jpg"), "2014:07:17 15:00:00");
        JFlightTime shift = new JFlightTime();
        shift.SetTime("-01:00:00");
        // With the −1 h shift, 13:10 becomes 12:10, which falls inside the flight; 15:00 becomes
        // 14:00, which falls outside.
        run(new JFlightlist.ImportGlobalPhotoThread(photos.getPath(), 640, 480, false, shift));
        assertEquals(1, f.pictureheaderlist.size());
        assertTrue(f.pictureheaderlist.get(0).isTimeGPS());     //placed on the track

        // dropped JPEGs go to the selected flight (size and time shift dialogs answered with their defaults)
        edt(() -> JFlightlist.AddPictureHelper(new File[]{new File(photos, "after.jpg")}));
        for (int wait = 0; wait < 100 && f.pictureheaderlist.size() < 2; wait++) Thread.sleep(50);
        assertEquals(2, f.pictureheaderlist.size());

        // a photo taken on 31 May at the time of day of a flight on 1 June is not one of its photos
        f.date.Set(new JFlightDate(2014, 6, 1));
        File may = new File(dir, "may");
        assertTrue(may.mkdir());
        writeJpeg(new File(may, "31.jpg"), "2014:05:31 13:10:00");
        run(new JFlightlist.ImportGlobalPhotoThread(may.getPath(), 640, 480, false, shift));
        assertEquals(2, f.pictureheaderlist.size());
    }

    static void search(String text) throws Exception {
        // Selecting an item in the filter box starts the search; the results are read back as the
        // selected flights.
        edt(() -> JFlightlist.filterfield.box.setSelectedItem(text));
    }

    static List<Integer> selectedFlightnumbers() {
        List<Integer> numbers = new ArrayList<Integer>();
        for (JFlight f : JFlightlist.flightlist.list) if (f.IsSelected()) numbers.add(f.flightnumber);
        Collections.sort(numbers);
        return numbers;
    }

    @Test
    public void searchAndCsvAndKmlExport() throws Exception {
        newBookWithFlight("book4.zip");
        edt(() -> JFlightlist.CopyFlight());
        // Flight 2 gets a pilot that only the "bern" searches match.
        JFlightlist.flightlist.list.get(1).pilot.Set("Eva Bern");

        search("bern");
        assertEquals(Collections.singletonList(2), selectedFlightnumbers());
        search("kern");
        // The searches ignore case: "kern" finds Hans Kern.
        assertEquals(Collections.singletonList(1), selectedFlightnumbers());
        search("not bern");
        assertEquals(Collections.singletonList(1), selectedFlightnumbers());
        search("kern or bern");
        assertEquals(List.of(1, 2), selectedFlightnumbers());
        search("kern and bern");
        assertEquals(Collections.emptyList(), selectedFlightnumbers());
        // The asserted order shows BERN added no new entry at the front, while the five earlier
        // searches appear newest first.
        search("BERN");     //the history holds each search once, newest first
        List<String> history = new ArrayList<String>();
        for (int i = 0; i < JFlightlist.filterfield.box.getItemCount(); i++) history.add(JFlightlist.filterfield.box.getItemAt(i).toString());
        assertEquals(List.of("kern and bern", "kern or bern", "not bern", "kern", "bern"), history.subList(0, 5));
        assertEquals(Collections.singletonList(2), selectedFlightnumbers());

        // a click on the Tags header sorts by the next tag, flights with it first
        JFlightlist.flightlist.list.get(0).taglist.add("backward");
        JFlightlist.flightlist.list.get(1).taglist.add("forward");
        // TagSortNr is reset, so the first click sorts by the first tag seen, "backward", and the
        // header names it.
        JFlightlist.TagSortNr = 0;
        // 30 is the model index of the Tags column; toggleSortOrder takes model indices.
        edt(() -> JFlightlist.flightTabelle.getRowSorter().toggleSortOrder(30));
        assertEquals(0, JFlightlist.flightTabelle.convertRowIndexToModel(0));
        assertEquals(JLocale.International.getString("Tags") + " (" + JLocale.International.getString("backward") + ") ", JFlightlist.flightTabelle.getColumnModel().getColumn(JFlightlist.flightTabelle.getColumnModel().getColumnIndex("Tags")).getHeaderValue());
        // The second click moves on to "forward", which puts model row 1 at the top.
        edt(() -> JFlightlist.flightTabelle.getRowSorter().toggleSortOrder(30));
        assertEquals(1, JFlightlist.flightTabelle.convertRowIndexToModel(0));

        nextFile = new File(dir, "export");
        edt(() -> JFlightlist.CSVExport());
        // Expects a header line and one line per flight, read with the platform charset.
        List<String> csv = Files.readAllLines(new File(dir, "export.cvs").toPath(), java.nio.charset.Charset.defaultCharset());
        assertEquals(3, csv.size());
        assertTrue(csv.get(0), csv.get(0).startsWith(JLocale.International.getString("Flightnumber") + ";"));
        assertTrue(csv.get(0).contains(";" + JLocale.International.getString("Pilot") + ";"));
        // In the first flight's line, the local start 12:01:00 is the UTC start 10:01:00 plus the
        // 2 h correction.
        assertTrue(csv.get(1), csv.get(1).startsWith("1;17.07.2014;12:01:00;10:01:00;00:20:00;02:00:00;Hans Kern;"));
        assertTrue(csv.get(1).contains(";1000;1500;900;500;"));
        assertTrue(csv.get(2), csv.get(2).startsWith("2;") && csv.get(2).contains(";Eva Bern;"));

        // Leaves only Eva's flight selected, so the KML must hold her track and not Hans Kern's.
        search("bern");
        JFlight eva = JFlightlist.flightlist.list.get(1);
        eva.olc.FlightWp[eva.olc.category][4] = eva.logpointlist.size();    //an OLC point past the track is left out
        File kml = new File(Main.SavePath, "zenvefen.kml");
        try {
            edt(() -> JFlightlist.GoogleEarth());
        } catch (Exception e) {
            // no desktop to open the file with (host); the file is written before
        }
        String text = new String(Files.readAllBytes(kml.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("Eva Bern"));
        assertFalse(text.contains("Hans Kern"));
        // KML coordinates are longitude,latitude,altitude; this matches the first fix at 11.0 E,
        // 47.5 N and GPS height 1000.
        assertTrue(text.contains("11.0,47.5,1000"));
    }

    @Test
    public void hideShowColumnsAndLayoutKeptInTsettings() throws Exception {
        HideableTableColumnModel model = (HideableTableColumnModel) JFlightlist.flightTabelle.getColumnModel();
        TableColumn pilot = model.getColumn(model.getColumnIndex("Pilot", false), false);
        JCheckBoxMenuItem item = null;
        // The table's popup menu has a check box per column, found by its localized text.
        for (Component c : JFlightlist.flightTabelle.getComponentPopupMenu().getComponents()) {
            if (c instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) c).getText().equals(JLocale.International.getString("Pilot"))) item = (JCheckBoxMenuItem) c;
        }
        // Copied to a final local so the lambdas can use it.
        JCheckBoxMenuItem pilotItem = item;
        int columns = JFlightlist.flightTabelle.getColumnCount();
        edt(() -> pilotItem.doClick());
        assertFalse(model.isColumnVisible(pilot));
        assertEquals(columns - 1, JFlightlist.flightTabelle.getColumnCount());
        edt(() -> pilotItem.doClick());
        assertTrue(model.isColumnVisible(pilot));
        assertEquals(columns, JFlightlist.flightTabelle.getColumnCount());

        // Pilot is hidden and Comment is set to 222 wide before the layout is saved, so both
        // appear in the saved file.
        edt(() -> {
            pilotItem.doClick();
            TableColumn comment = model.getColumn(model.getColumnIndex("Comment", false), false);
            comment.setPreferredWidth(222);
            comment.setWidth(222);
            JFlightlist.SaveTableLayout();
        });
        assertTrue(new File(Main.SavePath, JFlightlist.LAYOUT_DESCRIPTOR).isFile());
        edt(() -> {
            // Pilot is shown again before restoring, so the restore itself has to hide it.
            pilotItem.doClick();
            JFlightlist.RestoreTableLayout();
        });
        // The column model is fetched again, as the restore may have installed a new one.
        HideableTableColumnModel restored = (HideableTableColumnModel) JFlightlist.flightTabelle.getColumnModel();
        assertFalse(restored.isColumnVisible(restored.getColumn(restored.getColumnIndex("Pilot", false), false)));
        assertEquals(222, restored.getColumn(restored.getColumnIndex("Comment", false), false).getPreferredWidth());
        assertEquals(columns - 1, JFlightlist.flightTabelle.getColumnCount());
        // Pilot is made visible again, so the shared table is left with its full column set for
        // the other tests.
        edt(() -> restored.setColumnVisible(restored.getColumn(restored.getColumnIndex("Pilot", false), false), true));
    }
}
