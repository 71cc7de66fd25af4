/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: the document of a PDF file.
 */
package org.pdfclown.documents;

import java.util.List;

public class Document {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public List<Page> getPages(){
        throw new UnsupportedOperationException(ISSUE);
    }
}
