/*
 * Turns main-menu action commands into calls on the application's static state, chiefly Main,
 * JFlightlist, JFlightDataContainer and JSRTM. actionPerformed tests the command string against
 * every branch in turn. Some commands are fixed literals, such as layout slots and language names.
 * The rest are looked up through JLocale, so a menu item's action command must equal the localized
 * text for the current language. Every file dialog reuses the shared Main.filechooser, and
 * settings kept as files live under Main.SavePath.
 */
package zenvefen;

import zenvefen.airspace.JCustomOPENAIRFilenameFilter;
import zenvefen.olc.JOLC_Settings;
import zenvefen.pdf.JPDFExport;
import zenvefen.srtm.JCalcTilesDialog;
import zenvefen.srtm.JCustomASCFilenameFilter;
import zenvefen.srtm.JSRTM;

import bibliothek.gui.dock.common.CLocation;

import de.schlichtherle.truezip.file.TFile;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

public class JMainMenuListener implements ActionListener {

    // delete all language files
    private void DeleteAllLanguageFiles() {
        new File(Main.SavePath + "/language_es").delete();
        new File(Main.SavePath + "/language_en").delete();
        new File(Main.SavePath + "/language_de").delete();
        new File(Main.SavePath + "/language_nl").delete();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The branches are plain if statements rather than else-if, so the command is compared
        // against every branch and is acted on by whichever one matches. Each comparison looks up
        // its localized string again.
        final String cmd = e.getActionCommand();
        JLogger.log.debug("JWindowMenuListener: " + cmd);

        // There are four fixed layout slots: savelayoutN writes SavePath/layoutN.xml, and layoutN
        // below reads the same file back, for N from 1 to 4.
        if (cmd.equals("savelayout1")) {
            Main.SaveWindowLayoutSettings(Main.SavePath + "/layout1.xml");
            JOptionPane.showMessageDialog(null, JLocale.International.getString("WindowSettingsSaved"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
        }
        if (cmd.equals("savelayout2")) {
            Main.SaveWindowLayoutSettings(Main.SavePath + "/layout2.xml");
            JOptionPane.showMessageDialog(null, JLocale.International.getString("WindowSettingsSaved"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
        }
        if (cmd.equals("savelayout3")) {
            Main.SaveWindowLayoutSettings(Main.SavePath + "/layout3.xml");
            JOptionPane.showMessageDialog(null, JLocale.International.getString("WindowSettingsSaved"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
        }
        if (cmd.equals("savelayout4")) {
            Main.SaveWindowLayoutSettings(Main.SavePath + "/layout4.xml");
            JOptionPane.showMessageDialog(null, JLocale.International.getString("WindowSettingsSaved"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
        }
        if (cmd.equals("layout1")) {
            Main.LoadWindowLayoutSettings(Main.SavePath + "/layout1.xml");
        }
        if (cmd.equals("layout2")) {
            Main.LoadWindowLayoutSettings(Main.SavePath + "/layout2.xml");
        }
        if (cmd.equals("layout3")) {
            Main.LoadWindowLayoutSettings(Main.SavePath + "/layout3.xml");
        }
        if (cmd.equals("layout4")) {
            Main.LoadWindowLayoutSettings(Main.SavePath + "/layout4.xml");
        }

        if (cmd.equals(JLocale.International.getString("ExportPDF"))) {
            new JPDFExport().Start();
        }

        // Open Google Earth
        if (cmd.equals(JLocale.International.getString("GoogleEarth"))) {
            JFlightlist.GoogleEarth();
        }

        // Neuer Flug
        if (cmd.equals(JLocale.International.getString("NewFlight"))) {
            JFlightlist.AddEmptyFlight();
        }
        // Flug kopieren
        if (cmd.equals(JLocale.International.getString("CopyFlight"))) {
            JFlightlist.CopyFlight();
        }
        // IGC/TXT Import
        if (cmd.equals(JLocale.International.getString("ImportIGC"))) {
            JFlightlist.ImportIGC();
        }
        // Bild zum Flug zuordnen
        if (cmd.equals(JLocale.International.getString("AddPicture"))) {
            JFlightlist.AddPictureToFlight();
        }
        // Globale Bilder hinzufuegen
        if (cmd.equals(JLocale.International.getString("AddGlobalPicture"))) {
            JFlightlist.AddGlobalPictures();
        }
        
        // Flug loeschen
        if (cmd.equals(JLocale.International.getString("DeleteFlight"))) {
            JFlightlist.DeleteFlight();
        }

        // OLC Start Thread
        if (cmd.equals(JLocale.International.getString("OLC"))) {
            // execute starts the OLC worker in the background and returns at once.
            new JFlightlist.OLCThread().execute();
        }

        // NewWin
        if (cmd.equals(JLocale.International.getString("AddView"))) {
            // In the DockingFrames location, the new view goes into the south half of the base
            // area, then the east half of that (the lower-right quarter), as a stack.
            Main.AddView(0, CLocation.base().normalSouth(0.5).east(0.5).stack(), true);
       }
        
        // FlightEditor
        if (cmd.equals(JLocale.International.getString("AddEditorView"))) {
            // The flight editor is one existing dockable that is only made visible, unlike AddView
            // above, which adds a new view.
            Main.FlightEditorDockable.setVisible(true);
       }

        // Save Layout in XML File
        if (cmd.equals("SaveLayoutinFile")) {
            // Filters are reset and the accept-all filter is removed so only XML files are
            // offered; the chooser is shared, so settings left by another dialog would otherwise
            // show.
            Main.filechooser.setDialogTitle(JLocale.International.getString("SaveSettings"));
            Main.filechooser.resetChoosableFileFilters();
            Main.filechooser.setAcceptAllFileFilterUsed(false);
            Main.filechooser.addChoosableFileFilter(new JCustomXMLFilenameFilter());
            if (Main.filechooser.showSaveDialog(Main.frame) == JFileChooser.APPROVE_OPTION) {
                Main.filechooser.resetChoosableFileFilters();

                String filename = Main.filechooser.getSelectedFile().toString();
                // The extension test is case-insensitive: "mylayout" becomes "mylayout.xml", while
                // "mylayout.XML" is kept as it is.
                if (!filename.toLowerCase().endsWith(".xml")) {
                    filename = filename + ".xml";
                }

                Main.SaveWindowLayoutSettings(filename);
                JOptionPane.showMessageDialog(null, JLocale.International.getString("WindowSettingsSaved"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            }
        }

        // Restore Layout from XML File
        if (cmd.equals("RestoreLayoutFromFile")) {
            Main.filechooser.setDialogTitle(JLocale.International.getString("RestoreSettings"));
            Main.filechooser.resetChoosableFileFilters();
            Main.filechooser.setAcceptAllFileFilterUsed(false);
            Main.filechooser.addChoosableFileFilter(new JCustomXMLFilenameFilter());

            if (Main.filechooser.showOpenDialog(Main.frame) == JFileChooser.APPROVE_OPTION) {
                String filename = Main.filechooser.getSelectedFile().toString();
                if (!filename.toLowerCase().endsWith(".xml")) {
                    filename = filename + ".xml";
                }
                // The same suffix rule as on save applies, so picking "mylayout" loads
                // "mylayout.xml".
                Main.LoadWindowLayoutSettings(filename);
            }//endif
            // This reset runs on both approve and cancel, so the XML filter does not stay on the
            // shared chooser.
            Main.filechooser.resetChoosableFileFilters();
        }

        // Import ARC/SRTM Files
        if (cmd.equals(JLocale.International.getString("ImportARCFiles"))) {
            Main.filechooser.setDialogTitle(JLocale.International.getString("ImportARCFiles"));
            Main.filechooser.resetChoosableFileFilters();
            Main.filechooser.setAcceptAllFileFilterUsed(false);
            Main.filechooser.addChoosableFileFilter(new JCustomASCFilenameFilter());
            // Multi-selection is switched on only for this dialog and switched off after it,
            // approved or not, because other branches read getSelectedFile from the same chooser.
            Main.filechooser.setMultiSelectionEnabled(true);

            if (Main.filechooser.showOpenDialog(Main.frame) == JFileChooser.APPROVE_OPTION) {
                // Scan all new selected files in a new thread
                new JSRTM.ImportARCThread(Main.filechooser.getSelectedFiles()).execute();
            }// endif
            Main.filechooser.setMultiSelectionEnabled(false);
        }

        // OpenAir FileImport
        if (cmd.equals(JLocale.International.getString("ImportOpenAir"))) {
            Main.filechooser.setDialogTitle(JLocale.International.getString("ImportOpenAir"));
            Main.filechooser.resetChoosableFileFilters();
            Main.filechooser.setAcceptAllFileFilterUsed(false);
            Main.filechooser.addChoosableFileFilter(new JCustomOPENAIRFilenameFilter());
            Main.filechooser.setMultiSelectionEnabled(true);

            // Each chosen openair file is copied into SavePath under its own name, then the
            // airspace list is rebuilt from that folder.
            if (Main.filechooser.showOpenDialog(Main.frame) == JFileChooser.APPROVE_OPTION && Main.filechooser.getSelectedFiles() != null) {
                File file[] = Main.filechooser.getSelectedFiles();
                for (int i = 0; i < file.length; i++) {
                    try {
                        // Both paths are absolute, so the comparison below also holds when the
                        // user picks a file already inside SavePath.
                        File src = new File(file[i].getAbsolutePath());
                        File dst = new File(Main.SavePath + "/" + file[i].getName());
                        // Deletion is skipped when source and destination are the same file;
                        // otherwise the source would be removed before it could be copied. Two
                        // chosen files with the same name from different folders land on one
                        // destination, and the later one replaces the earlier.
                        if (dst.exists() && !dst.getAbsolutePath().equals(src.getAbsolutePath())) {
                            // delete old file
                            JLogger.log.info("Delete old file: " + dst.getAbsolutePath());
                            dst.delete();
                        }
                        // The third argument keeps the source file's last-modified date on the
                        // copy.
                        FileUtils.copyFile(src, dst, true);
                        JLogger.log.info("Copy openair file to: " + dst.getAbsolutePath());
                    } catch (Exception ex) {
                        // The catch is inside the loop, so a failed copy is logged and the
                        // remaining files are still copied.
                        JLogger.log.error("### Exception in copy openair file: " + ex);
                    }
               }
               // The list is emptied before ScanDir reads SavePath again, so the scan starts from
               // nothing rather than adding to entries already held.
               Main.airspace.list.clear();
               Main.airspace.ScanDir(Main.SavePath);
            }// endif
            Main.filechooser.setMultiSelectionEnabled(false);
        }

        // DHV Gelaendedatenbank importieren
        if (cmd.equals(JLocale.International.getString("ImportGelaendedatenbank"))) {
            Main.filechooser.setDialogTitle(JLocale.International.getString("ImportGelaendedatenbank"));
            Main.filechooser.resetChoosableFileFilters();
            Main.filechooser.setAcceptAllFileFilterUsed(false);
            Main.filechooser.addChoosableFileFilter(new JCustomGPXFilenameFilter());

            if (Main.filechooser.showOpenDialog(Main.frame) == JFileChooser.APPROVE_OPTION) {
                String filename = Main.filechooser.getSelectedFile().toString();
                try {
                    File src = new File(filename);
                    // The selected GPX file is always stored under the one fixed name
                    // dhvgelaende.gpx, replacing any earlier import.
                    File dst = new File(Main.SavePath + "/" + "dhvgelaende.gpx");
                    if (dst.exists() && !dst.getAbsolutePath().equals(src.getAbsolutePath())) {
                        // delete old file
                        JLogger.log.info("Delete old DHV database: " + dst.getAbsolutePath());
                        dst.delete();
                    }

                    FileUtils.copyFile(src, dst, true);
                    JLogger.log.info("Copy DHV database to: " + dst.getAbsolutePath());
                } catch (Exception ex) {
                    JLogger.log.error("### Exception in copy dhv database: " + ex);
                }

                // This runs even when the copy threw, and then reads whatever file already sits at
                // the fixed destination.
                Main.dhvWayPointlist.ImportGPX(Main.SavePath + "/" + "dhvgelaende.gpx");
                Main.Redraw(false, true, false, false, false);
            }// endif
        }

        // Save As Flight db XML 
        if (cmd.equals(JLocale.International.getString("SaveAsFlightbook"))) {
            JFlightDataContainer.SaveAsXML(false);
        }

        // Save Flight db XML 
        if (cmd.equals(JLocale.International.getString("SaveFlightbook"))) {
            JFlightDataContainer.SaveXML();
        }
        
        // Save copy of Flight db XML
        if (cmd.equals(JLocale.International.getString("CopyFlightbook"))) {
           JFlightDataContainer.SaveAsXML(true);
        }
        // Read Flight db XML
        if (cmd.equals(JLocale.International.getString("ReadFlightbook"))) {
            // Autosave
            JFlightDataContainer.SaveXML();
            
            // read file
            JFlightDataContainer.ReadXML();
        }

        // Tabellen layout XML File speichern
        if (cmd.equals(JLocale.International.getString("SaveTableLayout"))) {
            JFlightlist.SaveTableLayout();
        }

        // New flight book
        if (cmd.equals(JLocale.International.getString("NewFlightbook"))) {
            JFlightDataContainer.NewFlightbook();
        }

        // CSV Export
        if (cmd.equals(JLocale.International.getString("CSVExport"))) {
            JFlightlist.CSVExport();
        }

        // Exit
        if (cmd.equals(JLocale.International.getString("Exit"))) {
            // Sending a WINDOW_CLOSING event to the frame routes exit through the frame's own
            // window listeners, the same path as its close button.
            WindowEvent closing = new WindowEvent(Main.frame, WindowEvent.WINDOW_CLOSING);
            Main.frame.dispatchEvent(closing);
        }

        // Ueber
        if (cmd.equals(JLocale.International.getString("About"))) {
            JAboutDialog d = new JAboutDialog();
            d.setVisible(true);
        }

        // Donate
        if (cmd.equals(JLocale.International.getString("Donate"))) {
            try {
                // The browser opens only on Yes. A bad URI or a failed browser launch is only
                // logged, not shown to the user.
                int n = JOptionPane.showConfirmDialog(null, JLocale.International.getString("DonateMoney"),
                        JLocale.International.getString("Donate"),
                        JOptionPane.YES_NO_OPTION);

                if (n == JOptionPane.YES_OPTION) {
                    Desktop.getDesktop().browse(new URI("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID"));
                }
            } catch (URISyntaxException ex) {
                JLogger.log.error("### URISyntaxException in Donate: " + ex);
            } catch (IOException ex) {
                JLogger.log.error("### IOException in Donate: " + ex);
            }
        }

        // Spanish
        if (cmd.equals("Spanish")) {
            try {
                DeleteAllLanguageFiles();
                // Only a marker is written, so the new language takes effect after a restart, as
                // the message says. If createNewFile throws IOException, the message is skipped
                // and an error is logged instead.
                new File(Main.SavePath + "/language_es").createNewFile();
                JOptionPane.showMessageDialog(null, JLocale.International.getString("RestartRequired"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException ex) {
                JLogger.log.error("### Could not set language!");
            }
        }

        // Deutsch
        if (cmd.equals("Deutsch")) {
            try {
                DeleteAllLanguageFiles();
                new File(Main.SavePath + "/language_de").createNewFile();
                JOptionPane.showMessageDialog(null, JLocale.International.getString("RestartRequired"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException ex) {
                JLogger.log.error("### Could not set language!");
            }
        }

        // English
        if (cmd.equals("English")) {
            try {
                DeleteAllLanguageFiles();
                new File(Main.SavePath + "/language_en").createNewFile();
                JOptionPane.showMessageDialog(null, JLocale.International.getString("RestartRequired"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException ex) {
                JLogger.log.error("### Could not set language!");
            }
        }

        // Dutch
        if (cmd.equals("Dutch")) {
            try {
                DeleteAllLanguageFiles();
                new File(Main.SavePath + "/language_nl").createNewFile();
                JOptionPane.showMessageDialog(null, JLocale.International.getString("RestartRequired"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            } catch (IOException ex) {
                JLogger.log.error("### Could not set language!");
            }
        }

        // Auto language setting
        if (cmd.equals(JLocale.International.getString("Auto"))) {
            try {
                // Auto removes every marker and creates none.
                DeleteAllLanguageFiles();
                JOptionPane.showMessageDialog(null, JLocale.International.getString("RestartRequired"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception ex) {
                JLogger.log.error("### Could not set language!");
            }
        }

        // OLC-Multiplier setzen
        if (cmd.equals(JLocale.International.getString("OLCMultiplier"))) {
            JOLC_Settings dialog = new JOLC_Settings();
            int result = JOptionPane.showConfirmDialog(null, dialog.getComponent(), JLocale.International.getString("OLCMultiplier"),
                    JOptionPane.OK_CANCEL_OPTION);

            if (result == JOptionPane.OK_OPTION) {
                // A copy is taken first because the three fields are parsed into the live array
                // one at a time. If, say, the triangle field is not a number, index 0 has already
                // changed, and the restore below puts all three values back.
                double[] oldolc_multiplier = Main.olc_multiplier.clone();
                try {
                    Main.olc_multiplier[0] = Double.valueOf(dialog.tf_turnpoints.getText());
                    Main.olc_multiplier[1] = Double.valueOf(dialog.tf_triangle.getText());
                    Main.olc_multiplier[2] = Double.valueOf(dialog.tf_fai.getText());
                } catch (NumberFormatException e1) {
                    JOptionPane.showMessageDialog(null, JLocale.International.getString("WrongOLCValue"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
                    Main.olc_multiplier = oldolc_multiplier;
                }

                // Arrays.equals compares element by element, so the warning appears only when a
                // value really changed. After a parse failure the restored copy is equal, and
                // nothing is shown.
                if (!Arrays.equals(Main.olc_multiplier, oldolc_multiplier)) {
                    JOptionPane.showMessageDialog(null, JLocale.International.getString("ChangeOLCMultiplierWarning"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        // Backup aktivieren 
        if (cmd.equals(JLocale.International.getString("BackupSetting"))) {
            // get current value
            Main.backup_setting = ((JCheckBoxMenuItem) e.getSource()).getState();
            // Save value
            Main.SetBackupSettings();
        }

        // Debug Log setzen
        if (cmd.equals(JLocale.International.getString("DebugLogSetting"))) {
            // get current value
            Main.debuglog_setting = ((JCheckBoxMenuItem) e.getSource()).getState();
            // Save value
            Main.SetDebugLogSettings();
        }

        // Pruefung auf neue Version aktivieren
        if (cmd.equals(JLocale.International.getString("UpdateCheck"))) {
            // get current value
            Main.checkfornewversion_setting = ((JCheckBoxMenuItem) e.getSource()).getState();
            // Save value
            Main.SetCheckForNewVersionSettings();
        }

        // Cache Tile Server setzen 
        if (cmd.equals(JLocale.International.getString("CacheTileServer"))) {

            // get current value
            Main.cachetiles_setting = ((JCheckBoxMenuItem) e.getSource()).getState();

            // Save value
            Main.SetCacheTilesSettings();
        }

        // Cache Tile Server loeschen 
        if (cmd.equals(JLocale.International.getString("DeleteTileCache"))) {
            // size holds one folder's size in kB, and allsize is the running sum shown on the
            // extra "all" entry.
            long size;
            long allsize = 0;

            // Liste Auswahlliste zusammen stellen
            final Object[] possibilities = new Object[Main.tileServerList.size() + 1];
            for (int i = 0; i < Main.tileServerList.size(); i++) {
                size = JCommon.getFolderSize(new File(Main.SavePath + "/" + Main.tileServerList.get(i).DirectoryName)) / 1024;
                // allsize adds already truncated kB values, so it can be a few kB below the true
                // total.
                allsize += size;
                possibilities[i] = Main.tileServerList.get(i).DirectoryName + " (" + size + " kB)";
            }
            // The last slot is the "all" entry. The dialog below preselects tileServerList.get(1),
            // so the list needs at least two servers.
            possibilities[Main.tileServerList.size()] = JLocale.International.getString("AllTileServer") + " (" + allsize + " kB)";

            // Auswahldialog anzeigen
            final String s = (String) JOptionPane.showInputDialog(
                    null,
                    JLocale.International.getString("AskTileCache"),
                    JLocale.International.getString("DeleteTileCache"),
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    possibilities,
                    Main.tileServerList.get(1).DirectoryName);


            // Ausgewaehlten Verzeichnis loeschen
            if (s != null) {
                // The deletion is queued on the event thread and runs after this handler returns;
                // s and possibilities are final so the Runnable can read them.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The choice is matched by its label text. A single server's label matches
                        // one index, while the "all" label matches every index, so each existing
                        // cache folder is removed.
                        for (int i = 0; i < Main.tileServerList.size(); i++) {
                            // Auswahl !?
                            if (s.equals(possibilities[i]) || s.equals(possibilities[Main.tileServerList.size()])) {
                                String path = Main.SavePath + "/" + Main.tileServerList.get(i).DirectoryName;
                                // Folders that were never created are skipped. TFile.rm_r deletes
                                // a folder with its contents, and a failure on one folder is
                                // logged while the loop goes on.
                                if (new File(path).exists()) {
                                    try {
                                        // delete
                                        TFile.rm_r(new File(path));
                                        JLogger.log.info("Delete map tile cache folder: " + path);
                                    } catch (IOException ex) {
                                        JLogger.log.error("### Excpetion in DeleteTileCache: " + ex);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }


        // SRTM Tiles berechnen
        if (cmd.equals(JLocale.International.getString("CalcTiles"))) {
            // Without any imported SRTM data, only a notice is shown and the tiles dialog is not
            // opened.
            if (JSRTM.srtm_list.isEmpty()) {
                JOptionPane.showMessageDialog(null, JLocale.International.getString("NoSRTM"), JLocale.International.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
            } else {
                JCalcTilesDialog dialog = new JCalcTilesDialog();
                int result = JOptionPane.showConfirmDialog(null, dialog.getComponent(), JLocale.International.getString("CalcTiles"),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

                if (result == JOptionPane.OK_OPTION) {
                    // Values are read only on OK. A max height that is not an integer makes
                    // parseInt throw NumberFormatException out of this handler, and no thread is
                    // started.
                    int zoomlevel = Integer.parseInt(dialog.comboBox.getSelectedItem().toString());
                    int maxheight = Integer.parseInt(dialog.tf_maxHeight.getText());
                    boolean recalc = dialog.recalc.isSelected();

                    // Thread starten zum berechnen der Tiles
                    JLogger.log.info("Calc SRTM Tiles: " + zoomlevel + " " + maxheight + " " + recalc);
                    // The calculation runs as a SwingWorker, so execute returns at once.
                    new JSRTM.CalcTilesThread(zoomlevel, maxheight, recalc).execute();
                }
            }
        }

    }// end actionPerformed
}// end class JMainMenuListener
