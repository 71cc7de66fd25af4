/*
 * Chooses the interface language and loads the matching resource.language bundle into the static
 * International, which other classes read for translated text. The system default locale applies
 * unless a marker file language_es, language_de, language_en or language_nl exists in the save
 * directory. Set must run before International is read, because International stays null until
 * then.
 */
package zenvefen;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class JLocale {

    static Locale currentLocale;

    static void Set(String SavePath) {
        String baseName = "resource.language";
        currentLocale = Locale.getDefault();
        JLogger.log.info("System Locale:"+currentLocale);
        // Marker files are checked in this order, and each one found overrides the one before. If
        // several are present, language_nl wins.
        if (new File(SavePath + "/" + "language_es").exists()) {
            currentLocale = new Locale("es");
            JLogger.log.debug("Override Language: Espanol");
        }
        if (new File(SavePath + "/" + "language_de").exists()) {
            currentLocale = new Locale("de");
            JLogger.log.debug("Override Language: German");
        }
        if (new File(SavePath + "/" + "language_en").exists()) {
            currentLocale = new Locale("en");
            JLogger.log.debug("Override Language: English");
        }
        if (new File(SavePath + "/" + "language_nl").exists()) {
            currentLocale = new Locale("nl");
            JLogger.log.debug("Override Language: Dutch");
        }
        try {
            // If no bundle is found, the locale falls back to English and loading is tried once
            // more.
            International = ResourceBundle.getBundle(baseName, currentLocale);
            JLogger.log.debug("Current Locale: "+International.getLocale().toString());
        } catch (MissingResourceException e) {
            JLogger.log.warn("### Sorry no localisation in this language: " + currentLocale.toString()+ " :"+e);
            JLogger.log.warn("### Switch to english as default");
            
            currentLocale = new Locale("en");
            International = ResourceBundle.getBundle(baseName, currentLocale);
        }

    }

    public static ResourceBundle International;
}
