/*
 * Builds the About window and shows it when run on the event thread. The constructor creates the
 * frame and an AboutPanel from the edition's localized description and version number, and wires
 * the panel's three actions to the user guide, the upgrade flow and the website. run() only packs
 * and displays the frame, so all assembly must already be done at construction.
 */
package ca.weblite.pdfocrx.controllers.swing;

import ca.weblite.pdfocrx.app.Application;
import ca.weblite.pdfocrx.ui.swing.AboutPanel;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class AboutFrameController implements Runnable {
    private final AboutPanel aboutPanel;
    private final JFrame frame;
    private final Application app;
    public AboutFrameController(Application appl){
        app = appl;
        frame = new JFrame("About PDF OCR X");
        frame.setLayout(new BorderLayout());
        aboutPanel = new AboutPanel(app.getEdition().localizedDescription(), app.getVersionNumber()){

            @Override
            protected void handleReadUsersGuide() {
                EventQueue.invokeLater(new ShowUserGuideController(app));
            }

            @Override
            protected void handleUpgrade() {
                EventQueue.invokeLater(new UpgradeController(app));
            }

            @Override
            protected void handleVisitWebsite() {
                try {
                    // The address comes from the WEBSITE_URL application property; a malformed
                    // value or a failed browser launch is logged at SEVERE and the window stays
                    // open.
                    Desktop.getDesktop().browse(new URI(app.getProperty("WEBSITE_URL")));
                } catch (IOException | URISyntaxException ex) {
                    Logger.getLogger(AboutFrameController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
        };
        
        // Only the enterprise edition hides the upgrade button; every other edition keeps it.
        if ( Application.Edition.ENTERPRISE.equals(app.getEdition())){
            aboutPanel.hideUpgradeButton();
        }
        frame.add("Center", aboutPanel);
        
    }
    @Override
    public void run() {
        frame.pack();
        frame.setVisible(true);
    }
    
}
