package ca.weblite.ocr;

import ca.weblite.util.FileUtil;
import ca.weblite.util.PDFUtil;
import ca.weblite.util.ScoobyView;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.PDExtendedGraphicsState;
import org.xml.sax.SAXException;

public class SearchablePDF {
    File tempPdfFile;
    File file;
    PDDocument pdf;
    String lang = "eng";
    
    /**
     * Creates new instance of a searchable PDF
     * @param src The source file path.  The file should be an image or PDF.
     * @param lang The 3 letter language code.  E.g. "eng".  (This may be the
     * same as the filename.traineddata if "filename.traineddata" is in 
     * your tessdata directory).
     * @throws IOException 
     */
    public SearchablePDF(File src, String lang) throws IOException {
        file = src;
        pdf = PDDocument.load(getPdfFile().getPath());
        if ( pdf.isEncrypted() ){
            pdf.close();
            throw new IOException("Cannot modify this PDF because it is encrypted.");
        }
        this.lang = lang;
        
    }

    @Override
    protected void finalize() throws Throwable {
        if ( pdf != null ){
            pdf.close();
        }
        super.finalize();
    }
    
    
    
    
    private File getPdfFile() throws IOException {
        if ( FileUtil.isPDF(file) ){
            return file;
        } 
        if ( tempPdfFile == null ){
            tempPdfFile = File.createTempFile(file.getName(), ".pdf");
            tempPdfFile.deleteOnExit();
            PDFUtil.createPDFFromImage(tempPdfFile.getAbsolutePath(), file.getAbsolutePath());
            
        }
        return tempPdfFile;
    }
    
    private void clearCache(){
        if ( tempPdfFile != null && !file.equals(tempPdfFile) ){
            tempPdfFile.delete();
            tempPdfFile = null;
        }
    }
    
    /**
     * Saves the searchable PDF to path.
     * @param path The path of the new PDF.
     * @throws IOException 
     */
    public void save(File path) throws IOException {
        try {
            pdf.save(path.getPath());
        } catch (COSVisitorException ex) {
            Logger.getLogger(SearchablePDF.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex.getMessage());
        }
    }
    
    public interface ProgressListener {
        
        void update(int pageNumber, int numCompleted);
    }
    
