package zenvefen;

import java.awt.Desktop;
import java.awt.desktop.AboutEvent;
import java.awt.desktop.AboutHandler;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.event.WindowEvent;

/**
 * Mac OS X menu hooks (About, Quit) through java.awt.Desktop where the platform supports them; nothing elsewhere
 */
public class OSXIntegration {

    public static void init() {
        if (!System.getProperty("os.name", "").toLowerCase().startsWith("mac") || !Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
            desktop.setAboutHandler(new AboutHandler() {
                public void handleAbout(AboutEvent e) {
                    new JAboutDialog().setVisible(true);
                }
            });
        }
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            desktop.setQuitHandler(new QuitHandler() {
                public void handleQuitRequestWith(QuitEvent e, QuitResponse response) {
                    // closing the frame saves and ends ZenveFen as the Exit menu does
                    response.cancelQuit();
                    Main.frame.dispatchEvent(new WindowEvent(Main.frame, WindowEvent.WINDOW_CLOSING));
                }
            });
        }
        JLogger.log.info("Mac OS X integration active");
    }
}
