/*
 * Describes where each flight field is placed on a PDF page, in a form the Simple XML annotations
 * can serialize and read back. The page size and orientation are kept as enum-constant names, and
 * GetPageDimension resolves them through PDF Clown's PageFormat. Five builder methods each clear
 * list and refill it with JPDFXML entries, in a fixed order. Each entry carries a name, a first
 * (label) rectangle, a second rectangle, a size and two colors. The three portrait builders place
 * fields on a row grid in two columns, while the two list builders place fields side by side as
 * table columns and also set number_of_flights_per_page and repeat_offset_y.
 */
package zenvefen.pdf;

import zenvefen.JLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.pdfclown.documents.PageFormat;
import org.pdfclown.documents.contents.composition.AlignmentXEnum;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

//-- This class support different layouts.
public class JPDFLayout
{
	//-- increment this value if the Format of the JPDFLayout changed
	@Element (name ="layoutversion", required = false)
	int layoutversion   = 1;
	
	/**
	 * Holds a PageFormat.SizeEnum constant name such as A4, A5 or Letter. Enum.valueOf in
	 * GetPageDimension matches it exactly and case-sensitively, so any other spelling falls back
	 * to A4 Portrait.
	 */
	@Element (name="pageformat" )	   String page                   = "A4";		//--- use GetPageDimension to get this values
	/**
	 * Must be an exact PageFormat.OrientationEnum constant name; the builders write either
	 * Portrait or Landscape.
	 */
	@Element (name="page_orientation" ) String page_orientation	     = "Portrait";
	/**
	 * Serialized as debug_draw_border. A5DefaultLayout and both list builders reset it to false,
	 * while the A4 and Letter portrait builders leave it unchanged.
	 */
	@Element (name="debug_draw_border") Boolean debug					= false;
    /**
     * Optional in the XML, so a layout stored without it keeps the initial value 1. Only the two
     * list builders change it, to 48 and 10.
     */
    @Element (name ="number_of_flights_per_page",required = false)	 int number_of_flights_per_page  = 1;
	/**
	 * Optional and 0 unless a list builder sets it. A4ListLayout stores 10, and
	 * A4DetailedListLayout stores 50 after placing its own entries with 10.
	 */
	@Element (name ="repeat_offset_y", required = false)				int repeat_offset_y=0;

	/**
	 * Entries keep the order in which a builder adds them, and every builder clears the list
	 * first, so a builder call replaces whatever was loaded from XML.
	 */
	@ElementList (name="entry") List<JPDFXML> list 		= new ArrayList<>();  /* A list of fields in the pdf */
	
	//-- Pageformat, falls back to A4 Portrait for unknown values
	public Dimension GetPageDimension ()
	{		
		// A4 Portrait is resolved first so that the method still returns a size when either stored
		// name fails to resolve below.
		Dimension ret = PageFormat.getSize(Enum.valueOf(PageFormat.SizeEnum.class, "A4"),   Enum.valueOf(PageFormat.OrientationEnum.class, "Portrait") );
		
		// Enum.valueOf throws IllegalArgumentException for a name that is not a constant and
		// NullPointerException for a null name, and both are caught here.
		try
		{
			// ret is replaced only when both names resolve; if either lookup throws, the A4
			// Portrait value computed above stays.
			ret = PageFormat.getSize(Enum.valueOf(PageFormat.SizeEnum.class, page),   Enum.valueOf(PageFormat.OrientationEnum.class, page_orientation) );
		}
		catch (Exception e)
		{
			// The failure is only logged and not rethrown, so a caller receives the A4 Portrait
			// dimension and gets no other signal that a fallback happened.
			JLogger.log.error("### Exception in GetPageDimension: " +e);
			JLogger.log.error("### Unknown Format: " +page +" " +page_orientation);
			JLogger.log.error("### Use default: A4 Portrait");
		}
		// Never null: the result is either the stored format or the A4 Portrait fallback.
		return ret;
	}
	
	//-- default layout for A4 pages
	@SuppressWarnings({ "SuspiciousNameCombination", "UnusedAssignment" })
	public void A4DefaultLayout()
	{
		// Only page, page_orientation and list are written here. layoutversion,
		// number_of_flights_per_page, repeat_offset_y and debug keep whatever values the object
		// already holds.
		page             = "A4";		//--- use GetPageDimension to get this values
		page_orientation = "Portrait";
		
  		// Labels start at x=40 with width 90, and values start at x=140 with width 150. Full-width
  		// boxes use xlen12 = 90 + 150 + 10 = 250, covering both columns plus the 10-unit gap.
  		int startx1      =  40;
		int xlen1        =  90;
		int startx2      = 140;
		int xlen2        = 150;
		int xlen12		 = xlen1 + xlen2 + 10;
		// Top margin. An entry on row n sits at y = starty + n*ylen.
		int starty       =  50;

		int ylen;
		int charsize;
		// Row pitch. For example, row 4 gives y = 50 + 4*12 = 98.
		ylen     = 12;		//-- space in y direction
		
	   	// Size passed with each ordinary field. It is smaller than the 12-unit row pitch, which
	   	// leaves space between rows.
	   	charsize = 10;
				
   		// deltax = 140 + 150 + 10 - 40 = 260 moves the second block to x = 40 + 260 = 300, ten
   		// units right of the value column's end at 290.
   		int deltax        = startx2 + xlen2 + 10 - startx1;
   		// Raises selected value boxes by one unit: Tags, IGCIcon and OLCCategory.
   		int iconoffsety   = -1;
   		
  		Color idcolor     = Color.GRAY;
  		Color textcolor   = Color.BLACK;
  		
		// counter is the current row index and dx is the horizontal shift. dx stays 0 for the left
		// column and becomes deltax for the right column.
		int counter = 0;
		int dx      = 0;
		// Clearing first means that repeated calls do not accumulate duplicate entries.
		list.clear();
		
	   	dx = 0;
		//----------------------------------------------------------
		// Flightnumber
    	list.add(new JPDFXML("Flightnumber",
				    			new Rectangle2D.Double(0,0,0,0), 
				    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, (charsize*3) ), 
				    			charsize*3,  idcolor, textcolor));
		// The flight number box is charsize*3 = 30 tall, so three rows of 12 are skipped. The next
		// entry starts at y = 50 + 36 = 86.
		counter = counter+3;
		
