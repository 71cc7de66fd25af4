/*
 * Exports the flights selected in the flight list to a PDF file, placing each value, view image or
 * photo in a box given by a layout read from an XML file in the save path, and keeps the built-in
 * layouts and their JPEG previews up to date there. Start checks that flights are selected, asks
 * for a layout and a target file, then hands over to Write. Write starts a new page every
 * number_of_flights_per_page flights, draws the labels once on each page, and fills each flight's
 * boxes shifted down by its slot. While it writes, only the current flight is selected so that the
 * views render just that flight; a finally block restores the original selection. The drawing
 * methods share the composer, font, document and pageheight that Write sets, so they must only be
 * called from inside Write.
 */
package zenvefen.pdf;

import zenvefen.JFlight;
import zenvefen.JFlightDataContainer;
import zenvefen.JFlightlist;
import zenvefen.JFlightlistTableModel;
import zenvefen.JLocale;
import zenvefen.JLogger;
import zenvefen.JView;
import zenvefen.Main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.pdfclown.documents.Document;
import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.colorSpaces.DeviceRGBColor;
import org.pdfclown.documents.contents.composition.AlignmentXEnum;
import org.pdfclown.documents.contents.composition.BlockComposer;
import org.pdfclown.documents.contents.composition.PrimitiveComposer;
import org.pdfclown.documents.contents.fonts.Font;
import org.pdfclown.documents.contents.fonts.StandardType1Font;
import org.pdfclown.files.SerializationModeEnum;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

//-------------------------------------------------------------------------------------------------
// PDF export of the selected flights with a layout (*.pdf.xml in the SavePath)
public class JPDFExport {

	// Variables
	JPDFLayout layout = new JPDFLayout();		// the layout read by ReadXMLLayout
	/**
	 * A page 600 units wide gives a preview image 150 pixels wide.
	 */
	static final float PREVIEW_SCALE = 0.25f;	// size of the layout previews (*.pdf.jpg) to the page
	/**
	 * The views and table images are requested at twice the box size in pixels and scaled down
	 * into the box, so a 200 x 100 box asks for a 400 x 200 image.
	 */
	static final int IMAGE_SCALE = 2;			// pixels per point of the maps, charts and photos
	//-- entries drawn from a view: their index + 2 is the viewmode of JView
	static final List<String> VIEWS = Arrays.asList("DGR_Height", "DGR_Vario", "DGR_Speed", "Map", "DGR_Distance", "DGR_Heading");

	/**
	 * Write sets these four fields before any drawing method runs; the drawing methods read them.
	 */
	private Document document;
	private PrimitiveComposer composer;
	private Font font;
	private double pageheight;

	// Constructor
	// =========================================================================
	public JPDFExport() {
	}

	// Write the built-in layouts into the SavePath, a layout file only when its version is older
	// =========================================================================
	public void CreateStandardLayouts() {

		// The order of these names matches the cases of the switch below; index 4 falls to the
		// default case.
		String[] filenames = {"A4Default.pdf.xml", "LetterDefault.pdf.xml", "A5Default.pdf.xml", "A4List.pdf.xml", "A4DetailedList.pdf.xml"};
		Serializer serializer = new Persister();

		for (int i = 0; i < filenames.length; i++) {

			JPDFLayout standard = new JPDFLayout();
			switch (i) {
				case 0: standard.A4DefaultLayout(); break;
				case 1: standard.LetterDefaultLayout(); break;
				case 2: standard.A5DefaultLayout(); break;
				case 3: standard.A4ListLayout(); break;
				default: standard.A4DetailedListLayout();
			}

			// The preview name swaps ".xml" for ".jpg", so A4Default.pdf.xml gets
			// A4Default.pdf.jpg.
			File file = new File(Main.SavePath, filenames[i]);
			File preview = new File(Main.SavePath, filenames[i].replace(".xml", ".jpg"));
			// A value of -1 means missing or unreadable, so any built-in layout with a
			// layoutversion of zero or more is written in that case.
			int version = -1;
			if (file.exists()) {
				try {
					version = serializer.read(JPDFLayout.class, file).layoutversion;
				} catch (Exception e) {
					JLogger.log.error("### Could not read PDF layout '" + file + "': " + e);
				}
			}

			try {
				// A file whose version is the same or newer is left untouched.
				if (version < standard.layoutversion) {
					JLogger.log.info("Write PDF layout: " + file);
					serializer.write(standard, file);
					// Removing the old preview makes the check below draw a new one for the new
					// layout.
					preview.delete();
				}
				// A missing preview is drawn from the built-in layout, even when the layout file
				// itself was kept.
				if (!preview.exists()) {
					ImageIO.write(CreatePreview(standard), "jpg", preview);
				}
			} catch (Exception e) {
				JLogger.log.error("### Could not write PDF layout '" + file + "': " + e);
			}
		}
	}

