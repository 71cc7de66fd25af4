package org.jdesktop.swingx.mapviewer;

import zenvefen.JLogger;
import zenvefen.JTileServer;
import zenvefen.Main;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Tile factory of the map views: loads http: and file: tiles in the background, keeps them in memory
 * and, when Main.cachetiles_setting is on, on disk in Main.SavePath/<directory name of the tile server>.
 */
public class JCustomTileFactory extends TileFactory {

    private Map<String, Tile> tileMap = new HashMap<String, Tile>();   // tiles in memory, key = url
    private ExecutorService service = Executors.newFixedThreadPool(4, new ThreadFactory() {   // background loading
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tile loader");
            t.setDaemon(true);
            return t;
        }
    });
    private int loading = 0;                                           // number of tiles being loaded

    public JCustomTileFactory(TileFactoryInfo info) {
        super(info);
    }

    @Override
    public synchronized Tile getTile(int x, int y, int zoom) {
        int numTiles = getInfo().getMapWidthInTilesAtZoom(zoom);
        if (y < 0 || y >= numTiles) {
            return new Tile(x, y, zoom);    // outside the map: never loaded
        }
        x = ((x % numTiles) + numTiles) % numTiles; // the map wraps around horizontally

        String url = GetTileUrl(x, y, zoom);
        Tile tile = tileMap.get(url);
        if (tile == null) {
            tile = new Tile(x, y, zoom, url, Tile.Priority.High, this);
            tileMap.put(url, tile);
            startLoading(tile);
        }
        return tile;
    }

    /** Url of a tile, for the Bing entry in quadkey form
     */
    String GetTileUrl(int x, int y, int zoom) {
        String url = getInfo().getTileUrl(x, y, zoom);
        if (url.contains("virtualearth")) {
            int z = getInfo().getTotalMapZoom() - zoom;
            StringBuilder quadkey = new StringBuilder();
            for (int i = z; i > 0; i--) {
                int digit = 0;
                int mask = 1 << (i - 1);
                if ((x & mask) != 0) digit += 1;
                if ((y & mask) != 0) digit += 2;
                quadkey.append(digit);
            }
            url = "http://ecn.t" + ((x + y) % 4) + ".tiles.virtualearth.net/tiles/r" + quadkey + ".png?g=1";
        }
        return url;
    }

    @Override
    protected synchronized void startLoading(final Tile tile) {
        if (tile.isLoading()) {
            return;
        }
        tile.setLoading(true);
        loading++;
        service.submit(new Runnable() {
            public void run() {
                BufferedImage img = null;
                try {
                    img = ImageIO.read(new ByteArrayInputStream(LoadTile(tile)));
                    if (img == null) {
                        throw new IOException("no image");
                    }
                } catch (Exception e) {
                    JLogger.log.debug("Could not load tile " + tile.getURL() + ": " + e);
                    tile.setError(e);
                }
                // done here, not on the EDT, so that a caller waiting on the EDT (PDF export) gets its tiles;
                // the listeners of "loaded" only repaint
                if (img != null) {
                    tile.image = new SoftReference<BufferedImage>(img);
                    tile.setLoaded(true);   // fires "loaded"
                }
                synchronized (JCustomTileFactory.this) {
                    tile.setLoading(false);
                    loading--;
                }
            }
        });
    }

    /** Reads the bytes of a tile: from the disk cache, else from its url (and then into the cache)
     */
    private byte[] LoadTile(Tile tile) throws IOException {
        File cachefile = null;
        if (Main.cachetiles_setting && !tile.getURL().startsWith("file:")) {
            String directory = GetDirectoryName();
            if (directory != null) {
                cachefile = new File(Main.SavePath + "/" + directory + "/" + tile.getZoom() + "/" + tile.getX() + "/" + tile.getY() + ".png");
                if (cachefile.exists()) {
                    return FileUtils.readFileToByteArray(cachefile);
                }
            }
        }
        URLConnection connection = new URL(tile.getURL()).openConnection();
        connection.setRequestProperty("User-Agent", "ZenveFen");
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = connection.getInputStream();
        byte[] data;
        try {
            data = IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
        if (cachefile != null) {
            FileUtils.writeByteArrayToFile(cachefile, data);
        }
        return data;
    }

    /** Directory name of the tile server that owns this factory
     */
    private String GetDirectoryName() {
        for (JTileServer server : Main.tileServerList) {
            if (server.GetFactory() == this) {
                return server.DirectoryName;
            }
        }
        return null;
    }

    /** True when no tile is being loaded
     */
    public synchronized boolean isFinishedLoading() {
        return loading == 0;
    }

    /** Drops the tiles kept in memory
     */
    public synchronized void ResetTileCache() {
        tileMap.clear();
    }
}
