/*
 * Displays a map of selected flights inside a JXMapKit viewer. The main map's overlay painter
 * draws thermal markers, take-off and landing sites, task legs, the flight track coloured by a
 * palette, photo markers and airspace polygons and circles, plus an optional second tile layer, a
 * distance scale and a colour scale. Each paint also rebuilds the screen-position lists
 * (foto_points, wp_points, airspace_x/airspace_y) and the scale bounds SKAL_MIN/SKAL_MAX, so the
 * mouse-motion listener shows hover labels for what the last paint drew. Photo thumbnails load in
 * a SwingWorker and are placed when it finishes. Zoom-to-fit is deferred: SetNew(true) raises a
 * flag that the next paint consumes, and SetTileFactory swaps the base map while keeping the
 * centre and zoom.
 */
package zenvefen;

import zenvefen.airspace.JAirspace;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXMapKit;
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.JCustomTileFactory;
import org.jdesktop.swingx.mapviewer.Tile;
import org.jdesktop.swingx.mapviewer.TileFactoryInfo;
import org.jdesktop.swingx.painter.Painter;
import org.jdesktop.swingx.painter.ShapePainter;

/**
 * Swing panel that holds one JXMapKit and the state shared between the overlay painter, which
 * writes it during paint, and the mouse listeners, which read it between paints, all on the event
 * thread.
 */
public class JMapPanel extends JPanel {

    final int VARIO_SKAL = 2;
    final int SPEED_SKAL = 70;
    /**
     * Colour scale bounds. drawRoute sets them for each selected flight just before that flight is
     * drawn, so each track is coloured against its own range. DrawTrackRuler labels whatever the
     * last drawn flight left here, which is why it is shown only when at most one flight is
     * selected.
     */
    int SKAL_MIN = 0;
    int SKAL_MAX = 0;
    public JXMapKit mapKit; // main map in panel
    /**
     * A set, so identical corner or task positions from several flights are stored once before the
     * fit.
     */
    private HashSet<GeoPosition> calculatezoom_pointlist; // points to calc of zoom of track path should be visible

    /**
     * Read and cleared by CalcMapPositionFromFlightlist, which runs at the start of every
     * drawRoute, so a fit requested here happens at most once per request.
     */
    boolean isNewMap = false; // CalcMapPositionFromFlightlist will be done at the first paint of that map (igcfile)
    boolean ShowAirspace = true; // false=all hidden true=show airspace
    boolean ShowTransparentOverlay = true;

    boolean view_showruler = true;
    boolean view_showolc = true;
    boolean view_showtask = true;
    boolean view_antialias = true;
    boolean view_airspace_ctr = true;
    boolean view_airspace_c = true;
    boolean view_airspace_d = true;
    boolean view_airspace_danger = true;
    boolean view_airspace_restricted = true;
    boolean view_airspace_tmz = true;
    boolean view_airspace_wave = true;
    boolean view_airspace_other = true;
    boolean view_airspace_label = true;
    boolean view_reducelogpoints = false;
    boolean view_gelaendedatenbank = false;
    /**
     * Selects the measured value used for colouring and for the colour scale: 0 vario, 1 height, 2
     * speed, 3 distance. Other values leave the track colour unchanged in drawLogPointlist and the
     * ruler unit empty.
     */
    int view_trackcolortype = 0;
    /**
     * Row index into hmap and hcol, so it must be 0, 1 or 2; any other value makes GetPaletteColor
     * throw an index exception.
     */
    int view_trackcolor = 0;
    int view_flightlevel = 200; // flight level used to filter the drawn airspaces

    boolean geomap_state = false;

    /**
     * One row per entry of Main.airspace.list, reallocated on every drawAirSpace call. A row stays
     * null for airspaces that were filtered out or not in view, and the hover listener skips null
     * rows.
     */
    int[][] airspace_x = null; // Airspace coordinates for hover-override display of text
    int[][] airspace_y = null; // Airspace coordinates for hover-override display of text
    /**
     * Compared with the description of the factory passed to SetTileFactory, so that choosing the
     * same map again neither clears the caches nor moves the view.
     */
    String current_factory = ""; // Name of last used factory

    JXLabel photoLabel = new JXLabel("Photo"); // maplabel for show photos on that map
    /**
     * Photo number currently loaded into photoLabel. The hover code starts a new load only when
     * the photo under the cursor differs from it, and -1 is set when no photo is hovered.
     */
    int photoLabel_nr = -1; // number of photolabel

    JXLabel hoverLabel = new JXLabel("Airspace"); // maplabel for show airspace and other hovering stuff on that map

    ImageIcon icon_foto = JCommon.GetImageIcon("/resource/photos.gif");
    /**
     * Rebuilt by drawPhotos on every paint. Each entry holds a photo index, a flight index and the
     * marker's world-pixel position, and AirSpaceHover matches the cursor against these positions.
     */
    List<JPhotoPunkt> foto_points = new ArrayList<JPhotoPunkt>();

    ImageIcon icon_wp1 = JCommon.GetImageIcon("/resource/wp1.gif"); //landing site
    ImageIcon icon_wp2 = JCommon.GetImageIcon("/resource/wp2.gif"); //take-off site
    ImageIcon icon_wp3 = JCommon.GetImageIcon("/resource/wp3.gif");
    /**
     * Rebuilt by DrawStartWP, which runs only while view_gelaendedatenbank is set. Here the
     * photonr field holds the index into Main.dhvWayPointlist.wplist.
     */
    List<JPhotoPunkt> wp_points = new ArrayList<JPhotoPunkt>();

    ImageIcon icon_dhv = JCommon.GetImageIcon("/resource/dhv.gif");

    /**
     * Logo drawn in the top-right corner of the map. SetTileFactory assigns icon_bing or icon_osm
     * to it according to the chosen base map.
     */
    ImageIcon icon_map = null;
    ImageIcon icon_bing = JCommon.GetImageIcon("/resource/bing.png");
    ImageIcon icon_osm = JCommon.GetImageIcon("/resource/osm.png");

    Font RulerFont = new Font("Arial", Font.PLAIN, 10);
    Font hoverLabelFont = new Font("Arial", Font.BOLD, 13);
    Font OLCFont = new Font("Arial", Font.PLAIN, 18);

    BasicStroke AirSpaceStroke = new BasicStroke(2);
    BasicStroke OLCStroke = new BasicStroke(10);
    BasicStroke TaskStroke = new BasicStroke(5);
    BasicStroke LogPointStroke = new BasicStroke(2);

