/*
 * Builds evenly spaced synthetic tracks and runs JOLC over the whole point range. The tests check
 * the category chosen, each category's distance against the track length, and points equal to
 * distance times Main.olc_multiplier. track measures with JLogpoint.CalcDistance, so expected and
 * scored distances come from the same formula.
 */
package zenvefen.olc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

import zenvefen.JLocale;
import zenvefen.JLogpoint;
import zenvefen.Main;

/** OLC score of closed tracks built here at one fix a second (10 m/s). Reads Main.olc_multiplier, so it runs under xvfb-run. */
public class JOLCTest {

    @BeforeClass
    public static void bundle() {
        JLocale.International = ResourceBundle.getBundle("resource.language", Locale.ENGLISH);
    }

    /** straight legs through the corners {lat, lon}, one logpoint each 10 m; returns the length in km by JLogpoint's own code */
    static double track(ArrayList<JLogpoint> points, double[]... corners) {
        double km = 0.;
        for (int c = 0; c + 1 < corners.length; c++) {
            JLogpoint a = point(0, corners[c]), b = point(0, corners[c + 1]);
            km += a.CalcDistance(b);
            // CalcDistance is in km, so times 100 gives the number of 10 m steps; a 19 km leg
            // yields 1900 steps.
            int steps = (int) Math.round(a.CalcDistance(b) * 100);
            // Legs after the first start at i = 1 so the shared corner is not added twice. Each
            // point's second equals its index in the list, one fix per second.
            for (int i = (c == 0 ? 0 : 1); i <= steps; i++) {
                double f = i / (double) steps;
                points.add(point(points.size(), new double[] { corners[c][0] + f * (corners[c + 1][0] - corners[c][0]), corners[c][1] + f * (corners[c + 1][1] - corners[c][1]) }));
            }
        }
        return km;
    }

    static JLogpoint point(int second, double[] latlon) {
        // The time is 10:00:00 plus second, formatted as hh:mm:ss. For example, second 3725 gives
        // 39725 s, which is 11:02:05. Both altitude arguments are 1000.
        int t = 36000 + second;
        return new JLogpoint(String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60), latlon[0], latlon[1], 1000, 1000);
    }

    static void assertScore(JOLC_Data olc, int category, double km) {
        assertEquals(category, olc.category);
        // FlightDistance is in metres, so the chosen category must be within 5 m of km*1000. For
        // all three categories, points must be within 1 of distance times that category's
        // multiplier.
        assertEquals(km * 1000, olc.FlightDistance[category], 5);
        for (int c = 0; c < 3; c++)
            assertEquals(olc.FlightDistance[c] * Main.olc_multiplier[c], olc.FlightPoints[c], 1);
    }

    @Test
    public void outAndReturnScoresAsFlatTriangleUntilTheFreeMultiplierWins() {
        ArrayList<JLogpoint> points = new ArrayList<JLogpoint>();
        // A leg of 0.25° east and straight back. Category 1 wins with the whole length, category 0
        // has the same distance, and category 2 scores 0.
        double km = track(points, new double[] { 47.0, 11.0 }, new double[] { 47.0, 11.25 }, new double[] { 47.0, 11.0 });
        JOLC_Data olc = new JOLC(points, 0, points.size() - 1).Start(false);
        assertScore(olc, 1, km);
        assertEquals(km * 1000, olc.FlightDistance[0], 5);
        assertEquals(0, olc.FlightDistance[2]);
        assertEquals(points.size(), olc.logpointsizeforcalculation);
        double old = Main.olc_multiplier[0];
        try {
            // Raising multiplier 0 to 2.0 makes category 0 win. The finally block restores it
            // because Main.olc_multiplier is shared static state.
            Main.olc_multiplier[0] = 2.0;
            olc = new JOLC(points, 0, points.size() - 1).Start(false);
            assertScore(olc, 0, km);
        } finally {
            Main.olc_multiplier[0] = old;
        }
    }

    @Test
    public void flatAndFaiTriangles() {
        ArrayList<JLogpoint> flat = new ArrayList<JLogpoint>();
        double km = track(flat, new double[] { 47.0, 11.0 }, new double[] { 47.0, 11.4 }, new double[] { 47.05, 11.2 }, new double[] { 47.0, 11.0 });
        JOLC_Data olc = new JOLC(flat, 0, flat.size() - 1).Start(false);
        assertScore(olc, 1, km);
        // In the flat triangle, category 2 must score less than category 1.
        assertTrue(olc.FlightDistance[2] < olc.FlightDistance[1]);

        ArrayList<JLogpoint> fai = new ArrayList<JLogpoint>();
        km = track(fai, new double[] { 47.0, 11.0 }, new double[] { 47.0, 11.3 }, new double[] { 47.2, 11.15 }, new double[] { 47.0, 11.0 });
        olc = new JOLC(fai, 0, fai.size() - 1).Start(false);
        assertScore(olc, 2, km);
        int[] wp = olc.FlightWp[2];
        double perimeter = fai.get(wp[1]).CalcDistance(fai.get(wp[2])) + fai.get(wp[2]).CalcDistance(fai.get(wp[3])) + fai.get(wp[3]).CalcDistance(fai.get(wp[1]));
        // Category 2's distance must equal the perimeter through waypoints 1 to 3 minus the gap
        // between waypoints 0 and 4, within 2 m.
        assertEquals(olc.FlightDistance[2] / 1000., perimeter - fai.get(wp[0]).CalcDistance(fai.get(wp[4])), 0.002);
        JOLC_Data copy = olc.Copy();    // the copy's waypoints are its own
        copy.FlightWp[2][0]++;
        assertEquals(wp[0] + 1, copy.FlightWp[2][0]);

        // the editor's request (progress window) gives the same result as the workers'
        JOLC_Data editor = new JOLC(fai, 0, fai.size() - 1).Start(true);
        assertEquals(olc.category, editor.category);
        assertArrayEquals(olc.FlightDistance, editor.FlightDistance);
        assertArrayEquals(olc.FlightPoints, editor.FlightPoints);
        for (int c = 0; c < 3; c++)
            assertArrayEquals(olc.FlightWp[c], editor.FlightWp[c]);
    }
}
