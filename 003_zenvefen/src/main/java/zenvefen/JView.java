/*
 * Shows, by viewmode, a photo, a map or a chart over time of the flights selected in
 * JFlightlist.flightlist, as a dockable view. ReDraw is the central entry: it rebuilds the title
 * bar actions when the mode differs from the one they were built for, then asks DrawPhoto, DrawMap
 * or DrawChart for the content panel and swaps it in only if it is a different object. The title
 * bar menus write this view's setting fields, looked up by reflection through their names, and
 * call ReDraw again. GetImage renders a map or chart off-screen through a separate view, for the
 * PDF export.
 */
package zenvefen;

import zenvefen.airspace.JAirspace;
import zenvefen.airspace.JAirspaceSelectionDialog;
import zenvefen.airspace.JAirspaceSettings;
import zenvefen.airspace.JCustomOPENAIRFilenameFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import bibliothek.gui.dock.common.DefaultMultipleCDockable;
import bibliothek.gui.dock.common.action.CButton;
import bibliothek.gui.dock.common.action.CCheckBox;
import bibliothek.gui.dock.common.action.CMenu;
import bibliothek.gui.dock.common.action.CRadioButton;
import bibliothek.gui.dock.common.action.CRadioGroup;

/**
 * A view: by viewmode the photos (1), the map (5) or a chart over time (2 height, 3 vario, 4 speed,
 * 6 distance, 7 heading, 8 airspeed) of the selected flights. 0 is a new view whose mode is still to be chosen.
 * Its settings are kept by JSettingsfile.
 */
public class JView extends DefaultMultipleCDockable {

    // settings (defaults as in JSettingsfile.Layout)
    int filtermode = 0;
    /**
     * 0 or a value from MODES; ReDraw compares it with actionmode to decide whether the title bar
     * menus must be rebuilt.
     */
    int viewmode = 0;
    /**
     * Index into Main.tileServerList; the map menu and GetImage only offer entries from index 1
     * on.
     */
    int view_tileserver = 1;
    /**
     * Set by the track colour radio buttons: 0 Vario, 1 Height, 2 Speed, 3 Distance, in the order
     * CreateActions builds them.
     */
    int view_trackcolortype = 0;
    /**
     * Palette number 0 to 2, shown in the menu as 1 to 3.
     */
    int view_trackcolor = 0;
    int xaxismode = 0;
    int yaxismode = 0;
    /**
     * The boolean fields passed by name to SettingBox are read and written by reflection, so
     * renaming one without changing the string in CreateActions only logs an error and leaves its
     * check box without effect.
     */
    boolean view_zoom = true;
    boolean view_minimap = true;
    boolean view_geomap = false;
    boolean view_showruler = true;
    boolean view_showolc = true;
    boolean view_showtask = true;
    boolean ShowTransparentOverlay = true;
    boolean ShowAirspace = true;
    boolean auto_map = true;
    boolean view_airspace_label = true;
    boolean view_airspace_ctr = true;
    boolean view_airspace_c = true;
    boolean view_airspace_d = true;
    boolean view_airspace_danger = true;
    boolean view_airspace_restricted = true;
    boolean view_airspace_tmz = true;
    boolean view_airspace_wave = true;
    boolean view_airspace_other = true;
    boolean view_antialias = true;
    boolean view_reducelogpoints = false;
    boolean view_gelaendedatenbank = false;
    boolean view_zoomtocutflight = false;
    /**
     * Taken from the airspace dialog's filter and handed to the map panel on each DrawMap.
     */
    int view_flightlevel = 200;

    boolean map_reposition_viewport = true;  // zoom the map to the flights at the next ReDraw
    int current_photo_nr = 0;                // picture shown in photo mode: index + 1, 0 = first
    /**
     * Built anew by each DrawChart; GetImage draws it directly.
     */
    JFreeChart t_chart = null;
    JPanel panel = null;                     // current content: ChartPanel, JMapPanel or JPhotoPanel
    /**
     * One marker for the whole life of the view: each new chart plot gets it added, and its value
     * follows the selected log point.
     */
    ValueMarker chart_crosshair = new ValueMarker(0);

    /**
     * Created on the first map draw and kept afterwards, also across mode changes; repaintMap and
     * ExportAirspace use it.
     */
    JMapPanel mapPanel = null;
    JPhotoPanel photoPanel = null;

