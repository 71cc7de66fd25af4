/*
 * Checks that a hOCR page whose DOCTYPE names a remote DTD still parses, and that shape queries
 * return its lines and words with their text and boxes.
 */
package ca.weblite.ocr;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.List;

import org.junit.Test;

public class HOCRDocumentTest {

    @Test
    public void readsTesseract302WordsWithoutFetchingTheDtd() throws Exception {
        HOCRDocument doc = new HOCRDocument("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""
                + " \"http://127.0.0.1:9/xhtml1-transitional.dtd\">"
                + "<html><body><div class='ocr_page' title='image \"x.tif\"; bbox 0 0 300 100'>"
                + "<span class='ocr_line' title=\"bbox 10 10 290 60\">"
                + "<span class='ocr_word' title=\"bbox 10 10 120 60\"><span class='xocr_word' title=\"x_wconf -2\">a&lt;b</span></span>"
                + "<span class='ocr_word' title=\"bbox 150 12 290 60\"><span class='xocr_word'><strong>two</strong></span></span>"
                + "</span></div></body></html>");
        List<HOCRDocument.OCRLine> lines = doc.findLinesInShape(new Rectangle(0, 0, 300, 100));
        assertEquals(1, lines.size());
        List<HOCRDocument.OCRWord> words = lines.get(0).getWords();
        assertEquals("[a<b, two]", words.toString());
        // The box turns corner coordinates into x, y, width and height: "bbox 150 12 290 60" gives
        // width 290 − 150 = 140 and height 60 − 12 = 48.
        assertEquals(new Rectangle(150, 12, 140, 48), words.get(1).getBBox());
        // The second word starts at x = 150, right of the shape's edge at 140, so only the first
        // word is found.
        assertEquals(1, doc.findWordsInShape(new Rectangle(0, 0, 140, 100)).size());
    }
}
