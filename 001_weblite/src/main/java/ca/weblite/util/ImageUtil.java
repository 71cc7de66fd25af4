/*
 * Reads an image from the system clipboard. It prefers the standard Java image flavor and
 * otherwise tries an image/x-pict flavor. An Image payload is returned directly. A stream payload
 * is buffered behind 512 zero bytes and decoded with ImageIO. Every other case returns null. As a
 * side effect, it prints each offered flavor to standard output.
 */
package ca.weblite.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ImageUtil {
    
    /**
     * Retrieves an image from the clipboard.
     * @return 
     */
    public static Image getImageFromClipboard() {
        // Passing null as the requestor to getContents is allowed, and the call returns null when
        // the clipboard is empty.
        Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        
        if (transferable == null) {
            return null;
        }
        
        // If building the MIME flavor throws, the fallback stays the standard image flavor, so the
        // second check below repeats the first.
        DataFlavor pictFlavor = DataFlavor.imageFlavor;
        try {
            pictFlavor = new DataFlavor("image/x-pict");
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        DataFlavor flavor = null;
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        System.out.println("Data flavors: " + flavors.length);
        for (DataFlavor f : flavors) {
            System.out.println(f);
        }

        // The standard flavor wins when both are offered.
        if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            flavor = DataFlavor.imageFlavor;
        } else if (transferable.isDataFlavorSupported(pictFlavor)) {
            flavor = pictFlavor;
        }

        if (flavor != null) {
            Object data;
            try {
                data = transferable.getTransferData(flavor);
                if (data instanceof Image) {
                    return (Image) data;
                } else if (data instanceof InputStream) {
                    InputStream is = (InputStream) data;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int retval = 0, size = 0;
                    // empty 512-byte header placed before the stream data
                    byte[] header = new byte[512];
                    baos.write(header, 0, 512);
                    // Copies 4096-byte chunks until read returns zero or -1.
                    while ((retval = is.read(buf, 0, 4096)) > 0) {
                        baos.write(buf, 0, retval);
                    }
                    baos.close();
                    size = baos.size();
                    if (size <= 0) {
                        return null;
                    }
                    byte[] imgBytes = baos.toByteArray();
                    // ImageIO.read returns null when no installed reader recognises the bytes, so
                    // the caller can get null here as well.
                    return ImageIO.read(new ByteArrayInputStream(imgBytes));

                } else {
                    return null;
                }

            } catch (UnsupportedFlavorException | IOException ex) {
                // Checked clipboard and I/O failures reach the caller as unchecked
                // RuntimeException.
                throw new RuntimeException(ex);
            }

        } else {
            return null;
        }

    }

    
}
