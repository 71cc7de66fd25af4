/*
 * Renders one zero-based page of a PDF to a 1-bit TIFF with PDFBox, then moves the written image
 * onto the requested file. The document is closed in the finally block whether rendering succeeds
 * or fails.
 */
package ca.weblite.pdfocrx.app.win;

import ca.weblite.util.ScoobyView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFImageWriter;

public class PDFBoxScoobyViewDelegate extends ScoobyView{

    public void exportPageToTiff(File pdf, File tiffFile, int page, int resolution) throws IOException {
        
        // Load the document
        PDDocument doc = PDDocument.load(pdf);
        try {
            
            
            int numPages = doc.getNumberOfPages();
            System.out.println("Num pages is "+numPages);
            PDFImageWriter w = new PDFImageWriter();
            
            
            System.out.println("Exporting page "+page);
            String prefix = tiffFile.getAbsolutePath();
               // PDFBox numbers pages from one, so page+1 as both start and end renders just this
               // page; the writer builds the file name itself, e.g. prefix "C:\out.tif" with page
               // 0 gives "C:\out.tif1.tiff".
               w.writeImage(doc, "tiff", null, page+1, page+1, prefix, BufferedImage.TYPE_BYTE_BINARY, resolution);
                
            File img = new File(prefix+(page+1)+".tiff");
            try {
                // The target is removed first so the rename has no existing file in its way; a
                // failed delete is ignored and surfaces only if the rename then fails.
                tiffFile.delete();
            } catch (Exception ex){}
            
            if ( !img.renameTo(tiffFile) ){
                throw new IOException("Failed to move "+img+" to "+tiffFile);
            }
            
            
        } finally {
            doc.close();
        }
        
        
    }
    
}
