package zenvefen;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import zenvefen.olc.JOLC_Data;

/**
 * One flight of the flight book. Stored with simple-xml inside JFlightlistArray;
 * the track and the statistics derived from it are not stored, they are computed when the track is loaded.
 */
@Root(name = "flight")
public class JFlight {

    @Attribute(name = "flightnumber")
    public int flightnumber;
    public ArrayList<JLogpoint> logpointlist = new ArrayList<JLogpoint>();   //track, loaded when the flight is selected
    @Element(name = "olc", required = false)
    public JOLC_Data olc = new JOLC_Data();
    @Element(name = "task", required = false)
    public JWaypointList tasklist = new JWaypointList();
    @ElementList(name = "pictures", entry = "picture", required = false)
    public ArrayList<JFlightPictureHeader> pictureheaderlist = new ArrayList<JFlightPictureHeader>();
    @ElementList(name = "tags", entry = "tag", required = false)
    public ArrayList<String> taglist = new ArrayList<String>();

    @Element(name = "starttime", required = false)
    public JSafeFlightTime startTime = new JSafeFlightTime();       //UTC
    @Element(name = "duration", required = false)
    public JSafeFlightTime duration = new JSafeFlightTime();
    @Element(name = "utccorrection", required = false)
    public JSafeFlightTime UTCCorrection = new JSafeFlightTime();   //UTC -> local time
    @Element(name = "date", required = false)
    public JSafeFlightDate date = new JSafeFlightDate();             //UTC date of the take-off

    @Element(name = "site", required = false)
    public JSafeString site = new JSafeString();
    @Element(name = "pilot", required = false)
    public JSafeString pilot = new JSafeString();
    @Element(name = "glidertype", required = false)
    public JSafeString gliderTyp = new JSafeString();
    @Element(name = "gliderid", required = false)
    public JSafeString gliderID = new JSafeString();
    @Element(name = "competitionid", required = false)
    public JSafeString competitionID = new JSafeString();
    @Element(name = "competitionclass", required = false)
    public JSafeString competitionClass = new JSafeString();
    @Element(name = "gps", required = false)
    public JSafeString manufacturerGps = new JSafeString();

    @Element(name = "launchsite", required = false)
    public String startplatz = "";
    @Element(name = "landingsite", required = false)
    public String landingsite = "";
    @Element(name = "country", required = false)
    public String country = "";
    @Element(name = "comment", required = false, data = true)
    public String comment = "";
    @Element(name = "igcfilename", required = false)
    public String IGCFilename = "";

    @Element(name = "startheight", required = false)
    public JSafeInt startHeight = new JSafeInt();       //m
    @Element(name = "maxheight", required = false)
    public JSafeInt maxHeight = new JSafeInt();         //m
    @Element(name = "landingheight", required = false)
    public JSafeInt landingHeight = new JSafeInt();     //m
    @Element(name = "heightgain", required = false)
    public JSafeInt heightgain = new JSafeInt();        //m
    @Element(name = "minvario", required = false)
    public JSafeInt minvario = new JSafeInt();          //m/s*10
    @Element(name = "maxvario", required = false)
    public JSafeInt maxvario = new JSafeInt();          //m/s*10
    @Element(name = "avgspeed", required = false)
    public JSafeInt avgspeed = new JSafeInt();          //km/h*100

    @Element(name = "starttype", required = false)
    public int starttype = 0;
    @Element(name = "igcinfo", required = false)
    public int igcinfo = -1;                            //-1: no or invalid track
    @Element(name = "irecordinfo", required = false)
    public int irecordinfo = 0;                         //number of I record extensions of the track
    public int minHeight;                               //m

    public double meanVario_std;                        //m/s
    public double meanSpeed;                            //km/h
    public double meanSpeed_std;                        //km/h
    public double maxDistance;                          //km from the first logpoint
    public double logpoint_minlatitude;
    public double logpoint_maxlatitude;
    public double logpoint_minlongitude;
    public double logpoint_maxlongitude;

    private boolean selected = false;

    public JFlight() {
    }


    public boolean IsSelected() {
        return selected;
    }   //End function


