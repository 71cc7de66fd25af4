package ca.weblite.pdfocrx.app.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.weblite.pdfocrx.app.Application;
import ca.weblite.pdfocrx.controllers.swing.ApplicationFrameController;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Community Edition's gates: the application WinMainCE sets up refuses a second file and a
 * multi-page file when the upgrade prompt is cancelled (under xvfb-run).
 */
public class WinMainCETest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
    }

    @Test
    public void refusesSecondFileAndMultiPageFile() throws Exception {
        File a = tmp.newFile("a.png");
        File b = tmp.newFile("b.png");
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", a);
        ImageIO.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), "png", b);
        File pdf = tmp.newFile("two.pdf");
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        doc.addPage(new PDPage());
        doc.save(pdf);
        doc.close();

        WinMainCE ce = new WinMainCE();
        final List<Application.Feature> asked = new ArrayList<Application.Feature>();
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

        EventQueue.invokeAndWait(() -> ctrl.createJobForFiles(new File[]{a, b}));
        assertEquals(Arrays.asList(Application.Feature.BATCH_CONVERT), asked);
        EventQueue.invokeAndWait(() -> ctrl.createJobForFiles(new File[]{pdf}));
        assertEquals(Arrays.asList(Application.Feature.BATCH_CONVERT, Application.Feature.MULTIPAGE), asked);
        assertTrue(app.getJobQueue().items().isEmpty());
        ctrl.getApplicationFrame().dispose();
    }
}
