package ca.weblite.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObjectImage;

public class PDFUtil {
    
    /**
     * Accepts a path to a PDF document and a path to a source image file, and creates
     * a PDF document at the destination path with the source image as the sole page.
     * @param toName Path to the desired destination file.
     * @param fromName Path to the source image.
     * @throws IOException If the image cannot be read or the PDF cannot be saved.
     */
    public static void createPDFFromImage(String toName, String fromName)
            throws IOException
    {
        PDDocument doc = null;
        try
        {
            doc = new PDDocument();
            PDPage page = null;
            BufferedImage awtImage = ImageIO.read(new File(fromName));
            PDXObjectImage ximage = new PDJpeg(doc, awtImage); 
            PDRectangle rect = new PDRectangle(ximage.getWidth(), ximage.getHeight());
            page = new PDPage(rect);
            doc.addPage(page);
            PDPageContentStream contentStream = new PDPageContentStream(doc, page);
            
            contentStream.drawImage( ximage, 0, 0 );
            contentStream.close();
            doc.save(toName);
        }
        catch (COSVisitorException ex)
        {
            throw new IOException(ex);
        }
        finally {
            if (doc != null){
                doc.close();
                
            }
        }
    }
}