    /** Selecting loads the stored track and computes its statistics; unselecting frees the track
     */
    public void SetSelected(boolean select) {
        if (select && !selected && logpointlist.isEmpty() && igcinfo >= 0) {
            JFlightDataContainer.LoadIGC(this);
            CalcStatistics();
        }
        if (!select && selected && igcinfo >= 0 && JFlightDataContainer.flightbookfilename != null) {
            logpointlist = new ArrayList<JLogpoint>();
        }
        selected = select;
    }   //End function


    /** Deep copy of the stored fields; the track is shared, the copy is not selected
     */
    public JFlight Copy() {
        try {
            Persister persister = new Persister();
            StringWriter writer = new StringWriter();
            persister.write(this, writer);
            JFlight neu = persister.read(JFlight.class, writer.toString());
            neu.logpointlist = new ArrayList<JLogpoint>(logpointlist);
            neu.CalcStatistics();
            return neu;
        } catch (Exception e) {
            JLogger.log.error("### Exception in JFlight.Copy: " + e);
            return new JFlight();
        }
    }   //End function


    /** Full text search over the text fields, the date and the tags
     * @param text lower case term
     */
    public boolean Contains(String text) {
        String[] values = {pilot.Get(), site.Get(), gliderTyp.Get(), gliderID.Get(), competitionID.Get(), competitionClass.Get(),
                manufacturerGps.Get(), startplatz, landingsite, country, comment, IGCFilename, GetDateUTCCorrected().toString()};
        for (String value : values) {
            if (value != null && value.toLowerCase().contains(text)) return true;
        }
        for (String tag : taglist) {
            if (tag.toLowerCase().contains(text)) return true;
            if (JLocale.International.containsKey(tag)
                    && JLocale.International.getString(tag).toLowerCase().contains(text)) return true;
        }
        return false;
    }   //End function


    /** Index of the first logpoint at or after the UTC time, within [0,size-1]
     */
    public int GetLogpointFromTime(JFlightTime time) {
        if (logpointlist.isEmpty()) return 0;
        JFlightTime first = logpointlist.get(0).time;
        long last = logpointlist.get(logpointlist.size() - 1).time.GetMillisecondDelta(first);
        long target = time.GetMillisecondDelta(first);
        // a time before the first logpoint wraps around the day: nearer to the start than to the end
        if (target > last && 86400000L - target < target - last) return 0;
        for (int i = 0; i < logpointlist.size(); i++) {
            if (logpointlist.get(i).time.GetMillisecondDelta(first) >= target) return i;
        }
        return logpointlist.size() - 1;
    }   //End function


    /** Number of days the local take-off time lies before (-1) or after (+1) the UTC date
     */
    private int DayShift() {
        long local = startTime.Get().GetSeconds() + UTCCorrection.Get().GetSeconds();
        if (local >= 86400) return 1;
        if (local < 0) return -1;
        return 0;
    }   //End function


    private static JFlightDate AddDays(JFlightDate d, int days) {
        if (days == 0 || d.year == 0) return new JFlightDate(d.year, d.month, d.day);
        Calendar cal = new GregorianCalendar(d.year, d.month - 1, d.day);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return new JFlightDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }   //End function


    /** Local date of the flight
     */
    public JFlightDate GetDateUTCCorrected() {
        return AddDays(date.Get(), DayShift());
    }   //End function


    /** Set the date from a local date
     * @return true if the date changed
     */
    public boolean SetDateUTCCorrected(JFlightDate local) {
        JFlightDate utc = AddDays(local, -DayShift());
        if (utc.equals(date.Get())) return false;
        if (utc.equals(date.orginal)) return date.Reset();
        return date.Set(utc);
    }   //End function


    /** Take-off is the first moment the pilot moves (speed or vertical speed), landing the last;
     *  sets the originals of start time and duration and computes the flight parameters
     */
    public void DetermineStartAndLanding() {
        if (logpointlist.size() < 2) return;
        int start = -1, landing = -1;
        for (int i = 0; i < logpointlist.size(); i++) {
            if (IsMoving(i)) {
                if (start < 0) start = i;
                landing = i;
            }
        }
        if (start < 0) {
            start = 0;
            landing = logpointlist.size() - 1;
        }
        landing = Math.min(logpointlist.size() - 1, Window(landing));
        startTime.SetOriginal(logpointlist.get(start).time);
        duration.SetOriginal(new JFlightTime(logpointlist.get(landing).time.GetMillisecondDelta(logpointlist.get(start).time) / 1000L));
        JLogger.log.info("Flight " + flightnumber + " start " + startTime.Get() + " duration " + duration.Get());
        DetermineFlightParameters();
        DetermineHeightGain();
    }   //End function


