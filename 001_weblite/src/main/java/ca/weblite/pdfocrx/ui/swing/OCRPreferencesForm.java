/*
 * A Swing panel that edits an OCRSettings and an AppSettings object through two checkboxes, a
 * suffix text field and a combo box with two conversion options, and writes the values back on
 * commit. Callers must pass both settings objects to their setters before calling update(true) or
 * commit, because both methods dereference them. update(refresh) can first reload the widgets from
 * the settings, and it then recomputes which widgets are enabled or visible. The overwrite
 * checkbox and the combo box listeners call update(false). When NO_PROMPT_DISABLED is among the
 * form settings, choosing No Prompt calls handleNoPromptDisabled and the selection is switched
 * back to Prompt. Each button press goes to an empty protected hook, so a button does something
 * only in a subclass that overrides that hook.
 */
package ca.weblite.pdfocrx.ui.swing;

import ca.weblite.ocr.OCRSettings;
import ca.weblite.pdfocrx.app.AppSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

/**
 * A form to select PDF-based preferences
 */
public class OCRPreferencesForm extends javax.swing.JPanel {
    /**
     * Loaded once when the class is initialised. If the bundle is missing, getBundle throws
     * MissingResourceException and class initialisation fails. Only ConversionOption uses it, to
     * build its labels.
     */
    private static ResourceBundle R = ResourceBundle.getBundle(OCRPreferencesForm.class.getCanonicalName());
    /**
     * Null until setAppSettings is called. update(true) and commit read and write through this
     * reference.
     */
    private AppSettings appSettings;
    /**
     * Null until setOCRSettings is called. commit writes the overwrite flag and the suffix into
     * this object.
     */
    private OCRSettings ocrSettings;
    
    /**
     * Flags given to the constructor that change how the form behaves. They are stored in
     * formSettings and checked in update and in the combo box listener.
     */
    public static enum FormSetting {
        /**
         * Prevents the No Prompt conversion option from staying selected; the form
         * switches back to the Prompt option.
         */
        NO_PROMPT_DISABLED
    }
    // Variables used for selection in comboboxes
    private static enum ConversionOption {
        /**
         * These constants are the combo box items themselves, so the code compares the selection
         * against them with ==.
         */
        NO_PROMPT, PROMPT;
        
        /**
         * Builds the key "LABEL_" plus the constant name; for example PROMPT looks up
         * "LABEL_PROMPT". If the bundle has no such key, the raw constant name is shown.
         */
        public String getLabel(){
            if ( R.containsKey("LABEL_"+name()) ){
                return R.getString("LABEL_"+name());
            } else {
                return name();
            }
        }
        
        /**
         * JComboBox's default renderer shows toString, so this override makes the list show the
         * localised label.
         */
        public String toString(){
            return getLabel();
        }
    }
    
    
    /**
     * A private copy of the constructor's set, so later changes to the caller's set have no effect
     * here.
     */
    private Set<FormSetting> formSettings = new HashSet<FormSetting>();
    /**
     * The same model is installed in conversionSettingsComboBox, so the form reads the selection
     * here instead of asking the combo box.
     */
    private DefaultComboBoxModel conversionOptions;
    
    /**
     * Creates new form OCRPreferencesForm
     */
    public OCRPreferencesForm(Set<FormSetting> formSettings) {
        // addAll copies the flags; a null argument throws NullPointerException here.
        this.formSettings.addAll(formSettings);
        // The model must be filled before initComponents runs, because initComponents installs it
        // in the combo box through getconversionOptions; otherwise the combo box would get a null
        // model.
        conversionOptions = new DefaultComboBoxModel();
        // DefaultComboBoxModel selects the first element it receives when nothing is selected yet,
        // so No Prompt starts out selected.
        conversionOptions.addElement(ConversionOption.NO_PROMPT);
        conversionOptions.addElement(ConversionOption.PROMPT);
        
        initComponents();
    }
    
    public OCRPreferencesForm(){
        // An empty flag set, so No Prompt can be selected.
        this(new HashSet<FormSetting>());
    }
    
    /**
     * Set the OCR Settings that this form should manipulate
     * @param settings 
     */
    public void setOCRSettings(OCRSettings settings){
        // Keeps the reference without copying, so commit changes the caller's object.
        ocrSettings = settings;
    }
    
    /**
     * Sets the app settings
     * @param settings 
     */
    public void setAppSettings(AppSettings settings){
        // Keeps the reference; commit writes autoOpen and promptMode into this object.
        appSettings = settings;
    }
    
    /**
     * Get the OCR Settings being manipulated by the form.
     * @return 
     */
    public OCRSettings getOCRSettings(){
        return ocrSettings;
    }
    
    /**
     * Get the app settings for the form.
     * @return 
     */
    public AppSettings getAppSettings(){
        return appSettings;
    }
    
