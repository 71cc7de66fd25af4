package ca.weblite.pdfocrx.app;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.OCRJobQueue;
import ca.weblite.ocr.OCRSettings;
import ca.weblite.ocr.lang.LanguageManager;
import ca.weblite.ocr.lang.LanguageRepository;
import ca.weblite.ocr.prefs.JobDefaults;
import ca.weblite.util.PlatformUtil;

import java.io.File;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The Application class is a singleton object with a global scope that keeps track of all of the global 
 * settings of the application as well as common references to external objects.  The object
 * is a singleton so that it can be referenced anywhere in the application.
 */
public class Application {
    
    /**
     * The bundle is named after this class's canonical name. If it is missing, class
     * initialization throws MissingResourceException, and every use of Application fails.
     */
    private static ResourceBundle R = ResourceBundle.getBundle(Application.class.getCanonicalName());

    /**
     * The key for the output folder bookmark.
     */
    private static final String OUTPUT_FOLDER="OUTPUT_FOLDER";
    
    /**
     * Key for the OCR Settings in {@link java.util.prefs.Preferences}
     */
    private static final String OCR_SETTINGS="OCR_SETTINGS";
    
    /**
     * The key for the application settings in {@link java.util.prefs.Preferences}
     */
    private static final String APP_SETTINGS="APP_SETTINGS";
    
    /**
     * Enum representing the possible editions of the application.
     */
    public enum Edition {
        /**
         * The community edition.
         */
        COMMUNITY,
        /**
         * The enterprise edition.
         */
        ENTERPRISE;
        
        public String localizedDescription(){
            // For example, "EDITION_COMMUNITY_DESCRIPTION". Falls back to the bare constant name
            // when the bundle lacks the key.
            String key = "EDITION_"+name()+"_DESCRIPTION";
            if ( R.containsKey(key)){
                return R.getString(key);
            }
            return name();
            
        }
    }
    
    public enum Feature {
        MULTIPAGE,
        NOPROMPT,
        BATCH_CONVERT;
        
        public String localizedDescription(){
            // For example, "FEATURE_BATCH_CONVERT_DESCRIPTION". Falls back to the bare constant
            // name when the bundle lacks the key.
            String key = "FEATURE_"+name()+"_DESCRIPTION";
            if ( R.containsKey(key)){
                return R.getString(key);
            }
            return name();
            
        }
    }
    
    private static Application instance=null;
    /**
     * Retrieves the singleton instance.  If this is the first call
     * then the instance will be created.
     * @return The singleton instance of the application.
     */
    public static Application getInstance(){
        // Lazy creation is unsynchronized, so the first call should come from a single thread.
        if ( instance==null ){
            instance = new Application();
        
        }
        return instance;
    }
    
    /**
     * Sets the singleton instance.  This is helpful for mocking/testing.
     * @param app 
     */
    public static void setInstance(Application app){
        // No state moves to the new instance. Passing null makes the next getInstance() build a
        // fresh default.
        instance = app;
    }
      
    
    private Edition edition = Edition.COMMUNITY;
    private String versionNumber = null;
    
    /**
     * The global settings to be used for OCR jobs, by default.
     */
    private OCRSettings ocrSettings;
    
    private AppSettings appSettings;
    
    private File outputFolder;
    
    private boolean outputFolderLoaded = false; 
    
    /**
     * The language manager for controlling language functionality.
     */
    private LanguageManager languageManager;
    
    /**
     * The language repository for acquiring tessdata files remotely.
     */
    private LanguageRepository languageRepository;
    
    /**
     * The job queue for running OCR jobs.
     */
    private OCRJobQueue jobQueue;

    private String languageRepositoryBaseUrl = "http://solutions.example/pdfocrx/languageRepository/";
    private String tessDataPath="tessdata";
    
    private Set<Feature> features = new HashSet<Feature>();
    
    private String upgradeUrl;
    
    private String userGuideUrl;
    
    /**
     * Goes through the getters and setters, so loading gives each job its own settings object, and
     * saving persists both the settings and the folder.
     */
    private JobDefaults defaults = new JobDefaults(){

        @Override
        public void loadDefaults(OCRJob job) {
            job.ocrSettings(getOCRSettings());
            job.outputFolder(getOutputFolder());
        }

        @Override
        public void saveDefaults(OCRJob job) {
            setOCRSettings(job.ocrSettings());
            setOutputFolder(job.outputFolder());
        }
        
    };
    
