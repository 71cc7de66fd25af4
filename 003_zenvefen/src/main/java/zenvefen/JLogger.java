/*
 * Holds the shared log4j logger, named after Main, and a layout pattern.
 */
package zenvefen;

import org.apache.log4j.Logger;

public class JLogger {
    
     public final static String logpattern="%d{HH:mm:ss}\t%p\t%m\t%throwable\t%n";
     public static final Logger log = Logger.getLogger( Main.class );
     
}
