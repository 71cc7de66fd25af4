/*
 * Saves and restores the display settings of JView dockables for the docking framework. write
 * copies a view's fields into a Layout, Layout.writeXML stores them as named XML entries, readXML
 * loads them back, and read builds a new JView from a Layout. The layout also carries the three
 * global Main.olc_multiplier values, so saving writes the program's current ones and loading
 * replaces them for every view.
 */
package zenvefen;

import bibliothek.gui.dock.common.MultipleCDockableFactory;
import bibliothek.gui.dock.common.MultipleCDockableLayout;
import bibliothek.util.xml.XElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The factory passes itself to each JView it builds in read.
 */
public class JSettingsfile implements MultipleCDockableFactory<JView, JSettingsfile.Layout>
{
	@Override
	public Layout write(JView f)
	{
		Layout layout = new Layout();
		layout.filtermode = f.filtermode;
		layout.viewmode = f.viewmode;
		layout.view_zoom = f.view_zoom;
		layout.view_minimap = f.view_minimap;
		layout.view_geomap = f.view_geomap;
		layout.view_showruler = f.view_showruler;
		layout.view_showolc = f.view_showolc;
		layout.view_showtask = f.view_showtask;

		layout.view_antialias = f.view_antialias;

		layout.ShowTransparentOverlay = f.ShowTransparentOverlay;
		layout.ShowAirspace = f.ShowAirspace;
		layout.auto_map = f.auto_map;
		layout.view_airspace_label = f.view_airspace_label;
		layout.view_airspace_ctr = f.view_airspace_ctr;
		layout.view_airspace_c = f.view_airspace_c;
		layout.view_airspace_d = f.view_airspace_d;
		layout.view_airspace_danger = f.view_airspace_danger;
		layout.view_airspace_restricted = f.view_airspace_restricted;
		layout.view_airspace_tmz = f.view_airspace_tmz;
		layout.view_airspace_wave = f.view_airspace_wave;
		layout.view_airspace_other = f.view_airspace_other;
		layout.view_flightlevel = f.view_flightlevel;

		layout.view_reducelogpoints = f.view_reducelogpoints;
		layout.view_gelaendedatenbank = f.view_gelaendedatenbank;
		layout.view_tileserver = f.view_tileserver;

		layout.view_trackcolortype = f.view_trackcolortype;
		layout.view_trackcolor = f.view_trackcolor;
		
		layout.xaxismode = f.xaxismode;
		layout.yaxismode = f.yaxismode;

		layout.view_zoomtocutflight = f.view_zoomtocutflight;
		return layout;
	}

	@Override
	public JView read(Layout l)
	{
		// All settings are assigned before ReDraw below, so the first drawing of the restored view
		// already uses them.
		JView view = new JView(this);
		view.filtermode = l.filtermode;
		view.viewmode = l.viewmode;
		view.view_geomap = l.view_geomap;
		view.view_minimap = l.view_minimap;
		view.view_zoom = l.view_zoom;
		view.view_antialias = l.view_antialias;
		view.view_showruler = l.view_showruler;
		view.view_showolc = l.view_showolc;
		view.view_showtask = l.view_showtask;

		view.ShowTransparentOverlay = l.ShowTransparentOverlay;
		view.ShowAirspace = l.ShowAirspace;
		view.auto_map = l.auto_map;
		view.view_airspace_label = l.view_airspace_label;
		view.view_airspace_ctr = l.view_airspace_ctr;
		view.view_airspace_c = l.view_airspace_c;
		view.view_airspace_d = l.view_airspace_d;
		view.view_airspace_danger = l.view_airspace_danger;
		view.view_airspace_restricted = l.view_airspace_restricted;
		view.view_airspace_tmz = l.view_airspace_tmz;
		view.view_airspace_wave = l.view_airspace_wave;
		view.view_airspace_other = l.view_airspace_other;
		view.view_flightlevel = l.view_flightlevel;

		view.view_reducelogpoints = l.view_reducelogpoints;
		view.view_gelaendedatenbank = l.view_gelaendedatenbank;
		view.view_tileserver = l.view_tileserver;

		view.xaxismode = l.xaxismode;
		view.yaxismode = l.yaxismode;
		view.view_zoomtocutflight = l.view_zoomtocutflight;

		view.view_trackcolortype = l.view_trackcolortype;
		view.view_trackcolor = l.view_trackcolor;

		// These docking flags are not stored in the layout, so every view built here gets the same
		// close, externalize and maximize behaviour, and it is removed from the control when
		// closed.
		view.setRemoveOnClose(true);
		view.setCloseable(true);
		view.setExternalizable(true);
		view.setMaximizable(true);
		view.setMaximizable(true);

		view.ReDraw();

		return view;
	}