    /**
     * At most one photo load is started per mouse move while this worker is still running;
     * AirSpaceHover starts a new one only when this is null or isDone() reports completion.
     */
    ShowPhotoMouseOverlay ShowPhotoMouseOverlayThread = null;    // show photos on map in new thread

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Override and initialize the existing components and call super
    JMapPanel() {
        JLogger.log.debug("JMapPanel()"); // write to log

        // BorderLayout lets the single JXMapKit fill the whole panel.
        setLayout(new BorderLayout());

        mapKit = new JXMapKit();
        mapKit.setName(JLocale.International.getString("Map"));
        add(mapKit);

        // Index 1 of Main.tileServerList is the initial base map. Index 0 is used elsewhere as the
        // transparent overlay layer and as the second source checked by isMapFinished.
        mapKit.setTileFactory(Main.tileServerList.get(1).GetFactory()); // Initial Tileserver
        mapKit.setCenterPosition(new GeoPosition(47.717304, 11.7344)); //center map start föllenstein
        mapKit.setZoom(5); //Zoomlevel map start

        calculatezoom_pointlist = new HashSet<GeoPosition>();
        calculatezoom_pointlist.clear();

        hoverLabel.setHorizontalAlignment(JXLabel.CENTER); // entire text "centered"
        hoverLabel.setVisible(false); // Label (hover text) is not visible per default
        hoverLabel.setOpaque(false); //  label is otherwise solid-colored and rectangular
        hoverLabel.setFont(hoverLabelFont);

        photoLabel.setHorizontalAlignment(JXLabel.CENTER); // entire text "centered"
        photoLabel.setVisible(false); // Label (hover text) is not visible per default
        photoLabel.setOpaque(false); //  label is otherwise solid-colored and rectangular
        photoLabel.setFont(hoverLabelFont);

        // A null layout means the hover and photo labels keep exactly the bounds set by
        // AirSpaceHover and ShowPhotoMouseOverlay. The zoom slider is moved onto the main map, and
        // the overlay painter then positions it on every paint.
        mapKit.getMainMap().setLayout(null);
        mapKit.getMainMap().add(hoverLabel);    // add hoverLabel to map
        mapKit.getMainMap().add(photoLabel);    // add photoLabel to map
        mapKit.getMainMap().add(mapKit.getZoomSlider());    // add ZoomSlider to Map

        // The overlay painter runs after the map tiles on each repaint of the main map. All track,
        // airspace and label positions come from it, so the hover listener registered next only
        // finds items after the first paint.
        mapKit.getMainMap().setOverlayPainter(this.MapOverlay); //enable overlay on map
        ShowAirSpaceHover(true); // show flighttaskpoints, partially also airspace and photos
        mapKit.getMainMap().addMouseListener(MapMouseClick);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Set panelsize
    public void SetPaintSize(int w, int h) { //fit map in mapview

        // Hides the minimap, zoom buttons and zoom slider, then sizes both the kit and its main
        // map to w × h, so the viewport used by geoToPixel and the rulers has those dimensions.
        mapKit.setMiniMapVisible(false); // Turn off Minimap in upper right corner
        mapKit.setZoomButtonsVisible(false); // Turn off Zoombutton in left corner
        mapKit.setZoomSliderVisible(false); // Turn off ZoomSliderbar below Zoombuttons
        mapKit.setSize(w, h); // Set size to width/height
        mapKit.getMainMap().setSize(w, h); // set size to width/height
    }

    ///////////////////////////////////////////////////////
// Return whether the map tiles are fully loaded
    public boolean isMapFinished() {
        // True only when both the overlay factory at index 0 and the main map's current factory
        // report that loading has finished. The main factory must be a JCustomTileFactory,
        // otherwise the cast throws ClassCastException.
        if (Main.tileServerList.get(0).GetFactory().isFinishedLoading() && ((JCustomTileFactory) mapKit.getMainMap().getTileFactory()).isFinishedLoading()) {
            // Overlay tiles AND the tiles of the main map are loaded
            JLogger.log.debug("Finished loading tiles"); //write to log
            return true;    //then true
        }
        return false; //else false
    }

    /////////////////////////////////////////////////////////////
// Enable or disable the hover labels (airspace, waypoints, photos) on the map
    public void ShowAirSpaceHover(boolean enabled) {
        // Removing before adding keeps a single registration when this is called with true more
        // than once, because Swing would otherwise call the same listener twice per event.
        if (enabled) {
            mapKit.getMainMap().removeMouseMotionListener(AirSpaceHover);
            mapKit.getMainMap().addMouseMotionListener(AirSpaceHover);
        } else {
            mapKit.getMainMap().removeMouseMotionListener(AirSpaceHover);
        }
    }

    /////////////////////////////////////////////////////////////
// Display a small map on top of the visible map for position finding
    public void ShowMiniMap(boolean enabled) {
        // Toggles the 100 × 100 overview map that the overlay painter keeps in the bottom-right
        // corner.
        mapKit.setMiniMapVisible(enabled);
    }

    ////////////////////////////////////////////////////////////
// Show zoomcontrol
    public void ShowZoomControl(boolean enabled) {
        // Toggles the zoom slider that the overlay painter keeps at the left edge.
        mapKit.setZoomSliderVisible(enabled);
    }

    ////////////////////////////////////////////////////////////////////
// Double click zooms the map out (left button) or in (right button)
    MouseListener MapMouseClick = new MouseListener() {

        ///////////////////////////////////////////////////////
        // Pressing of a mousebutton
        @Override
        public void mousePressed(MouseEvent e) {
        }

        ///////////////////////////////////////////////////////
        // mousebutton lifted
        @Override
        public void mouseReleased(MouseEvent e) {
        }

        ///////////////////////////////////////////////////////
        // Click with mouse
        @Override
        public void mouseClicked(MouseEvent e) {

            // Only the second click of a double-click acts. Button 1 lowers the zoom level by one
            // and button 3 raises it by one. Any other button still calls setZoom with the
            // unchanged level, and no range check is done here.
            if (e.getClickCount() == 2) {
                int zoomlevel = mapKit.getMainMap().getZoom();
                if (e.getButton() == 1) {
                    zoomlevel--;
                }
                if (e.getButton() == 3) {
                    zoomlevel++;
                }
                mapKit.setZoom(zoomlevel);
            }

        }

        ///////////////////////////////////////////////////////
        // mousepointer over the panel
        @Override
        public void mouseEntered(MouseEvent e) {
        }

        ///////////////////////////////////////////////////////
        // mousepointer is no longer on the panel
        @Override
        public void mouseExited(MouseEvent e) {
        }
    };

    /**
     * Interpolates each RGB channel linearly and sets alpha to trans. pos 0 returns eins and pos 1
     * returns zwei. For example yellow (255,255,0) to red (255,0,0) at pos 0.5 gives green 255 -
     * 127.5, truncated to 127. pos outside 0..1, or trans outside 0..255, can give channel values
     * outside 0..255, and then the Color constructor throws IllegalArgumentException.
     */
    public Color linearcolor(Color eins, Color zwei, int trans, double pos) {
        int r = (int) (eins.getRed() + (zwei.getRed() - eins.getRed()) * pos);
        int g = (int) (eins.getGreen() + (zwei.getGreen() - eins.getGreen()) * pos);
        int b = (int) (eins.getBlue() + (zwei.getBlue() - eins.getBlue()) * pos);
        return new Color(r, g, b, trans);
    }

    /**
     * Same interpolation as the overload above, but the result is fully opaque.
     */
    public Color linearcolor(Color eins, Color zwei, double pos) {
        int r = (int) (eins.getRed() + (zwei.getRed() - eins.getRed()) * pos);
        int g = (int) (eins.getGreen() + (zwei.getGreen() - eins.getGreen()) * pos);
        int b = (int) (eins.getBlue() + (zwei.getBlue() - eins.getBlue()) * pos);
        return new Color(r, g, b);
    }

    /**
     * Breakpoints of each palette on a 0..1 scale, ascending. Each row starts at 0 and ends at
     * exactly 1 (255/255), and must have as many entries as the matching row of hcol.
     */
    final double[][] hmap = {
        {0, 60.0 / 255.0, 155.0 / 255.0, 255.0 / 255.0}, // NG rot
        {0, 32.0 / 255.0, 96.0 / 255.0, 160.0 / 255.0, 224.0 / 255.0, 255.0 / 255.0}, // Vario
        {0, 127.5 / 255.0, 255.0 / 255.0} // HSV
    };

    /**
     * Colour stops for the breakpoints in hmap. Row 0 runs white to yellow to red to nearly black,
     * row 1 dark blue to dark red, and row 2 cyan to blue to magenta.
     */
    final Color[][] hcol
            = {
                {new Color(255, 255, 255, 255), new Color(255, 255, 0, 255), new Color(255, 0, 0, 255), new Color(3, 0, 0, 255)},
                {new Color(0, 0, 131, 255), new Color(0, 0, 255, 255), new Color(0, 255, 255, 255), new Color(255, 255, 0, 255), new Color(255, 0, 0, 255), new Color(128, 0, 0, 255)},
                {new Color(0, 255, 255, 255), new Color(0, 0, 255, 255), new Color(255, 0, 255, 255)}};

    ///////////////////////////////////////////////////////
    // Returns the color of a position from the current palette
    public Color GetPaletteColor(double position) {
        // position is clamped to 0..1, so values from outside the scale range take the end
        // colours.
        if (position > 1) {
            position = 1;
        }
        if (position < 0) {
            position = 0;
        }

        // Finds the first breakpoint at or above position and interpolates inside that segment.
        // For example, palette 0 at 0.5 fails at 60/255 ≈ 0.235 and stops at 155/255 ≈ 0.608. The
        // local factor is (0.5 - 0.235) / (0.608 - 0.235) ≈ 0.71 between yellow and red, which
        // gives about (255,73,0).
        for (int i = 1; i < hmap[view_trackcolor].length; i++) {
            if (position <= hmap[view_trackcolor][i]) {
                return linearcolor(hcol[view_trackcolor][i - 1], hcol[view_trackcolor][i], (position - hmap[view_trackcolor][i - 1]) / (hmap[view_trackcolor][i] - hmap[view_trackcolor][i - 1]));
            }
        }
        // Reached only if the last breakpoint of a row were below 1. With the tables above and the
        // clamp, every position matches a segment first.
        return new Color(0, 0, 0);
    }

    ///////////////////////////////////////////////////////
    // Helper which shows Photos in another background thread
    public class ShowPhotoMouseOverlay extends SwingWorker<ImageIcon, Void> {

        /**
         * Flight whose picture is loaded by JFlightDataContainer.GetPicture.
         */
        private JFlight flug; // Handover flight
        /**
         * Photo index within that flight. done() also hands it to the photo views as number + 1.
         */
        private int number; // number of current image
        /**
         * Viewport-relative pixel position of the photo marker, the same point the hover test
         * used, and not the cursor position.
         */
        private Point converted_gp_pt; // absolute mouse position to the corner
        /**
         * Viewport bounds captured at hover time. Only width and height are used, to keep the
         * label inside the visible map.
         */
        private Rectangle rect;   // window size of mouselabel

        public ShowPhotoMouseOverlay(JFlight flug, int number, Point converted_gp_pt, Rectangle rect) {
            this.flug = flug;   // Handover flight
            this.number = number;   //number of current image
            this.converted_gp_pt = converted_gp_pt; // absolute mouse position to the corner
            this.rect = rect;   // window size of mouselabel
        }

        // Loading of the Photos in background thread
        @Override
        protected ImageIcon doInBackground() throws Exception {
            // Runs on the worker thread, so the picture loading does not block the event thread.
            // The result reaches done() through get().
            return JFlightDataContainer.GetPicture(flug, number, false);
        }

        // Show the loaded photo in the mouselabel and in the photo view
        @Override
        protected void done() {
            // done() runs on the event thread, so changing photoLabel and the dockable views here
            // is allowed. Any failure, including an exception from the load, which get() rethrows
            // as ExecutionException, or a null picture, ends in the catch below, and the label is
            // then not made visible by this call.
            try {
                ImageIcon bild = get(); //read picture

                // calculate correct display size of photo
                int goalsize = 120;
                // The longer side is scaled to goalsize and the other side keeps the aspect ratio.
                // For example, a 4000 × 3000 picture gives scal_x 120 and scal_y 3000 × 120 / 4000
                // = 90.
                int scal_x, scal_y;
                if (bild.getIconWidth() > bild.getIconHeight()) {
                    scal_y = (int) (bild.getIconHeight() * goalsize / (1.0 * bild.getIconWidth()));
                    scal_x = goalsize;
                } else {
                    scal_x = (int) (bild.getIconWidth() * goalsize / (1.0 * bild.getIconHeight()));
                    scal_y = goalsize;
                }
                // Set new size of photo
                photoLabel.setIcon(new ImageIcon(bild.getImage().getScaledInstance(scal_x, scal_y, java.awt.Image.SCALE_FAST)));
                photoLabel.setText(null); //set text = nothing
                // The rounded background is 10 pixels larger than the picture in each direction,
                // which gives a 5-pixel border once the centred icon sits inside it.
                photoLabel.setBackgroundPainter(new ShapePainter(new RoundRectangle2D.Double(0.0, 0.0, scal_x + 10, scal_y + 10, 15.0, 15.0), new Color(200, 200, 200, 200))); // set background mouselabel and make rounded rectangular

                // Keep the mouselabel inside the window borders
                // Photolabel is 10 pixel wider then the photo itself
                int posx = converted_gp_pt.x - scal_x - 15;
                int posy = converted_gp_pt.y - scal_y - 15;
                if (posx < 0) {
                    posx = 0;
                }
                if (posx + scal_x + 10 > rect.width) {
                    posx = rect.width - scal_x - 10;
                }
                if (posy < 0) {
                    posy = 0;
                }
                if (posy + scal_y + 10 > rect.height) {
                    posy = rect.height - scal_y - 10;
                }

                photoLabel.setBounds(posx, posy, scal_x + 10, scal_y + 10); //Set position of new mouselabel
                // Display new photo as autoscalepanel
                for (int i = 1; i < Main.control.getCDockableCount(); i++) { //go to next open panel
                    if (Main.control.getCDockable(i).getClass().equals(JView.class) && ((JView) Main.control.getCDockable(i)).viewmode == 1) {    //search for the correct panel
                        ((JView) Main.control.getCDockable(i)).current_photo_nr = number + 1;   //open new big photo
                        ((JView) Main.control.getCDockable(i)).ReDraw();    // redraw panel
                    }
                }
                photoLabel.setVisible(true); //show all
            } catch (Exception e) {
                JLogger.log.error("### Error in ShowPhotoMouseOverlay: " + e);//writelog
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Move managing of mouse over the mouseevent
    // and display the mouselabel when hovering over a point of interest (airspace, photopoints, waypoints)
    MouseMotionListener AirSpaceHover = new MouseMotionListener() {

        ///////////////////////////////////////////////////////
        // drag mouse (mousebutton pressed during movement)
        @Override
        public void mouseDragged(MouseEvent e) {
        }

        ///////////////////////////////////////////////////////
        // current mousemove
        @Override
        public void mouseMoved(MouseEvent e) {
            // If we have show any overlay window at the current mouse position
            Boolean hoverset = false;
            // Stored marker positions are world pixels from geoToPixel. Subtracting the viewport
            // origin turns them into component coordinates that can be compared with the mouse
            // event point.
            JXMapViewer map = mapKit.getMainMap();
            Rectangle rect = map.getViewportBounds();   //get visible area of the map

            // Decide if a new thread for the photo show, if still loading is necessary
            Boolean startnewthread = false;
            // A new photo load may start only when no worker exists or the last one has finished.
            // While a load is running, the photo loop below never matches, so showphotolabel stays
            // false for that move.
            if (ShowPhotoMouseOverlayThread == null) {
                startnewthread = true;
            } else {
                if (ShowPhotoMouseOverlayThread.isDone()) {
                    startnewthread = true;
                }
            }

            // Show all photos at the mouseevent
            Boolean showphotolabel = false;
            for (int anr = 0; anr < foto_points.size(); anr++) {    // current mouse position the recorded photos
                Point converted_gp_pt = new Point(foto_points.get(anr).x - rect.x, foto_points.get(anr).y - rect.y);
                // close to an image-position
                if (startnewthread) //if no photothread then ignore
                {
                    // The cursor must be strictly closer than 8 pixels to the marker centre.
                    if (converted_gp_pt.distance(e.getPoint()) < 8) //search radius of 8 pixel
                    {
                        showphotolabel = true; //show photo

                        // Is the currently shown photo is already displayed?
                        if (foto_points.get(anr).photonr != photoLabel_nr) { //then redraw picture
                            photoLabel_nr = foto_points.get(anr).photonr;    //number of current photo

                            photoLabel.setIcon(Main.icon_wait); //display waitstate

                            // Start background thread for photo show
                            ShowPhotoMouseOverlayThread = new ShowPhotoMouseOverlay(JFlightlist.flightlist.list.get(foto_points.get(anr).flightnr), foto_points.get(anr).photonr, converted_gp_pt, rect);
                            ShowPhotoMouseOverlayThread.execute();
                        }
                    }
                }
            }
            // With no photo under the cursor, the label is hidden and photoLabel_nr is reset, so
            // hovering the same photo again reloads it.
            if (showphotolabel == false) {  //if no photos to show
                photoLabel.setVisible(false); // disable photolabel
                photoLabel_nr = -1; // reset photonumber to -1
            }

            // show DHV-Info label
            Color col;

            // is the mouse position close to a coordinate of a startpoint
            for (int anr = 0; anr < wp_points.size(); anr++) {
                Point converted_gp_pt = new Point(wp_points.get(anr).x - rect.x, wp_points.get(anr).y - rect.y);
                if (converted_gp_pt.distance(e.getPoint()) < 5) {
                    //show labelinformation of the starting point

                    // Load current elevation of that point
                    String text3 = (int) Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).height + "m";
                    String text1, text2;

                    // Check if any comma = "," in description string
                    if (Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).description.indexOf(',') >= 0)
                    {
                        text1 = Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).description.substring(0, Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).description.indexOf(','));
                        text2 = Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).description.substring(Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).description.indexOf(',') + 1, Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).description.length());
                    } else //display text without ","
                    {
                        text1 = Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).name;
                        text2 = Main.dhvWayPointlist.wplist.get(wp_points.get(anr).photonr).description;
                    }

