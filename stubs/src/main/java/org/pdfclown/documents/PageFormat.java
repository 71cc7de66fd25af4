// Replacement of PDF Clown's PageFormat (org.pdfclown.documents), which no registry serves: page sizes.
// For now a shell; issue "ZenveFen: helpers, small components, resources and replacements" replaces it.
package org.pdfclown.documents;

import java.awt.Dimension;

public final class PageFormat {

    public enum SizeEnum {
    }

    public enum OrientationEnum {
    }

    public static Dimension getSize(SizeEnum size, OrientationEnum orientation) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }
}