    /**
     * Creates the application, reading overrides from the system properties.
     */
    public Application(){
        // System properties override the field defaults at construction; the setters can still
        // change the values afterwards.
        languageRepositoryBaseUrl = System.getProperty("LanguageRepositoryBaseURL", languageRepositoryBaseUrl);
        tessDataPath = System.getProperty("TessDataPath", tessDataPath);
        
        // Enable all features by default.
        features.add(Feature.MULTIPAGE);
        features.add(Feature.NOPROMPT);
        features.add(Feature.BATCH_CONVERT);
        
    }
    
    /**
     * Sets the application edition.
     * @param edition The application edition.
     */
    public void setEdition(Edition edition){
        this.edition = edition;
    }
    
    /**
     * Gets the application edition.
     * @return The application edition.
     */
    public Edition getEdition(){
        return edition;
    }
    
    /**
     * Updates the version number.
     * @param versionNumber The new version number.
     */
    public void setVersionNumber(String versionNumber){
        this.versionNumber = versionNumber;
    }
    
    /**
     * Gets the version number.
     * @return The version number.
     */
    public String getVersionNumber(){
        if ( this.versionNumber == null ){
            // Read once from the bundle and cached. Throws MissingResourceException if the key is
            // absent.
            versionNumber = R.getString("APP_VERSION_NUMBER");
        }
        return versionNumber;
    }
    
    /**
     * Sets the default output folder where output files should be saved.
     * This will be saved persistently as a bookmark.
     * @param outputFolder 
     */
    public void setOutputFolder(File outputFolder){
        this.outputFolder = outputFolder;
        // Persisted under OUTPUT_FOLDER on every call, including when the folder is null.
        PlatformUtil.instance().addBookmark(OUTPUT_FOLDER, outputFolder);
    }
    
    /**
     * Gets the default output folder where output files should be saved.  The first
     * call to this method will attempt to load the output folder from the
     * saved bookmarks.  Otherwise it will return the value from memory
     * unless it has been changed with {@link #setOutputFolder(java.io.File) }.
     * @return The output folder for saving output files.
     */
    public File getOutputFolder(){
        if ( !outputFolderLoaded ){
            // The flag is set before the lookup, so a missing bookmark, which leaves the folder
            // null, is not looked up again.
            outputFolderLoaded = true;
            outputFolder = PlatformUtil.instance().getBookmarks().get(OUTPUT_FOLDER);
        }
        return outputFolder;
        
    }
    
    /**
     * Gets the default OCR settings to be used for new OCR jobs. If this is the
     * first call then it will attempt to load the OCR Settings from the system's preferences.
     * Otherwise it will return the settings from memory unless they have been changed with
     * {@link #setOCRSettings(ca.weblite.ocr.OCRSettings) }
     * @return The global OCR settings.
     */
    public OCRSettings getOCRSettings(){
        
        // Loaded from preferences once. Each missing key takes the default given here: "eng",
        // TEXT, no overwriting, and the two suffixes.
        if ( ocrSettings == null ){
            ocrSettings = new OCRSettings();
            Preferences prefs = Preferences.userNodeForPackage(Application.class).node(OCR_SETTINGS);
            ocrSettings.language(prefs.get("language", "eng"));
            // valueOf throws IllegalArgumentException if the stored name no longer matches an
            // OutputMode constant.
            ocrSettings.outputMode(OCRSettings.OutputMode.valueOf(prefs.get("outputMode", OCRSettings.OutputMode.TEXT.name())));
            ocrSettings.overwriteOriginal(prefs.getBoolean("overwriteOriginal", false));
            ocrSettings.overwriteTarget(prefs.getBoolean("overwriteTarget", false));
            ocrSettings.searchablePDFSuffix(prefs.get("searchablePDFSuffix", ".searchable.pdf"));
            ocrSettings.textSuffix(prefs.get("textSuffix", ".txt"));
        } 
        // Hands out a new object rather than the cache, so calling setters on the result leaves
        // the defaults unchanged until setOCRSettings.
        OCRSettings out = new OCRSettings();
        out.importSettings(ocrSettings);
        return out;
    }
    
