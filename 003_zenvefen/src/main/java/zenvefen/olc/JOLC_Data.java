package zenvefen.olc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;

//-------------------------------------------------------------------------------------------------
public class JOLC_Data {

@Element(name="category",required=false)
public int category 				= -1;				// variable used to save the OLC contest category
@ElementArray(name="FlightDistance",required=false)
public int[] FlightDistance 		= { 0, 0, 0 };		// variable used to save the OLC Flight distances for the selected category
@ElementArray(name="FlightPoints",required=false)
public int[] FlightPoints 			= { 0, 0, 0 };		// variable used to save the OLC Flight points for the selected category
@ElementArray(name="FlightWp",required=false)
public int[][] FlightWp 			= { 	{ 0, 0, 0, 0, 0 }, {0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 }	};	// variable used to save the OLC Flight Waypoint list for the selected category
@Element(name="checksum",required=false)
public int logpointsizeforcalculation = -1;

public JOLC_Data Copy() {
	JOLC_Data neu 		= new JOLC_Data();
	neu.category 		= this.category;
	neu.FlightDistance 	= this.FlightDistance.clone();
	neu.FlightPoints 	= this.FlightPoints.clone();
	neu.FlightWp 		= this.FlightWp.clone();
	for (int i = 0; i < neu.FlightWp.length; i++)
		neu.FlightWp[i] = this.FlightWp[i].clone();	// rows of its own
	neu.logpointsizeforcalculation = this.logpointsizeforcalculation;
	return neu;
}
}
	
//-------------------------------------------------------------------------------------------------
