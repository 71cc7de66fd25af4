/*
 * Pairs two integer indices, igcinfo and irecordinfo, both -1 unless given.
 */
package zenvefen;

public class JFlightlistIGCInfo {
    int igcinfo = -1;
    int irecordinfo = -1;

    public JFlightlistIGCInfo(int i_igcinfo, int i_irecordinfo) {
        igcinfo = i_igcinfo;
        irecordinfo = i_irecordinfo;
    }

    public JFlightlistIGCInfo() {
    }
}
