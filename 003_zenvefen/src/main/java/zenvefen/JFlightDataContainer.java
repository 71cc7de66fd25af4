package zenvefen;

import javax.swing.ImageIcon;

public class JFlightDataContainer {

    public static String flightbookfilename;
    public static boolean view_relativetime;

    /** Load the stored track of a flight into its logpointlist
     */
    static void LoadIGC(JFlight flug) {
        if (flightbookfilename == null || flug.IGCFilename.isEmpty()) return;
        JIGC.ImportIGCfile(flightbookfilename + "/" + flug.flightnumber + "/" + flug.IGCFilename, new JFlight(), flug.logpointlist);
    }

    public static boolean UnsavedChanges() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void AddChanges(int changes) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void SaveXML() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void SaveAsXML(boolean copy) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void ReadXML() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void ReadXML(String filename) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void NewFlightbook() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void AddIGC(String filename, JFlight flug) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void AddResizePicture(String filename, JFlight flug, int sizex, int sizey, boolean onlyexternal, JFlightTime timeshift) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void LoadPictureHeader(JFlight flug) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static ImageIcon GetPicture(JFlight flug, int number, boolean full) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static String CopyPictureExternTemp(JFlight flug, int number) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void Copy(int sourceFlightnumber, int targetFlightnumber) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void Move(int oldFlightnumber, int newFlightnumber) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public static void Delete(JFlight flug) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }
}
