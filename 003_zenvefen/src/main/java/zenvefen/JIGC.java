package zenvefen;

import java.util.ArrayList;

public class JIGC {

    public static JFlightlistIGCInfo ImportIGCfile(String filename, JFlight flug, ArrayList<JLogpoint> logpointlist) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static JFlightTime GetTimeZonefromLogpoint(JLogpoint logpoint, JFlightDate date) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }
}
