package zenvefen.olc;

import java.util.ArrayList;

import zenvefen.JCustomProgressWindow;
import zenvefen.JLocale;
import zenvefen.JLogger;
import zenvefen.JLogpoint;
import zenvefen.Main;

//-------------------------------------------------------------------------------------------------
// OLC optimiser: free distance over up to three turnpoints (0), flat triangle (1) and FAI triangle (2)
// of the track between take-off and landing. The track is first reduced to a few hundred candidate
// points, the best route is searched among them, then every point is refined on the full track.
public class JOLC {

	static final int MAXCANDIDATES 	= 600;		// candidate points of the coarse search
	static final double CLOSING 	= 0.2;		// triangle: start-end gap at most 20% of the triangle
	static final double FAILEG 		= 0.28;		// FAI triangle: every leg at least 28% of the triangle

	private ArrayList<JLogpoint> points;
	private int start, landing;
	private int[] cand;							// logpoint indices of the candidate points
	private double[][] dist;					// km between the candidate points
	private JCustomProgressWindow progress = null;

	public JOLC(ArrayList<JLogpoint> points, int startIndex, int landingIndex) {
		this.points 	= points;
		this.start 		= Math.max(0, startIndex);
		this.landing 	= Math.min(points.size() - 1, landingIndex);
	}

	// Compute the OLC result; showProgress is the editor's request (progress window)
	// =========================================================================
	public JOLC_Data Start(boolean showProgress) {
		JOLC_Data data = new JOLC_Data();
		data.logpointsizeforcalculation = points.size();
		if (landing - start < 1) {
			return data;
		}
		if (showProgress) {
			progress = new JCustomProgressWindow();
			progress.Update(JLocale.International.getString("Wait") + ":  " + JLocale.International.getString("OLC"), 0);
			progress.Show();
		}
		long time = System.currentTimeMillis();

		Reduce();
		Progress(20);

		// coarse search among the candidates, then refinement on the full track
		double[] km = new double[3];
		int[][] wp = FreeDistance();
		Progress(40);
		int[][] tri = Triangles();
		for (int cat = 0; cat < 3; cat++) {
			int[][] w = (cat == 0) ? wp : new int[][] { tri[cat] };
			if (w[0] == null) {
				continue;
			}
			int[] lo = new int[5], hi = new int[5], idx = new int[5];
			for (int i = 0; i < 5; i++) {
				idx[i] = cand[w[0][i]];
				lo[i] = cand[Math.max(0, w[0][i] - 1)];
				hi[i] = cand[Math.min(cand.length - 1, w[0][i] + 1)];
			}
			km[cat] = Refine(cat, idx, lo, hi);
			data.FlightWp[cat] = idx;
			data.FlightDistance[cat] = (int) Math.round(km[cat] * 1000.);
			data.FlightPoints[cat] = (int) Math.round(km[cat] * Main.olc_multiplier[cat] * 1000.);
		}
		Progress(100);

		data.category = 0;
		for (int cat = 1; cat < 3; cat++) {
			if (data.FlightPoints[cat] > data.FlightPoints[data.category]) {
				data.category = cat;
			}
		}
		JLogger.log.debug("OLC: " + (landing - start + 1) + " logpoints, " + cand.length + " candidates, category " + data.category + ", "
				+ data.FlightDistance[data.category] + " m, " + (System.currentTimeMillis() - time) + " ms");
		if (progress != null) {
			progress.Close();
		}
		return data;
	}

	private void Progress(int prozent) {
		if (progress != null) {
			progress.UpdateProgress(prozent);
		}
	}

