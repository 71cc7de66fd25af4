/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: a font of a document.
 * It hands on to a PDFBox 1.8 PDFont. This base class encodes text through the font's simple (one byte) encoding;
 * subclasses with other encodings override encode and getWidth.
 */
package org.pdfclown.documents.contents.fonts;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.pdfbox.encoding.Encoding;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.pdfclown.documents.Document;

public abstract class Font {
    
    private final PDFont pdFont;
    
    protected Font(PDFont pdFont){
        this.pdFont = pdFont;
    }
    
    /**
     * Loads a TrueType font file, embedded in the document.
     */
    public static Font get(Document doc, File file){
        try {
            return new Font(PDTrueTypeFont.loadTTF(doc.getPDDocument(), file)){};
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * The PDFBox font underneath.
     */
    public PDFont getPDFont(){
        return pdFont;
    }
    
    public String getName(){
        return pdFont.getBaseFont();
    }
    
    public double getAscent(double size){
        return getDescriptor().getAscent() * size / 1000;
    }
    
    /**
     * The descent below the baseline at the given size: negative.
     */
    public double getDescent(double size){
        return getDescriptor().getDescent() * size / 1000;
    }
    
    public double getLineHeight(double size){
        return (getDescriptor().getAscent() - getDescriptor().getDescent()) * size / 1000;
    }
    
    /**
     * The width of the text at the given size, as showText writes it.
     * @throws NullPointerException where the font cannot encode a character of the text.
     */
    public double getKernedWidth(String text, double size){
        byte[] codes = encode(text);
        double width = 0;
        for (int i = 0; i < codes.length; i += getCodeLength()){
            width += getWidth(codes, i);
        }
        return width * size / 1000;
    }
    
    /**
     * The codes of the text in this font.
     * @throws NullPointerException where the font cannot encode a character of the text.
     */
    public byte[] encode(String text){
        Encoding encoding = pdFont.getFontEncoding();
        byte[] codes = new byte[text.length()];
        for (int i = 0; i < text.length(); i++){
            String name;
            try {
                name = encoding.getNameFromCharacter(text.charAt(i));
            } catch (IOException ex){
                name = null;
            }
            Integer code = encoding.getNameToCodeMap().get(name);
            // the glyph name PDFBox gives may be one the encoding lacks (")" gives "parenrightbigg"): look for a
            // name of the encoding that stands for the character
            for (Map.Entry<Integer, String> entry : encoding.getCodeToNameMap().entrySet()){
                if (code != null) break;
                if (String.valueOf(text.charAt(i)).equals(encoding.getCharacter(entry.getValue()))){
                    code = entry.getKey();
                }
            }
            if (code == null){
                throw new NullPointerException("No code for character " + text.charAt(i) + " in " + getName());
            }
            codes[i] = (byte)code.intValue();
        }
        return codes;
    }
    
    /**
     * The number of bytes of one code.
     */
    protected int getCodeLength(){
        return 1;
    }
    
    /**
     * The width, in thousandths of the font size, of the code at offset.
     */
    protected double getWidth(byte[] codes, int offset){
        try {
            return pdFont.getFontWidth(codes, offset, getCodeLength());
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    protected PDFontDescriptor getDescriptor(){
        return pdFont.getFontDescriptor();
    }
}
