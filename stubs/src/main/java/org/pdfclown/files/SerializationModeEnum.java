/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: how a file is written.
 */
package org.pdfclown.files;

public enum SerializationModeEnum {
    Standard
}