	   	// Tags has a zero-sized label rectangle. Its value spans the full width of 250 at row 3,
	   	// one unit up: y = 50 + 36 - 1 = 85.
	   	dx = 0;
		//----------------------------------------------------------
		// Tags
    	list.add(new JPDFXML("Tags",
				    			new Rectangle2D.Double(0,0,0,0), 
				    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen) +iconoffsety , xlen12, 1*ylen ), 
				    			charsize,  idcolor, textcolor));
		counter++;
		

		//----------------------------------------------------------
		// Date
    	list.add(new JPDFXML("Date", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// Date sits on row 4 (y = 98). Each following field takes one row, with the label at
		// startx1 and the value at startx2, and then advances counter by one.
		counter++;
		

    	// Repeated dx = 0 resets keep each block independent of the order of the blocks; dx only
    	// changes for the right column further down.
    	dx = 0;
		//----------------------------------------------------------
		// LocalStartTime
    	list.add(new JPDFXML("LocalStartTime", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// Duration
    	list.add(new JPDFXML("Duration", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;	
		

    	dx = 0;		  
		//----------------------------------------------------------
		// Site
    	list.add(new JPDFXML("Site", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// Country
    	list.add(new JPDFXML("Country", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;



		dx = 0;		  
		//----------------------------------------------------------
		// LaunchSite
    	list.add(new JPDFXML("LaunchSite", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// LaunchSite was on row 9 (y = 158), so LandingSite lands on row 10.
		counter++;
				
		//----------------------------------------------------------
		// LandingSite
	   	dx = 0;	
    	list.add(new JPDFXML("LandingSite", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		dx = 0;	
		//----------------------------------------------------------
		// Pilot
    	list.add(new JPDFXML("Pilot", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// Pilot occupies row 11 (y = 182).
		counter++;
						
		//----------------------------------------------------------
		// GliderType
	   	dx = 0;	
    	list.add(new JPDFXML("GliderType", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// GliderID
    	list.add(new JPDFXML("GliderID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// GliderID occupies row 13 (y = 206).
		counter++;
		
		//----------------------------------------------------------
		// compID
	   	dx = 0;	
    	list.add(new JPDFXML("compID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// compClass
    	list.add(new JPDFXML("compClass", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;

		//----------------------------------------------------------
		// GPSID
	   	dx = 0;	
    	list.add(new JPDFXML("GPSID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// GPSID was on row 16, so the IGC pair below uses row 17.
		counter++;
				
		//----------------------------------------------------------
		// IGCFILE
	   	dx = 0;	
    	// IGCFILE's value starts charsize to the right, at x = 150. This leaves the first 10 units
    	// of the value column for IGCIcon on the same row.
    	list.add(new JPDFXML("IGCFILE", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx + charsize    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
    	
       	//-- Icon
    	list.add(new JPDFXML("IGCIcon", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , charsize, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)+iconoffsety  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// IGCFILE and IGCIcon share row 17 (y = 254), so counter advances only once for the pair.
		counter++;

		// StartHeight starts the height block on row 18 (y = 266).
		dx = 0;	
	   //----------------------------------------------------------
		// StartHeight
    	list.add(new JPDFXML("StartHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		   //----------------------------------------------------------
		// LandingHeight
    	list.add(new JPDFXML("LandingHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

		dx = 0;	
		//----------------------------------------------------------
		// MaxHeight
	    list.add(new JPDFXML("MaxHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// HeightGain
    	list.add(new JPDFXML("HeightGain", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

		// OLCCategory's value box uses the same one-unit raise as IGCIcon.
		dx = 0;	
		//----------------------------------------------------------
		// OLCCategory
    	list.add(new JPDFXML("OLCCategory", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)+iconoffsety  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// OLCPoints
    	list.add(new JPDFXML("OLCPoints", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// OLCPoints was on row 23, so OLCKM takes row 24.
		counter++;
		
		//----------------------------------------------------------
		// OLCKM
	   	dx = 0;	
    	list.add(new JPDFXML("OLCKM", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// AverageSpeed
    	list.add(new JPDFXML("AverageSpeed", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// After AverageSpeed on row 25, counter is 26.
		counter++;
		
		//----------------------------------------------------------
		// -- Photos  
	   	dx = 0;	
	    // Skips one blank row, so the Photos label lands on row 27: y = 50 + 27*12 = 374.
	    counter++;
	    // Height of the photo area in rows. It is tied to the height of the right column; see the
	    // end of this method.
	    int photorows = 36;
    	// The label sits on row 27, and the area starts one row lower at y = 386. The area is 250
    	// wide and 36*12 = 432 tall, so its bottom edge is at 818.
    	list.add(new JPDFXML("Photos" , 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter*ylen)  , xlen1 , 1*ylen  ), 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter+1)*ylen, xlen12 , photorows*ylen   ), charsize, idcolor, textcolor));
	
		
		//----------------------------------------------------------
		// -- Get a map
	    counter = 0;
	   	// The right column restarts at row 0 with dx = 260, giving x = 300 and a right edge at 300
	   	// + 250 = 550.
	   	dx = deltax;	
	   	// Map height in rows: 12 rows = 144 units, from y = 50 to 194.
	   	int mapheight = 12;
	    // Map has a zero-sized label rectangle, so only its box is placed.
	    list.add(new JPDFXML("Map", 
    			new Rectangle2D.Double(0, 0, 0,0)  , 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, mapheight*ylen )  , charsize,  idcolor, textcolor));
	    // 0 + 1 + 12 = 13, which leaves one blank row under the map. The Comment label then lands
	    // at y = 50 + 156 = 206.
	    counter = counter + 1 + mapheight;
	    
		//----------------------------------------------------------
		// -- Comment  
		int repeat = 1;
	    // repeat = 1 puts the comment box one row below its label. maxrepeat is the box height in
	    // rows: 10 rows = 120 units.
	    int maxrepeat = 10;
    	// The label is at y = 206 and the box at y = 50 + 14*12 = 218, ending at 338.
    	list.add(new JPDFXML("Comment" , 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter*ylen)  , xlen1 , 1*ylen  ), 
    			new Rectangle2D.Double(startx1 + dx , starty + (repeat+counter)*ylen , xlen12 , maxrepeat*ylen   ), charsize,  idcolor, textcolor));
    	// 13 + 1 + 10 = 24: the label row plus the box rows. The next graph starts exactly at the
    	// comment box's bottom, y = 338.
    	counter = counter + 1 + maxrepeat;
	
    	
	    //----------------------------------------------------------
	    // DGR_Height
	    repeat = 8;
        	// Each graph box is 8 rows (96 units) tall. DGR_Height covers y = 338 to 434.
        	list.add(new JPDFXML("DGR_Height", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	// Advancing by exactly the box height stacks the graphs with no gap between them.
    	counter = counter + repeat;
    	
    	
	    //----------------------------------------------------------
	    // DGR_Distance
	    repeat = 8;
        	// DGR_Distance starts at row 32: y = 50 + 384 = 434.
        	list.add(new JPDFXML("DGR_Distance", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	counter = counter + repeat;
    	
	    
	    //----------------------------------------------------------
	    // DGR_Vario
	    repeat = 8;
        	// DGR_Vario starts at row 40 (y = 530).
        	list.add(new JPDFXML("DGR_Vario", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	counter = counter + repeat;
    	
		//----------------------------------------------------------
	    // DGR_Speed
	    repeat = 8;
        	// DGR_Speed starts at row 48 (y = 626).
        	list.add(new JPDFXML("DGR_Speed", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	counter = counter + repeat;
    	
		//----------------------------------------------------------
	    // DGR_Heading
	    repeat = 8;
        	// DGR_Heading starts at row 56 (y = 722).
        	list.add(new JPDFXML("DGR_Heading", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	// The right column ends at 722 + 96 = 818, the same bottom edge as the Photos area on the
    	// left. Changing photorows, mapheight, maxrepeat or any graph height moves one column's
    	// bottom away from the other.
    	counter = counter + repeat;
	}

	//-- default layout for Letter pages
	@SuppressWarnings({ "SuspiciousNameCombination", "UnusedAssignment" })
	public void LetterDefaultLayout()
	{
		// Same structure and row sequence as A4DefaultLayout, with three differences: a 20-unit
		// column gap, 31 photo rows and 7-row graphs. Like the A4 builder, it leaves
		// layoutversion, number_of_flights_per_page, repeat_offset_y and debug untouched.
		page             = "Letter";		//--- use GetPageDimension to get this values
		page_orientation = "Portrait";
		
  		// The left-column geometry is identical to A4: labels at 40 (width 90), values at 140
  		// (width 150) and full width 250.
  		int startx1      =  40;
		int xlen1        =  90;
		int startx2      = 140;
		int xlen2        = 150;
		int xlen12		 = xlen1 + xlen2 + 10;
		int starty       =  50;

		int ylen;
		int charsize;
		ylen     = 12;		//-- space in y direction
	   	charsize = 10;
				
   		// deltax = 140 + 150 + 20 - 40 = 270 puts the right column at x = 310, twenty units past
   		// the value column's end at 290, and its right edge at 560.
   		int deltax        = startx2 + xlen2 + 20 - startx1;
   		int iconoffsety   = -1;
   		
  		Color idcolor     = Color.GRAY;
  		Color textcolor   = Color.BLACK;
  		
		int counter = 0;
		int dx      = 0;
		list.clear();
		
	   	dx = 0;
		//----------------------------------------------------------
		// Flightnumber
    	list.add(new JPDFXML("Flightnumber",
				    			new Rectangle2D.Double(0,0,0,0), 
				    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, (charsize*3) ), 
				    			charsize*3,  idcolor, textcolor));
		// The 30-tall flight number takes three rows, so Tags starts at row 3 (y = 85 after the
		// one-unit raise).
		counter = counter+3;
		
	   	dx = 0;
		//----------------------------------------------------------
		// Tags
    	list.add(new JPDFXML("Tags",
				    			new Rectangle2D.Double(0,0,0,0), 
				    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen) +iconoffsety , xlen12, 1*ylen ), 
				    			charsize,  idcolor, textcolor));
		counter++;
		

		//----------------------------------------------------------
		// Date
    	list.add(new JPDFXML("Date", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

    	dx = 0;
		//----------------------------------------------------------
		// LocalStartTime
    	list.add(new JPDFXML("LocalStartTime", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// Duration
    	list.add(new JPDFXML("Duration", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;	
		

    	dx = 0;		  
		//----------------------------------------------------------
		// Site
    	list.add(new JPDFXML("Site", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// Country
    	list.add(new JPDFXML("Country", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;



		dx = 0;		  
		//----------------------------------------------------------
		// LaunchSite
    	list.add(new JPDFXML("LaunchSite", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// LandingSite
	   	dx = 0;	
    	list.add(new JPDFXML("LandingSite", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		dx = 0;	
		//----------------------------------------------------------
		// Pilot
    	list.add(new JPDFXML("Pilot", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
						
		//----------------------------------------------------------
		// GliderType
	   	dx = 0;	
    	list.add(new JPDFXML("GliderType", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// GliderID
    	list.add(new JPDFXML("GliderID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// compID
	   	dx = 0;	
    	list.add(new JPDFXML("compID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// compClass
    	list.add(new JPDFXML("compClass", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;

		//----------------------------------------------------------
		// GPSID
	   	dx = 0;	
    	list.add(new JPDFXML("GPSID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// IGCFILE
	   	dx = 0;	
    	// As in A4, IGCFILE's value begins charsize right of startx2 (x = 150), sharing row 17
    	// with IGCIcon.
    	list.add(new JPDFXML("IGCFILE", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx + charsize    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
    	
       	//-- Icon
    	list.add(new JPDFXML("IGCIcon", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , charsize, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)+iconoffsety  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;

		dx = 0;	
	   //----------------------------------------------------------
		// StartHeight
    	list.add(new JPDFXML("StartHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		   //----------------------------------------------------------
		// LandingHeight
    	list.add(new JPDFXML("LandingHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

		dx = 0;	
		//----------------------------------------------------------
		// MaxHeight
	    list.add(new JPDFXML("MaxHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// HeightGain
    	list.add(new JPDFXML("HeightGain", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

		dx = 0;	
		//----------------------------------------------------------
		// OLCCategory
    	list.add(new JPDFXML("OLCCategory", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)+iconoffsety  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// OLCPoints
    	list.add(new JPDFXML("OLCPoints", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// OLCKM
	   	dx = 0;	
    	list.add(new JPDFXML("OLCKM", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// AverageSpeed
    	list.add(new JPDFXML("AverageSpeed", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// After AverageSpeed, counter is 26, as in the A4 layout.
		counter++;
		
		//----------------------------------------------------------
		// -- Photos  
	   	dx = 0;	
	    counter++;
	    // 31 rows: the area starts at y = 386 and is 372 tall, so its bottom is at 758.
	    int photorows = 31;
    	list.add(new JPDFXML("Photos" , 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter*ylen)  , xlen1 , 1*ylen  ), 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter+1)*ylen, xlen12 , photorows*ylen   ), charsize, idcolor, textcolor));
	

		//----------------------------------------------------------
		// -- Get a map
	    counter = 0;
	   	// The right column restarts at row 0 at x = 310.
	   	dx = deltax;	
	   	int mapheight = 12;
	    list.add(new JPDFXML("Map", 
    			new Rectangle2D.Double(0, 0, 0,0)  , 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, mapheight*ylen )  , charsize,  idcolor, textcolor));
	    // counter becomes 13, so the Comment label sits at y = 206 and its 10-row box spans 218 to
	    // 338, the same as in A4.
	    counter = counter + 1 + mapheight;
	    
		//----------------------------------------------------------
		// -- Comment  
		int repeat = 1;
	    int maxrepeat = 10;
    	list.add(new JPDFXML("Comment" , 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter*ylen)  , xlen1 , 1*ylen  ), 
    			new Rectangle2D.Double(startx1 + dx , starty + (repeat+counter)*ylen , xlen12 , maxrepeat*ylen   ), charsize,  idcolor, textcolor));
    	counter = counter + 1 + maxrepeat;
	
    	
	    //----------------------------------------------------------
	    // DGR_Height
	    repeat = 7;
        	// Graph boxes are 7 rows (84 units) tall here. DGR_Height covers y = 338 to 422.
        	list.add(new JPDFXML("DGR_Height", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	counter = counter + repeat;
    	
    	
	    //----------------------------------------------------------
	    // DGR_Distance
	    repeat = 7;
        	list.add(new JPDFXML("DGR_Distance", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	// DGR_Vario starts at row 38 (y = 506).
    	counter = counter + repeat;
    	
	    
	    //----------------------------------------------------------
	    // DGR_Vario
	    repeat = 7;
        	list.add(new JPDFXML("DGR_Vario", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	counter = counter + repeat;
    	
		//----------------------------------------------------------
	    // DGR_Speed
	    repeat = 7;
        	list.add(new JPDFXML("DGR_Speed", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	// DGR_Heading starts at row 52 (y = 674).
    	counter = counter + repeat;
    	
		//----------------------------------------------------------
	    // DGR_Heading
	    repeat = 7;
        	list.add(new JPDFXML("DGR_Heading", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12, repeat*ylen )  , charsize,  idcolor, textcolor));
    	// The right column ends at 674 + 84 = 758, matching the 758 bottom of the 31-row photo
    	// area on the left.
    	counter = counter + repeat;
	}
	
	


	//-- default layout for A5 pages
	@SuppressWarnings({ "SpellCheckingInspection", "UnusedAssignment" })
	public void A5DefaultLayout()
	{
		// Compact portrait layout with one left column of fields and one right column holding only
		// the photos. It also resets debug, but leaves layoutversion, number_of_flights_per_page
		// and repeat_offset_y as they are.
		page             = "A5";
		page_orientation = "Portrait";
		debug            = false;
		
  		// Labels at 30 (width 80) and values at 120 (width 130). Full width is xlen12 = 80 + 130 +
  		// 10 = 220.
  		int startx1      =  30;
		int xlen1        =  80;
		int startx2      = 120;
		int xlen2        = 130;
		// xlen3 copies the value width (130) and is used for the photo column. Map and graph
		// widths are xlen12 + xlen3 + 10 = 360, spanning x = 30 to 390.
		int xlen12		 = xlen1 + xlen2 + 10;
		int xlen3        = xlen2;
		int starty       =  30;

		int ylen;
		int charsize;
		// Row pitch of 8 with size 7, so row n sits at y = 30 + 8n.
		ylen     = 8;		//-- space in y direction
	   	charsize = 7;

	   	
   		// deltax = 120 + 130 + 10 - 30 = 230 places the photo column at x = 260, with its right
   		// edge at 390.
   		int deltax        = startx2 + xlen2 + 10 - startx1;
   		int iconoffsety   = -1;
   		
  		Color idcolor     = Color.GRAY;
  		Color textcolor   = Color.BLACK;
  		
		int counter = 0;

		int dx      = 0;
		list.clear();

	   	dx = 0;
		//----------------------------------------------------------
		// Flightnumber
    	list.add(new JPDFXML("Flightnumber",
				    			new Rectangle2D.Double(0,0,0,0), 
				    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, (charsize*3) ), 
				    			charsize*3,  idcolor, textcolor));
		

		//----------------------------------------------------------
		// Tags, placed beside the flight number
    	list.add(new JPDFXML("Tags", 
    			new Rectangle2D.Double(0, 0, 0,0), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen) , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// Tags shares row 0 with the 21-tall flight number (value box at x = 120). counter then
		// moves to 2.
		counter = counter+2;
		
	   	dx = 0;
	
		//----------------------------------------------------------
		// Date
		counter++;
    	// The extra increment before Date puts it on row 3: y = 30 + 24 = 54, three units below
    	// the flight number's bottom at 30 + 21 = 51.
    	list.add(new JPDFXML("Date", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

    	dx = 0;
		//----------------------------------------------------------
		// LocalStartTime
    	list.add(new JPDFXML("LocalStartTime", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// Duration
    	list.add(new JPDFXML("Duration", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;	
		

    	dx = 0;		  
		//----------------------------------------------------------
		// Site
    	list.add(new JPDFXML("Site", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// Site was on row 6 (y = 78), so Country takes row 7.
		counter++;
		
		//----------------------------------------------------------
		// Country
    	list.add(new JPDFXML("Country", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;



		dx = 0;		  
		//----------------------------------------------------------
		// LaunchSite
    	list.add(new JPDFXML("LaunchSite", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// LandingSite
	   	dx = 0;	
    	list.add(new JPDFXML("LandingSite", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		dx = 0;	
		//----------------------------------------------------------
		// Pilot
    	list.add(new JPDFXML("Pilot", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// Pilot was on row 10 (y = 110).
		counter++;
						
		//----------------------------------------------------------
		// GliderType
	   	dx = 0;	
    	list.add(new JPDFXML("GliderType", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// GliderID
    	list.add(new JPDFXML("GliderID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// compID
	   	dx = 0;	
    	list.add(new JPDFXML("compID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// compClass
    	list.add(new JPDFXML("compClass", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;

		//----------------------------------------------------------
		// GPSID
	   	dx = 0;	
    	list.add(new JPDFXML("GPSID", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// IGCFILE
	   	dx = 0;	
    	// Here the value width is reduced by charsize (130 - 7 = 123), so the text runs from 127
    	// to 250 and ends flush with the other values at 120 + 130.
    	list.add(new JPDFXML("IGCFILE", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx + charsize    , starty + (counter*ylen)  , xlen2-charsize, 1*ylen ), charsize,  idcolor, textcolor));
    	
    	//-- Icon
    	list.add(new JPDFXML("IGCIcon", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , charsize, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)+iconoffsety  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// IGCFILE and IGCIcon share row 16 (y = 158).
		counter++;

		dx = 0;	
	   //----------------------------------------------------------
		// StartHeight
    	list.add(new JPDFXML("StartHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		   //----------------------------------------------------------
		// LandingHeight
    	list.add(new JPDFXML("LandingHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

		dx = 0;	
		//----------------------------------------------------------
		// MaxHeight
	    list.add(new JPDFXML("MaxHeight", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
				
		//----------------------------------------------------------
		// HeightGain
    	list.add(new JPDFXML("HeightGain", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		

		dx = 0;	
		//----------------------------------------------------------
		// OLCCategory
    	list.add(new JPDFXML("OLCCategory", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)+iconoffsety  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		// OLCCategory is on row 21 with the same one-unit raise as the icon.
		counter++;
		
		//----------------------------------------------------------
		// OLCPoints
    	list.add(new JPDFXML("OLCPoints", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// OLCKM
	   	dx = 0;	
    	list.add(new JPDFXML("OLCKM", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		
		//----------------------------------------------------------
		// AverageSpeed
    	list.add(new JPDFXML("AverageSpeed", 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen1, 1*ylen ), 
    			new Rectangle2D.Double(startx2 + dx    , starty + (counter*ylen)  , xlen2, 1*ylen ), charsize,  idcolor, textcolor));
		counter++;
		// AverageSpeed was on row 24, and the two increments give a blank row, so counter becomes
		// 26.
		counter++;
		
		//----------------------------------------------------------
		// -- Comment  
		int comments = 10;
    	// The label is at y = 30 + 208 = 238. The 10-row box starts at 246 and ends at 326, ending
    	// at the same height as the photo column set below.
    	list.add(new JPDFXML("Comment" , 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter*ylen)  , xlen1 , 1*ylen  ), 
    			new Rectangle2D.Double(startx1 + dx , starty + ((counter+1)*ylen), xlen12 , comments*ylen   ), charsize,  idcolor, textcolor));
    	// 26 + 10 + 2 = 38: the label row, the box rows and one blank row. The map therefore
    	// starts at y = 30 + 304 = 334.
    	counter = counter + comments+2;
    	
		//----------------------------------------------------------
		// -- Get a map
	   	dx = 0;	
	   	// 18 rows = 144 units. The map covers y = 334 to 478, across the full 360 width below the
	   	// photo column.
	   	int mapheight = 18;
	    list.add(new JPDFXML("Map", 
    			new Rectangle2D.Double(0, 0, 0,0)  , 
    			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12+xlen3+10, mapheight*ylen )  , charsize,  idcolor, textcolor));
	    // 38 + 18 + 1 = 57, leaving one blank row. DGR_Height starts at y = 30 + 456 = 486.
	    counter = counter + mapheight+1;
	    
		//----------------------------------------------------------
		// -- DGR_Height
	    int repeat = 10;
        	// Only the height graph is placed in this layout: 10 rows = 80 units, from y = 486 to
        	// 566 across the full width.
        	list.add(new JPDFXML("DGR_Height", 
        			new Rectangle2D.Double(0, 0, 0,0)  , 
        			new Rectangle2D.Double(startx1 + dx    , starty + (counter*ylen)  , xlen12+xlen3+10, repeat*ylen )  , charsize,  idcolor, textcolor));
    	counter = counter + repeat;
	    
		//----------------------------------------------------------
		// -- Photos  
	    counter = 0;
	   	// The photo column restarts at row 0, beside the fields, at x = 30 + 230 = 260.
	   	dx = deltax;	
	    // 37 rows of 8 give 296 units: y = 30 to 326, which is exactly the bottom of the comment
	    // box on the left, so the full-width map below clears both columns.
	    int photorows = 37;
    	// The photo entry has a zero-sized label rectangle. Its 130 width equals xlen3, which
    	// makes the photo column end at 390, the same right edge as the map.
    	list.add(new JPDFXML("Photos" , 
    			new Rectangle2D.Double(0 , 0  , 0 , 0 ), 
    			new Rectangle2D.Double(startx1 + dx , starty + (counter*ylen)  , xlen3 , photorows*ylen   ), charsize, idcolor, textcolor));
	}
	
	/**
	 * Builds a one-line-per-flight table in A4 landscape, with one column per entry in identifier.
	 * Labels alternate between two lines above a single row of values, and repeat_offset_y is set
	 * to the font size times 1.2, rounded.
	 */
	@SuppressWarnings("UnusedAssignment")
	public void A4ListLayout()
	{
		// Marks the layout as version 2, like A4DetailedListLayout. The portrait builders do not
		// reset this value.
		layoutversion=2;
		page             = "A4";
		page_orientation = "Landscape";
		debug            = false;
		// Up to 48 flights per page for this table form.
		number_of_flights_per_page = 48;
		
  		int startx       =  30;
 		int starty       =  50;
		int charsize     =   8;
  		Color idcolor     = Color.GRAY;
  		Color textcolor   = Color.BLACK;
  		
  		// round(8 * 1.2 = 9.6) = 10.
  		repeat_offset_y= Math.round( ((float)charsize*1.2f) );
  		// round(8 * 0.5) = 4. This is the extra drop from the label lines to the value line.
  		int idoffset_y = Math.round( ((float)charsize*0.5f) );
  		// Horizontal gap after each column.
  		int x_offset = 5;

		//-- column widths, the label of a column may reach into the next one
		int[] xlen = new int[]{   15,   42,    9,   35,   35,   70 ,   70,   60,  30,   30,   30   , 9,    30,   40,   45,  145, 0};		
		//-- labels alternate between two lines
		int[] idoffset   = new int[]{0,   1,    0,    1,   0,   1,   0,   1,    0,   1,    0 ,    1,    0,     1,   0,     1,   0, 1, 0};
		
		// There are 16 names, and the loop runs over this array. xlen must hold at least
		// identifier.length + 1 entries because each label width reads xlen[nr+1]. idoffset and
		// text_align need at least identifier.length entries.
		String identifier[] = {"Flightnumber", "Date", "StartType", "LocalStartTime", "Duration", "Pilot", "Site", "GliderType", "StartHeight", "MaxHeight", "LandingHeight", "OLCCategory", "OLCPoints", "OLCKM", "AverageSpeed", "Tags"};
		// Value alignment per column, indexed like identifier. Only its first 16 entries are read.
		AlignmentXEnum[] text_align = new AlignmentXEnum[]{ AlignmentXEnum.Right, AlignmentXEnum.Center, AlignmentXEnum.Right, AlignmentXEnum.Center, AlignmentXEnum.Center, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right};
		
		// Clearing first replaces any previous layout entries.
		list.clear();
		// startx accumulates across iterations, so each column's x depends on every width before
		// it. Reordering identifier without reordering xlen, idoffset and text_align shifts
		// columns out of step.
		for (int nr=0; nr<identifier.length; nr++)
		{
			// The label sits at y = 50 + idoffset*charsize (50 or 58) and is as wide as its column
			// plus the next column plus the gap. The value sits at y = 50 + 2*10 + 4 = 74 with the
			// column's own width. For example, Flightnumber gets a 15 + 42 + 5 = 62 wide label at
			// x = 30. The last two arguments are Left and the column's text_align entry.
			list.add(new JPDFXML(identifier[nr],   
					new Rectangle2D.Double( startx                    , starty +  ( (idoffset[nr])  *charsize)    , xlen[nr] +xlen[nr+1]+x_offset   , charsize ),
					new Rectangle2D.Double( startx                    , starty +  ( (2 * repeat_offset_y)+idoffset_y),  xlen[nr]  , charsize ),  charsize, idcolor, textcolor, AlignmentXEnum.Left, text_align[nr]));	
			// For example, after Flightnumber startx moves to 30 + 15 + 5 = 50. Tags, the
			// sixteenth column, starts at 655, its value spans 655 to 800, and the trailing 0 in
			// xlen gives it a 150-wide label.
			startx = startx + xlen[nr] + x_offset;
		}
	}
	
	
	
	

	/**
	 * Builds a two-line-per-flight table in A4 landscape. identifier fills the first value line
	 * and identifier2 the second; each line has its own label lines, widths and alignments. A
	 * Comment line is added below, and repeat_offset_y is then enlarged to five lines.
	 */
	@SuppressWarnings({ "ConstantConditions", "UnusedAssignment" })
	public void A4DetailedListLayout()
	{
		// Same layout version marker as A4ListLayout.
		layoutversion=2;
		page             = "A4";		  		//--- use GetPageDimension to get this values
		page_orientation = "Landscape";
		debug            = false;
		// Ten flights per page for this taller, three-line-per-flight form.
		number_of_flights_per_page = 10;
		
  		int startx       =  30;
 		int starty       =  50;
		int charsize     =   8;
  		Color idcolor     = Color.GRAY;
  		Color idcolor2    = Color.LIGHT_GRAY;
  		Color textcolor   = Color.BLACK;
  		
  		// Same rounding as A4ListLayout: round(9.6) = 10. Every placement below uses this 10
  		// before it is multiplied at the end.
  		repeat_offset_y= Math.round( ((float)charsize*1.2f) );
  		// round(4.0) = 4. Value lines sit this far below their label lines.
  		int idoffset_y = Math.round( ((float)charsize*0.5f) );
  		int x_offset = 5;
		// First-line column widths. There are 17 entries for 16 names, so xlen[nr+1] stays in
		// range for the last column (xlen[16] = 0).
		int[] xlen  = new int[]{   15,   42,    9,   35,   35,   90 ,   90,   80,  40,   40,   40,  40   , 9,    30,   40,   45, 0};
		// Second-line widths. There are 10 entries for 9 names, for the same nr+1 reason.
		int[] xlen2 = new int[]{   15,   90,   90,   90,   90,   90 ,   90,   90,  150, 0};
		
		int[] idoffset  = new int[]{0,   1,    0,    1,   0,   1,   0,   1,    0,   1,    0 ,    1,   0,     1,   0,     1,     0, 1, 0};
		int[] idoffset2 = new int[]{2,   3,    2,    3,   2,   3,   2,   3,    2,   3,    2 ,    3,   2,     3,   2,     3,     2, 3, 2};
		
		// 16 first-line fields. The first is placed separately before the loop.
		String identifier[]  = {"Flightnumber", "Date", "StartType", "LocalStartTime", "Duration", "Site", "LaunchSite", "Country", "StartHeight", "MaxHeight", "LandingHeight", "HeightGain", "OLCCategory", "OLCPoints", "OLCKM", "AverageSpeed"};
		// 9 second-line fields. The first, "leer", takes the 15-wide column under the flight
		// number.
		String identifier2[] = {"leer", 	"Pilot", "LandingSite", "GliderID", "GliderType" , "compID", "compClass", "GPSID",  "Tags"}; 	
		
		// Value alignments for the first line. Entries 0 to 15 are read.
		AlignmentXEnum[] text_align  = new AlignmentXEnum[]{ AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right, AlignmentXEnum.Right};
		// All second-line values are left aligned. Only entries 0 to 8 are read.
		AlignmentXEnum[] text_align2 = new AlignmentXEnum[]{ AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left, AlignmentXEnum.Left,  AlignmentXEnum.Left};
		
		// Clearing first replaces any previous layout entries.
		list.clear();
		// sx is the running x position. It is reset to startx for the second line.
		int sx = startx;
		// The flight number value is three lines tall and uses size 24. It starts at y = 50 + 40 +
		// 4 = 94 and ends at 118, covering the height of both value lines, at y = 94 and 104.
		list.add(new JPDFXML(identifier[0],   
				new Rectangle2D.Double( sx                    , starty + ( (idoffset[0])          *repeat_offset_y), xlen[0] +xlen[1]+x_offset   , charsize ),
				new Rectangle2D.Double( sx                    , starty + ( (4 * repeat_offset_y)+idoffset_y), xlen[0] , 3*charsize ),  3*charsize, idcolor, textcolor, AlignmentXEnum.Left, text_align[0]));	
		// sx becomes 30 + 15 + 5 = 50, the start of the Date column.
		sx = sx + xlen[0] + x_offset;
	
		// Starts at 1 because index 0 was placed above with its larger value box.
		for (int nr=1; nr<identifier.length; nr++)
		{
			// Label lines here are spaced by repeat_offset_y (10), not by charsize as in
			// A4ListLayout, so labels sit at y = 50 or 60. All values share y = 94.
			list.add(new JPDFXML(identifier[nr],   
					new Rectangle2D.Double( sx  , starty + ( (idoffset[nr])*repeat_offset_y)    , xlen[nr] +xlen[nr+1]+x_offset   , charsize ),
					new Rectangle2D.Double( sx  , starty + ( (4 * repeat_offset_y)+idoffset_y),  xlen[nr]  , charsize ),  charsize, idcolor, textcolor, AlignmentXEnum.Left, text_align[nr]));	
			// The first line ends with AverageSpeed at x = 740, whose value spans to 785.
			sx = sx + xlen[nr] + x_offset;
		}
	
		// The second line restarts at x = 30, so its columns follow xlen2 and do not line up with
		// the first line's columns.
		sx = startx;	
		for (int nr=0; nr<identifier2.length; nr++)
		{
			// Second-line labels use the lighter idcolor2. Values sit at y = 50 + 5*10 + 4 = 104,
			// ten units below the first value line. For example, Pilot sits at x = 30 + 15 + 5 =
			// 50 with a 90 + 90 + 5 = 185 wide label.
			list.add(new JPDFXML(identifier2[nr],   
					new Rectangle2D.Double( sx ,  starty + ( (idoffset2[nr])*repeat_offset_y)   , xlen2[nr] +xlen2[nr+1]+x_offset   , charsize ),
					new Rectangle2D.Double( sx ,  starty + ( (5 * repeat_offset_y)+idoffset_y), xlen2[nr]  , charsize ),  charsize, idcolor2, textcolor, AlignmentXEnum.Left, text_align2[nr]));	
			// With 15 + 5 for "leer" and 95 for each following column, Tags starts at x = 30 + 20
			// + 7*95 = 715.
			sx = sx + xlen2[nr] + x_offset;
		}
	
		// Comment has a zero-sized label rectangle. Its 300-wide value line starts at x = 30 + 15
		// = 45, past the flight number column, at y = 50 + 60 + 4 = 114.
		list.add(new JPDFXML("Comment",   
				new Rectangle2D.Double( 0, 0, 0, 0),   
				new Rectangle2D.Double( startx+xlen[0] , starty + ( (6 * repeat_offset_y)+idoffset_y), 300 , charsize ),  charsize, idcolor, textcolor, AlignmentXEnum.Left, AlignmentXEnum.Left));	
		// Runs after every placement, because all positions above use the unmultiplied 10. Moving
		// it earlier would put the first value line at y = 50 + 200 + 4 instead of 94. The stored
		// value becomes 50.
		repeat_offset_y = repeat_offset_y * 5;
	}
}
