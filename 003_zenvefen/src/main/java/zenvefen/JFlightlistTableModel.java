/*
 * Serves the flight list to a Swing JTable: every cell is computed on demand from the shared list
 * JFlightlist.flightlist.list, so the model keeps no row data of its own. Columns are defined by
 * two parallel 34-entry arrays, Heading for keys and Spaltenklasse for types, and the switch in
 * getValueAt uses the same indices. Header text is translated through JLocale.International, which
 * must be loaded before the table asks for column names. Icon columns get images prepared in the
 * constructor or, for tags, drawn anew for each cell.
 */
package zenvefen;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JFlightlistTableModel extends DefaultTableModel {

    /**
     * Untranslated column keys. Index i must match case i in getValueAt and entry i of
     * Spaltenklasse. The strings serve both as resource bundle keys and as column identifiers.
     */
    String[] Heading = {"Flightnumber", "Date", "Pilot", "Site", "GliderID", "StartTime", "Duration", "GliderType", "StartHeight", "MaxHeight", "GPSID", "LandingHeight", "compID", "compClass", "UTCorr", "IGCFILE", "IGCIcon", "Comment", "Photos", "StartType", "LaunchSite", "AverageSpeed", "HeightGain", "LocalStartTime", "OLCCategory", "OLCPoints", "OLCKM", "Row", "Country", "LandingSite", "Tags", "HeightOverStart", "MinVario", "MaxVario"};
    /**
     * Column types reported to the table, which uses them to choose renderers and comparators. If
     * an entry is changed without changing the matching getValueAt case, the column yields objects
     * of the wrong type.
     */
    Class Spaltenklasse[] = {Long.class, JFlightDate.class, String.class, String.class, String.class, JFlightTime.class, JFlightTime.class, String.class, Integer.class, Integer.class, String.class, Integer.class, String.class, String.class, Integer.class, String.class, Icon.class, String.class, Icon.class, Icon.class, String.class, Double.class, Integer.class, JFlightTime.class, Icon.class, Double.class, Double.class, Integer.class, String.class, String.class, Icon.class, Integer.class, Double.class, Double.class};
    ImageIcon icon_foto = null;
    /**
     * Indexed by a flight's igcinfo, for values 0 to 2.
     */
    ImageIcon[] icon_igc = new ImageIcon[3];
    ImageIcon[] icon_olc = new ImageIcon[3];
    ImageIcon icon_plus = new ImageIcon();
    /**
     * Empty icon returned when a cell has nothing to show, so those Icon cells get an Icon rather
     * than null.
     */
    ImageIcon icon_leer = new ImageIcon();
    DecimalFormat deciformat = new DecimalFormat("#.##");

    public JFlightlistTableModel() {
        super();
        // Registers the untranslated keys as column identifiers. getColumnName supplies the
        // translated header text later.
        this.setColumnIdentifiers(Heading);
        // Initialisiere Icon
        JLogger.log.debug("Init JFlightlistTableModel");
        icon_foto = JCommon.GetImageIcon("/resource/photos.gif");
        icon_plus = JCommon.GetImageIcon("/resource/igc_plus.gif");
        icon_igc[0] = JCommon.GetImageIcon("/resource/igc.gif");
        icon_igc[1] = JCommon.GetImageIcon("/resource/igc_og.gif");
        icon_igc[2] = JCommon.GetImageIcon("/resource/igc_ob.gif");
        icon_olc[0] = JCommon.GetImageIcon("/resource/icon_turnpoints.gif");
        icon_olc[1] = JCommon.GetImageIcon("/resource/icon_triangle_free.gif"); // 1 - triangle free
        icon_olc[2] = JCommon.GetImageIcon("/resource/icon_triangle_fai.gif"); // 2 - triangle fai
    }

    @Override
    public int getRowCount() {
        // Row count is read live from the shared flight list, not from DefaultTableModel's own
        // data vector.
        return JFlightlist.flightlist.list.size();
    }

    /**
     * Gives each column of the given table its untranslated key as identifier, so a column can be
     * found by key whatever the display language. Assumes the table has no more columns than
     * Heading has entries.
     */
    public void setColumnIdentifier(JTable table) {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setIdentifier(Heading[i]);
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Looks the Heading key up in the current resource bundle. A key missing from the bundle
        // makes getString throw MissingResourceException.
        return JLocale.International.getString(Heading[columnIndex]);
    }

    @Override
    public int getColumnCount() {
        return Spaltenklasse.length;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return Spaltenklasse[columnIndex];
    }

    @Override
    public Object getValueAt(int row, int col) {
        // row is a model index into the shared list. Each case reads one field, and many call
        // Get() on a wrapper to unwrap its value.
        switch (col) {
            case 0:
                return (long) JFlightlist.flightlist.list.get(row).flightnumber;
            case 1:
                return JFlightlist.flightlist.list.get(row).GetDateUTCCorrected();
            case 2:
                return JFlightlist.flightlist.list.get(row).pilot.Get();
            case 3:
                return JFlightlist.flightlist.list.get(row).site.Get();
            case 4:
                return JFlightlist.flightlist.list.get(row).gliderID.Get();
            case 5:
                return JFlightlist.flightlist.list.get(row).startTime.Get();
            case 6:
                return JFlightlist.flightlist.list.get(row).duration.Get();
            case 7:
                return JFlightlist.flightlist.list.get(row).gliderTyp.Get();
            case 8:
                return JFlightlist.flightlist.list.get(row).startHeight.Get();
            case 9:
                return JFlightlist.flightlist.list.get(row).maxHeight.Get();
            case 10:
                return JFlightlist.flightlist.list.get(row).manufacturerGps.Get();
            case 11:
                return JFlightlist.flightlist.list.get(row).landingHeight.Get();
            case 12:
                return JFlightlist.flightlist.list.get(row).competitionID.Get();
            case 13:
                return JFlightlist.flightlist.list.get(row).competitionClass.Get();
            case 14:
                return JFlightlist.flightlist.list.get(row).UTCCorrection.Get();
            case 15:
                return JFlightlist.flightlist.list.get(row).IGCFilename;
            case 16:
                // No IGC file gives the blank icon. Otherwise igcinfo 0 to 2 picks the IGC icon;
                // when I-record data is available, that icon is passed together with the plus icon
                // to JCommon.AddingImageIcon. Any other igcinfo gives the blank icon.
                if (JFlightlist.flightlist.list.get(row).IGCFilename.isEmpty()) {
                    return icon_leer;
                }
                if ((JFlightlist.flightlist.list.get(row).igcinfo >= 0) && (JFlightlist.flightlist.list.get(row).igcinfo <= 2)) {
                    if (JFlightlist.flightlist.list.get(row).IsIRecordDataAvailable()) {
                        return JCommon.AddingImageIcon(icon_igc[JFlightlist.flightlist.list.get(row).igcinfo], icon_plus);
                    } else {
                        return icon_igc[JFlightlist.flightlist.list.get(row).igcinfo];
                    }
                }
                return icon_leer;
            case 17:
                return JFlightlist.flightlist.list.get(row).comment;
            case 18:
                // The photo icon appears only when the flight has at least one picture header.
                if (JFlightlist.flightlist.list.get(row).pictureheaderlist.size() > 0) {
                    return icon_foto;
                }
                return icon_leer;
            case 19:
                // starttype 0 to 7 indexes Main.icon_start.
                if ((JFlightlist.flightlist.list.get(row).starttype >= 0) && (JFlightlist.flightlist.list.get(row).starttype <= 7)) {
                    return Main.icon_start[JFlightlist.flightlist.list.get(row).starttype];
                }
            case 20:
                return JFlightlist.flightlist.list.get(row).startplatz;
            case 21:
                // Stored in hundredths, so 3550 becomes 35.5.
                return JFlightlist.flightlist.list.get(row).avgspeed.Get() / 100.;
            case 22:
                return JFlightlist.flightlist.list.get(row).heightgain.Get();
            case 23:
                // Local start time is the UTC start time passed through add with the flight's UTC
                // correction.
                return JFlightlist.flightlist.list.get(row).startTime.Get().add(JFlightlist.flightlist.list.get(row).UTCCorrection.Get());
            case 24:
                // A negative category means no OLC result and shows blank. Categories 0 to 2 index
                // icon_olc.
                if (JFlightlist.flightlist.list.get(row).olc.category < 0) {
                    return icon_leer;
                }
                if (JFlightlist.flightlist.list.get(row).olc.category < 3) {
                    return icon_olc[JFlightlist.flightlist.list.get(row).olc.category];
                }
            case 25:
                // Scales points by a thousandth and keeps two decimals: 123456 / 10 = 12345.6,
                // rounded to 12346, then / 100 = 123.46. A negative category gives 0.0.
                if (JFlightlist.flightlist.list.get(row).olc.category < 0) {
                    return 0.0;
                }
                return Math.round(JFlightlist.flightlist.list.get(row).olc.FlightPoints[JFlightlist.flightlist.list.get(row).olc.category] / 10.) / 100.;
            case 26:
                if (JFlightlist.flightlist.list.get(row).olc.category < 0) {
                    return 0.0;
                }
                // Scales distance by a thousandth and keeps one decimal: 45678 / 100 = 456.78,
                // rounded to 457, then / 10 = 45.7.
                return Math.round(JFlightlist.flightlist.list.get(row).olc.FlightDistance[JFlightlist.flightlist.list.get(row).olc.category] / 100.) / 10.;
            case 27:
                // Position of this flight in the current sorted view, counted from 1, found
                // through the table's row sorter. The value changes when the user re-sorts, and a
                // row filtered out of the view gives -1 + 1 = 0.
                return JFlightlist.flightTabelle.getRowSorter().convertRowIndexToView(row) + 1;
            case 28:
                return JFlightlist.flightlist.list.get(row).country;
            case 29:
                return JFlightlist.flightlist.list.get(row).landingsite;
            case 30:
                return GetTagIcon(JFlightlist.flightlist.list.get(row).taglist);
            case 31:
                // Height over start is maximum height minus start height, for example 1850 - 1200
                // = 650.
                return JFlightlist.flightlist.list.get(row).maxHeight.Get() - JFlightlist.flightlist.list.get(row).startHeight.Get();
            case 32:
                // Vario values are stored in tenths: 25 becomes 2.5 and -31 becomes -3.1.
                return (double) JFlightlist.flightlist.list.get(row).minvario.Get() / 10.;
            case 33:
                return (double) JFlightlist.flightlist.list.get(row).maxvario.Get() / 10.;
            // Any column outside 0 to 33 returns a marker string.
            default:
                return "Error";
        }
    }

    /**
     * Draws one 16-pixel slot for each known tag in Main.taglist, with one pixel between slots,
     * and paints Main.tagicons[i] only for tags present in bezeichner. Slot i starts at x = 17 *
     * i, so three tags give a 51-pixel-wide image with tag 2 at x = 34. Slots left unpainted stay
     * transparent because the ABGR image starts zeroed. The description holds one character per
     * known tag; for example, "101" means the first and third of three tags are set.
     */
    ImageIcon GetTagIcon(List<String> bezeichner) {
        BufferedImage image = new BufferedImage((16 * Main.taglist.length)+Main.taglist.length, 16, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = image.createGraphics();
        String sortstring = "";
        for (int i = 0; i < Main.taglist.length; i++) {
            if (bezeichner.contains(Main.taglist[i])) {
                g2.drawImage((Main.tagicons[i]).getImage(), i * 16+i, 0, null);
                sortstring = sortstring + "1";
            } else {
                sortstring = sortstring + "0";
            }
        }
        // Releases the graphics context before the image is wrapped in an icon.
        g2.dispose();
        ImageIcon ret=new ImageIcon(image);
        ret.setDescription(sortstring);
        return ret;
    }
}
