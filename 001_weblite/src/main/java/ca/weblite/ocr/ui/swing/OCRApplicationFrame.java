package ca.weblite.ocr.ui.swing;

import ca.weblite.ocr.OCRJobQueue;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The main window: select or drop files to convert, and follow the job queue.
 * Subclasses override the four handle hooks to act on them.
 */
public class OCRApplicationFrame extends JFrame {
    
    /**
     * The view of the job queue, below the drop area.
     */
    private OCRJobQueueBrowser queueBrowser;
    
    /**
     * Creates the main window.
     * @param title The window title.
     * @param queue The job queue shown in the window.
     */
    public OCRApplicationFrame(String title, OCRJobQueue queue){
        super(title);
        queueBrowser = new OCRJobQueueBrowser(queue){

            @Override
            public void handleOpenClicked(OCRJobTile parentTile) {
                OCRApplicationFrame.this.handleOpenClicked(parentTile);
            }

            @Override
            public void handleRevealClicked(OCRJobTile parentTile) {
                OCRApplicationFrame.this.handleRevealClicked(parentTile);
            }
            
        };
        initComponents();
        
        // Files dropped anywhere on the window are handed to handleFilesSelected.
        setTransferHandler(new TransferHandler(){

            @Override
            public boolean canImport(TransferSupport support) {
                return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }

            @Override
            public boolean importData(TransferSupport support) {
                if ( !canImport(support) ){
                    return false;
                }
                try {
                    List<File> files = (List<File>)support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    if ( files.isEmpty() ){
                        return false;
                    }
                    final File[] selected = files.toArray(new File[files.size()]);
                    // Handled after the drop completes, so a dialog it opens does not hold up the drag source.
                    EventQueue.invokeLater(new Runnable(){
                        @Override
                        public void run() {
                            handleFilesSelected(selected);
                        }
                    });
                    return true;
                } catch (Exception ex){
                    ex.printStackTrace(System.err);
                    return false;
                }
            }
            
        });
    }
    
    /**
     * Called when the select file button is pressed.
     */
    protected void handleSelectFile(){
        
    }
    
    /**
     * Called when files are dropped onto the window.
     * @param files The dropped files.
     */
    protected void handleFilesSelected(File[] files){
        
    }
    
    /**
     * Called when the Open button of a job tile is pressed.
     * @param parentTile 
     */
    protected void handleOpenClicked(OCRJobQueueBrowser.OCRJobTile parentTile){
        
    }
    
    /**
     * Called when the Reveal button of a job tile is pressed.
     * @param parentTile 
     */
    protected void handleRevealClicked(OCRJobQueueBrowser.OCRJobTile parentTile){
        
    }
    
    private void initComponents() {
        
        dropPanel = new JPanel();
        dropLabel = new JLabel();
        selectFileBtn = new JButton();
        
        dropLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
        dropLabel.setHorizontalAlignment(SwingConstants.CENTER);
        dropLabel.setText("Drop PDFs or images here to convert them");
        
        selectFileBtn.setText("Select File...");
        selectFileBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleSelectFile();
            }
        });
        
        GroupLayout layout = new GroupLayout(dropPanel);
        dropPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.CENTER)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(dropLabel, GroupLayout.DEFAULT_SIZE, 530, Short.MAX_VALUE)
                .addContainerGap())
            .add(selectFileBtn)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(40, 40, 40)
                .add(dropLabel)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(selectFileBtn)
                .add(40, 40, 40))
        );
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(dropPanel, BorderLayout.NORTH);
        getContentPane().add(queueBrowser, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
    }
    
    private JPanel dropPanel;
    private JLabel dropLabel;
    private JButton selectFileBtn;
}
