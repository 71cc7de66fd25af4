/*
 * Builds and drives the main OCR window. The constructor refreshes installed languages, creates
 * the frame and menu, and subscribes to the shared job queue; run() then only shows the frame.
 * Files arrive through the open dialog, the menu, a paste or the frame's file-selection hook, and
 * every one of these paths funnels into createJobForFiles. That method builds a job from saved
 * defaults, applies the batch and multipage feature gates, and then either opens the settings form
 * or queues the job directly. main sets the ScoobyView path and TESSDATA_PREFIX before launching
 * the controller.
 */
package ca.weblite.pdfocrx.controllers.swing;

import ca.weblite.jna.Environment;
import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.ui.swing.OCRApplicationFrame;
import ca.weblite.ocr.ui.swing.OCRJobQueueBrowser;
import ca.weblite.pdfocrx.app.AppSettings;
import ca.weblite.pdfocrx.app.Application;
import ca.weblite.pdfocrx.ui.swing.ApplicationMenu;
import ca.weblite.util.Clipboard;
import ca.weblite.util.FileUtil;
import ca.weblite.util.ScoobyView;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * Controller for the main application frame. 
 */
public class ApplicationFrameController implements Runnable {
    /**
     * Extensions without leading dots, handed to the file chooser as its filter; pasted and
     * dropped files do not pass through this list.
     */
    public static String[] ALLOWED_INPUT_TYPES = new String[]{
        "tif","pdf","tiff","gif","png","bmp","jpg","jpeg"
    };
    
    /** Icon for the main application frame. */
    private ImageIcon icon;
    
    /** Main menu bar */
    private ApplicationMenu menuBar;
    
    /** Main application frame */
    private OCRApplicationFrame applicationFrame;
    
    /** Reference to the main application instance */
    private final Application app;
    
    /** 
     * Just a nice observer that resizes the application to fit its content whenever 
     * the job queue changes.
     */
    private final Observer jobQueueObserver = new Observer(){

        // Each queue change schedules the repack on the event thread rather than doing it inside
        // the notification.
        @Override
        public void update(Observable o, Object arg) {
            EventQueue.invokeLater(new Runnable(){

                    @Override
                    public void run() {
                        Timer timer = new Timer(100, new ActionListener(){
                            public void actionPerformed(ActionEvent e) {
                                applicationFrame.pack();
                            }
        
                        });
                        // Without setRepeats(false) the timer would repack the frame every 100 ms
                        // indefinitely instead of once.
                        timer.setRepeats(false);
                        timer.start();
                        
                    }
                });
            
            
        }
        
    };
    
    /**
     * Creates a new ApplicationFrameController
     * @param app  A reference to the Application object.
     */
    public ApplicationFrameController(Application app){
        
        // app must be assigned before init(), which reads the language manager, job queue and
        // edition from it.
        this.app = app;
        init();
    }
    
