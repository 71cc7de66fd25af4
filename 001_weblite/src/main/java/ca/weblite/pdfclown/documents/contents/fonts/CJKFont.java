package ca.weblite.pdfclown.documents.contents.fonts;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.fontbox.cmap.CMap;
import org.apache.fontbox.cmap.CMapParser;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptorDictionary;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.pdfclown.documents.Document;
import org.pdfclown.documents.contents.fonts.Font;

/**
 * Chinese, Japanese and Korean fonts for PDF documents.  These are the
 * standard CID fonts of the Adobe CJK character collections, not embedded
 * (a PDF viewer supplies the glyphs).  Text is encoded in UCS-2 through the
 * collection's Unicode CMap, which ships with PDFBox.
 */
public class CJKFont extends Font {
    
    /**
     * Metrics of the ideographic em box, in thousandths of the font size.
     */
    private static final int ASCENT = 880, DESCENT = -120, DEFAULT_WIDTH = 1000;
    
    /**
     * CIDs 1 to 95 of each collection are its proportional Latin (the ASCII
     * range): we give them half the em.
     */
    private static final int LATIN_FIRST = 1, LATIN_LAST = 95, LATIN_WIDTH = 500;
    
    private static final Map<String, CMap> cmaps = new HashMap<String, CMap>();
    
    private final CMap cmap;
    private final PDFontDescriptorDictionary descriptor;
    private final int defaultWidth;
    private final Map<Integer, Integer> widths;
    
    private CJKFont(PDFont font, CMap cmap, PDFontDescriptorDictionary descriptor, int defaultWidth, Map<Integer, Integer> widths){
        super(font);
        this.cmap = cmap;
        this.descriptor = descriptor;
        this.defaultWidth = defaultWidth;
        this.widths = widths;
    }
    
    public static CJKFont loadChineseSimplified(Document doc){
        return load("STSong-Light", "UniGB-UCS2-H");
    }
    
    public static CJKFont loadChineseTraditional(Document doc){
        return load("MSung-Light", "UniCNS-UCS2-H");
    }
    
    public static CJKFont loadJapanese(Document doc){
        return load("HeiseiMin-W3", "UniJIS-UCS2-H");
    }
    
    /**
     * The Korean font.  Its collection also holds Cyrillic.
     */
    public static CJKFont loadKorean(Document doc){
        return load("HYSMyeongJo-Medium", "UniKS-UCS2-H");
    }
    
