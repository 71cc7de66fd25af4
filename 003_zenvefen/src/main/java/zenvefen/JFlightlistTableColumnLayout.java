/*
 * Holds the layout of one flight list column (name, position, width and visibility) as a
 * serializable bean. Its natural order follows index, so sorting a list of these gives the columns
 * in display order.
 */
package zenvefen;

import java.io.Serializable;

/**
 *
 * Helper class for the column layout of the flight list (name, position, width, visibility)
 */
public class JFlightlistTableColumnLayout implements Serializable, Comparable<JFlightlistTableColumnLayout> {

    private String columnName;
    private int index;
    private int width;
    private boolean visible;

    public JFlightlistTableColumnLayout() {
    }

    public JFlightlistTableColumnLayout(String columnName, int index, int width, boolean visible) {
        this.columnName = columnName;
        this.index = index;
        this.width = width;
        this.visible = visible;
    }

    @Override
    public int compareTo(JFlightlistTableColumnLayout o) {
        // Orders by position by subtracting the indexes: a column at index 2 compared with one at
        // 5 gives -3, so it sorts first, and equal indexes give 0.
        return index - o.index;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
