package ca.weblite.ocr;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * An hOCR document, as output by tesseract.
 */
public class HOCRDocument {
    
    private static final String ISSUE = "PDF OCR X: OCR engine and conversion to plain text";
    
    /**
     * The hOCR markup.
     */
    String text;
    
    public HOCRDocument(String text){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public List<OCRElement> findElements(Object matcher) throws SAXException, IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public List<OCRWord> findWordsInShape(Shape shape) throws SAXException, IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public List<OCRLine> findLinesInShape(Shape shape) throws SAXException, IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public static class OCRElement {
        public Rectangle getBBox(){
            throw new UnsupportedOperationException(ISSUE);
        }
    }
    
    public static class OCRPage extends OCRElement {
    }
    
    public static class OCRLine extends OCRElement {
        public List<OCRWord> getWords(){
            throw new UnsupportedOperationException(ISSUE);
        }
    }
    
    public static class OCRWord extends OCRElement {
        public String getText(){
            throw new UnsupportedOperationException(ISSUE);
        }
        
        @Override
        public String toString(){
            throw new UnsupportedOperationException(ISSUE);
        }
    }
}
