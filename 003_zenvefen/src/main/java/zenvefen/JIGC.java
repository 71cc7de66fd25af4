package zenvefen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Optional;
import java.util.TimeZone;

import de.schlichtherle.truezip.file.TFileInputStream;
import net.iakovlev.timeshape.TimeZoneEngine;

/**
 * Reader of IGC flight recorder files
 */
public class JIGC {

    /** I record extension codes and the logpoint fields they fill */
    private static final String[] IRECORDCODES = {"TAS", "IAS", "WSP", "WDI", "HDT", "HDM", "GSP", "TRT", "TRM"};

    /** Read an IGC file: H records into the originals of the flight, B records into logpoints, C records into the task
     * @param filename IGC file (may lie inside a flight book)
     * @param flug flight to fill
     * @param logpointlist list that gets the logpoints
     * @return igcinfo -1 if the file could not be read or has no B records
     */
    public static JFlightlistIGCInfo ImportIGCfile(String filename, JFlight flug, ArrayList<JLogpoint> logpointlist) {
        JLogger.log.info("Import IGC file: " + filename);
        logpointlist.clear();
        String[] lines;
        try {
            lines = ReadText(filename).split("\r\n|\r|\n");
        } catch (Exception e) {
            JLogger.log.error("### Exception in JIGC.ImportIGCfile: " + filename + " " + e);
            return new JFlightlistIGCInfo(-1, -1);
        }
        int[][] ext = new int[IRECORDCODES.length][];   //start and end column (1-based) of each extension
        int irecordinfo = 0;
        boolean declaration = false;
        flug.tasklist.wplist.clear();
        for (String line : lines) {
            try {
                if (line.startsWith("B") && line.length() >= 35) {
                    JLogpoint p = new JLogpoint(line.substring(1, 7), Coordinate(line.substring(7, 15)), Coordinate(line.substring(15, 24)),
                            Integer.parseInt(line.substring(30, 35).trim()), Integer.parseInt(line.substring(25, 30).trim()), line.charAt(24));
                    for (int k = 0; k < IRECORDCODES.length; k++) {
                        if (ext[k] == null || line.length() < ext[k][1]) continue;
                        int value = Integer.parseInt(line.substring(ext[k][0] - 1, ext[k][1]).trim());
                        switch (k) {
                            case 0: p.trueairspeed = value; break;
                            case 1: p.indicatedairspeed = value; break;
                            case 2: p.windspeed = value; break;
                            case 3: p.winddirection = value; break;
                            case 4: case 5: p.heading = value; break;
                            case 6: p.gpsspeed = value; break;
                            default: p.gpsheading = value; break;
                        }
                    }
                    logpointlist.add(p);
                } else if (line.startsWith("I") && line.length() >= 3) {
                    int n = Integer.parseInt(line.substring(1, 3));
                    for (int i = 0; i < n && line.length() >= 10 + 7 * i; i++) {
                        String code = line.substring(7 + 7 * i, 10 + 7 * i);
                        for (int k = 0; k < IRECORDCODES.length; k++) {
                            if (IRECORDCODES[k].equals(code)) {
                                ext[k] = new int[]{Integer.parseInt(line.substring(3 + 7 * i, 5 + 7 * i)), Integer.parseInt(line.substring(5 + 7 * i, 7 + 7 * i))};
                                irecordinfo++;
                            }
                        }
                    }
                } else if (line.startsWith("H")) {
                    ReadHeader(line, flug);
                } else if (line.startsWith("C") && line.length() >= 18) {
                    if (!declaration) {
                        declaration = true;     //first C record: date, time and number of turnpoints
                        continue;
                    }
                    double lat = Coordinate(line.substring(1, 9));
                    double lon = Coordinate(line.substring(9, 18));
                    if (lat != 0.0 || lon != 0.0) {
                        flug.tasklist.wplist.add(new JWayPoint(lon, lat, 0, line.substring(18).trim(), "Task"));
                    }
                }
            } catch (Exception e) {
                JLogger.log.warn("### Wrong IGC record in " + filename + ": " + line + " " + e);
            }
        }
        if (logpointlist.isEmpty()) {
            JLogger.log.error("### No logpoints in IGC file: " + filename);
            return new JFlightlistIGCInfo(-1, -1);
        }
        // speed and heading from the positions where the logger gives none
        for (int i = 1; i < logpointlist.size(); i++) {
            JLogpoint p = logpointlist.get(i);
            if (ext[6] == null) {
                double speed = p.CalcSpeed(logpointlist.get(i - 1));
                p.gpsspeed = speed >= 0 ? speed : logpointlist.get(i - 1).gpsspeed;
            }
            if (ext[7] == null && ext[8] == null) p.gpsheading = p.CalcHeading(logpointlist.get(i - 1));
        }
        flug.IGCFilename = new File(filename).getName();
        flug.igcinfo = 0;
        flug.irecordinfo = irecordinfo;
        JLogger.log.info("IGC file read: " + logpointlist.size() + " logpoints, " + irecordinfo + " I record extensions");
        return new JFlightlistIGCInfo(flug.igcinfo, irecordinfo);
    }   //End function


