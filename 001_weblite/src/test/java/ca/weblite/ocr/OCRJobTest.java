/*
 * Runs OCRJob end to end on generated images and PDFs with the library engine, checking the text
 * written, the page range an item resolves and how OCRJobQueue finishes or cancels items. The
 * engine factory is static, so it is set once for the whole class.
 */
package ca.weblite.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.weblite.util.ScoobyView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Conversions to plain text through OCRJob and OCRJobQueue, with the engine WinMain sets
 * (tess4j on Debian's libtesseract5) and the PDF pages rendered by ScoobyView.
 */
public class OCRJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void useTheLibraryEngine() {
        // Sets the command path and tessdata folder properties, keeping any values already given.
        TesseractWrapperTest.useDebiansTesseract();
        // The factory is static state, so every job in this class runs OCR through the library
        // engine.
        TesseractWrapper.setFactory(new TesseractWrapperJNI.Factory());
    }

    private File image(String name) throws Exception {
        File f = tmp.newFile(name);
        ImageIO.write(TesseractWrapperTest.image("QUICK BROWN FOX"), "png", f);
        return f;
    }

    /** A 2-page PDF: "FIRST PAGE", then "LAST PAGE HERE". */
    private File pdf() throws Exception {
        File f = tmp.newFile("two.pdf");
        PDDocument doc = new PDDocument();
        for (String words : new String[]{"FIRST PAGE", "LAST PAGE HERE"}) {
            PDPage p = new PDPage();
            doc.addPage(p);
            PDPageContentStream cs = new PDPageContentStream(doc, p);
            cs.beginText();
            cs.setFont(PDType1Font.HELVETICA_BOLD, 40);
            cs.moveTextPositionByAmount(50, 600);
            cs.drawString(words);
            cs.endText();
            cs.close();
        }
        doc.save(f);
        doc.close();
        return f;
    }

    /**
     * Runs one input through a job; the status is checked as soon as start returns, and the item's
     * message becomes the assertion text if it did not complete.
     */
    private String convert(File input, int start, int end) throws Exception {
        OCRJob job = new OCRJob().outputFolder(tmp.getRoot()).pageRange(start, end).add(input);
        // Lets the repeated runs in the first test write over the same output file.
        job.ocrSettings().overwriteTarget(true);
        job.start(new OCRJob.ProgressListener() {
            public void update(int filesCompleted, int pagesOfCurrentFile, int totalPagesCompleted) {
            }
        });
        OCRJob.Item item = job.getInputFiles().get(0);
        assertEquals(item.message(), OCRJob.Status.COMPLETE, item.status());
        return new String(Files.readAllBytes(item.outputFile().toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void convertsAnImageAndTheChosenPageOfAPdfToText() throws Exception {
        File png = image("words.png");
        convert(png, -1, -1);
        // A second run over the same target starts the file anew.
        String text = convert(png, -1, -1);
        assertTrue(text, text.contains("QUICK BROWN FOX"));
        // Equal first and last index means the words appear once, so the earlier output was not
        // appended to.
        assertEquals(text, text.indexOf("QUICK"), text.lastIndexOf("QUICK"));

        File pdf = pdf();
        // Page numbers are 0-based: range 1..1 picks the second page, "LAST PAGE HERE".
        text = convert(pdf, 1, 1);
        assertTrue(text, text.contains("LAST PAGE HERE"));
        assertFalse(text, text.contains("FIRST"));

        // A range that ends past the last page gets each page once.
        text = convert(pdf, 0, 8);
        assertTrue(text, text.contains("FIRST PAGE") && text.contains("LAST PAGE HERE"));
        assertEquals(text, text.indexOf("FIRST"), text.lastIndexOf("FIRST"));
        assertEquals(text, text.indexOf("LAST"), text.lastIndexOf("LAST"));
    }

    @Test
    public void theLastPageMayBeTheStartPage() throws Exception {
        // The item is taken before the range changes, and the later asserts show it reads the
        // job's current range.
        OCRJob job = new OCRJob().pageRange(1, -1).add(pdf());
        OCRJob.Item item = job.getInputFiles().get(0);
        // Pages are counted through a delegate that, like WinMain's, only exports.
        ScoobyView.setDelegate(new ScoobyView() {
        });
        try {
            // The anonymous delegate overrides nothing, so its own countPages finds itself as the
            // delegate and counts with PDFBox.
            assertEquals(1, item.startPage());
        } finally {
            // Clearing the delegate in finally keeps this static setting from reaching other
            // tests.
            ScoobyView.setDelegate(null);
        }
        // End -1 resolves to the last page, index 1 of the two pages.
        assertEquals(1, item.endPage());
        job.pageRange(2, -1);
        // Start 2 is past the last index 1, so the start falls back to 0.
        assertEquals(0, item.startPage());
    }

    /**
     * The timeout stops the polling loops from hanging the run if the queue never terminates.
     */
    @Test(timeout = 120000)
    public void queueRunsAJobToCompleteAndShutdownNowCancelsThePendingItems() throws Exception {
        OCRJobQueue queue = new OCRJobQueue();
        OCRJob job = new OCRJob().outputFolder(tmp.getRoot()).add(image("a.png"));
        // shutdown lets the queued job run to its end, and isTerminated is then polled.
        queue.add(job).shutdown();
        while (!queue.isTerminated()) Thread.sleep(50);
        assertEquals(OCRJob.Status.COMPLETE, job.getInputFiles().get(0).status());
        // The text file is named after the image, a.png to a.txt, in the output folder.
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "a.txt").toPath()), StandardCharsets.UTF_8)
                .contains("QUICK BROWN FOX"));

        queue = new OCRJobQueue();
        job = new OCRJob().outputFolder(tmp.getRoot()).add(image("b.png")).add(image("c.png")).add(image("d.png"));
        queue.add(job);
        try {
            // shutdownNow right after add returns the items not yet started.
            List<OCRJob.Item> cancelled = queue.shutdownNow();
            // Items 1 and 2 (c.png and d.png) are checked; item 0 may already be running, so it is
            // left unchecked.
            for (OCRJob.Item pending : job.getInputFiles().subList(1, 3)) {
                assertTrue(cancelled.contains(pending));
                assertEquals(OCRJob.Status.CANCELLED, pending.status());
            }
        } finally {
            // Let the running item end before other tests use the engine.
            while (!queue.isTerminated()) Thread.sleep(50);
        }
    }
}
