package zenvefen;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;

public class JView extends DefaultMultipleCDockable {

    int filtermode;
    int viewmode;
    int view_tileserver;
    int view_trackcolortype;
    int view_trackcolor;
    int xaxismode;
    int yaxismode;
    boolean view_zoom;
    boolean view_minimap;
    boolean view_geomap;
    boolean view_showruler;
    boolean view_showolc;
    boolean view_showtask;
    boolean ShowTransparentOverlay;
    boolean ShowAirspace;
    boolean auto_map;
    boolean view_airspace_label;
    boolean view_airspace_ctr;
    boolean view_airspace_c;
    boolean view_airspace_d;
    boolean view_airspace_danger;
    boolean view_airspace_restricted;
    boolean view_airspace_tmz;
    boolean view_airspace_wave;
    boolean view_airspace_other;
    boolean view_antialias;
    boolean view_reducelogpoints;
    boolean view_gelaendedatenbank;
    boolean view_zoomtocutflight;
    int view_flightlevel;
    boolean map_reposition_viewport;
    int current_photo_nr;
    JFreeChart t_chart;
    ChartPanel panel;
    ValueMarker chart_crosshair;

    public JView(JSettingsfile factory) {
        super(factory);
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }

    public void ReDraw() {
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }

    public void repaintMap() {
        throw new UnsupportedOperationException("ZenveFen: views, map tiles, airspaces and the tile and update stand-in");
    }
}
