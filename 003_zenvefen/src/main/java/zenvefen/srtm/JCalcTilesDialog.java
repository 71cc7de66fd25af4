package zenvefen.srtm;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class JCalcTilesDialog {

    public JComboBox comboBox;
    public JTextField tf_maxHeight;
    public JCheckBox recalc;

    public JCalcTilesDialog() {
        throw new UnsupportedOperationException("ZenveFen: SRTM height data and the calculated map");
    }

    public JComponent getComponent() {
        throw new UnsupportedOperationException("ZenveFen: SRTM height data and the calculated map");
    }
}
