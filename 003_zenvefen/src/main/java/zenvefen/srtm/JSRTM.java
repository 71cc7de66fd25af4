/*
 * Keeps the list of imported height grids and answers height queries from them; one background
 * worker imports grids and another renders coloured map tiles from the heights. ReadHeaderFiles
 * fills srtm_list from the header files and accepts only those whose data file holds exactly two
 * bytes per cell. The import worker calls it at the end, while GetHeight and the tile worker read
 * the list as it stands. Each header maps its data file on first use. Both workers show a modal
 * progress window, update it while they run and close it in done.
 */
package zenvefen.srtm;

import zenvefen.JCustomProgressWindow;
import zenvefen.JLocale;
import zenvefen.JLogger;
import zenvefen.Main;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * SRTM height data: ESRI ASCII grid (.asc) files are imported into SavePath/srtm as one header file (.hdr, the six
 * header lines of the grid) and one data file (.dat, the heights as 16 bit values, row by row from north) per tile.
 * From these the coloured height tiles of the calculated map are rendered into SavePath/height/z/x/y.png.
 */
public class JSRTM {

    /**
     * ReadHeaderFiles fills this list. Where grids overlap, the earlier entry answers GetHeight.
     */
    public static ArrayList<JSRTMHeader> srtm_list = new ArrayList<JSRTMHeader>();  // imported tiles

    /**
     * Rendered tiles are 256 x 256 pixels.
     */
    static final int TILESIZE = 256;

    /** Header of one imported tile: the grid's extent and the file that holds its heights. */
    public static class JSRTMHeader {

        int ncols, nrows;
        double xllcorner, yllcorner, cellsize;
        /**
         * -9999 is kept when a header has no NODATA_value line.
         */
        int nodata = -9999;
        File datafile;
        /**
         * The data stays null until the first GetHeight call that falls inside the grid maps the
         * file.
         */
        MappedByteBuffer data = null;

        // Reads the header lines ("key value"), stops before the first line of heights
        boolean Read(BufferedReader reader) throws IOException {
            int found = 0;
            for (int i = 0; i < 6; i++) {
                // The mark allows 4 MiB of read-ahead, so a reset can return to the start of a
                // line that turns out to hold heights, leaving it for HeightReader.
                reader.mark(1 << 22);
                String line = reader.readLine();
                if (line == null) break;
                StringTokenizer st = new StringTokenizer(line);
                // A header line must have exactly two tokens and start with a letter, so a first
                // row of heights such as "12 13" ends the header.
                if (st.countTokens() != 2 || !Character.isLetter(line.trim().charAt(0))) {
                    reader.reset();
                    break;
                }
                String key = st.nextToken().toLowerCase();
                String value = st.nextToken();
                if (key.equals("ncols")) { ncols = Integer.parseInt(value); found++; }
                else if (key.equals("nrows")) { nrows = Integer.parseInt(value); found++; }
                else if (key.equals("xllcorner")) { xllcorner = Double.parseDouble(value); found++; }
                else if (key.equals("yllcorner")) { yllcorner = Double.parseDouble(value); found++; }
                else if (key.equals("cellsize")) { cellsize = Double.parseDouble(value); found++; }
                else if (key.equals("nodata_value")) nodata = (int) Math.round(Double.parseDouble(value));
            }
            // NODATA_value does not count here; the other five keys are needed.
            return found == 5;
        }

        void Write(File file) throws IOException {
            // Doubles are written by Java's default formatting, which may use an exponent such as
            // "8.3E-4"; Double.parseDouble in Read accepts that form.
            PrintWriter out = new PrintWriter(file, "US-ASCII");
            out.println("ncols " + ncols);
            out.println("nrows " + nrows);
            out.println("xllcorner " + xllcorner);
            out.println("yllcorner " + yllcorner);
            out.println("cellsize " + cellsize);
            out.println("NODATA_value " + nodata);
            out.close();
        }

