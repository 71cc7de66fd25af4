package ca.weblite.pdfocrx.controllers.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ca.weblite.pdfocrx.app.Application;

import java.awt.EventQueue;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Preferences dialog saves into java.util.prefs, and the values outlive a quit that halts the
 * JVM at once, as the launchers' shutdown hook does: each start is a JVM of its own (under xvfb-run).
 */
public class OCRPreferencesFormControllerTest {

    /** Saves in the Preferences dialog, then halts; with an argument, prints what a new start reads. */
    public static void main(String[] args) throws Exception {
        Application app = new Application();
        if (args.length > 0) {
            System.out.println("read " + app.getAppSettings().autoOpen() + " " + app.getAppSettings().promptMode()
                    + " " + app.getOCRSettings().searchablePDFSuffix() + " " + app.getOCRSettings().outputMode());
            System.exit(0);
        }
        EventQueue.invokeLater(new OCRPreferencesFormController(app, null));
        final JDialog prefs = ApplicationFrameControllerTest.dialog("PDF OCR X Preferences");
        try {
            EventQueue.invokeAndWait(() -> {
                JCheckBox autoOpen = (JCheckBox) ApplicationFrameControllerTest.find(prefs, x -> x instanceof JCheckBox
                        && "Open converted files automatically".equals(((JCheckBox) x).getText()));
                autoOpen.setSelected(false);
                ((JTextField) ApplicationFrameControllerTest.find(prefs, x -> x instanceof JTextField)).setText(".ocr.pdf");
                ((JComboBox) ApplicationFrameControllerTest.find(prefs, x -> x instanceof JComboBox)).setSelectedIndex(0);
            });
            ApplicationFrameControllerTest.click(prefs, "Adjust Settings...");
            final JDialog settings = ApplicationFrameControllerTest.dialog("OCR Conversion Settings");
            EventQueue.invokeAndWait(() -> ApplicationFrameControllerTest.button(settings, "Searchable PDF").doClick());
            ApplicationFrameControllerTest.click(settings, "Save");
            EventQueue.invokeAndWait(() -> ApplicationFrameControllerTest.button(prefs, "Save").doClick());
        } finally {
            Runtime.getRuntime().halt(prefs.isDisplayable() ? 1 : 0);
        }
    }

    /** Starts main in a JVM of its own on the preferences folder and returns what it printed. */
    static String start(String root, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.util.prefs.userRoot=" + root, "-cp", System.getProperty("java.class.path"),
                OCRPreferencesFormControllerTest.class.getName()));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void savedPreferencesOutliveAQuit() throws Exception {
        String root = Files.createTempDirectory("prefs").toString();
        start(root);
        assertTrue(start(root, "read").contains("read false NO_PROMPT .ocr.pdf SEARCHABLE_PDF"));
    }
}
