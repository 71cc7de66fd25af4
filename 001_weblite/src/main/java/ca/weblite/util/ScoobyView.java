package ca.weblite.util;

import java.io.File;
import java.io.IOException;

/**
 * Exports the pages of PDF files as images.  A delegate may be set to do the
 * export.
 */
public class ScoobyView {
    
    private static final String ISSUE = "PDF OCR X: OCR engine and conversion to plain text";
    
    public static void setDelegate(ScoobyView delegate){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public static void setPath(String path){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public int countPages(File pdf) throws IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void exportPageToTiff(File pdf, File tiffFile, int page, int resolution) throws IOException{
        throw new UnsupportedOperationException(ISSUE);
    }
}
