/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: an image (any format ImageIO reads, e.g. PNG
 * or JPEG) that becomes an external object of a document. It hands on to a PDFBox 1.8 PDPixelMap, which keeps the
 * image's transparency.
 */
package org.pdfclown.documents.contents.entities;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.pdfclown.documents.Document;
import org.pdfclown.documents.contents.xObjects.XObject;

public class Image {
    
    private final BufferedImage image;
    
    private Image(BufferedImage image){
        this.image = image;
    }
    
    public static Image get(InputStream stream) throws IOException{
        BufferedImage image = ImageIO.read(stream);
        if (image == null){
            throw new IOException("Unknown image format");
        }
        return new Image(image);
    }
    
    public XObject toXObject(Document document){
        try {
            return new XObject(new PDPixelMap(document.getPDDocument(), image));
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
}
