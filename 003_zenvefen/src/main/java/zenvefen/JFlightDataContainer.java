/*
 * Keeps a flight book as one zip archive, reached through TrueZIP: the flight list is stored as an
 * XML entry, and each flight number has a folder holding its IGC file and pictures. Static fields
 * hold the open book's path and a count of unsaved changes, and most file operations return early
 * when no book is open. Writes into the archive are pending until Sync commits them. WriteXML
 * calls Sync after every list save, and Save As, open and new call Sync before touching the zip
 * with plain java.io. A picture is read, scaled, tagged with EXIF time and GPS, stored as JPEG,
 * then placed on the flight's track by its time.
 */
package zenvefen;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Comparator;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.simpleframework.xml.core.Persister;

import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;
import de.schlichtherle.truezip.file.TVFS;

/**
 * The open flight book. A book is one .zip file (reached through TrueZIP) holding the flight list
 * as XML and, in one folder per flight number, the flight's IGC file and pictures.
 */
public class JFlightDataContainer {

    /**
     * Path of the open zip file; FlightDirectory and the XML entry path are both built under it.
     */
    public static String flightbookfilename;    //open flight book, null: none
    public static boolean view_relativetime;
    /**
     * Name of the XML entry inside the zip; ReadXML treats a zip without this entry as no flight
     * book.
     */
    static final String XMLFILENAME = "flightbook.xml";
    /**
     * Reset to 0 only after a successful save, open or new book, so a failed write leaves
     * UnsavedChanges true.
     */
    private static int changes = 0;              //changes since the last save

    /**
     * A single counted change is enough; NewFlightbook uses this to save the current book before
     * clearing the list.
     */
    public static boolean UnsavedChanges() {
        return changes > 0;
    }   //End function


    /**
     * The parameter shadows the field, so the field is reached through the class name; every
     * caller in this class adds 1 per file change.
     */
    public static void AddChanges(int changes) {
        JFlightDataContainer.changes += changes;
    }   //End function


    /** Folder of a flight in the open book */
    private static TFile FlightDirectory(int flightnumber) {
        // TrueZIP treats the .zip as a virtual directory, so flight 12 of book.zip becomes the
        // entry folder "12" inside that archive.
        return new TFile(flightbookfilename, String.valueOf(flightnumber));
    }   //End function


    /** Write all pending changes into the zip files */
    private static void Sync() {
        try {
            // umount commits the pending changes of all mounted archives to their files and
            // releases them; without it a copy or delete of the zip on disk could miss writes. A
            // failure is only logged, so callers carry on.
            TVFS.umount();
        } catch (IOException e) {
            JLogger.log.error("### Exception in JFlightDataContainer.Sync: " + e);
        }
    }   //End function


