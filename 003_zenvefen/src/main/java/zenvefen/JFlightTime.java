/*
 * Time of day, or signed duration, stored as hour, minute and second attributes for Simple XML. It
 * parses GPX-style "h:m:s" and IGC-style "HHMMSS" strings, formats them, orders them and does
 * arithmetic on them. A negative value has every field negated, so -1:30:00 is stored as -1, -30,
 * 0. add and minus look at the other operand's hour sign to switch to the opposite operation, and
 * both wrap the result's hour into 0 to 23.
 */
package zenvefen;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.simpleframework.xml.Attribute;

/**
 * Time of day of flight information, with calculation helpers
 * 
 *
 */
public class JFlightTime implements Comparable<JFlightTime> {

    @Attribute(name = "hour")
    public int hour;
    @Attribute(name = "minute")
    public int minute;
    @Attribute(name = "second")
    public int second;

    /**
     * Constructors
     */    
    public JFlightTime() {
        second = 0;
        minute = 0;
        hour = 0;
    }

    public JFlightTime(int h, int m, int s) {
        second = s;
        minute = m;
        hour = h;
    }

    /**
     * Splits seconds since midnight: 5430 gives 1 h, 30 min, 30 s. Hours are not wrapped, so 90000
     * gives hour 25. Integer division truncates toward zero, so -5430 gives -1, -30, -30, the
     * signed form.
     */
    public JFlightTime(long td) {
        hour = (int) (td / 60L / 60L);
        minute = (int) ((td - hour * 60 * 60) / 60L);
        second = (int) (td - hour * 60 * 60 - minute * 60);
    }

    /**
     * Liefert die Zeit in Sekunden ab Beginn des Tages aus
     */
    public long GetSeconds() {
        return second + (60 * minute) + (3600L * hour);
    }

    /**
     * Liefert die Differenzzeit in Millisekunden aus
     */
    public long GetMillisecondDelta(JFlightTime zeit) {
        // Treats this time as the later one and crosses midnight if needed. Example: 00:10:00
        // against 23:50:00 is 600 - 85800 = -85200 s, which becomes (86400 - 85200) * 1000 =
        // 1,200,000 ms.
        long deltaseconds = hour * 60 * 60 + minute * 60 + second - (zeit.hour * 60 * 60 + zeit.minute * 60 + zeit.second);

        if (deltaseconds < 0) {
            return (86400L + deltaseconds) * 1000;
        } else
        return deltaseconds * 1000L;
    }

