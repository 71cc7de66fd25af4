/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: a PDF file.
 * It hands on to a PDFBox 1.8 PDDocument.
 */
package org.pdfclown.files;

import java.io.IOException;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.pdfclown.documents.Document;

public class File {
    
    private final PDDocument pdDocument;
    private final Document document;
    
    /**
     * A new, empty file.
     */
    public File(){
        this(new PDDocument());
    }
    
    /**
     * Opens the PDF file at path.
     */
    public File(String path) throws IOException{
        this(PDDocument.load(path));
    }
    
    private File(PDDocument pdDocument){
        this.pdDocument = pdDocument;
        this.document = new Document(pdDocument);
    }
    
    public Document getDocument(){
        return document;
    }
    
    public void save(java.io.File file, SerializationModeEnum mode) throws IOException{
        try {
            pdDocument.save(file);
        } catch (COSVisitorException ex){
            throw new IOException(ex);
        }
    }
    
    public void close() throws IOException{
        pdDocument.close();
    }
}
