package ca.weblite.ocr;

import ca.weblite.util.XmlUtil;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An hOCR document, as output by tesseract.  Both the markup of tesseract 3.02
 * (words of class ocr_word holding an xocr_word span) and that of later
 * versions (words of class ocrx_word) are read.  External DTDs are not fetched.
 */
public class HOCRDocument {
    
    private static final Pattern BBOX = Pattern.compile("bbox\\s+(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(-?\\d+)");
    
    /**
     * The hOCR markup.
     */
    String text;
    
    /**
     * The elements of the document, in document order.  Parsed on first use.
     */
    private List<OCRElement> elements;
    
    /**
     * Creates a document from hOCR markup.
     * @param text The hOCR (XHTML) markup.
     */
    public HOCRDocument(String text){
        this.text = text;
    }
    
    /**
     * Gets all elements (pages, lines, words and other areas that have a 
     * bounding box) in document order.
     * @return The elements.
     * @throws SAXException If the markup can't be parsed.
     * @throws IOException 
     */
    private List<OCRElement> elements() throws SAXException, IOException {
        if ( elements == null ){
            Document doc = XmlUtil.loadDocument(new ByteArrayInputStream(text.getBytes("UTF-8")));
            List<OCRElement> out = new ArrayList<OCRElement>();
            NodeList nodes = doc.getElementsByTagName("*");
            for ( int i=0; i<nodes.getLength(); i++ ){
                OCRElement e = createElement((Element)nodes.item(i));
                if ( e != null ){
                    out.add(e);
                }
            }
            elements = out;
        }
        return elements;
    }
    
    /**
     * Creates the element for a DOM element by its hOCR class.
     * @param el The DOM element.
     * @return The element, or null if the DOM element has no bounding box.
     */
    private static OCRElement createElement(Element el){
        Matcher m = BBOX.matcher(el.getAttribute("title"));
        if ( !m.find() ){
            return null;
        }
        String cls = el.getAttribute("class");
        OCRElement out;
        if ( "ocr_page".equals(cls) ){
            out = new OCRPage();
        } else if ( "ocr_line".equals(cls) || "ocr_header".equals(cls) 
                || "ocr_caption".equals(cls) || "ocr_textfloat".equals(cls) ){
            out = new OCRLine();
        } else if ( "ocrx_word".equals(cls) || "ocr_word".equals(cls) ){
            out = new OCRWord();
        } else {
            out = new OCRElement();
        }
        int x0 = Integer.parseInt(m.group(1)), y0 = Integer.parseInt(m.group(2));
        out.bbox = new Rectangle(x0, y0, Integer.parseInt(m.group(3))-x0, Integer.parseInt(m.group(4))-y0);
        out.element = el;
        return out;
    }
    
    /**
     * Finds the elements that the matcher is equal to.
     * @param matcher An object whose equals() method returns true for the elements
     * to find.
     * @return The matching elements in document order.
     * @throws SAXException If the markup can't be parsed.
     * @throws IOException 
     */
    public List<OCRElement> findElements(Object matcher) throws SAXException, IOException{
        List<OCRElement> out = new ArrayList<OCRElement>();
        for ( OCRElement e : elements() ){
            if ( matcher.equals(e) ){
                out.add(e);
            }
        }
        return out;
    }
    
    /**
     * Finds the words whose bounding boxes lie within a shape.
     * @param shape The shape, in image pixels.
     * @return The words in document order.
     * @throws SAXException If the markup can't be parsed.
     * @throws IOException 
     */
    public List<OCRWord> findWordsInShape(Shape shape) throws SAXException, IOException{
        List<OCRWord> out = new ArrayList<OCRWord>();
        for ( OCRElement e : elements() ){
            if ( e instanceof OCRWord && shape.contains(e.bbox) ){
                out.add((OCRWord)e);
            }
        }
        return out;
    }
    
    /**
     * Finds the lines whose bounding boxes lie within a shape.
     * @param shape The shape, in image pixels.
     * @return The lines in document order.
     * @throws SAXException If the markup can't be parsed.
     * @throws IOException 
     */
    public List<OCRLine> findLinesInShape(Shape shape) throws SAXException, IOException{
        List<OCRLine> out = new ArrayList<OCRLine>();
        for ( OCRElement e : elements() ){
            if ( e instanceof OCRLine && shape.contains(e.bbox) ){
                out.add((OCRLine)e);
            }
        }
        return out;
    }
    
    /**
     * An element of the document with a bounding box.
     */
    public static class OCRElement {
        Rectangle bbox;
        Element element;
        
        /**
         * Gets the bounding box, in image pixels with the origin at the top left.
         * @return The bounding box.
         */
        public Rectangle getBBox(){
            return bbox;
        }
    }
    
    /**
     * A page (class ocr_page).
     */
    public static class OCRPage extends OCRElement {
    }
    
    /**
     * A line of text (class ocr_line, or ocr_header, ocr_caption, ocr_textfloat).
     */
    public static class OCRLine extends OCRElement {
        
        /**
         * Gets the words of this line.
         * @return The words in document order.
         */
        public List<OCRWord> getWords(){
            List<OCRWord> out = new ArrayList<OCRWord>();
            NodeList nodes = element.getElementsByTagName("*");
            for ( int i=0; i<nodes.getLength(); i++ ){
                OCRElement e = createElement((Element)nodes.item(i));
                if ( e instanceof OCRWord ){
                    out.add((OCRWord)e);
                }
            }
            return out;
        }
    }
    
    /**
     * A word (class ocrx_word, or ocr_word in tesseract 3.02).
     */
    public static class OCRWord extends OCRElement {
        
        /**
         * Gets the text of the word.
         * @return The text.
         */
        public String getText(){
            return element.getTextContent().trim();
        }
        
        @Override
        public String toString(){
            return getText();
        }
    }
}
