package ca.weblite.pdfclown.documents.contents.fonts;

import java.io.File;

import org.pdfclown.documents.Document;
import org.pdfclown.documents.contents.fonts.Font;

/**
 * Chinese, Japanese and Korean fonts for PDF documents.
 */
public class CJKFont extends Font {
    
    private static final String ISSUE = "PDF OCR X: searchable PDF output (PDF Clown replacement, CJK fonts)";
    
    public static CJKFont loadChineseSimplified(Document doc){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public static CJKFont loadChineseTraditional(Document doc){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public static CJKFont loadJapanese(Document doc){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public static CJKFont loadKorean(Document doc){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public static CJKFont get(Document doc, File file){
        throw new UnsupportedOperationException(ISSUE);
    }
}
