/*
 * Drives the main window on the real event thread with real Tesseract through JNI. One test queues
 * jobs from "Select File..." and a file drop, waits for the text output, and checks that a cleared
 * output folder stays cleared. The other pastes a PDF and an image, works through the settings
 * dialog, and checks the queued jobs' settings and output. PlatformUtil.instance swaps in file and
 * folder choosers that return fixed files, so no native dialog blocks the run. The static helpers
 * find, button, dialog and click are also used by the other Swing tests to locate components and
 * press buttons without blocking the event thread.
 */
package ca.weblite.pdfocrx.controllers.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.OCRSettings;
import ca.weblite.ocr.TesseractWrapper;
import ca.weblite.ocr.TesseractWrapperJNI;
import ca.weblite.ocr.TesseractWrapperTest;
import ca.weblite.ocr.ui.swing.OCRJobForm;
import ca.weblite.ocr.ui.swing.OCRJobQueueBrowser;
import ca.weblite.pdfocrx.app.AppSettings;
import ca.weblite.pdfocrx.app.Application;
import ca.weblite.util.PlatformUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.TransferHandler;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main window's select control and drop each queue a job that converts to text; pasted files
 * and images go through the settings dialog into the queue (under xvfb-run).
 */
public class ApplicationFrameControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Points java.util.prefs at a fresh temporary folder so saved settings neither come from nor
     * leak into the user's real preferences.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
        // Keeps a TessDataPath given on the command line and otherwise falls back to the system
        // tessdata folder.
        System.setProperty("TessDataPath", System.getProperty("TessDataPath", "/usr/share/tesseract-ocr/5/tessdata"));
        TesseractWrapper.setFactory(new TesseractWrapperJNI.Factory());
    }

    /**
     * Writes an image of the given words as PNG, so OCR output can be checked for those words.
     */
    static File image(File f, String words) throws Exception {
        ImageIO.write(TesseractWrapperTest.image(words), "png", f);
        return f;
    }

    /**
     * Searches depth first and returns the first component the predicate accepts; a match is
     * returned without looking inside it, and null means nothing in the tree matched.
     */
    public static Component find(Container c, Predicate<Component> p) {
        for (Component x : c.getComponents()) {
            Component f = p.test(x) ? x : x instanceof Container ? find((Container) x, p) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns null when no button has exactly that text, because find returns null and the cast
     * keeps it.
     */
    public static AbstractButton button(Container c, String text) {
        return (AbstractButton) find(c, x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
    }

    /**
     * Offers a single flavor but returns the data for whatever flavor is asked.
     */
    static Transferable transferable(final DataFlavor flavor, final Object data) {
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{flavor};
            }
            public boolean isDataFlavorSupported(DataFlavor f) {
                return flavor.equals(f);
            }
            public Object getTransferData(DataFlavor f) {
                return data;
            }
        };
    }

    /** Waits for the visible dialog with the title. */
    static JDialog dialog(String title) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 s, and returns null if no such dialog becomes
        // visible.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isVisible() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Clicks a button of a modal dialog and waits until the click is done. */
    static void click(Container c, String text) throws Exception {
        // invokeLater is used because a doClick that opens another modal dialog does not return
        // until that dialog closes. The empty invokeAndWait still returns, since a modal dialog
        // keeps dispatching events.
        EventQueue.invokeLater(button(c, text)::doClick);
        EventQueue.invokeAndWait(() -> { });
    }

    /** Waits until the two items are complete. */
    static void complete(List<OCRJob.Item> items) throws Exception {
        // Waits up to 600 × 100 ms, about 60 s, for both items, and fails at once if either one
        // reports FAILED. The list needs at least two items.
        for (int i = 0; i < 600 && (items.get(0).status() != OCRJob.Status.COMPLETE || items.get(1).status() != OCRJob.Status.COMPLETE); i++) {
            assertTrue(items.get(0).status() != OCRJob.Status.FAILED && items.get(1).status() != OCRJob.Status.FAILED);
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(OCRJob.Status.COMPLETE, OCRJob.Status.COMPLETE), Arrays.asList(items.get(0).status(), items.get(1).status()));
    }

    @Test
    public void selectAndDropQueueJobsThatComplete() throws Exception {
        final File chosen = image(tmp.newFile("chosen.png"), "CHOSEN FILE");
        final File dropped = image(tmp.newFile("dropped.png"), "DROPPED FILE");
        File out = tmp.newFolder("out");
        // The chooser returns the chosen image, so "Select File..." queues it without a native
        // dialog.
        PlatformUtil.instance(new PlatformUtil() {
            @Override
            public File[] openFilesDialog(Object parent, String title, File dir, List<String> types) {
                return new File[]{chosen};
            }
        });
        Application app = new Application();
        // NO_PROMPT queues jobs straight away without the settings dialog; autoOpen is off so
        // finished files are not opened.
        app.getAppSettings().promptMode(AppSettings.PromptMode.NO_PROMPT).autoOpen(false);
        app.setOutputFolder(out);
        app.setOCRSettings(app.getOCRSettings().outputMode(OCRSettings.OutputMode.TEXT));
        final ApplicationFrameController ctrl = new ApplicationFrameController(app);
        // The controller is a Runnable that builds the frame; it is run on the event thread.
        EventQueue.invokeAndWait(ctrl);

        EventQueue.invokeAndWait(() -> button(ctrl.getApplicationFrame().getContentPane(), "Select File...").doClick());
        final Transferable files = transferable(DataFlavor.javaFileListFlavor, Arrays.asList(dropped));
        final boolean[] imported = new boolean[1];
        // Calls the frame's transfer handler directly, as a drop of the file list on the content
        // pane would.
        EventQueue.invokeAndWait(() -> imported[0] = ctrl.getApplicationFrame().getTransferHandler()
                .importData(new TransferHandler.TransferSupport(ctrl.getApplicationFrame().getContentPane(), files)));
        assertTrue(imported[0]);
        // Flushes events that the select and the drop posted, so both items are in the queue
        // before it is read.
        EventQueue.invokeAndWait(() -> { });

        List<OCRJob.Item> items = app.getJobQueue().items();
        assertEquals(2, items.size());
        complete(items);
        // TEXT output mode writes each input's base name with ".txt" into the output folder.
        assertTrue(new String(Files.readAllBytes(new File(out, "chosen.txt").toPath())).contains("CHOSEN"));
        assertTrue(new String(Files.readAllBytes(new File(out, "dropped.txt").toPath())).contains("DROPPED"));
        EventQueue.invokeAndWait(() -> { });
        assertTrue(find(ctrl.getApplicationFrame().getContentPane(), x -> x instanceof OCRJobQueueBrowser.OCRJobTile) != null);
        app.getJobQueue().shutdown();
        ctrl.getApplicationFrame().dispose();

        // A cleared output folder stays cleared at the next start.
        app.setOutputFolder(null);
        // Puts back a plain PlatformUtil so the chooser override does not reach later tests.
        PlatformUtil.instance(new PlatformUtil());
        assertNull(new Application().getOutputFolder());
    }

    @Test
    public void pastedFilesAndImageGoThroughTheSettingsDialogToTheQueue() throws Exception {
        // Three blank pages make a page range possible; PROMPT mode makes each paste open the
        // settings dialog.
        PDDocument doc = new PDDocument();
        for (int i = 0; i < 3; i++) {
            doc.addPage(new PDPage());
        }
        final File pdf = tmp.newFile("three.pdf");
        doc.save(pdf);
        doc.close();
        final File out = tmp.newFolder("chosen");
        // The folder chooser returns out, so "Change..." sets the output folder without a native
        // dialog.
        PlatformUtil.instance(new PlatformUtil() {
            @Override
            public File openDirectoryDialog(Object parent, String title, File dir, File selected) {
                return out;
            }
        });
        Application app = new Application();
        app.getAppSettings().promptMode(AppSettings.PromptMode.PROMPT).autoOpen(false);
        final ApplicationFrameController ctrl = new ApplicationFrameController(app);
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Finds the "Paste" item in the second menu of the menu bar and clicks it.
        final Runnable paste = () -> ((JMenuItem) find(ctrl.getApplicationFrame().getJMenuBar().getMenu(1).getPopupMenu(),
                x -> x instanceof JMenuItem && "Paste".equals(((JMenuItem) x).getText()))).doClick();

        clipboard.setContents(transferable(DataFlavor.javaFileListFlavor, Arrays.asList(pdf)), null);
        EventQueue.invokeAndWait(paste);
        // dialog returns null if the settings dialog fails to appear within about 10 s.
        final JDialog settings = dialog("OCR Conversion Settings");
        EventQueue.invokeAndWait(() -> {
            // The page-range combo is the one whose first item is ALL; switching it to RANGE lets
            // the spinners set pages. The first spinner holding 1 is set to 2, and the job is then
            // expected to run from page 1 to 2.
            button(settings, "Searchable PDF").doClick();
            ((JComboBox) find(settings, x -> x instanceof JComboBox
                    && ((JComboBox) x).getItemAt(0) == OCRJobForm.PageRangeType.ALL)).setSelectedItem(OCRJobForm.PageRangeType.RANGE);
            ((JSpinner.DefaultEditor) ((JSpinner) find(settings, x -> x instanceof JSpinner
                    && Integer.valueOf(1).equals(((JSpinner) x).getValue()))).getEditor()).getTextField().setValue(2);
        });
        click(settings, "Change...");
        click(settings, "Convert");

        // A pasted 40 × 20 image is queued as a .png file that exists on disk; its job gets the
        // same chosen output folder.
        BufferedImage im = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        clipboard.setContents(transferable(DataFlavor.imageFlavor, im), null);
        EventQueue.invokeAndWait(paste);
        click(dialog("OCR Conversion Settings"), "Convert");

        List<OCRJob.Item> items = app.getJobQueue().items();
        assertEquals(2, items.size());
        OCRJob job = items.get(0).job();
        assertEquals(pdf, items.get(0).inputFile());
        assertEquals(OCRSettings.OutputMode.SEARCHABLE_PDF, job.ocrSettings().outputMode());
        assertEquals(Arrays.asList(1, 2), Arrays.asList(job.startPage(), job.endPage()));
        assertEquals(out, job.outputFolder());
        assertTrue(items.get(1).inputFile().getName().endsWith(".png") && items.get(1).inputFile().isFile());
        assertEquals(out, items.get(1).job().outputFolder());
        complete(items);
        // Searchable PDF mode gives the first item a non-empty .pdf output.
        assertTrue(items.get(0).outputFile().getName().endsWith(".pdf") && items.get(0).outputFile().length() > 0);
        app.getJobQueue().shutdown();
        ctrl.getApplicationFrame().dispose();
    }
}
