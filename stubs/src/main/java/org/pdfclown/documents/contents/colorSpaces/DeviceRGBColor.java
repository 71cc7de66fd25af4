/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: an RGB colour.
 */
package org.pdfclown.documents.contents.colorSpaces;

public class DeviceRGBColor {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public DeviceRGBColor(double r, double g, double b){
        throw new UnsupportedOperationException(ISSUE);
    }
}
