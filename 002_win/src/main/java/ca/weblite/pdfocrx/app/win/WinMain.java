/*
 * Starts the Windows application. It sends standard output and error to a log file in the user's
 * home and adds a shutdown hook that halts the JVM. It then sets up the platform helper and the
 * Tesseract data folder and builds the Application from the edition and disabled features that
 * subclasses supply. Finally it sets the JNA library path, the page-export delegate and the
 * Tesseract settings, and hands the frame controller to the Swing event thread.
 */
package ca.weblite.pdfocrx.app.win;

import ca.weblite.jna.Environment;
import ca.weblite.ocr.TesseractWrapper;
import ca.weblite.ocr.TesseractWrapperJNI;
import ca.weblite.pdfocrx.app.Application;
import ca.weblite.pdfocrx.controllers.swing.ApplicationFrameController;
import ca.weblite.pdfocrx.controllers.swing.EnterpriseEditionUpgradePrompt;
import ca.weblite.util.PlatformUtil;
import ca.weblite.util.ScoobyView;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class WinMain implements Runnable {
    
    /**
     * Each feature returned is passed to disableFeature before the Application is registered.
     */
    protected abstract Set<Application.Feature> getDisabledFeatures();
    protected abstract Application.Edition getEdition();
    
    
    public void run(){
        
        
        // Switch sys out to a file so that we can catch any error messages
        PrintStream ps = null;
        File logFile = new File(System.getProperty("user.home"), "pdfocrx.log");
        try {
            // Any failure here is reported on the original error stream, because redirection has
            // not happened yet.
            logFile.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
        }
        
        try {
            
            // FileOutputStream without append truncates the log, so it holds only the current run.
            ps = new PrintStream(new FileOutputStream(logFile));
            System.setErr(ps);
            System.setOut(ps);
            
        } catch (FileNotFoundException ex) {
            ex.printStackTrace(System.err);
            
            
        }
        
        Runtime.getRuntime().addShutdownHook(
                new Thread(new Runnable(){
                public void run(){
                    
                    
                    // halt stops the JVM at once instead of waiting for remaining shutdown work to
                    // finish.
                    Runtime.getRuntime().halt(0);
                }
                })
        );
        
            WinPlatformUtil platform = new WinPlatformUtil();
            PlatformUtil.instance(platform);
            File appSupportDir = platform.getApplicationSupportDirectory();
        // If the support folder cannot be created, the working directory is used, so tessdata is
        // then looked for there.
        if ( appSupportDir == null ){
            appSupportDir = new File(".");
        } 
        
        try {
            // A failed copy is only logged; startup continues and OCR relies on whatever tessdata
            // already exists.
            platform.setupTessData();
        } catch (IOException ex) {
            Logger.getLogger(WinMain.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        
        Application app = new Application(){
            // When a disabled feature is used, the upgrade prompt is shown and its answer is
            // returned as the result.
            protected boolean alertFeatureDisallowed(Feature feature){
                return new EnterpriseEditionUpgradePrompt().promptUpgrade(feature);
            }
        };
        
        for (Application.Feature feature : getDisabledFeatures()){
            app.disableFeature(feature);
        }
        
        app.setEdition(getEdition());
        
        Application.setInstance(app);
        
        // Make sure that jna can load our dlls.
        String jnaPath = System.getProperty("jna.library.path");
        if ( jnaPath != null ){
            // JNA search paths are separated by ";" on Windows; appending "." lets DLLs in the
            // working directory load.
            jnaPath += ";.";
        } else {
            jnaPath = ".";
        }
        System.setProperty("jna.library.path", jnaPath);
                
        
        // Set up the delegate from ScoobyView so that pages are
        // exported with the pdfbox libraries rather than icepdf
        ScoobyView.setDelegate(new PDFBoxScoobyViewDelegate());
        
        // TESSDATA_PREFIX gets the parent of tessdata, i.e. the support folder, while TessDataPath
        // and the app get the tessdata folder itself.
        File dataDir = new File(appSupportDir, "tessdata").getAbsoluteFile();
        System.out.println("Data dir: "+dataDir.getParent());
        Environment.POSIX env = new Environment.POSIX();
        env.setenv("TESSDATA_PREFIX", dataDir.getParent(), 1);
        
        System.setProperty("TessDataPath", dataDir.getAbsolutePath());
        app.setTessDataPath(dataDir.getAbsolutePath());
        TesseractWrapper.setFactory(new TesseractWrapperJNI.Factory());
        
        PlatformUtil.instance(new WinPlatformUtil());

        ApplicationFrameController appController = new ApplicationFrameController(app);
        // The controller runs later on the Swing event dispatch thread, after run has returned.
        EventQueue.invokeLater(appController);
        
    }
    
}
