package ca.weblite.ocr.ui.swing;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.OCRJobQueue;
import ca.weblite.ocr.OCRSettings;
import ca.weblite.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.plaf.metal.MetalProgressBarUI;

/**
 * This class is a view for showing the content and status of an {@link ca.weblite.ocr.OCRJobQueue}
 * object.
 */
public class OCRJobQueueBrowser extends JPanel {
    
    /**
     * Internal reference to the OCR job queue that this panel will monitor.
     */
    private OCRJobQueue jobQueue;
    /**
     * The scrollpane displayed within this panel.
     */
    JScrollPane scroller;
    /**
     * The central panel that contains the scrolling elements.
     */
    JPanel center;
    
    /**
     * Observer for monitoring changes in the {@link #jobQueue}.  It will run 
     * the update() method whenever a change occurs.  This ensures that the view
     * remains in sync.
     */
    Observer queueObserver = new Observer(){

        /**
         * Updates the view in the Swing UI thread.
         * @param o
         * @param arg 
         */
        @Override
        public void update(Observable o, Object arg) {
            
            // Captures the outer panel so the runnable calls the browser's update() rather than
            // this observer's update(Observable, Object).
            final OCRJobQueueBrowser browser = OCRJobQueueBrowser.this;
            // Queue notifications can come from any thread, and Swing components should only be
            // changed on the event dispatch thread, so the rebuild is deferred there.
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    browser.update();
                }
            });
        }
        
    };
    
    /**
     * A tile within the job queue browser that represents a single OCR job.
     */
    public class OCRJobTile extends JPanel implements Observer {
        /**
         * The job item being represented by this tile.
         */
        private OCRJob.Item item;
        /**
         * The progress bar embedded within the tile.
         */
        private JProgressBar progressBar;
        
        /**
         * The JLabel containing the file icon appearing in this tile.
         */
        private JLabel fileIconLbl;
        /**
         * The JLabel containing the file name in this tile.
         */
        private JLabel fileNameLbl;
        
        /**
         * The JLabel for the file size.
         */
        private JLabel fileSizeLbl;
        
        /**
         * The JLabel showing the number of pages in the file.
         */
        private JLabel numPagesLbl;
        
        /**
         * The JLabel showing the file type.  e.g. "PDF" or "Image".
         */
        private JLabel fileTypeLbl;
        
        /**
         * Currently unused page progress label (e.g. "Processed 2 of 10 pages").
         */
        private JLabel progressLbl;
        
        /**
         * The label in this tile that shows general info about the status 
         * of the job.  e.g. "Completed", "Pending", "In Progress", etc...
         */
        private JLabel statusMessageLbl;
        /**
         * The open button in this tile.
         */
        private JButton openButton;
        /**
         * The reveal in file manager button in this tile.
         */
        private JButton showInFinderButton;
        /**
         * The south panel in this tile.  Houses the progress bar and progress 
         * message.
         */
        private JPanel south;
        /**
         * Creates a new tile for an OCR job.
         * @param item The item being represented in this tile.
         */
        public OCRJobTile(OCRJob.Item item){
            // The tile observes the item before its components are built. Labels are not filled
            // here; the browser calls update() after adding the tile.
            item(item);
            init();
        }
        
        /**
         * Sets the job item being represented by this tile.
         * @param item
         * @return 
         */
        public OCRJobTile item(OCRJob.Item item){
            // Detaches from the previous item so a reassigned tile stops getting its
            // notifications. A null item leaves the tile observing nothing, but update() needs a
            // non-null item.
            if (this.item != null ){
                this.item.deleteObserver(this);
            }
            this.item = item;
            if ( this.item != null ){
                this.item.addObserver(this);
            }
            return this;
        }
        
        /**
         * Gets the job item being represented by this tile.
         * @return 
         */
        public OCRJob.Item item(){
            return item;
        }
        
        /**
         * Initializes the tile by setting the layout, etc...
         */
        private void init(){
            setLayout(new BorderLayout());
            // The 100 pixel height matches the 100 per item used for the browser's preferred
            // height.
            setPreferredSize(new Dimension(500, 100));
            setBorder(BorderFactory.createMatteBorder(1,0,0,0, Color.GRAY));
            fileIconLbl = new JLabel();
            add("West", fileIconLbl);
            JPanel center = new JPanel();
            center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
            JPanel fileNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            fileNameLbl = new JLabel();
            Font fileNameFont = new Font("SansSerif", Font.BOLD, 14);
            fileNameLbl.setFont(fileNameFont);
            fileNamePanel.add(fileNameLbl);
            center.add(fileNamePanel);
            
            JPanel fileDetailsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Font smallFont = new Font("SansSerif", Font.ITALIC, 10);
            Font mediumFont = new Font("SansSerif", Font.PLAIN, 10);
            fileSizeLbl = new JLabel();
            
            fileSizeLbl.setFont(smallFont);
            numPagesLbl = new JLabel();
            numPagesLbl.setFont(smallFont);
            fileTypeLbl = new JLabel();
            fileTypeLbl.setFont(smallFont);
            
            statusMessageLbl = new JLabel();     
            statusMessageLbl.setFont(mediumFont);
            fileDetailsPanel.add(fileSizeLbl);
            fileDetailsPanel.add(fileTypeLbl);
            fileDetailsPanel.add(numPagesLbl);
            
            
            center.add(fileDetailsPanel);
            fileDetailsPanel.add(statusMessageLbl);
            add("Center", center);
            
            south = new JPanel();
            progressBar = new JProgressBar();
            // The Metal UI is set explicitly so the bar's painting does not depend on the
            // installed look-and-feel.
            progressBar.setUI(new MetalProgressBarUI());
            progressBar.setPreferredSize(new Dimension(200,3));
            progressLbl = new JLabel();
            south.add(progressBar);
            south.add(progressLbl);
            add("South", south);
            
            openButton = new JButton(new AbstractAction("Open"){

                @Override
                public void actionPerformed(ActionEvent e) {
                    handleOpenClicked(OCRJobTile.this);
                }
                
            });
            // These client properties only affect look-and-feels that read them; others ignore
            // them.
            openButton.putClientProperty("JButton.buttonType", "textured");
            openButton.putClientProperty("JComponent.sizeVariant", "mini");
            
            showInFinderButton = new JButton(new AbstractAction("Reveal"){

                @Override
                public void actionPerformed(ActionEvent e) {
                    handleRevealClicked(OCRJobTile.this);
                }
                
            });
            showInFinderButton.putClientProperty("JButton.buttonType", "textured");
            showInFinderButton.putClientProperty("JComponent.sizeVariant", "mini");
            
            JPanel east = new JPanel();
            east.add(openButton);
            east.add(showInFinderButton);
            add("East", east);
            
            
        }
        
        /**
         * Update the tile with current values from the {@link #item}.
         */
        public void update(){
            // Both buttons are hidden on every refresh, and only the COMPLETE branch shows them
            // again.
            openButton.setVisible(false);
            showInFinderButton.setVisible(false);
            // Any status other than the four tested here falls through to the pending text.
            if ( OCRJob.Status.IN_PROGRESS.equals(item.status())){
                if ( item.job().ocrSettings().outputMode().equals(OCRSettings.OutputMode.SEARCHABLE_PDF)){
                    statusMessageLbl.setText("Converting to searchable PDF");
                } else {
                    statusMessageLbl.setText("Converting to plain text");
                }
                progressBar.setVisible(true);
                // No pages are done yet, so an indeterminate bar is shown instead of a bar stuck
                // at 0%.
                if ( item.pagesComplete() == 0){
                    progressBar.setIndeterminate(true);
                    
                } else {
                    progressBar.setIndeterminate(false);
                    double endPage = item.endPage();
                    double startPage = item.startPage();
                    double pagesComplete = item.pagesComplete();
                    // Percent of the page range done. For example, startPage 0, endPage 20 and 5
                    // pages complete gives 25.
                    progressBar.setValue((int)((pagesComplete/(endPage-startPage))*100));
                }
                
                progressLbl.setVisible(true);
                statusMessageLbl.setVisible(true);
                
                
                
            } else if ( OCRJob.Status.FAILED.equals(item.status())){
                statusMessageLbl.setText(item.message());
                progressBar.setVisible(false);
                progressLbl.setVisible(false);
                statusMessageLbl.setVisible(true);
            } else if ( OCRJob.Status.COMPLETE.equals(item.status())){
                if ( item.job().ocrSettings().outputMode().equals(OCRSettings.OutputMode.SEARCHABLE_PDF)){
                    statusMessageLbl.setText("Converted to searchable PDF");
                } else {
                    statusMessageLbl.setText("Converted to plain text");
                }
                progressBar.setVisible(false);
                progressLbl.setVisible(false);
                statusMessageLbl.setVisible(true);
                openButton.setVisible(true);
                showInFinderButton.setVisible(true);
                
                
            } else if ( OCRJob.Status.CANCELLED.equals(item.status())){
                if ( item.job().ocrSettings().outputMode().equals(OCRSettings.OutputMode.SEARCHABLE_PDF)){
                    statusMessageLbl.setText("Cancelled conversion to searchable PDF");
                } else {
                    statusMessageLbl.setText("Cancelled conversion to plain text");
                }
                progressBar.setVisible(false);
                progressLbl.setVisible(false);
                statusMessageLbl.setVisible(true);
                
            } else {
                progressBar.setVisible(false);
                progressLbl.setVisible(false);
                statusMessageLbl.setVisible(true);
                if ( item.job().ocrSettings().outputMode().equals(OCRSettings.OutputMode.SEARCHABLE_PDF)){
                    statusMessageLbl.setText("Pending conversion to searchable PDF");
                } else {
                    statusMessageLbl.setText("Pending conversion to plain text");
                }
            }
            fileNameLbl.setText(item.inputFile().getName());
            fileNameLbl.setToolTipText(item.inputFile().getAbsolutePath());
            long bytes = item.inputFile().length();
            // KB is truncated, and MB is derived from the truncated KB. For example, 3,500,000
            // bytes gives 3417 KB, shown as "3.3 MB". Exactly 1024 KB stays "1024 KB" because the
            // test is strictly greater, and under 1024 bytes shows "0 KB".
            long kb = bytes/1024;
            double mb = 0;
            if ( kb > 1024 ){
                mb = kb/(double)1024;
            }
            String size = mb > 0 ? String.format("%.1f MB", mb) : kb+" KB";
            fileSizeLbl.setText(size);
            
            numPagesLbl.setText(item.pagesDescription());
            if ( FileUtil.isPDF(item.inputFile())){
                fileTypeLbl.setText("PDF");
            } else {
                fileTypeLbl.setText("Image");
            }
            fileIconLbl.setIcon(FileUtil.getIcon(item.inputFile(), 64));
            
            
        }

        @Override
        public void update(Observable o, Object arg) {
            // Item notifications can come from a worker thread, so the refresh is handed to the
            // event dispatch thread.
            EventQueue.invokeLater(new Runnable(){

                @Override
                public void run() {
                    update();
                }
            });
        }
    }
    
    /**
     * Creates a new queue browser.
     * @param queue The OCR job queue that this panel will watch and show in the view.
     */
    public OCRJobQueueBrowser(OCRJobQueue queue){
        jobQueue = queue;
        jobQueue.addObserver(queueObserver);
        init();
    }
    
    /**
     * Initializes this panel.  Builds the subcomponents and lays them out.  Also
     * runs the {@link #update()} method.
     */
    private void init(){
        setLayout(new BorderLayout());
        center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        scroller = new JScrollPane();
        scroller.setViewportView(center);
        add("Center", scroller);
        // Initial build, so items already in the queue appear without waiting for a change.
        update();
    }
    
    /**
     * Updates the state of this panel based on the contents of the referenced queue.
     * In the current implementation, if an {@link OCRJobTile} has already been created 
     * for a particular queue item, then it will keep that tile, because the tiles 
     * update themselves by subscribing as observers of the jobs/items.
     * 
     * Tiles whose items are no longer in the queue are removed.
     */
    public void update(){
        // Height grows 100 per item and is capped at 300, so about three tiles show before
        // scrolling. An empty queue gives a height of 0.
        setPreferredSize(new Dimension(550, Math.min(300,jobQueue.items().size()*100)));
        // Working set of queue items. Items that already have a tile are removed from it, so what
        // is left needs new tiles. Duplicate items collapse to a single tile.
        Set<OCRJob.Item> inModel = new HashSet<OCRJob.Item>();
        inModel.addAll(jobQueue.items());
        // getComponents() returns an array snapshot, so removing from center inside this loop does
        // not disturb the iteration.
        for ( Component c : center.getComponents() ){
            if ( c instanceof OCRJobTile){
                OCRJobTile tile = (OCRJobTile)c;
                if ( inModel.contains(tile.item())){
                    inModel.remove(tile.item());
                    
                    
                } else {
                    tile.item().deleteObserver(tile);
                    center.remove(c);
                }
            }
        }
        OCRJobTile lastTile = null;
        // HashSet iteration order, so new tiles are appended in no fixed relation to queue order.
        for ( OCRJob.Item item : inModel ){
            OCRJobTile tile = new OCRJobTile(item);
            center.add(tile);
            // Fills the labels only after the tile is added; the constructor leaves them empty.
            tile.update();
            lastTile = tile;
        }
        
        // Lays out again to pick up added or removed tiles and the new preferred size.
        revalidate();
        if ( lastTile != null ){
            validate();
            center.scrollRectToVisible(lastTile.getBounds());
        }
    }
  
    /**
     * Empty hooks that subclasses override to act on a tile's Open and Reveal buttons.
     */
    public void handleOpenClicked(OCRJobTile parentTile){}
    public void handleRevealClicked(OCRJobTile parentTile){}
    
}
