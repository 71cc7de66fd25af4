/*
 * Fetches a remote catalogue of language packs and installs chosen packs through a
 * LanguageManager. refreshLanguagePacks reads an XML list from baseUrl plus "languagePacks" and
 * merges each entry into the manager's known packs. downloadAndInstallLanguagePack streams a
 * pack's archive to a temporary file and hands it to the manager for gzip extraction.
 * languageManager and baseUrl must both be set before either call.
 */
package ca.weblite.ocr.lang;

import ca.weblite.util.FileUtil;
import ca.weblite.util.ProgressListener;
import ca.weblite.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class LanguageRepository {
    private LanguageManager languageManager;
    private String baseUrl;
    private List<LanguagePack> languagePacks;

    public LanguageManager languageManager() {
        return languageManager;
    }

    public LanguageRepository languageManager(LanguageManager mgr) {
        this.languageManager = mgr;
        return this;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public LanguageRepository baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public List<LanguagePack> languagePacks() {
        if ( languagePacks == null ){
            languagePacks  = new ArrayList<LanguagePack>();
        }
        return languagePacks;
    }
    /**
     * Returns a list of languagepacks matching filter.  Filter can specify
     * either language code or label.
     * @param filter
     * @return 
     */
    public List<LanguagePack> languagePacks(String filter){
        // Case-sensitive substring match on label or code, so "chi" matches both chi_sim and
        // chi_tra. Returns a new list, empty when nothing matches.
        List<LanguagePack> out = new ArrayList<LanguagePack>();
        for (LanguagePack p : languagePacks() ){
            if ( p.label().contains(filter) || p.code().contains(filter)){
                out.add(p);
            }
        }
        return out;
    }
    
    public void refreshLanguagePacks() throws IOException, SAXException{
        // baseUrl is concatenated directly, so it must end with a separator for "languagePacks" to
        // resolve as a child path.
        URL url = new URL(baseUrl+"languagePacks");
        InputStream is = null;
        try {
            is = url.openStream();
            org.w3c.dom.Document doc = XmlUtil.loadDocument(is);
            org.w3c.dom.NodeList languagePacks = doc.getElementsByTagName("languagepack");
            // The list is cleared only after the document has parsed, so a parse failure leaves
            // the previous list in place.
            languagePacks().clear();
            int len = languagePacks.getLength();
            for ( int i=0; i<len; i++ ){

                org.w3c.dom.Element curr = (org.w3c.dom.Element)languagePacks.item(i);
                String code = curr.getAttribute("code");
                // Reuses the manager's existing object for a known code, so the new URL, label and
                // size also show on that pack in the manager's installed set.
                LanguagePack languagePack = languageManager.findLanguagePack(code);
                if ( languagePack == null ){
                    languagePack = new LanguagePack().code(code);
                }
                languagePack.url(curr.getAttribute("href"))
                        .label(curr.getAttribute("label"))
                        .bytes(Long.parseLong(curr.getAttribute("size")));

                languagePacks().add(languagePack);
                languageManager.addLanguagePack(languagePack);

            }
        } finally {
            try { is.close(); } catch ( Exception ex){}
            
        }
    }
    
    /**
     * Downloads and installs a specified language pack.
     * @param languagePack
     * @param l 
     */
    public void downloadAndInstallLanguagePack(LanguagePack languagePack, ProgressListener l) throws IOException{
        if ( languagePack.url() == null ){
            throw new IOException("The URL for this language pack is not set.");
        }
        URL url = new URL(languagePack.url());
        InputStream is = null;
        File temp = null;
        try {
            is = url.openStream();
            temp = File.createTempFile(languagePack.code()+".", ".tar.gz");
            FileUtil.writeFile(is, temp, l);
            // The stream is closed before installing; the finally block closes it again, ignoring
            // errors, and deletes the temporary archive.
            is.close();
            languageManager.installTraineddataGzip(languagePack, temp);
        } finally {
            try { temp.delete(); } catch ( Exception ex){}
            try { is.close();  } catch ( Exception ex){}
        }
        
    }
}
