/*
 * Imports one small elevation grid for all tests and then checks height lookup and the calculated
 * map tiles. setUp points Main.SavePath at a temporary directory and sets the locale before the
 * import runs. The tile test reads the written tiles back through a JTileServer whose URL is the
 * height folder under that path. Each worker goes through Run, which blocks until the worker is
 * done, so the assertions see its results.
 */
package zenvefen;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zenvefen.srtm.JSRTM;

public class JSRTMTest {

    static File dir;

    @BeforeClass
    public static void setUp() throws Exception {
        dir = Files.createTempDirectory("srtm").toFile();
        Main.SavePath = dir.getPath();
        JLocale.Set(Main.SavePath);
        // 2 x 2 degrees at 10-12 E, 46-48 N: the north half 3000 m, the south half 200 m, one cell without data
        File f = new File(dir, "N46E010.asc");
        PrintWriter out = new PrintWriter(f);
        // xllcorner and yllcorner give the south-west corner; 4 cells of 0.5 degrees span 10-12 E
        // and 46-48 N. Rows run from north to south, so the first row covers 47.5-48 N.
        out.println("ncols 4\nnrows 4\nxllcorner 10\nyllcorner 46\ncellsize 0.5\nNODATA_value -9999");
        // The -9999 cell is the north-east one (47.5-48 N, 11.5-12 E), which is why (47.9, 11.9)
        // has no height.
        out.println("3000 3000 3000 -9999\n3000 3000 3000 3000\n200 200 200 200\n200 200 200 200");
        out.close();
        Run(new JSRTM.ImportARCThread(new File[]{f}));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        FileUtils.deleteDirectory(dir);
    }

    @Test
    public void importedGridIsFoundAgain() {
        // Emptying the list first shows that ReadHeaderFiles builds it again from what the import
        // left on disk.
        JSRTM.srtm_list.clear();
        JSRTM.ReadHeaderFiles();
        assertEquals(1, JSRTM.srtm_list.size());
        assertEquals(3000, JSRTM.GetHeight(47.9, 10.1));
        assertEquals(200, JSRTM.GetHeight(46.1, 11.9));
        // Integer.MIN_VALUE means no height, both for the NODATA cell and for 45.9 N, which lies
        // south of the grid.
        assertEquals(Integer.MIN_VALUE, JSRTM.GetHeight(47.9, 11.9));
        assertEquals(Integer.MIN_VALUE, JSRTM.GetHeight(45.9, 11.0));
    }

    static void Run(SwingWorker<?, ?> worker) throws Exception {
        worker.execute();
        worker.get();
    }

    // pixel of the calculated map at the position, read through the URL the tile server of the map gives
    static int Pixel(JTileServer server, int zoom, double lat, double lon) throws Exception {
        // Web Mercator tile math: at zoom 8 there are 256 tiles per side, so longitude 10.6 gives
        // x = 190.6 / 360 · 256 ≈ 135.54, which is tile 135.
        double n = 1 << zoom;
        double x = (lon + 180) / 360 * n;
        double y = (1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * n;
        // The zoom is passed to getTileUrl as 17 - zoom, so zoom 8 goes in as 9.
        String url = server.GetFactory().getInfo().getTileUrl((int) x, (int) y, 17 - zoom);
        BufferedImage image = ImageIO.read(new URL(url));
        // The fractional tile coordinate times 256 is the pixel inside a 256-pixel tile; for x ≈
        // 135.54 that is pixel 138.
        return image.getRGB((int) ((x - (int) x) * 256), (int) ((y - (int) y) * 256));
    }

    @Test
    public void calculatedTilesFollowHeightsAndAreServed() throws Exception {
        JTileServer server = new JTileServer("file:" + Main.SavePath + "/" + "height" + "/", "height", "", 6, "png");
        Run(new JSRTM.CalcTilesThread(8, 6000, false));
        // After the run a tile exists at zoom 0, not only at zoom 8.
        assertTrue(new File(dir, "height/0/0/0.png").exists());
        int high = Pixel(server, 8, 47.9, 10.6), low = Pixel(server, 8, 46.1, 10.6);
        // An alpha of 0xff means both the high area and the low area are opaque; the next check
        // requires their colours to differ.
        assertEquals(0xff, high >>> 24);
        assertEquals(0xff, low >>> 24);
        assertNotEquals(high, low);
        assertEquals(0, Pixel(server, 8, 47.9, 11.9) >>> 24);  // no data: transparent
        // existing tiles stay unless recalculated
        Run(new JSRTM.CalcTilesThread(8, 200, false));
        assertEquals(high, Pixel(server, 8, 47.9, 10.6));
        Run(new JSRTM.CalcTilesThread(8, 200, true));
        // The pixel changes, so only the run with true rewrote the tile.
        assertNotEquals(high, Pixel(server, 8, 47.9, 10.6));
    }
}
