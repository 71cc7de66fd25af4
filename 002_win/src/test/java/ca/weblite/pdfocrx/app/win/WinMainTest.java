/*
 * Starts the community and the enterprise edition one after the other in the same JVM and checks
 * each through its Swing windows. user.home and the preferences root point at temporary folders,
 * and when no ./tessdata exists it is linked to the system Tesseract data for the run. The seen
 * list begins with every window already open, so frame only returns frames that the editions show.
 * The enterprise check relies on the community frames already being in seen.
 */
package ca.weblite.pdfocrx.app.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ca.weblite.pdfocrx.app.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each edition starts from its main method with a ./tessdata folder (under xvfb-run): the window
 * "PDF OCR X", the edition's features and upgrade item, the copied tessdata, the log, and
 * Help &gt; About with edition and version.
 */
public class WinMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search for the first button or label whose text equals text, or null if none
     * matches. A JMenu is searched through getMenuComponents because its items sit in its popup,
     * not among its children.
     */
    static Component find(Container c, String text) {
        for (Component x : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            String t = x instanceof AbstractButton ? ((AbstractButton) x).getText() : x instanceof JLabel ? ((JLabel) x).getText() : null;
            Component f = text.equals(t) ? x : x instanceof Container ? find((Container) x, text) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, for a visible JFrame with this title that is
     * not yet in seen. It adds the frame to seen, so a second call with the same title waits for a
     * new window; it returns null on timeout.
     */
    static JFrame frame(String title, List<Window> seen) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isVisible() && !seen.contains(w) && w instanceof JFrame && title.equals(((JFrame) w).getTitle())) {
                    seen.add(w);
                    return (JFrame) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void editionsStartWithTheirFeaturesAndAbout() throws Exception {
        File home = tmp.newFolder("home");
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getPath());
        File tessdata = new File("tessdata");
        // The link is made only when nothing is there, so the finally block deletes only what this
        // test created.
        boolean link = !tessdata.exists();
        if (link) {
            Files.createSymbolicLink(tessdata.toPath(), Paths.get("/usr/share/tesseract-ocr/5/tessdata"));
        }
        // Windows open before main runs are marked seen, so frame cannot pick them up.
        List<Window> seen = new ArrayList<Window>(Arrays.asList(Window.getWindows()));
        try {
            WinMainCE.main(new String[0]);
            check(Application.Edition.COMMUNITY, "Community Edition", false, seen);
            WinMainEE.main(new String[0]);
            check(Application.Edition.ENTERPRISE, "Enterprise Edition", true, seen);
        } finally {
            if (link) {
                Files.delete(tessdata.toPath());
            }
        }
        // Checked after both runs: the support folder must hold the copied English data, and the
        // log must exist.
        assertTrue(new File(home, "PDF OCR X Support/tessdata/eng.traineddata").isFile());
        assertTrue(new File(home, "pdfocrx.log").isFile());
    }

    /**
     * For the community edition every feature must be off and the upgrade item visible; for the
     * enterprise edition every feature must be on and the item hidden.
     */
    private void check(Application.Edition edition, String description, boolean enterprise, List<Window> seen) throws Exception {
        final JFrame main = frame("PDF OCR X", seen);
        assertNotNull(main);
        Application app = Application.getInstance();
        assertEquals(edition, app.getEdition());
        for (Application.Feature f : Application.Feature.values()) {
            assertEquals(f.name(), enterprise, app.isFeatureEnabled(f));
        }
        assertEquals(!enterprise, find(main.getJMenuBar(), "Upgrade to Enterprise Edition").isVisible());
        // The About item is clicked on the event thread, and invokeAndWait returns only after the
        // click has been handled.
        EventQueue.invokeAndWait(() -> ((JMenuItem) find(main.getJMenuBar(), "About PDF OCR X")).doClick());
        JFrame about = frame("About PDF OCR X", seen);
        assertNotNull(find(about, description));
        assertNotNull(find(about, app.getVersionNumber()));
        assertEquals(!enterprise, find(about, "Upgrade to Enterprise Edition").isVisible());
        about.dispose();
        main.dispose();
    }
}
