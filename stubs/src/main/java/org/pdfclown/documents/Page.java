/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: a page of a document.
 */
package org.pdfclown.documents;

import java.awt.geom.Rectangle2D;

public class Page {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public enum RotationEnum {
        Upward,
        Leftward,
        Rightward
    }
    
    public Rectangle2D getCropBox(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public RotationEnum getRotation(){
        throw new UnsupportedOperationException(ISSUE);
    }
}
