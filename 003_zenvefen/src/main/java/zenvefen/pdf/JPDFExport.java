package zenvefen.pdf;

import zenvefen.JLogger;
import zenvefen.Main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

//-------------------------------------------------------------------------------------------------
// PDF export of the selected flights with a layout (*.pdf.xml in the SavePath)
public class JPDFExport {

	// Variables
	JPDFLayout layout = new JPDFLayout();		// the layout read by ReadXMLLayout
	static final float PREVIEW_SCALE = 0.25f;	// size of the layout previews (*.pdf.jpg) to the page

	// Constructor
	// =========================================================================
	public JPDFExport() {
	}

	// Write the built-in layouts into the SavePath, a layout file only when its version is older
	// =========================================================================
	public void CreateStandardLayouts() {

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

			File file = new File(Main.SavePath, filenames[i]);
			File preview = new File(Main.SavePath, filenames[i].replace(".xml", ".jpg"));
			int version = -1;
			if (file.exists()) {
				try {
					version = serializer.read(JPDFLayout.class, file).layoutversion;
				} catch (Exception e) {
					JLogger.log.error("### Could not read PDF layout '" + file + "': " + e);
				}
			}

			try {
				if (version < standard.layoutversion) {
					JLogger.log.info("Write PDF layout: " + file);
					serializer.write(standard, file);
					preview.delete();
				}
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
		BufferedImage img = new BufferedImage(Math.round(size.width * PREVIEW_SCALE), Math.round(size.height * PREVIEW_SCALE), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.scale(PREVIEW_SCALE, PREVIEW_SCALE);
		g.setStroke(new BasicStroke(1 / PREVIEW_SCALE));

		for (int slot = 0; slot < layout.number_of_flights_per_page; slot++) {
			int dy = slot * layout.repeat_offset_y;
			for (JPDFXML entry : layout.list) {
				if (slot == 0 && entry.id_width > 0) {
					g.setColor(new Color(entry.id_color_r, entry.id_color_g, entry.id_color_b));
					g.drawRect((int) entry.id_posx, (int) entry.id_posy, (int) entry.id_width, (int) entry.id_height);
				}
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
			layout = new Persister().read(JPDFLayout.class, file);
		} catch (Exception e) {
			JLogger.log.error("### Could not read PDF layout '" + file + "': " + e);
		}
	}

	public void Start() {
		throw new UnsupportedOperationException("ZenveFen: PDF export with layouts");
	}
}
//-------------------------------------------------------------------------------------------------
