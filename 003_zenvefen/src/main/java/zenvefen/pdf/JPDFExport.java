package zenvefen.pdf;

public class JPDFExport {

    JPDFLayout layout;

    public JPDFExport() {
        throw new UnsupportedOperationException("ZenveFen: PDF export with layouts");
    }

    public void Start() {
        throw new UnsupportedOperationException("ZenveFen: PDF export with layouts");
    }

    public void CreateStandardLayouts() {
        throw new UnsupportedOperationException("ZenveFen: PDF export with layouts");
    }

    public void ReadXMLLayout(String filename) {
        throw new UnsupportedOperationException("ZenveFen: PDF export with layouts");
    }
}
