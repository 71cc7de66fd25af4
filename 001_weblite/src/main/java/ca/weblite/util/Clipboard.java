package ca.weblite.util;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.File;

public class Clipboard {

    public static File[] pasteFiles() {
        return PlatformUtil.instance().pasteFiles();
    }
    
    public static Image pasteImage(){
        return PlatformUtil.instance().pasteImage();
    }
    
    /**
     * Grabs the image from the clipboard and saves it as a temporary file.
     * @param observer
     * @return The temporary file.
     */
    public static File pasteImageAsTempFile(ImageObserver observer){
        return PlatformUtil.instance().pasteImageAsTempFile(observer);
    }
    
}
