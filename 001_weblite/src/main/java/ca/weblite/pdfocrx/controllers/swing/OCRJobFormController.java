package ca.weblite.pdfocrx.controllers.swing;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.ui.swing.LanguageRepositoryBrowser;
import ca.weblite.ocr.ui.swing.OCRJobForm;
import ca.weblite.pdfocrx.app.Application;
import ca.weblite.util.FileUtil;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

import org.xml.sax.SAXException;

/**
 * The form for users to specify what to OCR and where the output should go.
 */
public class OCRJobFormController implements Runnable {
    private JobForm form;
    private OCRJob job;
    
    /** Language repository browser frame.  This will be a singleton. It will only be created
     * if the user ever clicks on "Install More Languages" from the drop down menu. */
    private JDialog languageRepositoryFrame;
    
    /** Reference to the job form dialog/frame that contains the Job form */
    private JDialog jobFormFrame;
    
    /** Reference to the parent frame of the dialog that queries the user for ocr options */
    private Window parentFrame;
    
    /** The app */
    private Application app;
    
    /** The mode that the form should be in.  Defaults to RUN_CONVERSION.
     * But it may be changed to EDIT_PROPERTIES to edit the config of 
     * a previously run job. */
    private OCRJobForm.FormMode formMode = OCRJobForm.FormMode.RUN_CONVERSION;
    
    private Set<OCRJobForm.Setting> jobFormSettings = new HashSet<OCRJobForm.Setting>();

    /**
     * Local implementation of the JobForm that implements language management/installation 
     * tasks as well as handlers for what to do when the user saves, cancels, or runs the 
     * job.
     */
    private class JobForm extends OCRJobForm {


        public JobForm(OCRJob job){
            super(job, app.getLanguageManager(), jobFormSettings);
        }


        @Override
        protected void handleHelp() {
            try {
                Desktop.getDesktop().browse(new URI(app.getProperty("CONVERSION_SETTINGS_HELP_URL")));
            } catch (IOException ex) {
                Logger.getLogger(OCRJobFormController.class.getName()).log(Level.SEVERE, null, ex);
            } catch (URISyntaxException ex) {
                Logger.getLogger(OCRJobFormController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        
        
        
        @Override
        protected void handleInstallMoreLanguages() {
            System.out.println("Inside handleInstallMoreLanguages");
            
            if ( languageRepositoryFrame == null ){
                
                System.out.println("Language repo frame is null");
                languageRepositoryFrame = new JDialog(jobFormFrame, "Install Additional Language Packs", true);
                languageRepositoryFrame.addWindowListener(new WindowAdapter(){
                    @Override
                    public void windowClosed(WindowEvent e) {
                        languageRepositoryFrame = null;
                    }
                    
                    
                    
                });
                final LanguageRepositoryBrowser browser = new LanguageRepositoryBrowser(app.getLanguageRepository());
                languageRepositoryFrame.getContentPane().add("Center", browser);
                languageRepositoryFrame.pack();
                
                Thread t = new Thread(new Runnable(){

                    @Override
                    public void run() {
                        
                        try {
                            System.out.println("Updating language repository language packs");
                            app.getLanguageRepository().refreshLanguagePacks();
                            EventQueue.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    browser.update();
                                }
                            });
                            
                        } catch (IOException ex) {
                            throw new RuntimeException(ex);
                        } catch (SAXException ex) {
                            throw new RuntimeException(ex);
                        }
                        
                    }
                    
                });
                t.start();
                
               languageRepositoryFrame.setVisible(true);
                
                
            } else {
                languageRepositoryFrame.setVisible(true);
                languageRepositoryFrame.requestFocus();
            }
        }
        
        /**
         * When the save button is pressed we will save the job as the most recent
         * job.  This way future jobs will use the settings.
         */
        protected void handleSave(){
            super.handleSave();
            
            
            // We'll save this job as the default job for the future.
            app.getJobDefaults().saveDefaults(job());
            jobFormFrame.setVisible(false);
            jobFormFrame.dispose();
            form.dispose();
            afterSave(job());
        }