    /**
     * Initializes the application frame, setting up the components and listeners.
     */
    private void init(){
        // Refreshes the installed-language list before any job form can be opened from this frame.
        app.getLanguageManager().refreshInstalled();
        applicationFrame = new OCRApplicationFrame("PDF OCR X", app.getJobQueue()){

            @Override
            protected void handleSelectFile() {
                doSelectFile();
            }

            @Override
            protected void handleFilesSelected(File[] files) {
                createJobForFiles(files);
            }

            @Override
            protected void handleOpenClicked(OCRJobQueueBrowser.OCRJobTile parentTile) {
                // Open the output file
                 try {
                     // The output path is made absolute and canonical before opening; an
                     // IOException from canonicalisation is rethrown unchecked, as openFile does
                     // for its own failures.
                     openFile(parentTile.item().outputFile().getAbsoluteFile().getCanonicalFile());
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }

            @Override
            protected void handleRevealClicked(OCRJobQueueBrowser.OCRJobTile parentTile) {
                revealFile(parentTile.item().outputFile().getAbsoluteFile());
            }
            
        };
        // Closing the main window ends the whole process.
        applicationFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        if ( icon != null ){
            applicationFrame.setIconImage(icon.getImage());
        }
        
        menuBar = new ApplicationMenu(){

            @Override
            protected void handleFileOpen() {
                doSelectFile();
            }

            @Override
            protected void handlePaste() {
                doPaste();
            }
            
            protected void handlePreferences(){
                doHandlePreferences();
            }

            @Override
            protected void handleUpgrade() {
                // These menu handlers reach the application through Application.getInstance()
                // rather than the app field.
                EventQueue.invokeLater(new UpgradeController(Application.getInstance()));
            }

            @Override
            protected void handleUsersGuide() {
                EventQueue.invokeLater(new ShowUserGuideController(Application.getInstance()));
            }

            @Override
            protected void handleAbout() {
                EventQueue.invokeLater(new AboutFrameController(Application.getInstance()));
            }
            
            
        };
        
        applicationFrame.setJMenuBar(menuBar);
        // Only the enterprise edition hides the Upgrade menu item.
        if (Application.Edition.ENTERPRISE.equals(app.getEdition()) ){
            menuBar.getUpgradeMenuItem().setVisible(false);
        }
        // If the icon resource is missing, the exception from building the icon is swallowed and
        // the frame keeps its default icon.
        try {
            icon = new ImageIcon(ApplicationFrameController.class.getResource("/ca/weblite/pdfocrx/images/pdfocrx_icon.png"));
            applicationFrame.setIconImage(icon.getImage());
        } catch (Exception ex){
            
        }
        
        // Handle jobs added to the job queue.
        app.getJobQueue().addObserver(jobQueueObserver);
    }
    
    
    
    
    
    /**
     * Opens a file selection dialog where the user selects file(s) to convert.
     */
    private void doSelectFile(){
        
        File[] files = FileUtil.showOpenFilesDialog(applicationFrame, "Select Files to Convert", null, Arrays.asList(ALLOWED_INPUT_TYPES));
        // A null or empty selection means the dialog was cancelled, so no job is created.
        if ( files == null || files.length == 0 ){
            return;
        }
        createJobForFiles(files);
    }
    
    /**
     * Handles paste action.  Useful for pasting images directly from programs.
     */
    private void doPaste(){
        // Clipboard file references take priority; the clipboard is read as an image only when no
        // files are present.
        File[] files = Clipboard.pasteFiles();
        if ( files != null && files.length>0 ){
            createJobForFiles(files);
            return;
        }
        
        // The pasted image is written to a temporary file marked for deletion when the JVM exits,
        // then converted as a one-file job.
        File imgFile= Clipboard.pasteImageAsTempFile(applicationFrame);
        if ( imgFile != null ){
            imgFile.deleteOnExit();
            createJobForFiles(new File[]{imgFile});
        }
        
    }
    
    /**
     * Shows the about frame/dialog.
     */
    private void doShowAboutFrame(){
        EventQueue.invokeLater(new AboutFrameController(app));
        
    }
    
    /**
     * Takes a list of files and creates a job comprised of these files for 
     * OCR'ing.  This is called when a file is selected or when files are dropped
     * @param files 
     */
    public void createJobForFiles(File[] files){
        // Each new job starts from the stored defaults, which the form and the no-prompt path
        // overwrite with the latest job's settings.
        OCRJob job = new OCRJob();
        app.getJobDefaults().loadDefaults(job);
        
        // tryFeature is consulted only for more than one file while batch conversion is off; a
        // false result drops the whole request.
        if ( files.length > 1 && !app.isFeatureEnabled(Application.Feature.BATCH_CONVERT) && 
                !app.tryFeature(Application.Feature.BATCH_CONVERT)){
            return;
        }
        
        
        // The loop re-checks isFeatureEnabled, so if tryFeature allowed the batch but the feature
        // is still off, only the first file is kept; three files with BATCH_CONVERT disabled give
        // a one-item job.
        for ( File f : files){
            job.add(f);
            if ( !app.isFeatureEnabled(Application.Feature.BATCH_CONVERT) ){
                // Only take the first element if the feature isn't enables
                break;
            }
            
        }    
        // Only the first item's page count is inspected; for example, a five-page first file
        // without MULTIPAGE triggers tryFeature, and a false result aborts the job.
        if ( !app.isFeatureEnabled(Application.Feature.MULTIPAGE) &&
                ((OCRJob.Item)job.getInputFiles().get(0)).numPages() > 1 && !app.tryFeature(Application.Feature.MULTIPAGE)){
            return;
        } 
        
        // With MULTIPAGE off the range is pinned to 0,0 even when tryFeature let a multi-page file
        // through, so only the first page is converted.
        if ( !app.isFeatureEnabled(Application.Feature.MULTIPAGE) ){
            job.pageRange(0,0);
        }
        
        // In PROMPT mode queuing is left to the settings form; otherwise the NOPROMPT gate
        // decides, and a false result drops the job without any message.
        if ( app.getAppSettings().promptMode() == AppSettings.PromptMode.PROMPT ){
            OCRJobFormController jobForm = new OCRJobFormController(app, job, applicationFrame);
            EventQueue.invokeLater(jobForm);
            
        } else if (  app.tryFeature(Application.Feature.NOPROMPT) ){
            
            // When the original is not overwritten, a missing or unwritable output folder forces a
            // directory prompt; cancelling aborts, and a chosen folder is saved into the defaults
            // so later jobs reuse it.
            if ( !job.ocrSettings().overwriteOriginal() && (job.outputFolder() == null || !job.outputFolder().canWrite()) ){
                File output = FileUtil.showOpenDirectoryDialog(applicationFrame, "Select Output Directory", null, null);
                if ( output == null ){
                    return;
                }
                job.outputFolder(output);
                app.getJobDefaults().saveDefaults(job);
                job.notifyObservers();
            }
            new OCRJobFormController(app, job, applicationFrame); // registers the auto-open of finished files
            app.getJobQueue().add(job);
            app.getJobQueue().notifyObservers();
             
        } 
        
        
    }
    
    /**
     * Shows the preferences frame.
     */
    private void doHandlePreferences(){
        OCRPreferencesFormController ctrl = new OCRPreferencesFormController(app, applicationFrame);
        EventQueue.invokeLater(ctrl);  
    }
    
    
    /**
     * Opens with the platform's default application; a failure is rethrown unchecked on the
     * calling thread.
     */
    private void openFile(File f){
        try {
            Desktop.getDesktop().open(f);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    private void revealFile(File f){
        FileUtil.revealFile(f);
        
    }

    @Override
    public void run() {
       // Everything except visibility was built in the constructor, so this only needs to be
       // posted to the event thread after construction.
       applicationFrame.setVisible(true);
    }
    
    public static void main(String[] args){
        
        // Both paths are resolved against the working directory, so ScoobyView and tessdata are
        // expected beside the directory the process starts in.
        ScoobyView.setPath(new File("ScoobyView").getAbsolutePath());
        File dataDir = new File("tessdata").getAbsoluteFile();
        System.out.println("Data dir: "+dataDir.getParent());
        
        Environment.POSIX env = new Environment.POSIX();
        // TESSDATA_PREFIX is set to the directory that contains tessdata; the final argument 1
        // follows POSIX setenv and replaces any existing value.
        env.setenv("TESSDATA_PREFIX", dataDir.getParent(), 1);
        
        
        
        // The controller, and with it the frame, is constructed on main's thread; only run(),
        // which shows the frame, is posted to the event queue.
        EventQueue.invokeLater(new ApplicationFrameController(new Application()));
        
        
        
    }
    
    /**
     * Hides the preferences menu item.
     */
    public void hidePreferencesMenuItem(){
        // menuBar is created in init, so these hide methods work as soon as the constructor
        // returns.
        menuBar.getPreferencesMenuItem().setVisible(false);
    }
    
    /**
     * Hides the help menu.
     */
    public void hideHelpMenu(){
        menuBar.getHelpMenu().setVisible(false);
    }
    
    public void hideAboutMenuItem(){
        menuBar.getAboutMenuItem().setVisible(false);
    }

    /**
     * @return the applicationFrame
     */
    public OCRApplicationFrame getApplicationFrame() {
        return applicationFrame;
    }


    
    
    
}
