/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: a PDF file.
 */
package org.pdfclown.files;

import java.io.IOException;

import org.pdfclown.documents.Document;

public class File {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public File(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public File(String path) throws IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public Document getDocument(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void save(java.io.File file, SerializationModeEnum mode) throws IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void close() throws IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
}