        @Override
        protected void handleConvert() {

            // User did not select an output folder so we 
            // show a dialog asking them to select.
            if ( job().outputFolder() == null ){
                handleChangeOutputFolder();
                
                // User did not select outouput folder.  Abort
                if ( job().outputFolder() == null ){
                    return;
                }
            }
            
            if ( !app.isFeatureEnabled(Application.Feature.MULTIPAGE)){
                // Force reset page range to 1-1.  Only option for free version.
                job().pageRange(0, 0);
            }
            
            // this job is our new default job.
            app.getJobDefaults().saveDefaults(job());
            
            System.out.println("Adding job to queue");
            // Add to jobs queue.
            app.getJobQueue().add(job());
            app.getJobQueue().notifyObservers();
            
            jobFormFrame.setVisible(false);
            jobFormFrame.dispose();
            form.dispose();
            
        }

        @Override
        protected void handleCancel() {
            jobFormFrame.setVisible(false);
            jobFormFrame.dispose();
            form.dispose();
            
        }

        @Override
        protected void handleChangeOutputFolder() {
            File currDir = new File(System.getProperty("user.home"));
            File currSelected = job.outputFolder();
            if ( currSelected != null ){
                currDir = currSelected.getParentFile();
            } 
            File output = FileUtil.showOpenDirectoryDialog(jobFormFrame, "Select Output Directory", currDir, currSelected);
            if ( output != null ){
                job.outputFolder(output);
                job.notifyObservers();
            }
        }
        
        
    };
    
    
    
    public OCRJobFormController(Application app, OCRJob job, Window parentFrame){
        
        this.job = job;
        this.app = app;
        this.parentFrame = parentFrame;
        
        
        // When an item finishes converting, open it
        for ( final OCRJob.Item jobItem : job.getInputFiles() ){
            jobItem.addObserver(new Observer(){

                @Override
                public void update(Observable o, Object arg) {
                    final OCRJob.Item i = (OCRJob.Item)o;
                    if ( app.getAppSettings().autoOpen() && i.status() == OCRJob.Status.COMPLETE){
                        EventQueue.invokeLater(new Runnable(){
                            @Override
                            public void run(){
                               OCRJobFormController.this.openItem(i);
                            }
                        });
                    }
                }
                
            });
        }
    }
    
    /**
     * Sets the mode of the job form.  The job form's mode determines things like 
     * its title, and the text on the convert button.  By default, the form mode is 
     * RUN_CONVERSION.  When this mode is set to EDIT_PROPERTIES then the text on the 
     * convert button changes to "Save".
     * @param mode 
     */
    public void setFormMode(OCRJobForm.FormMode mode){
        this.formMode = mode;
    }
    
    /**
     * Gets the mode of the form.
     * @return The form mode.
     * @see #setFormMode(ca.weblite.ocr.ui.swing.OCRJobForm.FormMode) 
     */
    public OCRJobForm.FormMode getFormMode(){
        return formMode;
    } 
    
    public void setParentFrame(Frame frame){
        this.parentFrame = frame;
    }
    
    public Window getParentFrame(){
        return parentFrame;
    }
    
    /**
     * Opens the given job item.
     * @param item 
     */
    private void openItem(OCRJob.Item item){
        try {
            Desktop.getDesktop().open(item.outputFile());
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    @Override
    public void run() {
        if ( parentFrame instanceof Frame ){
            jobFormFrame = new JDialog((Frame)parentFrame, "OCR Conversion Settings", true);
        } else {
            jobFormFrame = new JDialog((JDialog)parentFrame, "OCR Conversion Settings", true);
        }
        
        if ( !app.isFeatureEnabled(Application.Feature.MULTIPAGE)){
            jobFormSettings.add(OCRJobForm.Setting.SINGLE_PAGE_ONLY);
        }
        form = new JobForm(job);
        form.setFormMode(formMode);
        form.update();
        jobFormFrame.getContentPane().add("Center", form);
        jobFormFrame.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                jobFormFrame.dispose();
                form.dispose();
            }
        });
        jobFormFrame.pack();
        jobFormFrame.setVisible(true);
        
        
    }
    
    protected void afterSave(OCRJob job){
        
    }
    
}