    /**
     * Sets the OCR settings to be used for new OCR jobs.  This will overwrite the global OCR settings
     * also, and persist the new settings to the system's preferences.
     * @param settings The OCR settings to use as the global/default OCR settings.
     */
    public void setOCRSettings(OCRSettings settings){
        getOCRSettings(); // Synchronize that last saved settings into memory before
                         // overwritting the saved settings so all of the values
                         // don't get lost.
        ocrSettings.importSettings(settings);
        // Rewrites every key that getOCRSettings reads, using the merged values.
        Preferences prefs = Preferences.userNodeForPackage(Application.class).node(OCR_SETTINGS);
        prefs.put("language", ocrSettings.language());
        prefs.put("outputMode", ocrSettings.outputMode().name());
        prefs.putBoolean("overwriteOriginal", ocrSettings.overwriteOriginal());
        prefs.putBoolean("overwriteTarget", ocrSettings.overwriteTarget());
        prefs.put("searchablePDFSuffix", ocrSettings.searchablePDFSuffix());
        prefs.put("textSuffix", ocrSettings.textSuffix());
        flush(prefs);
    }
    
    /**
     * Gets an object representing the application-wide settings.
     * @return 
     */
    public AppSettings getAppSettings(){
        if ( appSettings == null ){
            appSettings = new AppSettings();
            Preferences prefs = Preferences.userNodeForPackage(Application.class).node(APP_SETTINGS);
            // valueOf throws IllegalArgumentException for a stored name that is not a PromptMode
            // constant. Defaults are PROMPT and autoOpen true.
            appSettings.promptMode(AppSettings.PromptMode.valueOf(prefs.get("promptMode", AppSettings.PromptMode.PROMPT.name())))
                    .autoOpen(prefs.getBoolean("autoOpen", true));
        }
        // Unlike getOCRSettings, this returns the cached object itself. Changes made to it are
        // only written to preferences by setAppSettings.
        return appSettings;
    }
    
    /**
     * Sets the application settings.  Updates the prefs object as well and 
     * saves it to disk.
     * @param settings The settings to set.
     */
    public void setAppSettings(AppSettings settings){
        // Makes sure the cached object exists before importing into it.
        getAppSettings();
        appSettings.importSettings(settings);
        Preferences prefs = Preferences.userNodeForPackage(Application.class).node(APP_SETTINGS);
        prefs.put("promptMode", appSettings.promptMode().name());
        prefs.putBoolean("autoOpen", appSettings.autoOpen());
        flush(prefs);
    }
    
