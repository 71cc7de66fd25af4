package zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** A real start of zenvefen.Main in its own JVM (under xvfb-run). The date check is in force: it shows its
 *  notice, and after OK the program ends before any job is set up. */
public class MainStartTest {

    @Test
    public void startShowsTheDateNoticeAndEnds() throws Exception {
        File home = Files.createTempDirectory("zenvefen-start").toFile();
        Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), "zenvefen.Main").inheritIO().start();
        File log = new File(home, ".zenvefen/logfile.txt");
        Robot robot = new Robot();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        for (int wait = 0; wait < 60 && main.isAlive(); wait++) {
            if (log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Date: ")) {
                robot.delay(1000);   //the notice is centred on the screen: click it, then its OK
                robot.mouseMove(screen.width / 2, screen.height / 2);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
                robot.keyPress(KeyEvent.VK_ENTER);
                robot.keyRelease(KeyEvent.VK_ENTER);
            }
            main.waitFor(1, TimeUnit.SECONDS);
        }
        boolean ended = main.waitFor(5, TimeUnit.SECONDS);
        main.destroyForcibly();
        assertTrue("ZenveFen still runs", ended);
        assertEquals(0, main.exitValue());
        String[] logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim().split("\n");
        assertTrue(logged[logged.length - 1], logged[logged.length - 1].contains("\tDate: "));   //the last step before the check
        assertFalse(new File(home, ".zenvefen/A4Default.pdf.xml").exists());   //written after the check
    }
}
