/*
 * Replacement of the mmscomputing TIFF reader plugin (uk.co.mmscomputing.imageio.tiff),
 * which no registry serves.  It hands on to the TIFF reader of jai-imageio-core.
 */
package uk.co.mmscomputing.imageio.tiff;

public class TIFFImageReaderSpi extends com.github.jaiimageio.impl.plugins.tiff.TIFFImageReaderSpi {
}
