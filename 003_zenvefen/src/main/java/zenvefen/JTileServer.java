/*
 * Describes one map tile source. Its URL builds tile addresses for the map viewer's tile factory,
 * and its menu radio button switches each map view (viewmode 5) to this source and redraws it.
 */
package zenvefen;

import bibliothek.gui.dock.common.action.CRadioButton;

import org.jdesktop.swingx.mapviewer.JCustomTileFactory;
import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

public class JTileServer
{
	// Variablen
	public String baseURL = "";
	public String DirectoryName = "";
	public String Description = "";
	int maxZoom = 0;
	JCustomTileFactory factory;
	CRadioButton rbutton;

	JTileServer(String url, String name, String beschreibung, int minzoom, String extension)
	{
		baseURL = url;
		// Spaces are encoded so the URL stays valid once tile paths are appended.
		baseURL = baseURL.replace(" ", "%20");
		DirectoryName = name;
		maxZoom = 17;
		Description = beschreibung;

		factory = new JCustomTileFactory(new TileFactoryInfo(minzoom, maxZoom, maxZoom, 256, false, false, baseURL, "x", "y", "z")
		{

			@Override
			public String getTileUrl(int x, int y, int zoom)
			{
				// Zoom is inverted against maxZoom: with maxZoom 17, viewer zoom 2 requests base +
				// 15/x/y.extension.
				zoom = JTileServer.this.maxZoom - zoom;

				return baseURL + zoom + "/" + x + "/" + y + "." + extension;
			}
		});

		// Button der im Menu erscheint

		rbutton = new CRadioButton(Description, null)
		{
			protected void changed()
			{
				if (isSelected())
					for (int i = 1; i < Main.control.getCDockableCount(); i++)
						if (Main.control.getCDockable(i).getClass().equals(JView.class) && ((JView) Main.control.getCDockable(i)).viewmode == 5)
						{
							// Stores this server's position in Main.tileServerList as the view's
							// tile server index.
							for (int j = 0; j < Main.tileServerList.size(); j++)
								if (Main.tileServerList.get(j).Description == JTileServer.this.Description)
									((JView) Main.control.getCDockable(i)).view_tileserver = j;
							((JView) Main.control.getCDockable(i)).ReDraw();
						}
			}
		};

	}

	public JCustomTileFactory GetFactory()
	{
		return factory;
	}

}
