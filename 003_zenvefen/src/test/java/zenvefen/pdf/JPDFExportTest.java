/*
 * Exports two selected flights through each standard PDF layout and reads the PDFs back with
 * PDFBox. It checks page count, page size, tile pixels on the map and each flight's values in the
 * page text. A second test checks that the written layout XML round-trips through Simple XML and
 * how CreateStandardLayouts treats layout files that already exist. Each test gets a fresh
 * temporary Main.SavePath, deleted afterwards, where layouts and output are written.
 */
package zenvefen.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JTable;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

import stubs.StandInServer;

import zenvefen.JFlight;
import zenvefen.JFlightDataContainer;
import zenvefen.JFlightlist;
import zenvefen.JFlightlistArray;
import zenvefen.JFlightlistTableModel;
import zenvefen.JIGC;
import zenvefen.JLocale;
import zenvefen.JSettingsfile;
import zenvefen.JTileServer;
import zenvefen.Main;

/** PDF export with the standard layouts. Touches Main, so it runs under xvfb-run. */
public class JPDFExportTest {

    /**
     * Base names of the standard layouts; the second test relies on index 2 being A5Default.
     */
    static final String[] FILES = {"A4Default", "LetterDefault", "A5Default", "A4List", "A4DetailedList"};

    @BeforeClass
    public static void setUpClass() throws Exception {
        JLocale.International = ResourceBundle.getBundle("resource.language", Locale.ENGLISH);
    }

    @Before
    public void setUp() throws Exception {
        Main.SavePath = Files.createTempDirectory("zenvefen").toString();
    }

    @After
    public void tearDown() throws Exception {
        FileUtils.deleteDirectory(new File(Main.SavePath));
    }

    /**
     * Serialises a layout with Simple XML into a string, so it can be compared with the file text
     * written by CreateStandardLayouts.
     */
    static String xml(JPDFLayout layout) throws Exception {
        StringWriter out = new StringWriter();
        new Persister().write(layout, out);
        return out.toString();
    }

    /** A short flight: on the ground, a climb, a glide, landed */
    static File writeIGC() throws Exception {
        StringBuilder igc = new StringBuilder("AXXX001\r\nHFDTE010712\r\nHFPLTPILOTINCHARGE:Hans Flieger\r\nHFGTYGLIDERTYPE:Testwing\r\n");
        // Sixty fixes 10 s apart starting at 10:00:00. Height climbs 20 per fix for fixes 5–29 to
        // 1500, then sinks 20 per fix for fixes 30–53 to 1020.
        int height = 1000;
        for (int i = 0; i < 60; i++) {
            int s = 10 * 3600 + i * 10;
            if (i >= 5 && i < 30) height += 20;
            if (i >= 30 && i < 54) height -= 20;
            // way is 0 for the first five fixes, then grows 40 per fix until fix 54. For example,
            // fix 20 gives (20-5)*40 = 600, written as 0.300 minutes of latitude and 0.600 minutes
            // of longitude.
            int way = (i < 5 ? 0 : Math.min(i, 54) - 5) * 40;  // thousandths of a minute to the north-east
            // Latitude is written as 47°30 plus three digits of thousandths of a minute, and
            // longitude as 011° plus five digits of minutes and thousandths. The two five-digit
            // altitude fields are both set to height.
            igc.append(String.format("B%02d%02d%02d4730%03dN011%05dEA%05d%05d\r\n", s / 3600, s / 60 % 60, s % 60,
                    way / 2, way, height, height));
        }
        File f = new File(Main.SavePath, "flight.igc");
        Files.write(f.toPath(), igc.toString().getBytes(StandardCharsets.US_ASCII));
        return f;
    }

