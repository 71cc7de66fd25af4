/*
 * Checked exception for flight book errors, with or without a message.
 */
package zenvefen;

public class JFlightBookException extends Exception {

    public JFlightBookException() {
        super();
    }

    public JFlightBookException(String s) {
        super(s);
    }
    
}
