/*
 * Checks for a newer release. It reads a web page line by line, takes the number from the first
 * line that starts with the release marker comment, and compares it with
 * JCommon.getRevisionNumber(). A higher number brings up a dialog, every outcome is logged, and
 * network failures are only logged as warnings.
 */
package zenvefen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

public class JVersionCheck
{
	
	static void Check()
	{
	
                InputStreamReader isr = null;
                try
                {
                    URL url = new URL ("http://updates.example");         
                    isr = new InputStreamReader(url.openConnection().getInputStream());
                    BufferedReader br = new BufferedReader (isr);
                    String line ="";
                    // When no marker line is found, release_number stays 0, which is lower than
                    // any positive revision and so is logged as a development version.
                    int release_number = 0;
                    int current_release = JCommon.getRevisionNumber();
                    while ((line=br.readLine()) !=null){
                       if (line.startsWith("<!--Release ")){
                          // The marker prefix is 12 characters long, so a line such as <!--Release
                          // 412--> yields 412, reading up to the closing comment marker.
                          release_number = Integer.valueOf(line.substring(12,line.indexOf("-->")));
                          break;
                       }
                    }
                    br.close();
                    isr.close();
                     if (release_number > current_release){
                        JOptionPane.showMessageDialog(null, 
                        JLocale.International.getString("NewRelease")+ " " +release_number
                        , JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
                        JLogger.log.info("Check for updates: A new ZenveFen version is available: ZenveFen Release "+release_number);
                     }
                     if (release_number == current_release) {JLogger.log.info("Check for updates: There is no update available.");}
                     if (release_number < current_release) {JLogger.log.info("Check for updates: This is a development version.");}
                    
                } catch (MalformedURLException ex) {
                   JLogger.log.error("### Check for updates: MalformedURLException "+ex.getMessage());
                } catch (IOException ex) {
                    JLogger.log.warn("Check for updates: Could not check for updates");
                    JLogger.log.debug("Check for updates failed: IOException "+ex.getMessage());
        } finally {
                    // closes the connection's stream also when reading failed
                    try {
                        // Errors from this close are dropped, since the outcome has already been
                        // logged.
                        if (isr != null) isr.close();
                    } catch (IOException ex) {
                    }
        }
	}
}
