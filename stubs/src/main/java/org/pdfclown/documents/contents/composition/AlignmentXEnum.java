// Replacement of PDF Clown's AlignmentXEnum (org.pdfclown.documents.contents.composition), which no registry
// serves: horizontal alignment of text, stored by name in ZenveFen's PDF layout files.
package org.pdfclown.documents.contents.composition;

public enum AlignmentXEnum {
    Left,
    Center,
    Right
}
