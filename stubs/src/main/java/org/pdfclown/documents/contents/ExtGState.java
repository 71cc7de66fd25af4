/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: an extended graphics state.
 */
package org.pdfclown.documents.contents;

import org.pdfclown.documents.Document;

public class ExtGState {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public ExtGState(Document doc){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setFillAlpha(double alpha){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setStrokeAlpha(double alpha){
        throw new UnsupportedOperationException(ISSUE);
    }
}
