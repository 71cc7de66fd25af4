/*
 * A Swing panel for one OCR job: it shows the job's input files, output format, installed
 * languages, page selection and output folder, and offers convert, save, cancel, help,
 * install-languages and change-folder buttons whose actions subclasses supply through the
 * protected hook methods. The form observes both the job and the language manager, moves their
 * notifications onto the event dispatch thread, and refreshes the controls through update() or
 * updateLanguages(). The radio buttons, the language list and the page controls write user changes
 * straight back into the job's OCR settings or page range, while the inUpdate flag makes those
 * handlers ignore events raised while the form refills its own controls. Page spinners show
 * one-based page numbers while the job keeps zero-based indices, and the FormMode in force at
 * update() decides whether the file and page rows with Convert, or the Save button, are shown.
 * Call dispose() to detach the observers when the form is discarded.
 */
package ca.weblite.ocr.ui.swing;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.OCRSettings;
import ca.weblite.ocr.lang.LanguageManager;
import ca.weblite.ocr.lang.LanguagePack;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class OCRJobForm extends JPanel {
    
    /**
     * Options passed to the constructor; SINGLE_PAGE_ONLY removes ALL and RANGE from the page
     * choices and, on every update(), disables the start-page spinner and sets it to 1.
     */
    public static enum Setting {
        SINGLE_PAGE_ONLY
    }
    
    /**
     * Entries of the pages combo box after initCustom; ALL is stored on the job as the range -1,
     * -1, SINGLE as a start equal to the end, and RANGE as a start through an end.
     */
    public static enum PageRangeType {
        ALL,
        SINGLE,
        RANGE
    }
    
    /**
     * Chooses which rows update() shows: OCR_SETTINGS hides the file list, the page row and
     * Convert and shows Save, while RUN_CONVERSION, the default, does the reverse.
     */
    public static enum FormMode {
        OCR_SETTINGS,
        RUN_CONVERSION
    }
    
    private FormMode formMode = FormMode.RUN_CONVERSION;
    
    private OCRJob job;
    private LanguageManager languageManager;
    /**
     * True while the form itself is filling controls; the plain text, language and page handlers
     * return at once when it is set, so refilling a combo box or setting a spinner from the job
     * does not write those values back into the job.
     */
    private boolean inUpdate=false;
    
    /**
     * The form's own copy of the constructor's settings, so later changes to the caller's set do
     * not reach it.
     */
    private Set<Setting> settings = new HashSet<Setting>();
    
    /**
     * Language manager notifications can arrive off the event dispatch thread, so the refresh is
     * queued with invokeLater; inUpdate is set around it because updateLanguages, unlike update,
     * does not set the flag itself, and the refill would otherwise be treated as user choices and
     * written to the job.
     */
    private Observer languageManagerObserver = new Observer(){
        public void update(Observable o, final Object arg){
            EventQueue.invokeLater(new Runnable(){
                public void run(){
                    inUpdate=true;
                    updateLanguages();
                    inUpdate=false;
                }
            });
        }
    };
    
    /**
     * Job notifications are likewise moved onto the event dispatch thread before the whole form is
     * refreshed; update() sets and clears inUpdate itself.
     */
    private Observer jobObserver = new Observer(){
        public void update(Observable o, final Object arg){
            EventQueue.invokeLater(new Runnable(){
                public void run(){
                    OCRJobForm.this.update();
                }
            });
        }
    };
    
    // Hooks for subclasses; the default implementations do nothing.
    protected void handleHelp(){
        
    }
    
    protected void handleConvert(){
        
    }
    
    protected void handleCancel(){
        
       
    }
    
    protected void handleInstallMoreLanguages(){
        
        
       
    }
    
    /**
     * Called by the Change... button; the form does not change the output folder itself and shows
     * a new folder only after update() runs, for example through a job notification.
     */
    protected void handleChangeOutputFolder(){
        
        
       
        
        
        
    }
    
    /**
     * Called by the Save button, which update() shows only in OCR_SETTINGS mode.
     */
    protected void handleSave(){
        
    }
    
    
    public OCRJobForm(OCRJob job, LanguageManager languageManager){
        this(job, languageManager, new HashSet<Setting>());
    }
    
    /**
     * Order matters: the settings are copied first because initCustom reads them, the components
     * must exist before initCustom fills and refreshes them, and the observers are attached first
     * so later job or language changes reach the form.
     */
    public OCRJobForm(OCRJob job, LanguageManager languageManager, Set<Setting> settings){
        this.settings.addAll(settings);
        
        this.job = job;
        this.job.addObserver(jobObserver);
        languageManager(languageManager);
        initComponents();
        initCustom();
    }
    
    /**
     * Nothing else in the form removes these observers, so call this when the form is discarded to
     * stop the job and manager from queueing refreshes for it.
     */
    public void dispose(){
        job.deleteObserver(jobObserver);
        languageManager.deleteObserver(languageManagerObserver);
    }
    
    /**
     * Replaces the combo entries with PageRangeType values, which the page listeners cast the
     * selection to, then adds a listener that keeps spinner visibility in step with the selection;
     * unlike pagesCbxActionPerformed it ignores inUpdate and leaves the job alone, so visibility
     * is right even for selections made during an update.
     */
    private void initCustom(){
        pagesCbx.removeAllItems();
        if ( !settings.contains(Setting.SINGLE_PAGE_ONLY) ){
            pagesCbx.addItem(PageRangeType.ALL);
        }
        
        pagesCbx.addItem(PageRangeType.SINGLE);
        
        if ( !settings.contains(Setting.SINGLE_PAGE_ONLY) ){
            pagesCbx.addItem(PageRangeType.RANGE);
        }
        pagesCbx.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                PageRangeType sel = (PageRangeType)pagesCbx.getSelectedItem();
                if ( PageRangeType.ALL.equals(sel)){
                    startPageFld.setVisible(false);
                    endPageFld.setVisible(false);
                    rangeToLbl.setVisible(false);
                } else if ( PageRangeType.RANGE.equals(sel)){
                    startPageFld.setVisible(true);
                    endPageFld.setVisible(true);
                    rangeToLbl.setVisible(true);
                } else {
                    startPageFld.setVisible(true);
                    endPageFld.setVisible(false);
                    rangeToLbl.setVisible(false);
                }
            }
        });
        // The first full refresh, run once the page choices and their listener are in place.
        update();
    }
    
    /**
     * Rebuilds the language list from the manager's installed packs and selects the pack matching
     * the job's language code; the caller must set inUpdate, as update() and the language observer
     * do, because changing the list can raise action events.
     */
    private void updateLanguages(){
        languagesCbx.removeAllItems();
        for ( LanguagePack lang : languageManager.installed() ){
            languagesCbx.addItem(lang);
        }
        
        LanguagePack sel = languageManager.findLanguagePack(job.ocrSettings().language());
        languagesCbx.setSelectedItem(sel);
        
    }
    
    /**
     * Copies the job's state into the controls: file names, output mode, languages, output folder,
     * then the visibility for the current form mode. It does not set the page combo box or the
     * spinners from the job's page range; only the SINGLE_PAGE_ONLY case touches the start
     * spinner.
     */
    public void update(){
        inUpdate=true;
        filesCbx.removeAllItems();
        for ( OCRJob.Item f : job.getInputFiles() ){
            filesCbx.addItem(f.inputFile().getName());
        }
        
        
        // Any mode other than TEXT shows as Searchable PDF; setting a radio selection from code
        // raises no action event, so the mode is not written back.
        if ( OCRSettings.OutputMode.TEXT == job.ocrSettings().outputMode()){
            plainTextBtn.setSelected(true);
        } else {
            searchablePDFBtn.setSelected(true);
        }
        
        updateLanguages();
        
        // The label shows only the folder's name and the tooltip its full path.
        if ( job.outputFolder() != null ){
            outputFolderLbl.setText(job.outputFolder().getName());
            outputFolderLbl.setToolTipText(job.outputFolder().getPath());
        } else {
            outputFolderLbl.setText("No output folder selected");
        }
        
        
        // Visibility follows formMode as it is at this call; setFormMode alone changes nothing on
        // screen.
        if ( formMode == FormMode.OCR_SETTINGS ){
            convertBtn.setVisible(false);
            
            filesCbx.setVisible(false);
            convertFilesLabel.setVisible(false);
            
            pagesLabel.setVisible(false);
            pagesCbx.setVisible(false);
            
            saveBtn.setVisible(true);
            
        } else {
            convertBtn.setVisible(true);
            
            filesCbx.setVisible(true);
            convertFilesLabel.setVisible(true);
            
            pagesLabel.setVisible(true);
            pagesCbx.setVisible(true);
            
            saveBtn.setVisible(false);
        }
        
        // Runs under inUpdate, so setting the spinner to 1 does not reach startPageFldStateChanged
        // and leaves the job's page range unchanged.
        if ( settings.contains(Setting.SINGLE_PAGE_ONLY)){
            startPageFld.setEnabled(false);
            startPageFld.setValue(1);
        }
        
        inUpdate=false;
    }
    
    /**
     * Moves the job observer from the old job to the new one; the controls keep showing the old
     * job until update() is called or the new job notifies. A job must already be set, which the
     * constructor ensures.
     */
    public OCRJobForm job(OCRJob job){
        this.job.deleteObserver(jobObserver);
        this.job = job;
        this.job.addObserver(jobObserver);
        return this;
    }
    
    public OCRJob job(){
        return job;
    }
    
    /**
     * The observer swap accepts null on either side; the language list is not refreshed here but
     * at the next update() or manager notification.
     */
    public OCRJobForm languageManager(LanguageManager mgr){
        if ( languageManager != null ){
            languageManager.deleteObserver(languageManagerObserver);
        }
        languageManager = mgr;
        if ( languageManager != null){
            languageManager.addObserver(languageManagerObserver);
        }
        return this;
    }
    
    public LanguageManager languageManager(){
        return languageManager;
    }
    
    /**
     * Takes effect at the next update().
     */
    public void setFormMode(FormMode mode){
        formMode = mode;
    }
    
    public FormMode getFormMode(){
        return formMode;
    }
    
    /**
     * The number of pages of the job's first file, 1 for a job with no files.
     */
    private int numPages(){
        List<OCRJob.Item> items = this.job.getInputFiles();
        int numPages = 1;
        // Only the first file counts; a job whose files have 5 and 12 pages gives 5.
        if ( items.size() > 0 ){
            numPages = items.get(0).numPages();
        }
        return numPages;
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jButton1 = new JButton();
        convertFilesLabel = new JLabel();
        jLabel2 = new JLabel();
        filesCbx = new JComboBox<>();
        plainTextBtn = new JRadioButton();
        searchablePDFBtn = new JRadioButton();
        jLabel3 = new JLabel();
        languagesCbx = new JComboBox<>();
        installMoreLanguagesBtn = new JButton();
        pagesLabel = new JLabel();
        pagesCbx = new JComboBox<>();
        startPageFld = new JSpinner();
        rangeToLbl = new JLabel();
        endPageFld = new JSpinner();
        jLabel6 = new JLabel();
        outputFolderLbl = new JLabel();
        changeOutputFolderBtn = new JButton();
        convertBtn = new JButton();
        cancelBtn = new JButton();
        helpBtn = new JButton();
        saveBtn = new JButton();

        jButton1.setText("jButton1");

        convertFilesLabel.setText("Convert Files:");

        jLabel2.setText("Output Setting:");

        // update() replaces these entries with the job's file names.
        filesCbx.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        buttonGroup1.add(plainTextBtn);
        plainTextBtn.setText("Plain Text");
        plainTextBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                plainTextBtnActionPerformed(evt);
            }
        });

        buttonGroup1.add(searchablePDFBtn);
        searchablePDFBtn.setText("Searchable PDF");
        searchablePDFBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchablePDFBtnActionPerformed(evt);
            }
        });

        jLabel3.setText("Language:");

        // updateLanguages replaces these entries with LanguagePack objects, which
        // languagesCbxActionPerformed casts the selection to.
        languagesCbx.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        languagesCbx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                languagesCbxActionPerformed(evt);
            }
        });

        installMoreLanguagesBtn.setText("Install More Languages...");
        installMoreLanguagesBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                installMoreLanguagesBtnActionPerformed(evt);
            }
        });

        pagesLabel.setText("Pages:");

        // initCustom replaces these strings with PageRangeType values; the page listeners cast the
        // selection to that type.
        pagesCbx.setModel(new DefaultComboBoxModel<>(new String[] { "All", "Single", "Range" }));
        pagesCbx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pagesCbxActionPerformed(evt);
            }
        });

        startPageFld.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                startPageFldStateChanged(evt);
            }
        });

        rangeToLbl.setText("to:");

        endPageFld.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                endPageFldStateChanged(evt);
            }
        });
        endPageFld.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                endPageFldFocusLost(evt);
            }
        });

        jLabel6.setText("Output Folder:");

        // update() replaces this text with the job's output folder name.
        outputFolderLbl.setText("/path/to/output.txt");

        changeOutputFolderBtn.setText("Change...");
        changeOutputFolderBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeOutputFolderBtnActionPerformed(evt);
            }
        });

        convertBtn.setText("Convert");
        convertBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                convertBtnActionPerformed(evt);
            }
        });

        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        helpBtn.setText("Help");
        helpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpBtnActionPerformed(evt);
            }
        });

        saveBtn.setText("Save");
        saveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveBtnActionPerformed(evt);
            }
        });

        // Labels sit in a right-aligned column beside a left-aligned column of controls; Help and
        // Convert are placed at the panel's left and right edges horizontally but share the bottom
        // row with Cancel and Save vertically.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(45, 45, 45)
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel6)
                    .add(pagesLabel)
                    .add(jLabel3)
                    .add(convertFilesLabel)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(searchablePDFBtn)
                    .add(filesCbx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(plainTextBtn)
                    .add(layout.createSequentialGroup()
                        .add(languagesCbx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(installMoreLanguagesBtn))
                    .add(layout.createSequentialGroup()
                        .add(pagesCbx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(startPageFld, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(rangeToLbl)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(endPageFld, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(outputFolderLbl)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(changeOutputFolderBtn))
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(cancelBtn)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(saveBtn)
                        .add(42, 42, 42)))
                .addContainerGap(63, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(helpBtn)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(convertBtn)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(convertFilesLabel)
                    .add(filesCbx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(plainTextBtn))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(searchablePDFBtn)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(languagesCbx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(installMoreLanguagesBtn))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(pagesLabel)
                    .add(pagesCbx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(startPageFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(rangeToLbl)
                    .add(endPageFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel6)
                    .add(outputFolderLbl)
                    .add(changeOutputFolderBtn))
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(convertBtn)
                    .add(helpBtn)
                    .add(cancelBtn)
                    .add(saveBtn))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Setting the selection from code raises no action event, so only clicks reach here; the guard
     * also covers events raised during a refresh.
     */
    private void plainTextBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_plainTextBtnActionPerformed
        if ( inUpdate ){
            return;
        }
        if ( plainTextBtn.isSelected()){
            job.ocrSettings().outputMode(OCRSettings.OutputMode.TEXT);
        }
    }//GEN-LAST:event_plainTextBtnActionPerformed

    private void installMoreLanguagesBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_installMoreLanguagesBtnActionPerformed
        handleInstallMoreLanguages();
    }//GEN-LAST:event_installMoreLanguagesBtnActionPerformed

    private void convertBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_convertBtnActionPerformed
        handleConvert();
    }//GEN-LAST:event_convertBtnActionPerformed

    private void cancelBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        handleCancel();
    }//GEN-LAST:event_cancelBtnActionPerformed

    private void helpBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_helpBtnActionPerformed
        handleHelp();
    }//GEN-LAST:event_helpBtnActionPerformed

    private void changeOutputFolderBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changeOutputFolderBtnActionPerformed
        handleChangeOutputFolder();
    }//GEN-LAST:event_changeOutputFolderBtnActionPerformed

    /**
     * Writes SEARCHABLE_PDF when this button ends up selected; update() selects buttons with
     * setSelected, which raises no action event.
     */
    private void searchablePDFBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_searchablePDFBtnActionPerformed
        if ( searchablePDFBtn.isSelected()){
            job.ocrSettings().outputMode(OCRSettings.OutputMode.SEARCHABLE_PDF);
        }
    }//GEN-LAST:event_searchablePDFBtnActionPerformed

    /**
     * Stores the chosen pack's code on the job; a null selection, as when the list is emptied,
     * leaves the language unchanged.
     */
    private void languagesCbxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_languagesCbxActionPerformed
        if ( inUpdate ){
            return;
        }
        LanguagePack sel = (LanguagePack)languagesCbx.getSelectedItem();
        if ( sel != null ){
            job.ocrSettings().language(sel.code());
        }
    }//GEN-LAST:event_languagesCbxActionPerformed

    /**
     * Resets the job's page range for the newly chosen type and syncs the spinners. With 10 pages:
     * ALL stores -1, -1; RANGE stores 0, 9 and shows 1 to 10; SINGLE stores 0, 0 and shows 1. A
     * null job or a refresh under inUpdate leaves everything unchanged.
     */
    private void pagesCbxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pagesCbxActionPerformed
        if ( this.job == null ){
            return;
        }
        if ( inUpdate ){
            return;
        }
        
        PageRangeType sel = (PageRangeType)pagesCbx.getSelectedItem();
        if ( PageRangeType.ALL.equals(sel)){
            startPageFld.setVisible(false);
            endPageFld.setVisible(false);
            rangeToLbl.setVisible(false);
            this.job.pageRange(-1, -1);
        } else if ( PageRangeType.RANGE.equals(sel)){
            startPageFld.setVisible(true);
            endPageFld.setVisible(true);
            rangeToLbl.setVisible(true);
            int numPages = numPages();
            // The range is stored before the spinners are set, because setting a spinner runs its
            // state handler, which reads the job's range; with 0, 9 already stored, setting the
            // start to 1 keeps the end at 9.
            this.job.pageRange(0, numPages-1);
            startPageFld.setValue(1);
            endPageFld.setValue(numPages);
        } else {
            startPageFld.setVisible(true);
            endPageFld.setVisible(false);
            rangeToLbl.setVisible(false);
            // Stored first for the same reason, so the start handler reads end 0 and keeps a
            // single page.
            this.job.pageRange(0,0);
            startPageFld.setValue(1);
        }
    }//GEN-LAST:event_pagesCbxActionPerformed

    /**
     * Clamps the typed start page into 1 to numPages, converts it to a zero-based start, and
     * raises the end to the start if needed; SINGLE forces the end to the start, and the end is
     * capped at the last page. With 10 pages, job end 4 and 12 typed: val 10, start 9, end 9,
     * pageRange(9, 9), spinners show 10 and 10.
     */
    private void startPageFldStateChanged(ChangeEvent evt) {//GEN-FIRST:event_startPageFldStateChanged
        if ( inUpdate ){
            return;
        }
        PageRangeType selectedPageRangeType = (PageRangeType)pagesCbx.getSelectedItem();
        
        
        int numPages = numPages();
        int val = (Integer)startPageFld.getValue();
        if ( val < 1 ) val = 1;
        if ( val > numPages ){
            val = numPages;
        }
        
        // The end comes from the job, not the end spinner, so after ALL has stored -1 the end
        // becomes the start.
        int end = this.job.endPage();
        int start = val-1;
        if ( end < start ){
            end = start;
            
        }
        
        if ( PageRangeType.SINGLE.equals(selectedPageRangeType)){
            end = start;
        }
        
        if ( end >= numPages ){
            end = numPages-1;
        }
        
        this.job.pageRange(start, end);
        
        // Writing the clamped values back re-enters the spinner handlers; the spinner's number
        // model fires only when a value actually changes, so the next pass finds the values
        // already valid and the recursion stops.
        startPageFld.setValue(start + 1);
        endPageFld.setValue(end + 1);
        
    }//GEN-LAST:event_startPageFldStateChanged

    private void endPageFldFocusLost(FocusEvent evt) {//GEN-FIRST:event_endPageFldFocusLost
        
    }//GEN-LAST:event_endPageFldFocusLost

    /**
     * Converts the one-based end page to zero-based and raises it to the job's start if lower;
     * with start index 3 (page 4) and 2 typed, the end becomes 3, the job stores 3, 3, and the
     * spinner is reset to 4. The job's start, not the start spinner, is the reference.
     */
    private void endPageFldStateChanged(ChangeEvent evt) {//GEN-FIRST:event_endPageFldStateChanged
        if ( inUpdate ){
            return;
        }
        int val = (Integer)endPageFld.getValue();
        
        int end = val - 1;
        if ( end < this.job.startPage() ){
            end = this.job.startPage();
        }
        
        this.job.pageRange(this.job.startPage(), end);
        
        System.out.println("Page end of job is now "+this.job.endPage());
        // Re-enters this handler only if the value changed; the second pass finds it already
        // valid.
        endPageFld.setValue(end + 1);
    }//GEN-LAST:event_endPageFldStateChanged

    private void saveBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveBtnActionPerformed
        handleSave();
    }//GEN-LAST:event_saveBtnActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JButton cancelBtn;
    private JButton changeOutputFolderBtn;
    private JButton convertBtn;
    private JLabel convertFilesLabel;
    /**
     * Shows the one-based last page of a RANGE selection.
     */
    private JSpinner endPageFld;
    /**
     * Holds file name strings, not the job's items.
     */
    private JComboBox filesCbx;
    private JButton helpBtn;
    private JButton installMoreLanguagesBtn;
    private JButton jButton1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel6;
    /**
     * Holds LanguagePack objects once updateLanguages has run.
     */
    private JComboBox languagesCbx;
    private JLabel outputFolderLbl;
    /**
     * Holds PageRangeType values once initCustom has run.
     */
    private JComboBox pagesCbx;
    private JLabel pagesLabel;
    private JRadioButton plainTextBtn;
    private JLabel rangeToLbl;
    private JButton saveBtn;
    private JRadioButton searchablePDFBtn;
    /**
     * Shows the one-based first page; for SINGLE it is the only page.
     */
    private JSpinner startPageFld;
    // End of variables declaration//GEN-END:variables
}
