/*
 * Per-picture metadata saved as optional Simple XML elements: date, time, a GPS position, file
 * names, and a second position with a time shift. GetLongitude and GetLatitude return the second
 * position when both of its parts are non-zero, and the GPS one otherwise. Throughout, a
 * coordinate of exactly 0.0 counts as unset, so a point on the equator or the prime meridian reads
 * as missing.
 */
package zenvefen;

import org.simpleframework.xml.Element;

/**
 * Class for saving the picture information
 * for all pictures on the XML File 
 *
 *
 */
public class JFlightPictureHeader {

    @Element(name = "date", required = false)
    public JFlightDate pictureDate = new JFlightDate();
    @Element(name = "time", required = false)
    public JFlightTime pictureTime = new JFlightTime();
    @Element(name = "longitude", required = false)
    public double gpslongitude = 0.0;
    @Element(name = "latitude", required = false)
    public double gpslatitude = 0.0;
    @Element(name = "picturename", required = false)
    public String filename = null;
    
    /**
     * This location is preferred over the gps location when it is set
     */
    @Element(name = "timelatitude", required = false)
    public double timelatitude = 0.0;
    @Element(name = "timelongitude", required = false)
    public double timelongitude = 0.0;
    @Element(name = "timeshift", required = false)
    public JFlightTime timeshift = new JFlightTime();    
    
    @Element (name = "externalfilename", required = false)
    public String externalfilename = null;

    public JFlightPictureHeader() {
    }
    
    public double GetLongitude() {
    	if (isTimeGPS()) {
    		return timelongitude;
    	}
    	return gpslongitude;
    }
    
    public double GetLatitude() {
    	if (isTimeGPS()) {
    		return timelatitude;
    	}
    	return gpslatitude;
    }
    
    public boolean isGPS() {
    	if (gpslongitude != 0.0 && gpslatitude != 0.0) {
			return true;
		}
		return false;   	
    }

    public boolean isTimeGPS() {
    	if (timelongitude != 0.0 && timelatitude != 0.0) {
			return true;
		}
		return false;   	
    }

    /**
     * Returns false only when pictureTime and timeshift are both all-zero; a non-zero part in
     * either one counts as a time.
     */
    public boolean isTime() {
    	if (pictureTime.hour == 0 && pictureTime.minute == 0 && pictureTime.second == 0) {
    		if (timeshift.hour == 0 && timeshift.minute == 0 && timeshift.second == 0) {
    			return false;
    		}
    	}    

    	return true;
    }
    
    /**
     * All three date parts must be non-zero, and the default JFlightDate is all-zero, so a fresh
     * header has no date.
     */
    public boolean isDate() {
    	if (pictureDate.day != 0 && pictureDate.month != 0 && pictureDate.year != 0) {
			return true;
		}
		return false;
    }
}
