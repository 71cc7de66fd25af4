/*
 * Declares an empty public class with no members.
 */
package ca.weblite.util;

public class NetworkUtil {
    
}
