/*
 * Tracks Tesseract language packs. It keeps a lazily built map from language code to LanguagePack,
 * seeded from a built-in code/label table, and a set of packs found installed in the tessdata
 * directory. refreshInstalled rescans that directory for .traineddata files, while the install and
 * uninstall methods gunzip, untar or delete files there; these methods update the installed set
 * and notify Observable observers. tessDataPath must be set before any method that touches the
 * filesystem, because each builds a File from it.
 */
package ca.weblite.ocr.lang;

import ca.weblite.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * This class handles looking up language packs and installing language packs.
 */
public class LanguageManager extends Observable {
    
    /**
     * Flat table of alternating entries: each even index holds a code and the next odd index its
     * label. The length must stay even, or languagePacks() would read past the end.
     */
    private static final String[] DEFAULT_LANGUAGES = new String[]{"eng", "English", "ukr", "Ukranian", "tur", "Turkish", "tha", "Thai", "tgl", "Tagalog", "tel", "Telugu",
"tam", "Tamil", "swe", "Swedish", "swa", "Swahili", "srp", "Serbian", "sqi", "Albanian", "spa_old", "Spanish (Old)", "spa", "Spanish", "slv", "Slovenian", "slk", "Slovakian", "ron", "Romanian", "por", "Portuguese", "pol", "Polish", "nor", "Norwegian", "nld", "Dutch", "msa", "Malay", "mlt", "Maltese", "mkd", "Macedonian", "mal", "Malayalam", "lit", "Lithuanian", "lav", "Latvian", "kor", "Korean", "kan", "Kannada", "ita_old", "Italian (Old)", "ita", "Italian", "isl", "Icelandic", "ind", "Indonesian", "chr", "Cherokee", "hun", "Hungarian", "hrv", "Croatian", "hin", "Hindi", "heb", "Hebrew", "glg", "Galician", "frm", "Middle French (ca. 1400-1600)", "frk", "Frankish", "fra", "French", "fin", "Finnish", "eus", "Basque", "est", "Estonian", "equ", "Math equation detection", "epo", "Esperanto", "enm", "Middle English", "ell", "Greek", "deu", "German", "dan", "Danish", "ces", "Czech", "cat", "Catalan", "bul", "Bulgarian", "ben", "Bengali", "bel", "Belarusian", "aze", "Azerbaijani", "ara", "Arabic", "afr", "Afrikaans", "jpn", "Japanese", "chi_sim", "Chinese Simplified", "chi_tra", "Chinese Traditional", "rus", "Russian", "vie", "Veitnamese", "grc", "Ancient Greek"};
    
    
    /**
     * Map of known languages
     */
    private Map<String, LanguagePack> languagePacks;
    
    /**
     * Path to tessdata directory.
     */
    private String tessDataPath;
    
    /**
     * Set of currently installed languages.
     */
    private Set<LanguagePack> installed;

    /**
     * Getter for tessDataPath.
     * @return 
     */
    public String tessDataPath() {
        return tessDataPath;
    }

    /**
     * Setter for tess data path.
     * @param path
     * @return 
     */
    public LanguageManager tessDataPath(String path) {
        tessDataPath = path;
        return this;
    }
    
    /**
     * Getter for map of known languages.
     * @return 
     */
    protected Map<String, LanguagePack> languagePacks(){
        // Built once on first access, so packs added by addLanguagePack or refreshInstalled stay
        // in the same map; for example, "eng" maps to a pack labelled "English".
        if ( languagePacks == null ){
            languagePacks = new HashMap<String, LanguagePack>();
            for ( int i=0; i<DEFAULT_LANGUAGES.length; i+=2 ){
                languagePacks.put(DEFAULT_LANGUAGES[i], new LanguagePack().code(DEFAULT_LANGUAGES[i]).label(DEFAULT_LANGUAGES[i+1]));
            }
        }
        return languagePacks;
    }
    
    /**
     * Finds a language pack by code (e.g. "jpn", "eng", etc..);
     * @param code
     * @return 
     */
    public LanguagePack findLanguagePack(String code){
        return languagePacks().get(code);
    }
    
    /**
     * Adds a language pack to the known language pack repository.
     * @param pack
     * @return 
     */
    public LanguageManager addLanguagePack(LanguagePack pack){
        // Keyed by code, so a pack whose code already exists replaces the earlier entry.
        languagePacks().put(pack.code(), pack);
        return this;
    }
    
