/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: writes the content of a page.
 */
package org.pdfclown.documents.contents.composition;

import java.awt.geom.Point2D;

import org.pdfclown.documents.contents.ExtGState;
import org.pdfclown.documents.contents.colorSpaces.DeviceRGBColor;
import org.pdfclown.documents.contents.fonts.Font;

public class PrimitiveComposer {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public void applyState(ExtGState state){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setStrokeColor(DeviceRGBColor color){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setFillColor(DeviceRGBColor color){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void beginLocalState(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void end(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setTextLead(double lead){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setTextRise(double rise){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setFont(Font font, double size){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void rotate(double angle, Point2D origin){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void scale(double x, double y){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void translate(double x, double y){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void showText(String text){
        throw new UnsupportedOperationException(ISSUE);
    }
}
