/*
 * Replacement of the mmscomputing TIFF writer plugin (uk.co.mmscomputing.imageio.tiff),
 * which no registry serves.  It hands on to the TIFF writer of jai-imageio-core.
 */
package uk.co.mmscomputing.imageio.tiff;

public class TIFFImageWriterSpi extends com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriterSpi {
}
