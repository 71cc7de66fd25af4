/*
 * A closeable dock window with the id "editor" that hosts a JFlightEditorPanel. It fills the panel
 * once when built and refills it through SetData each time ReDraw is called.
 */
package zenvefen;

import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.action.CAction;

import javax.swing.Icon;

/*
 * Class for the editor Window
 *
 */
public class JFlightEditor extends DefaultSingleCDockable {

    public JFlightEditorPanel panel = null;

    /**
     * Konstruktor. Setzt das Fenster zusammen
     */
    public JFlightEditor() {
        super("editor", new CAction[0]);
        Icon icon = JCommon.GetImageIcon("/resource/flightlist.gif");
        setTitleIcon(icon);
        setTitleText("Editor");
        panel = new JFlightEditorPanel();
        add(panel);
        setCloseable(true);
        panel.SetData();

    }

    /**
     * Zeichnet die Daten neu
     */
    public void ReDraw() {
        panel.SetData();
    }
}
