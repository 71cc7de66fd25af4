/*
 * Builds and runs the flight list panel of the program: a sortable JTable over the shared static
 * flightlist, with hideable columns, a filter combo box and toolbar actions. Each action forwards
 * to a static method here that creates, copies or deletes flights, imports IGC files and photos,
 * computes OLC results, or exports KML and CSV. Long jobs run in SwingWorker subclasses that show
 * a modal progress window, change flightlist in the background, then fire table changes and call
 * Main.Redraw from done(). SaveTableLayout writes the column layout, sort keys and several program
 * settings as one fixed sequence of XMLEncoder objects under Main.SavePath, and RestoreTableLayout
 * reads them back in the same order. Most methods use flightTabelle, which only createDockable
 * assigns, so createDockable has to run before them.
 */
package zenvefen;

import zenvefen.olc.JOLC;
import zenvefen.pdf.JPDFExport;

import bibliothek.gui.dock.action.view.ActionViewConverter;
import bibliothek.gui.dock.action.view.ViewTarget;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.SingleCDockable;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.common.action.CButton;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.boehn.kmlframework.kml.AltitudeModeEnum;
import org.boehn.kmlframework.kml.ColorModeEnum;
import org.boehn.kmlframework.kml.Document;
import org.boehn.kmlframework.kml.Folder;
import org.boehn.kmlframework.kml.IconStyle;
import org.boehn.kmlframework.kml.Kml;
import org.boehn.kmlframework.kml.LabelStyle;
import org.boehn.kmlframework.kml.LineString;
import org.boehn.kmlframework.kml.LineStyle;
import org.boehn.kmlframework.kml.Placemark;
import org.boehn.kmlframework.kml.Point;
import org.boehn.kmlframework.kml.Style;
import org.boehn.kmlframework.kml.StyleSelector;

/**
 * Every member is static, so there is one flight list view per program, and the nested workers
 * change the same static flightlist that the table shows.
 */
public class JFlightlist
{
	/**
	 * Holds every flight of the open book. Index i in flightlist.list is treated as model row i of
	 * the table; SearchInFlight and the "make last flight visible" steps convert it to a view row
	 * with convertRowIndexToView.
	 */
	public static JFlightlistArray flightlist			= new JFlightlistArray();
	/**
	 * Assigned only in createDockable. Almost every other method uses it without a null check.
	 */
	public static JTable flightTabelle;
	static long selected_logpoint                = 0;
	/**
	 * File name that SaveTableLayout and RestoreTableLayout join to Main.SavePath with a "/".
	 */
	public static String LAYOUT_DESCRIPTOR		= "tsettings.xml";
	/**
	 * Position of the character compared in each tag icon's description when model column 30 is
	 * sorted. It cycles through 0..Main.taglist.length-1, is saved with the layout and is
	 * range-checked on restore.
	 */
	static int TagSortNr						= 0;
	
	/**
	 * Stays null until createDockable builds it. SaveTableLayout and RestoreTableLayout skip the
	 * filter history while it is null.
	 */
	static JCustomComboBoxButton filterfield	= null;
	

	/**
	 * Background of even view rows in the striping done by prepareRenderer.
	 */
	public static Color lightlightgray = new Color(245,245,250);

	/**
	 * Renders numeric cells with one decimal, for example 3.14159 shows as "3.1". It is installed
	 * on columns 26, 32 and 33 in createDockable.
	 */
	static class DecimalFormatRenderer1 extends DefaultTableCellRenderer 
	{

		private static final DecimalFormat formatter = new DecimalFormat( "0.0" );

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) 
		{

			// The cell value has to be a Number. The formatted String then goes to the default
			// label renderer. The right alignment of the text comes from setHorizontalAlignment
			// where the renderer is installed.
			value = formatter.format( ( Number ) value );
			setAlignmentX( Component.RIGHT_ALIGNMENT );

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

	}
	/**
	 * Same as DecimalFormatRenderer1 but with two decimals, for example 1.5 shows as "1.50". It is
	 * installed on columns 21 and 25.
	 */
	static class DecimalFormatRenderer2 extends DefaultTableCellRenderer 
	{

		private static final DecimalFormat formatter = new DecimalFormat( "0.00" );

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) 
		{

			value = formatter.format( ( Number ) value );
			setAlignmentX( Component.RIGHT_ALIGNMENT );

			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

	}

	/**
	 * Creates the flight list dockable
	 */
	public static SingleCDockable createDockable()
	{
		// Flightlistlist table


		JPanel panel = new JPanel( new BorderLayout() );
		panel.setOpaque(true);
		Icon icon = JCommon.GetImageIcon("/resource/flightlist.gif");
		// "flightlist" is the dockable's id. Closing is switched off, so the list cannot be closed
		// from its title.
		DefaultSingleCDockable dockable = new DefaultSingleCDockable( "flightlist", icon, JLocale.International.getString("Flightlist"), panel );
		dockable.setCloseable( false );



		// Cells cannot be edited in the table. Values change only through the model and the
		// actions below.
		flightTabelle = new JTable( new JFlightlistTableModel() )
		{
			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) 
			{
				return false;
			}

			// For a column class with no renderer of its own, the Object renderer is returned
			// instead, so every column class gets a renderer.
			@Override
			public TableCellRenderer getDefaultRenderer(Class<?> columnClass) 
			{
				TableCellRenderer cellRenderer = super.getDefaultRenderer(columnClass);
				if (cellRenderer == null) 
					return super.getDefaultRenderer(Object.class);
				else 
					return cellRenderer;
			}

			
			// Colours each cell. The "Row" column is painted light gray whenever it is visible.
			// Other selected cells get the selection colour, and the rest are striped: even view
			// rows get lightlightgray, odd rows the table background.
			public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
			{
				JComponent c = (JComponent)super.prepareRenderer(renderer, row, col);
				// The Row column's index is looked up again on every cell paint, so moving or
				// hiding that column shows at once. It is compared with the view column col.
				int RowCol=((HideableTableColumnModel )getColumnModel()).getColumnIndex("Row",false);
				boolean visibility=((HideableTableColumnModel )getColumnModel()).isColumnVisible(((HideableTableColumnModel )getColumnModel()).getColumn(RowCol, false));
				if (isCellSelected(row, col)) {                             
					if (RowCol==col && visibility)
						c.setBackground(Color.LIGHT_GRAY);
					else
						c.setBackground(getSelectionBackground());
				}
				else
				{
					if (RowCol==col && visibility)
						c.setBackground(Color.LIGHT_GRAY);
					else
					{
						if (row%2==0)
							c.setBackground(lightlightgray);
						else
							c.setBackground(getBackground());
					}
				}
				return (c);
			}

		};		
		flightTabelle.setGridColor(Color.LIGHT_GRAY);
		((JLabel)flightTabelle.getDefaultRenderer(String.class)).setHorizontalAlignment(SwingConstants.LEFT);
		//Sonderbehandlung alignment of float variables
		DefaultTableCellRenderer zahlenrenderer2 = new DecimalFormatRenderer2(); 
		zahlenrenderer2.setHorizontalAlignment( SwingConstants.RIGHT ); 
		// These indices address the columns the JTable built from the model, before
		// DefaultTableLayout replaces the column model. The renderers stay attached to those
		// TableColumn objects, which DefaultTableLayout and RestoreTableLayout fetch again by
		// name, so they survive the swap.
		flightTabelle.getColumnModel().getColumn(21).setCellRenderer(zahlenrenderer2);
		flightTabelle.getColumnModel().getColumn(25).setCellRenderer(zahlenrenderer2);
		DefaultTableCellRenderer zahlenrenderer1 = new DecimalFormatRenderer1(); 
		zahlenrenderer1.setHorizontalAlignment( SwingConstants.RIGHT ); 
		flightTabelle.getColumnModel().getColumn(26).setCellRenderer(zahlenrenderer1);
		flightTabelle.getColumnModel().getColumn(32).setCellRenderer(zahlenrenderer1);
		flightTabelle.getColumnModel().getColumn(33).setCellRenderer(zahlenrenderer1);


		//Tags 
		TableRowSorter<TableModel> rowSorter = new TableRowSorter<TableModel>(flightTabelle.getModel());
		// Only two sort keys are kept, so clicking a third column drops the least recent key.
		rowSorter.setMaxSortKeys(2);
		// Compares two tag icons by the one character at position TagSortNr of their descriptions.
		// For example, with TagSortNr 1, "abc" against "axz" compares 'b' with 'x' and gives a
		// negative result. Every description must be longer than TagSortNr, or charAt throws.
		Comparator<ImageIcon> TagComparator = new Comparator<ImageIcon>() {
			@Override
			public int compare(ImageIcon s1, ImageIcon s2) 
			{
				return s1.getDescription().charAt(TagSortNr)-s2.getDescription().charAt(TagSortNr);
			}
		};
		// The comparator applies only to model column 30, whose header the listener below labels
		// with the Tags text.
		rowSorter.setComparator(30, TagComparator);
		flightTabelle.setRowSorter(rowSorter);


		flightTabelle.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Selection works on whole rows and allows several ranges at once. Changes are passed to a
		// JFlightlistTableListener.
		flightTabelle.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		flightTabelle.setColumnSelectionAllowed(false);
		flightTabelle.setRowSelectionAllowed(true);
		ListSelectionModel rowSM = flightTabelle.getSelectionModel();
		rowSM.addListSelectionListener(new JFlightlistTableListener());

