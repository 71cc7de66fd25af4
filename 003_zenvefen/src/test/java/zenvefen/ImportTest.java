/*
 * Checks three import paths against temporary files. An OpenAir file written once in ISO-8859-1
 * and once in UTF-8 must give the same three airspaces (a polygon, a circle and a pair of arcs),
 * with the umlaut in the name intact. A site database that is not GPX must leave the waypoint list
 * empty, even though an entry was added beforehand. A WPT file must yield its height when the
 * altitude is the last field, and -1 when a waypoint line is cut short or the file stops after the
 * header line.
 */
package zenvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import zenvefen.airspace.JAirspace;
import zenvefen.airspace.JAirspaceArray;

/** OpenAir airspace import (with charset detection), and an unreadable file for the DHV site database */
public class ImportTest {

    /**
     * Two airspaces: a class D polygon of four DP points, and a circle of radius 5 around the
     * centre set by the V X= line. MainWindowTest reuses this text for the menu import, where it
     * must give exactly 2 entries.
     */
    static final String OPENAIR = "* test airspaces\n"
            + "AC D\nAN Flugplatz München\nAL GND\nAH 2500ft MSL\n"
            + "DP 48:00:00 N 011:00:00 E\nDP 48:10:00 N 011:00:00 E\nDP 48:10:00 N 011:20:00 E\nDP 48:00:00 N 011:20:00 E\n"
            + "AC CTR\nAN Kreis\nAL GND\nAH FL65\nV X=47:30:00 N 010:30:00 E\nDC 5\n";

    @Test
    public void openAirImportInIsoAndUtf8() throws Exception {
        // The same text is written in both encodings, so the name check shows the importer detects
        // the charset; cs.name() in the messages tells which pass failed.
        for (Charset cs : new Charset[]{StandardCharsets.ISO_8859_1, StandardCharsets.UTF_8}) {
            File f = File.createTempFile("test", ".openair.txt");
            Files.write(f.toPath(), ("AC C\nAN Kaputt\nDC x\nAL GND\n" + OPENAIR    //an airspace with a bad line is left out
                    + "AC C\nAN Bogen\nV X=47:00:00 N 011:00:00 E\nV D=-\nDB 47:05:00 N 011:00:00 E , 47:00:00 N 011:05:00 E\n"
                    + "DB 46:55:00 N 011:00:00 E , 47:00:00 N 010:55:00 E\n").getBytes(cs));      //V D=- holds for both arcs
            JAirspaceArray airspaces = new JAirspaceArray();
            airspaces.Import(f.getPath());

            // Three, not four: the first airspace has a DC line with no number, and it is dropped
            // as a whole.
            assertEquals(cs.name(), 3, airspaces.list.size());
            JAirspace polygon = airspaces.list.get(0);
            assertEquals(cs.name(), "Flugplatz München", polygon.Name);
            assertEquals("D", polygon.AirspaceClass);
            assertEquals("2500ft MSL", polygon.Ceiling);
            assertEquals(4, polygon.pointlist.size());
            // DP coordinates are degrees:minutes:seconds, so 48:10:00 N is 48 + 10/60 ≈ 48.1667.
            assertEquals(48.0 + 10.0 / 60.0, polygon.pointlist.get(1).getLatitude(), 1e-9);
            assertEquals(11.0 + 20.0 / 60.0, polygon.pointlist.get(2).getLongitude(), 1e-9);
            JAirspace circle = airspaces.list.get(1);
            assertEquals(47.5, circle.center.getLatitude(), 1e-9);
            assertEquals(5.0, circle.radius, 1e-9);
            JAirspace arcs = airspaces.list.get(2);
            assertEquals(2, arcs.arclist.size());
            assertFalse(arcs.arclist.get(0).uhrzeigersinn || arcs.arclist.get(1).uhrzeigersinn);
            f.delete();
        }
    }

    @Test
    public void unreadableSiteDatabaseLeavesTheListEmpty() throws Exception {
        File f = File.createTempFile("dhvgelaende", ".gpx");
        // The entry added before the import shows that a failed import empties the list rather
        // than leaving it as it was.
        JWaypointList sites = new JWaypointList();
        sites.wplist.add(new JWayPoint());
        Files.write(f.toPath(), "not a gpx file".getBytes(StandardCharsets.UTF_8));
        sites.ImportGPX(f.getPath());
        assertEquals(0, sites.wplist.size());
        f.delete();
    }

    @Test
    public void wptFileWithAltitudeLastCutShortOrEnded() throws Exception {
        File f = File.createTempFile("thermals", ".wpt");
        JWaypointList thermals = new JWaypointList();
        Files.write(f.toPath(), "G  WGS 84\nU  1\nW  Bart A 47.2N 11.3E 27-MAR-62 00:00:00 1300.0\n".getBytes(StandardCharsets.ISO_8859_1));
        // ImportWPT returns the number of waypoints read, here 1, and the height comes from the
        // last field of the W line.
        assertEquals(1, thermals.ImportWPT(f.getPath()));
        assertEquals(1300.0, thermals.wplist.get(0).height, 0.0);
        Files.write(f.toPath(), "G  WGS 84\nU  1\nW  Bart\n".getBytes(StandardCharsets.ISO_8859_1));
        // A W line holding only a name makes the whole import return -1.
        assertEquals(-1, thermals.ImportWPT(f.getPath()));
        Files.write(f.toPath(), "G  WGS 84\n".getBytes(StandardCharsets.ISO_8859_1));    //no second line
        assertEquals(-1, thermals.ImportWPT(f.getPath()));
        f.delete();
    }
}