    /** Index of the logpoint 10 s after i (or the last one) */
    private int Window(int i) {
        int j = i;
        while (j < logpointlist.size() - 1 && logpointlist.get(j).time.GetMillisecondDelta(logpointlist.get(i).time) < 10000) j++;
        return j;
    }   //End function


    /** Moving: over 10 s faster than 10 km/h or more than 1 m/s up or down */
    private boolean IsMoving(int i) {
        int j = Window(i);
        double dt = logpointlist.get(j).time.GetMillisecondDelta(logpointlist.get(i).time) / 1000.0;
        if (j == i || dt <= 0 || dt > 600) return false;
        double speed = logpointlist.get(j).CalcDistance(logpointlist.get(i)) / dt * 3600.0;
        double vario = Math.abs(logpointlist.get(j).GetHeight() - logpointlist.get(i).GetHeight()) / dt;
        return speed > 10.0 || vario > 1.0;
    }   //End function


    /** Start, max and landing height, vario and the statistics between take-off and landing;
     *  the originals follow the track, values changed by the user stay
     */
    public void DetermineFlightParameters() {
        if (logpointlist.isEmpty()) return;
        int start = GetLogpointFromTime(startTime.Get());
        int landing = Math.max(start, GetLogpointFromTime(startTime.Get().add(duration.Get())));
        int max = Integer.MIN_VALUE;
        double vmin = Double.MAX_VALUE, vmax = -Double.MAX_VALUE;
        for (int i = start; i <= landing; i++) {
            max = Math.max(max, logpointlist.get(i).GetHeight());
            double v = GetVario(i, 5);
            vmin = Math.min(vmin, v);
            vmax = Math.max(vmax, v);
        }
        SetOriginalKeep(startHeight, logpointlist.get(start).GetHeight());
        SetOriginalKeep(landingHeight, logpointlist.get(landing).GetHeight());
        SetOriginalKeep(maxHeight, max);
        SetOriginalKeep(minvario, (int) Math.round(vmin * 10));
        SetOriginalKeep(maxvario, (int) Math.round(vmax * 10));
        CalcStatistics();
    }   //End function


    private static void SetOriginalKeep(JSafeInt value, int n) {
        value.orginal = n;
        if (value.neu != null && value.neu == n) value.neu = null;
    }   //End function


    /** Statistics for drawing: bounding box, min height, vario and speed spread, max distance */
    void CalcStatistics() {
        if (logpointlist.isEmpty()) return;
        int start = GetLogpointFromTime(startTime.Get());
        int landing = Math.max(start, GetLogpointFromTime(startTime.Get().add(duration.Get())));
        logpoint_minlatitude = logpoint_minlongitude = Double.MAX_VALUE;
        logpoint_maxlatitude = logpoint_maxlongitude = -Double.MAX_VALUE;
        minHeight = Integer.MAX_VALUE;
        maxDistance = 0;
        for (JLogpoint p : logpointlist) {
            logpoint_minlatitude = Math.min(logpoint_minlatitude, p.lattitude);
            logpoint_maxlatitude = Math.max(logpoint_maxlatitude, p.lattitude);
            logpoint_minlongitude = Math.min(logpoint_minlongitude, p.longitude);
            logpoint_maxlongitude = Math.max(logpoint_maxlongitude, p.longitude);
            minHeight = Math.min(minHeight, p.GetHeight());
            maxDistance = Math.max(maxDistance, p.CalcDistance(logpointlist.get(0)));
        }
        double sv = 0, svv = 0, ss = 0, sss = 0;
        int n = landing - start + 1;
        for (int i = start; i <= landing; i++) {
            double v = GetVario(i, 5);
            sv += v;
            svv += v * v;
            ss += logpointlist.get(i).gpsspeed;
            sss += logpointlist.get(i).gpsspeed * logpointlist.get(i).gpsspeed;
        }
        meanSpeed = ss / n;
        meanSpeed_std = Math.sqrt(Math.max(0, sss / n - meanSpeed * meanSpeed));
        meanVario_std = Math.sqrt(Math.max(0, svv / n - (sv / n) * (sv / n)));
    }   //End function


