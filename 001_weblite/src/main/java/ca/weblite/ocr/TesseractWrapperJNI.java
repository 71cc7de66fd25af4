/*
 * Runs Tesseract OCR inside the JVM through Tess4J and returns the recognised text for either an
 * in-memory AWT Image or an image file path given to the inherited constructors. The nested
 * Factory lets the TesseractWrapper factory mechanism hand out this implementation. Each getText
 * call configures a new engine from the inherited HOCR flag and language, plus a data path read
 * from the TessDataPath system property, then rewrites newlines to the wrapper's line separator.
 */
package ca.weblite.ocr;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * TesseractWrapper implementation that runs tesseract in-process through Tess4J.
 */
public class TesseractWrapperJNI extends TesseractWrapper {
    
    /**
     * Factory whose two overloads forward directly to the matching constructor.
     */
    public static class Factory extends TesseractWrapper.Factory {
        @Override
        public TesseractWrapper newTesseractWrapper(Image inputImage, String lang){
            return new TesseractWrapperJNI(inputImage, lang);
        }

        @Override
        public TesseractWrapper newTesseractWrapper(String inputImagePath, String lang) {
            return new TesseractWrapperJNI(inputImagePath, lang);
        }
    }
    
    public TesseractWrapperJNI(Image inputImage, String lang) {
        super(inputImage, lang);
    }

    public TesseractWrapperJNI(String inputImagePath, String lang) {
        super(inputImagePath, lang);
    }
    
    /**
     * @inheritDoc
     */
    @Override
    public String getText() throws java.io.IOException{
        // A new engine is built on every call, so settings from one call never carry over to the
        // next.
        net.sourceforge.tess4j.Tesseract tess = new net.sourceforge.tess4j.Tesseract();
        tess.setHocr(outputHOCR);
        // The tessdata location comes from a JVM system property, so it must be set before OCR
        // runs; if it is absent, null is passed to the engine.
        tess.setDatapath(System.getProperty("TessDataPath"));
        tess.setLanguage(lang);
        // A null path means the wrapper was built from an Image, so that Image is rasterised into
        // a BufferedImage before OCR.
        if ( inputImagePath == null ) {
            // Need to convert this Image into a BufferedImage
            BufferedImage im = new BufferedImage(
                    inputImage.getWidth(null),
                    inputImage.getHeight(null),
                    BufferedImage.TYPE_4BYTE_ABGR // We want this to support transparency
            );
            Graphics g = im.getGraphics();

            try {
                Graphics2D g2 = (Graphics2D)g;
                // Filling with white first makes transparent source areas come out as white
                // background instead of fully transparent pixels.
                g.setColor(Color.white);
                g.fillRect(0, 0, inputImage.getWidth(null), inputImage.getHeight(null));
                g2.drawImage(inputImage, 0, 0, null);
            } finally {
                // Disposing in finally releases the graphics context even if drawing throws.
                g.dispose();
            }
            
            try {
                String out = tess.doOCR(im);
                // With a separator of "\r\n", "a\nb" becomes "a\r\nb"; when the separator is
                // already "\n" the replacement is skipped.
                if ( !"\n".equals(getLineSeparator()) ) {
                    out = out.replaceAll("\n", getLineSeparator());
                }
                return out;
            } catch (net.sourceforge.tess4j.TesseractException tex) {
                // Tess4J failures are wrapped so callers only handle IOException.
                throw new java.io.IOException(tex);
            }
        } else {
            try {
                String out = tess.doOCR(new File(inputImagePath));
                if ( !"\n".equals(getLineSeparator()) ) {
                    out = out.replaceAll("\n", getLineSeparator());
                }
                return out;
            } catch (net.sourceforge.tess4j.TesseractException tex) {
                throw new java.io.IOException(tex);
            }
        }
        
    }

}
