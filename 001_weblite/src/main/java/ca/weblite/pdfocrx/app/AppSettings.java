package ca.weblite.pdfocrx.app;

/**
 * Object to encapsulate general application settings.
 */
public class AppSettings {
    /**
     * The possible prompt modes for the application.
     */
    public enum PromptMode {
        /**
         * No Prompt mode, which means no prompt will be displayed prior to
         * OCR conversion.
         */
        NO_PROMPT,
        
        /**
         * Yes Prompt mode, which means a dialog will be displayed for each
         * job and will allow the user to set the OCR settings prior to OCR conversion.
         */
        PROMPT;
    
    }
    /**
     * The prompt mode.
     */
    private PromptMode promptMode = PromptMode.PROMPT;
    
    /**
     * Whether the app should automatically open files after OCR conversion.
     */
    private boolean autoOpen = true;
    
    /**
     * Sets the prompt mode.
     * @param mode {@link PromptMode#NO_PROMPT} or {@link PromptMode#PROMPT}.
     * @return Self for chaining.
     */
    public AppSettings promptMode(PromptMode mode){
        // Should be non-null, because Application.setAppSettings calls name() on it when
        // persisting.
        promptMode = mode;
        return this;
    }
    
    /**
     * Gets the prompt mode.
     * @return Prompt mode: {@link PromptMode#NO_PROMPT} or {@link PromptMode#PROMPT}.
     */
    public PromptMode promptMode(){
        return promptMode;
    }
    
    /**
     * Gets whether the app should automatically open completed conversions.
     * @return 
     */
    public boolean autoOpen(){
        // Defaults to true, the same default Application uses when the preference is absent.
        return autoOpen;
    }
    
    /**
     * Sets whether the app should automatically open completed conversions.
     * @param autoOpen
     * @return 
     */
    public AppSettings autoOpen(boolean autoOpen){
        this.autoOpen = autoOpen;
        return this;
    }
    
    /**
     * Imports the settings from another settings object.
     * @param settings Settings object to import.
     */
    public void importSettings(AppSettings settings){
        // Copies the field values directly. Both are an enum and a boolean, so the two objects
        // share no mutable state afterwards.
        promptMode = settings.promptMode;
        autoOpen = settings.autoOpen;
    }
}