    /**
     * Updates the form to reflect values in the ocrSettings.
     * @param refresh Whether the update should reload values from ocrSettings.
     */
    public void update(boolean refresh){
        
        // With refresh false, the widget values stay as the user left them and only the dependent
        // states below are recomputed.
        if ( refresh ){
            
            // The cast depends on initComponents having installed the org.jdesktop GroupLayout; a
            // different layout would throw ClassCastException here.
            GroupLayout layout = (GroupLayout)getLayout();
            // With honorsVisibility off, GroupLayout still gives hidden components their space, so
            // hiding the suffix field below leaves the rest of the layout where it is.
            layout.setHonorsVisibility(false);
            
            autoOpenCheckBox.setSelected(appSettings.autoOpen());
            overwritePDFsCheckBox.setSelected(ocrSettings.overwriteOriginal());
            searchablePDFExtension.setText(ocrSettings.searchablePDFSuffix());
            // Any prompt mode other than NO_PROMPT maps to the Prompt entry.
            if ( appSettings.promptMode() == AppSettings.PromptMode.NO_PROMPT ){
                conversionOptions.setSelectedItem(ConversionOption.NO_PROMPT);
            }else {
                conversionOptions.setSelectedItem(ConversionOption.PROMPT);
            }
        }
        // Adjust Settings is enabled only while No Prompt is selected.
        if ( conversionOptions.getSelectedItem() == ConversionOption.PROMPT ){
            adjustSettingsButton.setEnabled(false);
        } else {
            adjustSettingsButton.setEnabled(true);
        }
        // The suffix field and its label are shown only while overwrite is unchecked. Hiding them
        // keeps their text, and commit still saves it.
        if ( overwritePDFsCheckBox.isSelected() ){
            searchablePDFExtension.setVisible(false);
            searchablePDFExtensionLabel.setVisible(false);
        } else {
            searchablePDFExtension.setVisible(true);
            searchablePDFExtensionLabel.setVisible(true);
        }
        // Example: refresh with promptMode NO_PROMPT and the flag set. The selection becomes
        // NO_PROMPT, this check switches it to PROMPT, and the recursive call disables Adjust
        // Settings. The recursion stops because the selection is no longer NO_PROMPT.
        if ( formSettings.contains(FormSetting.NO_PROMPT_DISABLED) && conversionOptions.getSelectedItem() == ConversionOption.NO_PROMPT ){
            conversionOptions.setSelectedItem(ConversionOption.PROMPT);
            update(false);
        }
    }
    
    /**
     * Commits the UI values to the ocrSettings.
     */
    public void commit(){
        // Copies all four widget values into the two settings objects. Both setters must have been
        // called, or this throws NullPointerException.
        ocrSettings.overwriteOriginal(overwritePDFsCheckBox.isSelected());
        appSettings.autoOpen(this.autoOpenCheckBox.isSelected());
        // The text goes in exactly as typed, including an empty string or text in a hidden field.
        ocrSettings.searchablePDFSuffix(searchablePDFExtension.getText());
        
        // The reverse of the mapping in update: anything other than the Prompt entry is saved as
        // NO_PROMPT.
        if ( conversionOptions.getSelectedItem() == ConversionOption.PROMPT ){
            appSettings.promptMode(AppSettings.PromptMode.PROMPT);
        } else {
            appSettings.promptMode(AppSettings.PromptMode.NO_PROMPT);
        }
    }
    /**
     * Used only by initComponents, to give the combo box the shared model.
     */
    private ComboBoxModel getconversionOptions(){
        return conversionOptions;
    }
    
    /**
     * Called by the Save button listener; the hooks below are empty here.
     */
    protected void handleSaveButtonClicked(){}
    
    protected void handleCancelButtonClicked(){}
    
    protected void handleHelpButtonClicked(){}
    
    protected void handleAdjustSettingsClicked(){}
    
    /**
     * Called by the combo box listener while NO_PROMPT is still selected, before update(false)
     * switches it back to Prompt.
     */
    protected void handleNoPromptDisabled(){}
    
