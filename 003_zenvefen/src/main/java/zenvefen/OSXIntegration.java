package zenvefen;

public class OSXIntegration {

    public static void init() {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