	// Preview of a layout: the page with the boxes of its entries
	// =========================================================================
	static BufferedImage CreatePreview(JPDFLayout layout) {

		Dimension size = layout.GetPageDimension();
		// The image is the page dimension times PREVIEW_SCALE, rounded to whole pixels.
		BufferedImage img = new BufferedImage(Math.round(size.width * PREVIEW_SCALE), Math.round(size.height * PREVIEW_SCALE), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		// Scaling after the white fill lets the entries be drawn in layout units. The stroke of 1
		// / PREVIEW_SCALE keeps outlines one pixel wide once they are scaled.
		g.scale(PREVIEW_SCALE, PREVIEW_SCALE);
		g.setStroke(new BasicStroke(1 / PREVIEW_SCALE));

		// The label boxes are drawn only in the first slot, because Write prints them once a page.
		// The text boxes repeat in every slot, shifted by repeat_offset_y.
		for (int slot = 0; slot < layout.number_of_flights_per_page; slot++) {
			int dy = slot * layout.repeat_offset_y;
			for (JPDFXML entry : layout.list) {
				if (slot == 0 && entry.id_width > 0) {
					g.setColor(new Color(entry.id_color_r, entry.id_color_g, entry.id_color_b));
					g.drawRect((int) entry.id_posx, (int) entry.id_posy, (int) entry.id_width, (int) entry.id_height);
				}
				// An alpha of 96 keeps the filled text boxes see-through, so boxes that overlap
				// stay visible.
				g.setColor(new Color(entry.text_color_r, entry.text_color_g, entry.text_color_b, 96));
				g.fillRect((int) entry.text_posx, (int) entry.text_posy + dy, (int) entry.text_width, (int) entry.text_height);
			}
		}
		g.dispose();
		return img;
	}

	// Load a layout file (*.pdf.xml) from the SavePath into layout
	// =========================================================================
	public void ReadXMLLayout(String filename) {

		File file = new File(Main.SavePath, filename);
		try {
			// When reading fails, layout keeps its previous value and the error is only logged.
			layout = new Persister().read(JPDFLayout.class, file);
		} catch (Exception e) {
			JLogger.log.error("### Could not read PDF layout '" + file + "': " + e);
		}
	}

	// Export the selected flights: choose a layout and the PDF file
	// =========================================================================
	public void Start() {

		if (JFlightlist.flightlist.NumberOfFlightSelected() == 0) {
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightSelect"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A null result means the user closed the dialog without choosing a layout.
		String layoutfile = new JPDFChooseLayoutDialog().Choose();
		if (layoutfile == null) {
			return;
		}
		ReadXMLLayout(layoutfile);

		Main.filechooser.setDialogTitle(JLocale.International.getString("ExportPDF"));
		// The file chooser is shared, so its filters are reset here to offer only PDF.
		Main.filechooser.resetChoosableFileFilters();
		Main.filechooser.setAcceptAllFileFilterUsed(false);
		Main.filechooser.addChoosableFileFilter(new FileNameExtensionFilter("PDF", "pdf"));
		if (Main.filechooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			String filename = Main.filechooser.getSelectedFile().toString();
			// The extension test ignores case, so "flight.PDF" is kept as it is and "flight"
			// becomes "flight.pdf".
			if (!filename.toLowerCase().endsWith(".pdf")) {
				filename = filename + ".pdf";
			}
			try {
				// Only an IOException is reported to the user; other exceptions propagate to the
				// caller.
				Write(filename);
			} catch (IOException e) {
				JLogger.log.error("### Exception in JPDFExport.Start(): " + e);
				JOptionPane.showMessageDialog(null, e.toString(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// Write the selected flights with the layout into a PDF file: number_of_flights_per_page blocks a page,
	// repeat_offset_y apart; the labels once a page
	// =========================================================================
	void Write(String filename) throws IOException {

		// The selected flights are collected in list order before the loop below changes the
		// selection.
		List<JFlight> flights = new ArrayList<JFlight>();
		for (JFlight flug : JFlightlist.flightlist.list) {
			if (flug.IsSelected()) {
				flights.add(flug);
			}
		}
		// The selection count is saved so that the finally block can put it back.
		int numberofselectedflights = JFlightlist.flightlist.numberofselectedflights;
		JFlightlistTableModel model = (JFlightlistTableModel) JFlightlist.flightTabelle.getModel();
		Dimension size = layout.GetPageDimension();
		// ToPDF needs the page height to turn the layout's top-down coordinates into PDF
		// coordinates.
		pageheight = size.height;

		org.pdfclown.files.File file = new org.pdfclown.files.File();
		document = file.getDocument();
		font = new StandardType1Font(document, StandardType1Font.FamilyEnum.Helvetica, false, false);
		composer = null;
		try {
			for (int n = 0; n < flights.size(); n++) {
				// With 3 flights a page, n = 4 falls in slot 1 of the second page. A
				// number_of_flights_per_page of zero throws an ArithmeticException here.
				int slot = n % layout.number_of_flights_per_page;
				if (slot == 0) {
					// The composer of the previous page is closed before a new page gets its own
					// composer.
					if (composer != null) {
						composer.close();
					}
					Page page = new Page(document, size);
					document.getPages().add(page);
					composer = new PrimitiveComposer(page);
					for (JPDFXML entry : layout.list) {
						// A label is printed only when its box has a width and its ID is a key of
						// the locale bundle. Labels get no slot offset.
						if (entry.id_width > 0 && JLocale.International.containsKey(entry.ID)) {
							DrawText(JLocale.International.getString(entry.ID), entry.getIDpos(), entry.charsize, new Color(entry.id_color_r, entry.id_color_g, entry.id_color_b), entry.id_align);
						}
						if (layout.debug) {
							DrawBox(entry.getIDpos(), new Color(entry.id_color_r, entry.id_color_g, entry.id_color_b));
						}
					}
				}

				// The views draw the selected flights: only this one while it is written
				JFlight flug = flights.get(n);
				// The views draw the selected flights, so all other flights are deselected and the
				// count is set to 1 to match.
				for (JFlight other : JFlightlist.flightlist.list) {
					other.SetSelected(other == flug);
				}
				JFlightlist.flightlist.numberofselectedflights = 1;
				// The flight's index in the list is used as its row in the table model.
				int row = JFlightlist.flightlist.list.indexOf(flug);

				for (JPDFXML entry : layout.list) {
					Rectangle2D.Double box = entry.getTextpos();
					// The box moves down by slot times repeat_offset_y; with an offset of 250,
					// slot 2 lands 500 units lower.
					box.y = box.y + slot * layout.repeat_offset_y;
					Color color = new Color(entry.text_color_r, entry.text_color_g, entry.text_color_b);
					if (layout.debug) {
						DrawBox(box, color);
					}
					// In debug mode the border is drawn even for an empty box; the box itself is
					// then skipped.
					if (box.width <= 0 || box.height <= 0) {
						continue;
					}
					if (VIEWS.contains(entry.ID)) {
						// The index in VIEWS plus 2 is the viewmode, so "Map" at index 3 asks
						// JView for viewmode 5.
						DrawImage(JView.GetImage(VIEWS.indexOf(entry.ID) + 2, (int) box.width * IMAGE_SCALE, (int) box.height * IMAGE_SCALE), box, entry.text_align);
					} else if (entry.ID.equals("Photos")) {
						DrawPhotos(flug, box);
					} else if (JLocale.International.containsKey(entry.ID) && model.findColumn(JLocale.International.getString(entry.ID)) >= 0) {
						Object value = model.getValueAt(row, model.findColumn(JLocale.International.getString(entry.ID)));
						if (value instanceof ImageIcon) {
							DrawImage(((ImageIcon) value).getImage(), box, entry.text_align);
						} else if (value instanceof Double) {
							// A Double is printed with two decimals, so 3.14159 becomes "3.14".
							DrawText(new DecimalFormat("0.00").format(value), box, entry.charsize, color, entry.text_align);
						} else if (value != null) {
							DrawText(value.toString(), box, entry.charsize, color, entry.text_align);
						}
					}
				}
			}
			// The last page's composer is closed here, because the loop closes a composer only
			// when a new page starts.
			if (composer != null) {
				composer.close();
			}
			file.save(new File(filename), SerializationModeEnum.Standard);
		} finally {
			// Flights selected before the export are selected again and all others are deselected.
			// This also runs when writing fails.
			for (JFlight flug : JFlightlist.flightlist.list) {
				flug.SetSelected(flights.contains(flug));
			}
			JFlightlist.flightlist.numberofselectedflights = numberofselectedflights;
			file.close();
		}
	}

	// The box of the layout (from the top left corner of the page) in the PDF units (from the bottom left)
	// =========================================================================
	Rectangle2D.Double ToPDF(Rectangle2D.Double box) {
		// The layout measures y from the top and PDF measures it from the bottom: with a page
		// height of 842, a box at y 100 that is 50 high lands at PDF y 692.
		return new Rectangle2D.Double(box.x, pageheight - box.y - box.height, box.width, box.height);
	}

	// Text in a box, broken into lines; the size is at most the height of the box
	// =========================================================================
	void DrawText(String text, Rectangle2D.Double box, int charsize, Color color, AlignmentXEnum align) {

		// A font size of 12 in a box 10 high is reduced to 10.
		composer.setFont(font, Math.min(charsize, box.height));
		// AWT colour parts run from 0 to 255 and PDF colour parts from 0 to 1.
		composer.setFillColor(new DeviceRGBColor(color.getRed() / 255., color.getGreen() / 255., color.getBlue() / 255.));
		BlockComposer block = new BlockComposer(composer);
		block.begin(ToPDF(box), align);
		block.showText(text);
	}

	// Border of a box (debug_draw_border)
	// =========================================================================
	void DrawBox(Rectangle2D.Double box, Color color) {

		composer.setStrokeColor(new DeviceRGBColor(color.getRed() / 255., color.getGreen() / 255., color.getBlue() / 255.));
		composer.drawRectangle(ToPDF(box));
		composer.stroke();
	}

	// An image fitted into a box at its top, aligned like text
	// =========================================================================
	void DrawImage(Image img, Rectangle2D.Double box, AlignmentXEnum align) throws IOException {

		// A size of zero or less, which includes an image whose size is not yet known, skips the
		// image.
		if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0) {
			return;
		}
		// The smaller ratio keeps the aspect ratio and fits the image in the box. For example, a
		// 400 x 200 image in a 100 x 100 box scales by 0.25 to 100 x 50 and sits at the top of the
		// box.
		double scale = Math.min(box.width / img.getWidth(null), box.height / img.getHeight(null));
		Rectangle2D.Double pos = new Rectangle2D.Double(box.x, box.y, img.getWidth(null) * scale, img.getHeight(null) * scale);
		// Left and any other alignment keep the image at the left edge of the box.
		if (align == AlignmentXEnum.Center) {
			pos.x = box.x + (box.width - pos.width) / 2;
		} else if (align == AlignmentXEnum.Right) {
			pos.x = box.x + box.width - pos.width;
		}

		// Copying into an ARGB buffer turns any Image, such as one taken from an ImageIcon, into a
		// RenderedImage that ImageIO can encode as PNG.
		BufferedImage argb = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = argb.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(argb, "png", png);

		// The conversion comes after fitting, so the point passed below is the bottom-left corner
		// of the fitted image.
		Rectangle2D.Double pdfpos = ToPDF(pos);
		Dimension dim = new Dimension();
		dim.setSize(pdfpos.width, pdfpos.height);
		composer.showXObject(org.pdfclown.documents.contents.entities.Image.get(new ByteArrayInputStream(png.toByteArray())).toXObject(document), new Point2D.Double(pdfpos.x, pdfpos.y), dim);
	}

	// The photos of a flight in two columns, as many as the box holds
	// =========================================================================
	void DrawPhotos(JFlight flug, Rectangle2D.Double box) throws IOException {

		double gap = 4;
		// Two columns and a gap of 4 share the width of the box; in a 204 wide box each column is
		// 100.
		double width = (box.width - gap) / 2;
		double[] y = {box.y, box.y};
		for (int nr = 0; nr < flug.pictureheaderlist.size(); nr++) {
			ImageIcon photo = JFlightDataContainer.GetPicture(flug, nr, false);
			// A photo without a width is skipped.
			if (photo.getIconWidth() <= 0) {
				continue;
			}
			// Each photo goes to the shorter column, or to the left one on a tie.
			int column = y[0] <= y[1] ? 0 : 1;
			// The height keeps the photo's aspect ratio, so an 800 x 600 photo in a column 100
			// wide is 75 high.
			double height = width * photo.getIconHeight() / photo.getIconWidth();
			// The first photo that does not fit ends the loop; later photos are not tried.
			if (y[column] + height > box.y + box.height) {
				break;
			}
			DrawImage(photo.getImage(), new Rectangle2D.Double(box.x + column * (width + gap), y[column], width, height), AlignmentXEnum.Left);
			y[column] = y[column] + height + gap;
		}
	}
}
//-------------------------------------------------------------------------------------------------
