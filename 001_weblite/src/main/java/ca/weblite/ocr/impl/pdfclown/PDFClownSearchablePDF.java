/*
 * Makes a PDF searchable by running OCR on its pages and stamping an invisible text layer over
 * them with PDF Clown. The constructor opens the source, first turning an image into a temporary
 * PDF through getPdfFile, and may preload a CJK font chosen by language code; addFont and
 * sortFonts shape the ordered font fallback list. runOCR renders each page in the range to a 300
 * DPI TIFF, gets hOCR from the configured TesseractWrapper, and passes it to addText. addText
 * scales word boxes from image pixels into page units and writes each word with the first font
 * able to encode it. save then serialises the changed document.
 */
package ca.weblite.ocr.impl.pdfclown;

import ca.weblite.ocr.HOCRDocument;
import ca.weblite.ocr.TesseractWrapper;
import ca.weblite.util.FileUtil;
import ca.weblite.util.PDFUtil;
import ca.weblite.util.ScoobyView;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.pdfclown.documents.Document;
import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.ExtGState;
import org.pdfclown.documents.contents.colorSpaces.DeviceRGBColor;
import org.pdfclown.documents.contents.composition.PrimitiveComposer;
import org.pdfclown.files.SerializationModeEnum;
import org.pdfclown.tools.PageStamper;
import org.xml.sax.SAXException;

/**
 * This class is responsible for creating a Searchable PDF (OCR layer added)
 * using pdfclown library. 
 * 
 * Usage:
 * 
 * <pre>
 * {@code
 * PDFClownSearchablePDF pdf = new PDFClownSearchablePDF(originalPDFFile, lang);
 * pdf.addFont(fontFile); // OCR text will be encoded with first suitable font.  Can add multiple fonts for multilingual support.
 * pdf.runOCR(startPage, endPage, listener);
 * pdf.save(ocredPDFFile);
 * }
 * </pre>
 * 
 */
public class PDFClownSearchablePDF {
    
        
        /**
         * One stamper is reused across pages; addText points it at each page with setPage and
         * flushes it after drawing.
         */
        PageStamper stamper = new PageStamper();
        /**
         * Lazily created PDF used only for image sources; clearCache removes it at the end of
         * runOCR.
         */
        File tempPdfFile;
        File file;
        org.pdfclown.files.File pdfFile;
        Document pdf;
        String lang = "eng";
        /**
         * Ordered fallback list: addText tries these fonts in order for each word and keeps the
         * first that succeeds. If the list is still empty when addText runs, Helvetica is added.
         */
        List<org.pdfclown.documents.contents.fonts.Font> fonts;
        
        /**
         * Constructs a new searchable PDF builder for a file.
         * @param src Path to PDF file or image file to make into a PDF.
         * @param lang Tesseract-style language
         * @throws IOException 
         */
        public PDFClownSearchablePDF(File src, String lang) throws IOException{
            file = src;
            System.out.println("About to convert "+src);
            // file must already be assigned because getPdfFile reads it, and an image source has
            // to become a PDF before PDF Clown can open it.
            pdfFile = new org.pdfclown.files.File(getPdfFile().getPath());
            pdf = pdfFile.getDocument();
            fonts = new ArrayList<org.pdfclown.documents.contents.fonts.Font>();
            this.lang = lang;
            // We'll try to come up with a nice matching default font if one is available.
            switch(lang){
                // Codes follow Tesseract naming; for example, "chi_sim" preloads the simplified
                // Chinese CJK font as the first fallback. Codes not listed leave the list empty,
                // so addText later falls back to Helvetica.
                case "chi_sim":
                    fonts.add(ca.weblite.pdfclown.documents.contents.fonts.CJKFont.loadChineseSimplified(pdf));
                    break;
                case "chi_tra":
                    fonts.add(ca.weblite.pdfclown.documents.contents.fonts.CJKFont.loadChineseTraditional(pdf));
                    break;
                    
                case "jpn":
                    fonts.add(ca.weblite.pdfclown.documents.contents.fonts.CJKFont.loadJapanese(pdf));
                    break;
                case "kor":
                    fonts.add(ca.weblite.pdfclown.documents.contents.fonts.CJKFont.loadKorean(pdf));
                    break;
                case "bul":
                case "rus":
                case "ukr":
                case "mkd":
                    // Cyrillic languages also use the Korean font
                    fonts.add(ca.weblite.pdfclown.documents.contents.fonts.CJKFont.loadKorean(pdf));
                    break;
                default:
                    // We use helvetica for everything else
                    break;
            }
           
        }
        
