/*
 * Plain holder tying a photo number and flight number to an x/y point, all four set by the
 * constructor.
 */
package zenvefen;

public class JPhotoPunkt {
    int x = -1;
    int y = -1;
    int photonr = -1;
    int flightnr = -1;
    
    JPhotoPunkt(int photonr_in, int flightnr_in, int x_in, int y_in) {
        x = x_in;
        y = y_in;
        flightnr = flightnr_in;
        photonr = photonr_in;
    }    
}
