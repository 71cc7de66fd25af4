/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: draws over the content of a page.
 */
package org.pdfclown.tools;

import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.composition.PrimitiveComposer;

public class PageStamper {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public PageStamper(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void setPage(Page page){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public PrimitiveComposer getForeground(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void flush(){
        throw new UnsupportedOperationException(ISSUE);
    }
}
