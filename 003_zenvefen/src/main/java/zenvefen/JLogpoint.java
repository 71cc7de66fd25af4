/*
 * Represents one recorded track fix: its time, its position in decimal degrees, GPS and barometric
 * heights, and optional instrument values, together with great-circle helpers. CalcSpeed builds on
 * CalcDistance. CalcSpeed, CalcDistance and CalcHeading each take a second fix and read only its
 * coordinates and, for speed, its time.
 */
package zenvefen;

/**
 * Klasse enthaelt einen Flugaufzeichnungspunkt
 */
public class JLogpoint {

    public JFlightTime time = new JFlightTime();
    public double lattitude;
    public double longitude;
    public double gpsspeed = 0.0;
    public int height;
    public int baroHeight;
    /**
     * Stays a blank unless the constructor that takes a fix type is used.
     */
    public char fixtype = ' ';
    public double gpsheading = 0.0;
    public int trueairspeed = 0;
    public int indicatedairspeed = 0;
    public int windspeed = 0;
    public int winddirection = 0;
    public int heading = 0;

    public JLogpoint(String time, double lattitude, double longitude, int height, int baroHeight) {
        this.time.SetTime(time);
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.height = height;
        this.baroHeight = baroHeight;
        gpsspeed = 0.0;
        trueairspeed = 0;
        indicatedairspeed = 0;
        windspeed = 0;
        winddirection = 0;
        heading = 0;
    }

    public JLogpoint(String time, double lattitude, double longitude, int height, int baroHeight, char FixType) {
        this.time.SetTime(time);
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.height = height;
        this.baroHeight = baroHeight;
        gpsspeed = 0.0;
        trueairspeed = 0;
        indicatedairspeed = 0;
        windspeed = 0;
        winddirection = 0;
        heading = 0;
        fixtype = FixType;
    }

    /**
     * Prefers GPS height and treats 0 as missing, so height 0 with baroHeight 850 returns 850.
     * GetBaroHeight does the reverse.
     */
    public int GetHeight() {
        if (height == 0) {
            return baroHeight;
        }
        return height;
    }

    public int GetBaroHeight() {
        if (baroHeight == 0) {
            return height;
        }
        return baroHeight;
    }

    /**
     * Haversine distance in kilometres on a sphere of radius 6376.5 km. Two points one degree of
     * latitude apart on the same meridian give about 111.29 km.
     */
    public double CalcDistance(JLogpoint punkt) {
        double dDistance = Double.MIN_VALUE;
        double dLat1InRad = this.lattitude * (Math.PI / 180.0);
        double dLong1InRad = this.longitude * (Math.PI / 180.0);
        double dLat2InRad = punkt.lattitude * (Math.PI / 180.0);
        double dLong2InRad = punkt.longitude * (Math.PI / 180.0);
        double dLongitude = dLong2InRad - dLong1InRad;
        double dLatitude = dLat2InRad - dLat1InRad;
        double a = Math.pow(Math.sin(dLatitude / 2.0), 2.0)
                + Math.cos(dLat1InRad) * Math.cos(dLat2InRad)
                * Math.pow(Math.sin(dLongitude / 2.0), 2.0);
        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        double kEarthRadiusKms  = 6376.5;
        dDistance = kEarthRadiusKms * c;

        return dDistance;
    }
    
    public double CalcSpeed(JLogpoint punkt) {
        double dist=this.CalcDistance(punkt);
        // Converts the time difference from milliseconds to hours so the result is in km/h: 1 km
        // over 60000 ms is 0.01667 h, which gives 60 km/h. Equal times return -1 instead of
        // dividing by zero.
        double delta_t=(this.time.GetMillisecondDelta(punkt.time)/1000.)/60./60.;
        if (delta_t==0.) {return -1.;} // Zeit Sprung
        return dist/delta_t;
    }
    
    /**
     * atan2 returns -PI to PI, and adding PI moves the result into 0 to 360 degrees. With punkt
     * due north of this point, y is 0 and x is positive, so atan2 gives 0 and the method returns
     * 180.
     */
    public double CalcHeading(JLogpoint punkt) {
        double dLat1InRad = this.lattitude * (Math.PI / 180.0);
        double dLong1InRad = this.longitude * (Math.PI / 180.0);
        double dLat2InRad = punkt.lattitude * (Math.PI / 180.0);
        double dLong2InRad = punkt.longitude * (Math.PI / 180.0);
        double dLongitude = dLong2InRad - dLong1InRad;
        double y = Math.sin(dLongitude) * Math.cos(dLat2InRad);
        double x = Math.cos(dLat1InRad) * Math.sin(dLat2InRad) - Math.sin(dLat1InRad) * Math.cos(dLat2InRad) * Math.cos(dLongitude);
        return (Math.atan2(y, x) + Math.PI) * 180 / Math.PI; // 0 - 360
    }
}
