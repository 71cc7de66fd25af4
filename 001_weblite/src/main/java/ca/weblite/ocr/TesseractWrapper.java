package ca.weblite.ocr;

import java.awt.Image;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TesseractWrapper {
    private static Factory factory;
    
    public abstract static class Factory {
        
        /**
         * Creates a new TesseractWrapper instance.
         * @param inputImage The image to run OCR on.
         * @param lang The language.  This should match a traineddata file.
         * @return The TesseractWrapper instance.
         */
        public abstract TesseractWrapper newTesseractWrapper(Image inputImage, String lang);
        
        /**
         * Creates a new TesseractWrapper instance.
         * @param inputImagePath The path of the input image file.
         * @param lang The language.  This should match a traineddata file.
         * @return The TesseractWrapper instance.
         */
        public abstract TesseractWrapper newTesseractWrapper(String inputImagePath, String lang);
        
        
        
        
    }
    
    /**
     * Gets the global factory for TesseractWrapper.  Every time that 
     * a new instance is needed, this factory will be used.  The factory
     * is kept as a global otherwise when the relevant options need to be
     * set, it would be necessary to hold a reference to the factory
     * everywhere it is used.
     * @return The factory.
     */
    public static Factory getFactory(){
        return factory;
    }
    
    /**
     * Sets the global factory for TesseractWrapper.
     * @param f The factory to set.
     * @see getFactory
     */
    public static void setFactory(Factory f){
        factory = f;
    }
    
    /**
     * Used for debugging purposes.
     */
    public static boolean test = false;
    
    /**
     * Flag for determining whether the output should be HOCR (XHTML).
     */
    boolean outputHOCR = false;
    
    /**
     * The language setting to use with Tesseract.  This should match a 
     * *.traineddata file.
     */
    String lang;
    
    /**
     * Path to the image file.  If this is null, then inputImage must
     * be set.
     */
    String inputImagePath;
    
    /**
     * Path where the output text/hocr file will be created.
     */
    String outputFilePath;
    
    /**
     * Holds line separator that should be used when concatenating
     * multiple lines from Tesseract output.
     */
    private String lineSeparator = "\n";
    
    /**
     * A reference to the image to run OCR on.  If inputImagePath is null,
     * then inputImage must be set.
     */
    Image inputImage;
    
    /**
     * Creates a new wrapper instance.
     * @param inputImage The image to run OCR on.
     * @param lang The language.  This should match a traineddata file.
     */
    public TesseractWrapper(Image inputImage, String lang){
        this.lang = lang;
        this.inputImage = inputImage;
        
    }
    
    /**
     * Sets the line separator that should be used when concatenating
     * Tesseract output lines.
     * @param sep The line separator.
     * @see getLineSeparator
     */
    public void setLineSeparator(String sep){
        lineSeparator = sep;
    }
    
    /**
     * Gets the line separator that should be used when concatenating
     * Tesseract output lines.  Defaults to "\n".  (Unix line ending).
     * @return The line separator.
     */
    public String getLineSeparator(){
        return lineSeparator;
    }
    
    /**
     * Creates a new wrapper instance.
     * @param inputImagePath The path of the input image file.
     * @param lang The language.  This should match a traineddata file.
     */
    public TesseractWrapper(String inputImagePath, String lang){
        this.lang = lang;
        this.inputImagePath = inputImagePath;
    }
    
    /**
     * Sets the output format for the text, to hocr or plain text (default).
     * @param b If true, then the output will be in hocr format.  Otherwise,
     * it will be in plain text.
     * @see isOutputHOCR
     */
    public void setOutputHOCR(boolean b){
        this.outputHOCR = b;
    }
    
    /**
     * Checks to see if the output format is set to hocr.
     * @return If true, then the output will be in hocr format.  Otherwise,
     * it will be in plain text.
     */
    public boolean isOutputHOCR(){
        return this.outputHOCR;
    }
    
    /**
     * Sets the language.  This should match a traineddata file that is
     * located in the "tessdata" folder.
     * @param lang E.g. "eng" or "fra".  This should match the traineddata
     * file.
     * @see getLang
     */
    public void setLang(String lang){
        this.lang = lang;
    }
    
    /**
     * Gets the language setting.
     * @return The language.   This should match the traineddata file.
     */
    public String getLang(){
        return this.lang;
    }
    
    /**
     * Sets the input image.  If you set this, then "inputImagePath"
     * should be set to null.
     * @param im The image to use for OCR.
     * @see getInputImage
     * @see setInputImagePath
     * @see getInputImagePath
     */
    public void setInputImage(Image im){
        if ( im != inputImage ){
            if ( this.inputImagePath != null ){
                this.inputImagePath = null;
            }
            this.inputImage = im;
        }
    }
    
    /**
     * Gets reference to the input image.
     * @return The input image for OCR.
     * @see setInputImage
     * @see setInputImagePath
     * @see getInputImagePath
     */
    public Image getInputImage(){
        return inputImage;
    }
    
    /**
     * Gets the path to the input image.
     * @return The path of the input image.
     * @see setInputImagePath
     * @see getInputImage
     * @see setInputImage
     */
    public String getInputImagePath(){
        return this.inputImagePath;
    }
    
    /**
     * Sets the input image path.
     * @param path The path to the image file.
     * @see getInputImagePath
     * @see setInputImage
     * @see getInputImage
     */
    public void setInputImagePath(String path){
        if ( path == null ? inputImagePath != null : !path.equals(inputImagePath) ){
            if ( this.inputImage != null ){
                this.inputImage = null;
            }
            this.inputImagePath = path;
        }
    }
    
    
    /**
     * Returns the result of tesseract OCR routine.
     * @return The text output from tesseract.
     * @throws java.io.IOException
     */
    public abstract String getText() throws IOException;

    /**
     * Gets the text output as an HOCRDocument instance.
     * @return The HOCRDocument.
     * @throws IOException
     */
    public HOCRDocument getHOCRDocument() throws IOException {
        boolean isHOCR = isOutputHOCR();
        setOutputHOCR(true);
        String text = getText();
        
        StringBuffer resultString = new StringBuffer();
        // Need to replace < and > in words.
        try {
            Pattern regex = Pattern.compile("(<span [^>]*class='xocr_word'[^>]*>)(.*?)(</span>)");
            Matcher regexMatcher = regex.matcher(text);
            while (regexMatcher.find()) {
               // You can vary the replacement text for each match on-the-fly
               regexMatcher.appendReplacement(resultString, Matcher.quoteReplacement(regexMatcher.group(1)+regexMatcher.group(2).replace("<","&lt;").replace(">", "&gt;")+regexMatcher.group(3)));
            }
            regexMatcher.appendTail(resultString);
        } catch (Exception ex ){
            resultString = new StringBuffer(text);
        }
          
        HOCRDocument d = new HOCRDocument(resultString.toString());
        setOutputHOCR(isHOCR);
        return d;
    }
    
    
}
