/*
 * Builds image-only PDFs and images, runs them through the searchable-PDF writers, then checks
 * with PDFBox that each page's extracted text holds its own words and that the page renders as
 * before. The CJK test feeds hand-written hOCR straight to PDFClownSearchablePDF, with no OCR run.
 */
package ca.weblite.ocr;

import static ca.weblite.ocr.TesseractWrapperTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.weblite.ocr.impl.pdfclown.PDFClownSearchablePDF;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Searchable PDFs: OCRJob through PDFClownSearchablePDF (the PDF Clown
 * replacement), SearchablePDF (PDFBox), and the CJK fonts.  OCR by Debian's
 * tesseract 5 through tess4j.
 */
public class SearchablePDFTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void useDebiansTesseract() {
        // Keeps a TessDataPath given from outside; only the library factory is used here, so the
        // command path is not set.
        System.setProperty("TessDataPath", System.getProperty("TessDataPath", "/usr/share/tesseract-ocr/5/tessdata"));
        TesseractWrapper.setFactory(new TesseractWrapperJNI.Factory());
    }

    /** A PDF of image-only pages, one line of words on each. */
    File pdf(String... pages) throws Exception {
        // createTempFile makes a unique name, so the CJK test can call this once per case in one
        // folder, where tmp.newFile would throw on a repeated name.
        File f = File.createTempFile("scan", ".pdf", tmp.getRoot());
        PDDocument doc = new PDDocument();
        for (String words : pages) {
            // Each 700 by 150 point page holds the 1400 by 300 pixel image scaled to fill it, so
            // the pages carry an image and no text.
            PDPage page = new PDPage(new PDRectangle(700, 150));
            doc.addPage(page);
            PDPageContentStream cs = new PDPageContentStream(doc, page);
            cs.drawXObject(new PDPixelMap(doc, image(words)), 0, 0, 700, 150);
            cs.close();
        }
        doc.save(f);
        doc.close();
        return f;
    }

    static List<String> pageTexts(File pdf) throws IOException {
        List<String> out = new ArrayList<String>();
        PDDocument doc = PDDocument.load(pdf);
        try {
            // PDFTextStripper pages are 1-based, so i runs from 1 to the page count, and equal
            // start and end give one page's text.
            for (int i = 1; i <= doc.getNumberOfPages(); i++) {
                PDFTextStripper s = new PDFTextStripper();
                s.setStartPage(i);
                s.setEndPage(i);
                out.add(s.getText(doc));
            }
        } finally {
            doc.close();
        }
        return out;
    }

    static List<BufferedImage> pageImages(File pdf) throws IOException {
        List<BufferedImage> out = new ArrayList<BufferedImage>();
        PDDocument doc = PDDocument.load(pdf);
        try {
            for (Object p : doc.getDocumentCatalog().getAllPages()) {
                // At 72 dpi one point maps to one pixel, so a 700 by 150 point page renders to a
                // 700 by 150 image.
                out.add(((PDPage) p).convertToImage(BufferedImage.TYPE_INT_RGB, 72));
            }
        } finally {
            doc.close();
        }
        return out;
    }

    /** The mean difference of the colour components of two images of the same size, 0 to 255. */
    static double difference(BufferedImage a, BufferedImage b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y), q = b.getRGB(x, y);
                // Shifts 0, 8 and 16 take blue, green and red; the alpha byte is left out.
                for (int shift = 0; shift < 24; shift += 8) {
                    sum += Math.abs(((p >> shift) & 0xff) - ((q >> shift) & 0xff));
                }
            }
        }
        // Dividing by three components per pixel gives a mean from 0 to 255: one black pixel
        // against white sums 765, and 765 / 3 = 255.
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }

    @Test
    public void ocrJobWritesSearchablePDFsOfAnImageAndAPDF() throws Exception {
        File png = tmp.newFile("scan.png");
        ImageIO.write(image("QUICK BROWN FOX"), "png", png);
        File pdf = pdf("QUICK BROWN FOX", "LAZY DOG JUMPS");
        File out = tmp.newFolder("out");

        OCRJob job = new OCRJob().outputFolder(out);
        job.ocrSettings().outputMode(OCRSettings.OutputMode.SEARCHABLE_PDF).language("eng");
        job.add(png).add(pdf);
        job.start(new OCRJob.ProgressListener() {
            public void update(int filesCompleted, int pagesOfCurrentFile, int totalPagesCompleted) {
            }
        });
        for (OCRJob.Item item : job.getInputFiles()) {
            assertEquals(item.message(), OCRJob.Status.COMPLETE, item.status());
        }

        // Outputs take the input name with .searchable.pdf: scan.png gives scan.searchable.pdf,
        // and the temp PDF's ".pdf" is replaced the same way.
        File fromImage = new File(out, "scan.searchable.pdf"), fromPdf = new File(out, pdf.getName().replace(".pdf", ".searchable.pdf"));
        List<String> texts = pageTexts(fromImage);
        assertEquals(1, texts.size());
        assertTrue(texts.get(0), texts.get(0).contains("QUICK BROWN FOX"));
        // The image is compared at 72 dpi with the page made from it, so that page must measure
        // 1400 by 300 points; a mean difference under 3 of 255 is allowed.
        assertTrue(difference(image("QUICK BROWN FOX"), pageImages(fromImage).get(0)) < 3);

        texts = pageTexts(fromPdf);
        // Each page holds only its own words, so the text is placed page by page.
        assertTrue(texts.get(0), texts.get(0).contains("QUICK BROWN FOX") && !texts.get(0).contains("LAZY"));
        assertTrue(texts.get(1), texts.get(1).contains("LAZY DOG JUMPS") && !texts.get(1).contains("QUICK"));
        List<BufferedImage> before = pageImages(pdf), after = pageImages(fromPdf);
        // Zero difference at zero tolerance means adding the text left the rendered pages
        // unchanged.
        assertEquals(0, difference(before.get(0), after.get(0)), 0);
        assertEquals(0, difference(before.get(1), after.get(1)), 0);
    }

    @Test
    public void searchablePDFAddsTheTextOfEachPage() throws Exception {
        File pdf = pdf("QUICK BROWN FOX", "LAZY DOG JUMPS");
        File out = tmp.newFile("out.pdf");
        SearchablePDF spdf = new SearchablePDF(pdf, "eng");
        SearchablePDF.ProgressListener none = new SearchablePDF.ProgressListener() {
            public void update(int pageNumber, int numCompleted) {
            }
        };
        // Pages 0 to 1 inclusive: both pages get text, as the asserts below show.
        spdf.runOCR(0, 1, none);
        spdf.save(out);

        List<String> texts = pageTexts(out);
        assertTrue(texts.get(0), texts.get(0).contains("QUICK BROWN FOX") && !texts.get(0).contains("LAZY"));
        assertTrue(texts.get(1), texts.get(1).contains("LAZY DOG JUMPS") && !texts.get(1).contains("QUICK"));
        List<BufferedImage> before = pageImages(pdf), after = pageImages(out);
        assertEquals(0, difference(before.get(0), after.get(0)), 0);
        assertEquals(0, difference(before.get(1), after.get(1)), 0);

        // An image input may be run again.
        File png = tmp.newFile("scan.png");
        ImageIO.write(image("QUICK BROWN FOX"), "png", png);
        spdf = new SearchablePDF(png, "eng");
        spdf.runOCR(0, 0, none);
        // The second run on the same image input must not fail, and the saved page still holds the
        // words.
        spdf.runOCR(0, 0, none);
        spdf.save(out);
        assertTrue(pageTexts(out).get(0).contains("QUICK BROWN FOX"));
    }

    /**
     * For each language with a CJK font, a word in its script is written and
     * extracted back; a word that the font cannot encode is left out.
     */
    @Test
    public void cjkFontsWriteTheirScriptsAndSkipWordsTheyCannotEncode() throws Exception {
        // Each case pairs a language code with a word in its script; the Thai word on each line is
        // the one expected to be skipped.
        String[][] cases = {{"chi_sim", "简体中文"}, {"chi_tra", "繁體中文"}, {"jpn", "日本語です"},
            {"kor", "한국어"}, {"rus", "Привет"}};
        for (String[] c : cases) {
            File pdf = pdf("PAGE");
            File out = tmp.newFile(c[0] + ".pdf");
            // One hand-written line with two words side by side, so no OCR is needed.
            String hocr = "<html><body><div class='ocr_page' title='bbox 0 0 900 300'>"
                    + "<span class='ocr_line' title='bbox 40 100 800 180'>"
                    + "<span class='ocrx_word' title='bbox 40 100 400 180'>" + c[1] + "</span> "
                    + "<span class='ocrx_word' title='bbox 450 100 800 180'>ภาษาไทย</span>"
                    + "</span></div></body></html>";
            PDFClownSearchablePDF spdf = new PDFClownSearchablePDF(pdf, c[0]);
            // addText takes the page index, here 0 for the single page.
            spdf.addText(new HOCRDocument(hocr), 0);
            spdf.save(out);

            String text = pageTexts(out).get(0);
            assertTrue(c[0] + ": " + text, text.contains(c[1]));
            assertFalse(c[0] + ": " + text, text.contains("ภาษาไทย"));
            // A fresh render of the input is compared with the output; the added text must not
            // change how the page looks.
            assertEquals(0, difference(pageImages(pdf).get(0), pageImages(out).get(0)), 0);
        }
    }
}