	@Override
	public boolean match(JView dockable, Layout layout)
	{
		// Because no match is ever reported, a stored layout is not tied to an already open view,
		// and the framework has to build one through read.
		return false;
	}

	@Override
	public Layout create()
	{
		// The new Layout starts with the field defaults below and is then filled by readXML, so
		// entries that cannot be read keep those defaults.
		return new Layout();
	}

	/**
	 * Holds one view's settings between write/read and the XML form. The initial values are what a
	 * layout has before readXML and what remains when readXML stops early.
	 */
	public static class Layout implements MultipleCDockableLayout
	{
		int filtermode = 0;
		int viewmode = 0;

		/**
		 * Index into Main.tileServerList, the same index that JTileServer's radio button stores in
		 * a view. New layouts start at 1.
		 */
		int view_tileserver = 1;
		int view_trackcolortype = 0;
		int view_trackcolor = 0;

		int xaxismode = 0;
		int yaxismode = 0;

		boolean view_zoom = true;
		boolean view_minimap = true;
		boolean view_geomap = false;
		boolean view_showruler = true;
		boolean view_showolc = true;
		boolean view_showtask = true;
		boolean ShowTransparentOverlay = true;
		boolean ShowAirspace = true;
		boolean auto_map = true;
		boolean view_airspace_label = true;;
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
		 * Saved under the short key FL rather than under the field name.
		 */
		int view_flightlevel = 200;

		@Override
		public void writeStream(DataOutputStream out) throws IOException
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public void readStream(DataInputStream in) throws IOException
		{
			throw new UnsupportedOperationException("Not supported yet.");
		}

		/**
		 * Each value becomes an entry under the given key. Some keys differ from the field names
		 * (FL, tileserver, view_tracktype), and readXML must look them up under exactly these
		 * keys.
		 */
		@Override
		public void writeXML(XElement xe)
		{
			xe.addInt("viewmode", viewmode);
			xe.addInt("filtermode", filtermode);
			xe.addBoolean("view_zoom", view_zoom);
			xe.addBoolean("view_minimap", view_minimap);
			xe.addBoolean("view_geomap", view_geomap);
			xe.addBoolean("auto_map", auto_map);
			xe.addBoolean("view_antialias", view_antialias);
			xe.addBoolean("ShowAirspace", ShowAirspace);
			xe.addBoolean("ShowTransparentOverlay", ShowTransparentOverlay);
			xe.addBoolean("view_airspace_label", view_airspace_label);
			xe.addBoolean("view_airspace_ctr", view_airspace_ctr);
			xe.addBoolean("view_airspace_c", view_airspace_c);
			xe.addBoolean("view_airspace_d", view_airspace_d);
			xe.addBoolean("view_airspace_danger", view_airspace_danger);
			xe.addBoolean("view_airspace_restricted", view_airspace_restricted);
			xe.addBoolean("view_airspace_tmz", view_airspace_tmz);
			xe.addBoolean("view_airspace_wave", view_airspace_wave);
			xe.addBoolean("view_airspace_other", view_airspace_other);
			xe.addInt("FL", view_flightlevel);
			xe.addBoolean("view_reducelogpoints", view_reducelogpoints);			
			xe.addBoolean("view_gelaendedatenbank", view_gelaendedatenbank);
			xe.addInt("tileserver", view_tileserver);
			xe.addInt("xaxismode", xaxismode);
			xe.addInt("yaxismode", yaxismode);
			// These three values come from the static Main array, not from this layout, so every
			// view saved at the same time writes the same numbers.
			xe.addDouble("olc_freeflight", Main.olc_multiplier[0]);
			xe.addDouble("olc_freetriangle", Main.olc_multiplier[1]);
			xe.addDouble("olc_faitriangle", Main.olc_multiplier[2]);
			xe.addBoolean("view_zoomtocutflight", view_zoomtocutflight);
			xe.addBoolean("view_showruler", view_showruler);
			xe.addBoolean("view_showolc", view_showolc);
			xe.addInt("view_tracktype", view_trackcolortype);
			xe.addInt("view_trackcolor", view_trackcolor);
			xe.addBoolean("view_showtask", view_showtask);
		}