    /**
     * Runs OCR on the pages between startPage and endPage ... inclusive.
     * @param startPage The first page to run OCR on.  (starts at 0)
     * @param endPage The last page to run OCR on. (inclusive)
     * @param listener A progress listener.
     * @throws IOException 
     */
    public void runOCR(int startPage, int endPage, ProgressListener listener) throws IOException {
        ScoobyView sv = new ScoobyView();
        int completed=0;
        for ( int i=startPage; i<=endPage; i++){
            listener.update(i, completed++);
            
            // Tessereact doesn't operate directly upon PDFs.  So we 
            // need to export each page to a tiff, then run OCR
            // against that tiff.
            // So the document will be paged twice, but it's OK
            // because this only affects performance, but doesn't
            // affect accuracy.
            File tiff = File.createTempFile("searchablepdf-",".tif");
            tiff.deleteOnExit();
            sv.exportPageToTiff(getPdfFile(), tiff, i, 300);
            TesseractWrapper tess = TesseractWrapper.getFactory().newTesseractWrapper(tiff.getPath(), lang);
            HOCRDocument doc = tess.getHOCRDocument();
            addText(doc, i);
            
            tiff.delete();
            listener.update(i, completed);
        }
        clearCache();
    }
    
    
    /**
     * Overlays the text of the HOCRDocument on a page of the PDF.
     * @param doc The document to add text from.
     * @param page The page number to add text to.
     */
    public void addText(HOCRDocument doc, int page) {
        System.out.println("Adding text for document on page "+page);
        System.out.println("Text was " + doc.text);
        PDPageContentStream contentStream = null;
        PDDocument tempDoc = null;
        PDPage p = null;
        try {
            
            tempDoc = new PDDocument();
            
            List<HOCRDocument.OCRElement> hpages = doc.findElements(
                    new Object() {
                        public boolean equals(Object o){
                            if ( o instanceof HOCRDocument.OCRPage ){
                                return true;
                            } else {
                                return false;
                            }
                        }
                    }
            );
            if ( hpages.isEmpty() ){
                throw new RuntimeException("The HOCRDocument didn't contain a page");
            }
            Rectangle2D pageBounds = hpages.get(0).getBBox().getBounds2D();
            
            
            if ( TesseractWrapper.test ) System.out.println("Page bounds: "+pageBounds);
            PDPage originalPage = (PDPage)pdf.getDocumentCatalog().getAllPages().get(page);
            p = new PDPage(originalPage.getMediaBox());
            tempDoc.addPage(p);
            p.setResources(new PDResources());
            // Copy some useful metadata.  There are probably others that 
            // need to be copied as well.
            p.setArtBox(originalPage.getArtBox());
            p.setBleedBox(originalPage.getBleedBox());
            p.setCropBox(originalPage.getCropBox());
            p.setTrimBox(originalPage.getTrimBox());
            if ( originalPage.getRotation() != null ){
                p.setRotation(originalPage.getRotation());
            }
            
            PDRectangle pageSize = p.findCropBox();
            PDRectangle cropBox = p.findCropBox();
            
            int rotation = p.findRotation();
            if ( TesseractWrapper.test ){
                System.out.println("Rotation: " + rotation);
                System.out.println("Media box: " + p.findMediaBox().createDimension());
                System.out.println("Crop box: " + p.findCropBox().createDimension());
                System.out.println("Crom Box dims: " + cropBox.getLowerLeftX() + "," + cropBox.getLowerLeftY() + ", " + cropBox.getUpperRightX() + "," + cropBox.getUpperRightY());
                System.out.println("Bounds: ("+p.findMediaBox().getLowerLeftX()+", "+
                        p.findMediaBox().getLowerLeftY()+"),("+
                        p.findMediaBox().getUpperRightX()+","+
                        p.findMediaBox().getUpperRightY()+")"
                        );
            }
            
            // Scale the text to fit the page.  The document should have the same
            // scale on both axis.  If it doesn't, then it might be rotated.  
            // The rotation matters.
            double scale = cropBox.getWidth()/pageBounds.getWidth();
            if ( TesseractWrapper.test ) {
                System.out.println("Scale X is " + scale);
                System.out.println("Scale Y is " + cropBox.getHeight()/pageBounds.getHeight());
            }
            
            boolean rotated = false;
            if ( (pageSize.getWidth() - pageSize.getHeight()) * (pageBounds.getWidth() - pageBounds.getHeight()) < 0 ){
                scale = pageSize.getWidth()/pageBounds.getHeight();
                
                if ( TesseractWrapper.test ) System.out.println("Scale is: "+scale+ " and it is rotated");
                rotated = true;
            }
            if ( TesseractWrapper.test ){
                System.out.println("Media box: " + p.findMediaBox());
                System.out.println("Crop box: "+p.findCropBox());
                System.out.println("Bleed: "+p.getBleedBox());
                System.out.println("Art box: "+p.getArtBox());
            }
            
            PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
            gs.setNonStrokingAlphaConstant(0f);
            gs.setStrokingAlphaConstant(0f);
            
            Map states = p.getResources().getGraphicsStates();
            if ( states == null ){
                states = new HashMap();
            }
            String gsName = "Gs1";
            for ( int i=1; states.containsKey(gsName); i++){
                gsName = "Gs"+i;
            }
            
            states.put(gsName, gs);
            p.getResources().setGraphicsStates(states);
            
            contentStream = new PDPageContentStream(pdf, p, true, true);
            
            
            if ( rotated ){
                if ( rotation == 270 ){
                    
                    contentStream.concatenate2CTM(
                        0,-1,
                        1,0,
                        0, pageSize.getHeight());
                } else {
                    contentStream.concatenate2CTM(
                        0,1,
                        -1,0,
                        pageSize.getWidth(), 0);
                }
            }
            
            PDType1Font font = PDType1Font.HELVETICA;
            contentStream.appendRawCommands("/"+gsName+" gs\n");
            contentStream.appendRawCommands("q\n");
            
            
            List<HOCRDocument.OCRWord> words = doc.findWordsInShape(pageBounds);
            if ( TesseractWrapper.test ) System.out.println("Num words: "+words.size());
            for ( HOCRDocument.OCRWord word : words ){
                if ( word.toString().length() == 0 ){
                    continue;
                }
                
                double height = 0;
                // THie image should have the same scale on both X and Y direction.
                Rectangle bbox = word.getBBox();
                
                height = bbox.height * scale;
                
                
                contentStream.beginText();
                contentStream.setFont(font, 1);
                
                contentStream.setStrokingColor(new Color(10,10,10,255));
                contentStream.setNonStrokingColor(new Color(10,10,10,255));

                // for debugging
                contentStream.setStrokingColor(Color.red);
                contentStream.setNonStrokingColor(Color.black);
                float width = font.getStringWidth(word.toString());


                if ( !rotated ){
                    double sw = ((double)bbox.width)/width*scale*1000;
                    
                    double sh = height;
                    float sx = (float)(bbox.x * scale)+cropBox.getLowerLeftX();
                    float sy = cropBox.getHeight() - ((float)(bbox.y * scale + height))+cropBox.getLowerLeftY();
                    contentStream.setTextScaling(sw, sh, sx, sy);

                } else {
                    float factor = 2f/(float)scale;
                    if ( rotation == 270 ){
                        factor/=1.5f;
                    }
                    factor=1f;
                    contentStream.setTextScaling(factor*((double)bbox.width)/width*scale*1000, factor*height, 
                    (float)(bbox.x * scale*factor)+cropBox.getLowerLeftX(),
                    cropBox.getWidth() - ((float)(bbox.y * scale*factor + height*factor))+cropBox.getLowerLeftY());
                    
                }
                
                // For Windows we need to replace the special quote chars with regular
                // quotes.  DrawString croaks otherwise.
                String s = word.toString();
                s = s.replace('\u0091', '\'');
                s = s.replace('\u2018', '\'');
                s = s.replace('\u0092', '\'');
                s = s.replace('\u2019', '\'');
                s = s.replace('\u0093', '"');
                s = s.replace('\u0094', '"');
                s = s.replace('\u201c', '"');
                s = s.replace('\u201d', '"');
                s = s.replace('\u2013', '-');
                s = s.replace('\u0096', '-');
                contentStream.drawString(s);

                if ( TesseractWrapper.test ) System.out.println("Writing string "+s);

                contentStream.endText();
            }
            contentStream.appendRawCommands("Q\n");
            
            
            
            contentStream.close();
            
            // Now we overlay the regular page over the OCR'd page so that
            // OCR'd text is hidden.
            Overlay overlay = new Overlay();
            overlay.setOverlayStartPage(0).setOverlayEndPage(0)
                .setStartPage(page).setEndPage(page).overlay(tempDoc, pdf);
            
        } catch (SAXException ex){
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        } catch ( IOException ex){
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        } finally {
            try {
                if ( contentStream != null) contentStream.close();
            } catch (Exception ex){}
            try {
                if (tempDoc != null ) tempDoc.close();
            } catch (Exception ex){}
            
        }
        
    }
    
    public static void main(String[] args) throws IOException, COSVisitorException {
        TesseractWrapper.test = true;
        String file = "/Users/someuser/NetbeansProjects/PDFOCRXApp/test/problem_pdfs/Test for OCR X.pdf";
        SearchablePDF sp = new SearchablePDF(new File(file), "eng");
        
        sp.save(new File(file+".searchable.pdf"));
    }
    
}
