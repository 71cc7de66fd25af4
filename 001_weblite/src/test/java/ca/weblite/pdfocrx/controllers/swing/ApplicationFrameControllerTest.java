package ca.weblite.pdfocrx.controllers.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.TesseractWrapper;
import ca.weblite.ocr.TesseractWrapperJNI;
import ca.weblite.ocr.ui.swing.OCRJobQueueBrowser;
import ca.weblite.pdfocrx.app.AppSettings;
import ca.weblite.pdfocrx.app.Application;
import ca.weblite.util.PlatformUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's select control and drop each queue a job that converts to text (under xvfb-run).
 */
public class ApplicationFrameControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
        System.setProperty("TessDataPath", System.getProperty("TessDataPath", "/usr/share/tesseract-ocr/5/tessdata"));
        TesseractWrapper.setFactory(new TesseractWrapperJNI.Factory());
    }

    static File image(File f, String words) throws Exception {
        BufferedImage im = new BufferedImage(1200, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, im.getWidth(), im.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 80));
        g.drawString(words, 40, 170);
        g.dispose();
        ImageIO.write(im, "png", f);
        return f;
    }

    public static Component find(Container c, Predicate<Component> p) {
        for (Component x : c.getComponents()) {
            Component f = p.test(x) ? x : x instanceof Container ? find((Container) x, p) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public static AbstractButton button(Container c, String text) {
        return (AbstractButton) find(c, x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
    }

    @Test
    public void selectAndDropQueueJobsThatComplete() throws Exception {
        final File chosen = image(tmp.newFile("chosen.png"), "CHOSEN FILE");
        final File dropped = image(tmp.newFile("dropped.png"), "DROPPED FILE");
        File out = tmp.newFolder("out");
        PlatformUtil.instance(new PlatformUtil() {
            @Override
            public File[] openFilesDialog(Object parent, String title, File dir, List<String> types) {
                return new File[]{chosen};
            }
        });
        Application app = new Application();
        app.getAppSettings().promptMode(AppSettings.PromptMode.NO_PROMPT).autoOpen(false);
        app.setOutputFolder(out);
        final ApplicationFrameController ctrl = new ApplicationFrameController(app);
        EventQueue.invokeAndWait(ctrl);

        EventQueue.invokeAndWait(() -> button(ctrl.getApplicationFrame().getContentPane(), "Select File...").doClick());
        final Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }
            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(dropped);
            }
        };
        final boolean[] imported = new boolean[1];
        EventQueue.invokeAndWait(() -> imported[0] = ctrl.getApplicationFrame().getTransferHandler()
                .importData(new TransferHandler.TransferSupport(ctrl.getApplicationFrame().getContentPane(), files)));
        assertTrue(imported[0]);
        EventQueue.invokeAndWait(() -> { });

        List<OCRJob.Item> items = app.getJobQueue().items();
        assertEquals(2, items.size());
        for (int i = 0; i < 600 && (items.get(0).status() != OCRJob.Status.COMPLETE || items.get(1).status() != OCRJob.Status.COMPLETE); i++) {
            assertTrue(items.get(0).status() != OCRJob.Status.FAILED && items.get(1).status() != OCRJob.Status.FAILED);
            Thread.sleep(100);
        }
        assertTrue(new String(Files.readAllBytes(new File(out, "chosen.txt").toPath())).contains("CHOSEN"));
        assertTrue(new String(Files.readAllBytes(new File(out, "dropped.txt").toPath())).contains("DROPPED"));
        EventQueue.invokeAndWait(() -> { });
        assertTrue(find(ctrl.getApplicationFrame().getContentPane(), x -> x instanceof OCRJobQueueBrowser.OCRJobTile) != null);
        app.getJobQueue().shutdown();
        ctrl.getApplicationFrame().dispose();
    }
}
