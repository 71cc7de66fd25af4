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
 * Start: java -cp stubs.jar:commons-compress.jar stubs.StandInServer PORT TESSDATA_FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
            System.err.println("Usage: java stubs.StandInServer PORT TESSDATA_FOLDER");
            System.exit(1);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        int port = server.getAddress().getPort();
        System.out.println("Stand-in server on 127.0.0.1:" + port);
        System.out.println("  language repository: -DLanguageRepositoryBaseURL=http://127.0.0.1:" + port + LANGUAGE_REPOSITORY);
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
}
