package ca.weblite.ocr.ui.swing;

import ca.weblite.ocr.OCRJobQueue;

import java.io.File;

import javax.swing.JFrame;

/**
 * The main window: select or drop files to convert, and follow the job queue.
 */
public class OCRApplicationFrame extends JFrame {
    
    private static final String ISSUE = "PDF OCR X: main window, language browser, start on this machine, editions";
    
    public OCRApplicationFrame(String title, OCRJobQueue queue){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    protected void handleSelectFile(){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    protected void handleFilesSelected(File[] files){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    protected void handleOpenClicked(OCRJobQueueBrowser.OCRJobTile parentTile){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    protected void handleRevealClicked(OCRJobQueueBrowser.OCRJobTile parentTile){
        throw new UnsupportedOperationException(ISSUE);
    }
}
