package ca.weblite.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * Exports the pages of PDF files as images.  A delegate may be set to do the
 * export; instances then forward to it.  Without a delegate, pages are counted
 * and rendered with PDFBox.
 */
public class ScoobyView {
    
    private static ScoobyView delegate;
    
    /**
     * The path of the native renderer program.  Pages are rendered with PDFBox,
     * so the path is only kept.
     */
    private static String path;
    
    /**
     * Sets the delegate that all instances forward to.
     * @param delegate The delegate, or null to use the built-in export.
     */
    public static void setDelegate(ScoobyView delegate){
        ScoobyView.delegate = delegate;
    }
    
    /**
     * Sets the path of the native renderer program.
     * @param path The path.
     */
    public static void setPath(String path){
        ScoobyView.path = path;
    }
    
    /**
     * Counts the pages of a PDF.
     * @param pdf The PDF file.
     * @return The number of pages.
     * @throws IOException 
     */
    public int countPages(File pdf) throws IOException{
        if ( delegate != null && delegate != this ){
            return delegate.countPages(pdf);
        }
        PDDocument doc = PDDocument.load(pdf);
        try {
            return doc.getNumberOfPages();
        } finally {
            doc.close();
        }
    }
    
    /**
     * Exports a page of a PDF as a TIFF image.
     * @param pdf The PDF file.
     * @param tiffFile The TIFF file to write.
     * @param page The page (0-based).
     * @param resolution The resolution in dpi.
     * @throws IOException 
     */
    public void exportPageToTiff(File pdf, File tiffFile, int page, int resolution) throws IOException{
        if ( delegate != null && delegate != this ){
            delegate.exportPageToTiff(pdf, tiffFile, page, resolution);
            return;
        }
        PDDocument doc = PDDocument.load(pdf);
        try {
            PDPage p = (PDPage)doc.getDocumentCatalog().getAllPages().get(page);
            BufferedImage im = p.convertToImage(BufferedImage.TYPE_BYTE_BINARY, resolution);
            ImageIO.write(im, "tiff", tiffFile);
        } finally {
            doc.close();
        }
    }
}
