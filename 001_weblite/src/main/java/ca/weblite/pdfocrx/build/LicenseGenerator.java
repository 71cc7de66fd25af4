/*
 * Writes a license record into a properties file. It loads whatever keys the file already holds,
 * adds three entries produced by a new RSA object built with 4096, and stores the merged set back
 * to the same file.
 */
package ca.weblite.pdfocrx.build;

import ca.weblite.pdfocrx.app.License;
import ca.weblite.rsa.RSA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class LicenseGenerator {
    
    public void installLicense(File propertiesFile, License license) throws IOException {
        
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            Properties props = new Properties();
            // A missing or unreadable file is ignored, so the three entries are then written into
            // an empty property set and the file is created anew.
            try {
                fis = new FileInputStream(propertiesFile);
                props.load(fis);
                fis.close();
            } catch (IOException ex){
                // Do nothing.
            }

            RSA rsa = new RSA(4096);
            String encrypted = rsa.encrypt(license.name());
            props.setProperty("jsmid", encrypted);
            props.setProperty("jsnid", rsa.getN().toString());
            props.setProperty("jseid", rsa.getE().toString());

            fos = new FileOutputStream(propertiesFile);
            props.store(fos, "Added license");
            fos.close();
        } finally {
            // Either stream may still be null here, for example when opening for reading failed or
            // the write was never reached, so each close is wrapped and its exception swallowed.
            try {
                fis.close();
            } catch (Exception ex){}
            try {
                fos.close();
            } catch (Exception ex){}
        }
    }
}
