/*
 * Holds mutable OCR options behind chainable setters and getters of the same name. The setters
 * neither validate nor notify, so null values pass straight through. importSettings copies all six
 * fields from another instance.
 */
package ca.weblite.ocr;

public class OCRSettings {
    
    
    public static enum OutputMode {SEARCHABLE_PDF, TEXT}
    
    /**
     * The language name passed to both PDFClownSearchablePDF and TesseractWrapper.
     */
    private String language = "eng";
    private OutputMode outputMode=OutputMode.TEXT;
    /**
     * Honoured by OCRJob.outputFile only in searchable-PDF mode and only for inputs whose names
     * end in ".pdf".
     */
    private boolean overwriteOriginal=false;
    /**
     * When false, OCRJob.outputFile adds -2, -3 and so on to a name until it finds one that does
     * not exist.
     */
    private boolean overwriteTarget=false;
    /**
     * Appended after the input's last extension is removed, so the suffix has to carry the new
     * extension itself.
     */
    private String searchablePDFSuffix=".searchable.pdf";
    private String textSuffix=".txt";
    
    public OCRSettings(){}
    
    public OCRSettings outputMode(OutputMode mode){
        outputMode = mode;
        return this;
    }
    
    public OutputMode outputMode(){
        return outputMode;
    }
    
    public OCRSettings language(String lang){
        language = lang;
        return this;
    }
    
    public String language(){
        return language;
    }
    
    public OCRSettings overwriteOriginal(boolean overwrite){
        this.overwriteOriginal = overwrite;
        return this;
    }
    
    public boolean overwriteOriginal(){
        return overwriteOriginal;
    }
    
    public OCRSettings overwriteTarget(boolean overwrite){
        this.overwriteTarget = overwrite;
        return this;
    }
    
    public boolean overwriteTarget(){
        return overwriteTarget;
    }
    
    public OCRSettings searchablePDFSuffix(String suffix){
        searchablePDFSuffix = suffix;
        return this;
    }
    
    public String searchablePDFSuffix(){
        return searchablePDFSuffix;
    }
    
    public OCRSettings textSuffix(String suffix){
        this.textSuffix = suffix;
        return this;
    }
    
    public String textSuffix(){
        return textSuffix;
    }
    
    /**
     * Copies the values into this object, so anyone holding a reference to it sees the new
     * settings. OCRJob.ocrSettings(settings), by contrast, replaces the reference.
     */
    public void importSettings(OCRSettings settings){
        this.language                   = settings.language;
        this.outputMode                 = settings.outputMode;
        this.overwriteOriginal          = settings.overwriteOriginal;
        this.overwriteTarget            = settings.overwriteTarget;
        this.searchablePDFSuffix        = settings.searchablePDFSuffix;
        this.textSuffix                 = settings.textSuffix;
    }
    
    
}