	// Candidates: keep a logpoint when it lies at least eps km from the last one kept,
	// eps grows until no more than MAXCANDIDATES are left. Take-off and landing always stay.
	// =========================================================================
	private void Reduce() {
		double eps = 0.;
		int[] keep = new int[landing - start + 1];
		int n;
		while (true) {
			n = 0;
			keep[n++] = start;
			for (int i = start + 1; i < landing; i++) {
				if (points.get(keep[n - 1]).CalcDistance(points.get(i)) >= eps) {
					keep[n++] = i;
				}
			}
			keep[n++] = landing;
			if (n <= MAXCANDIDATES) {
				break;
			}
			eps = (eps == 0.) ? 0.01 : eps * 1.5;
		}
		cand = new int[n];
		System.arraycopy(keep, 0, cand, 0, n);
		dist = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				dist[i][j] = dist[j][i] = points.get(cand[i]).CalcDistance(points.get(cand[j]));
			}
		}
	}

	// Free distance: longest path of four legs through the candidates in time order (candidate numbers)
	// =========================================================================
	private int[][] FreeDistance() {
		int n = cand.length;
		double[][] f = new double[5][n];		// f[k][j]: longest path of k legs ending at candidate j
		int[][] from = new int[5][n];
		for (int k = 1; k < 5; k++) {
			for (int j = 0; j < n; j++) {
				f[k][j] = -1.;
				for (int i = 0; i <= j; i++) {
					if (f[k - 1][i] + dist[i][j] > f[k][j]) {
						f[k][j] = f[k - 1][i] + dist[i][j];
						from[k][j] = i;
					}
				}
			}
		}
		int[] wp = new int[5];
		for (int j = 0; j < n; j++) {
			if (f[4][j] > f[4][wp[4]]) {
				wp[4] = j;
			}
		}
		for (int k = 4; k > 0; k--) {
			wp[k - 1] = from[k][wp[k]];
		}
		return new int[][] { wp };
	}

	// Triangles TP1 < TP2 < TP3 among the candidates, with the smallest gap between a start before TP1 and an
	// end after TP3. Returns the candidate numbers start, TP1..TP3, end of the flat [1] and the FAI [2] triangle.
	// =========================================================================
	private int[][] Triangles() {
		int n = cand.length;
		// gap[i][j]: smallest distance of a point up to candidate i to a point from candidate j on
		double[][] gap = new double[n][n];
		int[][] gs = new int[n][n], ge = new int[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = n - 1; j >= i; j--) {
				gap[i][j] = dist[i][j];
				gs[i][j] = i;
				ge[i][j] = j;
				if (i > 0 && gap[i - 1][j] < gap[i][j]) {
					gap[i][j] = gap[i - 1][j];
					gs[i][j] = gs[i - 1][j];
					ge[i][j] = ge[i - 1][j];
				}
				if (j < n - 1 && gap[i][j + 1] < gap[i][j]) {
					gap[i][j] = gap[i][j + 1];
					gs[i][j] = gs[i][j + 1];
					ge[i][j] = ge[i][j + 1];
				}
			}
		}
		int[][] best = new int[3][];
		double[] score = { 0., 0., 0. };
		for (int a = 0; a < n; a++) {
			for (int c = a + 2; c < n; c++) {
				double g = gap[a][c];
				double ac = dist[a][c];
				for (int b = a + 1; b < c; b++) {
					double ab = dist[a][b], bc = dist[b][c];
					double p = ab + bc + ac;
					if (g > CLOSING * p || p - g <= score[2]) {
						continue;
					}
					int[] w = { gs[a][c], a, b, c, ge[a][c] };
					if (p - g > score[1]) {
						score[1] = p - g;
						best[1] = w;
					}
					if (p - g > score[2] && Math.min(ab, Math.min(bc, ac)) >= FAILEG * p) {
						score[2] = p - g;
						best[2] = w;
					}
				}
			}
			Progress(40 + 50 * a / n);
		}
		return best;
	}

	// Length in km of the route idx (start, TP1..TP3, end) in a category, -1 if it breaks the rules
	// =========================================================================
	private double Score(int cat, int[] idx) {
		JLogpoint[] p = new JLogpoint[5];
		for (int i = 0; i < 5; i++) {
			p[i] = points.get(idx[i]);
		}
		if (cat == 0) {
			return p[0].CalcDistance(p[1]) + p[1].CalcDistance(p[2]) + p[2].CalcDistance(p[3]) + p[3].CalcDistance(p[4]);
		}
		double ab = p[1].CalcDistance(p[2]), bc = p[2].CalcDistance(p[3]), ca = p[3].CalcDistance(p[1]);
		double perimeter = ab + bc + ca;
		double g = p[0].CalcDistance(p[4]);
		if (g > CLOSING * perimeter || cat == 2 && Math.min(ab, Math.min(bc, ca)) < FAILEG * perimeter) {
			return -1.;
		}
		return perimeter - g;
	}

	// Refinement on the full track: move each point within its window [lo,hi] (the neighbouring candidates)
	// while the result grows; the time order start <= TP1 <= TP2 <= TP3 <= end stays
	// =========================================================================
	private double Refine(int cat, int[] idx, int[] lo, int[] hi) {
		double best = Score(cat, idx);
		boolean changed = true;
		for (int round = 0; changed && round < 50; round++) {
			changed = false;
			for (int v = 0; v < 5; v++) {
				int from = Math.max(lo[v], v > 0 ? idx[v - 1] : start);
				int to = Math.min(hi[v], v < 4 ? idx[v + 1] : landing);
				int old = idx[v], found = old;
				for (int i = from; i <= to; i++) {
					idx[v] = i;
					double s = Score(cat, idx);
					if (s > best) {
						best = s;
						found = i;
					}
				}
				idx[v] = found;
				changed |= (found != old);
			}
		}
		return best;
	}
}
//-------------------------------------------------------------------------------------------------
