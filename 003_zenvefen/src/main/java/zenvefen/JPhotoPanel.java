/*
 * Shows one flight photo, scaled to fit the panel with its aspect ratio kept and centred, with
 * small status icons overlaid at the lower right. GetPictureThread puts a wait image into the
 * shared bild icon and starts an ImageRetriever, which loads the picture off the event thread.
 * When it is done, it copies the result into that same bild object and repaints. SetImageIcon
 * either sets which overlay icons show or blanks the photo and drops any pending load.
 */
package zenvefen;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class JPhotoPanel extends JPanel {
     /**
      * A new TYPE_4BYTE_ABGR image starts with every pixel fully transparent, so this 1x1 image
      * blanks the panel when no photo is shown.
      */
     private ImageIcon noimage = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR));

     // the photo
    public ImageIcon bild = new ImageIcon();

    // icons
    private ImageIcon icon_gps = JCommon.GetImageIcon("/resource/gps.gif");
    private ImageIcon icon_timedate = JCommon.GetImageIcon("/resource/timedate.gif");
    private ImageIcon icon_link = JCommon.GetImageIcon("/resource/link.gif");
    private ImageIcon icon_no = JCommon.GetImageIcon("/resource/no.gif");
    private boolean show_icon_gps = false;
    private boolean show_icon_timedate = false;
    private boolean show_icon_timegps = false;
    private boolean show_icon_link = false;
    // the thread of the picture asked for last; an earlier one that ends later shows nothing
    private ImageRetriever retriever = null;

    // Functions
    public void GetPictureThread(JFlight flug, int number) {
        // The wait image goes into bild at once. The worker gets the same ImageIcon object and
        // later overwrites its image in place, so the panel never swaps icons.
        bild.setImage(Main.icon_wait.getImage());
        bild.setDescription("");
        retriever = new ImageRetriever(flug, number, bild, this);
        retriever.execute();
    }
    
    // Thread to get the Picture
    public class ImageRetriever extends SwingWorker<ImageIcon, Void> {

        private JFlight flug;
        private int number;
        private ImageIcon returnimage;
        private JPhotoPanel panel;

        public ImageRetriever(JFlight flug, int number, ImageIcon returnimage, JPhotoPanel panel) {
            this.flug = flug;
            this.number = number;
            this.returnimage = returnimage;
            this.panel = panel;
        }

        @Override
        protected ImageIcon doInBackground() throws Exception {
            return JFlightDataContainer.GetPicture(flug, number, true);
        }

        @Override
        protected void done() {
            // A null retriever, set by SetImageIcon(false), also makes a late load discard its
            // result.
            if (panel.retriever != this) return;
            try {
                // get rethrows a failure from doInBackground wrapped in an exception; it is
                // logged, and bild keeps the wait image.
                returnimage.setImage(get().getImage());
                returnimage.setDescription(get().getDescription());
            } catch (Exception e) {
                JLogger.log.error("### Error in loading image: " + number + " for flightnumber: " + flug.flightnumber);
            }
            panel.repaint();
        }
    }

    // Icon darstellen ?
    public void SetImageIcon(Boolean icon, boolean gps, boolean timedate, boolean timegps, boolean link) {
        // icon is a Boolean that is unboxed here, so passing null throws NullPointerException.
        if (icon == false) {
            retriever = null;
            bild.setImage(noimage.getImage());
            show_icon_gps = false;
            show_icon_timedate = false;
            show_icon_timegps = false;
            show_icon_link = false;
        } else {
            show_icon_gps = gps;
            show_icon_timedate = timedate;
            show_icon_timegps = timegps;
            show_icon_link = link;
        }
    }

    // Constructor
    JPhotoPanel() {
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int zielheight, zielwidth;

        // Bild dargestellt ?
        if (bild.getIconHeight() > 0 && isShowing() == true) {

            Rectangle rect = getBounds();
            // stretch image
            zielwidth = bild.getIconWidth();
            zielheight = bild.getIconHeight();

            // 16x16 Icon?
            if (zielwidth != 16 || zielheight != 16) {

                // image hoeher als breite ?
                if ((rect.height / (1.0 * rect.width)) > ((double) bild.getImage().getHeight(null) / (1.0 * bild.getImage().getWidth(null)))) {
                    zielwidth = rect.width;
                    zielheight = (int) Math.round(((double) rect.width / (1.0 * bild.getImage().getWidth(null))) * bild.getImage().getHeight(null));
                } else {
                    zielwidth = (int) Math.round(((double) rect.height / (1.0 * bild.getImage().getHeight(null))) * bild.getImage().getWidth(null));
                    zielheight = rect.height;
                }
            }// endif

            // Zeichnen 
            BufferedImage bffImg = new BufferedImage(zielwidth, zielheight, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics offg = bffImg.createGraphics();
            offg.drawImage(bild.getImage(), 0, 0, zielwidth, zielheight, null);
            offg.dispose();
            g.drawImage(bffImg, (rect.width - zielwidth) / 2, (rect.height - zielheight) / 2, zielwidth, zielheight, this);

            // icon status?
            if (show_icon_timedate == true) {
                // Overlays are anchored to the lower-right corner, 9 px from the right edge and 5
                // px from the bottom, with slots 16 px apart going left.
                g.drawImage(icon_timedate.getImage(), rect.width - 16 - 9, rect.height - 16 - 5, this);
            }

            // icon status?
            if (show_icon_timegps == true) {
                g.drawImage(icon_gps.getImage(), rect.width - 10 - 9, rect.height - 22 - 5, this);
            }

            // icon gps ?
            if (show_icon_gps == true) {
                g.drawImage(icon_gps.getImage(), rect.width - 32 - 9, rect.height - 16 - 5, this);
            }

            // icon link ?
            if (show_icon_link == true) {
                g.drawImage(icon_link.getImage(), rect.width - 48 - 9, rect.height - 16 - 5, this);
            }
            // jpg thumbnail broken ?
            if (bild.getDescription() != null && bild.getDescription().equals("brokenlink")) {
                // The broken-link marker uses the same spot as the link icon and is drawn after
                // it, so it covers it.
                g.drawImage(icon_no.getImage(), rect.width - 48 - 9, rect.height - 16 - 5, this);
            }
        }//endif
    }// end paintComponent

}
