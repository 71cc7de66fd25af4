/*
 * Pairs a table column index with its Swing SortOrder as a serializable value, and orders such
 * pairs by column index alone.
 */
package zenvefen;

import java.io.Serializable;

import javax.swing.SortOrder;

/**
 *
 * Helper Klasse fuer die Sortierinformation
 */
public class JFlightlistTableSortInfo implements Serializable, Comparable<JFlightlistTableSortInfo> {

    private int column;
    private SortOrder order;

    public JFlightlistTableSortInfo() {
    }

    public JFlightlistTableSortInfo(int column, SortOrder sortOrder) {
        this.column = column;
        this.order = sortOrder;
    }

    @Override
    public int compareTo(JFlightlistTableSortInfo o) {
        // Sorts ascending by column. Two entries for the same column compare equal whatever their
        // sort order.
        return column-o.column;
    }

    public int getcolumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public SortOrder getSortOrder() {
        return order;
    }

    public void setSortOrder(SortOrder order) {
        this.order = order;
    }
}