    // view modes with their title keys and chart units, in menu order
    static final int[] MODES = {1, 5, 2, 3, 4, 6, 7, 8};
    /**
     * Parallel to MODES: the index of a viewmode there gives its title key and y-axis label, e.g.
     * viewmode 3 sits at index 3, giving Vario and m/s.
     */
    static final String[] MODENAMES = {"Picture", "Map", "Height", "Vario", "Speed", "Distance", "Heading", "Airspeed"};
    static final String[] UNITS = {"", "", "m", "m/s", "km/h", "km", "°", "km/h"};

    private static CRadioGroup tileservergroup = null;  // the tile server buttons are shared by all views
    private int actionmode = -1;        // viewmode the title bar actions were made for
    private boolean building = false;   // true while the title bar actions are set up

    /**
     * ReDraw runs with viewmode 0, so a new view gets only the mode menu and an empty panel titled
     * AddView.
     */
    public JView(JSettingsfile factory) {
        super(factory);
        setLayout(new BorderLayout());
        setTitleIcon(JCommon.GetImageIcon("/resource/view.gif"));
        chart_crosshair.setPaint(Color.ORANGE);
        ReDraw();
    }

    /** Rebuilds the content for the viewmode and the selected flights
     */
    public void ReDraw() {
        JLogger.log.debug("JView.ReDraw viewmode: " + viewmode);
        // actionmode starts at -1, so the first ReDraw always builds the actions; later only a
        // mode change rebuilds them, since the map menus exist only in mode 5.
        if (actionmode != viewmode) {
            CreateActions();
        }
        JPanel content;
        switch (viewmode) {
            case 1:
                content = DrawPhoto();
                break;
            case 5:
                content = DrawMap();
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                content = DrawChart();
                break;
            default:
                // A fresh empty panel each time, so the swap below always takes place for an unset
                // mode.
                content = new JPanel();
                setTitleText(JLocale.International.getString("AddView"));
        }
        // The photo and map panels are reused objects and only need a repaint after the first
        // time; charts come as a new ChartPanel on each call and are always swapped in.
        if (content != panel) {
            getContentPane().removeAll();
            panel = content;
            add(panel, BorderLayout.CENTER);
            // Lays the container out again so the newly added panel gets its size.
            getContentPane().validate();
        }
        panel.repaint();
    }

    /** Repaints the map, e.g. for the marker of the selected log point
     */
    public void repaintMap() {
        if (mapPanel != null) {
            mapPanel.repaint();
        }
    }

