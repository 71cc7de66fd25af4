/*
 * Stand-in server, started by hand or by a test on 127.0.0.1, for the servers that the programs name and that
 * cannot be reached here. Each server is one context of this HttpServer (see start); more join there.
 *
 * - PDF OCR X language repository, under /pdfocrx/languageRepository/ (point the program at it with
 *   -DLanguageRepositoryBaseURL=http://127.0.0.1:PORT/pdfocrx/languageRepository/):
 *   GET languagePacks lists the packs as XML (languagepack code, href, label, size), and
 *   GET packs/CODE.tar.gz sends a pack holding tesseract-ocr/tessdata/CODE.traineddata,
 *   built from the traineddata files of the folder given (e.g. /usr/share/tesseract-ocr/5/tessdata).
 *
 * - ZenveFen's map tile servers and update page, as an HTTP proxy on a port of its own (see startProxy; start
 *   ZenveFen with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PROXYPORT): a tile request (z/x/y.png, or a Bing
 *   quadkey) to one of the tile hosts of zenvefen.Main gets a generated plain PNG tile showing z/x/y (no map is
 *   rendered), and the update page http://updates.example gets the line "<!--Release N-->" with the release number
 *   the server is started with. (Its own port: the HttpServer finds no context for "GET http://updates.example",
 *   whose path is empty.)
 *
 * Start: java -cp stubs.jar:commons-compress.jar stubs.StandInServer PORT TESSDATA_FOLDER [RELEASE [PROXYPORT]]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public class StandInServer {

    /** Path of the language repository on this server. */
    public static final String LANGUAGE_REPOSITORY = "/pdfocrx/languageRepository/";

    /**
     * Starts the stand-in server on the loopback address.
     * @param port The port, 0 for a free one (see getAddress().getPort()).
     * @param tessdata The folder whose .traineddata files are served as language packs.
     * @return The running server; stop() ends it.
     */
    public static HttpServer start(int port, File tessdata) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(LANGUAGE_REPOSITORY, new LanguageRepository(tessdata));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: java stubs.StandInServer PORT TESSDATA_FOLDER [RELEASE [PROXYPORT]]");
            System.exit(1);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        int port = server.getAddress().getPort();
        System.out.println("Stand-in server on 127.0.0.1:" + port);
        System.out.println("  language repository: -DLanguageRepositoryBaseURL=http://127.0.0.1:" + port + LANGUAGE_REPOSITORY);
        ServerSocket proxy = startProxy(args.length > 3 ? Integer.parseInt(args[3]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("  ZenveFen tiles and update page: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + proxy.getLocalPort());
    }

    /** Sends a body with a status and content type. */
    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The PDF OCR X language repository: packs built from the traineddata files of a folder. */
    static class LanguageRepository implements HttpHandler {
        private final File tessdata;
        private final Map<String, byte[]> packs = new ConcurrentHashMap<>();
        private final Map<String, String> labels = new TreeMap<>();

        LanguageRepository(File tessdata) {
            this.tessdata = tessdata;
            for (String lang : Locale.getISOLanguages()) {
                Locale l = new Locale(lang);
                labels.put(l.getISO3Language(), l.getDisplayLanguage(Locale.ENGLISH));
            }
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath().substring(LANGUAGE_REPOSITORY.length());
                if (path.equals("languagePacks")) {
                    send(ex, 200, "text/xml; charset=UTF-8", list(ex).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("packs/") && path.endsWith(".tar.gz")
                        && new File(tessdata, code(path) + ".traineddata").isFile()) {
                    send(ex, 200, "application/gzip", pack(code(path)));
                } else {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                ex.close();
            }
        }

        private static String code(String path) {
            return path.substring("packs/".length(), path.length() - ".tar.gz".length());
        }

        private String list(HttpExchange ex) throws IOException {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + LANGUAGE_REPOSITORY + "packs/";
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<languagepacks>\n");
            File[] files = tessdata.listFiles((dir, name) -> name.endsWith(".traineddata"));
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    String code = f.getName().substring(0, f.getName().length() - ".traineddata".length());
                    sb.append("  <languagepack code=\"").append(xml(code))
                            .append("\" href=\"").append(xml(base + code + ".tar.gz"))
                            .append("\" label=\"").append(xml(label(code)))
                            .append("\" size=\"").append(pack(code).length).append("\"/>\n");
                }
            }
            return sb.append("</languagepacks>\n").toString();
        }

        /** A label such as "German" for deu, "Chinese (sim)" for chi_sim, else the code. */
        private String label(String code) {
            String[] parts = code.split("_", 2);
            String name = labels.get(parts[0]);
            if (name == null || name.isEmpty()) {
                return code;
            }
            return parts.length > 1 ? name + " (" + parts[1] + ")" : name;
        }

        /** The .tar.gz of one pack, built once. */
        private byte[] pack(String code) throws IOException {
            byte[] out = packs.get(code);
            if (out == null) {
                File f = new File(tessdata, code + ".traineddata");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GZIPOutputStream(bos))) {
                    TarArchiveEntry entry = new TarArchiveEntry("tesseract-ocr/tessdata/" + f.getName());
                    entry.setSize(f.length());
                    tar.putArchiveEntry(entry);
                    Files.copy(f.toPath(), tar);
                    tar.closeArchiveEntry();
                }
                out = bos.toByteArray();
                packs.put(code, out);
            }
            return out;
        }

        private static String xml(String s) {
            return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    /**
     * Starts the ZenveFen part: an HTTP proxy on the loopback address for the tile hosts and the update page.
     * @param port The port, 0 for a free one (see getLocalPort()).
     * @param release The release number the update page announces.
     * @return The listening socket; close() ends it.
     */
    public static ServerSocket startProxy(int port, int release) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Thread t = new Thread(new ZenveFenProxy(socket.accept(), release));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "ZenveFen stand-in");
        accept.setDaemon(true);
        accept.start();
        return socket;
    }

    /** Answers one proxy request for ZenveFen's tile servers or update page, then closes the connection. */
    static class ZenveFenProxy implements Runnable {
        /** The tile hosts of zenvefen.Main (Bing tiles come from *.tiles.virtualearth.net). */
        static final String[] TILE_HOSTS = {"toolserver.org", "a.tile.openstreetmap.org", "tile.xn--pnvkarte-m4a.de",
                "a.www.toolserver.org", "c.tile.opencyclemap.org"};
        private final Socket connection;
        private final int release;

        ZenveFenProxy(Socket connection, int release) {
            this.connection = connection;
            this.release = release;
        }

        @Override
        public void run() {
            try (Socket s = connection) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String line = in.readLine();    // GET http://host/path HTTP/1.1
                for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                    // headers are not needed
                }
                URI uri = new URI(line.split(" ")[1]);
                String host = String.valueOf(uri.getHost());
                String path = uri.getPath();
                int[] zxy = null;
                if (host.endsWith(".tiles.virtualearth.net") && path.matches("/tiles/r[0-3]*\\.png")) {
                    zxy = quadkey(path.substring("/tiles/r".length(), path.length() - ".png".length()));
                } else if (Arrays.asList(TILE_HOSTS).contains(host) && path.matches(".*/\\d+/\\d+/\\d+\\.png")) {
                    String[] parts = path.substring(0, path.length() - ".png".length()).split("/");
                    int n = parts.length;
                    zxy = new int[]{Integer.parseInt(parts[n - 3]), Integer.parseInt(parts[n - 2]), Integer.parseInt(parts[n - 1])};
                }
                String status = "200 OK";
                String type = "image/png";
                byte[] body;
                if (zxy != null) {
                    body = tile(zxy, host.equals("toolserver.org"));
                } else if (host.equals("updates.example")) {
                    type = "text/html; charset=UTF-8";
                    body = ("<html><head><title>ZenveFen</title></head>\n<!--Release " + release + "-->\n<body></body></html>\n").getBytes(StandardCharsets.UTF_8);
                } else {
                    status = "404 Not Found";
                    type = "text/plain";
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (Exception e) {
                System.err.println("ZenveFen stand-in: " + e);
            }
        }

        /** z, x and y of a Bing quadkey. */
        static int[] quadkey(String key) {
            int x = 0, y = 0;
            for (char c : key.toCharArray()) {
                x = x * 2 + ((c - '0') & 1);
                y = y * 2 + ((c - '0') >> 1);
            }
            return new int[]{key.length(), x, y};
        }

        /** A plain 256x256 PNG tile with a frame and its z/x/y; transparent for the overlay host. */
        static byte[] tile(int[] zxy, boolean overlay) throws IOException {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = img.createGraphics();
            if (!overlay) {
                g.setColor(new java.awt.Color(232, 240, 224));
                g.fillRect(0, 0, 256, 256);
            }
            g.setColor(java.awt.Color.GRAY);
            g.drawRect(0, 0, 255, 255);
            g.drawString(zxy[0] + "/" + zxy[1] + "/" + zxy[2], 8, 20);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", bos);
            return bos.toByteArray();
        }
    }
}
