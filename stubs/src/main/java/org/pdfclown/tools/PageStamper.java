/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: draws over the content of a page.
 */
package org.pdfclown.tools;

import java.io.IOException;

import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.composition.PrimitiveComposer;

public class PageStamper {
    
    private Page page;
    private PrimitiveComposer foreground;
    
    public PageStamper(){
    }
    
    public void setPage(Page page){
        this.page = page;
        foreground = null;
    }
    
    /**
     * A composer whose content is drawn over the page's existing content.
     */
    public PrimitiveComposer getForeground(){
        if (foreground == null){
            foreground = new PrimitiveComposer(page);
        }
        return foreground;
    }
    
    /**
     * Writes what was composed into the page.
     */
    public void flush(){
        if (foreground != null){
            try {
                foreground.close();
            } catch (IOException ex){
                throw new RuntimeException(ex);
            }
            foreground = null;
        }
    }
}
