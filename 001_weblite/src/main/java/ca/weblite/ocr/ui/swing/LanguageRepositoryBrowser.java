/*
 * Shows a repository's language packs in a filtered table and lets the user install or uninstall
 * the selected one. The search field, the table selection and both buttons all lead into update(),
 * which re-queries the repository, or into updateButtons(), which only re-enables controls. The
 * installing field is shared state: while it is non-null, both buttons are disabled and the
 * progress bar is visible. Install downloads on a background thread and posts its progress and its
 * result back to the event thread. Uninstall runs on the event thread, then refreshes the
 * manager's installed list before calling update().
 */
package ca.weblite.ocr.ui.swing;

import ca.weblite.ocr.lang.LanguageManager;
import ca.weblite.ocr.lang.LanguagePack;
import ca.weblite.ocr.lang.LanguageRepository;
import ca.weblite.util.ProgressListener;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Lists the language packs of a repository, to install them into the tessdata 
 * folder of its language manager, or to uninstall them.
 */
public class LanguageRepositoryBrowser extends JPanel {
    
    /**
     * The order here must match the cases of getValueAt: index 3, and any higher index, falls to
     * the default case, which reports whether the pack is installed.
     */
    private static final String[] COLUMNS = new String[]{"Language", "Code", "Size", "Installed"};
    
    /**
     * The repository whose language packs are listed.
     */
    private LanguageRepository repository;
    
    /**
     * The packs currently shown (those matching the filter).
     */
    private List<LanguagePack> packs = new ArrayList<LanguagePack>();
    
    /**
     * The pack being installed, or null.
     */
    private LanguagePack installing;
    
    /**
     * Reads the packs field directly, so each time packs is replaced, fireTableDataChanged must
     * follow, as update() does, or the table keeps stale row counts.
     */
    private AbstractTableModel tableModel = new AbstractTableModel(){

        @Override
        public int getRowCount() {
            return packs.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            LanguagePack pack = packs.get(row);
            switch ( column ){
                case 0 : return pack.label();
                case 1 : return pack.code();
                // A pack with mb() above zero is shown as, say, "12 MB". Only when mb() is zero or
                // less does the size switch to kb() with a " KB" suffix.
                case 2 : return pack.mb() > 0 ? pack.mb()+" MB" : pack.kb()+" KB";
                // Asks the language manager for each rendered cell, so the column follows the
                // manager's installed list as it stands at repaint.
                default : return isInstalled(pack) ? "Yes" : "";
            }
        }
        
    };
    
    /**
     * Creates a browser for a repository.  The repository's packs are shown 
     * by {@link #update()}, once they are loaded.
     * @param repository 
     */
    public LanguageRepositoryBrowser(LanguageRepository repository){
        this.repository = repository;
        // initComponents must run before update(), because update() reads filterFld and
        // packsTable, which stay null until initComponents creates them.
        initComponents();
        update();
    }
    
    private LanguageManager languageManager(){
        return repository.languageManager();
    }
    
    private boolean isInstalled(LanguagePack pack){
        // Depends on LanguagePack equality, as does packs.indexOf in update(), to match a listed
        // pack with an installed one.
        return languageManager().installed().contains(pack);
    }
    
    private LanguagePack selectedPack(){
        int row = packsTable.getSelectedRow();
        // The row indexes packs directly. This holds because no sorter is set on the table, so
        // view rows and model rows coincide.
        return row < 0 ? null : packs.get(row);
    }
    
    /**
     * Updates the list of packs from the repository, with the filter text, and
     * the state of the buttons.
     */
    public void update(){
        // The selection is read before packs is replaced, because fireTableDataChanged clears it.
        // The same pack is then reselected if it is still in the filtered list.
        LanguagePack sel = selectedPack();
        packs = repository.languagePacks(filterFld.getText());
        tableModel.fireTableDataChanged();
        int row = packs.indexOf(sel);
        if ( row >= 0 ){
            packsTable.setRowSelectionInterval(row, row);
        }
        updateButtons();
    }
    
    private void updateButtons(){
        LanguagePack sel = selectedPack();
        // While any install is running, neither button is enabled, so this panel starts at most
        // one download at a time.
        installBtn.setEnabled(installing == null && sel != null && !isInstalled(sel));
        uninstallBtn.setEnabled(installing == null && sel != null && isInstalled(sel));
        progressBar.setVisible(installing != null);
    }
    
