/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: a page of a document.
 * It hands on to a PDFBox 1.8 PDPage.
 */
package org.pdfclown.documents;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Page {
    
    /**
     * How the page is turned when shown: Downward is upright; Leftward, Upward and Rightward turn it 270, 180 and
     * 90 degrees clockwise (the page's Rotate entry).
     */
    public enum RotationEnum {
        Downward(0),
        Leftward(270),
        Upward(180),
        Rightward(90);
        
        private final int degrees;
        
        RotationEnum(int degrees){
            this.degrees = degrees;
        }
        
        public int getDegrees(){
            return degrees;
        }
        
        public static RotationEnum valueOf(int degrees){
            degrees = ((degrees % 360) + 360) % 360;
            for (RotationEnum r : values()){
                if (r.degrees == degrees) return r;
            }
            return Downward;
        }
    }
    
    private final Document document;
    private final PDPage pdPage;
    
    public Page(Document document, PDPage pdPage){
        this.document = document;
        this.pdPage = pdPage;
    }
    
    /**
     * A new page of the given size in points; Document.getPages().add(page) puts it into the document.
     */
    public Page(Document document, Dimension2D size){
        this(document, new PDPage(new PDRectangle((float)size.getWidth(), (float)size.getHeight())));
    }
    
    public Document getDocument(){
        return document;
    }
    
    /**
     * The PDFBox page underneath.
     */
    public PDPage getPDPage(){
        return pdPage;
    }
    
    /**
     * The visible area of the page, in PDF units (y upward).
     */
    public Rectangle2D getCropBox(){
        PDRectangle box = pdPage.findCropBox();
        return new Rectangle2D.Double(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
    }
    
    public RotationEnum getRotation(){
        return RotationEnum.valueOf(pdPage.findRotation());
    }
}