    /**
     * Liefert die Millisecond aus, wenn die Zeit an diesem Tag vergangen ist
     */
    public long GetMillisecond(JFlightDate kdatum) {
        // The calendar uses the default time zone and 0-based months, hence month - 1.
        // Milliseconds are cleared because a new GregorianCalendar starts at the current instant.
        Calendar cal = new GregorianCalendar();
        cal.set(kdatum.year, kdatum.month - 1, kdatum.day, hour, minute, second);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public void SetTime(String zeit) {
        try {
            // GPX File
            if (zeit.indexOf(':') >= 0) {
                
                // A '-' marks the whole value negative and is stripped along with any text before
                // it; each field is then negated, so "-01:30:00" gives -1, -30, 0.
                int vorzeichen = 1;
                String rest = zeit;

                // found - so it's a negative number
                if (rest.indexOf('-') >= 0) {
                    vorzeichen = -1;
                    rest = rest.substring(rest.indexOf('-') + 1);
                }

                hour = vorzeichen * Integer.parseInt(rest.substring(0, rest.indexOf(':')));
                rest = rest.substring(rest.indexOf(':') + 1);

                minute = vorzeichen * Integer.parseInt(rest.substring(0, rest.indexOf(':')));

                rest = rest.substring(rest.indexOf(':') + 1);

                second = vorzeichen * Integer.parseInt(rest);
            }
            // IGC File no :
            else {
                // Needs at least six digits: "143005" gives 14:30:05. Shorter input throws, which
                // is only logged, and fields set before the failure keep their values.
                hour = Integer.parseInt(zeit.substring(0, 2));
                minute = Integer.parseInt(zeit.substring(2, 4));
                second = Integer.parseInt(zeit.substring(4, 6));
            }
        } catch (Exception e) {
            JLogger.log.error("### Wrong Time Format in JFlightTime.SetTime: " + zeit + " :" + e);
        }
    }

    public int compareTo(JFlightTime o) {
        if (hour < o.hour) {
            return -1;
        } else if (hour > o.hour) {
            return 1;
        }

        if (minute < o.minute) {
            return -1;
        } else if (minute > o.minute) {
            return 1;
        }

        if (second < o.second) {
            return -1;
        } else if (second > o.second) {
            return 1;
        } else {
            return 0;
        }

    }

    public boolean equals(JFlightTime o) {
        if (o.hour == hour && o.minute == minute && o.second == second) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        DecimalFormat df = new DecimalFormat("00");

        // If any field is negative, one leading '-' is shown before the absolute values, so -1,
        // -30, 0 prints as -01:30:00.
        if (hour >= 0 && minute >= 0 && second >= 0) {
            return df.format(Math.abs(hour)) + ":" + df.format(Math.abs(minute)) + ":" + df.format(Math.abs(second));
        } else {
            return "-" + df.format(Math.abs(hour)) + ":" + df.format(Math.abs(minute)) + ":" + df.format(Math.abs(second));
        }

    }

    public String IGCString() {
        DecimalFormat df = new DecimalFormat("00");
        // Always unsigned, so a negative time loses its sign; 14:30:05 gives 143005.
        return df.format(Math.abs(hour)) + df.format(Math.abs(minute)) + df.format(Math.abs(second));
    }

    public String ShortString() {
        DecimalFormat df = new DecimalFormat("00");
        if (hour >= 0 && minute >= 0 && second >= 0) {
            return df.format(Math.abs(hour)) + ":" + df.format(Math.abs(minute));
        } else {
            return "-" + df.format(Math.abs(hour)) + ":" + df.format(Math.abs(minute));
        }
    }

    public JFlightTime diff(JFlightTime zeit) {

        // Computes zeit minus this with two calendars on one fixed date, so only the time of day
        // differs and the result is negative when zeit is earlier. Example: this 10:00:00 and zeit
        // 08:30:00 give -5,400,000 ms, which splits by truncating division into -1, -30, 0.
        Calendar cal1 = new GregorianCalendar();
        Calendar cal2 = new GregorianCalendar();
        cal1.set(2001, 2, 2, hour, minute, second);
        cal2.set(2001, 2, 2, zeit.hour, zeit.minute, zeit.second);
        long time1 = cal1.getTimeInMillis();
        long time2 = cal2.getTimeInMillis();
        long time = time2 - time1;
        JFlightTime timediff = new JFlightTime();
        timediff.hour = (int) (time / (1000 * 60 * 60));
        timediff.minute = (int) (time / (1000 * 60)) - timediff.hour * 60;
        timediff.second = (int) (time / (1000)) - timediff.hour * 60 * 60 - timediff.minute * 60;
        return (timediff);
    }

    public JFlightTime add(JFlightTime zeit) {
        // A negative zeit is flipped to positive and subtracted instead.
        if (zeit.hour < 0) {

            JFlightTime neu = new JFlightTime(-zeit.hour, -zeit.minute, -zeit.second);
            return minus(neu);
        }
        JFlightTime neu = new JFlightTime();
        neu.second = zeit.second + second;
        // With both seconds and both minutes within 0 to 59, each sum stays under 120, so one
        // carry step suffices. Example: 23:45:30 plus 00:20:40 gives seconds 70 → 10 with a carry,
        // minutes 66 → 6 with a carry, and hour 24 → 0, which is 00:06:10.
        if (neu.second >= 60) {
            neu.second -= 60;
            neu.minute++;
        }
        if (neu.second < 0) {
            neu.second += 60;
            neu.minute--;
        }
        neu.minute += zeit.minute + minute;
        if (neu.minute >= 60) {
            neu.minute -= 60;
            neu.hour++;
        }
        if (neu.minute < 0) {
            neu.minute += 60;
            neu.hour--;
        }

        neu.hour += zeit.hour + hour;
        if (neu.hour >= 24) {
            neu.hour -= 24;
        }
        if (neu.hour < 0) {
            neu.hour += 24;
        }

        return neu;
    }

    public JFlightTime minus(JFlightTime zeit) {
        // A negative zeit is flipped to positive and added instead.
        if (zeit.hour < 0) {
            JFlightTime neu = new JFlightTime(-zeit.hour, -zeit.minute, -zeit.second);
            return add(neu);
        }
        JFlightTime neu = new JFlightTime();
        // Borrows work like add's carries. Example: 00:10:00 minus 00:20:00 gives minutes -10 → 50
        // with the hour at -1, which wraps to 23, so 23:50:00.
        neu.second = second - zeit.second;
        if (neu.second >= 60) {
            neu.second -= 60;
            neu.minute++;
        }
        if (neu.second < 0) {
            neu.second += 60;
            neu.minute--;
        }
        neu.minute += minute - zeit.minute;
        if (neu.minute >= 60) {
            neu.minute -= 60;
            neu.hour++;
        }
        if (neu.minute < 0) {
            neu.minute += 60;
            neu.hour--;
        }

        neu.hour += hour - zeit.hour;
        if (neu.hour >= 24) {
            neu.hour -= 24;
        }
        if (neu.hour < 0) {
            neu.hour += 24;
        }


        return neu;
    }
}
