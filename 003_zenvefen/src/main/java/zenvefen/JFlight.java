package zenvefen;

import java.util.ArrayList;

import zenvefen.olc.JOLC_Data;

public class JFlight {

    public int flightnumber;
    public ArrayList<JLogpoint> logpointlist;
    public JOLC_Data olc;
    public JWaypointList tasklist;
    public ArrayList<JFlightPictureHeader> pictureheaderlist;
    public ArrayList<String> taglist;

    public JSafeFlightTime startTime;
    public JSafeFlightTime duration;
    public JSafeFlightTime UTCCorrection;
    public JSafeFlightDate date;

    public JSafeString site;
    public JSafeString pilot;
    public JSafeString gliderTyp;
    public JSafeString gliderID;
    public JSafeString competitionID;
    public JSafeString competitionClass;
    public JSafeString manufacturerGps;

    public String startplatz;
    public String landingsite;
    public String country;
    public String comment;
    public String IGCFilename;

    public JSafeInt startHeight;
    public JSafeInt maxHeight;
    public JSafeInt landingHeight;
    public JSafeInt heightgain;
    public JSafeInt minvario;
    public JSafeInt maxvario;
    public JSafeInt avgspeed;

    public int starttype;
    public int igcinfo;
    public int minHeight;

    public double meanVario_std;
    public double meanSpeed;
    public double meanSpeed_std;
    public double maxDistance;
    public double logpoint_minlatitude;
    public double logpoint_maxlatitude;
    public double logpoint_minlongitude;
    public double logpoint_maxlongitude;

    public JFlight() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public boolean IsSelected() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public void SetSelected(boolean selected) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public JFlight Copy() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public boolean Contains(String text) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public int GetLogpointFromTime(JFlightTime time) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public JFlightDate GetDateUTCCorrected() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public boolean SetDateUTCCorrected(JFlightDate date) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public void DetermineStartAndLanding() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public void DetermineFlightParameters() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public void DetermineHeightGain() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public double GetVario(int index, int range) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public boolean IsIRecordDataAvailable() {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public String GetCSVStringID(char separator) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }

    public String GetCSVString(char separator) {
        throw new UnsupportedOperationException("ZenveFen: flights, IGC import and flight books");
    }
}