		@Override
		public void readXML(XElement xe)
		{
			// All entries are read in one try block, in the order writeXML wrote them. If reading
			// one throws, the rest are skipped: fields read earlier keep the loaded values and
			// later ones keep their defaults. For example, if view_showtask cannot be read, every
			// other setting is already loaded, because it comes last.
			try
			{
				viewmode = xe.getInt("viewmode");
				filtermode = xe.getInt("filtermode");
				view_zoom = xe.getBoolean("view_zoom");
				view_minimap = xe.getBoolean("view_minimap");
				view_geomap = xe.getBoolean("view_geomap");
				auto_map = xe.getBoolean("auto_map");
				view_antialias = xe.getBoolean("view_antialias");
				ShowAirspace = xe.getBoolean("ShowAirspace");
				ShowTransparentOverlay = xe.getBoolean("ShowTransparentOverlay");
				view_airspace_label = xe.getBoolean("view_airspace_label");
				view_airspace_ctr = xe.getBoolean("view_airspace_ctr");
				view_airspace_c = xe.getBoolean("view_airspace_c");
				view_airspace_d = xe.getBoolean("view_airspace_d");
				view_airspace_danger = xe.getBoolean("view_airspace_danger");
				view_airspace_restricted = xe.getBoolean("view_airspace_restricted");
				view_airspace_tmz = xe.getBoolean("view_airspace_tmz");
				view_airspace_wave = xe.getBoolean("view_airspace_wave");
				view_airspace_other = xe.getBoolean("view_airspace_other");
				view_flightlevel = xe.getInt("FL");
				view_reducelogpoints = xe.getBoolean("view_reducelogpoints");
				view_gelaendedatenbank = xe.getBoolean("view_gelaendedatenbank");
				view_tileserver = xe.getInt("tileserver");
				xaxismode = xe.getInt("xaxismode");
				yaxismode = xe.getInt("yaxismode");
				// Loading a layout overwrites the multipliers for the whole program, so the last
				// layout read decides them.
				Main.olc_multiplier[0] = xe.getDouble("olc_freeflight");
				Main.olc_multiplier[1] = xe.getDouble("olc_freetriangle");
				Main.olc_multiplier[2] = xe.getDouble("olc_faitriangle");
				view_zoomtocutflight = xe.getBoolean("view_zoomtocutflight");
				view_showruler = xe.getBoolean("view_showruler");
				view_showolc = xe.getBoolean("view_showolc");
				view_trackcolortype = xe.getInt("view_tracktype");
				view_trackcolor = xe.getInt("view_trackcolor");
				view_showtask = xe.getBoolean("view_showtask");

			} catch (Exception e)
			{
				// The failure is only logged, and the layout stays in use with its mix of loaded
				// and default values.
				JLogger.log.error("### Exception in Layout.readXML: "+e);
			}

		}
	
	}

}