        /**
         * Appends a font to the end of the fallback list. A name ending in ".php" goes through the
         * CJKFont loader and any other name through PDF Clown's generic Font.get. Fonts added here
         * come after any font the constructor preloaded, unless sortFonts reorders them.
         */
        public void addFont(File fontFile){
            org.pdfclown.documents.contents.fonts.Font font = null;
            if (fontFile.getName().endsWith(".php")){
                font = ca.weblite.pdfclown.documents.contents.fonts.CJKFont.get(pdf, fontFile);
            } else {
                font = org.pdfclown.documents.contents.fonts.Font.get(pdf,fontFile);
            }
            fonts.add(font);
        }
        
        /**
         * Reorders the fallback list by font name using the caller's comparator, which changes the
         * font addText tries first for every word.
         */
        public void sortFonts(final Comparator<String> cmp){
            Collections.sort(fonts, new Comparator<org.pdfclown.documents.contents.fonts.Font>(){

                @Override
                public int compare(org.pdfclown.documents.contents.fonts.Font o1, org.pdfclown.documents.contents.fonts.Font o2) {
                    return cmp.compare(o1.getName(), o2.getName());
                }
                
            });
        }
        /**
         * Closes the underlying PDF Clown file when this object is finalised.
         */
        @Override
        protected void finalize() throws Throwable {
            if ( pdf != null ){
                pdfFile.close();
            }
            super.finalize();
        }
        
        /**
         * Returns the source itself if it is already a PDF. Otherwise it converts the image once
         * and caches the result, so the repeated per-page calls from runOCR reuse the same
         * temporary PDF.
         */
        private File getPdfFile() throws IOException{
            if ( FileUtil.isPDF(file) ){
                return file;
            } else {
                if ( tempPdfFile == null ){
                    tempPdfFile = File.createTempFile(file.getName(), ".pdf");
                    // deleteOnExit is a backstop in case clearCache is never reached.
                    tempPdfFile.deleteOnExit();
                    PDFUtil.createPDFFromImage(tempPdfFile.getAbsolutePath(), file.getAbsolutePath());
                }
                return tempPdfFile;
            }
        }
        
        /**
         * Deletes the cached temporary PDF and resets the field so that a later getPdfFile would
         * regenerate it. The equals check keeps the original source from being deleted.
         */
        private void clearCache(){
            if ( tempPdfFile != null && !file.equals(tempPdfFile)){
                tempPdfFile.delete();
                tempPdfFile = null;
            }
        }
        
        /**
         * Saves the PDF to a file.
         * @param path
         * @throws IOException 
         */
        public void save(File path) throws IOException{
            // The document is first serialised to a temporary file and only then copied over path,
            // so the destination is written only after serialisation has completed.
            File tmp = File.createTempFile(path.getName(), ".pdf");
            pdfFile.save(tmp, SerializationModeEnum.Standard);
            FileUtil.copyFile(tmp, path);
            tmp.delete();
        }
        
