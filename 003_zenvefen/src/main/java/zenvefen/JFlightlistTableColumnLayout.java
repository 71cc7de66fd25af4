package zenvefen;

public class JFlightlistTableColumnLayout {

    public JFlightlistTableColumnLayout(String columnName, int index, int width, boolean visible) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public String getColumnName() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public int getWidth() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public boolean getVisible() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