    /** Sum of the climbs between take-off and landing (climbs and sinks under 5 m are ignored)
     */
    public void DetermineHeightGain() {
        if (logpointlist.isEmpty()) return;
        int start = GetLogpointFromTime(startTime.Get());
        int landing = Math.max(start, GetLogpointFromTime(startTime.Get().add(duration.Get())));
        int gain = 0;
        int trough = logpointlist.get(start).GetHeight(), peak = trough;
        for (int i = start; i <= landing; i++) {
            int h = logpointlist.get(i).GetHeight();
            if (h > peak) peak = h;
            if (peak - h >= 5) {
                gain += peak - trough;
                trough = h;
                peak = h;
            }
            if (h < trough) {
                trough = h;
                peak = h;
            }
        }
        gain += peak - trough;
        SetOriginalKeep(heightgain, gain);
    }   //End function


    /** Vertical speed in m/s around a logpoint
     * @param index logpoint
     * @param range logpoints before and after
     */
    public double GetVario(int index, int range) {
        if (logpointlist.size() < 2) return 0;
        int i0 = Math.max(0, index - range);
        int i1 = Math.min(logpointlist.size() - 1, index + range);
        double dt = logpointlist.get(i1).time.GetMillisecondDelta(logpointlist.get(i0).time) / 1000.0;
        if (i1 == i0 || dt <= 0) return 0;
        return (logpointlist.get(i1).GetHeight() - logpointlist.get(i0).GetHeight()) / dt;
    }   //End function


    public boolean IsIRecordDataAvailable() {
        return irecordinfo > 0;
    }   //End function


    private static final String[] CSVColumns = {"Flightnumber", "Date", "LocalStartTime", "StartTime", "Duration", "UTCorr", "Pilot", "Site",
            "LaunchSite", "LandingSite", "Country", "GliderType", "GliderID", "GPSID", "compID", "compClass", "StartType", "StartHeight",
            "MaxHeight", "LandingHeight", "HeightGain", "MinVario", "MaxVario", "AverageSpeed", "OLCKM", "OLCPoints", "Tags", "Comment", "IGCFILE"};

    /** CSV header line */
    public String GetCSVStringID(char separator) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < CSVColumns.length; i++) {
            if (i > 0) line.append(separator);
            line.append(CSVText(JLocale.International.getString(CSVColumns[i]), separator));
        }
        return line.toString();
    }   //End function


    /** CSV line with the values of this flight, in the order of GetCSVStringID */
    public String GetCSVString(char separator) {
        String tags = "";
        for (String tag : taglist) tags += (tags.isEmpty() ? "" : " ") + tag;
        Object[] values = {flightnumber, GetDateUTCCorrected(), startTime.Get().add(UTCCorrection.Get()), startTime.Get(), duration.Get(),
                UTCCorrection.Get(), pilot.Get(), site.Get(), startplatz, landingsite, country, gliderTyp.Get(), gliderID.Get(),
                manufacturerGps.Get(), competitionID.Get(), competitionClass.Get(), starttype, startHeight.Get(), maxHeight.Get(),
                landingHeight.Get(), heightgain.Get(), minvario.Get() / 10.0, maxvario.Get() / 10.0, avgspeed.Get() / 100.0,
                olc.category < 0 ? 0.0 : olc.FlightDistance[olc.category] / 1000.0, olc.category < 0 ? 0.0 : olc.FlightPoints[olc.category] / 1000.0,
                tags, comment, IGCFilename};
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) line.append(separator);
            line.append(CSVText(String.valueOf(values[i]), separator));
        }
        return line.toString();
    }   //End function


    /** Quote a text that holds the separator, a quote or a line break */
    private static String CSVText(String text, char separator) {
        if (text.indexOf(separator) < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) return text;
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }   //End function
}
