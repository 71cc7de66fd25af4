/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: the document of a PDF file.
 * It hands on to a PDFBox 1.8 PDDocument.
 */
package org.pdfclown.documents;

import java.util.AbstractList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class Document {
    
    private final PDDocument pdDocument;
    
    public Document(PDDocument pdDocument){
        this.pdDocument = pdDocument;
    }
    
    /**
     * The PDFBox document underneath.
     */
    public PDDocument getPDDocument(){
        return pdDocument;
    }
    
    /**
     * The pages of the document, in order.
     */
    public List<Page> getPages(){
        return new AbstractList<Page>(){
            @Override
            public Page get(int index){
                return new Page(Document.this, (PDPage)pdDocument.getDocumentCatalog().getAllPages().get(index));
            }
            
            /**
             * Appends the page to the document (the index is always the end).
             */
            @Override
            public void add(int index, Page page){
                pdDocument.addPage(page.getPDPage());
            }
            
            @Override
            public int size(){
                return pdDocument.getNumberOfPages();
            }
        };
    }
}
