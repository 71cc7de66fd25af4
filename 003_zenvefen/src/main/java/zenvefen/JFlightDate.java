/*
 * Calendar date of a flight day, stored as year, month and day attributes for Simple XML. It can
 * be parsed from a DDMMYY string and printed as dd.mm.yyyy. compareTo and equals both compare
 * year, then month, then day, so they agree, and hashCode depends on the same three fields.
 */
package zenvefen;

import org.simpleframework.xml.Attribute;

/**
 * This Class keeps the Date (years, month,days) of a flightday
 * 
 *
 */
public class JFlightDate implements Comparable<JFlightDate> {
    @Attribute(name = "year")
    public int year;
    @Attribute(name = "month")
    public int month;
	// day without leading 0 ("8.1.2006")
	@Attribute(name = "day")
    public int day;

    /**
     * All-zero marks an unset date, and JFlightPictureHeader.isDate treats any zero part as no
     * date.
     */
    JFlightDate() {
        day = 0;
        month = 0;
        year = 0;
    }

    JFlightDate(int y, int m, int d) {
        year = y;
        month = m;
        day = d;
    }

    /**
     * Example: "080106" gives day 8, month 1 and year 2006, since years map into 2000 to 2099.
     * Parts are parsed year first, then month, then day. A 4-character string such as "0801" sets
     * month and day, keeps the old year and logs an error. On a parse failure, parts already
     * parsed keep their new values.
     */
    public void SetDate(String dat) {
        try {
        	// from string DDMMYY
        	// day will be without leading 0.
        	if (dat.length() >= 6) {
        		year = 2000 + Integer.parseInt(dat.substring(4, 6));
        	}
        	if (dat.length() >= 4) {
        		month = Integer.parseInt(dat.substring(2, 4));
        	}
        	if (dat.length() >= 2) {
        		day = Integer.parseInt(dat.substring(0, 2));
        	}
            if (dat.length() < 6) {
                JLogger.log.error("### Wrong Date in SetDate: '"+dat+"'");
            }
        } catch (Exception e) {
            JLogger.log.error("### Exception in SetDate: " + dat + " :" + e);
        }
    }

    public int compareTo(JFlightDate o) {
        if (year < o.year) {
            return -1;
        } else if (year > o.year) {
            return 1;
        }

        if (month < o.month) {
            return -1;
        } else if (month > o.month) {
            return 1;
        }

        if (day < o.day) {
            return -1;
        } else if (day > o.day) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof JFlightDate)) {
            return false;
        }
        JFlightDate o = (JFlightDate) other;
        if (o.year == year && o.month == month && o.day == day) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: 8.1.2006 gives (2006*13+1)*32+8 = 834536, and equal dates always give equal
        // hashes.
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
		// "8.1.2006" -> "08.01.2006"
		String sday = String.valueOf(day);
		if (sday.length() == 1) {
			sday = "0" + sday;
		}
		String smonth = String.valueOf(month);
		if (smonth.length() == 1) {
			smonth = "0" + smonth;
		}

		// The year is not padded, so an unset date prints as "00.00.0".
		return sday + "." + smonth + "." + String.valueOf(year);
    }
}