    /**
     * Writes the preferences to disk at once, so that they outlive a quit that halts the JVM
     * before the preferences' own timer writes them.
     * @param prefs The preferences node to write.
     */
    private static void flush(Preferences prefs){
        try {
            prefs.flush();
        } catch (BackingStoreException ex) {
            Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Gets the language manager for this application, creating it if required.
     * @return The language manager for this app.
     */
    public LanguageManager getLanguageManager(){
        if ( languageManager == null ){
            // A relative tessdata path is resolved against the working directory at the first
            // call. A later setTessDataPath does not affect a manager that already exists.
            languageManager = new LanguageManager().tessDataPath(new File(this.tessDataPath).getAbsolutePath());
        }
        return languageManager;
    }
    
    /**
     * Sets the language manager for this application.
     * @param l  The language manager for this app.
     */
    public void setLanguageManager(LanguageManager l){
        languageManager = l;
    }
    
    /**
     * Sets the tess data path on the local filesystem.
     * @param path 
     */
    public void setTessDataPath(String path){
        tessDataPath = path;
    }
    
    /**
     * Gets the local path containing the tess data files.
     * @return 
     */
    public String getTessDataPath(){
        return tessDataPath;
    }
    
    /**
     * Gets the language repository for the application, creating this repository if required.
     * @return The language repository for this App.
     */
    public LanguageRepository getLanguageRepository(){
        if ( languageRepository == null ){
            // Built once with the base URL current at that time. A later
            // setLanguageRepositoryBaseUrl does not change a repository that already exists.
            languageRepository = new LanguageRepository().languageManager(getLanguageManager()).baseUrl(languageRepositoryBaseUrl);
        }
        return languageRepository;
    }
    
    /**
     * Sets the language repository for this app.
     * @param lp 
     */
    public void setLanguageRepository(LanguageRepository lp){
        languageRepository = lp;
    }
    
    /**
     * Sets the URL of the language repository base path.
     * @param url 
     */
    public void setLanguageRepositoryBaseUrl(String url){
        this.languageRepositoryBaseUrl = url;
    }
    
    /**
     * Gets the URL of the language repository base path.
     * @return 
     */
    public String getLanguageRepositoryBaseUrl(){
        return languageRepositoryBaseUrl;
    }
    
    /**
     * Gets the job queue.
     * @return 
     */
    public OCRJobQueue getJobQueue(){
        if ( this.jobQueue == null ){
            jobQueue = new OCRJobQueue();
        }
        return jobQueue;
    }
    
    /**
     * Sets the job queue.  This may be overridden if you want to use your own
     * implementation of the OCRJobQueue.
     * @param queue The new OCR job queue.
     */
    public void setOCRJobQueue(OCRJobQueue queue){
        this.jobQueue = queue;
    }
    
    /**
     * Gets the default OCR Job settings and output folder.
     * @return 
     */
    public JobDefaults getJobDefaults(){
        return defaults;
    }
    
    /**
     * Checks if a particular feature is enabled.
     * @param feature The feature to check.
     * @return True if the feature is enabled.
     */
    public boolean isFeatureEnabled(Feature feature){
        return features.contains(feature);
    }
    
    /**
     * Notifies the application that a request has been made to use the given feature.
     * This method checks if the feature is enabled.  If it is,
     * we return true, and the calling code can freely use the feature.
     * If the feature is disabled, then this method calls 
     * {@link #alertFeatureDisallowed(ca.weblite.pdfocrx.app.Application.Feature) }
     * to give the implementing application a chance to display a prompt to the user to upgrade.
     * @param feature The feature that is being requested.
     * @return True if the feature is enabled and can be used.  False otherwise.  Note that this
     * method may return false even after a prompt/alert to the user asking to upgrade and they did.
     * The feature/component/process needs to "start over" once the feature has been enabled.
     */
    public boolean tryFeature(Feature feature){
        if ( !isFeatureEnabled(feature)){
            // Passes on the hook's answer, which is false unless a subclass overrides it.
            return alertFeatureDisallowed(feature);
            
        }
        return true;
    }
    
    /**
     * Enables a particular feature.
     * @param feature The feature to enable.
     */
    public void enableFeature(Feature feature){
        features.add(feature);
    }
    
    /**
     * Disables a particular feature.
     * @param feature The feature to disable.
     */
    public void disableFeature(Feature feature){
        features.remove(feature);
    }
    
    /**
     * Subclasses can prompt the user here. Return true only if the feature may be used right away.
     */
    protected boolean alertFeatureDisallowed(Feature feature){
        return false;
    }
    
    /**
     * Retrieves a property value from the app's properties file.
     * @param name The name of the property.
     * @return 
     */
    public String getProperty(String name){
        // getString throws MissingResourceException for an unknown name.
        return R.getString(name);
    }

    /**
     * Gets the upgrade url from the system's properties.
     * @return The url that should be visited to upgrade/purchase the software.
     */
    public String getUpgradeUrl() {
        if ( upgradeUrl == null ){
            // Read from the system property once and cached. setUpgradeUrl(null) makes the next
            // call read it again.
            upgradeUrl = System.getProperty("UPGRADE_URL", "http://solutions.example/pdfocrx");
        }
        return upgradeUrl;
    }
    
    /**
     * Sets the upgrade url.
     * @param url The new upgrade url.
     */
    public void setUpgradeUrl(String url){
        this.upgradeUrl = url;
    }

    /**
     * Gets the user guide url that the app should visit to learn how to use it.
     * @return User guide url
     */
    public String getUserGuideUrl() {
        if ( userGuideUrl == null ){
            // Read from the system property once and cached. setUserGuideUrl(null) makes the next
            // call read it again.
            userGuideUrl = System.getProperty("USER_GUIDE_URL", "http://solutions.example/pdfocrx/manual");
        }
        return userGuideUrl;
    }
    
    /**
     * Sets the user guide url that the app should visit to learn how to use it.
     * @param url The URL of the user guide.
     */
    public void setUserGuideUrl(String url){
        this.userGuideUrl =url;
    }
    
}
