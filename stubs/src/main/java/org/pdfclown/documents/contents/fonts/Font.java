/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: a font of a document.
 */
package org.pdfclown.documents.contents.fonts;

import java.io.File;

import org.pdfclown.documents.Document;

public abstract class Font {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public static Font get(Document doc, File file){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public String getName(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public double getLineHeight(double size){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public double getDescent(double size){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public double getKernedWidth(String text, double size){
        throw new UnsupportedOperationException(ISSUE);
    }
}
