package ca.weblite.jna;

import com.sun.jna.platform.unix.LibC;

/**
 * Access to the environment variables of the running process.
 */
public class Environment {
    
    /**
     * The POSIX C library calls.
     */
    public static class POSIX {
        
        /**
         * Sets an environment variable of this process.
         * @param name The variable name.
         * @param value The value.
         * @param overwrite Non-zero to replace an existing value.
         * @return 0 on success, -1 on error.
         */
        public int setenv(String name, String value, int overwrite){
            return LibC.INSTANCE.setenv(name, value, overwrite);
        }
    }
}
