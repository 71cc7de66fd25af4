/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: a JPEG image that becomes an external object
 * of a document. It hands on to a PDFBox 1.8 PDJpeg.
 */
package org.pdfclown.documents.contents.entities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.pdfclown.documents.Document;
import org.pdfclown.documents.contents.xObjects.XObject;

public class Image {
    
    private final byte[] data;
    
    private Image(byte[] data){
        this.data = data;
    }
    
    /**
     * Reads JPEG data.
     */
    public static Image get(InputStream stream) throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0; ){
            out.write(buffer, 0, n);
        }
        return new Image(out.toByteArray());
    }
    
    public XObject toXObject(Document document){
        try {
            return new XObject(new PDJpeg(document.getPDDocument(), new ByteArrayInputStream(data)));
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
}