        // Height in m at the position, or nodata when it lies outside this tile
        synchronized int GetHeight(double lat, double lon) {
            // The column counts from the west edge. The row counts from the north because the rows
            // are stored north first: with yllcorner 45, cellsize 0.5 and 4 rows, latitude 46.2
            // gives floor(2.4) = 2 and row 4 - 1 - 2 = 1.
            int col = (int) Math.floor((lon - xllcorner) / cellsize);
            int row = nrows - 1 - (int) Math.floor((lat - yllcorner) / cellsize);
            // A position outside this grid returns nodata, so the static GetHeight moves on to the
            // next grid.
            if (col < 0 || col >= ncols || row < 0 || row >= nrows) return nodata;
            try {
                if (data == null) {
                    RandomAccessFile raf = new RandomAccessFile(datafile, "r");
                    // A mapping stays valid after its channel is closed, so the file can be closed
                    // at once. The method is synchronized so that only one thread maps the file.
                    data = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
                    raf.close();
                }
                // Each cell takes two bytes. The buffer reads big-endian, which is the order
                // DataOutputStream.writeShort used when the file was written.
                return data.getShort(2 * (row * ncols + col));
            } catch (IOException e) {
                JLogger.log.error("### Exception in JSRTM.GetHeight(): " + e);
                return nodata;
            }
        }
    }