    /**
     * Loads a CID font from a font definition file (.php): the font's $name,
     * its $enc (a UCS-2 CMap), $dw, the Ascent and Descent of $desc and the
     * widths of characters in $cw (character code => width).
     * @param doc The document.
     * @param file The definition file.
     */
    public static CJKFont get(Document doc, File file){
        String php;
        try {
            php = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
        String encoding = phpValue(php, "\\$enc\\s*=\\s*'([^']*)'", null);
        CMap cmap = cmap(encoding);
        Map<Integer, Integer> widths = new TreeMap<Integer, Integer>();
        Matcher cw = Pattern.compile("\\$cw\\s*=\\s*array\\s*\\(([^)]*)\\)").matcher(php);
        if (cw.find()){
            Matcher entry = Pattern.compile("(\\d+)\\s*=>\\s*(\\d+)").matcher(cw.group(1));
            while (entry.find()){
                int c = Integer.parseInt(entry.group(1));
                int cid = cmap.lookupCID(new byte[]{(byte)(c >> 8), (byte)c}, 0, 2);
                if (c <= 0xffff && cid > 0){
                    widths.put(cid, Integer.parseInt(entry.group(2)));
                }
            }
        }
        return create(
                phpValue(php, "\\$name\\s*=\\s*'([^']*)'", null),
                encoding,
                Integer.parseInt(phpValue(php, "'Ascent'\\s*=>\\s*(-?\\d+)", String.valueOf(ASCENT))),
                Integer.parseInt(phpValue(php, "'Descent'\\s*=>\\s*(-?\\d+)", String.valueOf(DESCENT))),
                Integer.parseInt(phpValue(php, "\\$dw\\s*=\\s*(\\d+)", String.valueOf(DEFAULT_WIDTH))),
                widths
        );
    }
    
    private static String phpValue(String php, String regex, String defaultValue){
        Matcher m = Pattern.compile(regex).matcher(php);
        if (m.find()){
            return m.group(1);
        }
        if (defaultValue == null){
            throw new RuntimeException("Font definition lacks "+regex);
        }
        return defaultValue;
    }
    
    private static CJKFont load(String name, String encoding){
        Map<Integer, Integer> widths = new TreeMap<Integer, Integer>();
        for (int cid = LATIN_FIRST; cid <= LATIN_LAST; cid++){
            widths.put(cid, LATIN_WIDTH);
        }
        return create(name, encoding, ASCENT, DESCENT, DEFAULT_WIDTH, widths);
    }
    
    /**
     * Builds the Type 0 font: the CMap encoding, and a descendant CID font
     * naming the collection of the CMap, with its descriptor and widths.
     */
    private static CJKFont create(String name, String encoding, int ascent, int descent, int defaultWidth, Map<Integer, Integer> widths){
        CMap cmap = cmap(encoding);
        
        PDFontDescriptorDictionary descriptor = new PDFontDescriptorDictionary();
        descriptor.setFontName(name);
        descriptor.setFlags(6);
        descriptor.setFontBoundingBox(new PDRectangle(new BoundingBox(0, descent, defaultWidth, ascent)));
        descriptor.setItalicAngle(0);
        descriptor.setAscent(ascent);
        descriptor.setDescent(descent);
        descriptor.setCapHeight(ascent);
        descriptor.setStemV(80);
        
        COSDictionary systemInfo = new COSDictionary();
        systemInfo.setItem(COSName.REGISTRY, new COSString(cmap.getRegistry()));
        systemInfo.setItem(COSName.ORDERING, new COSString(cmap.getOrdering()));
        systemInfo.setInt(COSName.SUPPLEMENT, cmap.getSupplement());
        
        COSArray w = new COSArray();
        for (Map.Entry<Integer, Integer> e : widths.entrySet()){
            COSArray width = new COSArray();
            width.add(COSInteger.get(e.getValue()));
            w.add(COSInteger.get(e.getKey()));
            w.add(width);
        }
        
        COSDictionary cidFont = new COSDictionary();
        cidFont.setItem(COSName.TYPE, COSName.FONT);
        cidFont.setItem(COSName.SUBTYPE, COSName.CID_FONT_TYPE0);
        cidFont.setName(COSName.BASE_FONT, name);
        cidFont.setItem(COSName.CIDSYSTEMINFO, systemInfo);
        cidFont.setItem(COSName.FONT_DESC, descriptor);
        cidFont.setInt(COSName.DW, defaultWidth);
        cidFont.setItem(COSName.W, w);
        
        COSArray descendants = new COSArray();
        descendants.add(cidFont);
        COSDictionary font = new COSDictionary();
        font.setItem(COSName.TYPE, COSName.FONT);
        font.setItem(COSName.SUBTYPE, COSName.TYPE0);
        font.setName(COSName.BASE_FONT, name + "-" + encoding);
        font.setName(COSName.ENCODING, encoding);
        font.setItem(COSName.DESCENDANT_FONTS, descendants);
        
        return new CJKFont(new PDType0Font(font), cmap, descriptor, defaultWidth, widths);
    }
    
    private static synchronized CMap cmap(String encoding){
        CMap cmap = cmaps.get(encoding);
        if (cmap == null){
            try {
                cmap = new CMapParser().parse(null, PDFont.class.getResourceAsStream("/org/apache/pdfbox/resources/cmap/" + encoding));
            } catch (IOException ex){
                throw new RuntimeException(ex);
            }
            cmaps.put(encoding, cmap);
        }
        return cmap;
    }
    
    /**
     * The UCS-2 codes of the text.
     * @throws NullPointerException where the font's collection has no glyph
     * for a character of the text.
     */
    @Override
    public byte[] encode(String text){
        byte[] codes = new byte[text.length() * 2];
        for (int i = 0; i < text.length(); i++){
            char c = text.charAt(i);
            codes[2*i] = (byte)(c >> 8);
            codes[2*i+1] = (byte)c;
            if (cmap.lookupCID(codes, 2*i, 2) <= 0){
                throw new NullPointerException("No glyph for character " + c + " in " + getName());
            }
        }
        return codes;
    }
    
    @Override
    protected int getCodeLength(){
        return 2;
    }
    
    @Override
    protected double getWidth(byte[] codes, int offset){
        Integer width = widths.get(cmap.lookupCID(codes, offset, 2));
        return width == null ? defaultWidth : width;
    }
    
    @Override
    protected PDFontDescriptor getDescriptor(){
        return descriptor;
    }
}
