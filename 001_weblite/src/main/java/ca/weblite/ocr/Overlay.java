package ca.weblite.ocr;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Overlays a range of pages of one PDF on a range of pages of another.
 */
public class Overlay {
    
    private static final String ISSUE = "PDF OCR X: OCR engine and conversion to plain text";
    
    public Overlay setOverlayStartPage(int page){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public Overlay setOverlayEndPage(int page){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public Overlay setStartPage(int page){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public Overlay setEndPage(int page){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void overlay(PDDocument overlay, PDDocument dest) throws IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
}
