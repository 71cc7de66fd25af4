package ca.weblite.util;

import java.io.File;

public class FontUtil {
    
    /**
     * Returns the system font files reported by the platform.
     * @return 
     */
    public static File[] getSystemFonts(){
        return PlatformUtil.instance().getSystemFonts();
    }
    
    /**
     * Returns a list of font files that should be given priority for the specified 
     * tesseract language code.
     * @param lang Tesseract language code.
     * @return 
     */
     public static File[] getPreferredFontsForLanguage(String lang){
     
         return PlatformUtil.instance().getPreferredFontsForLanguage(lang);
        
    }
}
