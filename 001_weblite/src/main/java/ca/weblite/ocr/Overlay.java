package ca.weblite.ocr;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectForm;

/**
 * Overlays a range of pages of one PDF on a range of pages of another.  Each
 * page of the destination range gets the next page of the overlay range drawn
 * on top of its content (the overlay range repeats if it is shorter).  
 * Pages are 0-based; an end page of -1 means the last page.
 */
public class Overlay {
    
    private int overlayStartPage = 0;
    private int overlayEndPage = -1;
    private int startPage = 0;
    private int endPage = -1;
    
    /**
     * Sets the first page of the overlay document to use.
     * @param page The page (0-based).
     * @return Self for chaining.
     */
    public Overlay setOverlayStartPage(int page){
        overlayStartPage = page;
        return this;
    }
    
    /**
     * Sets the last page of the overlay document to use.
     * @param page The page (0-based, inclusive).  -1 for the last page.
     * @return Self for chaining.
     */
    public Overlay setOverlayEndPage(int page){
        overlayEndPage = page;
        return this;
    }
    
    /**
     * Sets the first page of the destination document to overlay.
     * @param page The page (0-based).
     * @return Self for chaining.
     */
    public Overlay setStartPage(int page){
        startPage = page;
        return this;
    }
    
    /**
     * Sets the last page of the destination document to overlay.
     * @param page The page (0-based, inclusive).  -1 for the last page.
     * @return Self for chaining.
     */
    public Overlay setEndPage(int page){
        endPage = page;
        return this;
    }
    
    /**
     * Draws the pages of the overlay range onto the pages of the destination range.
     * The overlay document must stay open until the destination is saved.
     * @param overlay The document whose pages are drawn.
     * @param dest The document that is changed.
     * @throws IOException 
     */
    public void overlay(PDDocument overlay, PDDocument dest) throws IOException{
        List overlayPages = overlay.getDocumentCatalog().getAllPages();
        List destPages = dest.getDocumentCatalog().getAllPages();
        int oEnd = overlayEndPage < 0 ? overlayPages.size()-1 : overlayEndPage;
        int end = endPage < 0 ? destPages.size()-1 : endPage;
        for ( int i=startPage; i<=end; i++ ){
            PDPage o = (PDPage)overlayPages.get(overlayStartPage + (i-startPage) % (oEnd-overlayStartPage+1));
            if ( o.getContents() == null ){
                continue;
            }
            PDXObjectForm form = new PDXObjectForm(new PDStream(dest, o.getContents().createInputStream(), false));
            form.setResources(o.findResources());
            form.setBBox(o.findMediaBox());
            PDPageContentStream out = new PDPageContentStream(dest, (PDPage)destPages.get(i), true, true, true);
            try {
                out.drawXObject(form, new AffineTransform());
            } finally {
                out.close();
            }
        }
    }
}