        /**
         * Runs OCR on the PDF.  This will perform the following actions:
         * 
         * <pre>
         * 1. Convert page image to TIFF format (to be OCR'd by Tesseract)
         * 2. Performs OCR on the page using TesseractWrapper
         * 3. Gets the HOCR xml document and runs addText(HOCRDocument) method to
         * add OCR'd text to PDF.
         * </pre>
         * 
         * The result is a searchable PDF.
         * 
         * @param startPage The first page to OCR
         * @param endPage The final page to be OCR'd
         * @param listener A listener to get progress information.
         * @throws IOException 
         */
        public void runOCR(int startPage, int endPage, ProgressListener listener) throws IOException{
            // One exporter is reused for every page in the range.
            ScoobyView sv = new ScoobyView();
            int completed = 0;
            // Both bounds are inclusive, so startPage 0 and endPage 2 process three pages. The
            // same index is passed to addText, which uses it as a list index into pdf.getPages().
            for ( int i=startPage;i<=endPage; i++ ){
                // The listener hears each page twice, with the count before and after it; for the
                // first page it gets 0, then 1.
                listener.update(i, completed++);
                File tiff = File.createTempFile("searchablepdf-", ".tif");
                tiff.deleteOnExit();
                // Each page is rendered at 300 DPI, and the pixel size of that image becomes the
                // hOCR page box that addText scales from.
                sv.exportPageToTiff(getPdfFile(), tiff, i, 300);
                // Uses whichever factory TesseractWrapper currently holds, for example
                // TesseractWrapperJNI.Factory for in-process OCR.
                TesseractWrapper tess = TesseractWrapper.getFactory().newTesseractWrapper(tiff.getPath(), lang);
                HOCRDocument doc = tess.getHOCRDocument();
                
                
                
                this.addText(doc, i);
                // The TIFF is removed right after its page is stamped; deleteOnExit covers the
                // case where an exception skips this line.
                tiff.delete();
                listener.update(i, completed);
                
            }
            // Reached only when every page succeeded; after an exception the temporary PDF stays
            // until the JVM exits.
            clearCache();
        }
        
        
        /**
         * Stamps invisible text for one hOCR page onto the PDF page at index page. The document
         * must contain an OCRPage element, or a RuntimeException is thrown. SAX and IO failures
         * are also rethrown as RuntimeException.
         */
        public void addText(HOCRDocument doc, int page){
            if (fonts.isEmpty()){
                fonts.add(new org.pdfclown.documents.contents.fonts.StandardType1Font(pdf, org.pdfclown.documents.contents.fonts.StandardType1Font.FamilyEnum.Helvetica, false, false));
            }
            Page p = null;
            try {
                // This object's equals returns true only for OCRPage instances, so it acts as the
                // match condition that selects hOCR page elements.
                List<HOCRDocument.OCRElement> hpages = doc.findElements(new Object(){
                    @Override
                    public boolean equals(Object o){
                        if ( o instanceof HOCRDocument.OCRPage ){
                            return true;
                        }
                        return false;
                    }
                });
                if ( hpages.isEmpty() ) throw new RuntimeException("The HOCRDocument didn't contain a page");
                // The first hOCR page box is in rendered-image pixels and defines the source
                // coordinate space for every word.
                Rectangle2D pageBounds = hpages.get(0).getBBox().getBounds2D();
                p = pdf.getPages().get(page);
                stamper.setPage(p);
                
                PrimitiveComposer composer = stamper.getForeground();
                // Fill and stroke alpha of 0 keep the stamped text invisible while it stays in the
                // content stream, so the red colour set below never shows.
                ExtGState state = new ExtGState(pdf);
                state.setFillAlpha(0);
                state.setStrokeAlpha(0);
                composer.applyState(state);
                
                composer.setStrokeColor(new DeviceRGBColor(1.0, 50.0/255.0, 50.0/255.0));
                composer.setFillColor(new DeviceRGBColor(1.0, 50.0/255.0, 50.0/255.0));
                
                double scaleX = 1;
                double scaleY = 1;
                
                // We are using trick to scale the non-uniform font.  Therefore
                // we need to adjust the horizontal scale to
                // compensate for the difference in aspect ratio between OCR'd page
                // and actual page.
                scaleX = p.getCropBox().getWidth()/pageBounds.getWidth();
                // Example: a 612x792 crop box and a 2550x3300 hOCR page give scaleX = 612/2550 =
                // 0.24 and scaleY = 792/3300 = 0.24.
                scaleY = p.getCropBox().getHeight()/pageBounds.getHeight();
                // For left and right rotations the crop box width and height swap roles; a 612x792
                // box with a 3300x2550 hOCR page gives scaleX = 792/3300 = 0.24 and scaleY =
                // 612/2550 = 0.24. Upward pages keep the unrotated ratios.
                switch(p.getRotation()){
                    case Leftward:
                        scaleX = p.getCropBox().getHeight()/pageBounds.getWidth();
                        scaleY = p.getCropBox().getWidth()/pageBounds.getHeight();
                        break;
                    case Rightward:
                        scaleX = p.getCropBox().getHeight()/pageBounds.getWidth();
                        scaleY = p.getCropBox().getWidth()/pageBounds.getHeight();
                        break;
                    
                }
                
                

                try {
                    // Only lines inside the page box are stamped.
                    List<HOCRDocument.OCRLine> lines = doc.findLinesInShape(pageBounds);
                    for (HOCRDocument.OCRLine line : lines){
                        
                        List<HOCRDocument.OCRWord> lineWords = line.getWords();
                        for ( HOCRDocument.OCRWord word : lineWords){
                            Rectangle wordBounds = word.getBBox();
                            Rectangle2D wbounds = wordBounds.getBounds2D();
                            // Example with both scales at 0.24: a word box at x=300, y=600, w=500,
                            // h=50 becomes x=72, y=144, w=120, h=12.
                            Rectangle2D.Double scaledBounds = new Rectangle2D.Double(wbounds.getX()*scaleX, wbounds.getY()*scaleY, wbounds.getWidth()*scaleX,wbounds.getHeight()*scaleY);
                            
                            String wordStr = word.getText();
                            // NFKC folds compatibility characters, such as a single "fi" ligature
                            // into "f" and "i", which gives the fonts plainer characters to
                            // encode.
                            wordStr = Normalizer.normalize(wordStr, Normalizer.Form.NFKC);
                            // We loop until we find a font that can accept all of the characters
                            for ( org.pdfclown.documents.contents.fonts.Font font : fonts){
                                try {
                                    // Each attempt runs in its own local state, closed either
                                    // after the text is shown or in the catch. This keeps the
                                    // rotations and scaling from one word or one failed font from
                                    // building up into the next.
                                    composer.beginLocalState();
                                    composer.setTextLead(0);
                                    composer.setTextRise(0);
                                    

                                    double fontSize = 12;

                                    // The size is measured at 12 and scaled linearly, so that line
                                    // height plus descent matches the box height. For example, a
                                    // sum of 15 at 12pt and a box height of 12 give th = 0.8 and a
                                    // fontSize of 9.6.
                                    double th = scaledBounds.getHeight()/(font.getLineHeight(fontSize)+font.getDescent(fontSize));
                                    fontSize *= th;
                                    
                                    composer.setFont(font, fontSize);
                                    double wordWidth = font.getKernedWidth(wordStr, fontSize);
                                    System.out.println("Word width for font size "+fontSize+" "+wordWidth);
                                    // tw stretches the word's natural width to its box width; a
                                    // box of 120 and a kerned width of 100 give tw = 1.2.
                                    double tw = scaledBounds.getWidth()/wordWidth;
                                    double tx = scaledBounds.getX();
                                    double ty = scaledBounds.getY()+font.getDescent(fontSize);
                                    // Rotation is applied about a crop box corner so the text
                                    // layer lines up with how the page is displayed.
                                    switch ( p.getRotation()){
                                        case Leftward:
                                            composer.rotate(90, new Point2D.Double(0,p.getCropBox().getMaxY()));
                                            break;
                                        case Rightward:
                                            composer.rotate(-90, new Point2D.Double(p.getCropBox().getMaxX(),0));
                                            break;
                                        case Upward:
                                            composer.rotate(180, new Point2D.Double(p.getCropBox().getMaxX(),p.getCropBox().getMaxY()));
                                            break;
                                    }
                                    System.out.println("Scaled bounds: "+scaledBounds);
                                    System.out.println("WordWidth: "+wordWidth+" scale-width: "+tw);
                                    composer.scale(tw,1);
                                    
                                    // The translation runs in the horizontally scaled space, so x
                                    // is divided by tw; with tx=72 and tw=1.2 it moves 60 units,
                                    // which lands at 72 after scaling.
                                    composer.translate(tx/tw,-ty);

                                    System.out.println("Writing text: "+wordStr);
                                    composer.showText(wordStr);
                                    composer.end();

                                    // Stops at the first font that worked; later fonts are not
                                    // tried for this word.
                                    break;
                                } catch ( NullPointerException npe){
                                    // The font does not accept this kind of character
                                    // So we just bail out and try next font
                                    System.err.println("Failed to encode string ["+word.getText()+"] with font "+font.getName());
                                    // Closes the local state opened for this attempt before the
                                    // next font is tried.
                                    composer.end();
                                }
                            }
                        }
                        
                    }
                } catch (SAXException | IOException ex){
                    Logger.getLogger(PDFClownSearchablePDF.class.getName()).log(Level.SEVERE, null, ex);
                    throw new RuntimeException(ex);
                }
                
                // Commits the foreground content drawn for this page to the current page.
                stamper.flush();
            } catch ( SAXException | IOException ex){
                throw new RuntimeException(ex);
            } 
        }
        
        /**
         * Callback for runOCR progress, taking the page index and the count of pages completed.
         */
        public static interface ProgressListener {
            public void update(int page, int completed);
        }
        
}
