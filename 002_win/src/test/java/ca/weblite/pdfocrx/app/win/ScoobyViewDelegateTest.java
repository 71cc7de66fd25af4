/*
 * Exports page index 1, the second page, of a two-page PDF to TIFF through each ScoobyView
 * delegate in turn. The second page is black on its left half. Each export is checked for its
 * width and for one black and one white pixel. It must then throw IOException for a missing PDF
 * and for an output path in a folder that does not exist.
 */
package ca.weblite.pdfocrx.app.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ca.weblite.util.ScoobyView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both delegates of ScoobyView export the second page of a 2-page PDF to TIFF: a white page
 * whose left half is black; a missing PDF or output folder fails the export.
 */
public class ScoobyViewDelegateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void noDelegate() {
        // Clears the delegate after each test so the one set in the loop does not reach other
        // tests.
        ScoobyView.setDelegate(null);
    }

    @Test
    public void bothDelegatesExportTheChosenPage() throws Exception {
        File pdf = tmp.newFile("two.pdf");
        PDDocument doc = new PDDocument();
        doc.addPage(new PDPage());
        PDPage second = new PDPage();
        doc.addPage(second);
        PDPageContentStream cs = new PDPageContentStream(doc, second);
        // The default PDPage is Letter size, 612 × 792 points, so a 306-point-wide rectangle from
        // the origin covers the left half.
        cs.fillRect(0, 0, 306, 792);
        cs.close();
        doc.save(pdf);
        doc.close();
        for (ScoobyView delegate : new ScoobyView[]{new PDFBoxScoobyViewDelegate(), new ScoobyViewDelegate()}) {
            ScoobyView.setDelegate(delegate);
            File tiff = tmp.newFile(delegate.getClass().getSimpleName() + ".tiff");
            // At 72 dpi one point is one pixel, so the image is 612 pixels wide, x = 100 falls in
            // the black half and x = 500 in the white half.
            new ScoobyView().exportPageToTiff(pdf, tiff, 1, 72);
            BufferedImage page = ImageIO.read(tiff);
            assertEquals(delegate.getClass().getName(), 612, page.getWidth());
            // The mask drops the alpha byte so only RGB is compared.
            assertEquals(0x000000, page.getRGB(100, 400) & 0xffffff);
            assertEquals(0xffffff, page.getRGB(500, 400) & 0xffffff);
            // Each pair gives a missing input PDF or an output inside a missing folder; either
            // export must throw IOException, and returning normally fails the test.
            for (File[] files : new File[][]{{new File(tmp.getRoot(), "none.pdf"), tiff}, {pdf, new File(tmp.getRoot(), "none/page.tiff")}}) {
                try {
                    new ScoobyView().exportPageToTiff(files[0], files[1], 0, 72);
                    fail(delegate.getClass().getName() + " " + files[0] + " " + files[1]);
                } catch (IOException expected) {
                }
            }
        }
    }
}