    /** File content as text: UTF-8 if it is valid UTF-8, else ISO-8859-1 */
    private static String ReadText(String filename) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new TFileInputStream(filename);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        byte[] b = out.toByteArray();
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }   //End function


    /** DDMMmmmN or DDDMMmmmE to decimal degrees */
    private static double Coordinate(String s) {
        int deglen = s.length() - 6;
        double value = Integer.parseInt(s.substring(0, deglen)) + Integer.parseInt(s.substring(deglen, deglen + 5)) / 60000.0;
        char hemisphere = Character.toUpperCase(s.charAt(s.length() - 1));
        return (hemisphere == 'S' || hemisphere == 'W') ? -value : value;
    }   //End function


    /** One H record: date, pilot, glider, competition, logger, site and time zone */
    private static void ReadHeader(String line, JFlight flug) {
        if (line.length() < 5) return;
        String code = line.substring(2, 5).toUpperCase();
        String value = line.indexOf(':') >= 0 ? line.substring(line.indexOf(':') + 1).trim() : line.substring(5).trim();
        if (code.equals("DTE")) {
            String digits = value.replaceAll("[^0-9]", "");
            JFlightDate d = new JFlightDate();
            d.SetDate(digits.length() >= 6 ? digits.substring(0, 6) : digits);
            flug.date.SetOriginal(d);
        } else if (code.equals("PLT")) {
            flug.pilot.SetOriginal(value);
        } else if (code.equals("GTY")) {
            flug.gliderTyp.SetOriginal(value);
        } else if (code.equals("GID")) {
            flug.gliderID.SetOriginal(value);
        } else if (code.equals("CID")) {
            flug.competitionID.SetOriginal(value);
        } else if (code.equals("CCL")) {
            flug.competitionClass.SetOriginal(value);
        } else if (code.equals("FTY")) {
            flug.manufacturerGps.SetOriginal(value);
        } else if (code.equals("SIT")) {
            flug.site.SetOriginal(value);
        } else if (code.equals("TZN") || code.equals("TZO")) {
            int minutes = (int) Math.round(Double.parseDouble(value.replace(',', '.')) * 60);
            flug.UTCCorrection.SetOriginal(new JFlightTime(minutes / 60, minutes % 60, 0));
        }
    }   //End function


    private static TimeZoneEngine timezoneengine;    // the time zones of the world by position, read on first use

    /** UTC offset (UTC -> local time) at the position of a logpoint on a date: the time zone
     *  at the position, with its daylight saving time on that date
     * @return offset, second -1 if it cannot be determined
     */
    public static JFlightTime GetTimeZonefromLogpoint(JLogpoint logpoint, JFlightDate date) {
        JFlightTime fail = new JFlightTime(0, 0, -1);
        if (date.year == 0) return fail;
        double lat = logpoint.lattitude, lon = logpoint.longitude;
        if (timezoneengine == null) {
            timezoneengine = TimeZoneEngine.initialize();
        }
        Optional<ZoneId> id = timezoneengine.query(lat, lon);
        if (!id.isPresent()) {
            JLogger.log.warn("No time zone found for " + lat + " " + lon);
            return fail;
        }
        TimeZone zone = TimeZone.getTimeZone(id.get());
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(date.year, date.month - 1, date.day, logpoint.time.hour, logpoint.time.minute, logpoint.time.second);
        int minutes = zone.getOffset(cal.getTimeInMillis()) / 60000;
        JLogger.log.info("Time zone " + zone.getID() + " for " + lat + " " + lon + ": " + minutes + " min");
        return new JFlightTime(minutes / 60, minutes % 60, 0);
    }   //End function
}
