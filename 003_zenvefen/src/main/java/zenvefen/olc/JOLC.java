package zenvefen.olc;

import java.util.ArrayList;

import zenvefen.JLogpoint;

public class JOLC {

    public JOLC(ArrayList<JLogpoint> points, int startIndex, int landingIndex) {
        throw new UnsupportedOperationException("ZenveFen: OLC score");
    }

    public JOLC_Data Start(boolean showProgress) {
        throw new UnsupportedOperationException("ZenveFen: OLC score");
    }
}