                    // Calculate maxwidth of labeltext
                    FontMetrics fontMetrics = hoverLabel.getFontMetrics(hoverLabel.getFont());
                    Rectangle2D rect1 = fontMetrics.getStringBounds(text1, hoverLabel.getGraphics());
                    int boxbreite = (int) rect1.getWidth();
                    Rectangle2D rect2 = fontMetrics.getStringBounds(text2, hoverLabel.getGraphics());
                    if (rect2.getWidth() > boxbreite) {
                        boxbreite = (int) rect2.getWidth();
                    }
                    rect2 = fontMetrics.getStringBounds(text3, hoverLabel.getGraphics());
                    if (rect2.getWidth() > boxbreite) {
                        boxbreite = (int) rect2.getWidth();
                    }
                    boxbreite = boxbreite + 10;
                    int boxhoehe = (int) rect1.getHeight() * 3 + 15;

                    // Position in the window
                    hoverLabel.setIcon(null);
                    hoverLabel.setForeground(new Color(200, 200, 200, 200));
                    Color bcol_trans = new Color(100, 100, 100, 200);
                    hoverLabel.setBackgroundPainter(new ShapePainter(new RoundRectangle2D.Double(0.0, 0.0, boxbreite - 1, boxhoehe - 1, 10.0, 10.0), bcol_trans));

                    // The label sits to the left of the point and is vertically centred on it,
                    // then clamped into the viewport in the same order as the photo label.
                    int posx = converted_gp_pt.x - boxbreite;
                    int posy = converted_gp_pt.y - boxhoehe / 2;
                    if (posx < 0) {
                        posx = 0;
                    }
                    if (posx + boxbreite > rect.width) {
                        posx = rect.width - boxbreite;
                    }
                    if (posy < 0) {
                        posy = 0;
                    }
                    if (posy + boxhoehe > rect.height) {
                        posy = rect.height - boxhoehe;
                    }

                    hoverLabel.setBounds(posx, posy, boxbreite, boxhoehe);
                    // JLabel renders text that starts with <html> as HTML, so the <br> tags give
                    // three lines in one label.
                    hoverLabel.setText("<html>" + text1 + "<br>" + text2 + "<br>" + text3 + "</html>");

                    hoverset = true;

                }
            }

            // show the airspace labels
            if (airspace_x != null && airspace_y != null) {
                for (int anr = 0; anr < Main.airspace.list.size(); anr++) {
                    if (airspace_x[anr] != null) {
                        for (int i = 0; i < airspace_x[anr].length; i++) {
                            Point converted_gp_pt = new Point(airspace_x[anr][i] - rect.x, airspace_y[anr][i] - rect.y);
                            if (converted_gp_pt.distance(e.getPoint()) < 5) {

                                hoverLabel.setIcon(null);

                                // Color for the text
                                col = GetColor(Main.airspace.list.get(anr).AirspaceClass, true);
                                Color col_trans = new Color(col.getRed(), col.getGreen(), col.getBlue(), 200);
                                hoverLabel.setForeground(col_trans);

                                // Background
                                col = GetColor(Main.airspace.list.get(anr).AirspaceClass, false);
                                Color bcol_trans = new Color(col.getRed(), col.getGreen(), col.getBlue(), 200);

                                // text on two lines
                                String text1 = "[" + Main.airspace.list.get(anr).AirspaceClass + "] " + Main.airspace.list.get(anr).Name;
                                String text2 = Main.airspace.list.get(anr).Floor + "-" + Main.airspace.list.get(anr).Ceiling;

                                FontMetrics fontMetrics = hoverLabel.getFontMetrics(hoverLabel.getFont());
                                Rectangle2D rect1 = fontMetrics.getStringBounds(text1, hoverLabel.getGraphics());
                                int boxbreite = (int) rect1.getWidth();
                                Rectangle2D rect2 = fontMetrics.getStringBounds(text2, hoverLabel.getGraphics());
                                if (rect2.getWidth() > boxbreite) {
                                    boxbreite = (int) rect2.getWidth();
                                }
                                boxbreite = boxbreite + 10;
                                // Two text lines of the first line's height plus 10 pixels of
                                // padding.
                                int boxhoehe = (int) rect1.getHeight() * 2 + 10;

                                hoverLabel.setBackgroundPainter(new ShapePainter(new RoundRectangle2D.Double(0.0, 0.0, boxbreite - 1, boxhoehe - 1, 10.0, 10.0), bcol_trans));

                                int posx = converted_gp_pt.x - boxbreite;
                                int posy = converted_gp_pt.y - boxhoehe / 2;
                                if (posx < 0) {
                                    posx = 0;
                                }
                                if (posx + boxbreite > rect.width) {
                                    posx = rect.width - boxbreite;
                                }
                                if (posy < 0) {
                                    posy = 0;
                                }
                                if (posy + boxhoehe > rect.height) {
                                    posy = rect.height - boxhoehe;
                                }

                                hoverLabel.setBounds(posx, posy, boxbreite, boxhoehe);
                                hoverLabel.setText("<html>" + text1 + "<br>" + text2 + "</html>");
                                hoverset = true;
                            }
                        }
                    }
                }
            }

            // Visibility is set once after all three checks, so the label stays visible only if a
            // waypoint or an airspace vertex matched on this move.
            if (hoverset == false) {
                hoverLabel.setVisible(false);
            } else {
                hoverLabel.setVisible(true);
            }

        }

    };

    ////////////////////
// Check whether airspaces of this class should be drawn
    public boolean LuftraumCheck(String name) {
        // Maps an airspace class code to its view toggle by exact, case-sensitive comparison. Any
        // other code uses view_airspace_other. A null name throws NullPointerException.
        if (name.equals("CTR")) {
            return view_airspace_ctr;
        }
        if (name.equals("R")) {
            return view_airspace_restricted;
        }
        if (name.equals("C")) {
            return view_airspace_c;
        }
        if (name.equals("D")) {
            return view_airspace_d;
        }
        if (name.equals("TMZ")) {
            return view_airspace_tmz;
        }
        if (name.equals("W")) {
            return view_airspace_wave;
        }
        if (name.equals("Q")) {
            return view_airspace_danger;
        }
        return view_airspace_other;
    }

    /**
     * area true gives the fill colour and false gives the outline and text-background colour.
     * Classes C and D share the same outline colour, and unlisted classes get grey fill with a
     * near-black outline.
     */
    private Color GetColor(String name, boolean area) {
        if (name.equals("CTR")) {
            if (area) {
                return new Color(255, 80, 80);
            } else {
                return new Color(128, 0, 0);
            }
        }
        if (name.equals("R")) {
            if (area) {
                return new Color(225, 0, 100);
            } else {
                return new Color(80, 0, 30);
            }
        }
        if (name.equals("C")) {
            if (area) {
                return new Color(190, 238, 254);
            } else {
                return new Color(24, 36, 252);
            }
        }
        if (name.equals("D")) {
            if (area) {
                return new Color(252, 185, 254);
            } else {
                return new Color(24, 36, 252);
            }
        }
        if (name.equals("TMZ")) {
            if (area) {
                return new Color(255, 100, 0);
            } else {
                return new Color(128, 50, 0);
            }
        }
        if (name.equals("W")) {
            if (area) {
                return new Color(240, 200, 0);
            } else {
                return new Color(120, 100, 0);
            }
        }
        if (name.equals("Q")) {
            if (area) {
                return new Color(255, 0, 0);
            } else {
                return new Color(80, 0, 0);
            }
        }

        if (area) {
            return new Color(150, 150, 150);
        } else {
            return new Color(20, 20, 20);
        }
    }

    ////////////////////////////////////////
