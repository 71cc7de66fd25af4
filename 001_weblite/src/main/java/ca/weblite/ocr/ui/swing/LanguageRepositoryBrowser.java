package ca.weblite.ocr.ui.swing;

import ca.weblite.ocr.lang.LanguageRepository;

import javax.swing.JPanel;

/**
 * Lists the language packs of a repository, to install them.
 */
public class LanguageRepositoryBrowser extends JPanel {
    
    private static final String ISSUE = "PDF OCR X: main window, language browser, start on this machine, editions";
    
    public LanguageRepositoryBrowser(LanguageRepository repository){
        throw new UnsupportedOperationException(ISSUE);
    }
    
    public void update(){
        throw new UnsupportedOperationException(ISSUE);
    }
}
