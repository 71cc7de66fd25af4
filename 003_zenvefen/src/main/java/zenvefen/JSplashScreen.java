/*
 * Draws the version, revision and supporter names onto the startup splash image once, then lets
 * StatusText repaint a fixed status bar on it with progress messages. Without a splash image the
 * constructor only logs an error and StatusText does nothing.
 */
package zenvefen;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SplashScreen;

import javax.swing.SwingUtilities;

public class JSplashScreen
{

	// splash screen
	SplashScreen splash = null;

	Graphics2D splashgraphics = null;

	Rectangle splashBounds;

	JSplashScreen(String Revision)
	{
		splash = SplashScreen.getSplashScreen();

		if (splash == null)
			JLogger.log.error("### Error: Missing splash image");
		else
		{
			splashBounds = splash.getBounds();
			// Zeichne alle Schriften auf den Splashscreen
			splashgraphics = splash.createGraphics();
			// Kantenglättung an
			splashgraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			splashgraphics.setPaintMode();
			splashgraphics.setColor(Color.BLACK);

			// Version verkleinert zeichnen
			splashgraphics.scale(0.75, 0.75);
			splashgraphics.drawString(Main.version + Revision, 295, 265);

			// Supporter
			int y = 320 - ((Main.supporter.length / 2) + 1) * 15;
			splashgraphics.setColor(Color.white);
			splashgraphics.drawString("Supported by:", 32, y);
			splashgraphics.setColor(Color.lightGray);
			FontMetrics fm = splashgraphics.getFontMetrics();
			// Even i are right-aligned to x 492 and odd i start at x 32, and row (i+1)/2 pairs
			// them. With 4 names, y = 320 - 3*15 = 275, name 0 shares the heading row, names 1 and
			// 2 take the next row, and name 3 goes below.
			for (int i = 0; i < Main.supporter.length; i++)
				splashgraphics.drawString(Main.supporter[i], 32 + (((i + 1) % 2) * (460)) - (((i + 1) % 2) * SwingUtilities.computeStringWidth(fm, Main.supporter[i])),
						y + ((i + 1) / 2) * 15);

			// Undoes the 0.75 scale so StatusText coordinates are unscaled.
			splashgraphics.scale(1.0 / 0.75, 1.0 / 0.75);

			splash.update();
		}
	}

	void StatusText(String text)
	{
		if (splash != null)
		{
			// gray rectangle with rounded corners as background of the status text
			splashgraphics.setColor(Color.GRAY);
			// The box covers the previous message before the new one is drawn.
			splashgraphics.fillRoundRect(22, 239, 349, 15, 8, 8);
			// draw text in white over the gray rect
			splashgraphics.setColor(Color.WHITE);
			splashgraphics.drawString(text, 28, 251);
			// refresh the splash
			splash.update();
		}
	}
}
