/*
 * Windows locations for the application: the support folder is "PDF OCR X Support" in the user's
 * home, created when missing, and setupTessData copies the tessdata folder from the working
 * directory into it.
 */
package ca.weblite.pdfocrx.app.win;

import ca.weblite.util.FileUtil;
import ca.weblite.util.PlatformUtil;

import java.io.File;
import java.io.IOException;

public class WinPlatformUtil extends PlatformUtil{
    
    void setupTessData() throws IOException{
        File supportDir = getApplicationSupportDirectory();
        if ( supportDir == null ){
            System.err.println("Unable to create application support directory");
            return;
        }
        // The source is resolved against the current working directory, so the copy depends on
        // where the process was started.
        File source = new File("tessdata").getAbsoluteFile();
        File dest = new File(supportDir, "tessdata");
        FileUtil.copyFolder(source, dest, 2);
    }
    
    
    File getApplicationSupportDirectory(){
        String home = System.getProperty("user.home");
       
                
        File fAppSupport = new File(home, "PDF OCR X Support");
        if ( !fAppSupport.exists() ){
            boolean result = fAppSupport.mkdirs();
            // Returns null when the folder cannot be created, so each caller must handle null, as
            // setupTessData and WinMain do.
            if ( !result ) return null;
           
        }
        return fAppSupport;
    }
    
   
}
