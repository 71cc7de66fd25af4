/*
 * A Runnable holding a log file and reporting URL, with an empty run().
 */
package ca.weblite.pdfocrx.controllers.swing;

import java.io.File;

public class CrashReportController implements Runnable {
    private File logFile;
    private String reportingUrl;
    
    
    
    
    @Override
    public void run() {
    }
    
}
