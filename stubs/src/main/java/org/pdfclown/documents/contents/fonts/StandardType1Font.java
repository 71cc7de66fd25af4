/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: one of the standard Type 1 fonts.
 */
package org.pdfclown.documents.contents.fonts;

import org.pdfclown.documents.Document;

public class StandardType1Font extends Font {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public enum FamilyEnum {
        Helvetica
    }
    
    public StandardType1Font(Document doc, FamilyEnum family, boolean bold, boolean italic){
        throw new UnsupportedOperationException(ISSUE);
    }
}
