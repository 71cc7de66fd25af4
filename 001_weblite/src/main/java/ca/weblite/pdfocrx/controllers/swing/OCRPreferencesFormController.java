/*
 * Builds and shows a modal preferences dialog for the application's OCR and app settings. The
 * constructor loads the application's current settings into the form, and run() then builds the
 * dialog around it. The form's handlers use the dialog field, which stays null until run() has
 * executed, so run() must come first. Save commits the form and writes both settings objects back
 * to the application, while Cancel only closes the dialog. The adjust-settings action opens a
 * separate job form, and saving it copies its output mode and language into this form.
 */
package ca.weblite.pdfocrx.controllers.swing;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.ui.swing.OCRJobForm;
import ca.weblite.pdfocrx.app.Application;
import ca.weblite.pdfocrx.ui.swing.OCRPreferencesForm;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class OCRPreferencesFormController implements Runnable {
    private Application app;
    private Form form;
    private JDialog dialog;
    private Frame parent;
    
    private class Form extends OCRPreferencesForm 
    {
        public Form()
        {
            // createFormSettings() reads the outer app field, so app must be assigned before the
            // outer constructor creates this Form.
            super(createFormSettings());
        }
        
        
        
        @Override
        protected void handleAdjustSettingsClicked()
        {
            super.handleAdjustSettingsClicked();
            // The job starts from the application's job defaults, not from the values currently in
            // this form.
            OCRJob job = new OCRJob();
            app.getJobDefaults().loadDefaults(job);
            OCRJobFormController ctrl = new OCRJobFormController(app, job, dialog){

                @Override
                protected void afterSave(OCRJob job)
                {
                    super.afterSave(job); 
                    // Only output mode and language are carried back into this form's settings;
                    // the job's other fields are not copied here.
                    getOCRSettings().outputMode(job.ocrSettings().outputMode());
                    getOCRSettings().language(job.ocrSettings().language());
                }
            };
            ctrl.setFormMode(OCRJobForm.FormMode.OCR_SETTINGS);
            // The job form controller is queued to run in a later event instead of running inside
            // this click handler.
            EventQueue.invokeLater(ctrl);
        }
        
        @Override
        protected void handleCancelButtonClicked()
        {
            super.handleCancelButtonClicked();
            dialog.dispose();
        }
        
        @Override
        protected void handleHelpButtonClicked()
        {
            try {
                // The help address comes from the application property OCR_PREFS_HELP_URL; a bad
                // URI or a browser failure is logged and the dialog stays open.
                Desktop.getDesktop().browse(new URI(app.getProperty("OCR_PREFS_HELP_URL")));
            } catch (IOException ex) {
                Logger.getLogger(OCRPreferencesFormController.class.getName()).log(Level.SEVERE, null, ex);
            } catch (URISyntaxException ex) {
                Logger.getLogger(OCRPreferencesFormController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        @Override
        protected void handleSaveButtonClicked()
        {
            super.handleSaveButtonClicked();
            // commit() runs before the settings objects are read and handed to the application.
            commit();
            app.setAppSettings(getAppSettings());
            app.setOCRSettings(getOCRSettings());
            dialog.dispose();
            
        }
        
        @Override
        protected void handleNoPromptDisabled()
        {
            // The upgrade prompt is shown in a later event rather than in the current one.
            EventQueue.invokeLater(new Runnable(){
                
                @Override
                public void run() {
                    new EnterpriseEditionUpgradePrompt().promptUpgrade(Application.Feature.NOPROMPT);
                }

            });
        }
    }
    
    public OCRPreferencesFormController(Application app, JFrame parent)
    {
        this.app = app;
        form = new Form();
        form.setOCRSettings(app.getOCRSettings());
        form.setAppSettings(app.getAppSettings());
        this.parent = parent;
    }
    
    private Set<OCRPreferencesForm.FormSetting> createFormSettings()
    {
        Set<OCRPreferencesForm.FormSetting> settings = new HashSet<OCRPreferencesForm.FormSetting>();
        // The set gets NO_PROMPT_DISABLED only when the NOPROMPT feature is off; otherwise it is
        // returned empty.
        if ( !app.isFeatureEnabled(Application.Feature.NOPROMPT)){
            settings.add(OCRPreferencesForm.FormSetting.NO_PROMPT_DISABLED);
        }
        
        
        return settings;
    }

    @Override
    public void run()
    {
        form.update(true);
        // The dialog is modal, so setVisible(true) below blocks until Save or Cancel disposes it.
        dialog = new JDialog(parent, "PDF OCR X Preferences", true);
        form.addComponentListener(new ComponentAdapter(){
            @Override
            public void componentResized(ComponentEvent e)
            {
                // The dialog is repacked whenever the form changes size so that it always fits the
                // form.
                dialog.pack();
                System.out.println("Form was resized");
            }
        });
        
        dialog.getRootPane().setLayout(new BorderLayout());
        dialog.getRootPane().add(form);
        dialog.pack();
        dialog.setVisible(true);
    }
    
    
    
}
