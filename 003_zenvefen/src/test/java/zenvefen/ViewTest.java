package zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import zenvefen.airspace.JAirspace;
import zenvefen.airspace.JAirspaceArray;
import zenvefen.airspace.JAirspaceSelectionDialog;
import zenvefen.airspace.JAirspaceSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import bibliothek.gui.dock.common.CLocation;

import stubs.StandInServer;

/** Views (chart, map), tiles and their disk cache, the update check and the airspace export, with the tile and
 *  update stand-in as HTTP proxy. Runs behind Main's date check (Main.main is never called), under xvfb-run. */
public class ViewTest {

    /**
     * Temporary directory used as user.home; it is also handed to FlightbookTest so that class's
     * file helpers work inside it.
     */
    static File dir;
    /**
     * The flight created by setUp, which every test's views display and whose log points and
     * pictures the assertions compare against.
     */
    static JFlight flight;
    static int release = 0;         // release number the answering stand-in announces
    static ServerSocket standin;    // the tile and update stand-in, used as HTTP proxy

    @BeforeClass
    public static void setUp() throws Exception {
        // Assigned before chooseNextFile and newBookWithFlight run further down, because those
        // FlightbookTest helpers place their files in FlightbookTest.dir.
        dir = Files.createTempDirectory("zenvefen-views").toFile();
        FlightbookTest.dir = dir;
        // user.home must point at the temporary directory before DetermineSavePath runs, so that
        // SavePath and all caches and layout files land inside it.
        System.setProperty("user.home", dir.getPath());
        Main.SavePath = JCommon.DetermineSavePath();
        Main.tmp_directory = dir.getPath();
        // createNewFile returns false for an existing file, so this also fails the setup if a
        // language file is already there; the file must exist before JLocale.Set reads SavePath.
        assertTrue(new File(Main.SavePath, "language_en").createNewFile());
        JLocale.Set(Main.SavePath);
        Main.LoadIcons();
        FlightbookTest.chooseNextFile();
        // tile servers as Main sets them up (other test classes in this JVM may have made the first ones)
        JTileServer[] servers = {new JTileServer("http://toolserver.org/~cmarqu/hill/", "hill", "Shape", 0, "png"),
                new JTileServer("http://a.tile.openstreetmap.org/", "osm", "Mapnik", 0, "png"),
                new JTileServer("http://tile.xn--pnvkarte-m4a.de/tilegen/", "oepnv", "ÖPNV", 0, "png"),
                new JTileServer("http://a.www.toolserver.org/tiles/hikebike/", "hikebike", "HikeBike", 0, "png"),
                new JTileServer("http://c.tile.opencyclemap.org/cycle/", "cycle", "Cycle Map", 0, "png"),
                new JTileServer("http://virtualearth/", "Bing", "Bing Map", 0, "png"),
                new JTileServer("file:" + Main.SavePath + "/" + "height" + "/", "height", JLocale.International.getString("CalcTilesName"), 6, "png")};
        // Appends only the entries past the current list size, assuming any entries already
        // present match the first ones here. The indices then follow this array: the tests use 1
        // for the tiles cached under SavePath/osm and 5 for the quadkey entry.
        for (int i = Main.tileServerList.size(); i < servers.length; i++) Main.tileServerList.add(servers[i]);

        standin = StandInServer.startProxy(0, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + standin.getLocalPort());

        // Swing components are built and shown on the event thread. The flight list dockable is
        // added only if the shared control has none yet, and before the jview factory is
        // registered.
        FlightbookTest.edt(() -> {
            JFlightlist.flightlist = new JFlightlistArray();       // other test classes run in this JVM
            Main.FlightListDockable = JFlightlist.createDockable();
            if (Main.control.getSingleDockable("flightlist") == null) Main.control.addDockable(Main.FlightListDockable);  // first, as in Main
            Main.frame.add(Main.control.getContentArea());
            Main.multidockablefactory = new JSettingsfile();
            Main.control.addMultipleDockableFactory("jview", Main.multidockablefactory);
            Main.frame.setSize(900, 700);
            Main.frame.setVisible(true);
        });
        FlightbookTest.answerDialogs();

        flight = FlightbookTest.newBookWithFlight("views.zip");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // Walks from the last index down because removing a dockable shifts the indices after it.
        // Only JView dockables go, so the flight list dockable stays for other test classes in
        // this JVM.
        FlightbookTest.edt(() -> {
            for (int i = Main.control.getCDockableCount() - 1; i >= 0; i--)
                if (Main.control.getCDockable(i) instanceof JView) Main.control.remove((JView) Main.control.getCDockable(i));
            JFlightlist.flightlist = new JFlightlistArray();
        });
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        standin.close();
    }

