package zenvefen.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

import zenvefen.Main;

/** PDF export with the standard layouts. Touches Main, so it runs under xvfb-run. */
public class JPDFExportTest {

    static final String[] FILES = {"A4Default", "LetterDefault", "A5Default", "A4List", "A4DetailedList"};

    @BeforeClass
    public static void setUp() throws Exception {
        Main.SavePath = Files.createTempDirectory("zenvefen").toString();
    }

    static JPDFLayout standard(int i) {
        JPDFLayout layout = new JPDFLayout();
        switch (i) {
            case 0: layout.A4DefaultLayout(); break;
            case 1: layout.LetterDefaultLayout(); break;
            case 2: layout.A5DefaultLayout(); break;
            case 3: layout.A4ListLayout(); break;
            default: layout.A4DetailedListLayout();
        }
        return layout;
    }

    static String xml(JPDFLayout layout) throws Exception {
        StringWriter out = new StringWriter();
        new Persister().write(layout, out);
        return out.toString();
    }

    @Test
    public void standardLayoutsReadBackAndOnlyOlderVersionsAreRewritten() throws Exception {
        JPDFExport export = new JPDFExport();
        export.CreateStandardLayouts();
        for (int i = 0; i < FILES.length; i++) {
            assertTrue(new File(Main.SavePath, FILES[i] + ".pdf.jpg").exists());
            export.ReadXMLLayout(FILES[i] + ".pdf.xml");
            assertEquals(FILES[i], xml(standard(i)), xml(export.layout));
        }

        // a changed layout of the same version stays, an older one is rewritten
        File list = new File(Main.SavePath, "A4List.pdf.xml");
        File a5 = new File(Main.SavePath, "A5Default.pdf.xml");
        JPDFLayout changed = standard(3);
        changed.debug = true;
        new Persister().write(changed, list);
        changed = standard(2);
        changed.layoutversion = 0;
        changed.debug = true;
        new Persister().write(changed, a5);
        export.CreateStandardLayouts();
        export.ReadXMLLayout(list.getName());
        assertTrue(export.layout.debug);
        export.ReadXMLLayout(a5.getName());
        assertEquals(xml(standard(2)), xml(export.layout));
    }
}