// set the new mapmode
    public void SetNew(boolean automap) {
        // Only records the request. The fit itself happens when the next paint calls drawRoute,
        // which calls CalcMapPositionFromFlightlist.
        isNewMap = automap;
    }

    /////////////////////////////////////////////
// Calculate the visible track points (also calculation GeoPositions) from flight list
    public void CalcMapPositionFromFlightlist() {
        // For each selected flight with a valid igcinfo, the four corners of its
        // latitude/longitude bounding box are collected. Task points are added for every selected
        // flight while view_showtask is on, even when igcinfo is -1. The flag is cleared even when
        // nothing was collected, so an empty selection does not cause a retry on later paints.
        if (isNewMap) {
            // prepare for zoom-level correction of the view
            calculatezoom_pointlist.clear(); // clear list for arearotation

            // Loop over igcfiles and add the x,y min/max (GeoPosition)
            for (int nr = 0; nr < JFlightlist.flightlist.list.size(); nr++) {
                if (JFlightlist.flightlist.list.get(nr).IsSelected()) {
                    if (JFlightlist.flightlist.list.get(nr).igcinfo != -1) //has valid start-/landingpoint
                    {
                        calculatezoom_pointlist.add(new GeoPosition(JFlightlist.flightlist.list.get(nr).logpoint_maxlatitude, JFlightlist.flightlist.list.get(nr).logpoint_maxlongitude));
                        calculatezoom_pointlist.add(new GeoPosition(JFlightlist.flightlist.list.get(nr).logpoint_minlatitude, JFlightlist.flightlist.list.get(nr).logpoint_maxlongitude));
                        calculatezoom_pointlist.add(new GeoPosition(JFlightlist.flightlist.list.get(nr).logpoint_maxlatitude, JFlightlist.flightlist.list.get(nr).logpoint_minlongitude));
                        calculatezoom_pointlist.add(new GeoPosition(JFlightlist.flightlist.list.get(nr).logpoint_minlatitude, JFlightlist.flightlist.list.get(nr).logpoint_minlongitude));
                    }
                }

                // Flug ausgewählt und das Bool in der Bibliothek zum Anzeigen des TaskPlayers ist aktiv
                if (JFlightlist.flightlist.list.get(nr).IsSelected() && view_showtask) {

                    if (JFlightlist.flightlist.list.get(nr).tasklist.wplist.size() > 0) //Task Points?
                    {
                        for (int j = 0; j < JFlightlist.flightlist.list.get(nr).tasklist.wplist.size(); j++) {
                            calculatezoom_pointlist.add(new GeoPosition(JFlightlist.flightlist.list.get(nr).tasklist.wplist.get(j).latitude, JFlightlist.flightlist.list.get(nr).tasklist.wplist.get(j).longitude));
                        }
                    }
                }
            }
            if (calculatezoom_pointlist.size() > 0) { // Any Takeoff + landingpoint of a flight list?
                // Zoom is reset to 1 first, so calculateZoomFrom starts its search for a level
                // that shows all collected points from that level and not from the current one.
                mapKit.setZoom(1); // first move center of map
                mapKit.getMainMap().calculateZoomFrom(calculatezoom_pointlist); // calculate according correkt zoom level
            }
            isNewMap = false;
        }
    }

    /**
     * Coarse visibility test in world pixels. Half the side of a square around drawcenter is the
     * larger of the x and y distances to drawradius, and the airspace counts as out of view only
     * if that square lies entirely outside the viewport. For example, centre (1000,500) with
     * radius point (1030,480) gives a half-size of 30, and with the viewport spanning x 0..900,
     * the test 1000 - 30 > 900 returns false. Any exception is logged and also returns false.
     */
    public boolean AirSpaceinView(int anr) {
        try {
            Rectangle rect = mapKit.getMainMap().getViewportBounds();
            Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(Main.airspace.list.get(anr).drawcenter, mapKit.getMainMap().getZoom());
            Point2D pt1 = mapKit.getMainMap().getTileFactory().geoToPixel(Main.airspace.list.get(anr).drawradius, mapKit.getMainMap().getZoom());
            double dx = Math.abs(pt.getX() - pt1.getX());
            double dy = Math.abs(pt.getY() - pt1.getY());
            if (dx > dy) {
                dy = dx;
            } else {
                dx = dy;
            }
            if (pt.getX() + dx < rect.x || pt.getY() + dy < rect.y || pt.getX() - dx > rect.x + rect.width || pt.getY() - dy > rect.y + rect.height) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            JLogger.log.error("### JMapPanel.AirSpaceinView nr:" + anr + " " + ex);
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
// Display of Photo labels, airspace,Route and SquareMarkierung
    Painter<JXMapViewer> MapOverlay = new Painter<JXMapViewer>() {
        // Runs on every repaint of the main map. Order matters: overlay tiles in screen
        // coordinates, then world-coordinate drawings under a translation, then logo and rulers in
        // screen coordinates again. Any exception is logged and ends the rest of this paint.
        @Override
        public void paint(Graphics2D g, JXMapViewer map, int w, int h) {
            try {

                // Positions are reapplied on each paint so the minimap stays 5 pixels from the
                // bottom-right corner and the slider at the bottom-left as the kit is resized.
                mapKit.getMiniMap().setBounds(mapKit.getWidth() - 105, mapKit.getHeight() - 105, 100, 100);
                mapKit.getZoomSlider().setBounds(5, mapKit.getHeight() - 195, 35, 190);
                Dimension gr = map.getSize();

                if (ShowTransparentOverlay) //Transparente OSM-Layer für Namen....
                {
                    // Tiles of the index-0 factory are drawn over the base map before anything
                    // else, so tracks and airspaces appear above them.
                    drawMapTiles(g, mapKit.getMainMap().getZoom(), mapKit.getMainMap().getViewportBounds());
                }

                // Activate Map + draw Routes
                Rectangle rect = mapKit.getMainMap().getViewportBounds();
                // Translating by the negative viewport origin lets every draw method below use
                // world-pixel coordinates from geoToPixel directly. Later draws cover earlier
                // ones, so airspaces end up on top of the route and photos.
                g.translate(-rect.x, -rect.y);

                //Draw all thermal points
                DrawThermalWP(g);

                // Startpoint in the display
                if (view_gelaendedatenbank) {
                    DrawStartWP(g);
                }

                drawRoute(g, map, w, h); //draw any route points and lines
                drawPhotos(g, map, w, h); //draw any photo points

                if (ShowAirspace) {
                    drawAirSpace(g, map, w, h);    //draw any airspace points and lines

                }

                // Reset position to view of map
                g.translate(rect.x, rect.y);

                // drawAirSpace leaves the composite at its own transparency, so this resets it to
                // 0.8 for the icons and rulers.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));

                if (view_gelaendedatenbank) {
                    if (Main.dhvWayPointlist.wplist.size() > 0) {
                        // The icon is shown only when the waypoint database has entries, 32 pixels
                        // left of the right edge and below the map logo.
                        g.drawImage(icon_dhv.getImage(), gr.width - 32, 30, null);
                    }
                }

                // Logo of the current base map in the top-right corner with a 2-pixel margin.
                g.drawImage(icon_map.getImage(), gr.width - icon_map.getIconWidth() - 2, 2, null);
                if (view_showruler) {
                    DrawRuler(g);

                    // The colour scale needs a single SKAL_MIN/SKAL_MAX pair, which only exists
                    // when no more than one flight is selected.
                    if (!JFlightlist.flightlist.IsMoreThanOneFlightSelected()) {
                        DrawTrackRuler(g);
                    }
                }

            } catch (Exception ex) {
                JLogger.log.error("### JMapPanel.paint: " + ex);//writelog
            }
        }

        //////////////////////////////////////////////////////////////////////
        // Drawing the scale of the map
        private void DrawRuler(Graphics2D g) {
            // Measures the ground distance across one third of the viewport width along its
            // vertical middle and rounds it down to a power of ten. For example, if that third
            // spans 3700 m, log10 is 3.57, so the bar shows 1000 m. On a 900-pixel map,
            // halbelaenge = 900 × 1000 / 3700 / 3 / 2 ≈ 40, so the white half runs from x 13 to 47
            // and the black half from 53 to 87, and the label reads "1 km".
            int maxbreite = 3; // 1/3 amount of fullwidth on the map as scalestartsize
            int breite = 6; //width of scalebar

            //Screen 0
            Rectangle rect = mapKit.getMainMap().getViewportBounds();
            GeoPosition xx1 = mapKit.getMainMap().getTileFactory().pixelToGeo(new Point2D.Double(rect.x, rect.y + (rect.height / 2)), mapKit.getMainMap().getZoom());
            JLogpoint x1 = new JLogpoint("00:00:00", xx1.getLatitude(), xx1.getLongitude(), 0, 0);

            //Screen 1
            GeoPosition xx2 = mapKit.getMainMap().getTileFactory().pixelToGeo(new Point2D.Double(rect.x + (rect.width / 3), rect.y + (rect.height / 2)), mapKit.getMainMap().getZoom());
            JLogpoint x2 = new JLogpoint("00:00:00", xx2.getLatitude(), xx2.getLongitude(), 0, 0);

            // Calculate distance of scale
            double dist = Math.abs(x1.CalcDistance(x2) * 1000); //Distance in meters
            //Output scale rounded down to a power of ten
            long exp = Math.round(Math.floor(Math.log10(dist)));
            double distruler = Math.pow(10, exp);

            //draw scale
            g.setStroke(new BasicStroke(breite));

            g.setColor(new Color(255, 255, 255, 220));
            Dimension gr = mapKit.getMainMap().getSize();
            int halbelaenge = new Double((gr.width * distruler / dist) / 3 / 2).intValue(); //letztes /2 ist da zurzeit 1/3 der Breite genutzt wird
            // Each half is shortened by maxbreite at the middle, leaving a 6-pixel gap between the
            // white and the black segment.
            g.drawLine(breite + 7, breite + 3, 10 + halbelaenge - maxbreite, breite + 3);

            g.setColor(new Color(0, 0, 0, 220));
            g.drawLine(10 + halbelaenge + maxbreite, breite + 3, 10 + 2 * halbelaenge - maxbreite, breite + 3);

            // print text
            g.setFont(RulerFont);
            if (distruler >= 1000) {
                // Values of 1000 m or more are shown in whole kilometres, smaller ones in metres.
                g.drawString("" + Math.round(distruler / 1000) + " km", 10, 16 + breite);
            } else {
                g.drawString("" + Math.round(distruler) + " m", 10, 16 + breite);
            }
        }

        //////////////////////////////////////////////////////////////////////
        // Output of a verticalScale in the map (Vario or Height)
        private void DrawTrackRuler(Graphics2D g) {
            int breite = 6;
            g.setStroke(new BasicStroke(breite));
            g.setColor(new Color(255, 255, 255, 220));
            Dimension gr = mapKit.getMainMap().getSize();
            // The bar starts 64 pixels from the top and leaves 120 pixels below its end.
            int laenge = gr.height - 64 - 120;

            g.setStroke(new BasicStroke(breite));
            // Antialiasing is turned off so the segment edges stay crisp. It is turned back on
            // only when view_antialias is set, and is otherwise left off for the rest of the
            // paint.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            double steps = 20;
            // Twenty segments sample the palette from 0 at the top to 0.95 at the bottom. The top
            // matches SKAL_MAX because drawLogPointlist maps SKAL_MAX to palette position 0.
            // Subtracting breite from each end offsets the square caps of the default BasicStroke,
            // which extend each end by half the width, so neighbouring segments meet.
            for (int i = 0; i < steps; i++) {
                g.setColor(GetPaletteColor((i / steps)));
                g.drawLine(gr.width - 10, (int) Math.round(64 + i / steps * laenge), gr.width - 10, (int) Math.round(64 + (i + 1) / steps * laenge) - breite);
            }
            if (view_antialias) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }

            g.setColor(new Color(0, 0, 0));
            g.setFont(RulerFont);
            FontMetrics fontMetrics = g.getFontMetrics(g.getFont());

            double rundungsfaktor = 1.0;
            String einheit = "";

            // The rounding step sets how coarse the two end labels are. Distance uses steps of 1
            // km instead of 10 when the maximum is below 10.
            switch (view_trackcolortype) {
                case 0: //Vario
                {
                    rundungsfaktor = 1.0;
                    einheit = "m/s";
                    break;
                }
                case 1: //Height
                {
                    rundungsfaktor = 100.0;
                    einheit = "m";
                    break;
                }
                case 2: //Speed
                {
                    rundungsfaktor = 10.0;
                    einheit = "km/h";
                    break;
                }
                case 3: //Distance
                {
                    rundungsfaktor = 10.0;
                    if (SKAL_MAX < 10) {
                        rundungsfaktor = 1.0;
                    }
                    einheit = "km";
                    break;
                }
            }
            // The minimum is rounded up and the maximum down to the step, so both labels lie
            // inside the scale. For example, height 437..2380 with step 100 gives 500 and 2300. On
            // a 400-pixel bar, max_pos = 80 / 1943 × 400 ≈ 16 and min_pos = 400 - 63 / 1943 × 400
            // ≈ 387. Equal SKAL_MIN and SKAL_MAX divide by zero here.
            long min = Math.round(Math.ceil(((double) SKAL_MIN / rundungsfaktor)) * rundungsfaktor);
            long max = Math.round(Math.floor((SKAL_MAX / rundungsfaktor)) * rundungsfaktor);

            long max_pos = Math.round(((1.0 * SKAL_MAX - max) / (1.0 * SKAL_MAX - SKAL_MIN)) * laenge);
            long min_pos = laenge - Math.round((((1.0 * min) - SKAL_MIN) / (1.0 * SKAL_MAX - SKAL_MIN)) * laenge);

            String text = "" + min + einheit;
            Rectangle2D rect1 = fontMetrics.getStringBounds(text, g);
            // Labels are right-aligned against the left edge of the bar at the computed heights.
            g.drawString(text, gr.width - 10 - breite - (int) rect1.getWidth(), 64 + min_pos);
            text = "" + max + einheit;
            rect1 = fontMetrics.getStringBounds(text, g);
            g.drawString(text, gr.width - 10 - breite - (int) rect1.getWidth(), 64 + max_pos);

        }

        //////////////////////////////////////////////////////////////////////
        // Display the starting points in the map
        private void DrawStartWP(Graphics2D g) {
            Point2D pt;
            // The list is cleared first, so hover only sees the sites drawn in this paint. Sites
            // strictly inside the viewport are drawn and recorded.
            wp_points.clear();
            Rectangle rect = mapKit.getMainMap().getViewportBounds();
            for (int i = 0; i < Main.dhvWayPointlist.wplist.size(); i++) {
                GeoPosition gp = new GeoPosition(Main.dhvWayPointlist.wplist.get(i).latitude, Main.dhvWayPointlist.wplist.get(i).longitude);
                pt = mapKit.getMainMap().getTileFactory().geoToPixel(gp, mapKit.getMainMap().getZoom());
                if (pt.getX() > rect.x && pt.getX() < rect.x + rect.width) {
                    if (pt.getY() > rect.y && pt.getY() < rect.y + rect.height) {
                        // The icon is chosen by a case-insensitive substring of the name:
                        // "startplatz" first, then "landeplatz", and otherwise the generic icon.
                        // Each icon is offset by 8 pixels on both axes to centre it on the point.
                        if (Main.dhvWayPointlist.wplist.get(i).name.toLowerCase().contains("startplatz")) {
                            g.drawImage(icon_wp2.getImage(), (int) pt.getX() - 8, (int) pt.getY() - 8, null);
                        } else if (Main.dhvWayPointlist.wplist.get(i).name.toLowerCase().contains("landeplatz")) {
                            g.drawImage(icon_wp1.getImage(), (int) pt.getX() - 8, (int) pt.getY() - 8, null);
                        } else {
                            g.drawImage(icon_wp3.getImage(), (int) pt.getX() - 8, (int) pt.getY() - 8, null);
                        }
                        // Drawn wp_point list for mouse override
                        wp_points.add(new JPhotoPunkt(i, i, (int) pt.getX(), (int) pt.getY()));
                    }
                }
            }
        }

        //////////////////////////////////////////////////////////////////////
        // Mark the thermalzones on the map
        private void DrawThermalWP(Graphics2D g) {
            // Markers are drawn only for points strictly inside the viewport, in world-pixel
            // coordinates.
            int trans;
            int radius;
            Point2D pt;
            Rectangle rect = mapKit.getMainMap().getViewportBounds();
            g.setColor(new Color(255, 70, 12, 150));

            for (int i = 0; i < Main.dhvThermalPointlist.wplist.size(); i++) {

                GeoPosition gp = new GeoPosition(Main.dhvThermalPointlist.wplist.get(i).latitude, Main.dhvThermalPointlist.wplist.get(i).longitude);
                pt = mapKit.getMainMap().getTileFactory().geoToPixel(gp, mapKit.getMainMap().getZoom());
                if (pt.getX() > rect.x && pt.getX() < rect.x + rect.width) {
                    if (pt.getY() > rect.y && pt.getY() < rect.y + rect.height) {
                        // The first letter of the name sets size, alpha and hue: k = letter - 'A',
                        // radius 8 - k scaled by 14 / zoom with integer division, alpha 150 - 20k,
                        // and colour orange to red at 0.2 + k/8. For example "CN" at zoom 4 gives
                        // k 2, radius 14 × 6 / 4 = 21, alpha 110 and factor 0.45. Only 'A' to 'G'
                        // keep the factor within 0..1. 'H' gives 1.075, green becomes -15 and the
                        // Color constructor throws, which ends the overlay paint in its catch.
                        radius = 8 - (Main.dhvThermalPointlist.wplist.get(i).name.charAt(0) - 'A');
                        radius = 14 * radius / mapKit.getMainMap().getZoom();
                        trans = 150 - 20 * (Main.dhvThermalPointlist.wplist.get(i).name.charAt(0) - 'A');
                        g.setColor(linearcolor(Color.orange, Color.red, trans, 0.2 + (1.0 * Main.dhvThermalPointlist.wplist.get(i).name.charAt(0) - 'A') / 8.0));

                        // The second letter rotates a 340° sector so its 20° notch points up for
                        // N, down for S, right for E and left for W, because Java2D arc angles run
                        // counter-clockwise from three o'clock. Any other letter draws nothing.
                        switch (Main.dhvThermalPointlist.wplist.get(i).name.charAt(1)) {
                            case 'N':
                                g.fillArc((int) pt.getX() - radius / 2, (int) pt.getY() - radius / 2, radius - 1, radius - 1, 100, 340);
                                break;
                            case 'S':
                                g.fillArc((int) pt.getX() - radius / 2, (int) pt.getY() - radius / 2, radius - 1, radius - 1, 280, 340);
                                break;
                            case 'E':
                                g.fillArc((int) pt.getX() - radius / 2, (int) pt.getY() - radius / 2, radius - 1, radius - 1, 10, 340);
                                break;
                            case 'W':
                                g.fillArc((int) pt.getX() - radius / 2, (int) pt.getY() - radius / 2, radius - 1, radius - 1, 190, 340);
                                break;
                        }
                    }
                }

            }
        }

        //////// Draw the airspace in the map
        public void drawAirSpace(Graphics2D g, JXMapViewer map, int w, int h) {
            // Antialiasing, stroke and a 0.3 alpha composite are set once for all airspaces. The
            // composite stays in effect after return, and paint resets it.
            GeoPosition pos;
            double w1;
            double w2;

            float transparenz = 0.3f;

            g.setColor(Color.RED);

            if (view_antialias) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            } else {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            g.setStroke(AirSpaceStroke);

            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparenz));

            // Fresh rows each paint mean an airspace that is no longer drawn also stops producing
            // hover labels.
            airspace_x = new int[Main.airspace.list.size()][];
            airspace_y = new int[Main.airspace.list.size()][];
            // Label font size shrinks by one point per zoom level, for example 12 points at zoom
            // 4.
            int size = 16 - mapKit.getMainMap().getZoom();

            Font myFont = new Font("Arial", Font.PLAIN, size);
            g.setFont(myFont);

            for (int anr = 0; anr < Main.airspace.list.size(); anr++) {
                try {

                    // Keeps only airspaces whose compareTo against a JAirspace built from "FL"
                    // plus view_flightlevel is zero or positive, so the filter follows whatever
                    // ordering JAirspace defines.
                    if (Main.airspace.list.get(anr).compareTo(new JAirspace("FL" + view_flightlevel)) >= 0) {
                        // Check if the airspace should be drawn
                        if (LuftraumCheck(Main.airspace.list.get(anr).AirspaceClass) && AirSpaceinView(anr)) {
                            if (Main.airspace.list.get(anr).pointlist.size() > 0) {
                                // Space for each airspace with edges (not ellipse etc.) using an "Array" is static=Number of points is known in advance
                                int kbpanz = 60;    // number of points of airspacearc
                                // Each point with latitude 1000 is a placeholder that becomes 60
                                // sampled arc points. The array size therefore assumes one
                                // placeholder per arclist entry. For example, 5 entries with one
                                // placeholder give 5 + 59 = 64 = 4 corners + 60 arc points.
                                int punktanzahl = Main.airspace.list.get(anr).pointlist.size() + Main.airspace.list.get(anr).arclist.size() * (kbpanz - 1);
                                int[] x = new int[punktanzahl];
                                int[] y = new int[punktanzahl];

                                int punktnr = 0;
                                int kreisbogen = 0;

                                for (int i = 0; i < Main.airspace.list.get(anr).pointlist.size(); i++) {
                                    pos = Main.airspace.list.get(anr).pointlist.get(i);

                                    if (pos.getLatitude() != 1000) //latitude 1000 marks an arc placeholder
                                    {
                                        Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(pos, mapKit.getMainMap().getZoom());
                                        x[punktnr] = (int) pt.getX();
                                        y[punktnr] = (int) pt.getY();
                                        punktnr++;
                                    } else //Arc: take the next entry of the arclist
                                    {
                                        if (kreisbogen < Main.airspace.list.get(anr).arclist.size()) {
                                            //Angle of the points towards the center
                                            Point2D pt0 = mapKit.getMainMap().getTileFactory().geoToPixel(Main.airspace.list.get(anr).arclist.get(kreisbogen).kreisbogen[0], mapKit.getMainMap().getZoom());
                                            Point2D pt1 = mapKit.getMainMap().getTileFactory().geoToPixel(Main.airspace.list.get(anr).arclist.get(kreisbogen).kreisbogen[1], mapKit.getMainMap().getZoom());
                                            Point2D pt2 = mapKit.getMainMap().getTileFactory().geoToPixel(Main.airspace.list.get(anr).arclist.get(kreisbogen).kreisbogen[2], mapKit.getMainMap().getZoom());

                                            w1 = Math.atan2((pt1.getY() - pt0.getY()), (pt1.getX() - pt0.getX()));
                                            w2 = Math.atan2((pt2.getY() - pt0.getY()), (pt2.getX() - pt0.getX()));
                                            w1 = w1 * 180.0 / Math.PI;
                                            w2 = w2 * 180.0 / Math.PI;

                                            double r = Math.sqrt((pt1.getY() - pt0.getY()) * (pt1.getY() - pt0.getY()) + (pt1.getX() - pt0.getX()) * (pt1.getX() - pt0.getX()));

                                            // Angles come from screen pixels, where y grows
                                            // downward, so increasing angles sweep clockwise on
                                            // screen. The clockwise branch lifts w2 by 360 once so
                                            // it lies above w1, and the other branch lifts w1 so
                                            // the sweep decreases. For example, w1 170 and w2 -170
                                            // clockwise become 170 to 190, a 20° arc through 180
                                            // in 59 steps of about 0.34°.
                                            if (Main.airspace.list.get(anr).arclist.get(kreisbogen).uhrzeigersinn) {
                                                for (int a = 0; a < kbpanz; a++) {
                                                    if (w2 < w1) {
                                                        w2 += 360.0;
                                                    }
                                                    double winkelstepsize = (w2 - w1) / (kbpanz - 1.0);
                                                    x[punktnr] = (int) (pt0.getX() + r * Math.cos((w1 + winkelstepsize * a) * Math.PI / 180.0));
                                                    y[punktnr] = (int) (pt0.getY() + r * Math.sin((w1 + winkelstepsize * a) * Math.PI / 180.0));
                                                    punktnr++;
                                                }

                                            } else //Gegen Uhrzeigersinn
                                            {
                                                for (int a = 0; a < kbpanz; a++) {
                                                    if (w1 < w2) {
                                                        w1 += 360.0;
                                                    }
                                                    double winkelstepsize = (w2 - w1) / (kbpanz - 1.0);
                                                    x[punktnr] = (int) (pt0.getX() + r * Math.cos((w1 + winkelstepsize * a) * Math.PI / 180.0));
                                                    y[punktnr] = (int) (pt0.getY() + r * Math.sin((w1 + winkelstepsize * a) * Math.PI / 180.0));
                                                    punktnr++;
                                                }
                                            }
                                            kreisbogen++;
                                        } else {
                                            // A placeholder with no matching arclist entry is
                                            // logged and skipped, adding no points.
                                            JLogger.log.error("### Error in Airspace " + Main.airspace.list.get(anr).Name + " (" + anr + ")");
                                        }
                                    }
                                }

                                // Saves the calculated airspace coordinates for the hover effects
                                airspace_x[anr] = x;
                                airspace_y[anr] = y;
                                g.setColor(GetColor(Main.airspace.list.get(anr).AirspaceClass, true));
                                // The fill and the outline are both drawn with the current 0.3
                                // alpha composite, using the class colours from GetColor.
                                g.fillPolygon(x, y, punktanzahl);
                                g.setColor(GetColor(Main.airspace.list.get(anr).AirspaceClass, false));
                                g.drawPolygon(x, y, punktanzahl);

                                if (view_airspace_label) {
                                    // The label is anchored at the midpoint between the first and
                                    // the last vertex, with the altitude range one font size
                                    // lower.
                                    int px = (x[0] + x[(punktanzahl - 1)]) / 2;
                                    int py = (y[0] + y[(punktanzahl - 1)]) / 2;

                                    // Labels are drawn fully opaque, then the airspace
                                    // transparency is restored for the next shape.
                                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

                                    g.drawString("[" + Main.airspace.list.get(anr).AirspaceClass + "] " + Main.airspace.list.get(anr).Name, px, py);
                                    g.drawString(Main.airspace.list.get(anr).Floor + "-" + Main.airspace.list.get(anr).Ceiling, px, py + size);

                                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparenz));

                                }

                            }
                            // A circular airspace is handled independently of the polygon branch,
                            // so an entry with both a point list and a radius draws both, and its
                            // hover rows are overwritten by the circle samples.
                            if (Main.airspace.list.get(anr).radius > 0 && Main.airspace.list.get(anr).center != null) {
                                pos = Main.airspace.list.get(anr).center;

                                Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(pos, mapKit.getMainMap().getZoom());
                                pos = Main.airspace.list.get(anr).GetRadiusPoint();
                                Point2D pt1 = mapKit.getMainMap().getTileFactory().geoToPixel(pos, mapKit.getMainMap().getZoom());

                                // The pixel radius is the vertical distance between the centre and
                                // GetRadiusPoint.
                                int groesse = (int) Math.round(Math.abs(pt.getY() - pt1.getY()));
                                g.setColor(GetColor(Main.airspace.list.get(anr).AirspaceClass, true));
                                g.fillOval((int) pt.getX() - groesse, (int) pt.getY() - groesse, 2 * groesse, 2 * groesse);
                                g.setColor(GetColor(Main.airspace.list.get(anr).AirspaceClass, false));
                                g.drawOval((int) pt.getX() - groesse, (int) pt.getY() - groesse, 2 * groesse, 2 * groesse);

                                int kbpanz = 60;
                                // The hover data holds the centre plus 60 rim samples. The step is
                                // 360 / 59, so the first and last samples both lie at 0°.
                                airspace_x[anr] = new int[kbpanz + 1];
                                airspace_y[anr] = new int[kbpanz + 1];
                                airspace_x[anr][0] = (int) pt.getX();
                                airspace_y[anr][0] = (int) pt.getY();
                                for (int a = 0; a < kbpanz; a++) {
                                    double winkelstepsize = 360.0 / (kbpanz - 1.0);
                                    airspace_x[anr][a + 1] = (int) (pt.getX() + groesse * Math.cos((winkelstepsize * a) * Math.PI / 180.0));
                                    airspace_y[anr][a + 1] = (int) (pt.getY() + groesse * Math.sin((winkelstepsize * a) * Math.PI / 180.0));
                                }

                                if (view_airspace_label) {
                                    int px = (int) pt.getX();
                                    int py = (int) pt.getY();

                                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

                                    g.drawString("[" + Main.airspace.list.get(anr).AirspaceClass + "] " + Main.airspace.list.get(anr).Name, px, py);
                                    g.drawString(Main.airspace.list.get(anr).Floor + "-" + Main.airspace.list.get(anr).Ceiling, px, py + size);

                                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparenz));

                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // The catch is per airspace, so one faulty entry is logged and the remaining
                    // airspaces are still drawn.
                    JLogger.log.error("### JMapPanel.drawAirSpace " + Main.airspace.list.get(anr).Name + ": " + ex);//writelog
                }
            }
        }

        //////////// Markieren des OLCpoints des FLugTracks in der Karte
        private void drawOLCMarker(Graphics2D g, int i, int lastX, int lastY, Color background, Color foreground) {
            // Draws a diamond and a numbered 21 × 21 box near a turn point. The box's top-left
            // corner starts at 10 pixels up and left of the point, and the index shifts both
            // diamond and box 7 and 17 pixels: 0 and 5 to the right, 1 and 6 down, 3 and 8 up, 2,
            // 4, 7 and 9 to the left. Any other index centres the box on the point. The number
            // shown is i + 1, and two-digit numbers start further left.
            int mx = lastX;
            int my = lastY;
            int bx = lastX - 10;
            int by = lastY - 10;
            switch (i) {
                case 0:
                    mx = mx + 7;
                    bx = bx + 17;
                    break;
                case 1:
                    my = my + 7;
                    by = by + 17;
                    break;
                case 2:
                    mx = mx - 7;
                    bx = bx - 17;
                    break;
                case 3:
                    my = my - 7;
                    by = by - 17;
                    break;
                case 4:
                    mx = mx - 7;
                    bx = bx - 17;
                    break;
                case 5:
                    mx = mx + 7;
                    bx = bx + 17;
                    break;
                case 6:
                    my = my + 7;
                    by = by + 17;
                    break;
                case 7:
                    mx = mx - 7;
                    bx = bx - 17;
                    break;
                case 8:
                    my = my - 7;
                    by = by - 17;
                    break;
                case 9:
                    mx = mx - 7;
                    bx = bx - 17;
                    break;
            }

            g.setBackground(background);

            g.setColor(background);
            int ax[] = {-6 + mx, 0 + mx, 6 + mx, 0 + mx};
            int ay[] = {0 + my, 6 + my, 0 + my, -6 + my};
            g.fillPolygon(ax, ay, 4);
            g.fillRoundRect(bx, by, 21, 21, 8, 8);

            g.setColor(foreground);
            if (i + 1 > 9) {
                g.drawString("" + (i + 1), bx + 0, by + 17);
            } else {
                g.drawString("" + (i + 1), bx + 5, by + 17);
            }
        }

        //////////// Markieren aller Task-punkte in der Karte
        private void drawTask(Graphics2D g, JFlight flug) {
            // Draws a leg from each task point to the next and labels the earlier point once its
            // leg exists. The last point is labelled after the loop, and -1 in lastX/lastY marks
            // that no point has been seen yet.
            if (flug != null && view_showtask) {
                int lastX = -1;
                int lastY = -1;

                g.setStroke(TaskStroke);
                g.setFont(OLCFont);

                // draw the task legs and markers
                for (int i = 0; i < flug.tasklist.wplist.size(); i++) {
                    GeoPosition gp = new GeoPosition(flug.tasklist.wplist.get(i).latitude, flug.tasklist.wplist.get(i).longitude);
                    Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(gp, mapKit.getMainMap().getZoom());

                    if (lastX != -1 && lastY != -1) {
                        g.setColor(new Color(0, 0, 180, 150));
                        g.drawLine(lastX, lastY, (int) pt.getX(), (int) pt.getY());
                        drawOLCMarker(g, i - 1, lastX, lastY, new Color(0, 0, 100, 150), new Color(200, 200, 255, 255));
                    }
                    lastX = (int) pt.getX();
                    lastY = (int) pt.getY();
                }
                if (flug.tasklist.wplist.size() > 0) {
                    drawOLCMarker(g, flug.tasklist.wplist.size() - 1, lastX, lastY, new Color(0, 0, 100, 150), new Color(200, 200, 255, 255));
                }
            }
        }

        /////////////////////////////////////////////////////
