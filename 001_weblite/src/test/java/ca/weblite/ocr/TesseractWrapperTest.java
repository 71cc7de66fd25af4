/*
 * Puts both tesseract engines through the same checks: three words read from a generated image, in
 * order and with plausible boxes. The command engine also checks that a factory default option
 * reaches its wrappers and that the command runs without an explicit path; the library engine must
 * throw IOException on an empty file.
 */
package ca.weblite.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * Both engines against Debian's tesseract 5: the command (TESSERACT_PATH) and libtesseract
 * through tess4j (the tessdata folder in TessDataPath).
 */
public class TesseractWrapperTest {

    @BeforeClass
    public static void useDebiansTesseract() {
        // getProperty with a default keeps any value set outside, so these lines only fill in what
        // is missing.
        System.setProperty("TESSERACT_PATH", System.getProperty("TESSERACT_PATH", "/usr/bin/tesseract"));
        System.setProperty("TessDataPath", System.getProperty("TessDataPath", "/usr/share/tesseract-ocr/5/tessdata"));
    }

    /** A white image with one line of large black capitals. */
    public static BufferedImage image(String words) {
        // Other tests reuse this image: 1400 by 300 pixels, with text in 90-point bold on a
        // baseline at y = 180.
        BufferedImage im = new BufferedImage(1400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, im.getWidth(), im.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 90));
        g.drawString(words, 40, 180);
        g.dispose();
        return im;
    }

    @Test
    public void commandLineEngineReturnsTheWordsAndTheirBoxes() throws Exception {
        TesseractWrapperCLI.Factory f = new TesseractWrapperCLI.Factory();
        // Set as a factory default; the wrapper made below must report the same value.
        f.setDefaultConfigOption("tessedit_char_whitelist", "ABCDEFGHIJKLMNOPQRSTUVWXYZ ");
        assertReadsWords(f);
        TesseractWrapperCLI w = (TesseractWrapperCLI) f.newTesseractWrapper("in.tif", "eng");
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ ", w.getConfigOption("tessedit_char_whitelist"));

        // Without TESSERACT_PATH the command is found on the search path; one image wrapper runs twice.
        String path = System.clearProperty("TESSERACT_PATH");
        try {
            TesseractWrapper twice = f.newTesseractWrapper(image("QUICK BROWN FOX"), "eng");
            assertTrue(twice.getText().contains("QUICK BROWN FOX"));
            // Three words, QUICK, BROWN and FOX, are expected within the whole 1400 by 300 image.
            assertEquals(3, twice.getHOCRDocument().findWordsInShape(new Rectangle2D.Double(0, 0, 1400, 300)).size());
        } finally {
            System.setProperty("TESSERACT_PATH", path);
        }
    }

    @Test
    public void libraryEngineReturnsTheWordsAndTheirBoxesThenFailsOnAnUnreadableImage() throws Exception {
        TesseractWrapperJNI.Factory f = new TesseractWrapperJNI.Factory();
        assertReadsWords(f);
        // A zero-byte file holds no image, so getText must throw IOException.
        File empty = File.createTempFile("empty", ".tif");
        empty.deleteOnExit();
        try {
            f.newTesseractWrapper(empty.getPath(), "eng").getText();
            fail("read an unreadable image");
        } catch (IOException expected) {
        }
    }

    private static void assertReadsWords(TesseractWrapper.Factory f) throws IOException, SAXException {
        // Text and hOCR come from two separate wrappers over the same image.
        String text = f.newTesseractWrapper(image("QUICK BROWN FOX"), "eng").getText();
        assertTrue(text, text.contains("QUICK BROWN FOX"));

        HOCRDocument doc = f.newTesseractWrapper(image("QUICK BROWN FOX"), "eng").getHOCRDocument();
        List<String> words = new ArrayList<String>();
        // Starting at -1 lets the first word pass the x check even at x = 0.
        int lastX = -1;
        for (HOCRDocument.OCRWord w : doc.findWordsInShape(new Rectangle2D.Double(0, 0, 1400, 300))) {
            words.add(w.getText());
            // Each box must start right of the previous one and be wider than 50 and taller than
            // 40 pixels, so the words come back left to right with real sizes.
            assertTrue(w.getBBox().x > lastX && w.getBBox().width > 50 && w.getBBox().height > 40);
            lastX = w.getBBox().x;
        }
        assertEquals("[QUICK, BROWN, FOX]", words.toString());
    }
}
