/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: an extended graphics state.
 * It hands on to a PDFBox 1.8 PDExtendedGraphicsState.
 */
package org.pdfclown.documents.contents;

import org.apache.pdfbox.pdmodel.graphics.PDExtendedGraphicsState;
import org.pdfclown.documents.Document;

public class ExtGState {
    
    private final PDExtendedGraphicsState pdState = new PDExtendedGraphicsState();
    
    public ExtGState(Document doc){
    }
    
    /**
     * The PDFBox graphics state underneath.
     */
    public PDExtendedGraphicsState getPDState(){
        return pdState;
    }
    
    public void setFillAlpha(double alpha){
        pdState.setNonStrokingAlphaConstant((float)alpha);
    }
    
    public void setStrokeAlpha(double alpha){
        pdState.setStrokingAlphaConstant((float)alpha);
    }
}
