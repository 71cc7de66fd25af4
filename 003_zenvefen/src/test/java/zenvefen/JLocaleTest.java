/*
 * Scans every .java file under src/main/java with regular expressions for the literal keys passed
 * to International.getString and GetImageIconWithText, and collects separately the keys used to
 * match menu commands. It then adds the flight table's column ids and Main.taglist, and requires
 * each key to have a non-blank value in the base bundle and in the de, en, es and nl bundles. For
 * each named language it also puts a language_<code> marker file into a fresh directory and calls
 * JLocale.Set on it. It then checks the locale that results and that no two menu keys share one
 * translated text.
 */
package zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/** Bundles: JLocale loads each language, every key the code reads is in each file, menu texts are distinct.
 *  Reads Main.taglist, so it runs under xvfb-run. */
public class JLocaleTest {

    /** keys of International.getString("..") and GetImageIconWithText(.., "..") in the sources, the column ids and tag ids */
    static Set<String> keysTheCodeReads(List<String> menuKeys) throws Exception {
        // Only string literals are caught; keys built at run time would be missed, which is why
        // the table headings and tags are added separately below.
        Pattern literal = Pattern.compile("International\\s*\\.getString\\(\\s*\"([^\"]+)\"\\s*\\)");
        Pattern withText = Pattern.compile("GetImageIconWithText\\(\\s*\"[^\"]*\"\\s*,\\s*\"([^\"]+)\"\\s*\\)");
        // Captures the key in cmd.equals(JLocale.International.getString("...")); the first
        // pattern also matches these calls, so menu keys end up in both collections.
        Pattern menu = Pattern.compile("cmd\\.equals\\(\\s*JLocale\\.International\\.getString\\(\\s*\"([^\"]+)\"");
        Set<String> keys = new LinkedHashSet<String>();
        List<Path> files = new ArrayList<Path>();
        // The path is relative, so the test must run with the project root as the working
        // directory.
        try (Stream<Path> s = Files.walk(new File("src/main/java").toPath())) {
            s.filter(p -> p.toString().endsWith(".java")).forEach(files::add);
        }
        for (Path p : files) {
            String src = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            for (Pattern pattern : new Pattern[]{literal, withText}) {
                Matcher m = pattern.matcher(src);
                while (m.find()) keys.add(m.group(1));
            }
            Matcher m = menu.matcher(src);
            while (m.find()) menuKeys.add(m.group(1));
        }
        // The floor of 133 fails the test if the patterns stop matching after a change in call
        // style, which would otherwise let the bundle check pass with nothing to check.
        assertTrue("too few literal keys found: " + keys.size(), keys.size() >= 133);
        for (String id : new JFlightlistTableModel().Heading) keys.add(id);
        for (String tag : Main.taglist) keys.add(tag);
        return keys;
    }

    @Test
    public void everyLanguageLoadsWithEveryKeyAndDistinctMenuTexts() throws Exception {
        List<String> menuKeys = new ArrayList<String>();
        Set<String> keys = keysTheCodeReads(menuKeys);
        assertTrue(menuKeys.size() > 20);

        // The empty entry selects the base language.properties, whose name has no suffix.
        for (String lang : new String[]{"", "de", "en", "es", "nl"}) {
            String file = "/resource/language" + (lang.isEmpty() ? "" : "_" + lang) + ".properties";
            Properties p = new Properties();
            try (InputStreamReader r = new InputStreamReader(JLocaleTest.class.getResourceAsStream(file), StandardCharsets.UTF_8)) {
                p.load(r);
            }
            for (String key : keys) {
                // A key whose value is only whitespace counts as missing.
                assertTrue(file + " lacks " + key, p.containsKey(key) && !p.getProperty(key).trim().isEmpty());
            }
            // The base bundle has no marker file that selects it, so only its keys are checked.
            if (lang.isEmpty()) continue;

            // JLocale picks the language from the marker file in the save directory
            File saveDir = Files.createTempDirectory("zenvefen-lang").toFile();
            assertTrue(new File(saveDir, "language_" + lang).createNewFile());
            JLocale.Set(saveDir.getPath());
            assertEquals(lang, JLocale.International.getLocale().getLanguage());

            // menu commands are matched by their translated text: two equal texts would run two handlers
            Map<String, String> seen = new HashMap<String, String>();
            for (String key : menuKeys) {
                String text = JLocale.International.getString(key);
                // put returns the key that earlier mapped to this text; the same key is allowed,
                // because a menu key can occur at more than one place in the sources.
                String other = seen.put(text, key);
                assertTrue(lang + ": '" + text + "' for " + key + " and " + other, other == null || other.equals(key));
            }
        }
    }
}
