/*
 * Opens the application's upgrade URL in the desktop's default browser when run; a malformed URI
 * or browser failure is logged at SEVERE and otherwise ignored.
 */
package ca.weblite.pdfocrx.controllers.swing;

import ca.weblite.pdfocrx.app.Application;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UpgradeController implements Runnable{

    private Application app;

    public UpgradeController(Application app)
    {
        this.app = app;
    }

    @Override
    public void run()
    {
        try {
            // The URL is fetched from the application on each run.
            Desktop.getDesktop().browse(new URI(app.getUpgradeUrl()));
        } catch (IOException | URISyntaxException ex) {
            Logger.getLogger(AboutFrameController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
