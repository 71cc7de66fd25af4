// Replacement of PDF Clown's AlignmentXEnum (org.pdfclown.documents.contents.composition), which no registry
// serves: horizontal alignment of text. For now a shell; issue "ZenveFen: helpers, small components, resources and
// replacements" completes it.
package org.pdfclown.documents.contents.composition;

public enum AlignmentXEnum {
    Left,
    Center,
    Right
}
