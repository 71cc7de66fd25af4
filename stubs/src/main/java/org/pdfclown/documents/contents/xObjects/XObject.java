/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: an external object (an image) of a document,
 * drawn by PrimitiveComposer.showXObject. It hands on to a PDFBox 1.8 PDXObject.
 */
package org.pdfclown.documents.contents.xObjects;

import org.apache.pdfbox.pdmodel.graphics.xobject.PDXObject;

public class XObject {
    
    private final PDXObject pdXObject;
    
    public XObject(PDXObject pdXObject){
        this.pdXObject = pdXObject;
    }
    
    /**
     * The PDFBox object underneath.
     */
    public PDXObject getPDXObject(){
        return pdXObject;
    }
}