    /**
     * Downloads and installs the selected pack in a background thread, showing 
     * its progress against the size of the pack.
     */
    private void install(){
        final LanguagePack pack = selectedPack();
        if ( pack == null ){
            return;
        }
        // Set on the event thread before the worker starts, and cleared only by the runnable
        // posted from the worker, so it is only touched on the event thread.
        installing = pack;
        progressBar.setValue(0);
        statusLbl.setText("Installing "+pack.label()+"...");
        updateButtons();
        new Thread(new Runnable(){

            @Override
            public void run() {
                String message;
                try {
                    repository.downloadAndInstallLanguagePack(pack, new ProgressListener(){

                        @Override
                        public void update(final long progress) {
                            // The listener is called from the download thread, so the progress bar
                            // is changed only through invokeLater.
                            EventQueue.invokeLater(new Runnable(){
                                @Override
                                public void run() {
                                    if ( pack.bytes() > 0 ){
                                        // For example, 512000 of 2048000 bytes gives
                                        // 512000*100/2048000 = 25. The result is capped at 100 if
                                        // the progress passes the stated size, and the check above
                                        // skips the bar when bytes() is zero, avoiding a division
                                        // by zero.
                                        progressBar.setValue((int)Math.min(100, progress*100/pack.bytes()));
                                    }
                                }
                            });
                        }
                        
                    });
                    message = "Installed "+pack.label();
                } catch (IOException ex){
                    ex.printStackTrace(System.err);
                    // A failure is only reported in the status label, unlike uninstall, which
                    // opens a dialog.
                    message = "Failed to install "+pack.label()+": "+ex.getMessage();
                }
                // The anonymous runnable can capture only a final local, and message is assigned
                // in two branches.
                final String status = message;
                EventQueue.invokeLater(new Runnable(){
                    @Override
                    public void run() {
                        // Clearing installing before update() lets updateButtons hide the progress
                        // bar and re-enable the buttons. update() also re-reads the repository, so
                        // the Installed column shows the new pack.
                        installing = null;
                        statusLbl.setText(status);
                        update();
                    }
                });
            }
            
        }).start();
    }
    
    /**
     * Uninstalls the selected pack, then refreshes the installed packs so that 
     * the language lists follow.
     */
    private void uninstall(){
        LanguagePack pack = selectedPack();
        if ( pack == null ){
            return;
        }
        try {
            languageManager().uninstall(pack);
            statusLbl.setText("Uninstalled "+pack.label());
        } catch (IOException ex){
            // The error is shown in a modal dialog, but the refresh and update below still run.
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Uninstall Failed", JOptionPane.ERROR_MESSAGE);
        }
        // Runs whether or not uninstall threw, and before update(), so the Installed column and
        // button states read the refreshed list.
        languageManager().refreshInstalled();
        update();
    }
    
    private void initComponents() {
        
        filterLbl = new JLabel();
        filterFld = new JTextField();
        packsTable = new JTable(tableModel);
        scroller = new JScrollPane(packsTable);
        installBtn = new JButton();
        uninstallBtn = new JButton();
        progressBar = new JProgressBar(0, 100);
        statusLbl = new JLabel();
        
        filterLbl.setText("Search:");
        // Each insertion or removal in the search field re-queries the repository with the whole
        // current text.
        filterFld.getDocument().addDocumentListener(new DocumentListener(){
            public void insertUpdate(DocumentEvent e) {
                update();
            }
            public void removeUpdate(DocumentEvent e) {
                update();
            }
            public void changedUpdate(DocumentEvent e) {
                update();
            }
        });
        
        // Single selection makes getSelectedRow, as used by selectedPack(), the one selected pack.
        packsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A selection change only re-evaluates the buttons; the list itself is left as it is.
        packsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
        
        installBtn.setText("Install");
        installBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                install();
            }
        });
        
        uninstallBtn.setText("Uninstall");
        uninstallBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                uninstall();
            }
        });
        
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The horizontal layout stacks three rows: the search label and field, the table, and a
        // bottom row of status, a fixed 120-pixel progress bar, Uninstall and Install. The table
        // and field grow with the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(filterLbl)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(filterFld, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                    .add(scroller, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(statusLbl, 0, 150, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(progressBar, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(uninstallBtn)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(installBtn)))
                .addContainerGap())
        );
        // Vertically, only the table grows; the search row and bottom row keep their preferred
        // heights, and the bottom row is centred on one line.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(filterLbl)
                    .add(filterFld, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scroller, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.CENTER)
                    .add(statusLbl)
                    .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(uninstallBtn)
                    .add(installBtn))
                .addContainerGap())
        );
    }
    
    /**
     * Declared after initComponents but assigned only there, so they are null until the
     * constructor has called it.
     */
    private JLabel filterLbl;
    private JTextField filterFld;
    private JTable packsTable;
    private JScrollPane scroller;
    private JButton installBtn;
    private JButton uninstallBtn;
    private JProgressBar progressBar;
    private JLabel statusLbl;
}