    /** What a view of this viewmode (a map or a chart) shows for the selected flights, painted off-screen at the
     *  given size, for the PDF export. A map waits at most 30 s for its tiles.
     */
    public static BufferedImage GetImage(int viewmode, int width, int height) {
        // A view of its own, so the settings changed here do not touch the views on screen; the
        // minimap and zoom control are turned off before ReDraw so they stay out of the image.
        JView view = new JView(Main.multidockablefactory);
        view.viewmode = viewmode;
        view.view_minimap = false;
        view.view_zoom = false;
        // Takes the selected shared tile server button; if none from index 1 on is selected, the
        // default 1 stays.
        for (int i = 1; i < Main.tileServerList.size(); i++) {
            if (Main.tileServerList.get(i).rbutton.isSelected()) {
                view.view_tileserver = i;   // the tile server the map views show
            }
        }
        view.ReDraw();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        if (viewmode == 5) {
            view.mapPanel.SetPaintSize(width, height);
            // the first print zooms to the flight, the second starts loading the tiles at that zoom, the third
            // draws them once they are loaded
            int wait = 0;
            // wait is shared by all three prints, so the whole waiting is limited to 300 × 100 ms
            // = 30 s, not 30 s per print; once the map is finished, later prints do not wait.
            for (int print = 0; print < 3; print++) {
                view.mapPanel.mapKit.getMainMap().print(g);
                for (; wait < 300 && !view.mapPanel.isMapFinished(); wait++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Ends only the current wait; the outer loop still prints again and may
                        // wait once more.
                        break;
                    }
                }
            }
        } else if (view.t_chart != null) {
            view.t_chart.draw(g, new Rectangle2D.Double(0, 0, width, height));
        }
        g.dispose();
        return img;
    }

    /** Index of the viewmode in MODES, -1 if none
     */
    private int ModeIndex() {
        // Returns -1 only for viewmodes not in MODES; DrawChart is reached only for chart modes,
        // all of which are listed.
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == viewmode) return i;
        }
        return -1;
    }

    //////////////////////////////////////////////////////////////////////
    // Photo
    private JPanel DrawPhoto() {
        setTitleText(JLocale.International.getString("Picture"));
        if (photoPanel == null) {
            photoPanel = new JPhotoPanel();
        }
        JFlight flug = null;
        // Takes the first selected flight in list order that has at least one picture header.
        for (int nr = 0; nr < JFlightlist.flightlist.list.size() && flug == null; nr++) {
            if (JFlightlist.flightlist.list.get(nr).IsSelected() && JFlightlist.flightlist.list.get(nr).pictureheaderlist.size() > 0) {
                flug = JFlightlist.flightlist.list.get(nr);
            }
        }
        if (flug != null) {
            // current_photo_nr is 1-based; 0 or any out-of-range number falls back to the first
            // picture, e.g. 3 with two pictures gives index 2, which is reset to 0.
            int nr = current_photo_nr - 1;
            if (nr < 0 || nr >= flug.pictureheaderlist.size()) nr = 0;
            JFlightPictureHeader header = flug.pictureheaderlist.get(nr);
            photoPanel.GetPictureThread(flug, nr);
            // Flags for the icons: a picture exists, it has GPS, it has date and time, it has GPS
            // time, and it has an external file name.
            photoPanel.SetImageIcon(true, header.isGPS(), header.isTime() && header.isDate(), header.isTimeGPS(), header.externalfilename != null && !header.externalfilename.isEmpty());
        } else {
            photoPanel.SetImageIcon(false, false, false, false, false);
        }
        return photoPanel;
    }

    //////////////////////////////////////////////////////////////////////
    // Map
    private JPanel DrawMap() {
        setTitleText(JLocale.International.getString("Map"));
        if (mapPanel == null) {
            mapPanel = new JMapPanel();
        }
        // Every setting is copied on each draw, because the menus only change this view's fields.
        mapPanel.ShowAirspace = ShowAirspace;
        mapPanel.ShowTransparentOverlay = ShowTransparentOverlay;
        mapPanel.view_showruler = view_showruler;
        mapPanel.view_showolc = view_showolc;
        mapPanel.view_showtask = view_showtask;
        mapPanel.view_antialias = view_antialias;
        mapPanel.view_airspace_label = view_airspace_label;
        mapPanel.view_airspace_ctr = view_airspace_ctr;
        mapPanel.view_airspace_c = view_airspace_c;
        mapPanel.view_airspace_d = view_airspace_d;
        mapPanel.view_airspace_danger = view_airspace_danger;
        mapPanel.view_airspace_restricted = view_airspace_restricted;
        mapPanel.view_airspace_tmz = view_airspace_tmz;
        mapPanel.view_airspace_wave = view_airspace_wave;
        mapPanel.view_airspace_other = view_airspace_other;
        mapPanel.view_reducelogpoints = view_reducelogpoints;
        mapPanel.view_gelaendedatenbank = view_gelaendedatenbank;
        mapPanel.view_trackcolortype = view_trackcolortype;
        mapPanel.view_trackcolor = view_trackcolor;
        mapPanel.view_flightlevel = view_flightlevel;
        mapPanel.geomap_state = view_geomap;

        // Selecting this server's button keeps the shared radio group in line with the view drawn
        // last.
        JTileServer server = Main.tileServerList.get(view_tileserver);
        if (!server.rbutton.isSelected()) {
            server.rbutton.setSelected(true);
        }
        mapPanel.SetTileFactory(server);
        mapPanel.ShowMiniMap(view_minimap);
        mapPanel.ShowZoomControl(view_zoom);
        mapPanel.ShowAirSpaceHover(true);
        // True at start and after a mode change; cleared after one use so later redraws, e.g. from
        // a settings toggle, keep the user's pan and zoom.
        if (map_reposition_viewport) {
            mapPanel.SetNew(auto_map);
            map_reposition_viewport = false;
        }
        return mapPanel;
    }

    //////////////////////////////////////////////////////////////////////
    // Charts: one series a selected flight from take-off to landing, x in the milliseconds
    // that JMapPanel and JCustomChartMouseListener use
    private JPanel DrawChart() {
        int mode = ModeIndex();
        setTitleText(JLocale.International.getString(MODENAMES[mode]));

        XYSeriesCollection dataset = new XYSeriesCollection();
        // Stops adding flights once Main.MAXVIEWFLIGHT series exist.
        for (int nr = 0; nr < JFlightlist.flightlist.list.size() && dataset.getSeriesCount() < Main.MAXVIEWFLIGHT; nr++) {
            JFlight flug = JFlightlist.flightlist.list.get(nr);
            // Skips flights that are not selected, whose IGC file could not be read (-1), or that
            // have fewer than two log points.
            if (!flug.IsSelected() || flug.igcinfo == -1 || flug.logpointlist.size() < 2) {
                continue;
            }
            // The take-off and landing indexes are clamped into the list's bounds, so the loop
            // never reads outside it.
            int logpoint_start = Math.max(0, flug.GetLogpointFromTime(flug.startTime.Get()));
            int logpoint_landing = Math.min(flug.logpointlist.size() - 1, flug.GetLogpointFromTime(flug.startTime.Get().add(flug.duration.Get())));

            // ref is the distance of the local take-off time from 00:00:00 on Main.refdatum, e.g.
            // 10.5 h for a 10:30 take-off; subtracting it below lines up the take-offs when
            // several flights are compared in relative time.
            long ref = flug.startTime.Get().add(flug.UTCCorrection.Get()).GetMillisecond(Main.refdatum) - (new JFlightTime(0, 0, 0)).GetMillisecond(Main.refdatum);
            // With one selected flight or absolute time, the x values stay at local clock time.
            if (JFlightlist.flightlist.numberofselectedflights == 1 || JFlightDataContainer.view_relativetime == false) {
                ref = 0;
            }

            // No auto sorting and duplicate x values allowed, so points keep log order and two
            // fixes with the same time are both kept.
            XYSeries series = new XYSeries("[" + flug.flightnumber + "]", false, true);
            for (int i = logpoint_start; i <= logpoint_landing; i++) {
                JLogpoint p = flug.logpointlist.get(i);
                double value;
                switch (viewmode) {
                    case 3:
                        value = flug.GetVario(i, 5);
                        break;
                    case 4:
                        value = p.gpsspeed;
                        break;
                    case 6:
                        // Distance is measured from the first log point of the whole list, not
                        // from the take-off point at logpoint_start.
                        value = p.CalcDistance(flug.logpointlist.get(0));
                        break;
                    case 7:
                        value = p.gpsheading;
                        break;
                    case 8:
                        value = p.trueairspeed;
                        break;
                    default:
                        value = p.GetHeight();
                }
                // x is the local time (log time plus the UTC correction) in milliseconds, minus
                // ref.
                series.add(p.time.add(flug.UTCCorrection.Get()).GetMillisecond(Main.refdatum) - ref, value);
            }
            dataset.addSeries(series);
        }

        // Legend only when more than one flight is drawn; the y-axis label is the unit of the
        // mode.
        t_chart = ChartFactory.createXYLineChart(null, null, UNITS[mode], dataset, PlotOrientation.VERTICAL, dataset.getSeriesCount() > 1, false, false);
        t_chart.setAntiAlias(view_antialias);
        XYPlot plot = (XYPlot) t_chart.getPlot();
        // A date axis replaces the number axis, so the millisecond x values read as HH:mm.
        DateAxis axis = new DateAxis();
        axis.setDateFormatOverride(new SimpleDateFormat("HH:mm"));
        plot.setDomainAxis(axis);
        plot.addDomainMarker(chart_crosshair);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            plot.getRenderer().setSeriesPaint(i, JCommon.GetDiffColor(i, 1.0f));
        }
        // JFlightlist.selected_logpoint is used directly as an x value in the same milliseconds.
        chart_crosshair.setValue(JFlightlist.selected_logpoint);

        ChartPanel chartpanel = new ChartPanel(t_chart);
        chartpanel.addChartMouseListener(Main.MouseListener);
        return chartpanel;
    }

    //////////////////////////////////////////////////////////////////////
    // Airspaces

    /** Dialog for the airspace classes and the flight level shown on the map
     */
    void AirspaceSettings() {
        // The dialog starts with this view's values; they are copied back and the view redrawn
        // only if the user confirms, so cancelling leaves every setting unchanged.
        JAirspaceSettings dialog = new JAirspaceSettings(Main.frame);
        dialog.jbox_label.setSelected(view_airspace_label);
        dialog.jbox_ctr.setSelected(view_airspace_ctr);
        dialog.jbox_c.setSelected(view_airspace_c);
        dialog.jbox_d.setSelected(view_airspace_d);
        dialog.jbox_danger.setSelected(view_airspace_danger);
        dialog.jbox_restricted.setSelected(view_airspace_restricted);
        dialog.jbox_tmz.setSelected(view_airspace_tmz);
        dialog.jbox_wave.setSelected(view_airspace_wave);
        dialog.jbox_other.setSelected(view_airspace_other);
        dialog.filter.setValue(view_flightlevel);
        dialog.Show();
        if (dialog.getAnswer()) {
            view_airspace_label = dialog.jbox_label.isSelected();
            view_airspace_ctr = dialog.jbox_ctr.isSelected();
            view_airspace_c = dialog.jbox_c.isSelected();
            view_airspace_d = dialog.jbox_d.isSelected();
            view_airspace_danger = dialog.jbox_danger.isSelected();
            view_airspace_restricted = dialog.jbox_restricted.isSelected();
            view_airspace_tmz = dialog.jbox_tmz.isSelected();
            view_airspace_wave = dialog.jbox_wave.isSelected();
            view_airspace_other = dialog.jbox_other.isSelected();
            view_flightlevel = dialog.filter.getValue();
            ReDraw();
        }
        dialog.dispose();
    }

    /** Writes the airspaces chosen among those in the map's view to an OpenAir file
     */
    void ExportAirspace() {
        ArrayList<JAirspace> list = new ArrayList<JAirspace>();
        // Clears the selected flag of each airspace in the map's view, so the dialog starts with
        // none of them chosen; airspaces outside the view keep their flag and are not offered.
        for (int anr = 0; anr < Main.airspace.list.size(); anr++) {
            if (mapPanel.AirSpaceinView(anr)) {
                Main.airspace.list.get(anr).selected = false;
                list.add(Main.airspace.list.get(anr));
            }
        }
        if (list.isEmpty()) {
            JLogger.log.info("Airspace export: no airspace in view");
            return;
        }
        JAirspaceSelectionDialog dialog = new JAirspaceSelectionDialog(Main.frame, list);
        dialog.Show();
        dialog.dispose();
        if (!dialog.answer) {
            return;
        }
        Main.filechooser.setDialogTitle(JLocale.International.getString("AirSpaceExport"));
        Main.filechooser.resetChoosableFileFilters();
        Main.filechooser.setAcceptAllFileFilterUsed(false);
        Main.filechooser.addChoosableFileFilter(new JCustomOPENAIRFilenameFilter());
        if (Main.filechooser.showSaveDialog(Main.frame) == JFileChooser.APPROVE_OPTION) {
            String filename = Main.filechooser.getSelectedFile().toString();
            // Adds the suffix unless the name already ends in it, in any case: "alps" becomes
            // "alps.openair.txt".
            if (!filename.toLowerCase().endsWith(".openair.txt")) {
                filename = filename + ".openair.txt";
            }
            // Deleting first makes an existing file start empty; only the airspaces left selected
            // in the dialog are then written.
            new File(filename).delete();  // addToFile appends
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).selected) {
                    list.get(i).addToFile(filename);
                }
            }
            JLogger.log.info("Airspace export: " + filename);
        }
        // The file chooser is shared, so its filters are reset after use.
        Main.filechooser.resetChoosableFileFilters();
    }

    //////////////////////////////////////////////////////////////////////
    // Title bar: view mode, and for the map the tile server, map settings and airspaces
    private void CreateActions() {
        // While true, the changed callbacks fired by setSelected during setup return early instead
        // of calling ReDraw from within it.
        building = true;
        actionmode = viewmode;
        while (getActionCount() > 0) {
            removeAction(0);
        }

        CMenu modemenu = new CMenu(JLocale.International.getString("ViewMode"), JCommon.GetImageIcon("/resource/view.gif"));
        CRadioGroup modegroup = new CRadioGroup();
        for (int i = 0; i < MODES.length; i++) {
            final int mode = MODES[i];
            // Each button keeps its own mode; choosing a different one asks for a map reposition
            // and calls ReDraw, which rebuilds these actions because actionmode no longer matches.
            CRadioButton button = new CRadioButton(JLocale.International.getString(MODENAMES[i]), null) {
                @Override
                protected void changed() {
                    if (!building && isSelected() && viewmode != mode) {
                        viewmode = mode;
                        map_reposition_viewport = true;
                        ReDraw();
                    }
                }
            };
            modegroup.add(button);
            button.setSelected(mode == viewmode);
            modemenu.add(button);
        }
        addAction(modemenu);

        if (viewmode == 5) {
            CMenu mapmenu = new CMenu(JLocale.International.getString("Map"), JCommon.GetImageIcon("/resource/map.gif"));
            // Built once, from the shared buttons of Main.tileServerList from index 1 on, and kept
            // for every later view.
            if (tileservergroup == null) {
                tileservergroup = new CRadioGroup();
                for (int i = 1; i < Main.tileServerList.size(); i++) {
                    tileservergroup.add(Main.tileServerList.get(i).rbutton);
                }
            }
            for (int i = 1; i < Main.tileServerList.size(); i++) {
                mapmenu.add(Main.tileServerList.get(i).rbutton);
            }
            mapmenu.addSeparator();
            // The second argument must be the exact name of a boolean field of JView.
            mapmenu.add(SettingBox("MiniMap", "view_minimap"));
            mapmenu.add(SettingBox("ZoomControl", "view_zoom"));
            mapmenu.add(SettingBox("HillShading", "ShowTransparentOverlay"));
            mapmenu.add(SettingBox("AutoMap", "auto_map"));
            mapmenu.add(SettingBox("Ruler", "view_showruler"));
            mapmenu.add(SettingBox("OLC", "view_showolc"));
            mapmenu.add(SettingBox("Task", "view_showtask"));
            mapmenu.add(SettingBox("SiteDatabase", "view_gelaendedatenbank"));
            mapmenu.add(SettingBox("ReduceLogpoints", "view_reducelogpoints"));
            mapmenu.add(SettingBox("Antialias", "view_antialias"));
            mapmenu.addSeparator();
            CRadioGroup typegroup = new CRadioGroup();
            // The position in this array is the value written to view_trackcolortype.
            String[] types = {"Vario", "Height", "Speed", "Distance"};
            for (int i = 0; i < types.length; i++) {
                mapmenu.add(SettingRadio(typegroup, JLocale.International.getString("TrackColor") + ": " + JLocale.International.getString(types[i]), "view_trackcolortype", i));
            }
            mapmenu.addSeparator();
            CRadioGroup palettegroup = new CRadioGroup();
            for (int i = 0; i < 3; i++) {
                mapmenu.add(SettingRadio(palettegroup, JLocale.International.getString("Palette") + " " + (i + 1), "view_trackcolor", i));
            }
            addAction(mapmenu);

            CMenu airspacemenu = new CMenu(JLocale.International.getString("Airspace"), JCommon.GetImageIcon("/resource/airspace.gif"));
            airspacemenu.add(SettingBox("Airspace", "ShowAirspace"));
            airspacemenu.add(new CButton(JLocale.International.getString("AirSpaceSettings"), null) {
                @Override
                protected void action() {
                    AirspaceSettings();
                }
            });
            airspacemenu.add(new CButton(JLocale.International.getString("AirSpaceExport"), null) {
                @Override
                protected void action() {
                    ExportAirspace();
                }
            });
            addAction(airspacemenu);
        }
        building = false;
    }

    /** Check box for a boolean setting of this view, by field name
     */
    private CCheckBox SettingBox(String key, final String field) {
        CCheckBox box = new CCheckBox(JLocale.International.getString(key), null) {
            @Override
            protected void changed() {
                if (!building) {
                    try {
                        // Writes the box state into the named field of this view; a wrong name or
                        // type throws, the error is logged, and ReDraw still runs.
                        JView.class.getDeclaredField(field).setBoolean(JView.this, isSelected());
                    } catch (Exception e) {
                        JLogger.log.error("### JView setting " + field + ": " + e);
                    }
                    ReDraw();
                }
            }
        };
        try {
            // The box starts with the field's current value.
            box.setSelected(JView.class.getDeclaredField(field).getBoolean(this));
        } catch (Exception e) {
            JLogger.log.error("### JView setting " + field + ": " + e);
        }
        return box;
    }

    /** Radio button that sets an int setting of this view to a value, by field name
     */
    private CRadioButton SettingRadio(CRadioGroup group, String text, final String field, final int value) {
        CRadioButton button = new CRadioButton(text, null) {
            @Override
            protected void changed() {
                // Only the button that becomes selected writes its value; the others in the group
                // also fire changed when deselected, but isSelected is false for them.
                if (!building && isSelected()) {
                    try {
                        JView.class.getDeclaredField(field).setInt(JView.this, value);
                    } catch (Exception e) {
                        JLogger.log.error("### JView setting " + field + ": " + e);
                    }
                    ReDraw();
                }
            }
        };
        group.add(button);
        try {
            // Preselects the button whose value equals the field's current value.
            button.setSelected(JView.class.getDeclaredField(field).getInt(this) == value);
        } catch (Exception e) {
            JLogger.log.error("### JView setting " + field + ": " + e);
        }
        return button;
    }
}