		flightTabelle.getRowSorter().addRowSorterListener(new RowSorterListener()
		{
			public void sorterChanged(RowSorterEvent e) 
			{
				// Only changes of sort order are handled; other sorter events leave the header
				// untouched.
				if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED) 
				{
					RowSorter sorter = e.getSource();
					List<? extends SortKey> keys = sorter.getSortKeys();
					boolean ResetHeader=true;
					for (SortKey sortKey : keys) {
						if (sortKey.getColumn()==30)
						{
							SortOrder sortOrder = sortKey.getSortOrder();
							// An ascending sort of the Tags column moves on to the next tag and
							// wraps at Main.taglist.length: with three tags the value goes 0, 1,
							// 2, 0. The column is then toggled back to descending.
							if (sortOrder.equals(SortOrder.ASCENDING)) {
								TagSortNr++;
								if (TagSortNr>=Main.taglist.length)
									TagSortNr=0;
								JLogger.log.info("Sort flightlist: "+TagSortNr);
								// The toggle fires a nested SORT_ORDER_CHANGED event with column
								// 30 descending, and that nested event resets the header to plain
								// Tags. The header is set after the toggle, so the tag name is the
								// text that remains.
								sorter.toggleSortOrder(30);
								((HideableTableColumnModel)flightTabelle.getColumnModel()).getColumnByModelIndex(30).setHeaderValue(JLocale.International.getString("Tags")+" ("+JLocale.International.getString(Main.taglist[TagSortNr])+") ");
								ResetHeader=false;
							}
						}
					}
					// Any other sort, including a descending sort of the Tags column, shows the
					// plain Tags header.
					if (ResetHeader)
						((HideableTableColumnModel)flightTabelle.getColumnModel()).getColumnByModelIndex(30).setHeaderValue(JLocale.International.getString("Tags"));				
				}
			}
		});		
		((JFlightlistTableModel )flightTabelle.getModel()).setColumnIdentifier(flightTabelle);
		// DefaultTableLayout finds columns through getColumn(name), so the identifiers set on the
		// line before must already be in place.
		DefaultTableLayout();


		// Actions

		CAction action_trash = new CButton( JLocale.International.getString("DeleteFlight"), JCommon.GetImageIcon("/resource/trash.gif") )
		{
			@Override
			protected void action() 
			{
				// Each toolbar button only calls one static method of this class, which holds all
				// the logic.
				DeleteFlight();
			}
		};

		CAction action_import = new CButton( JLocale.International.getString("ImportIGC"), JCommon.GetImageIcon("/resource/import.gif") )
		{
			@Override
			protected void action() 
			{

				ImportIGC();
			}
		};

		CAction action_new = new CButton( JLocale.International.getString("NewFlight"), JCommon.GetImageIcon("/resource/new.gif") )
		{
			@Override
			protected void action() 
			{
				AddEmptyFlight();
			}
		};

		CAction action_copy = new CButton( JLocale.International.getString("CopyFlight"), JCommon.GetImageIcon("/resource/copy.gif") )
		{
			@Override
			protected void action() 
			{
				CopyFlight();
			}
		};

		CAction action_olc = new CButton( JLocale.International.getString("OLC"), JCommon.GetImageIcon("/resource/olc.gif") )
		{
			@Override
			protected void action() 
			{
				// A new worker is created on each click, because a SwingWorker can execute only
				// once.
				new OLCThread().execute();
			}
		};

		CAction action_globalAddPictures = new CButton( JLocale.International.getString("AddGlobalPicture"), JCommon.GetImageIcon("/resource/imgfoto.gif") )
		{
			@Override
			protected void action() 
			{
				AddGlobalPictures();
			}
		};

		CAction action_AddPictures = new CButton( JLocale.International.getString("AddPicture"), JCommon.GetImageIcon("/resource/imfoto.gif") )
		{
			@Override
			protected void action() 
			{
				AddPictureToFlight();
			}
		};

		CAction action_ExportKML = new CButton( JLocale.International.getString("GoogleEarth"), JCommon.GetImageIcon("/resource/kml.gif") )
		{
			@Override
			protected void action() 
			{
				GoogleEarth();
			}
		};

		CAction action_ExportPDF = new CButton( JLocale.International.getString("ExportPDF"), JCommon.GetImageIcon("/resource/pdf.gif") )
		{
			@Override
			protected void action() 
			{
				// The PDF export runs entirely inside JPDFExport.
				new JPDFExport().Start();
			}
		};

		// The filter box is a custom action type. Its view generator is registered for the title
		// area, so the dockable can show the box among its title actions.
		ActionViewConverter actions = Main.control.intern().getController().getActionViewConverter();
		filterfield = new JCustomComboBoxButton();
		actions.putClient( JCustomComboBoxButton.CUSTOM_TYPE, ViewTarget.TITLE, filterfield.viewgenerator );

		dockable.addAction( filterfield.ccustomaction );
		dockable.addAction( action_new );
		dockable.addAction( action_import );
		dockable.addAction( action_copy );
		dockable.addAction( action_globalAddPictures );
		dockable.addAction( action_AddPictures );
		dockable.addAction( action_olc );
		dockable.addAction( action_ExportPDF );
		dockable.addAction( action_ExportKML );
		dockable.addAction( action_trash );
		dockable.addSeparator();

		// The table sits in a scroll pane because auto-resize is off, so wide layouts scroll
		// sideways.
		panel.add( new JScrollPane( flightTabelle ) );





		// Runs when an item becomes selected in the combo. A term that is not yet in the list goes
		// to the top of the history, and then the search runs.
		filterfield.box.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED) 
				{
					// The check is made in lower case, so "ABC" and "abc" count as the same entry.
					// The inserted item is the original text as it was chosen.
					String search=(e.getItem().toString().toLowerCase().trim());
					JComboBox box = (JComboBox)e.getSource();
					boolean donotaddagain = false;
					for (int i=0;i<box.getItemCount();i++)
					{
						if (search.equals(box.getItemAt(i).toString().toLowerCase()))
						{
							donotaddagain=true;
						}
					}
					if (!donotaddagain)
						box.insertItemAt(e.getItem(), 0);
					// SearchInFlight receives the trimmed lower-case text.
					SearchInFlight(search);
				}
			}
		});

		// Pressing Enter in the editor runs a search on the current editor text. This path does
		// not add the text to the history itself.
		filterfield.box.getEditor().getEditorComponent().addKeyListener(new KeyListener() 
		{

			public void keyTyped(KeyEvent e) 
			{
			}
			public void keyPressed(KeyEvent e) 
			{}
			public void keyReleased(KeyEvent e) 
			{
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_ENTER) 
				{
					String search=(String) filterfield.box.getEditor().getItem();
					search=search.toLowerCase().trim();
					SearchInFlight(search);
				}
			}

		});

		// Runs after filterfield exists, so the saved filter history can be put back into the
		// combo. If the restore fails, it builds the default layout itself.
		RestoreTableLayout();

		// ContextMenu Colum

		final JPopupMenu popup = new JPopupMenu("Hide Menu");

		// Built after the restore, because RestoreTableLayout may install a new column model and
		// the actions must come from the model now in use. Each action becomes one checkbox item
		// in the table's context menu.
		for (Action act : ((HideableTableColumnModel)flightTabelle.getColumnModel()).createColumnActions())
		{
			popup.add(new JCheckBoxMenuItem(act));
		}
		flightTabelle.setComponentPopupMenu(popup);
		return dockable;
	}


	/**
	 * Parses the words into terms and operators, then selects every flight whose Contains results
	 * combine to true. An empty search only clears the selection.
	 */
	private static void SearchInFlight(String search)
	{
		// Parsen 
		ArrayList<String> searchlist = new ArrayList<String>();
		// Splits at spaces from left to right. The localized and/or/not words become "&", "|" and
		// "-". For example, with "and" as the and-word, "alps and north" gives [alps, &, north].
		while (search.contains(" "))
		{
			String term=search.substring(0, search.indexOf(" ")).trim();
			if (term.equals(JLocale.International.getString("operator_and").toLowerCase().trim()))
				term="&";
			if (term.equals(JLocale.International.getString("operator_or").toLowerCase().trim()))
				term="|";
			if (term.equals(JLocale.International.getString("operator_not").toLowerCase().trim()))
				term="-";
			searchlist.add(term);
			// Cutting at the space and then trimming also swallows runs of spaces, so "a   b"
			// still yields two terms.
			search=search.substring(search.indexOf(" "), search.length()).trim();
		}
		// The last word, after the final space, is added here. With no space at all, the whole
		// text is the only term.
		searchlist.add(search);
		JLogger.log.info("Searchterm:"+searchlist.toString());
		//Suchen
		flightlist.ClearSelection();
		// Both the flights' own selection and the table selection are cleared first, so the
		// matches replace any earlier selection.
		flightTabelle.clearSelection();
		if (search.isEmpty()) return; //an empty search selects nothing
		for (int i=0;i<flightlist.list.size();i++)
		{
			// The result starts true and takes each term in turn. With no operator word between
			// terms, the German comment's rule applies and they are joined with and.
			boolean result = true;
			char operator = '&'; //erste Operation immer &
			for (int j=0;j<searchlist.size();j++)
			{
				// Operator Suche
				if (searchlist.get(j).charAt(0)=='&' || searchlist.get(j).charAt(0)=='|' || searchlist.get(j).charAt(0)=='-')
				{
					// Any token starting with &, | or -, including a typed word such as "-x", is
					// taken as an operator. It only sets how the next term is joined.
					operator=searchlist.get(j).charAt(0);
					continue;
				}
				// Terms are combined strictly from left to right with no precedence: "a or b and
				// c" evaluates as ((a || b) && c), each letter standing for Contains of that term.
				switch (operator)
				{
				case '&':
					result=result&&flightlist.list.get(i).Contains(searchlist.get(j));
					break;
				case '|':
					result=result||flightlist.list.get(i).Contains(searchlist.get(j));
				break;
				case '-':
					// The not-operator is joined with and: "a not b" keeps flights that contain a
					// but not b.
					result=result&&(!flightlist.list.get(i).Contains(searchlist.get(j)));
				break;	
				default:
					JLogger.log.warn("Unknown filter operator: "+operator);
					break;
				}
				operator='&'; //jede Operation ist mit & verknüpft, außer durch operator gesetzt

			}

			if (result)
			{
				// The list index i is used as the model row and converted to the current view row.
				// Each match is added to the selection, so several flights can end up selected.
				int reihe = flightTabelle.getRowSorter().convertRowIndexToView(i);
				flightTabelle.addRowSelectionInterval(reihe, reihe);
				JLogger.log.info("Select: "+i+"/"+reihe);
			}
		}
	}


	/**
	 * Baut Default Tabellen Layout
	 */
	public static void DefaultTableLayout()
	{
		// Each of the 34 names is a column identifier, listed in the order the default layout
		// shows the columns. twidth holds the preferred widths at the same positions.
		String name[] = {"Row","Flightnumber","OLCCategory","StartType","Date","IGCIcon","Photos","Pilot","Site","LaunchSite","LandingSite","Country","LocalStartTime","Duration","AverageSpeed","StartHeight","HeightOverStart","MaxHeight","LandingHeight","HeightGain","MinVario","MaxVario","OLCPoints","OLCKM","GliderID","GliderType","GPSID","Comment","compID","compClass","StartTime","UTCorr","IGCFILE", "Tags"};
		// The Tags width grows with the number of tags, 16 per tag plus one more: four tags give
		// (4+1)*16 = 80.
		Integer twidth[] = {24,24,24,24,62,24,24,75,75,75,75,75,48,48,43,36,36,36,36,36,30,30,40,40,75,75,75,75,75,75,48,48,75, (Main.taglist.length+1)*16};

		//Create ColumnModel
		HideableTableColumnModel tableColumnModel =new HideableTableColumnModel(new DefaultTableColumnModel());
		// A count mismatch is only logged. The loop still runs over the names.
		if (name.length!=flightTabelle.getColumnCount())
		{
			JLogger.log.error("name.length!=flightTabelle.getColumnCount() in DefaultTableLayout()");
		}

		//Write default settings into new table colum model
		for (int nr=0;nr<name.length;nr++)
		{
			// A name with no matching column makes getColumn throw IllegalArgumentException. That
			// is logged, and only that column is left out of the new model.
			try {
				//Read orginale table column settings
				TableColumn tableColumn = flightTabelle.getColumn(name[nr]);
				tableColumn.setPreferredWidth(twidth[nr]);
				//Show as new
				tableColumnModel.addColumn(tableColumn);
				// Every column starts visible in the default layout.
				tableColumnModel.setColumnVisible(tableColumn, true);
			}
			catch (Exception e)
			{
				JLogger.log.error("### Exception in DefaultTableLayout",e);
			}

		}

		// Set new model
		flightTabelle.setColumnModel(tableColumnModel);
		// Sort by flight number, descending
		List<SortKey> sortKeys = new ArrayList<SortKey>();
		SortKey key = new SortKey(1,SortOrder.DESCENDING);
		sortKeys.add(key);
		// These keys replace whatever sort the table had before.
		flightTabelle.getRowSorter().setSortKeys(sortKeys);		


	}


	/**
	 * Save Table Layout
	 */
	public static void SaveTableLayout()
	{
		// Expects the HideableTableColumnModel that DefaultTableLayout or RestoreTableLayout
		// installed.
		HideableTableColumnModel tableColumnModel = (HideableTableColumnModel)flightTabelle.getColumnModel();
		// The TreeSet orders entries by JFlightlistTableColumnLayout's own comparison.
		// RestoreTableLayout adds columns back in this iteration order, so that ordering decides
		// the restored column order.
		Set<JFlightlistTableColumnLayout> tableColumnLayoutInfos = new TreeSet<JFlightlistTableColumnLayout>();
		// Walks the model indices 0..n-1. For each column it records the identifier, the position
		// in the hideable model, the current width and the visibility.
		for (int currentColumnIndex = 0; currentColumnIndex < tableColumnModel.getColumnCount(false); currentColumnIndex++)
		{
			TableColumn tableColumn = tableColumnModel.getColumnByModelIndex(currentColumnIndex);
			JFlightlistTableColumnLayout tableColumnLayoutInfo = new JFlightlistTableColumnLayout ( 
					tableColumn.getIdentifier().toString(), tableColumnModel.getColumnIndex(tableColumn.getIdentifier(), false), tableColumn.getWidth(), tableColumnModel.isColumnVisible(tableColumn));
			tableColumnLayoutInfos.add(tableColumnLayoutInfo);
		}
		List<? extends SortKey> sortKeys = flightTabelle.getRowSorter().getSortKeys();
		// The sort keys also go into a TreeSet, so the restored keys follow the set's iteration
		// order.
		Set<JFlightlistTableSortInfo> SortInfos = new TreeSet<JFlightlistTableSortInfo>();
		for (SortKey sortKey : sortKeys) 
		{
			JFlightlistTableSortInfo Info= new JFlightlistTableSortInfo(sortKey.getColumn(),sortKey.getSortOrder());
			SortInfos.add(Info);

		}
		try {
			// The objects form a fixed sequence: column set, sort set, book name, relative-time
			// flag, TagSortNr, backup flag, filter count and items, tile cache, debug log and
			// version check. RestoreTableLayout reads them in exactly this order, so any change
			// has to be made in both methods.
			TFileOutputStream tfos = new TFileOutputStream(Main.SavePath + "/" + LAYOUT_DESCRIPTOR);
			try 
			{
				XMLEncoder xmlEncoder = new XMLEncoder(tfos);
				xmlEncoder.writeObject(tableColumnLayoutInfos);
				xmlEncoder.writeObject(SortInfos);
				// A missing book name is written as "", so the slot stays in the sequence. The
				// reader treats "" as no name.
				if (JFlightDataContainer.flightbookfilename!=null)
					xmlEncoder.writeObject(JFlightDataContainer.flightbookfilename);
				else
					xmlEncoder.writeObject("");
				xmlEncoder.writeObject(JFlightDataContainer.view_relativetime);
				xmlEncoder.writeObject(TagSortNr);
				xmlEncoder.writeObject(Main.backup_setting);
				// Filtercombo

				if (filterfield!=null)
				{
					// Only the first ten history entries are saved. With 14 items, the count 10
					// and items 0 to 9 are written.
					int anz = filterfield.box.getItemCount();
					if (anz>10)
						anz=10;
					xmlEncoder.writeObject(anz);
					for(int i=0;i<anz;i++) 
					{
						xmlEncoder.writeObject(filterfield.box.getItemAt(i));
					}
				}
				xmlEncoder.writeObject(Main.cachetiles_setting);
				xmlEncoder.writeObject(Main.debuglog_setting);
				xmlEncoder.writeObject(Main.checkfornewversion_setting);	


				// Closing the encoder writes out the XML document. The finally block closes the
				// stream even when encoding throws.
				xmlEncoder.close();
			} finally {
				tfos.close();
			}
			JLogger.log.info("TableLayout saved");
		} catch (Exception e) 
		{
			// A failure anywhere in saving is only logged.
			JLogger.log.error("### Exception in SaveTableLayout",e);
		}

	}

	/**
	 * Restore Table Layout
	 */
	public static void RestoreTableLayout()
	{
		try 
		{
			JLogger.log.info("Load Table Layout: "+Main.SavePath + "/" + LAYOUT_DESCRIPTOR);
			// A missing layout file throws here and goes to the outer catch, which builds the
			// default layout.
			TFileInputStream tfis = new TFileInputStream(Main.SavePath + "/" + LAYOUT_DESCRIPTOR);
			try 
			{
				XMLDecoder xmlDecoder = new XMLDecoder(tfis);
				// The column set has to be the first object. If it cannot be read, the whole
				// restore falls back to the default layout.
				@SuppressWarnings("unchecked")
				Set<JFlightlistTableColumnLayout> tableColumnLayoutInfos = (Set<JFlightlistTableColumnLayout>) xmlDecoder.readObject();
				  //Sort info
				Set<JFlightlistTableSortInfo> SortInfos = null;
				// Each later value is read in its own try. A file that ends early or holds a wrong
				// type loses only that value: reading past the last object throws, the error is
				// logged, and values read earlier are kept.
				try 
				{
					@SuppressWarnings("unchecked")
					Set<JFlightlistTableSortInfo> infos= (Set<JFlightlistTableSortInfo>) xmlDecoder.readObject();
					SortInfos = infos;
				}
				catch (Exception e) 
				{
					JLogger.log.error("### TableSort setting missing or wrong: "+e);
				}
				  //Filename info
				try 
				{
					String filename = (String) xmlDecoder.readObject();
					// "" means no book was open when the file was saved, so the current book name
					// is kept.
					if (!filename.equals(""))
						JFlightDataContainer.flightbookfilename=filename;
				}
				catch (Exception e) 
				{
					JLogger.log.error("### Filename setting missing or wrong: "+e);
				}
				//Relative time info
				try 
				{
					Boolean relativetime = (Boolean) xmlDecoder.readObject();
					if (relativetime!=null)
						JFlightDataContainer.view_relativetime=relativetime;
				}
				catch (Exception e) 
				{
					JLogger.log.error("### Relative time setting missing or wrong: "+e);
				}
				  //TagSortNr info
				try 
				{
					int tagsortnr = (Integer) xmlDecoder.readObject();
					// Values outside 0..Main.taglist.length-1 are ignored, for example 5 when
					// there are three tags, so the Tags header never indexes past the tag list.
					if (tagsortnr>=0 && tagsortnr<Main.taglist.length)
						TagSortNr=tagsortnr;
				}
				catch (Exception e) 
				{
					JLogger.log.error("### TagSort setting missing or wrong: "+e);
				}
				//Backup settings restore
				try 
				{
					// Each program setting is applied right after it is read, through its
					// Main.Set... method.
					Main.backup_setting = (Boolean) xmlDecoder.readObject();
					Main.SetBackupSettings();
				}
				catch (Exception e) 
				{
					JLogger.log.error("### Backup Setting missing or wrong: "+e);
				}

				//Restore filter combo items
				try
				{
					// Mirrors SaveTableLayout, which writes the count only when filterfield
					// exists. The restored items are appended after any items already in the
					// combo.
					if (filterfield!=null)
					{
						int anz = (Integer) xmlDecoder.readObject();
						for (int i=0;i<anz;i++)
							filterfield.box.addItem((String)xmlDecoder.readObject());
					}
				}
				catch (Exception e) 
				{
					JLogger.log.error("### Could not restore filter settings or wrong: "+e);
				}

				// Cache Map tiles Settings
				try
				{
					Main.cachetiles_setting = (Boolean) xmlDecoder.readObject();
					Main.SetCacheTilesSettings();
				}
				catch (Exception e) 
				{
					JLogger.log.error("### Cache maptiles Setting missing or wrong: "+e);
				}

				// Debug Log Settings
				try
				{
					Main.debuglog_setting = (Boolean) xmlDecoder.readObject();
					Main.SetDebugLogSettings();
				}
				catch (Exception e) 
				{
					JLogger.log.error("### Debug log setting missing or wrong: "+e);
				}
				
				// Check for new version settings
				try
				{
					Main.checkfornewversion_setting = (Boolean) xmlDecoder.readObject();
					Main.SetCheckForNewVersionSettings();
				}
				catch (Exception e) 
				{
					JLogger.log.error("### Update Check setting missing or wrong: "+e);
				}

				// The decoder is closed before the column model is built, because every value has
				// been read by now.
				xmlDecoder.close();
				//Create ColumnModel
				HideableTableColumnModel tableColumnModel =new HideableTableColumnModel(new DefaultTableColumnModel());
				//Write default settings into new table colum model
				for (JFlightlistTableColumnLayout tableColumnLayoutInfo : tableColumnLayoutInfos)
				{
					//Read orginale table column settings
					TableColumn tableColumn = flightTabelle.getColumn(tableColumnLayoutInfo.getColumnName());
					tableColumn.setPreferredWidth(tableColumnLayoutInfo.getWidth());
					//Show as new
					tableColumnModel.addColumn(tableColumn);
					// Each column keeps its saved width and visibility. Hidden columns stay in the
					// model, so the popup can show them again.
					tableColumnModel.setColumnVisible(tableColumn, tableColumnLayoutInfo.getVisible());
				}
				// The saved layout is used only when it holds as many columns as the table has.
				// Otherwise the default layout is built instead.
				if (flightTabelle.getColumnCount()==tableColumnModel.getColumnCount(false))
				{
					//Set new model
					flightTabelle.setColumnModel(tableColumnModel);
					List<SortKey> sortKeys = new ArrayList<SortKey>();
					// If the sort set could not be read, SortInfos is still null here. The loop
					// then throws, and the outer catch builds the default layout.
					for (JFlightlistTableSortInfo info : SortInfos)
					{
						SortKey key = new SortKey(info.getcolumn(),info.getSortOrder());
						sortKeys.add(key);
					}
					flightTabelle.getRowSorter().setSortKeys(sortKeys);
					JLogger.log.info("TableLayout read");
				}
				else
				{
					JLogger.log.warn("### Use DefaultTableLayout: Columncount not equal");
					DefaultTableLayout();
				}
			} finally {
				tfis.close();
			}
		} catch (Exception e) 
		{
			// Also reached on first start, when no layout file exists yet. The default layout is
			// built, and the debug, tile cache and version-check settings are applied with their
			// current values.
			JLogger.log.warn("Use DefaultTableLayout: "+e);
			DefaultTableLayout();
			Main.SetDebugLogSettings();
			Main.SetCacheTilesSettings();
			Main.SetCheckForNewVersionSettings();
		}
	}



	/**
	 *	Photo Import
	 */
	public static class ImportPhotoThread  extends SwingWorker<Integer, Void> 
	{
		/**
		 * Target size handed to AddResizePicture for every file. AddPictureHelper chooses it, with
		 * sizex -1 for the original size.
		 */
		private int sizex,sizey;
		private File[] files;
		/**
		 * The one flight that receives all the pictures.
		 */
		private JFlight flug;
		/**
		 * Each worker has its own progress window, closed in done().
		 */
		JCustomProgressWindow progress = new JCustomProgressWindow();
		boolean onlyexternal;
		JFlightTime timeshift;

		/**
		 * Runs on the caller's thread and shows the modal progress window before execute() starts
		 * the background work.
		 */
		public ImportPhotoThread(File[] files, JFlight flug, int sizex, int sizey, boolean onlyexternal, JFlightTime timeshift) 
		{
			this.sizex=sizex;
			this.sizey=sizey;
			this.files=files;
			this.flug=flug;
			this.onlyexternal = onlyexternal;
			this.timeshift=timeshift;
			progress.frame.setModal(true);
			progress.Update(JLocale.International.getString("Import")+" ", 0);
			progress.Show();
		}

		@Override
		protected Integer doInBackground() throws Exception 
		{
			// Before each file the progress is set to (i+1)/n of 100, so three files show 33, 67
			// and 100.
			for(int i=0; i<files.length; i++)
			{
				progress.Update(JLocale.International.getString("Import")+" "+files[i].toString(), Math.round(((i+1.0f)/(1.0f*files.length))*100));
				JFlightDataContainer.AddResizePicture(files[i].toString(),flug,sizex,sizey, onlyexternal,timeshift);
			}
			// Picture headers are loaded once, after all pictures have been added.
			JFlightDataContainer.LoadPictureHeader(flug);
			return 0;
		}

		@Override
		protected void done() 
		{
			// done() runs on the event thread after the background work ends, also when it threw,
			// so the window is always closed and the views redrawn.
			progress.Close();
			Main.Redraw(true, true, false, false,true);
		}

	}

	/**
	 * Asks for a target size and a time shift, then starts an ImportPhotoThread for the given
	 * files on the flight returned by flightlist.GetSelected(). Cancelling the size dialog imports
	 * nothing.
	 */
	public static void AddPictureHelper(File[] files)
	{
		Object[] possibleValues = {JLocale.International.getString("Orginalsize"),"1280 Pixel","1024 Pixel","800 Pixel","640 Pixel",JLocale.International.getString("OnlyExternalLink")};
		Object selectedValue = JOptionPane.showInputDialog( 
				null, JLocale.International.getString("AskResolution"), JLocale.International.getString("AddPicture"), 
				JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);
		if (selectedValue!=null)
		{
			// The default is 640x480. "Original size" sets only sizex to -1 and leaves sizey at
			// 480. "Only external link" sets 120x120 and the onlyexternal flag. The choices are
			// compared against the same localized strings shown in the dialog.
			int sizex = 640;
			int sizey = 480;
			boolean onlyexternal = false;
			if (selectedValue.equals(JLocale.International.getString("Orginalsize")))
				sizex=-1;
			if (selectedValue.equals("1280 Pixel"))
			{
				sizex=1280;
				sizey=1024;
			}
			if (selectedValue.equals("1024 Pixel"))
			{
				sizex=1024;
				sizey=768;
			}
			if (selectedValue.equals("800 Pixel"))
			{
				sizex=800;
				sizey=600;
			}
			if (selectedValue.equals("640 Pixel"))
			{
				sizex=640;
				sizey=480;
			}
			if (selectedValue.equals(JLocale.International.getString("OnlyExternalLink")))
			{
				sizex=120;
				sizey=120;
				onlyexternal = true;
			}
			// Abfrage Zeitverschiebung Bild <-> GPS Daten
			String s = (String)JOptionPane.showInputDialog(
					Main.frame,
					JLocale.International.getString("TimeCorrectionInfo"),
					JLocale.International.getString("TimeCorrection"),
					JOptionPane.PLAIN_MESSAGE,
					JCommon.GetImageIcon("/resource/timedate.gif"),
					null,
					"00:00:00");
			// The shift text, "00:00:00" by default, is parsed by JFlightTime.SetTime and passed
			// on with the pictures.
			JFlightTime timeshift = new JFlightTime();
			timeshift.SetTime(s);
			new ImportPhotoThread(files, flightlist.GetSelected(), sizex,sizey, onlyexternal,timeshift).execute();
		}

	}

	/**
	 * Needs exactly one selected flight. Zero or several flights show an error and open no file
	 * dialog.
	 */
	public static void AddPictureToFlight()
	{
		if (flightlist.NumberOfFlightSelected()==0)
		{
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightSelect"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			if (flightlist.NumberOfFlightSelected()>1)
			{
				JOptionPane.showMessageDialog(null, JLocale.International.getString("SelectOnlyOneFlight"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// Main.filechooser is shared across the program, so its title, preview accessory,
				// filters and multi-selection are set here and reset afterwards, whether or not
				// files were chosen.
				Main.filechooser.setDialogTitle(JLocale.International.getString("AddPicture"));
				Main.filechooser.setAccessory(new JFileChooserPreviewAccessory(Main.filechooser));
				Main.filechooser.resetChoosableFileFilters();
				Main.filechooser.setAcceptAllFileFilterUsed(false);
				String[] extensions = {"png", "jpg", "jpeg", "gif"};
				Main.filechooser.addChoosableFileFilter(new FileNameExtensionFilter("*.jpg, *.jpeg, *.png, *.gif", extensions));

				Main.filechooser.setMultiSelectionEnabled(true);
				if (Main.filechooser.showOpenDialog(Main.frame)==JFileChooser.APPROVE_OPTION)
				{
					// The folder is remembered so the next file dialog can start there.
					Main.current_directory=Main.filechooser.getCurrentDirectory();
					AddPictureHelper(Main.filechooser.getSelectedFiles());
				}
				Main.filechooser.setMultiSelectionEnabled(false);
				Main.filechooser.setAccessory(null);
				Main.filechooser.resetChoosableFileFilters();

			}

		}
	}

	/**
	 * Reads the picture's EXIF capture time, adds timeshift, and returns the first flight in list
	 * order whose window contains that time. The window runs from startTime.orginal plus the UTC
	 * correction up to that plus duration.orginal, both converted to milliseconds on the
	 * UTC-corrected flight date. No match, a missing file or any exception returns null.
	 */
	public static JFlight FindFlightForPicture(String filename,JFlightTime timeshift)
	{
		try
		{
			// A missing file throws into the catch below, so the result is null.
			if (!(new TFile(filename)).exists())
				throw new RuntimeException("Could not find File");
			TFileInputStream file1=new TFileInputStream(filename);
			try {
				BufferedInputStream file2 = new BufferedInputStream(file1);
				try {

					// Reads the metadata from the buffered stream.
					Metadata metadata = ImageMetadataReader.readMetadata(file2, false);
					JFlightPictureHeader header = new JFlightPictureHeader();

					// Exif

					Directory exifDirectory = metadata.getDirectory(ExifSubIFDDirectory.class);
					// Without an EXIF sub-directory or an original date, the header keeps the date
					// and time that JFlightPictureHeader starts with.
					if (exifDirectory!=null)
					{
						String photodate = exifDirectory.getString(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL);
						if (photodate!=null)
						{
							// EXIF DateTimeOriginal has the fixed form "YYYY:MM:DD hh:mm:ss", so
							// fixed ranges are cut out: 0-4 year, 5-7 month, 8-10 day, 11-13 hour,
							// 14-16 minute, 17-19 second.
							header.pictureDate.year = Integer.valueOf(photodate.substring(0, 4));
							header.pictureDate.month = Integer.valueOf(photodate.substring(5, 7));
							header.pictureDate.day = Integer.valueOf(photodate.substring(8, 10));
							header.pictureTime.hour = Integer.valueOf(photodate.substring(11, 13));
							header.pictureTime.minute = Integer.valueOf(photodate.substring(14, 16));
							header.pictureTime.second = Integer.valueOf(photodate.substring(17, 19));
						}
					}

					//Find flight to the picture
					for (int nr=0;nr<flightlist.list.size();nr++)
						if (header.pictureTime.add(timeshift).GetMillisecond(header.pictureDate)>=flightlist.list.get(nr).startTime.orginal.add(flightlist.list.get(nr).UTCCorrection.Get()).GetMillisecond(flightlist.list.get(nr).GetDateUTCCorrected()) &&
								header.pictureTime.add(timeshift).GetMillisecond(header.pictureDate)<=flightlist.list.get(nr).startTime.orginal.add(flightlist.list.get(nr).UTCCorrection.Get()).add(flightlist.list.get(nr).duration.orginal).GetMillisecond(flightlist.list.get(nr).GetDateUTCCorrected()))
							return flightlist.list.get(nr);
				} finally {
					// The nested finally blocks close both streams on every path, including the
					// early return from inside the loop.
					file2.close();
				}
			} finally {
				file1.close();
			}
			return null;}
		catch (Exception e)
		{
			JLogger.log.error("### Exception in JFlightList.FindFlightForPicture: "+e);
			return null;
		}
	}


	/**
	 *	Global Photo Import
	 */        
	public static class ImportGlobalPhotoThread  extends SwingWorker<Integer, Void> 
	{
		private int sizex,sizey;
		private String directoryname;
		JCustomProgressWindow progress = new JCustomProgressWindow();
		boolean onlyexternal;
		JFlightTime timeshift;

		/**
		 * Runs on the caller's thread and shows the modal progress window before the scan starts.
		 */
		public ImportGlobalPhotoThread(String directoryname, int sizex, int sizey, boolean onlyexternal, JFlightTime timeshift) 
		{
			this.sizex=sizex;
			this.sizey=sizey;
			this.directoryname=directoryname;
			this.onlyexternal = onlyexternal;
			this.timeshift=timeshift;
			progress.frame.setModal(true);
			progress.Update(JLocale.International.getString("ScanForPictures"), 1);
			progress.Show();
		}

		@Override
		protected Integer doInBackground() throws Exception 
		{
			JLogger.log.info("Start scanning directory for pictures");
			List filelist = new ArrayList();
			// Collects every matching file below the folder first, so the total is known for the
			// progress percentage.
			ScanDirectoryForPictures(new File(directoryname), filelist, progress);
			String[] filenames = new String[filelist.size()];
			filelist.toArray(filenames);
			JLogger.log.info("Found "+filenames.length+" pictures in directory");
			progress.Update("Found "+filenames.length+" pictures in directory", 1);
			// Counts only the pictures that found a flight. This count is the worker's result.
			int counter=0;
			for(int i=0; i<filenames.length; i++)
			{
				// Each picture is matched by its own capture time. Pictures with no matching
				// flight are skipped.
				JFlight flug=FindFlightForPicture(filenames[i],timeshift);
				if (flug!=null)
				{
					JFlightDataContainer.AddResizePicture(filenames[i],flug,sizex,sizey, onlyexternal,timeshift);
					counter++;
				}
				progress.Update("Scan "+filenames[i], Math.round(((i+1.0f)/(1.0f*filenames.length))*100));
			}
			return counter;
		}

		@Override
		protected void done() 
		{
			progress.Close();
			Main.Redraw(true, true, false, false,true);
			try {
				// get() returns the count from doInBackground. If the background work threw, get()
				// throws instead, and the catch shows that error.
				JOptionPane.showMessageDialog(null, JLocale.International.getString("AddedPictures")+" "+get(), JLocale.International.getString("Information"),JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {  //the import failed (InterruptedException,ExecutionException)
				JLogger.log.error("### Exception in JFlightlist.ImportGlobalPhotoThread(): "+ex);
				JOptionPane.showMessageDialog(Main.frame, ex.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * Walks the folder tree depth first and adds the absolute path of every file whose name ends
	 * in "jpg" in any case. For example "IMG.JPG" is collected, but ".jpeg" files are not.
	 */
	public static void ScanDirectoryForPictures(final File directory, List filelist, final JCustomProgressWindow progress)
	{
		if (progress!=null)
		{
			// invokeLater runs the label update on the event thread, while the scan itself goes on
			// in the calling thread. Without a progress window nothing is shown.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run() 
				{
					progress.Update("Scanning '"+directory.getName()+"'", 1);
				}
			});
		}
		// listFiles returns null for a non-directory or on an I/O error. That case and an empty
		// folder both end this branch.
		File[] files = directory.listFiles();
		if ((files==null) || (files.length<1)) return;
		for (int i=0; i<files.length; i++)
		{
			if (files[i].isDirectory())
				ScanDirectoryForPictures(files[i],filelist,progress);
			else
				if (files[i].getName().toLowerCase().endsWith("jpg"))
					filelist.add(files[i].getAbsolutePath());
		}
	}

	/**
	 * Asks for a folder, a target size and a time shift, then starts an ImportGlobalPhotoThread
	 * that assigns each picture to a flight by its time.
	 */
	public static void AddGlobalPictures()
	{
		Main.filechooser.setDialogTitle(JLocale.International.getString("AskPictureFolder"));
		// The shared chooser is switched to folders only. It is set back to FILES_ONLY at the end
		// on every path, including cancel.
		Main.filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (Main.filechooser.showOpenDialog(Main.frame)==JFileChooser.APPROVE_OPTION)
		{
			Main.current_directory=Main.filechooser.getCurrentDirectory();
			// Same size choices and mapping as in AddPictureHelper.
			Object[] possibleValues = {JLocale.International.getString("Orginalsize"),"1280 Pixel","1024 Pixel","800 Pixel","640 Pixel",JLocale.International.getString("OnlyExternalLink")};
			Object selectedValue = JOptionPane.showInputDialog(null,JLocale.International.getString("AskResolution"),JLocale.International.getString("AddPicture"),
					JOptionPane.QUESTION_MESSAGE, null, possibleValues, possibleValues[0]);

			if (selectedValue!=null)
			{
				int sizex = 640;
				int sizey = 480;
				boolean onlyexternal = false;
				if (selectedValue.equals(JLocale.International.getString("Orginalsize")))
					sizex=-1;
				if (selectedValue.equals("1280 Pixel"))
				{
					sizex=1280;
					sizey=1024;
				}
				if (selectedValue.equals("1024 Pixel"))
				{
					sizex=1024;
					sizey=768;
				}
				if (selectedValue.equals("800 Pixel"))
				{
					sizex=800;
					sizey=600;
				}
				if (selectedValue.equals("640 Pixel"))
				{
					sizex=640;
					sizey=480;
				}
				if (selectedValue.equals(JLocale.International.getString("OnlyExternalLink")))
				{
					sizex=120;
					sizey=120;
					onlyexternal = true;
				}

				// Abfrage Zeitverschiebung Bild <-> GPS Daten

				String s = (String)JOptionPane.showInputDialog(
						Main.frame, 
						JLocale.International.getString("TimeCorrectionInfo"),
						JLocale.International.getString("TimeCorrection"),
						JOptionPane.PLAIN_MESSAGE,
						JCommon.GetImageIcon("/resource/timedate.gif"),
						null,"00:00:00");

				JFlightTime timeshift = new JFlightTime();
				timeshift.SetTime(s);
				// The chosen folder's absolute path is handed to the worker, which scans it
				// recursively.
				new ImportGlobalPhotoThread(Main.filechooser.getSelectedFile().getAbsolutePath(), sizex, sizey, onlyexternal,timeshift).execute();
			}

		}
		Main.filechooser.setAccessory(null);
		Main.filechooser.resetChoosableFileFilters();
		Main.filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	/**
	 * Copies each selected flight, together with its stored data, under a new flight number, then
	 * selects the newest copy.
	 */
	public static void CopyFlight()
	{
		if (flightlist.NumberOfFlightSelected()==0)
		{
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightSelect"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// size() is read on every pass, so the loop also reaches the copies appended during
			// the loop.
			for(int nr=0;nr<flightlist.list.size();nr++)
			{
				if (flightlist.list.get(nr).IsSelected())
				{
					JFlight neu = flightlist.list.get(nr).Copy();
					flightlist.list.add(neu);
					// Each copy gets the highest number plus one. With flights 1 to 5 and flights
					// 2 and 4 selected, the copies become 6 and 7.
					flightlist.list.get(flightlist.list.size()-1).flightnumber=flightlist.GetMaxFlightnumber()+1;
					// Clearing the copy's selection keeps the loop from copying it again when it
					// reaches the appended entries.
					flightlist.list.get(flightlist.list.size()-1).SetSelected(false);
					// The stored data kept under the old number is copied to the new number.
					JFlightDataContainer.Copy(flightlist.list.get(nr).flightnumber, flightlist.list.get(flightlist.list.size()-1).flightnumber);
				}
			}
			flightlist.ClearSelection();
			((JFlightlistTableModel )flightTabelle.getModel()).fireTableDataChanged();

			//Make last flight visible
			int reihe = flightTabelle.getRowSorter().convertRowIndexToView(flightlist.list.size()-1);
			// The view row of the last list entry, the newest copy, becomes the only selection and
			// is scrolled into view.
			flightTabelle.changeSelection(reihe,0,false,false);
		}
	}


	/**
	 * After a Yes confirmation, deletes every selected flight and its stored data, then refreshes
	 * the table and the other views.
	 */
	public static void DeleteFlight()
	{

		if (flightlist.NumberOfFlightSelected()==0)
		{
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightSelect"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			String Optionen[]={ JLocale.International.getString("Yes"), JLocale.International.getString("No")	};
			// "Yes" is option 0, which equals YES_OPTION. "No" or closing the dialog deletes
			// nothing.
			int Auswahl=JOptionPane.showOptionDialog
					(
							flightTabelle.getParent().getParent(),
							JLocale.International.getString("AskDeleteFlight"),
							JLocale.International.getString("Yes")+"/"+JLocale.International.getString("No"),
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							Optionen,
							Optionen[0]
							);
			if (Auswahl==JOptionPane.YES_OPTION)
			{
				for(int nr=0;nr<flightlist.list.size();nr++)
				{
					if (flightlist.list.get(nr).IsSelected())
					{
						// The stored data is removed before the flight leaves the list.
						JFlightDataContainer.Delete(flightlist.list.get(nr));
						flightlist.list.remove(flightlist.list.get(nr));
						// Removal shifts later entries down, so nr steps back. With flights at 2
						// and 3 selected, 2 is removed, nr goes back to 1, and the next pass
						// checks 2, which now holds the former 3.
						nr--;
					}
				}
				flightlist.ClearSelection();
				((JFlightlistTableModel )flightTabelle.getModel()).fireTableDataChanged();
				Main.Redraw(true, true, true, true,false);
			}
		}


	}

	/**
	 * Google Earth export of the selected flights
	 */
	public static void GoogleEarth()
	{
		// At least one flight has to be selected.
		if (flightlist.NumberOfFlightSelected()==0)
		{
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightSelect"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// Builds one KML document with three folders: captions with start, landing and photo
			// marks; one track per flight; and the OLC routes. All styles are collected in
			// styleliste and attached to the top folder.
			Kml kml = new Kml();
			List<StyleSelector> styleliste = new ArrayList<StyleSelector>();
			Folder ordner = new Folder();
			ordner.setName("ZenveFen");
			Folder flugordner = new Folder();
			flugordner.setName(JLocale.International.getString("Flight"));
			Folder olcordner = new Folder();
			olcordner.setName(JLocale.International.getString("OLC"));
			Folder captionordner = new Folder();
			captionordner.setName(JLocale.International.getString("Caption"));

			IconStyle iconflight = new IconStyle();
			iconflight.setIconHref("http://maps.google.com/mapfiles/kml/shapes/placemark_circle.png");
			IconStyle iconland = new IconStyle();
			iconland.setIconHref("http://maps.google.com/mapfiles/kml/shapes/placemark_square.png");

			// Five numbered marks for the OLC waypoints. Their styles cap1 to cap5 are referenced
			// below as "cap"+(i+1).
			IconStyle icon1 = new IconStyle();
			icon1.setIconHref("http://maps.google.com/mapfiles/kml/paddle/1.png");
			icon1.setHotSpotX(32.0);
			IconStyle icon2 = new IconStyle();
			icon2.setIconHref("http://maps.google.com/mapfiles/kml/paddle/2.png");
			icon2.setHotSpotX(32.0);
			IconStyle icon3 = new IconStyle();
			icon3.setIconHref("http://maps.google.com/mapfiles/kml/paddle/3.png");
			icon3.setHotSpotX(32.0);
			IconStyle icon4 = new IconStyle();
			icon4.setIconHref("http://maps.google.com/mapfiles/kml/paddle/4.png");
			icon4.setHotSpotX(32.0);
			IconStyle icon5 = new IconStyle();
			icon5.setIconHref("http://maps.google.com/mapfiles/kml/paddle/5.png");
			icon5.setHotSpotX(32.0);

			IconStyle foto = new IconStyle();
			foto.setIconHref("http://maps.google.com/mapfiles/kml/shapes/camera.png");

			Style olccapstile1 = new Style();
			olccapstile1.setId("cap1");
			olccapstile1.setIconStyle(icon1);
			styleliste.add(olccapstile1);
			Style olccapstile2 = new Style();
			olccapstile2.setId("cap2");
			olccapstile2.setIconStyle(icon2);
			styleliste.add(olccapstile2);
			Style olccapstile3 = new Style();
			olccapstile3.setId("cap3");
			olccapstile3.setIconStyle(icon3);
			styleliste.add(olccapstile3);
			Style olccapstile4 = new Style();
			olccapstile4.setId("cap4");
			olccapstile4.setIconStyle(icon4);
			styleliste.add(olccapstile4);
			Style olccapstile5 = new Style();
			olccapstile5.setId("cap5");
			olccapstile5.setIconStyle(icon5);
			styleliste.add(olccapstile5);

			// Counts exported flights only, so each exported flight takes the next GetDiffColor
			// colour even when unselected flights lie between them.
			int colornumber=0;

			//Flight List
			for(int nr=0;nr<flightlist.list.size();nr++)
			{
				// Selected flights without log points are skipped.
				if (flightlist.list.get(nr).IsSelected() && flightlist.list.get(nr).logpointlist.size()>0)
				{
					Style stile = new Style();
					stile.setId(""+flightlist.list.get(nr).flightnumber);

					Color flightcol = JCommon.GetDiffColor(colornumber, 1.0f);
					// The colour string is "84" followed by green, blue and red as two hex digits
					// each. 0x100 | c forces three hex digits and substring(1) drops the leading
					// 1: green 10 gives "10a", then "0a"; blue 200 gives "1c8", then "c8".
					stile.setLineStyle(new LineStyle("84"+Integer.toHexString(0x100 | flightcol.getGreen()).substring(1)+Integer.toHexString(0x100 | flightcol.getBlue()).substring(1)+Integer.toHexString(0x100 | flightcol.getRed()).substring(1),ColorModeEnum.normal,3.0));
					styleliste.add(stile);

					Placemark ifi = new Placemark(JLocale.International.getString("Flight")+" "+flightlist.list.get(nr).flightnumber);
					LineString track = new LineString();
					List<Point> liste= new  ArrayList<Point>();
					// The track takes the log points from the start index up to, but not
					// including, the landing index. Both indices come from GetLogpointFromTime.
					int logpoint_start = flightlist.list.get(nr).GetLogpointFromTime(flightlist.list.get(nr).startTime.Get());
					int logpoint_landing =flightlist.list.get(nr).GetLogpointFromTime(flightlist.list.get(nr).startTime.Get().add(flightlist.list.get(nr).duration.Get()));			
					for (int i=logpoint_start;i<logpoint_landing;i++)
						liste.add(new Point(flightlist.list.get(nr).logpointlist.get(i).longitude,flightlist.list.get(nr).logpointlist.get(i).lattitude,(double) flightlist.list.get(nr).logpointlist.get(i).GetHeight()));
					track.setCoordinates(liste);
					track.setAltitudeMode(AltitudeModeEnum.absolute);
					ifi.setGeometry(track);
					ifi.setStyleUrl(""+flightlist.list.get(nr).flightnumber);
					flugordner.addFeature(ifi);

					//Captions
					Style capstile = new Style();
					capstile.setId("cap"+flightlist.list.get(nr).flightnumber);
					capstile.setIconStyle(iconflight);
					capstile.setLabelStyle(new LabelStyle("84"+Integer.toHexString(0x100 | flightcol.getGreen()).substring(1)+Integer.toHexString(0x100 | flightcol.getBlue()).substring(1)+Integer.toHexString(0x100 | flightcol.getRed()).substring(1),ColorModeEnum.normal,1.0));
					styleliste.add(capstile);					
					Style capstile1 = new Style();
					capstile1.setId("cap1"+flightlist.list.get(nr).flightnumber);
					capstile1.setIconStyle(iconland);
					capstile1.setLabelStyle(new LabelStyle("84"+Integer.toHexString(0x100 | flightcol.getGreen()).substring(1)+Integer.toHexString(0x100 | flightcol.getBlue()).substring(1)+Integer.toHexString(0x100 | flightcol.getRed()).substring(1),ColorModeEnum.normal,1.0));
					styleliste.add(capstile1);

					// The name text is wrapped in CDATA so it passes through as plain text.
					Placemark capt = new Placemark("<![CDATA["+"["+flightlist.list.get(nr).flightnumber+"] "+JLocale.International.getString("Start")+" "+flightlist.list.get(nr).startTime.Get().ShortString()+" ("+flightlist.list.get(nr).startHeight.Get()+"m)"+" ]]>");
					// The description collects date, start type, times, pilot, site, glider, class
					// and heights, joined with <br>.
					String description = "<![CDATA["+
							JLocale.International.getString("Flightnumber")+": "+flightlist.list.get(nr).flightnumber+"<br>"+
							JLocale.International.getString("Date.text")+" "+flightlist.list.get(nr).GetDateUTCCorrected().toString()+" ("+Main.icon_start[flightlist.list.get(nr).starttype].getDescription()+")<br>"+
							JLocale.International.getString("localtime.text")+" "+flightlist.list.get(nr).startTime.Get().toString()+" ("+flightlist.list.get(nr).duration.Get().toString()+")<br>"+
							JLocale.International.getString("name.text")+" "+flightlist.list.get(nr).pilot.Get().toString()+"<br>"+
							JLocale.International.getString("site.text")+" "+flightlist.list.get(nr).site.Get().toString()+" ("+flightlist.list.get(nr).startplatz.toString()+")<br>"+
							JLocale.International.getString("glidertyp.text")+" "+flightlist.list.get(nr).gliderTyp.Get().toString()+" ("+flightlist.list.get(nr).gliderID.Get().toString()+")<br>"+
							JLocale.International.getString("CompClass.text")+" "+flightlist.list.get(nr).competitionClass.Get().toString()+" ("+flightlist.list.get(nr).competitionID.Get().toString()+")<br>"+
							JLocale.International.getString("Height")+": "+flightlist.list.get(nr).startHeight.Get()+"m - "+flightlist.list.get(nr).maxHeight.Get()+"m - "+flightlist.list.get(nr).landingHeight.Get()+"m <br>";
					// The OLC line is added only when a category was found (category >= 0).
					// Distance and points are each divided by 1000.
					if (flightlist.list.get(nr).olc.category>=0)
						description+=JLocale.International.getString("jLabel.OLC")+" "+flightlist.list.get(nr).olc.FlightDistance[flightlist.list.get(nr).olc.category]/1000+" km ("+flightlist.list.get(nr).olc.FlightPoints[flightlist.list.get(nr).olc.category]/1000+"pt)<br>";
					description+=flightlist.list.get(nr).comment+" ]]>";

					capt.setDescription(description);				

					// The start caption sits at the start log point. The landing caption below
					// sits at the landing log point.
					capt.setLocation(flightlist.list.get(nr).logpointlist.get(logpoint_start).longitude,flightlist.list.get(nr).logpointlist.get(logpoint_start).lattitude);
					capt.setStyleUrl("cap"+flightlist.list.get(nr).flightnumber);
					captionordner.addFeature(capt);
					Placemark capt1 = new Placemark("<![CDATA["+"["+flightlist.list.get(nr).flightnumber+"] "+JLocale.International.getString("Landing")+" "+flightlist.list.get(nr).startTime.Get().add(flightlist.list.get(nr).duration.Get()).ShortString()+" ("+flightlist.list.get(nr).landingHeight.Get()+"m)"+" ]]>");
					capt1.setLocation(flightlist.list.get(nr).logpointlist.get(logpoint_landing).longitude,flightlist.list.get(nr).logpointlist.get(logpoint_landing).lattitude);
					capt1.setStyleUrl("cap1"+flightlist.list.get(nr).flightnumber);
					captionordner.addFeature(capt1);

					//OLC

					if (flightlist.list.get(nr).olc.category>=0)
					{
						List<Point> olcliste = new ArrayList<Point>();
						Document olcdoc = new Document();
						olcdoc.setName(JLocale.International.getString("Flight")+" "+flightlist.list.get(nr).flightnumber);
						olcordner.addFeature(olcdoc);
						Placemark olc = new Placemark(JLocale.International.getString("Flight")+" "+flightlist.list.get(nr).flightnumber);
						olc.setStyleUrl("olc"+flightlist.list.get(nr).flightnumber);
						// The OLC result has five waypoints per category. The line and the numbered
						// marks only get points whose index lies inside the log point list.
						for (int i=0;i<5;i++)
						{
							int number = flightlist.list.get(nr).olc.FlightWp[flightlist.list.get(nr).olc.category][i];
							if (number<flightlist.list.get(nr).logpointlist.size())
							{
								olcliste.add(new Point(flightlist.list.get(nr).logpointlist.get(number).longitude,flightlist.list.get(nr).logpointlist.get(number).lattitude,(double) flightlist.list.get(nr).logpointlist.get(number).height));
								Placemark olcnr = new Placemark();
								olcnr.setLocation(flightlist.list.get(nr).logpointlist.get(number).longitude,flightlist.list.get(nr).logpointlist.get(number).lattitude);
								olcnr.setStyleUrl("cap"+(i+1));
								olcdoc.addFeature(olcnr);
							}
						}
						LineString olcline = new LineString();
						olcline.setCoordinates(olcliste);
						// The OLC route is clamped to the ground, while the track keeps absolute
						// heights.
						olcline.setAltitudeMode(AltitudeModeEnum.clampToGround);
						Style olcstile = new Style();
						olcstile.setId("olc"+flightlist.list.get(nr).flightnumber);
						// The same colornumber as the track, with 0.5f as the second argument, a
						// "64" prefix and a 12.0 line width.
						Color olccol = JCommon.GetDiffColor(colornumber, 0.5f);
						olcstile.setLineStyle(new LineStyle("64"+Integer.toHexString(0x100 | olccol.getGreen()).substring(1)+Integer.toHexString(0x100 | olccol.getBlue()).substring(1)+Integer.toHexString(0x100 | olccol.getRed()).substring(1),ColorModeEnum.normal,12.0));
						styleliste.add(olcstile);
						olc.setGeometry(olcline);
						olcdoc.addFeature(olc);
					}

					//Photos
					for (int i=0;i<flightlist.list.get(nr).pictureheaderlist.size();i++)
					{
						//Photo Style
						Style fotostile = new Style();
						// A style with id "pic" plus the flight number is added for each picture
						// of the flight.
						fotostile.setId("pic"+flightlist.list.get(nr).flightnumber);
						fotostile.setIconStyle(foto);
						fotostile.setLabelStyle(new LabelStyle("84"+Integer.toHexString(0x100 | flightcol.getGreen()).substring(1)+Integer.toHexString(0x100 | flightcol.getBlue()).substring(1)+Integer.toHexString(0x100 | flightcol.getRed()).substring(1),ColorModeEnum.normal,1.0));
						styleliste.add(fotostile);

						// Only pictures whose header reports isGPS() or isTimeGPS() get a
						// placemark.
						if (flightlist.list.get(nr).pictureheaderlist.get(i).isGPS()||flightlist.list.get(nr).pictureheaderlist.get(i).isTimeGPS())
						{	
							Placemark fotop = new Placemark("["+flightlist.list.get(nr).flightnumber+"] "+JLocale.International.getString("Picture"));
							// A picture with no external file name is copied to a temporary file
							// through CopyPictureExternTemp. If that returns null, the placemark
							// has no image.
							if (flightlist.list.get(nr).pictureheaderlist.get(i).externalfilename==null)
							{
								String temp = JFlightDataContainer.CopyPictureExternTemp(flightlist.list.get(nr),i);
								if (temp!=null)									
									fotop.setDescription("&lt;img src=\"file:///"+temp+"\" \"width=480\" &gt;");
								JLogger.log.info("Intern");
							}
							else
							{
								// External pictures link directly to their stored external file
								// name.
								fotop.setDescription("&lt;img src=\""+"file:///"+flightlist.list.get(nr).pictureheaderlist.get(i).externalfilename+" \"width=480\" "+"\"&gt;");
							}

							fotop.setLocation(flightlist.list.get(nr).pictureheaderlist.get(i).GetLongitude(),flightlist.list.get(nr).pictureheaderlist.get(i).GetLatitude());
							fotop.setStyleUrl("pic"+flightlist.list.get(nr).flightnumber);						
							captionordner.addFeature(fotop);
						}
					}
					colornumber++;
				}
			}
			// The folders are added in this order: captions, flight tracks, OLC routes.
			ordner.setStyleSelectors(styleliste);
			ordner.addFeature(captionordner);
			ordner.addFeature(flugordner);
			ordner.addFeature(olcordner);			
			kml.setFeature(ordner);
			try
			{
				// The file is always written to SavePath/zenvefen.kml. If writing fails the error is
				// shown and the file is not opened.
				kml.createKml(Main.SavePath + "/zenvefen.kml");
			}
			catch (Exception e) 
			{
				JLogger.log.error("### Exception in JFlightlist.GoogleEarth(): "+e);
				JOptionPane.showMessageDialog(Main.frame, e.getMessage(), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			JLogger.log.info("The kml file was generated.");
			try 
			{
				// Desktop opens the file with the program the system associates with .kml. If that
				// fails, an error dialog is shown.
				Desktop.getDesktop().open(new File(Main.SavePath + "/zenvefen.kml"));		
			} 
			catch (IOException e) 
			{
				JLogger.log.error("### Exception in JFlightlist.GoogleEarth(): "+e);
				JOptionPane.showMessageDialog(Main.frame,e.getMessage() , "Can not start Google Earth", JOptionPane.ERROR_MESSAGE);		    
			}
		}
	}

	/**
	 * Add Empty Flight
	 */
	static void AddEmptyFlight()
	{
		// A flight can be added only while a flight book is open.
		if (JFlightDataContainer.flightbookfilename==null)
		{
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightBook"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			flightlist.list.add(new JFlight());
			// The new flight gets the highest flight number plus one.
			flightlist.list.get(flightlist.list.size()-1).flightnumber=flightlist.GetMaxFlightnumber()+1;
			//Heute
			Calendar cal = Calendar.getInstance();
			// Calendar counts months from 0, so the month needs +1: January, value 0, becomes
			// month 1.
			flightlist.list.get(flightlist.list.size()-1).date.SetOriginal(new JFlightDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH)));
			((JFlightlistTableModel )flightTabelle.getModel()).fireTableDataChanged();

			//Make last flight visible
			int reihe = flightTabelle.getRowSorter().convertRowIndexToView(flightlist.list.size()-1);
			// The new flight's view row becomes the only selection and is scrolled into view.
			flightTabelle.changeSelection(reihe,0,false,false);
		}
	}

	/**
	 * Export data to csv
	 */
	public static void CSVExport()
	{
		// A flight book has to be open.
		if (JFlightDataContainer.flightbookfilename==null)
		{
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightBook"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			Main.filechooser.setDialogTitle(JLocale.International.getString("CSVExport"));
			Main.filechooser.setCurrentDirectory(Main.current_directory);
			Main.filechooser.resetChoosableFileFilters();
			Main.filechooser.setAcceptAllFileFilterUsed(false);
			Main.filechooser.addChoosableFileFilter(new JCVSFilenameFilter());
			if (Main.filechooser.showSaveDialog(Main.frame)==JFileChooser.APPROVE_OPTION)
			{
				// The book is saved before anything is exported.
				JFlightDataContainer.SaveXML(); //Save first all Data
				Main.current_directory=Main.filechooser.getCurrentDirectory();
				String filename=Main.filechooser.getSelectedFile().toString();
				// ".cvs" is appended unless the name already ends with it in any case, so
				// "flights" becomes "flights.cvs".
				if (!filename.toLowerCase().endsWith(".cvs"))
					filename=filename+".cvs";


				PrintWriter pWriter = null; 
				try 
				{ 
					// FileWriter replaces any existing file with that name.
					pWriter = new PrintWriter(new FileWriter(filename));
					// The header line comes from a flight, so an empty book writes an empty file.
					if (flightlist.list.size()>0) //the heading comes from a flight: an empty book gives an empty file
						pWriter.println(flightlist.list.get(0).GetCSVStringID(';'));
					for (int i =0;i<flightlist.list.size() ;i++)
					{
						// With more than one selected flight, only the selected flights are
						// written. With one or no selection, every flight is written: one selected
						// flight out of ten exports all ten.
						if (flightlist.numberofselectedflights>1 && flightlist.list.get(i).IsSelected() || flightlist.numberofselectedflights<=1 )
							pWriter.println(flightlist.list.get(i).GetCSVString(';'));
					}
				} 
				catch (IOException ioe) 
				{
					// Write errors are only logged; the finally block still closes the writer.
					JLogger.log.error("### Exception in JFlightlist.CSVExport(): "+ioe);
				} 
				finally 
				{ 
					if (pWriter != null){
						pWriter.close(); 
					}
				}
			}
		}
	}

	/**
	 * Search in loaded flightdata to find for the current flight the start place
	 */
	static boolean SearchStartPlacefromFlightlist(JFlight flug, Boolean replaceorginal)
	{
		// Needs log points. The result is true only when an earlier flight started near this
		// flight's start.
		if (flug.logpointlist!=null && flug.logpointlist.size()>0)
		{
			// The search starts at 10000 and keeps the nearest candidate. That candidate counts
			// only if it is closer than 5.0 as CalcDistance measures.
			double mindistance=10000;
			int min_flightnr=-1;
			int logpoint_start = flug.GetLogpointFromTime(flug.startTime.Get());
			// Candidates are other flights with igcinfo >= 0 and a different number, where site
			// and startplatz are not both empty.
			for(int i=0;i<flightlist.list.size();i++)
				if (flightlist.list.get(i).igcinfo>=0 && flightlist.list.get(i).flightnumber!=flug.flightnumber && !("".equals(flightlist.list.get(i).site.Get())&& "".equals(flightlist.list.get(i).startplatz)))
				{
					JFlight other = flightlist.list.get(i);
					boolean selected = other.IsSelected();
					// The other flight is marked selected only while its start log point is read,
					// and its earlier state is put back afterwards.
					if (!selected)
						other.SetSelected(true);
					double d = flug.logpointlist.get(logpoint_start).CalcDistance(other.logpointlist.get(other.GetLogpointFromTime(other.startTime.Get())));
					if (!selected)
						other.SetSelected(false);
					if (d<mindistance)
					{
						mindistance=d;
						min_flightnr=i;
					}
				}
			if (min_flightnr>=0 && mindistance<5.0)
			{
				// startplatz is always copied from the nearest flight.
				flug.startplatz=flightlist.list.get(min_flightnr).startplatz;
				// With replaceorginal, site is reset and gets the value as its original. Otherwise
				// only the current value is set.
				if (replaceorginal)
				{
					flug.site.Reset();
					flug.site.SetOriginal(flightlist.list.get(min_flightnr).site.Get());
				}
				else
					flug.site.Set(flightlist.list.get(min_flightnr).site.Get());      	
				JLogger.log.info("Set start site from flight nr "+ flightlist.list.get(min_flightnr).flightnumber+": "+flug.site.Get()+":"+flug.startplatz);
				// True tells the caller that no DHV lookup is needed.
				return true;
			}
			else
			{
				JLogger.log.info("No start site in flightlist found");
				return false;
			}
		}
		else
			return false;
	}

	/**
	 * Search in DHV data to find for the current flight the start place
	 */
	static void SearchStartPlacefromDHVDatabase(JFlight flug, Boolean replaceorginal)
	{
		// Also needs the DHV waypoint list to be loaded. Nothing is returned; the fields are
		// changed in place.
		if (flug.logpointlist!=null && flug.logpointlist.size()>0 && Main.dhvWayPointlist.wplist != null)
		{
			double mindistance=10000;
			int min_wp=-1;
			int logpoint_start = flug.GetLogpointFromTime(flug.startTime.Get());
			for(int i=0;i<Main.dhvWayPointlist.wplist.size();i++)
			{
				// Waypoints whose description lacks "LP" are start candidates. The landing search
				// uses the ones that contain it.
				if (!Main.dhvWayPointlist.wplist.get(i).description.contains("LP"))
				{
					// The waypoint is wrapped in a JLogpoint with time "00:00:00" and zeros for
					// the last two arguments, so CalcDistance can compare it with a log point.
					double d = flug.logpointlist.get(logpoint_start).CalcDistance(new JLogpoint("00:00:00",Main.dhvWayPointlist.wplist.get(i).latitude,Main.dhvWayPointlist.wplist.get(i).longitude,0,0));
					if (d<mindistance)
					{
						mindistance=d;
						min_wp=i;
					}
				}

			}

			if (min_wp>=0 && mindistance<5.0)
			{
				// The description is split at its first comma. For example "SP Foo, Bar" gives
				// site "Foo" (with "SP" removed and the text trimmed) and startplatz "Bar".
				String site = Main.dhvWayPointlist.wplist.get(min_wp).description.substring(0,Main.dhvWayPointlist.wplist.get(min_wp).description.indexOf(','));
				site=site.replace("SP", "");
				site=site.trim();
				String startplatz = Main.dhvWayPointlist.wplist.get(min_wp).description;
				startplatz=startplatz.substring(Main.dhvWayPointlist.wplist.get(min_wp).description.indexOf(',')+1);
				startplatz=startplatz.trim();
				// Fields that already hold a value are kept unless replaceorginal is true.
				if (flug.startplatz.equals("")||replaceorginal)
				{
					flug.startplatz=startplatz;
				}
				if (flug.site.orginal.equals("")||replaceorginal)
				{
					// site.orginal is written directly. With replaceorginal, site.Reset follows.
					flug.site.orginal=site;
				}
				if (replaceorginal)
					flug.site.Reset();
				JLogger.log.info("Set start site from DHV Database: "+site+":"+startplatz);
			}
			else
			{
				JLogger.log.info("No start site in DHV Database found");
			}
		}
	}

	/**
	 * Search in loaded flightdata to find for the current flight the landing place
	 */
	static boolean SearchLandingPlacefromFlightlist(JFlight flug, Boolean replaceorginal)
	{
		// Same search as for the start, but it compares landing log points and fills landingsite.
		if (flug.logpointlist!=null && flug.logpointlist.size()>0)
		{
			double mindistance=10000;
			int min_flightnr=-1;
			int logpoint_landing = flug.GetLogpointFromTime(flug.startTime.Get().add(flug.duration.Get()));
			// Candidates are other flights with igcinfo >= 0, a different number and a non-empty
			// landingsite.
			for(int i=0;i<flightlist.list.size();i++)
				if (flightlist.list.get(i).igcinfo>=0 && flightlist.list.get(i).flightnumber!=flug.flightnumber && !("".equals(flightlist.list.get(i).landingsite)))
				{
					JFlight other = flightlist.list.get(i);
					boolean selected = other.IsSelected();
					if (!selected)
						other.SetSelected(true);
					// The landing log point is found at startTime plus duration on both flights.
					double d = flug.logpointlist.get(logpoint_landing).CalcDistance(other.logpointlist.get(other.GetLogpointFromTime(other.startTime.Get().add(other.duration.Get()))));
					if (!selected)
						other.SetSelected(false);
					if (d<mindistance)
					{
						mindistance=d;
						min_flightnr=i;
					}
				}
			if (min_flightnr>=0 && mindistance<5.0)
			{
				// A landing site already set is kept unless replaceorginal is true.
				if (flug.landingsite.equals("")||replaceorginal)
				{
					flug.landingsite=flightlist.list.get(min_flightnr).landingsite;
					JLogger.log.info("Set landing site from flight nr "+ flightlist.list.get(min_flightnr).flightnumber+": "+flug.landingsite);
				}
				// True is returned whenever a nearby landing exists, even when nothing was
				// overwritten, so the caller skips the DHV lookup.
				return true;
			}
			else
			{
				JLogger.log.info("No landing site in flightlist found");
				return false;
			}
		}
		else
			return false;
	}

	/**
	 * Search in DHV data to find for the current flight the landing place
	 */
	static void SearchLandingPlacefromDHVDatabase(JFlight flug, Boolean replaceorginal)
	{
		// Needs log points and a loaded DHV waypoint list.
		if (flug.logpointlist!=null && flug.logpointlist.size()>0 && Main.dhvWayPointlist.wplist != null)
		{
			double mindistance=10000;
			int min_wp=-1;
			int logpoint_landing = flug.GetLogpointFromTime(flug.startTime.Get().add(flug.duration.Get()));
			for(int i=0;i<Main.dhvWayPointlist.wplist.size();i++)
			{
				// Only waypoints whose description contains "LP" are landing candidates.
				if (Main.dhvWayPointlist.wplist.get(i).description.contains("LP"))
				{
					double d = flug.logpointlist.get(logpoint_landing).CalcDistance(new JLogpoint("00:00:00",Main.dhvWayPointlist.wplist.get(i).latitude,Main.dhvWayPointlist.wplist.get(i).longitude,0,0));
					if (d<mindistance)
					{
						mindistance=d;
						min_wp=i;
					}
				}
			}
			if (min_wp>=0 && mindistance<5.0)
			{
				if (flug.landingsite.equals("")||replaceorginal)
				{
					// The landing site takes the waypoint's name, not its description.
					flug.landingsite=Main.dhvWayPointlist.wplist.get(min_wp).name;
					JLogger.log.info("Set landing site from DHV Database: "+flug.landingsite);
				}
			}
			else
			{
				JLogger.log.info("No landing site in DHV Database found");
			}
		}
	}
	/**
	 * Only redraw changed data
	 */
	public static void Redraw()
	{
		//Ohne if Programmabsturz (IndexOutOfBounds)
		if (flightTabelle.getRowCount()>0)
			((JFlightlistTableModel )flightTabelle.getModel()).fireTableRowsUpdated(0,flightTabelle.getRowCount()-1);
	}

	/**
	 * Import IGC 
	 */
	static void ImportIGC()
	{
		// IGC files can be imported only while a flight book is open.
		if (JFlightDataContainer.flightbookfilename==null)
		{
			JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightBook"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			File[] selectedFile;
			Main.filechooser.setDialogTitle(JLocale.International.getString("ImportIGC"));
			Main.filechooser.resetChoosableFileFilters();
			Main.filechooser.setAcceptAllFileFilterUsed(false);
			// The filter accepts the extensions "IGC" and "igc", and the all-files filter is
			// switched off.
			Main.filechooser.addChoosableFileFilter(new FileNameExtensionFilter("*.igc", "IGC", "igc"));
			Main.filechooser.setMultiSelectionEnabled(true);
			Main.filechooser.setCurrentDirectory(Main.current_directory);
			if (Main.filechooser.showOpenDialog(Main.frame)==JFileChooser.APPROVE_OPTION)
			{
				selectedFile = Main.filechooser.getSelectedFiles();
				Main.current_directory=Main.filechooser.getCurrentDirectory();
				// The chosen files go to the worker-based import below. The chooser is reset
				// afterwards in both cases.
				ImportIGC(selectedFile);
			}
			Main.filechooser.resetChoosableFileFilters();
			Main.filechooser.setMultiSelectionEnabled(false);
		}
	}

	/**
	 * Imports IGC files in the background. For each file it appends a flight, fills it from the
	 * file, numbers it, computes OLC and looks up the start and landing sites.
	 */
	public static class ImportIGCThread  extends SwingWorker<Integer, Void> 
	{
		private File[] files;
		JCustomProgressWindow progress = new JCustomProgressWindow();

		/**
		 * Runs on the caller's thread and shows the modal progress window before the import
		 * starts.
		 */
		public ImportIGCThread(File[] files)
		{
			this.files=files;
			progress.frame.setModal(true);
			progress.Update(JLocale.International.getString("Import")+" ", 0);
			progress.Show();
		}

		@Override
		protected Integer doInBackground() throws Exception 
		{

			try
			{
				for(int i=0; i<files.length; i++)
				{
					// Other file types are skipped without a progress update.
					if (files[i].toString().toLowerCase().endsWith(".igc"))
					{
						// The flight is appended first because JIGC.ImportIGCfile fills that list
						// entry and its log point list in place.
						flightlist.list.add(new JFlight());
						// A negative igcinfo marks a failed parse, and the empty flight is removed
						// again.
						if (JIGC.ImportIGCfile(files[i].toString(), flightlist.list.get(flightlist.list.size()-1),flightlist.list.get(flightlist.list.size()-1).logpointlist).igcinfo<0)
						{
							flightlist.list.remove(flightlist.list.size()-1);
						}
						else
						{
							// Numbered only after a successful parse, as the highest number plus
							// one.
							flightlist.list.get(flightlist.list.size()-1).flightnumber=flightlist.GetMaxFlightnumber()+1;
							flightlist.list.get(flightlist.list.size()-1).DetermineStartAndLanding();
							JFlightDataContainer.AddIGC(files[i].toString(), flightlist.list.get(flightlist.list.size()-1));
							JFlightDataContainer.LoadPictureHeader(flightlist.list.get(flightlist.list.size()-1));
							// OLC is computed only between the start and landing log points that
							// DetermineStartAndLanding just set.
							JOLC olccalc = new JOLC(flightlist.list.get(flightlist.list.size()-1).logpointlist, flightlist.list.get(flightlist.list.size()-1).GetLogpointFromTime(flightlist.list.get(flightlist.list.size()-1).startTime.Get()),flightlist.list.get(flightlist.list.size()-1).GetLogpointFromTime(flightlist.list.get(flightlist.list.size()-1).startTime.Get().add(flightlist.list.get(flightlist.list.size()-1).duration.Get())));
							flightlist.list.get(flightlist.list.size()-1).olc = olccalc.Start(false);
							//Search in flightlist and DHV database for site
							if (!SearchStartPlacefromFlightlist(flightlist.list.get(flightlist.list.size()-1), true))
									SearchStartPlacefromDHVDatabase(flightlist.list.get(flightlist.list.size()-1), true);
							// The start above and the landing here are taken from earlier flights
							// first, and from the DHV waypoints only when no earlier flight
							// matched. replaceorginal true stores the found values as originals.
							if (!SearchLandingPlacefromFlightlist(flightlist.list.get(flightlist.list.size()-1), true))
								SearchLandingPlacefromDHVDatabase(flightlist.list.get(flightlist.list.size()-1), true);
						}
						progress.Update(JLocale.International.getString("Import")+" "+files[i].toString(), Math.round(((i+1.0f)/(1.0f*files.length))*100));
					}
				}
			}
			catch (Throwable e) 
			{
				// Any Throwable ends the loop. Flights imported before it stay in the list.
				JLogger.log.error("### Exception in JFlightlist.ImportIGC(): "+e);
				JOptionPane.showMessageDialog(Main.frame,e.getMessage() , "Error in IGC Import", JOptionPane.ERROR_MESSAGE);
			}
			return 0;
		}

		@Override
		protected void done() 
		{
			((JFlightlistTableModel )JFlightlist.flightTabelle.getModel()).fireTableDataChanged();

			//Make last flight visible (an empty list has none)
			if (JFlightlist.flightlist.list.size()>0)
			{
				// Selects and scrolls to the last list entry, the newest imported flight.
				int reihe = JFlightlist.flightTabelle.getRowSorter().convertRowIndexToView(JFlightlist.flightlist.list.size()-1);
				((JFlightlistTableModel )JFlightlist.flightTabelle.getModel()).fireTableRowsUpdated(0,reihe);
				JFlightlist.flightTabelle.changeSelection(reihe,0,false,false);
			}
			// The progress window is closed only after the table and views have been refreshed.
			Main.Redraw(false, false, false, true,false);
			progress.Close();
		}

	}

	/**
	 * Starts a new import worker for the given files and returns at once while the import runs.
	 */
	static void ImportIGC(File[] files)
	{
		new ImportIGCThread(files).execute();
	}

	/**
	 * OLC Thread
	 */
	public static class OLCThread extends SwingWorker<Integer, Void> 
	{
		/**
		 * Recomputes OLC for every selected flight in the background.
		 */
		JCustomProgressWindow progress = new JCustomProgressWindow();

		/**
		 * Shows the modal progress window before the calculation starts.
		 */
		public OLCThread()
		{
			progress.frame.setModal(true);
			progress.Update(JLocale.International.getString("Wait")+":  "+JLocale.International.getString("OLC"), 0);
			progress.Show();
		}

		@Override
		protected Integer doInBackground() throws Exception 
		{
			int counter=0;
			for(int nr=0;nr<flightlist.list.size();nr++)
			{
				if (flightlist.list.get(nr).IsSelected())
				{
					// The search covers only the log points between the start and landing found
					// from startTime and duration.
					JOLC olccalc = new JOLC(flightlist.list.get(nr).logpointlist, flightlist.list.get(nr).GetLogpointFromTime(flightlist.list.get(nr).startTime.Get()), flightlist.list.get(nr).GetLogpointFromTime(flightlist.list.get(nr).startTime.Get().add(flightlist.list.get(nr).duration.Get())));
					// Progress counts the selected flights done: with four selected, it shows 25,
					// 50, 75 and 100. This line runs only inside the selected branch.
					progress.Update(JLocale.International.getString("Wait")+":  "+JLocale.International.getString("OLC"), 100*(counter+1)/flightlist.numberofselectedflights);
					counter++;
					flightlist.list.get(nr).olc= olccalc.Start(false);
					// Average speed is stored as km/h times 100. A distance of 50000 over 7200
					// seconds gives 50 / 2 * 100 = 2500. Without a category (-1) the speed is 0.
					if (flightlist.list.get(nr).olc.category!=-1)
						flightlist.list.get(nr).avgspeed.SetOriginal((int)(flightlist.list.get(nr).olc.FlightDistance[flightlist.list.get(nr).olc.category]/1000.0 / (flightlist.list.get(nr).duration.Get().GetSeconds()/3600.0)*100));
					else
						flightlist.list.get(nr).avgspeed.SetOriginal(0);
				}
			}
			return 0;
		}

		@Override
		protected void done() 
		{
			progress.Close();
			Main.Redraw(false, true, false, true,true); 
			// With nothing selected the loop did nothing, and this message is shown only after the
			// worker has ended.
			if (flightlist.NumberOfFlightSelected()==0)
			{
				JOptionPane.showMessageDialog(null, JLocale.International.getString("MessageNoFlightSelect"), JLocale.International.getString("Error"), JOptionPane.ERROR_MESSAGE);
			}
		}

	}
}
