/*
 * Builds an Application the way WinMainCE sets one up: its disabled features are turned off and
 * its edition is applied. It then calls createJobForFiles with two PNGs and with a two-page PDF.
 * The first test replaces the upgrade prompt with a recorder that always cancels and checks which
 * features were asked for and that nothing was queued. The second test answers the real prompt
 * through its buttons and checks what each answer queues.
 */
package ca.weblite.pdfocrx.app.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ca.weblite.pdfocrx.app.Application;
import ca.weblite.ocr.OCRJob;
import ca.weblite.pdfocrx.controllers.swing.ApplicationFrameController;
import ca.weblite.pdfocrx.controllers.swing.EnterpriseEditionUpgradePrompt;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Community Edition's gates: the application WinMainCE sets up refuses a second file and a
 * multi-page file when the upgrade prompt is cancelled, and the prompt's answers (under xvfb-run).
 */
public class WinMainCETest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
    }

    /**
     * Recreated before each test: two plain 50 × 50 PNGs and a blank two-page PDF.
     */
    private File a, b, pdf;

    @Before
    public void files() throws Exception {
        a = tmp.newFile("a.png");
        b = tmp.newFile("b.png");
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", a);
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", b);
        pdf = tmp.newFile("two.pdf");
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        doc.addPage(new PDPage());
        doc.save(pdf);
        doc.close();
    }

    @Test
    public void refusesSecondFileAndMultiPageFile() throws Exception {
        WinMainCE ce = new WinMainCE();
        final List<Application.Feature> asked = new ArrayList<Application.Feature>();
        // Records each feature the application asks about; returning false acts as choosing
        // Cancel.
        Application app = new Application(){
            @Override
            protected boolean alertFeatureDisallowed(Application.Feature feature){
                asked.add(feature);
                return false; // Cancel
            }
        };
        for (Application.Feature feature : ce.getDisabledFeatures()){
            app.disableFeature(feature);
        }
        app.setEdition(ce.getEdition());
        final ApplicationFrameController ctrl = new ApplicationFrameController(app);

        // Two files call for BATCH_CONVERT, and one PDF of two pages calls for MULTIPAGE; with
        // both refused, the queue stays empty.
        EventQueue.invokeAndWait(() -> ctrl.createJobForFiles(new File[]{a, b}));
        assertEquals(Arrays.asList(Application.Feature.BATCH_CONVERT), asked);
        EventQueue.invokeAndWait(() -> ctrl.createJobForFiles(new File[]{pdf}));
        assertEquals(Arrays.asList(Application.Feature.BATCH_CONVERT, Application.Feature.MULTIPAGE), asked);
        assertTrue(app.getJobQueue().items().isEmpty());
        ctrl.getApplicationFrame().dispose();
    }

    /** Clicks a button of the visible dialog with the title, once it shows the texts, then waits until the click is done. */
    static void click(String title, String text, String... shown) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 s, for a visible dialog with the title, and
        // fails with the title if none shows.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isVisible() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                    for (String s : shown) {
                        // Every text passed in shown must be present in the dialog before the
                        // button is pressed; the assertion message is the missing text.
                        assertNotNull(s, WinMainTest.find((JDialog) w, s));
                    }
                    // Clicked through invokeLater so a click that opens or closes a modal dialog
                    // cannot block the waiting thread; the empty invokeAndWait returns once the
                    // click has run.
                    EventQueue.invokeLater(((AbstractButton) WinMainTest.find((JDialog) w, text))::doClick);
                    EventQueue.invokeAndWait(() -> { });
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail(title);
    }

    @Test
    public void upgradePromptAnswers() throws Exception {
        WinMainCE ce = new WinMainCE();
        Application app = new Application(){
            @Override
            protected boolean alertFeatureDisallowed(Application.Feature feature){
                return new EnterpriseEditionUpgradePrompt().promptUpgrade(feature);
            }
        };
        for (Application.Feature feature : ce.getDisabledFeatures()){
            app.disableFeature(feature);
        }
        app.setEdition(ce.getEdition());
        app.setOutputFolder(tmp.newFolder("out"));
        final ApplicationFrameController ctrl = new ApplicationFrameController(app);
        // The three answers go to three separate two-file requests. Only Continue leads on to the
        // settings dialog, which is then confirmed with Convert.
        for (String answer : new String[]{"Cancel", "Learn More", "Continue"}) {
            // invokeLater is used because the upgrade prompt is modal and would block an
            // invokeAndWait until it is answered.
            EventQueue.invokeLater(() -> ctrl.createJobForFiles(new File[]{a, b}));
            click("Feature Requires Enterprise Edition", answer, "Converting several files at once is only available in the Enterprise Edition.");
        }
        click("OCR Conversion Settings", "Convert");
        EventQueue.invokeLater(() -> ctrl.createJobForFiles(new File[]{pdf}));
        click("Feature Requires Enterprise Edition", "Continue");
        click("OCR Conversion Settings", "Convert");
        List<OCRJob.Item> items = app.getJobQueue().items();
        assertEquals(2, items.size());
        // After Continue on the two-file request, only the first file, a, is queued, so the queue
        // holds a and then the PDF.
        assertEquals(a, items.get(0).inputFile());
        assertEquals(pdf, items.get(1).inputFile());
        // After Continue on the multi-page PDF, the job's start and end page are both 0.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(items.get(1).job().startPage(), items.get(1).job().endPage()));
        app.getJobQueue().shutdownNow();
        ctrl.getApplicationFrame().dispose();
    }
}