    /** Save the flight list into the open book; nothing without a book */
    public static void SaveXML() {
        // Without a book nothing is written and the change count stays as it is.
        if (flightbookfilename == null) return;
        try {
            WriteXML(flightbookfilename);
            changes = 0;
        } catch (Exception e) {
            JLogger.log.error("### Exception in JFlightDataContainer.SaveXML: " + flightbookfilename, e);
            JOptionPane.showMessageDialog(Main.frame, JLocale.International.getString("SaveFlightbook") + ": " + e.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }   //End function


    private static void WriteXML(String filename) throws Exception {
        // The version written here is the one ReadXML compares against
        // Main.flightbook_fileformatversion.
        JFlightlist.flightlist.fileformatversion = Main.flightbook_fileformatversion;
        // The stream is closed in the finally block before Sync, so the entry is complete when the
        // archive is committed.
        OutputStream out = new TFileOutputStream(new TFile(filename, XMLFILENAME));
        try {
            new Persister().write(JFlightlist.flightlist, out);
        } finally {
            out.close();
        }
        Sync();
        JLogger.log.info("Flightbook saved: " + filename + " (" + JFlightlist.flightlist.list.size() + " flights)");
    }   //End function


    /** Ask for a flight book file (.zip)
     * @return path or null
     */
    private static String ChooseFlightbook(String title, boolean save) {
        // The file chooser is shared through Main, so its filters are reset before and after the
        // dialog; otherwise the zip filter would stay behind for other dialogs.
        Main.filechooser.setDialogTitle(JLocale.International.getString(title));
        Main.filechooser.resetChoosableFileFilters();
        Main.filechooser.setAcceptAllFileFilterUsed(false);
        Main.filechooser.addChoosableFileFilter(new FileNameExtensionFilter("*.zip", "zip"));
        Main.filechooser.setCurrentDirectory(Main.current_directory);
        int answer = save ? Main.filechooser.showSaveDialog(Main.frame) : Main.filechooser.showOpenDialog(Main.frame);
        Main.filechooser.resetChoosableFileFilters();
        // Cancel or an empty selection returns null, and the current directory is remembered only
        // on approval.
        if (answer != JFileChooser.APPROVE_OPTION || Main.filechooser.getSelectedFile() == null) return null;
        Main.current_directory = Main.filechooser.getCurrentDirectory();
        String name = Main.filechooser.getSelectedFile().getAbsolutePath();
        // Only in save mode is ".zip" appended: "book" becomes "book.zip", while "Book.ZIP" stays
        // as it is because the test is case-insensitive.
        if (save && !name.toLowerCase().endsWith(".zip")) name = name + ".zip";
        return name;
    }   //End function


    /** Show the flight list of the book in the table */
    private static void ShowFlightlist() {
        Main.SetFlightbookNameInFrameTitle(flightbookfilename);
        // The table may not exist yet, for example while starting up, so it is refreshed only when
        // present.
        if (JFlightlist.flightTabelle != null) {
            ((JFlightlistTableModel) JFlightlist.flightTabelle.getModel()).fireTableDataChanged();
        }
        Main.Redraw(true, true, true, true, false);
    }   //End function


    /** Save the book under a new name and continue with it, or save a copy and keep the open book
     */
    public static void SaveAsXML(boolean copy) {
        String name = ChooseFlightbook(copy ? "CopyFlightbook" : "SaveAsFlightbook", true);
        if (name == null) return;
        // Choosing the open book's own path is just a plain save.
        if (name.equals(flightbookfilename)) {
            SaveXML();
            return;
        }
        try {
            // The zip on disk must hold every pending write before it is copied with java.io.
            Sync();
            File target = new File(name);
            // The whole zip is copied, so the flight folders with IGC files and pictures go along.
            // Without an existing book, the target is deleted so WriteXML starts a fresh archive
            // that holds only the list.
            if (flightbookfilename != null && new File(flightbookfilename).isFile()) {
                Files.copy(new File(flightbookfilename).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                target.delete();
            }
            WriteXML(name);
            // In copy mode the open book and its change count stay unchanged; the copy gets the
            // current list but the open book does not.
            if (!copy) {
                flightbookfilename = name;
                changes = 0;
                Main.SetFlightbookNameInFrameTitle(flightbookfilename);
            }
        } catch (Exception e) {
            JLogger.log.error("### Exception in JFlightDataContainer.SaveAsXML: " + name, e);
            JOptionPane.showMessageDialog(Main.frame, e.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }   //End function


    /** Ask for a book and open it
     */
    public static void ReadXML() {
        String name = ChooseFlightbook("ReadFlightbook", false);
        if (name != null) ReadXML(name);
    }   //End function


    /** Open a book: backup copy when the setting is on, read the flight list, restore the selection
     */
    public static void ReadXML(String filename) {
        // Commits and releases archives before reading or copying the zip file.
        Sync();
        try {
            TFile xml = new TFile(filename, XMLFILENAME);
            if (!xml.exists()) throw new JFlightBookException("No flight book: " + filename);
            if (Main.backup_setting) {
                // Each open replaces the previous backup, named as the zip path plus ".bak",
                // before the list is read.
                Files.copy(new File(filename).toPath(), new File(filename + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
                JLogger.log.info("Backup of flightbook: " + filename + ".bak");
            }
            JFlightlistArray neu;
            InputStream in = new TFileInputStream(xml);
            try {
                neu = new Persister().read(JFlightlistArray.class, in);
            } finally {
                in.close();
            }
            // A newer file format is only logged; the book is still loaded.
            if (neu.fileformatversion > Main.flightbook_fileformatversion) {
                JLogger.log.warn("Flightbook " + filename + " has the newer file format " + neu.fileformatversion);
            }
            // The saved selection index is taken out and cleared before the list is installed; it
            // is applied again below through the table.
            int selected = neu.selectedflight;
            neu.selectedflight = -1;
            JFlightlist.flightlist = neu;
            flightbookfilename = filename;
            ShowFlightlist();
            // The index is applied only when it lies inside the list: a saved 5 with 3 flights
            // selects nothing.
            if (JFlightlist.flightTabelle != null && selected >= 0 && selected < neu.list.size()) {
                // The saved value is a model index, and the table may be sorted, so it is
                // converted to the view row.
                int row = JFlightlist.flightTabelle.getRowSorter().convertRowIndexToView(selected);
                JFlightlist.flightTabelle.changeSelection(row, 0, false, false);
            }
            changes = 0;
            JLogger.log.info("Flightbook read: " + filename + " (" + neu.list.size() + " flights)");
        } catch (Exception e) {
            JLogger.log.error("### Exception in JFlightDataContainer.ReadXML: " + filename, e);
            // The name is set only after parsing, so this matches a failed re-read of the open
            // book or a failure after the switch. The book is then closed so later saves don't
            // write into it, while a failed open of another file leaves the current book open.
            if (filename.equals(flightbookfilename)) {
                flightbookfilename = null;
                Main.SetFlightbookNameInFrameTitle(null);
            }
            JOptionPane.showMessageDialog(Main.frame, JLocale.International.getString("ReadFlightbook") + ": " + filename + "\n" + e.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }   //End function


    /** Ask for a file and start an empty book there
     */
    public static void NewFlightbook() {
        String name = ChooseFlightbook("NewFlightbook", true);
        if (name == null) return;
        // Pending changes are saved to the old book first, because the list is reset below.
        if (UnsavedChanges()) SaveXML();
        try {
            Sync();
            // Deleting the existing file at the chosen path keeps the new book from inheriting
            // that file's flight folders; the Sync before releases it if it was mounted.
            new File(name).delete();
            JFlightlist.flightlist.New();
            flightbookfilename = name;
            WriteXML(name);
            changes = 0;
            ShowFlightlist();
        } catch (Exception e) {
            JLogger.log.error("### Exception in JFlightDataContainer.NewFlightbook: " + name, e);
            JOptionPane.showMessageDialog(Main.frame, e.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
    }   //End function


    /** Load the stored track of a flight into its logpointlist
     */
    static void LoadIGC(JFlight flug) {
        // Without a book or an IGC file name, nothing is loaded.
        if (flightbookfilename == null || flug.IGCFilename.isEmpty()) return;
        // The path of the entry inside the zip is handed to the importer as a plain string.
        JIGC.ImportIGCfile(new TFile(FlightDirectory(flug.flightnumber), flug.IGCFilename).getPath(), new JFlight(), flug.logpointlist);
    }   //End function


    /** Store an IGC file in the folder of the flight */
    public static void AddIGC(String filename, JFlight flug) {
        if (flightbookfilename == null) return;
        try {
            String name = new File(filename).getName();
            // The file keeps its own name inside the flight folder, and IGCFilename is set only
            // after the copy did not throw.
            TFile.cp(new File(filename), new TFile(FlightDirectory(flug.flightnumber), name));
            flug.IGCFilename = name;
            AddChanges(1);
        } catch (IOException e) {
            JLogger.log.error("### Exception in JFlightDataContainer.AddIGC: " + filename, e);
        }
    }   //End function


    /** Copy the stored files of a flight to another flight number */
    public static void Copy(int sourceFlightnumber, int targetFlightnumber) {
        if (flightbookfilename == null) return;
        try {
            // A missing source folder copies nothing, but a change is still counted.
            if (FlightDirectory(sourceFlightnumber).exists()) {
                // cp_rp copies recursively and keeps the file attributes.
                FlightDirectory(sourceFlightnumber).cp_rp(FlightDirectory(targetFlightnumber));
            }
            AddChanges(1);
        } catch (IOException e) {
            JLogger.log.error("### Exception in JFlightDataContainer.Copy: " + sourceFlightnumber + " -> " + targetFlightnumber, e);
        }
    }   //End function


    /** Move the stored files of a flight to its new number */
    public static void Move(int oldFlightnumber, int newFlightnumber) {
        if (flightbookfilename == null) return;
        try {
            if (FlightDirectory(oldFlightnumber).exists()) {
                // A move is a copy followed by a recursive delete, and the old folder is removed
                // only when the copy did not throw.
                FlightDirectory(oldFlightnumber).cp_rp(FlightDirectory(newFlightnumber));
                FlightDirectory(oldFlightnumber).rm_r();
            }
            AddChanges(1);
        } catch (IOException e) {
            JLogger.log.error("### Exception in JFlightDataContainer.Move: " + oldFlightnumber + " -> " + newFlightnumber, e);
        }
    }   //End function


    /** Delete the stored files of a flight */
    public static void Delete(JFlight flug) {
        if (flightbookfilename == null) return;
        try {
            if (FlightDirectory(flug.flightnumber).exists()) {
                // rm_r deletes the folder with all its files.
                FlightDirectory(flug.flightnumber).rm_r();
            }
            AddChanges(1);
        } catch (IOException e) {
            JLogger.log.error("### Exception in JFlightDataContainer.Delete: " + flug.flightnumber, e);
        }
    }   //End function


    /** Store a picture in the folder of the flight: resized (sizex -1 keeps the size), or only as
     *  thumbnail with a link to the file; EXIF time and GPS position, position on the track by time
     */
    public static void AddResizePicture(String filename, JFlight flug, int sizex, int sizey, boolean onlyexternal, JFlightTime timeshift) {
        if (flightbookfilename == null) return;
        try {
            BufferedImage image = ImageIO.read(new File(filename));
            // ImageIO.read returns null for formats it cannot decode; throwing here sends the case
            // to the catch, so nothing is stored.
            if (image == null) throw new IOException("Unknown image format");
            JFlightPictureHeader header = new JFlightPictureHeader();
            ReadExif(filename, header);
            header.timeshift = timeshift;
            // The smaller factor keeps the aspect ratio and capping at 1.0 prevents enlarging: a
            // 4000x3000 image in 800x600 gives 0.2 and so 800x600, while 400x300 stays 1.0. A
            // sizex of 0 or less keeps the size.
            double scale = sizex > 0 ? Math.min(1.0, Math.min(sizex / (double) image.getWidth(), sizey / (double) image.getHeight())) : 1.0;
            // A minimum of 1 keeps thin images valid: 4000x2 at 0.2 would round a height of 0.4 to
            // 0 without it.
            int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
            // RGB without alpha, because the standard ImageIO JPEG writer does not handle an alpha
            // channel.
            BufferedImage stored = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = stored.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            // The scaled copy is still stored; the header also links the original absolute path,
            // which GetPicture opens when asked for the full picture.
            if (onlyexternal) header.externalfilename = new File(filename).getAbsolutePath();
            // The first free number wins: with picture1.jpg and picture2.jpg taken, the name is
            // picture3.jpg.
            int k = 1;
            while (PictureNameUsed(flug, "picture" + k + ".jpg")) k++;
            header.filename = "picture" + k + ".jpg";
            // The JPEG is written into the archive but not synced here, so it reaches the zip on
            // disk at the next Sync.
            OutputStream out = new TFileOutputStream(new TFile(FlightDirectory(flug.flightnumber), header.filename));
            try {
                ImageIO.write(stored, "jpg", out);
            } finally {
                out.close();
            }
            // The position is computed before the header joins the list.
            PositionPicture(flug, header);
            flug.pictureheaderlist.add(header);
            AddChanges(1);
            JLogger.log.info("Picture added to flight " + flug.flightnumber + ": " + filename + " -> " + header.filename);
        } catch (Exception e) {
            JLogger.log.error("### Exception in JFlightDataContainer.AddResizePicture: " + filename, e);
        }
    }   //End function


    /**
     * A name counts as used if any header of this flight has it or an entry of that name already
     * exists in the flight's folder.
     */
    private static boolean PictureNameUsed(JFlight flug, String name) {
        for (JFlightPictureHeader header : flug.pictureheaderlist) {
            if (name.equals(header.filename)) return true;
        }
        return new TFile(FlightDirectory(flug.flightnumber), name).exists();
    }   //End function


    /** EXIF date, time and GPS position of a picture */
    private static void ReadExif(String filename, JFlightPictureHeader header) {
        try {
            BufferedInputStream in = new BufferedInputStream(new TFileInputStream(filename));
            try {
                Metadata metadata = ImageMetadataReader.readMetadata(in, false);
                Directory exif = metadata.getDirectory(ExifSubIFDDirectory.class);
                String photodate = exif != null ? exif.getString(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL) : null;
                // EXIF stores the date and time as fixed-width text, with year at characters 0-3,
                // month 5-6, day 8-9, hour 11-12, minute 14-15 and second 17-18. Shorter strings
                // are ignored, and a non-number throws to the catch below, which also skips the
                // GPS part.
                if (photodate != null && photodate.length() >= 19) {
                    header.pictureDate = new JFlightDate(Integer.valueOf(photodate.substring(0, 4)), Integer.valueOf(photodate.substring(5, 7)), Integer.valueOf(photodate.substring(8, 10)));
                    header.pictureTime = new JFlightTime(Integer.valueOf(photodate.substring(11, 13)), Integer.valueOf(photodate.substring(14, 16)), Integer.valueOf(photodate.substring(17, 19)));
                }
                GpsDirectory gps = metadata.getDirectory(GpsDirectory.class);
                GeoLocation location = gps != null ? gps.getGeoLocation() : null;
                // A location of exactly 0/0 is treated as no position.
                if (location != null && !location.isZero()) {
                    header.gpslatitude = location.getLatitude();
                    header.gpslongitude = location.getLongitude();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            JLogger.log.info("No EXIF data in " + filename + ": " + e);
        }
    }   //End function


    /** Position of the picture on the track: local picture time plus time shift against the local track time */
    private static void PositionPicture(JFlight flug, JFlightPictureHeader header) {
        // Without a picture time there is nothing to match against the track.
        if (!header.isTime()) return;
        // When no track is present and the flight is not selected, the flight is selected for the
        // duration of the call and unselected afterwards, so its selection state is the same on
        // return.
        boolean load = flug.logpointlist.isEmpty() && !flug.IsSelected();
        if (load) flug.SetSelected(true);
        // A picture with a date must match the flight's UTC-corrected date, while a picture
        // without a date is matched by time alone.
        if (!flug.logpointlist.isEmpty() && (!header.isDate() || header.pictureDate.equals(flug.GetDateUTCCorrected()))) {
            // Picture time plus time shift minus the flight's UTC correction: 14:30:00 with a
            // shift of 0:02:00 and a correction of 2:00:00 gives 12:32:00.
            JFlightTime utc = header.pictureTime.add(header.timeshift).minus(flug.UTCCorrection.Get());
            JFlightTime first = flug.logpointlist.get(0).time;
            JFlightTime last = flug.logpointlist.get(flug.logpointlist.size() - 1).time;
            // The picture gets a position only when its distance from the first point's time is
            // not larger than that of the last point.
            if (utc.GetMillisecondDelta(first) <= last.GetMillisecondDelta(first)) {
                // The track point chosen by GetLogpointFromTime gives the time-based position,
                // kept apart from the EXIF GPS position.
                JLogpoint p = flug.logpointlist.get(flug.GetLogpointFromTime(utc));
                header.timelatitude = p.lattitude;
                header.timelongitude = p.longitude;
            }
        }
        if (load) flug.SetSelected(false);
    }   //End function


    /** Position the pictures of a flight on its track again and sort them by time
     */
    public static void LoadPictureHeader(JFlight flug) {
        for (JFlightPictureHeader header : flug.pictureheaderlist) {
            // 0.0 marks no position, so a picture that no longer fits the track keeps no stale
            // one.
            header.timelatitude = 0.0;
            header.timelongitude = 0.0;
            PositionPicture(flug, header);
        }
        // Pictures are sorted by date, then by time plus shift, so the order follows the corrected
        // time.
        Collections.sort(flug.pictureheaderlist, new Comparator<JFlightPictureHeader>() {
            @Override
            public int compare(JFlightPictureHeader a, JFlightPictureHeader b) {
                int c = a.pictureDate.compareTo(b.pictureDate);
                return c != 0 ? c : a.pictureTime.add(a.timeshift).compareTo(b.pictureTime.add(b.timeshift));
            }
        });
    }   //End function


    /**
     * The caller must close nothing: the stream is closed here, and an undecodable entry throws
     * instead of returning an empty icon.
     */
    private static ImageIcon ReadStoredPicture(JFlight flug, JFlightPictureHeader header) throws IOException {
        InputStream in = new TFileInputStream(new TFile(FlightDirectory(flug.flightnumber), header.filename));
        try {
            BufferedImage image = ImageIO.read(in);
            if (image == null) throw new IOException("Unknown image format: " + header.filename);
            return new ImageIcon(image, header.filename);
        } finally {
            in.close();
        }
    }   //End function


    /** A picture of a flight
     * @param full true: the picture (the linked file for external pictures), false: the stored picture or thumbnail
     * @return picture; description "brokenlink" when the linked file is gone
     */
    public static ImageIcon GetPicture(JFlight flug, int number, boolean full) {
        // The number must be a valid index, because get is called outside the try.
        JFlightPictureHeader header = flug.pictureheaderlist.get(number);
        try {
            // For a linked picture, full mode tries the original file. If that file is gone or
            // undecodable, the stored scaled copy is returned with the description "brokenlink".
            if (full && header.externalfilename != null) {
                File external = new File(header.externalfilename);
                if (external.isFile()) {
                    BufferedImage image = ImageIO.read(external);
                    if (image != null) return new ImageIcon(image, header.externalfilename);
                }
                ImageIcon thumbnail = ReadStoredPicture(flug, header);
                thumbnail.setDescription("brokenlink");
                return thumbnail;
            }
            return ReadStoredPicture(flug, header);
        } catch (Exception e) {
            // Any failure returns the no.gif resource marked "brokenlink", so callers can test the
            // description instead of catching.
            JLogger.log.error("### Exception in JFlightDataContainer.GetPicture: " + flug.flightnumber + "/" + number + " " + e);
            ImageIcon icon = JCommon.GetImageIcon("/resource/no.gif");
            icon.setDescription("brokenlink");
            return icon;
        }
    }   //End function


    /** Copy a stored picture into the temp directory
     * @return path of the copy or null
     */
    public static String CopyPictureExternTemp(JFlight flug, int number) {
        try {
            JFlightPictureHeader header = flug.pictureheaderlist.get(number);
            // The flight number in the name keeps the same picture name from different flights
            // apart: flight 7's picture2.jpg becomes zenvefen_7_picture2.jpg.
            File target = new File(Main.tmp_directory, "zenvefen_" + flug.flightnumber + "_" + header.filename);
            TFile.cp(new TFile(FlightDirectory(flug.flightnumber), header.filename), target);
            return target.getAbsolutePath();
        } catch (Exception e) {
            // Every failure, including an invalid index, ends in null.
            JLogger.log.error("### Exception in JFlightDataContainer.CopyPictureExternTemp: " + e);
            return null;
        }
    }   //End function
}
