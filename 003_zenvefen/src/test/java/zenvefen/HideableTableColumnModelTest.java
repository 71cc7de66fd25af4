package zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.junit.Test;

/** Hiding flight list columns from the header popup, and the saved table layout (as JFlightlist does it) */
public class HideableTableColumnModelTest {

    @Test
    public void hiddenColumnComesBackAtItsPlaceAndLayoutRoundTrips() throws Exception {
        HideableTableColumnModel model = new HideableTableColumnModel(new DefaultTableColumnModel());
        for (int i = 0; i < 4; i++) {
            TableColumn c = new TableColumn(i, 50 + i);
            c.setIdentifier("C" + i);
            c.setHeaderValue("Header " + i);
            model.addColumn(c);
            model.setColumnVisible(c, true);
        }
        TableColumn c1 = model.getColumn(1, false);

        // the header popup: one check box item per column
        List<JCheckBoxMenuItem> items = new ArrayList<JCheckBoxMenuItem>();
        for (Action a : model.createColumnActions()) items.add(new JCheckBoxMenuItem(a));
        assertEquals("Header 1", items.get(1).getText());
        items.get(1).doClick();
        assertFalse(model.isColumnVisible(c1));
        assertEquals(3, model.getColumnCount());
        assertEquals(4, model.getColumnCount(false));
        assertEquals("C2", model.getColumn(1).getIdentifier());
        assertEquals(1, model.getColumnIndex("C1", false));

        // moving visible columns keeps the hidden one between its neighbours
        model.moveColumn(0, 2);     // visible C2 C3 C0, all C1 C2 C3 C0
        items.get(1).doClick();
        assertTrue(model.isColumnVisible(c1));
        assertEquals("C1", model.getColumn(0).getIdentifier());
        assertEquals(4, model.getColumnCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(model.getColumn(i, false), model.getColumn(i));
        }

        // SaveTableLayout / RestoreTableLayout: a TreeSet of layouts through XMLEncoder, ordered by position
        model.setColumnVisible(model.getColumn(0, false), false);
        Set<JFlightlistTableColumnLayout> saved = new TreeSet<JFlightlistTableColumnLayout>();
        for (int m = 0; m < model.getColumnCount(false); m++) {
            TableColumn c = model.getColumnByModelIndex(m);
            saved.add(new JFlightlistTableColumnLayout(c.getIdentifier().toString(), model.getColumnIndex(c.getIdentifier(), false), c.getWidth(), model.isColumnVisible(c)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder enc = new XMLEncoder(out);
        enc.writeObject(saved);
        enc.close();
        @SuppressWarnings("unchecked")
        Set<JFlightlistTableColumnLayout> read = (Set<JFlightlistTableColumnLayout>) new XMLDecoder(new ByteArrayInputStream(out.toByteArray())).readObject();
        assertEquals(4, read.size());
        int pos = 0;
        for (JFlightlistTableColumnLayout l : read) {
            TableColumn c = model.getColumn(pos++, false);
            assertEquals(c.getIdentifier(), l.getColumnName());
            assertEquals(c.getWidth(), l.getWidth());
            assertEquals(model.isColumnVisible(c), l.getVisible());
        }
    }
}
