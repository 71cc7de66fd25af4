/*
 * Checks the language-pack browser end to end against a local HTTP server started by StandInServer
 * on port 0, so the OS picks a free port. The server shares the "served" folder, which holds
 * German and French packs, while the tessdata folder starts with English. The test refreshes the
 * Application's repository and manager, opens the browser on the event thread, and then filters,
 * installs and uninstalls through its table and buttons. It checks the bytes that land in tessdata
 * and the manager's installed list. Finally it stops the server so a French install fails, and
 * checks how that failure is laid out.
 */
package ca.weblite.ocr.ui.swing;

import static ca.weblite.pdfocrx.controllers.swing.ApplicationFrameControllerTest.button;
import static ca.weblite.pdfocrx.controllers.swing.ApplicationFrameControllerTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.weblite.ocr.OCRJob;
import ca.weblite.ocr.lang.LanguageManager;
import ca.weblite.ocr.lang.LanguageRepository;
import ca.weblite.pdfocrx.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

/**
 * The language browser against the stand-in repository on a free loopback port (under xvfb-run).
 */
public class LanguageRepositoryBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsFiltersInstallsAndUninstallsPacks() throws Exception {
        // The German pack is 300000 seeded random bytes, so the later byte-for-byte comparison can
        // only pass if the download carried the whole file in order; seed 1 keeps the content the
        // same on every run.
        File served = tmp.newFolder("served");
        byte[] data = new byte[300000];
        new Random(1).nextBytes(data);
        Files.write(new File(served, "deu.traineddata").toPath(), data);
        Files.write(new File(served, "fra.traineddata").toPath(), new byte[1000]);
        // A one-byte English file makes English count as installed before anything is downloaded;
        // it is uninstalled later so the installed list can be checked empty.
        File tessdata = tmp.newFolder("tessdata");
        Files.write(new File(tessdata, "eng.traineddata").toPath(), new byte[1]);
        HttpServer server = StandInServer.start(0, served);
        try {
            // Built as the settings dialog has it: the application's repository, asked for first.
            Application app = new Application();
            app.setTessDataPath(tessdata.getAbsolutePath());
            // The base URL is built from the port the server actually bound, since port 0 leaves
            // the choice to the OS.
            app.setLanguageRepositoryBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + StandInServer.LANGUAGE_REPOSITORY);
            LanguageRepository repo = app.getLanguageRepository();
            LanguageManager mgr = app.getLanguageManager();
            repo.refreshLanguagePacks();
            // Refreshing twice checks that a second load does not add a pack twice: the table must
            // still show exactly two rows.
            repo.refreshLanguagePacks(); // as a second opening of the browser does
            mgr.refreshInstalled();
            // A settings form whose job asks for German keeps it while the installed list changes.
            OCRJob job = new OCRJob();
            job.ocrSettings().language("deu");
            // The form is not stored; the later check that the job still asks for "deu" shows it
            // did not reset the language when the installed packs changed.
            EventQueue.invokeAndWait(() -> new OCRJobForm(job, mgr));
            // One-element arrays carry values out of the lambdas, whose captured locals must be
            // effectively final.
            LanguageRepositoryBrowser[] browser = new LanguageRepositoryBrowser[1];
            EventQueue.invokeAndWait(() -> browser[0] = new LanguageRepositoryBrowser(repo));
            JTable table = (JTable) find(browser[0], x -> x instanceof JTable);
            // Two rows, one for each pack in the served folder: German and French.
            assertEquals(2, table.getRowCount());

            EventQueue.invokeAndWait(() -> {
                ((JTextField) find(browser[0], x -> x instanceof JTextField)).setText("German");
                table.setRowSelectionInterval(0, 0);
                button(browser[0], "Install").doClick();
            });
            assertEquals(1, table.getRowCount());
            // Polls up to 100 times at 100 ms, about 10 s, until column 3 reads "Yes"; the empty
            // invokeAndWait lets updates posted to the event thread reach the table before the
            // next read.
            for (int i = 0; i < 100 && !"Yes".equals(table.getValueAt(0, 3)); i++) {
                Thread.sleep(100);
                EventQueue.invokeAndWait(() -> { });
            }
            File installed = new File(tessdata, "deu.traineddata");
            assertArrayEquals(data, Files.readAllBytes(installed.toPath()));
            assertTrue(mgr.installed().contains(mgr.findLanguagePack("deu")));
            EventQueue.invokeAndWait(() -> { });
            assertEquals("deu", job.ocrSettings().language());
            // English is removed through the manager directly, so only German remains for the
            // browser's button to uninstall.
            mgr.uninstall(mgr.findLanguagePack("eng"));

            // Row 0 is still the selected German row, so Uninstall acts on it and its column 3
            // turns blank.
            EventQueue.invokeAndWait(() -> button(browser[0], "Uninstall").doClick());
            assertFalse(installed.exists());
            assertFalse(mgr.installed().contains(mgr.findLanguagePack("deu")));
            assertEquals("", table.getValueAt(0, 3));
            Files.write(new File(tessdata, "ita.traineddata").toPath(), new byte[10]);
            // refreshInstalled returns the manager, so the file written by hand is picked up and
            // then uninstalled in one chain, leaving nothing installed.
            mgr.refreshInstalled().uninstall(mgr.findLanguagePack("ita"));
            assertTrue(mgr.installed().isEmpty());

            // A failed install's message leaves the buttons inside the browser, sized as it was packed.
            server.stop(0);
            JLabel[] installing = new JLabel[1];
            EventQueue.invokeAndWait(() -> {
                // The browser is set to its packed size before the failing install, so the later
                // bounds check compares against that size.
                browser[0].setSize(browser[0].getPreferredSize());
                ((JTextField) find(browser[0], x -> x instanceof JTextField)).setText("French");
                table.setRowSelectionInterval(0, 0);
                button(browser[0], "Install").doClick();
                // Found before the install's thread can post its result to this queue.
                installing[0] = (JLabel) find(browser[0], x -> x instanceof JLabel && String.valueOf(((JLabel) x).getText()).startsWith("Installing"));
            });
            JLabel status = installing[0];
            // Polls for up to about 10 s until the label's text starts with "Failed"; the download
            // fails because the server has been stopped.
            for (int i = 0; i < 100 && !status.getText().startsWith("Failed"); i++) {
                Thread.sleep(100);
            }
            // Lays the browser out again so the button bounds reflect the longer failure message.
            EventQueue.invokeAndWait(browser[0]::doLayout);
            assertTrue(status.getText().startsWith("Failed"));
            assertTrue(button(browser[0], "Install").getBounds().getMaxX() <= browser[0].getWidth());
        } finally {
            // Runs even when an assertion fails, so the server's port does not outlive the test.
            server.stop(0);
        }
    }
}
