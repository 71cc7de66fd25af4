/*
 * Renders one page of a PDF with ICEpdf and writes it as TIFF, or as PNG when the target name ends
 * in ".png". The checked errors from opening the file are rethrown as IOException with a message
 * naming the cause. The render scale starts at the 72 dpi base, grows to the requested resolution,
 * and is then cut back so neither side exceeds 4500. The image and document are released in a
 * finally block after writing.
 */
package ca.weblite.pdfocrx.app.win;

import ca.weblite.util.ScoobyView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.util.GraphicsRenderingHints;

/**
 * Implementation of a delegate to be used with the ScoobyView class on Windows.
 * @see ScoobyView 
 */
public class ScoobyViewDelegate extends ScoobyView{

    public void exportPageToTiff(File pdf, File tiffFile, int page, int resolution) throws IOException {

        // Open file
        Document document = new Document();
        try {
            document.setFile(pdf.getAbsolutePath());
        }
        catch (PDFException ex) {
            throw new IOException("Error parsing PDF document " + ex, ex);
        }
        catch (PDFSecurityException ex) {
            throw new IOException("Error encryption not supported "
                    + ex, ex);
        }
        catch (FileNotFoundException ex) {
            throw new IOException("Error file not found " + ex, ex);
        }
        catch (IOException ex) {
            throw new IOException("Error handling PDF document " + ex, ex);
        }

        // work out the scale, capped at a maximum output size
        float maxWidth = 4500;
        float maxHeight = maxWidth;
        float dpi = 72;
        float scale = 1.0f;

        float rotation = 0f;
        PDimension size = document.getPageDimension(page, rotation, scale);
        float origHeight = (float)size.getHeight();
        // Only a resolution above 72 changes the scale; 72 or lower renders at scale 1.0. For
        // example, resolution 300 gives a scale of 300/72, about 4.17.
        if (dpi < resolution - 0.1) {
            scale = resolution / dpi;
            size = document.getPageDimension(page, rotation, scale);
            if (size.getHeight() > maxHeight) {
                // Height is capped first, then width, each keeping the aspect ratio. A 612x792
                // page at 1200 dpi is 10200x13200, so it becomes about 3477x4500, which already
                // fits the width cap.
                size.set((float)(maxHeight / size.getHeight() * size.getWidth()), maxHeight);
            }
            if (size.getWidth() > maxWidth) {
                size.set(maxWidth, (float)(maxWidth / size.getWidth() * size.getHeight()));
            }
            // The final scale is recomputed as capped height over the height at scale 1, so the
            // rendered image matches the capped size; in the example above, 4500/792 is about
            // 5.68.
            scale = (float)(size.getHeight() / origHeight);
        }

        // render the page
        BufferedImage image;
        try {
            image = (BufferedImage) document.getPageImage(page, GraphicsRenderingHints.SCREEN, Page.BOUNDARY_CROPBOX, rotation, scale);
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }

        // capture the page image to file
        try {
            File file = tiffFile.getAbsoluteFile();
            String type = "tiff";
            if (file.getName().endsWith(".png")){
                type = "png";
            }
            // ImageIO.write returns false when no writer is registered for the format, which is
            // turned into an IOException here instead of silently producing no file.
            if (!ImageIO.write(image, type, file)) {
                throw new IOException("No image writer for " + type);
            }
        } finally {
            // Runs even when writing throws, so the rendered image and the ICEpdf document are
            // always released.
            image.flush();
            document.dispose();
        }

    }
    
}