    /**
     * Gets a set of installed language packs.  This will need to be refreshed
     * (via {@link #refreshInstalled() }) if the filesystem state may have changed.
     * @return 
     */
    public Set<LanguagePack> installed(){
        // A HashSet relying on LanguagePack equality by code, so it holds at most one pack per
        // code.
        if ( installed == null ){
            installed = new HashSet<LanguagePack>();
        }
        return installed;
    }

    /**
     * Refreshes the list of installed language packs in the tessdata folder.
     * @return 
     */
    public LanguageManager refreshInstalled(){
        // Cleared first so that packs whose files are gone drop out of the set.
        installed().clear();
        File tessDataDir = new File(tessDataPath);
        File[] languagePackFiles = tessDataDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".traineddata");
            }
        });
        // listFiles returns null when the directory is missing or unreadable; that case is treated
        // as having no installed packs.
        if ( languagePackFiles == null ){
            languagePackFiles = new File[0];
        }
        for (File f : languagePackFiles){
            // The code is the text before the first dot, so "chi_sim.traineddata" yields
            // "chi_sim". An unknown code gets a new pack labelled with the code, which is
            // registered in the map.
            String[] parts = f.getName().split("\\.");
            if ( parts.length == 0 ){
                continue;
            }
            String code = parts[0];
            LanguagePack languagePack = languagePacks().get(code);
            if ( languagePack == null ){
                languagePack = new LanguagePack().code(code).label(code);
                languagePacks().put(code, languagePack);
            }
            installed().add(languagePack);
            // Records the installed file's size on the shared pack object.
            languagePack.bytes(f.length());
            
        }
        // Observers are notified after every rescan, even when nothing changed.
        setChanged();
        notifyObservers();
        return this;
    }
    
    /**
     * Gets language pack for a given local file.
     * @param file
     * @return 
     */
    public LanguagePack getLanguagePack(File file){
        // Uses the same code rule as refreshInstalled, so "deu.traineddata.gz" gives "deu". Unlike
        // refreshInstalled, an unknown pack created here is not added to the map.
        String[] parts = file.getName().split("\\.");
        LanguagePack languagePack = languagePacks().get(parts[0]);
        if ( languagePack == null ){
            languagePack = new LanguagePack().code(parts[0]).label(parts[0]);
        }
        return languagePack;
    }

    /**
     * Gives the expected path of a pack's data file; whether the file exists is not checked.
     */
    public File getFile(LanguagePack languagePack){
        
        File tessDataDir = new File(tessDataPath);
        File langFile = new File(tessDataDir, languagePack.code()+".traineddata");
        return langFile;
    }
    
    /**
     * Installs training data into the tessdata directory.
     * @param pack 
     * @param file
     * @throws IOException 
     */
    public void installTraineddata(LanguagePack pack, File file) throws IOException{
        File tessDataDir = new File(tessDataPath);
        // Fails before extraction starts if the directory is not writable.
        if ( !tessDataDir.canWrite() ){
            throw new IOException("You don't have write permission to the tessdata directory.");
        }
        FileUtil.untar(file.getAbsolutePath(), tessDataDir.getAbsolutePath(), "tesseract-ocr/tessdata/");
        // The pack is marked installed only after untar returns without throwing.
        installed().add(pack);
        setChanged();
        notifyObservers();
    }
    
    public void installTraineddataGzip(File gzipFile) throws IOException{
        // This overload works out the pack from the file name through getLanguagePack.
        if ( !gzipFile.getName().endsWith(".traineddata.gz")){
            throw new IOException("File is not named properly.  Must end with .traineddata");
        }
        installTraineddataGzip(getLanguagePack(gzipFile),gzipFile);
    }
    
    public void installTraineddataGzip(LanguagePack pack, File gzipFile) throws IOException{
        // Gunzips to a temporary tar and installs from it; the finally block deletes the tar
        // whether installation succeeds or throws.
        File temp = File.createTempFile("gzipFile", ".tar");
        try {
            FileUtil.gunzip(gzipFile, temp);
            installTraineddata(pack, temp);
        } finally {
            temp.delete();
        }
        
    }
    
    public void uninstall(LanguagePack languagePack) throws IOException{
        File languagePackFile = getFile(languagePack);
        
        // On either failure the installed set stays unchanged and observers are not notified.
        if ( !languagePackFile.exists() ){
            throw new IOException("Language pack is not installed");
        }
        
        if ( !languagePackFile.delete() ){
            throw new IOException("Failed to delete language pack file.");
        }
        installed().remove(languagePack);
        setChanged();
        notifyObservers();
    }
}
