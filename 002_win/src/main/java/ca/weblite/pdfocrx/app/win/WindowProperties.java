package ca.weblite.pdfocrx.app.win;

import com.sun.jna.Platform;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Shell32;

/**
 * Window properties of the process on Windows.
 */
public class WindowProperties {
    
    /**
     * Sets the application id that the Windows taskbar groups the windows of this 
     * process by.  Does nothing on other platforms.
     * @param id The application user model id.
     */
    public static void setCurrentProcessExplicitAppUserModelID(String id){
        if ( Platform.isWindows() ){
            Shell32.INSTANCE.SetCurrentProcessExplicitAppUserModelID(new WString(id));
        }
    }
}
