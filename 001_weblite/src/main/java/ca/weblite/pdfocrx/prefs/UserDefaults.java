/*
 * Keeps OCR job defaults in the Java Preferences user node for this class's package. The apply
 * methods fill a job or a settings object from stored values and fall back to fixed defaults for
 * any missing key. The save methods write those values back. The job-level overloads handle the
 * output folder and pass the OCR settings to the settings-level overloads, and applying creates a
 * settings object when the job has none. Output mode is stored as an int code that both directions
 * translate to and from the enum.
 */
package ca.weblite.pdfocrx.prefs;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.OCRSettings;
import ca.weblite.util.FileUtil;

import java.io.File;
import java.util.prefs.Preferences;

public class UserDefaults {
    /**
     * These codes are what is stored under outputMode, so changing them changes how values already
     * saved are read.
     */
    public static final int OUTPUT_MODE_PDF = 1;
    public static final int OUTPUT_MODE_TEXT = 2;
    
    protected static final String KEY_OUTPUT_FOLDER = "outputFolder";
    protected static final String KEY_LANGUAGE = "language";
    protected static final String KEY_OUTPUT_MODE = "outputMode";
    protected static final String KEY_OVERWRITE_ORIGINAL = "overwriteOriginal";
    protected static final String KEY_OVERWRITE_TARGET = "overwriteTarget";
    protected static final String KEY_SEARCHABLE_PDF_SUFFIX = "searchablePDFSuffix";
    protected static final String KEY_TEXT_SUFFIX = "textSuffix";
    
    
    
    /**
     * All reads and writes go through this method, so a subclass can redirect them to another
     * node.
     */
    protected Preferences getPreferenceNode()
    {
        return Preferences.userNodeForPackage(UserDefaults.class);
    }
    
    public void applyUserDefaults(OCRJob job)
    {
        Preferences prefs = getPreferenceNode();
        // With no stored folder, the FileUtil default output folder's absolute path is used.
        String outputFolder = prefs.get(KEY_OUTPUT_FOLDER, FileUtil.defaultOutputFolder().getAbsolutePath());
        
        File outputFolderF = new File(outputFolder);
        job.outputFolder(outputFolderF);
        OCRSettings settings = job.ocrSettings();
        // A missing settings object is created and attached to the job, so the overload below
        // always gets a non-null one.
        if ( settings == null ){
            settings = new OCRSettings();
            job.ocrSettings(settings);
        }
        
        
        applyUserDefaults(settings);
    }
    
    public void applyUserDefaults(OCRSettings settings)
    {
        Preferences prefs = getPreferenceNode();
        
        
        String lang = prefs.get(KEY_LANGUAGE, "eng");
        settings.language(lang);
        
        // With no stored mode, the code for text is used, e.g. a first run yields OutputMode.TEXT.
        int outputMode = prefs.getInt(KEY_OUTPUT_MODE, OUTPUT_MODE_TEXT);
        OCRSettings.OutputMode outputModeM = null;
        // A stored code other than 1 or 2 matches neither case, so outputModeM stays null and null
        // is passed to settings.
        switch ( outputMode ){
            case OUTPUT_MODE_PDF:
                outputModeM = OCRSettings.OutputMode.SEARCHABLE_PDF;
                break;
            case OUTPUT_MODE_TEXT:
                outputModeM = OCRSettings.OutputMode.TEXT;
        }
        settings.outputMode(outputModeM);
        
        // Both overwrite flags are false when nothing is stored.
        boolean overwriteOriginal = prefs.getBoolean(KEY_OVERWRITE_ORIGINAL, false);
        boolean overwriteTarget = prefs.getBoolean(KEY_OVERWRITE_TARGET, false);
        settings.overwriteOriginal(overwriteOriginal);
        settings.overwriteTarget(overwriteTarget);
        
        String pdfExt = prefs.get(KEY_SEARCHABLE_PDF_SUFFIX, ".searchable.pdf");
        String textExt = prefs.get(KEY_TEXT_SUFFIX, ".txt");
        settings.textSuffix(textExt);
        settings.searchablePDFSuffix(pdfExt);
        
        
        
        
        
        
    }
    
    public void saveUserDefaults(OCRJob job)
    {
        Preferences prefs = getPreferenceNode();
        File outputFolder = job.outputFolder();
        // A null folder leaves whatever folder was stored before.
        if ( outputFolder != null ){
            prefs.put(KEY_OUTPUT_FOLDER, outputFolder.getAbsolutePath());
        }
        
        OCRSettings settings = job.ocrSettings();
        if ( settings != null ){
            saveUserDefaults(settings);
        }
        
        
    }
    
    public void saveUserDefaults(OCRSettings settings)
    {
        Preferences prefs = getPreferenceNode();
        
        // Preferences.put throws NullPointerException for a null value, so settings.language()
        // must be non-null here.
        prefs.put(KEY_LANGUAGE, settings.language());
        
        OCRSettings.OutputMode outputMode = settings.outputMode();
        // A null mode, or one that is neither SEARCHABLE_PDF nor TEXT, leaves the stored code
        // unchanged.
        if ( outputMode != null ){
            if ( OCRSettings.OutputMode.SEARCHABLE_PDF.equals(outputMode)){
                prefs.putInt(KEY_OUTPUT_MODE, OUTPUT_MODE_PDF);
            } else if ( OCRSettings.OutputMode.TEXT.equals(outputMode)){
                prefs.putInt(KEY_OUTPUT_MODE, OUTPUT_MODE_TEXT);
            }
        }
        
        prefs.putBoolean(KEY_OVERWRITE_ORIGINAL, settings.overwriteOriginal());
        prefs.putBoolean(KEY_OVERWRITE_TARGET, settings.overwriteTarget());
        String pdfSuffix = settings.searchablePDFSuffix();
        // A null suffix leaves the previously stored suffix in place; the same holds for the text
        // suffix below.
        if ( pdfSuffix != null ){
            prefs.put(KEY_SEARCHABLE_PDF_SUFFIX,pdfSuffix);
        }
        String textSuffix = settings.textSuffix();
        if ( textSuffix != null ){
            prefs.put(KEY_TEXT_SUFFIX, textSuffix);
        }
        
        
    }
}
