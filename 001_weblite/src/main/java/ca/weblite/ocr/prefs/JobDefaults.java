package ca.weblite.ocr.prefs;

import ca.weblite.ocr.OCRJob;

/**
 * Loads and saves the default settings of OCR jobs.
 */
public interface JobDefaults {
    
    /**
     * Applies the default settings to a job.
     * @param job The job to set up.
     */
    public void loadDefaults(OCRJob job);
    
    /**
     * Saves the settings of a job as the defaults.
     * @param job The job whose settings are saved.
     */
    public void saveDefaults(OCRJob job);
}
