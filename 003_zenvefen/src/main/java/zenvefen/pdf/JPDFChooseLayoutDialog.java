/*
 * Lets the user pick a PDF layout by scanning Main.SavePath for files ending in ".pdf.xml" and
 * showing each one as a preview picture in a single-selection list. For every match, the
 * constructor loads a JPG preview next to it, falling back to the bundled unknown.gif. It also
 * reads the layout through JPDFExport to label the entry with its page and orientation. Choose
 * then shows the panel in a modal OK/Cancel dialog and maps the selected row back to its file
 * name. The filenames list and the list model are filled in the same order, which is what lets a
 * selected index stand for a file.
 */
package zenvefen.pdf;

import zenvefen.JCustomImageAndTextCellRenderer;
import zenvefen.JLocale;
import zenvefen.JLogger;
import zenvefen.Main;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

//-------------------------------------------------------------------------------------------------
public class JPDFChooseLayoutDialog {			

	// Variables
	private JPanel mainPanel = new JPanel();
	/**
	 * Holds bare file names, not paths, with index i matching row i of the list model.
	 */
	List<String> filenames = new ArrayList<String>();
	JList list = null;
	
	// Constructor
	// =========================================================================   
	public JPDFChooseLayoutDialog() {
		
		DefaultListModel listModel = new DefaultListModel();

		// Look in *.pdf.xml files
		String pfad = Main.SavePath;
		JLogger.log.info("Looking for PDF layout files (*.pdf.xml) in: "+pfad);
		File dir = new File(pfad);
		File[] files = dir.listFiles(); 	   
		
		// listFiles yields null when the path is not a readable directory; the list then simply
		// stays empty.
		if(files!=null) {

			for (int i = 0; i < files.length; i++) {
				
				// if we found XML please load the picture
				if(!files[i].isDirectory() && files[i].getAbsolutePath().toLowerCase().endsWith(".pdf.xml") ) {
					
					JLogger.log.info("Found: '"+files[i].getName()+"'");
					
					// Derives the preview path from the layout path, so "A4.pdf.xml" becomes
					// "A4.pdf.jpg"; every ".xml" in the absolute path is replaced.
					String bildname = files[i].getAbsolutePath().replace(".xml", ".jpg");
					BufferedImage img = null;
					try {
						img = ImageIO.read(new File(bildname));
					} catch (IOException e) {
						JLogger.log.error("### Could not find layout image: '"+bildname);
						try {
							img = ImageIO.read( Main.class.getResource("/resource/unknown.gif") );
						} catch (IOException ex) {
							JLogger.log.error("### Missing unknown.gif in ressource :"+ex);
						}
					}
					ImageIcon imageicon = new ImageIcon(img);
					
					// The layout is read by file name alone, and its page and orientation become
					// the icon's description, shown with the picture.
					JPDFExport pdfexport = new JPDFExport();
					pdfexport.ReadXMLLayout(files[i].getName());
					
					imageicon.setDescription(pdfexport.layout.page+" ("+pdfexport.layout.page_orientation+")");
					
					filenames.add(files[i].getName());
					listModel.addElement(imageicon);
				}
			}		
		}
		
		// Create the list with renderer
		list = new JList(listModel);
		JCustomImageAndTextCellRenderer ComboBox_renderer = new JCustomImageAndTextCellRenderer();
		ComboBox_renderer.border = true;
		ComboBox_renderer.setHorizontalAlignment(JCustomImageAndTextCellRenderer.CENTER);		
		list.setCellRenderer(ComboBox_renderer);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselecting the first entry means pressing OK without clicking still returns a layout.
		if(filenames.size()>0) list.setSelectedIndex(0);		
		
		// Create the scroller
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(350, 400));
		mainPanel.add(listScroller);
	}

	// OpenDialog
	// =========================================================================   
	public String Choose()  {	

        // Open the dialog
		int result = JOptionPane.showConfirmDialog(null, mainPanel, JLocale.International.getString("ChoosePDFLayout"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		
        // Return the chosen layout file
	    if(result == JOptionPane.OK_OPTION && list != null && list.getSelectedIndex()	>= 0 && list.getSelectedIndex() < filenames.size()) {	    	
	    	// The result is the bare file name. Null comes back on cancel, when the dialog is
	    	// closed, or when no layout was found.
	    	return filenames.get(list.getSelectedIndex());	    	
	    }		
		return null; 
	}
}	
//-------------------------------------------------------------------------------------------------