// Function to display a flights "logpointlist" on the map
// useunicolorpath=true = all paths in a color
// colornr = nr of color for drawing
        private void drawLogPointlist(Graphics2D g, JFlight flug, boolean useunicolorpath, int colornr) {
            // Draws one flight: the OLC legs when available, then the track either per segment in
            // palette colours or as a single polyline, then a highlight on the log point matching
            // JFlightlist.selected_logpoint. At least two log points are needed, because the
            // sampling step reads indices 0 and 1.
            int selected = -1;

            int[] polyline_x = null;
            int[] polyline_y = null;
            int polyline_counter = 0;
            int lastX = -1;
            int lastY = -1;

            int logpoint_start = flug.GetLogpointFromTime(flug.startTime.Get());

            int logpoint_landing = flug.GetLogpointFromTime(flug.startTime.Get().add(flug.duration.Get()));

            // In relative-time mode with several flights selected, ref shifts this flight's
            // timestamps so they count from its own start, letting one selected time mark
            // comparable points in all flights. With a single flight or absolute time, ref is 0.
            long ref = flug.startTime.Get().add(flug.UTCCorrection.Get()).GetMillisecond(Main.refdatum) - (new JFlightTime(0, 0, 0)).GetMillisecond(Main.refdatum);
            if (JFlightlist.flightlist.numberofselectedflights == 1 || JFlightDataContainer.view_relativetime == false) {
                ref = 0;
            }

            //Darstellen des OLC-Flugpfades
            if (flug.olc.category >= 0 && view_showolc) {

                g.setStroke(OLCStroke);
                g.setFont(OLCFont);

                // Connects the five OLC points for the flight's category and labels each earlier
                // point. Indices beyond the log are logged and skipped, so the next leg starts
                // from the last valid point. Category 2 does not get the final marker.
                for (int i = 0; i < 5; i++) {
                    int nr = flug.olc.FlightWp[flug.olc.category][i];
                    if (nr < flug.logpointlist.size()) {
                        GeoPosition gp = new GeoPosition(flug.logpointlist.get(nr).lattitude, flug.logpointlist.get(nr).longitude);
                        Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(gp, mapKit.getMainMap().getZoom());

                        if (lastX != -1 && lastY != -1) {
                            g.setColor(new Color(64, 64, 0, 150));
                            g.drawLine(lastX, lastY, (int) pt.getX(), (int) pt.getY());
                            drawOLCMarker(g, i - 1, lastX, lastY, new Color(0, 0, 0, 150), new Color(200, 200, 0, 255));

                        }
                        lastX = (int) pt.getX();
                        lastY = (int) pt.getY();
                    } else {
                        JLogger.log.error("### Wrong OLC-Coordinate in drawLogPointlist: Recalculate OLC data! " + nr + " " + flug.logpointlist.size());

                    }

                }
                if (flug.olc.category != 2) {
                    drawOLCMarker(g, 4, lastX, lastY, new Color(0, 0, 0, 150), new Color(200, 200, 0, 255));
                }
            }

            // Flugpfad und Flughöhe darstellen
            g.setStroke(LogPointStroke);
            lastX = -1;
            lastY = -1;
            //Reduzierung der Punktanzahl auf ~10-Sekundentakt
            int delta_t = (int) ((flug.logpointlist.get(1).time.GetMillisecondDelta(flug.logpointlist.get(0).time)) / 1000);
            if (delta_t <= 0) {
                delta_t = 1;
            }
            int add = 10 / delta_t;
            if (add <= 0) {
                add = 1;
            }
            if (!view_reducelogpoints) {
                add = 1;
            }
            // In multi-flight mode the whole track is collected into arrays sized for every log
            // point, and polyline_counter records how many were filled.
            if (useunicolorpath) //Multiflights = only one color
            {
                polyline_x = new int[flug.logpointlist.size()];
                polyline_y = new int[flug.logpointlist.size()];
            }
            for (int i = 0; i < flug.logpointlist.size(); i += add) {

                if (!useunicolorpath) //one color path?
                {
                    // Only points after take-off and up to landing get palette colours; earlier
                    // and later points are grey. Because i must exceed logpoint_start, the i - 1
                    // reads for height and speed stay at index 0 or above whenever logpoint_start
                    // is not negative.
                    if (i > logpoint_start && i <= logpoint_landing) {
                        double position;
                        switch (view_trackcolortype) {
                            case 0: //Vario
                            {
                                double v = flug.GetVario(i, 5);
                                // Maps SKAL_MAX to palette position 0 and SKAL_MIN to 1. For
                                // example, vario 1.5 m/s on a -3..3 scale gives (3 - 1.5) / 6 =
                                // 0.25. The colour is set before the segment ending at this point,
                                // so each segment takes the colour of its end point.
                                position = (1.0f * SKAL_MAX - v) / (1.0f * SKAL_MAX - SKAL_MIN);
                                g.setColor(GetPaletteColor(position));
                                break;
                            }
                            case 1: //Height
                            {
                                position = (1.0f * SKAL_MAX - flug.logpointlist.get(i - 1).GetHeight()) / (1.0f * SKAL_MAX - SKAL_MIN);
                                g.setColor(GetPaletteColor(position));
                                break;
                            }
                            case 2: //Speed
                            {
                                double speed = flug.logpointlist.get(i - 1).gpsspeed;
                                position = (1.0f * SKAL_MAX - speed) / (1.0f * SKAL_MAX - SKAL_MIN);
                                g.setColor(GetPaletteColor(position));
                                break;
                            }
                            case 3: //Distance
                            {
                                double dist = flug.logpointlist.get(i).CalcDistance(flug.logpointlist.get(0));
                                position = (1.0f * SKAL_MAX - dist) / (1.0f * SKAL_MAX - SKAL_MIN);
                                g.setColor(GetPaletteColor(position));
                                break;
                            }
                        }
                    } else {
                        g.setColor(new Color(128, 128, 128));
                    }

                }

                //if point is currently selected - Highlight point
                if (i < flug.logpointlist.size() - 1) {
                    // Point i is marked when its shifted time is at or before the selected time
                    // and the next log point's time is after it. The last log point is never
                    // checked.
                    if ((flug.logpointlist.get(i).time.add(flug.UTCCorrection.Get())).GetMillisecond(Main.refdatum) - ref <= JFlightlist.selected_logpoint) {
                        if ((flug.logpointlist.get(i + 1).time.add(flug.UTCCorrection.Get())).GetMillisecond(Main.refdatum) - ref > JFlightlist.selected_logpoint) {
                            selected = i;
                        }
                    }
                }

                GeoPosition gp = new GeoPosition(flug.logpointlist.get(i).lattitude, flug.logpointlist.get(i).longitude);
                Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(gp, mapKit.getMainMap().getZoom());

                if (useunicolorpath) {
                    polyline_x[polyline_counter] = (int) pt.getX();
                    polyline_y[polyline_counter] = (int) pt.getY();
                    polyline_counter++;
                } else {
                    if (lastX != -1 && lastY != -1) {
                        g.drawLine(lastX, lastY, (int) pt.getX(), (int) pt.getY());
                    }
                    lastX = (int) pt.getX();
                    lastY = (int) pt.getY();

                }

            }
            // The single-colour track uses a per-flight colour chosen by the count of flights
            // drawn before it.
            if (useunicolorpath) {
                g.setColor(JCommon.GetDiffColor(colornr, 1.0f));
                g.drawPolyline(polyline_x, polyline_y, polyline_counter);
            }

            if (selected >= 0) {
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
                g.setColor(Color.ORANGE);
                GeoPosition gp = new GeoPosition(flug.logpointlist.get(selected).lattitude, flug.logpointlist.get(selected).longitude);
                Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(gp, mapKit.getMainMap().getZoom());

                // The highlight shrinks with zoom: zoom 4 gives a radius of 20 / 2 = 10 and a
                // 21-pixel circle.
                int radius = (int) (20.0 / Math.sqrt(((double) mapKit.getMainMap().getZoom())));

                g.fillOval((int) pt.getX() - radius, (int) pt.getY() - radius, 2 * radius + 1, 2 * radius + 1);

                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
            }
        }

        //////////// Markieren des Flugpfades in der Karte
        public void drawRoute(Graphics2D g, JXMapViewer map, int w, int h) {

            // The zoom fit runs before any geoToPixel call, so all positions in this paint use the
            // new zoom.
            if (view_antialias) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            } else {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            CalcMapPositionFromFlightlist();
            // Counts only flights actually drawn, so the single-colour paths get consecutive
            // colour indices.
            int flightnr = 0;
            for (int nr = 0; nr < JFlightlist.flightlist.list.size(); nr++) {
                if (JFlightlist.flightlist.list.get(nr).IsSelected()) {
                    if (JFlightlist.flightlist.list.get(nr).igcinfo != -1) {
                        //Skala anpassen
                        switch (view_trackcolortype) {
                            case 0: //Vario
                            {
                                // Vario scale is ±1.5 standard deviations. For example, a standard
                                // deviation of 2 gives -3..3.
                                SKAL_MIN = (int) Math.floor(-1.5 * JFlightlist.flightlist.list.get(nr).meanVario_std);
                                SKAL_MAX = (int) Math.ceil(1.5 * JFlightlist.flightlist.list.get(nr).meanVario_std);
                                break;
                            }
                            case 1: //Height
                            {
                                SKAL_MIN = JFlightlist.flightlist.list.get(nr).minHeight;
                                SKAL_MAX = JFlightlist.flightlist.list.get(nr).maxHeight.Get();
                                break;
                            }
                            case 2: //Speed
                            {
                                // Speed scale is mean ±1.5 standard deviations, with the lower end
                                // raised to 0. For example, mean 30 and deviation 10 give 15..45.
                                SKAL_MIN = (int) Math.floor(JFlightlist.flightlist.list.get(nr).meanSpeed - 1.5 * JFlightlist.flightlist.list.get(nr).meanSpeed_std);
                                if (SKAL_MIN < 0) {
                                    SKAL_MIN = 0;
                                }
                                SKAL_MAX = (int) Math.ceil(JFlightlist.flightlist.list.get(nr).meanSpeed + 1.5 * JFlightlist.flightlist.list.get(nr).meanSpeed_std);
                                break;
                            }
                            case 3: //Distance
                            {
                                // Distance scale runs from 0 to the flight's maximum distance, at
                                // least 1 so the scale never has zero width.
                                SKAL_MIN = 0;
                                SKAL_MAX = (int) JFlightlist.flightlist.list.get(nr).maxDistance;
                                if (SKAL_MAX < 1) {
                                    SKAL_MAX = 1;
                                }
                                break;
                            }
                        }

                        // Each flight's task is drawn under its track, right after that flight's
                        // scale has been set.
                        drawTask(g, JFlightlist.flightlist.list.get(nr));
                        drawLogPointlist(g, JFlightlist.flightlist.list.get(nr), JFlightlist.flightlist.IsMoreThanOneFlightSelected(), flightnr);
                        flightnr++;
                    }
                }
            }
        }

        //////////// Display of gallery photo
        public void drawPhotos(Graphics2D g, JXMapViewer map, int w, int h) {
            // Rebuilt on every paint for selected flights. Only pictures for which isGPS() or
            // isTimeGPS() holds get a marker, and markers are drawn without a viewport check.
            foto_points.clear();
            for (int nr = 0; nr < JFlightlist.flightlist.list.size(); nr++) {
                if (JFlightlist.flightlist.list.get(nr).IsSelected()) {
                    if (JFlightlist.flightlist.list.get(nr).pictureheaderlist.size() > 0) {
                        for (int i = 0; i < JFlightlist.flightlist.list.get(nr).pictureheaderlist.size(); i++) {
                            if (JFlightlist.flightlist.list.get(nr).pictureheaderlist.get(i).isGPS() || JFlightlist.flightlist.list.get(nr).pictureheaderlist.get(i).isTimeGPS()) {
                                GeoPosition gp = new GeoPosition(JFlightlist.flightlist.list.get(nr).pictureheaderlist.get(i).GetLatitude(), JFlightlist.flightlist.list.get(nr).pictureheaderlist.get(i).GetLongitude());
                                Point2D pt = mapKit.getMainMap().getTileFactory().geoToPixel(gp, mapKit.getMainMap().getZoom());
                                g.drawImage(icon_foto.getImage(), (int) pt.getX() - 8, (int) pt.getY() - 8, null);
                                // Save all photopoints in an array
                                foto_points.add(new JPhotoPunkt(i, nr, (int) pt.getX(), (int) pt.getY()));
                            }
                        }
                    }
                }
            }

        }

        protected void drawMapTiles(Graphics g, int zoom, Rectangle viewportBounds) {
            try {
                // Tiles come from the index-0 factory at the main map's zoom and are drawn in
                // screen coordinates, because paint calls this before translating.
                int size = Main.tileServerList.get(0).GetFactory().getTileSize(zoom);
                Dimension mapSize = Main.tileServerList.get(0).GetFactory().getMapSize(zoom);
                // calculate the "visible" viewport area in tiles
                int numWide = viewportBounds.width / size + 2; //2 zu viel aufs Bild
                int numHigh = viewportBounds.height / size + 2; //2 zu viel aufs Bild

                TileFactoryInfo info = Main.tileServerList.get(0).GetFactory().getInfo();

                // first tile in the upper left corner of the viewport
                int tpx = (int) Math.floor(viewportBounds.getX() / info.getTileSize(0));
                int tpy = (int) Math.floor(viewportBounds.getY() / info.getTileSize(0));

                for (int x = 0; x <= numWide; x++) {
                    for (int y = 0; y <= numHigh; y++) {
                        int itpx = x + tpx;
                        int itpy = y + tpy;

                        // Only tiles that intersect the clip are fetched and drawn. The shared
                        // listener is added with addUniquePropertyChangeListener, so repeated
                        // paints do not stack registrations on a tile.
                        if (g.getClipBounds().intersects(new Rectangle(itpx * size - viewportBounds.x, itpy * size - viewportBounds.y, size, size))) {
                            Tile tile = Main.tileServerList.get(0).GetFactory().getTile(itpx, itpy, zoom);
                            tile.addUniquePropertyChangeListener("loaded", tileLoadListener);
                            int ox = (itpx) * Main.tileServerList.get(0).GetFactory().getTileSize(zoom) - viewportBounds.x;
                            int oy = (itpy) * Main.tileServerList.get(0).GetFactory().getTileSize(zoom) - viewportBounds.y;
                            if (!isTileOffMap(itpx, itpy, mapSize)) {
                                // An unloaded tile shows a grey square with the map's loading
                                // image centred in it until the listener triggers a repaint.
                                if (tile.isLoaded()) {
                                    g.drawImage(tile.getImage(), ox, oy, null);
                                } else {
                                    int imageX = (Main.tileServerList.get(0).GetFactory().getTileSize(zoom) - mapKit.getMainMap().getLoadingImage().getWidth(null)) / 2;
                                    int imageY = (Main.tileServerList.get(0).GetFactory().getTileSize(zoom) - mapKit.getMainMap().getLoadingImage().getHeight(null)) / 2;
                                    g.setColor(Color.GRAY);
                                    g.fillRect(ox, oy, size, size);
                                    g.drawImage(mapKit.getMainMap().getLoadingImage(),
                                            ox + imageX, oy + imageY, null);
                                }
                            } else {
                                // Tiles below the map's last row are painted with the map
                                // background, and only when the map is opaque.
                                if (mapKit.getMainMap().isOpaque()) {
                                    g.setColor(mapKit.getMainMap().getBackground());
                                    g.fillRect(ox, oy, size, size);
                                }
                            }
                            // When tile borders are enabled, each tile gets a border, a centre
                            // mark and its x, y and zoom in shadowed text.
                            if (mapKit.getMainMap().isDrawTileBorders()) {
                                g.setColor(Color.black);
                                g.drawRect(ox, oy, size, size);
                                g.drawRect(ox + size / 2 - 5, oy + size / 2 - 5, 10, 10);
                                g.setColor(Color.white);
                                g.drawRect(ox + 1, oy + 1, size, size);
                                String text = itpx + ", " + itpy + ", " + mapKit.getMainMap().getZoom();
                                g.setColor(Color.BLACK);
                                g.drawString(text, ox + 10, oy + 30);
                                g.drawString(text, ox + 10 + 2, oy + 30 + 2);
                                g.setColor(Color.WHITE);
                                g.drawString(text, ox + 10 + 1, oy + 30 + 1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                JLogger.log.error("### Exception in JMapPanel.DrawMapTiles: " + e); //writelog
            }
        }

        private boolean isTileOffMap(int x, int y, Dimension mapSize) {
            // Only rows at or beyond the map height count as off the map; x and negative y are not
            // checked here.
            return (y >= mapSize.getHeight());
        }

        // One instance is shared by all tiles, which lets addUniquePropertyChangeListener
        // recognise it as already registered.
        private TileLoadListener tileLoadListener = new TileLoadListener();

        // Repaints the map when an overlay tile of the current zoom level has been loaded
        final class TileLoadListener implements PropertyChangeListener {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                try {
                    // Reacts only to a "loaded" property that became true. Tiles from another zoom
                    // level are ignored, so a late tile from a previous zoom does not cause a
                    // repaint.
                    if ("loaded".equals(evt.getPropertyName())) {
                        if (Boolean.TRUE.equals(evt.getNewValue())) {
                            Tile t = (Tile) evt.getSource();

                            if (!t.isLoaded()) {
                                JLogger.log.debug("Draw tile but it is not marked as loaded: " + t.getURL() + " " + t.isLoaded() + " " + t.isLoading());
                            }

                            if (t.getZoom() == mapKit.getMainMap().getZoom()) {
                                mapKit.getMainMap().repaint();
                            }
                        }
                    }
                } catch (Exception e) {
                    JLogger.log.error("### Exception in PropertyChange: " + e);
                }
            }
        }

    };

    /////////////////////////////////////////////////////////////////////////////////////////////
// Select next Map-Factory
    public void SetTileFactory(JTileServer factory) {
        // null is ignored. A factory with the same description as current_factory is a no-op, so
        // the view does not move and the caches are kept.
        if (factory != null) {
            if (current_factory.equals(factory.Description) == false) {
                JLogger.log.debug("Change to tile factory: " + factory.Description);
                JLogger.log.debug("Reset Tile Cache: ");

                // Both the new base factory and the overlay factory at index 0 drop their cached
                // tiles before the switch.
                factory.GetFactory().ResetTileCache(); // Delete old map cache
                Main.tileServerList.get(0).GetFactory().ResetTileCache(); // Delete old map cache ground
                current_factory = factory.Description;
                // Centre and zoom are read before setTileFactory and applied again afterwards, so
                // the same area stays in view on the new map.
                GeoPosition center = mapKit.getCenterPosition();

                //  Retain zoom level
                int zoomlevel = mapKit.getMainMap().getZoom();
                mapKit.setTileFactory(factory.GetFactory()); // new basemap
                mapKit.setZoom(zoomlevel);

                // Center position retain
                mapKit.setCenterPosition(center);

                // A base URL containing "virtualearth" selects icon_bing; any other URL selects
                // icon_osm.
                if (factory.baseURL.contains("virtualearth")) {
                    icon_map = icon_bing;
                } else {
                    icon_map = icon_osm;
                }
            }
        }
    }

}
