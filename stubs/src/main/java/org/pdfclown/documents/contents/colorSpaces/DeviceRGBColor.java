/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: an RGB colour, each component from 0 to 1.
 */
package org.pdfclown.documents.contents.colorSpaces;

public class DeviceRGBColor {
    
    private final double r, g, b;
    
    public DeviceRGBColor(double r, double g, double b){
        this.r = r;
        this.g = g;
        this.b = b;
    }
    
    public double getR(){
        return r;
    }
    
    public double getG(){
        return g;
    }
    
    public double getB(){
        return b;
    }
}