    @Test
    public void standardLayoutsGivePagesWithTheFlights() throws Exception {
        // tile servers as Main sets them up; their hosts are reached through the tile stand-in as proxy
        if (Main.tileServerList.isEmpty()) {
            // The constructor is looked up by its parameter types and made accessible through
            // setAccessible, so this test in the pdf package can call it.
            Constructor<JTileServer> server = JTileServer.class.getDeclaredConstructor(String.class, String.class, String.class, int.class, String.class);
            server.setAccessible(true);
            Main.tileServerList.add(server.newInstance("http://toolserver.org/~cmarqu/hill/", "hill", "Shape", 0, "png"));
            Main.tileServerList.add(server.newInstance("http://a.tile.openstreetmap.org/", "osm", "Mapnik", 0, "png"));
        }
        ServerSocket standin = StandInServer.startProxy(0, 0);
        System.setProperty("http.proxyPort", String.valueOf(standin.getLocalPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        Main.LoadIcons();
        Main.multidockablefactory = new JSettingsfile();
        JFlightDataContainer.flightbookfilename = null;
        JFlightlist.flightlist = new JFlightlistArray();
        JFlightlist.flightTabelle = new JTable(new JFlightlistTableModel());

        File igc = writeIGC();
        // Two flights are imported from the same IGC file, with numbers 731 and 732 and different
        // site names, so each page's text can be matched to its flight.
        for (int n = 0; n < 2; n++) {
            JFlight flug = new JFlight();
            JFlightlist.flightlist.list.add(flug);
            JIGC.ImportIGCfile(igc.getPath(), flug, flug.logpointlist);
            flug.flightnumber = 731 + n;
            flug.DetermineStartAndLanding();
            flug.site.Set("Tegelberg" + n);
            flug.SetSelected(true);
        }
        JFlightlist.flightlist.numberofselectedflights = 2;

        JPDFExport export = new JPDFExport();
        export.CreateStandardLayouts();
        for (int i = 0; i < FILES.length; i++) {
            export.ReadXMLLayout(FILES[i] + ".pdf.xml");
            File pdf = new File(Main.SavePath, FILES[i] + ".pdf");
            export.Write(pdf.getPath());

            // Layouts with one flight per page give two pages, the others one page with both
            // flights. The stripper below reads page n+1 or page 1 to match.
            int pages = export.layout.number_of_flights_per_page == 1 ? 2 : 1;
            try (PDDocument doc = PDDocument.load(pdf)) {
                assertEquals(FILES[i], pages, doc.getNumberOfPages());
                List<?> all = doc.getDocumentCatalog().getAllPages();
                PDPage page = (PDPage) all.get(0);
                if (i == 0) {   // the map shows the stand-in's tiles (232, 240, 224)
                    BufferedImage img = page.convertToImage(BufferedImage.TYPE_INT_RGB, 72);
                    int tile = 0;
                    for (int x = 0; x < img.getWidth(); x++) {
                        for (int y = 0; y < img.getHeight(); y++) {
                            tile += (img.getRGB(x, y) & 0xffffff) == 0xe8f0e0 ? 1 : 0;
                        }
                    }
                    assertTrue("tile pixels: " + tile, tile > 10000);
                }
                // The media box must match the layout's page dimension within 0.01 points in both
                // width and height.
                assertEquals(export.layout.GetPageDimension().width, page.findMediaBox().getWidth(), 0.01);
                assertEquals(export.layout.GetPageDimension().height, page.findMediaBox().getHeight(), 0.01);
                for (int n = 0; n < 2; n++) {
                    JFlight flug = JFlightlist.flightlist.list.get(n);
                    PDFTextStripper stripper = new PDFTextStripper();
                    stripper.setStartPage(pages == 1 ? 1 : n + 1);
                    stripper.setEndPage(pages == 1 ? 1 : n + 1);
                    String text = stripper.getText(doc);
                    // Flight number, corrected date, site, duration and pilot must each appear in
                    // that flight's page text.
                    for (String value : new String[]{"" + flug.flightnumber, flug.GetDateUTCCorrected().toString(), flug.site.Get(), flug.duration.Get().toString(), flug.pilot.Get()}) {
                        assertTrue(FILES[i] + " page " + (n + 1) + " misses " + value + " in:\n" + text, text.contains(value));
                    }
                }
            }
        }
        standin.close();
        // the selection is as before
        assertTrue(JFlightlist.flightlist.list.get(0).IsSelected() && JFlightlist.flightlist.list.get(1).IsSelected());
        assertEquals(2, JFlightlist.flightlist.numberofselectedflights);
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void standardLayoutsReadBackAndOnlyOlderVersionsAreRewritten() throws Exception {
        JPDFExport export = new JPDFExport();
        export.CreateStandardLayouts();
        String[] written = new String[FILES.length];
        for (int i = 0; i < FILES.length; i++) {
            // Creating the standard layouts also writes a .pdf.jpg file beside each XML.
            assertTrue(new File(Main.SavePath, FILES[i] + ".pdf.jpg").exists());
            written[i] = read(new File(Main.SavePath, FILES[i] + ".pdf.xml"));
            export.ReadXMLLayout(FILES[i] + ".pdf.xml");
            // Reading the XML and serialising it again must reproduce the file text exactly, so no
            // field is lost on the way.
            assertEquals(FILES[i], written[i], xml(export.layout));
        }

        // a changed layout of the same version stays, an older one is rewritten
        File list = new File(Main.SavePath, "A4List.pdf.xml");
        File a5 = new File(Main.SavePath, "A5Default.pdf.xml");
        JPDFLayout changed = new Persister().read(JPDFLayout.class, list);
        // A4List keeps its version with debug set, and A5Default gets layoutversion 0 with debug
        // set. After CreateStandardLayouts runs again, A4List must still carry debug, and
        // A5Default (written[2]) must be back to its original text.
        changed.debug = true;
        new Persister().write(changed, list);
        changed = new Persister().read(JPDFLayout.class, a5);
        changed.layoutversion = 0;
        changed.debug = true;
        new Persister().write(changed, a5);
        export.CreateStandardLayouts();
        export.ReadXMLLayout(list.getName());
        assertTrue(export.layout.debug);
        assertEquals(written[2], read(a5));
    }
}