    /**
     * Adds a view of the given mode docked to the south and selects the first flight so it draws.
     * The 300 ms sleep plus an empty event-thread task let that redraw and the events it queues
     * finish. The search runs from the last dockable down, so it returns the view just added
     * rather than an older view of the same mode left by an earlier test, and throws
     * AssertionError if there is none.
     */
    static JView addView(int mode) throws Exception {
        FlightbookTest.edt(() -> Main.AddView(mode, CLocation.base().normalSouth(0.6), true));
        FlightbookTest.select(0);   // the selection redraws the views
        Thread.sleep(300);
        FlightbookTest.edt(() -> { });
        for (int i = Main.control.getCDockableCount() - 1; i >= 0; i--) {
            if (Main.control.getCDockable(i) instanceof JView && ((JView) Main.control.getCDockable(i)).viewmode == mode) {
                return (JView) Main.control.getCDockable(i);
            }
        }
        throw new AssertionError("no view " + mode);
    }

    @Test
    public void chartViewHasOneSeriesPerFlightFromTakeOffToLanding() throws Exception {
        // The test treats mode 2 as the chart view: its panel is cast to ChartPanel below.
        JView view = addView(2);
        XYDataset data = ((XYPlot) view.t_chart.getPlot()).getDataset();
        assertEquals(1, data.getSeriesCount());
        // The series spans log points start to landing inclusive, so start 10 and landing 20 give
        // 11 items. start > 0 and landing below the last index show the track is trimmed at both
        // ends.
        int start = flight.GetLogpointFromTime(flight.startTime.Get());
        int landing = flight.GetLogpointFromTime(flight.startTime.Get().add(flight.duration.Get()));
        assertTrue(start > 0 && landing < flight.logpointlist.size() - 1);
        assertEquals(landing - start + 1, data.getItemCount(0));
        // the x axis is in the milliseconds the map compares with the selected log point
        assertEquals(flight.logpointlist.get(start).time.add(flight.UTCCorrection.Get()).GetMillisecond(Main.refdatum), data.getXValue(0, 0), 0.0);
        assertEquals(flight.logpointlist.get(start).GetHeight(), data.getYValue(0, 0), 0.0);

        // the mouse over the chart sets the crosshair and the log point the map marks
        ChartPanel chart = (ChartPanel) view.panel;
        // Waits up to 5 s (50 × 100 ms) until the chart has laid out a data area wider than 10
        // pixels; before that its centre would not lie on the plotted series.
        for (int k = 0; k < 50 && chart.getScreenDataArea().getWidth() < 10; k++) Thread.sleep(100);
        Rectangle2D area = chart.getScreenDataArea();
        // A synthetic MOUSE_MOVED at the centre of the data area, dispatched on the event thread.
        // The selected log point must then lie strictly inside the series' x range and equal the
        // crosshair's value.
        FlightbookTest.edt(() -> chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0, (int) area.getCenterX(), (int) area.getCenterY(), 0, false)));
        assertTrue(JFlightlist.selected_logpoint > data.getXValue(0, 0) && JFlightlist.selected_logpoint < data.getXValue(0, data.getItemCount(0) - 1));
        assertEquals(JFlightlist.selected_logpoint, view.chart_crosshair.getValue(), 0.0);
    }

    /** Waits until the map of the view has drawn the stand-in's tiles, then returns the painted map */
    static BufferedImage paintedMap(JView view) throws Exception {
        JXMapViewer map = view.mapPanel.mapKit.getMainMap();
        BufferedImage img = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Polls up to 200 times at 100 ms, 20 s in all. Each round paints the map off-screen into
        // img on the event thread, and the image is accepted once the map reports itself finished
        // and more than 30% of it shows the tile colour.
        for (int k = 0; k < 200; k++) {
            Thread.sleep(100);
            FlightbookTest.edt(() -> map.paint(img.getGraphics()));
            if (view.mapPanel.isMapFinished() && tileShare(img) > 0.3) return img;
        }
        throw new AssertionError("tiles not loaded");
    }

    /** Share of pixels in the background colour of the stand-in's tiles */
    static double tileShare(BufferedImage img) {
        // Samples every fourth pixel in each direction, so each hit stands for a 4×4 block. For
        // example, a 400×300 image gives 100×75 = 7500 samples, and 4000 hits give 4000*16/120000
        // ≈ 0.53. The mask drops the alpha byte before comparing.
        int n = 0;
        for (int x = 0; x < img.getWidth(); x += 4)
            for (int y = 0; y < img.getHeight(); y += 4)
                if ((img.getRGB(x, y) & 0xffffff) == 0xe8f0e0) n++;
        return n * 16.0 / (img.getWidth() * img.getHeight());
    }

    @Test
    public void mapViewLoadsTilesDrawsTheTrackAndCachesTiles() throws Exception {
        // Mode 5 is the map view, whose panel must be its mapPanel and already laid out wider than
        // 100 pixels.
        JView view = addView(5);
        assertTrue(view.panel == view.mapPanel && view.mapPanel.getWidth() > 100);
        BufferedImage img = paintedMap(view);
        // a track point in the middle of the flight is drawn over the tiles
        JXMapViewer map = view.mapPanel.mapKit.getMainMap();
        // The middle log point is converted to world pixels at the current zoom and then shifted
        // by the viewport origin into component coordinates. The image pixel there must not be
        // tile background, which shows the track is drawn over the tiles.
        JLogpoint p = flight.logpointlist.get(flight.logpointlist.size() / 2);
        Point2D pt = map.getTileFactory().geoToPixel(new GeoPosition(p.lattitude, p.longitude), map.getZoom());
        Rectangle r = map.getViewportBounds();
        Point onscreen = new Point((int) pt.getX() - r.x, (int) pt.getY() - r.y);
        assertTrue(r.contains(pt));
        assertNotEquals(0xe8f0e0, img.getRGB(onscreen.x, onscreen.y) & 0xffffff);
        // the Bing entry loads its tiles by quadkey
        FlightbookTest.edt(() -> {
            // Index 5 selects the quadkey entry. After redrawing, the URL of tile (0, 0) at the
            // current zoom must contain that server's path.
            view.view_tileserver = 5;
            view.ReDraw();
        });
        paintedMap(view);
        assertTrue(map.getTileFactory().getTile(0, 0, map.getZoom()).getURL().contains("tiles.virtualearth.net/tiles/r"));
        FlightbookTest.edt(() -> {
            // Back to index 1, whose tiles the cache checks below expect under SavePath/osm.
            view.view_tileserver = 1;
            view.ReDraw();
        });

        // disk cache: tiles loaded again are written to SavePath/osm, and the delete-cache job empties it
        File cache = new File(Main.SavePath, "osm");
        Main.cachetiles_setting = true;
        FlightbookTest.edt(() -> Main.tileServerList.get(1).GetFactory().ResetTileCache());
        paintedMap(view);
        assertTrue(JCommon.getFolderSize(cache) > 0);
        // cached tiles come from disk
        FlightbookTest.edt(() -> Main.tileServerList.get(1).GetFactory().ResetTileCache());
        System.setProperty("http.proxyPort", "1");
        try {
            paintedMap(view);
        } finally {
            System.setProperty("http.proxyPort", "" + standin.getLocalPort());
        }
        // the delete-cache job empties it when all tile servers are chosen
        FlightbookTest.answering = false;
        SwingUtilities.invokeLater(() -> Main.WindowMenuListener.actionPerformed(new ActionEvent(Main.frame, 0, JLocale.International.getString("DeleteTileCache"))));
        JOptionPane pane = FlightbookTest.showingPane();
        FlightbookTest.edt(() -> {
            // The last selection value becomes the input, and setting the value to OK_OPTION
            // closes the pane as OK would.
            pane.setInputValue(pane.getSelectionValues()[pane.getSelectionValues().length - 1]);
            pane.setValue(JOptionPane.OK_OPTION);
        });
        FlightbookTest.answering = true;
        // The deletion may finish after the pane closes, so the test waits up to 5 s for the
        // folder to disappear. It then turns caching off again so other tests do not write tiles.
        for (int wait = 0; wait < 50 && cache.exists(); wait++) Thread.sleep(100);
        assertFalse(cache.exists());
        Main.cachetiles_setting = false;
    }

    @Test
    public void versionCheckReportsOnlyANewerRelease() throws Exception {
        // A log4j WriterAppender on JLogger.log collects the check's messages in a StringWriter,
        // so the assertions read what the check reported.
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        JLogger.log.addAppender(appender);
        ServerSocket newer = StandInServer.startProxy(0, JCommon.getRevisionNumber() + 1);
        ServerSocket older = StandInServer.startProxy(0, JCommon.getRevisionNumber() - 1);
        try {
            System.setProperty("http.proxyPort", "" + newer.getLocalPort());
            JVersionCheck.Check();      // its message is answered
            assertTrue(log.toString(), log.toString().contains("A new ZenveFen version is available: ZenveFen Release " + (JCommon.getRevisionNumber() + 1)));
            // Emptying the buffer lets the second check's output be judged on its own.
            log.getBuffer().setLength(0);
            System.setProperty("http.proxyPort", "" + older.getLocalPort());
            JVersionCheck.Check();
            assertFalse(log.toString(), log.toString().contains("A new ZenveFen version"));
            assertTrue(log.toString(), log.toString().contains("This is a development version"));
        } finally {
            System.setProperty("http.proxyPort", "" + standin.getLocalPort());
            newer.close();
            older.close();
            JLogger.log.removeAppender(appender);
        }
    }

    /**
     * Depth-first search of the component tree for the first AbstractButton whose text equals
     * text; returns null if none matches. Calling text.equals means buttons with null text simply
     * do not match.
     */
    static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
            AbstractButton b = child instanceof Container ? findButton((Container) child, text) : null;
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void airspaceExportWritesAnOpenAirFileThatImportsBack() throws Exception {
        // Four DP corners in degrees:minutes:seconds. The last assertion expects the export to
        // write this exact block back.
        String openair = "AC CTR\nAN TEST CTR\nAH 4500ft\nAL GND\nDP 47:28:00N 010:58:00E\nDP 47:32:00N 010:58:00E\n"
                + "DP 47:32:30N 011:12:00E\nDP 47:28:00N 011:12:15E\n";
        Files.write(new File(Main.SavePath, "test.openair.txt").toPath(), openair.getBytes(StandardCharsets.UTF_8));
        // The list is cleared before scanning, so a size of 1 shows ScanDir picked up exactly the
        // file just written.
        Main.airspace.list.clear();
        Main.airspace.ScanDir(Main.SavePath);
        assertEquals(1, Main.airspace.list.size());
        JView view = addView(5);
        paintedMap(view);

        FlightbookTest.nextFile = new File(dir, "export");     // the job adds .openair.txt
        // ExportAirspace runs on the event thread and does not return while its selection dialog
        // is open. The loop below, on the test thread, finds the showing dialog, ticks the first
        // airspace and clicks OK through a further invokeLater, then polls every 100 ms until done
        // is set.
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            view.ExportAirspace();
            done.set(true);
        });
        while (!done.get()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JAirspaceSelectionDialog && w.isShowing()) {
                    JAirspaceSelectionDialog d = (JAirspaceSelectionDialog) w;
                    SwingUtilities.invokeLater(() -> {
                        d.airspacelist.get(0).selected = true;
                        findButton(d, "OK").doClick();
                    });
                }
            }
            Thread.sleep(100);
        }
        // The written file is imported into a fresh array. Class, name, floor and ceiling are
        // joined with "|", so a single assertion shows all four on a mismatch.
        JAirspaceArray back = new JAirspaceArray();
        back.Import(new File(dir, "export.openair.txt").getPath());
        assertEquals(1, back.list.size());
        JAirspace a = Main.airspace.list.get(0), b = back.list.get(0);
        assertEquals(a.AirspaceClass + "|" + a.Name + "|" + a.Floor + "|" + a.Ceiling, b.AirspaceClass + "|" + b.Name + "|" + b.Floor + "|" + b.Ceiling);
        // the points as they were written, whole seconds rounded before the minutes
        assertTrue(new String(Files.readAllBytes(new File(dir, "export.openair.txt").toPath()), StandardCharsets.UTF_8)
                .contains(openair.substring(openair.indexOf("DP "))));
    }

    @Test
    public void viewSettingsAreKeptInTheLayoutFile() throws Exception {
        JView view = addView(5);
        // Three settings are changed on the event thread; flight level 95 then marks this view, so
        // the restored copy can be found by it.
        FlightbookTest.edt(() -> {
            view.view_minimap = false;
            view.view_trackcolortype = 2;
            view.view_flightlevel = 95;
        });
        File layout = new File(Main.SavePath, "layout1.xml");
        Main.SaveWindowLayoutSettings(layout.getPath());
        // Loading the layout creates new JView instances. The loop keeps the last one with flight
        // level 95, which must be a different object with mode 5.
        FlightbookTest.edt(() -> Main.LoadWindowLayoutSettings(layout.getPath()));
        JView restored = null;
        for (int i = 0; i < Main.control.getCDockableCount(); i++) {
            if (Main.control.getCDockable(i) instanceof JView && ((JView) Main.control.getCDockable(i)).view_flightlevel == 95) {
                restored = (JView) Main.control.getCDockable(i);
            }
        }
        assertTrue(restored != null && restored != view && restored.viewmode == 5);
        assertFalse(restored.view_minimap);
        assertEquals(2, restored.view_trackcolortype);
        // Checking the minimap's visibility shows the saved setting was applied to the map
        // component, not only restored in the field.
        assertTrue(restored.panel == restored.mapPanel && !restored.mapPanel.mapKit.getMiniMap().isVisible());
    }

    @Test
    public void photoViewAndPhotoPreviewOnTheMap() throws Exception {
        File jpg = new File(dir, "taken.jpg");
        FlightbookTest.writeJpeg(jpg, "2014:07:17 12:11:00");      // local time, during the flight
        // The photo is added as a non-linked picture with 200, 200 as size arguments; the photo
        // view (mode 1) must then show it 200 pixels wide, waiting up to 5 s.
        JFlightDataContainer.AddResizePicture(jpg.getPath(), flight, 200, 200, false, new JFlightTime());
        JFlightPictureHeader header = flight.pictureheaderlist.get(0);
        JView photos = addView(1);
        for (int k = 0; k < 50 && photos.photoPanel.bild.getIconWidth() != 200; k++) Thread.sleep(100);
        assertEquals(200, photos.photoPanel.bild.getIconWidth());

        // the mouse over the photo on the map shows its preview and turns the photo view to it
        photos.current_photo_nr = 0;
        JView view = addView(5);
        paintedMap(view);
        JXMapViewer map = view.mapPanel.mapKit.getMainMap();
        // The picture's position is converted to component coordinates the same way as the track
        // point in the map test, and the mouse move is dispatched there.
        Point2D pt = map.getTileFactory().geoToPixel(new GeoPosition(header.GetLatitude(), header.GetLongitude()), map.getZoom());
        Rectangle r = map.getViewportBounds();
        FlightbookTest.edt(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, (int) pt.getX() - r.x, (int) pt.getY() - r.y, 0, false)));
        // Waits up to 5 s for the preview label to appear.
        for (int k = 0; k < 50 && !view.mapPanel.photoLabel.isVisible(); k++) Thread.sleep(100);
        assertTrue(view.mapPanel.photoLabel.isVisible());
        assertEquals(1, photos.current_photo_nr);

        // a large linked picture asked for first and loaded last does not replace the picture asked for last
        File big = new File(dir, "big.jpg");
        // A 6000×4500 JPEG is slow to load, so when asked for first it finishes after the small
        // picture asked for second.
        ImageIO.write(new BufferedImage(6000, 4500, BufferedImage.TYPE_INT_RGB), "jpg", big);
        JFlightDataContainer.AddResizePicture(big.getPath(), flight, 200, 200, true, new JFlightTime());
        FlightbookTest.edt(() -> {
            // Both requests are made on the event thread: the large picture (last header) first,
            // then header 0.
            photos.photoPanel.GetPictureThread(flight, flight.pictureheaderlist.size() - 1);
            photos.photoPanel.GetPictureThread(flight, 0);
        });
        // After 2 s and a flush of the event queue, the icon must still be the small picture's
        // 200-pixel width, so the late large result must not have replaced it.
        Thread.sleep(2000);
        FlightbookTest.edt(() -> { });
        assertEquals(200, photos.photoPanel.bild.getIconWidth());
    }

    /**
     * Compares every pixel of a against b and returns at the first difference; b must be at least
     * as large as a, as both come from the same map here.
     */
    static boolean differ(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++)
                if (a.getRGB(x, y) != b.getRGB(x, y)) return true;
        return false;
    }

    @Test
    public void trackColourOlcTaskZoomAndAirspaceSettings() throws Exception {
        JView view = addView(5);
        // Painting twice without changes must give identical images, so each later difference
        // comes only from the setting changed in that step.
        BufferedImage all = paintedMap(view);
        assertFalse(differ(all, paintedMap(view)));
        // Each step changes one setting and restores the previous one, so every comparison with
        // the reference isolates one drawing feature: OLC off, task off, then track colour type 1.
        FlightbookTest.edt(() -> {
            view.view_showolc = false;
            view.ReDraw();
        });
        assertTrue(differ(all, paintedMap(view)));
        FlightbookTest.edt(() -> {
            view.view_showolc = true;
            view.view_showtask = false;
            view.ReDraw();
        });
        assertTrue(differ(all, paintedMap(view)));
        FlightbookTest.edt(() -> {
            view.view_showtask = true;
            view.view_trackcolortype = 1;
            view.ReDraw();
        });
        assertTrue(differ(all, paintedMap(view)));

        // a double click zooms in (right button) and out (left button)
        JXMapViewer map = view.mapPanel.mapKit.getMainMap();
        int zoom = map.getZoom();
        FlightbookTest.edt(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 50, 2, false, MouseEvent.BUTTON3)));
        assertEquals(zoom + 1, map.getZoom());
        FlightbookTest.edt(() -> map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 50, 2, false, MouseEvent.BUTTON1)));
        assertEquals(zoom, map.getZoom());

        // Same pattern as the airspace export: AirspaceSettings does not return while its dialog
        // shows, so the test thread unticks CTR, sets the filter to 100 and clicks OK through
        // invokeLater. The values must then reach both the view and its map panel, with the filter
        // arriving as view_flightlevel.
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            view.AirspaceSettings();
            done.set(true);
        });
        while (!done.get()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JAirspaceSettings && w.isShowing()) {
                    JAirspaceSettings d = (JAirspaceSettings) w;
                    SwingUtilities.invokeLater(() -> {
                        d.jbox_ctr.setSelected(false);
                        d.filter.setValue(100);
                        findButton(d, "OK").doClick();
                    });
                }
            }
            Thread.sleep(100);
        }
        assertFalse(view.view_airspace_ctr);
        assertEquals(100, view.view_flightlevel);
        assertFalse(view.mapPanel.view_airspace_ctr);
    }
}
