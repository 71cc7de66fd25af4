package zenvefen;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table column model with hideable columns. The plain TableColumnModel methods see the visible
 * columns only (as JTable needs); the overloads with onlyVisible=false see all columns. A hidden
 * column keeps its position among all columns and comes back there.
 */
@SuppressWarnings("serial")
public class HideableTableColumnModel extends DefaultTableColumnModel {

    private final List<TableColumn> allColumns = new ArrayList<TableColumn>();   //all columns, hidden ones included

    public HideableTableColumnModel(TableColumnModel model) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            addColumn(model.getColumn(i));
        }
    }

    @Override
    public void addColumn(TableColumn column) {
        allColumns.add(column);
        super.addColumn(column);
    }

    @Override
    public void removeColumn(TableColumn column) {
        allColumns.remove(column);
        super.removeColumn(column);
    }

    /** Move a visible column; its place among all columns follows
     */
    @Override
    public void moveColumn(int columnIndex, int newIndex) {
        if (columnIndex != newIndex) {
            TableColumn moved = getColumn(columnIndex);
            TableColumn target = getColumn(newIndex);
            allColumns.remove(moved);
            int pos = allColumns.indexOf(target);
            allColumns.add(columnIndex < newIndex ? pos + 1 : pos, moved);
        }
        super.moveColumn(columnIndex, newIndex);
    }

    public int getColumnCount(boolean onlyVisible) {
        return onlyVisible ? getColumnCount() : allColumns.size();
    }

    public TableColumn getColumn(int index, boolean onlyVisible) {
        return onlyVisible ? getColumn(index) : allColumns.get(index);
    }

    public int getColumnIndex(Object identifier, boolean onlyVisible) {
        if (onlyVisible) return getColumnIndex(identifier);
        for (int i = 0; i < allColumns.size(); i++) {
            if (identifier != null && identifier.equals(allColumns.get(i).getIdentifier())) return i;
        }
        throw new IllegalArgumentException("Identifier not found");
    }

    public TableColumn getColumnByModelIndex(int modelIndex) {
        for (TableColumn column : allColumns) {
            if (column.getModelIndex() == modelIndex) return column;
        }
        return null;
    }

    public boolean isColumnVisible(TableColumn column) {
        return tableColumns.contains(column);
    }

    public void setColumnVisible(TableColumn column, boolean visible) {
        if (!allColumns.contains(column) || visible == isColumnVisible(column)) return;
        if (!visible) {
            super.removeColumn(column);
            return;
        }
        // visible position = number of visible columns before it among all columns
        int visibleIndex = 0;
        for (TableColumn c : allColumns) {
            if (c == column) break;
            if (isColumnVisible(c)) visibleIndex++;
        }
        super.addColumn(column);
        super.moveColumn(getColumnCount() - 1, visibleIndex);
    }

    /** One toggle action per column for the header popup: NAME is the header, SELECTED_KEY the visibility
     */
    public List<Action> createColumnActions() {
        List<Action> actions = new ArrayList<Action>();
        for (final TableColumn column : allColumns) {
            Action action = new AbstractAction(String.valueOf(column.getHeaderValue())) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    setColumnVisible(column, Boolean.TRUE.equals(getValue(SELECTED_KEY)));
                }
            };
            action.putValue(Action.SELECTED_KEY, isColumnVisible(column));
            actions.add(action);
        }
        return actions;
    }
}