    // Reads the header files of the imported tiles
    public static void ReadHeaderFiles() {
        // Clearing first keeps repeated calls from adding grids twice.
        srtm_list.clear();
        File dir = new File(Main.SavePath + "/" + Main.srtm_directory);
        File[] files = dir.listFiles();
        // listFiles returns null when the directory does not exist; the list then stays empty.
        if (files == null) return;
        for (File file : files) {
            if (!file.getName().toLowerCase().endsWith(".hdr")) continue;
            JSRTMHeader header = new JSRTMHeader();
            // The data file has the same base name, so "tile.hdr" pairs with "tile.dat".
            header.datafile = new File(dir, file.getName().substring(0, file.getName().length() - 4) + ".dat");
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                boolean ok = header.Read(reader);
                reader.close();
                // The size is computed as a long so that large grids cannot overflow it. A missing
                // data file has a length of 0 and is rejected.
                if (ok && header.datafile.length() == 2L * header.ncols * header.nrows)
                    srtm_list.add(header);
                else
                    JLogger.log.warn("### SRTM header without data: " + file);
            } catch (Exception e) {
                JLogger.log.error("### Exception in JSRTM.ReadHeaderFiles(): " + file + " " + e);
            }
        }
        JLogger.log.info("SRTM tiles: " + srtm_list.size());
    }

    // Height in m from the imported tiles, Integer.MIN_VALUE where there is no data
    public static int GetHeight(double lat, double lon) {
        for (JSRTMHeader header : srtm_list) {
            int h = header.GetHeight(lat, lon);
            // Each value is compared with that grid's own nodata value.
            if (h != header.nodata) return h;
        }
        // Integer.MIN_VALUE marks "no data" without clashing with a real negative height.
        return Integer.MIN_VALUE;
    }

    /** Imports ESRI ASCII grid files into SavePath/srtm. */
    public static class ImportARCThread extends SwingWorker<Integer, Void> {

        private File[] files;
        JCustomProgressWindow progress = new JCustomProgressWindow();

        public ImportARCThread(File[] files) {
            this.files = files;
            progress.frame.setModal(true);
            progress.Update(JLocale.International.getString("ImportARCFiles") + " ", 0);
            progress.Show();
        }

        @Override
        protected Integer doInBackground() throws Exception {
            File dir = new File(Main.SavePath + "/" + Main.srtm_directory);
            dir.mkdirs();
            for (int i = 0; i < files.length; i++) {
                // The .asc extension is removed regardless of case, so "Alps.ASC" gives the base
                // name "Alps" for both the .dat and the .hdr file.
                String name = files[i].getName().replaceFirst("(?i)\\.asc$", "");
                File datafile = new File(dir, name + ".dat");
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(files[i]), 1 << 16);
                    JSRTMHeader header = new JSRTMHeader();
                    // After a successful Read, the reader stands at the first line of heights.
                    if (!header.Read(reader)) {
                        reader.close();
                        throw new IOException("no ESRI ASCII grid header");
                    }
                    DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(datafile), 1 << 16));
                    HeightReader rows = new HeightReader(reader);
                    // Exactly nrows times ncols values are written, the size ReadHeaderFiles
                    // checks for. writeShort keeps only the low 16 bits, so a height outside
                    // -32768 to 32767 wraps.
                    for (int row = 0; row < header.nrows; row++) {
                        for (int col = 0; col < header.ncols; col++) {
                            out.writeShort(rows.Next());
                        }
                        // The percentage covers all files: the second of two files, half done,
                        // gives (1 + 0.5) / 2, which is 75%.
                        if (row % 100 == 0)
                            progress.Update(JLocale.International.getString("ImportARCFiles") + " " + files[i].getName(),
                                    Math.round(((i + (row + 1.0f) / header.nrows) / files.length) * 100));
                    }
                    out.close();
                    reader.close();
                    // The header is written only after all the data, so an import that fails
                    // leaves no .hdr file and ReadHeaderFiles never picks up the grid.
                    header.Write(new File(dir, name + ".hdr"));
                    JLogger.log.info("SRTM imported: " + files[i]);
                } catch (Throwable e) {
                    // A failure deletes the partial data file and reports it, and the loop goes on
                    // with the next file.
                    datafile.delete();
                    JLogger.log.error("### Exception in JSRTM.ImportARCThread(): " + files[i] + " " + e);
                    JOptionPane.showMessageDialog(null, files[i].getName() + ": " + e.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
                }
            }
            // Reloading the list makes the new grids available to GetHeight.
            ReadHeaderFiles();
            return 0;
        }

        @Override
        protected void done() {
            progress.Close();
        }
    }

    // Reads the heights of a grid one number after the other
    static class HeightReader {

        BufferedReader reader;
        StringTokenizer st = new StringTokenizer("");

        HeightReader(BufferedReader reader) {
            this.reader = reader;
        }

        int Next() throws IOException {
            while (!st.hasMoreTokens()) {
                String line = reader.readLine();
                if (line == null) throw new IOException("grid ends early");
                st = new StringTokenizer(line);
            }
            return (int) Math.round(Double.parseDouble(st.nextToken()));
        }
    }

    /** Renders the tiles of the calculated map for zoom 0 up to zoomlevel (the numbering of the tile server). */
    public static class CalcTilesThread extends SwingWorker<Integer, Void> {

        int zoomlevel, maxheight;
        boolean recalc;
        JCustomProgressWindow progress = new JCustomProgressWindow();

        public CalcTilesThread(int zoomlevel, int maxheight, boolean recalc) {
            this.zoomlevel = zoomlevel;
            this.maxheight = maxheight;
            this.recalc = recalc;
            progress.frame.setModal(true);
            progress.Update(JLocale.International.getString("CalcTiles") + " ", 0);
            progress.Show();
        }

        @Override
        protected Integer doInBackground() throws Exception {
            try {
                // Tiles covered by the imported data, per zoom
                ArrayList<int[]> tiles = new ArrayList<int[]>();
                for (int z = 0; z <= zoomlevel; z++) {
                    Set<Long> seen = new HashSet<Long>();
                    for (JSRTMHeader h : srtm_list) {
                        // The north edge gives the smallest tile y, because tile rows grow
                        // southward. At zoom 1, a grid from longitude 0 to 10 gives floor(180 /
                        // 360 * 2) = 1 and floor(190 / 360 * 2) = 1, so only column 1.
                        int x1 = LonToTile(h.xllcorner, z), x2 = LonToTile(h.xllcorner + h.ncols * h.cellsize, z);
                        int y1 = LatToTile(h.yllcorner + h.nrows * h.cellsize, z), y2 = LatToTile(h.yllcorner, z);
                        for (int x = x1; x <= x2; x++)
                            for (int y = y1; y <= y2; y++)
                                if (seen.add(((long) x << 32) | y)) tiles.add(new int[]{z, x, y});
                    }
                }
                String heightpath = Main.SavePath + "/" + "height";
                for (int i = 0; i < tiles.size(); i++) {
                    int z = tiles.get(i)[0], x = tiles.get(i)[1], y = tiles.get(i)[2];
                    File file = new File(heightpath + "/" + z + "/" + x + "/" + y + ".png");
                    // Existing tiles are kept unless recalc is set.
                    if (recalc || !file.exists()) {
                        file.getParentFile().mkdirs();
                        ImageIO.write(RenderTile(z, x, y, maxheight), "png", file);
                    }
                    progress.Update(JLocale.International.getString("CalcTiles") + " " + z + "/" + x + "/" + y, Math.round(((i + 1.0f) / tiles.size()) * 100));
                }
                JLogger.log.info("SRTM Tiles: " + tiles.size());
            } catch (Throwable e) {
                JLogger.log.error("### Exception in JSRTM.CalcTilesThread(): " + e);
                JOptionPane.showMessageDialog(null, e.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
            }
            return 0;
        }

        @Override
        protected void done() {
            progress.Close();
        }
    }

    static int LonToTile(double lon, int z) {
        int n = 1 << z;
        // Clamping maps longitude 180 to the last column n - 1 instead of n.
        return Math.max(0, Math.min(n - 1, (int) Math.floor((lon + 180) / 360 * n)));
    }

    static int LatToTile(double lat, int z) {
        int n = 1 << z;
        // Latitude is clamped to the Web Mercator limit of about 85.05°, so tan and cos stay
        // finite and the poles fall in the edge rows.
        lat = Math.max(-85.0511, Math.min(85.0511, lat));
        double r = Math.toRadians(lat);
        return Math.max(0, Math.min(n - 1, (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n)));
    }

    // One tile: heights from green (0 m) over yellow to red (maxheight and above), water blue, no data transparent
    static BufferedImage RenderTile(int z, int x, int y, int maxheight) {
        BufferedImage image = new BufferedImage(TILESIZE, TILESIZE, BufferedImage.TYPE_INT_ARGB);
        // The whole map is 256 times 2^z pixels wide, so 1024 pixels at zoom 2.
        double mapsize = TILESIZE * (double) (1 << z);
        for (int py = 0; py < TILESIZE; py++) {
            // The inverse Mercator formula gives the latitude of the pixel's centre, hence the
            // 0.5.
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y * TILESIZE + py + 0.5) / mapsize))));
            for (int px = 0; px < TILESIZE; px++) {
                double lon = (x * TILESIZE + px + 0.5) / mapsize * 360 - 180;
                int h = GetHeight(lat, lon);
                // A pixel without data stays fully transparent, because a new ARGB image starts
                // with all zeros.
                if (h == Integer.MIN_VALUE) continue;
                // Hue goes from 0.33 (green) at 0 m to 0 (red) at maxheight and above. With
                // maxheight 3000, 1500 m gives hue 0.165, a yellow. Heights of 0 or less are blue.
                // A maxheight of 0 makes h / 0f infinite, which the min caps at 1, so all land
                // turns red.
                Color c = h <= 0 ? new Color(120, 160, 230)
                        : Color.getHSBColor(0.33f * (1 - Math.min(1f, h / (float) maxheight)), 0.8f, 0.9f);
                image.setRGB(px, py, c.getRGB());
            }
        }
        return image;
    }
}
