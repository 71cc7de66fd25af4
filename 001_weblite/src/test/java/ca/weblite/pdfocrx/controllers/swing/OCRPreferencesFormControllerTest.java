package ca.weblite.pdfocrx.controllers.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ca.weblite.pdfocrx.app.AppSettings;
import ca.weblite.pdfocrx.app.Application;

import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Preferences dialog saves into java.util.prefs, and a new Application reads the values back
 * (under xvfb-run).
 */
public class OCRPreferencesFormControllerTest {

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
    }

    @Test
    public void savedPreferencesReload() throws Exception {
        Application app = new Application();
        EventQueue.invokeLater(new OCRPreferencesFormController(app, null));
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isVisible() && w instanceof JDialog && "PDF OCR X Preferences".equals(((JDialog) w).getTitle())) {
                    dialog = (JDialog) w;
                }
            }
        }
        final JDialog prefs = dialog;
        EventQueue.invokeAndWait(() -> {
            JCheckBox autoOpen = (JCheckBox) ApplicationFrameControllerTest.find(prefs, x -> x instanceof JCheckBox
                    && "Open converted files automatically".equals(((JCheckBox) x).getText()));
            autoOpen.setSelected(false);
            ((JTextField) ApplicationFrameControllerTest.find(prefs, x -> x instanceof JTextField)).setText(".ocr.pdf");
            ((JComboBox) ApplicationFrameControllerTest.find(prefs, x -> x instanceof JComboBox)).setSelectedIndex(0);
            ApplicationFrameControllerTest.button(prefs, "Save").doClick();
        });
        assertFalse(prefs.isDisplayable());

        Application reloaded = new Application();
        assertFalse(reloaded.getAppSettings().autoOpen());
        assertEquals(AppSettings.PromptMode.NO_PROMPT, reloaded.getAppSettings().promptMode());
        assertEquals(".ocr.pdf", reloaded.getOCRSettings().searchablePDFSuffix());
    }
}
