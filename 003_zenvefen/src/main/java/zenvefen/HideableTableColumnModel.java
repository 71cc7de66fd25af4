package zenvefen;

import java.util.List;

import javax.swing.Action;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class HideableTableColumnModel extends DefaultTableColumnModel {

    public HideableTableColumnModel(TableColumnModel model) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public int getColumnCount(boolean onlyVisible) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public TableColumn getColumn(int index, boolean onlyVisible) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public int getColumnIndex(Object identifier, boolean onlyVisible) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public TableColumn getColumnByModelIndex(int modelIndex) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public boolean isColumnVisible(TableColumn column) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public void setColumnVisible(TableColumn column, boolean visible) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public List<Action> createColumnActions() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
