// Replacement of PDF Clown's PageFormat (org.pdfclown.documents), which no registry serves: page sizes in points
// (1/72 inch) for the formats ZenveFen's PDF layouts name.
package org.pdfclown.documents;

import java.awt.Dimension;

public final class PageFormat {

    public enum SizeEnum {
        A4(595, 842),
        A5(420, 595),
        Letter(612, 792);

        final int width;
        final int height;

        SizeEnum(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum OrientationEnum {
        Portrait,
        Landscape
    }

    /** Page size in points; landscape swaps width and height */
    public static Dimension getSize(SizeEnum size, OrientationEnum orientation) {
        return orientation == OrientationEnum.Landscape
                ? new Dimension(size.height, size.width)
                : new Dimension(size.width, size.height);
    }

    private PageFormat() {
    }
}
