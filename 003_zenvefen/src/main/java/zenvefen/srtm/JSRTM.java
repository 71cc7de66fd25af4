package zenvefen.srtm;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingWorker;

public class JSRTM {

    public static ArrayList<Object> srtm_list;

    public static void ReadHeaderFiles() {
        throw new UnsupportedOperationException("ZenveFen: SRTM height data and the calculated map");
    }

    public static class ImportARCThread extends SwingWorker<Void, Void> {

        public ImportARCThread(File[] files) {
            throw new UnsupportedOperationException("ZenveFen: SRTM height data and the calculated map");
        }

        @Override
        protected Void doInBackground() {
            throw new UnsupportedOperationException("ZenveFen: SRTM height data and the calculated map");
        }
    }

    public static class CalcTilesThread extends SwingWorker<Void, Void> {

        public CalcTilesThread(int zoomlevel, int maxheight, boolean recalc) {
            throw new UnsupportedOperationException("ZenveFen: SRTM height data and the calculated map");
        }

        @Override
        protected Void doInBackground() {
            throw new UnsupportedOperationException("ZenveFen: SRTM height data and the calculated map");
        }
    }
}