    /**
     * Returns the prompt mode currently selected in the form.
     * @return 
     */
    public AppSettings.PromptMode getPromptMode(){
        // Reads the live combo selection rather than appSettings, so the result includes changes
        // that have not been committed.
        if ( conversionOptions.getSelectedItem() == ConversionOption.NO_PROMPT ){
            return AppSettings.PromptMode.NO_PROMPT;
        } else {
            return AppSettings.PromptMode.PROMPT;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        overwritePDFsCheckBox = new javax.swing.JCheckBox();
        searchablePDFExtension = new javax.swing.JTextField();
        searchablePDFExtensionLabel = new javax.swing.JLabel();
        conversionSettingsComboBox = new javax.swing.JComboBox();
        conversionSettingsLabel = new javax.swing.JLabel();
        adjustSettingsButton = new javax.swing.JButton();
        helpButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        autoOpenCheckBox = new javax.swing.JCheckBox();

        jButton1.setText("jButton1");

        // getString throws MissingResourceException for any label key this bundle lacks, which
        // would abort construction.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("ca/weblite/pdfocrx/ui/swing/OCRPreferencesForm"); // NOI18N
        overwritePDFsCheckBox.setText(bundle.getString("LABEL_OVERWRITE_PDF")); // NOI18N
        overwritePDFsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                overwritePDFsCheckBoxActionPerformed(evt);
            }
        });

        searchablePDFExtension.setToolTipText("");
        searchablePDFExtension.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchablePDFExtensionActionPerformed(evt);
            }
        });

        searchablePDFExtensionLabel.setText(bundle.getString("LABEL_SEARCHABLE_PDF_EXTENSION")); // NOI18N

        // Installs the model filled in the constructor; getSelectedItem elsewhere reads this
        // shared model.
        conversionSettingsComboBox.setModel(getconversionOptions());
        conversionSettingsComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                conversionSettingsComboBoxActionPerformed(evt);
            }
        });

        conversionSettingsLabel.setText(bundle.getString("LABEL_CONVERSION_SETTINGS")); // NOI18N

        adjustSettingsButton.setText(bundle.getString("LABEL_ADJUST_SETTINGS")); // NOI18N
        adjustSettingsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                adjustSettingsButtonActionPerformed(evt);
            }
        });

        helpButton.setText(bundle.getString("LABEL_HELP")); // NOI18N
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });

        saveButton.setText(bundle.getString("LABEL_SAVE")); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(bundle.getString("LABEL_CANCEL")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        autoOpenCheckBox.setText(bundle.getString("LABEL_AUTO_OPEN_CONVERTED")); // NOI18N

        // The layout installed here is the one update casts back to GroupLayout.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the suffix row, the conversion label and combo box, and Adjust Settings
        // form a left-aligned column. The checkbox row and the Help, Cancel and Save row are
        // aligned to the trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(26, 26, 26)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(conversionSettingsComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(adjustSettingsButton)
                            .add(layout.createSequentialGroup()
                                .add(searchablePDFExtensionLabel)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(searchablePDFExtension, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(conversionSettingsLabel))
                        .addContainerGap(140, Short.MAX_VALUE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(layout.createSequentialGroup()
                                .add(overwritePDFsCheckBox)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(autoOpenCheckBox))
                            .add(layout.createSequentialGroup()
                                .add(helpButton)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(cancelButton)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(saveButton)))
                        .add(26, 26, 26))))
        );
        // Top to bottom: the checkboxes, the suffix row, the conversion label, the combo box,
        // Adjust Settings, then the button row.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(32, 32, 32)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(overwritePDFsCheckBox)
                    .add(autoOpenCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(searchablePDFExtensionLabel)
                    .add(searchablePDFExtension, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(conversionSettingsLabel)
                .add(18, 18, 18)
                .add(conversionSettingsComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(adjustSettingsButton)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(helpButton)
                    .add(saveButton)
                    .add(cancelButton))
                .addContainerGap(17, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    /**
     * Toggling overwrite only re-runs the visibility rules; nothing is written to ocrSettings
     * until commit.
     */
    private void overwritePDFsCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_overwritePDFsCheckBoxActionPerformed
        update(false);
    }//GEN-LAST:event_overwritePDFsCheckBoxActionPerformed

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        handleSaveButtonClicked();
    }//GEN-LAST:event_saveButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        handleCancelButtonClicked();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void helpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpButtonActionPerformed
        handleHelpButtonClicked();
    }//GEN-LAST:event_helpButtonActionPerformed

    private void adjustSettingsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_adjustSettingsButtonActionPerformed
        handleAdjustSettingsClicked();
    }//GEN-LAST:event_adjustSettingsButtonActionPerformed

    private void searchablePDFExtensionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchablePDFExtensionActionPerformed
        
    }//GEN-LAST:event_searchablePDFExtensionActionPerformed

    /**
     * The hook runs first so that it sees NO_PROMPT still selected. update(false) then reverts the
     * selection and recomputes the button and field states.
     */
    private void conversionSettingsComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_conversionSettingsComboBoxActionPerformed
        if ( conversionOptions.getSelectedItem() == ConversionOption.NO_PROMPT && formSettings.contains(FormSetting.NO_PROMPT_DISABLED) ){
            handleNoPromptDisabled();
        }
        
        update(false);
        
    }//GEN-LAST:event_conversionSettingsComboBoxActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton adjustSettingsButton;
    /**
     * Read from and written to appSettings.autoOpen in update(true) and commit.
     */
    private javax.swing.JCheckBox autoOpenCheckBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox conversionSettingsComboBox;
    private javax.swing.JLabel conversionSettingsLabel;
    private javax.swing.JButton helpButton;
    private javax.swing.JButton jButton1;
    /**
     * Its state decides whether the suffix field is shown, and it is committed as
     * ocrSettings.overwriteOriginal.
     */
    private javax.swing.JCheckBox overwritePDFsCheckBox;
    private javax.swing.JButton saveButton;
    /**
     * Holds the suffix committed to ocrSettings.searchablePDFSuffix; it is hidden while overwrite
     * is checked.
     */
    private javax.swing.JTextField searchablePDFExtension;
    private javax.swing.JLabel searchablePDFExtensionLabel;
    // End of variables declaration//GEN-END:variables
}
