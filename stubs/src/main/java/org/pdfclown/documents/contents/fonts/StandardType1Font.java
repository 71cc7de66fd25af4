/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: one of the standard Type 1 fonts (not
 * embedded), in WinAnsi encoding. It hands on to a PDFBox 1.8 PDType1Font with the font's AFM metrics.
 */
package org.pdfclown.documents.contents.fonts;

import org.apache.pdfbox.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.pdfclown.documents.Document;

public class StandardType1Font extends Font {
    
    public enum FamilyEnum {
        Helvetica("Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique");
        
        private final String[] names;
        
        FamilyEnum(String... names){
            this.names = names;
        }
    }
    
    public StandardType1Font(Document doc, FamilyEnum family, boolean bold, boolean italic){
        super(newFont(family.names[(bold ? 1 : 0) + (italic ? 2 : 0)]));
    }
    
    private static PDType1Font newFont(String name){
        PDType1Font font = new PDType1Font(name);
        font.setFontEncoding(new WinAnsiEncoding());
        return font;
    }
}
