/*
 * Holds an ordered list of waypoints and fills it from two file formats: GPX, parsed through
 * generated GPX binding types, and a line-based WPT text format. ImportGPX clears the list before
 * reading, while ImportWPT appends to whatever is already there, so a caller that wants only one
 * file's points must start from an empty list. Copy gives a second list over the same waypoint
 * objects. Both importers report problems through the shared logger instead of throwing.
 */
package zenvefen;

import com.topografix.gpx.x1.x1.GpxDocument;
import com.topografix.gpx.x1.x1.GpxType;
import com.topografix.gpx.x1.x1.WptType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.simpleframework.xml.ElementList;

public class JWaypointList
{
    /**
     * Serialised by Simple XML as 'waypoint' elements; required=false lets a document without any
     * still load.
     */
    @ElementList(name="waypoint",required=false)
    ArrayList<JWayPoint> wplist=new ArrayList<JWayPoint>();
    
    JWaypointList() {}
    
    /***********************************************************************
     * Create a copy of the waypoint list (waypoints are shared)
     */
    
    public JWaypointList Copy()
    {
        JWaypointList neu = new JWaypointList();
        // A new ArrayList over the same elements: adding or removing in the copy leaves this list
        // alone, but editing a JWayPoint shows in both.
        neu.wplist = new ArrayList<JWayPoint>(wplist);
        
        return neu;
    }

    
    /***********************************************************************
     * Import the waypoints of a GPX file
     *  
     * @param filename
     */
    
    public void ImportGPX(String filename)
    {   try
        {
            // Cleared before parsing, so a file that fails to parse leaves the list empty, and one
            // that fails midway keeps only the waypoints read so far.
            wplist.clear();
            // Any exception from here on, parse errors included, is logged under the 'Could not
            // find File' message and swallowed.
            File xmlFile = new File(filename);             
            GpxDocument gpxDoc = GpxDocument.Factory.parse(xmlFile);            
            GpxType gpx = gpxDoc.getGpx();
            WptType [] wptArray= gpx.getWptArray();
            for(int i=0;i<wptArray.length;i++)
            {   Double elevation = 0.0;
                // GPX elevation is optional; a waypoint without one gets 0.0.
                if(wptArray[i].getEle()!=null) elevation=wptArray[i].getEle().doubleValue();
                // Argument order is longitude, latitude, elevation, name, description.
                wplist.add(new JWayPoint(wptArray[i].getLon().doubleValue(),
                        wptArray[i].getLat().doubleValue(),
                        elevation.doubleValue(),
                        wptArray[i].getName(),
                        wptArray[i].getDesc()));
            }
            JLogger.log.info("Load "+wplist.size()+" sites from: "+filename);
        }
        catch(Exception ex)  { JLogger.log.warn("Could not find File "+filename+" : "+ex); }
    }
    
    
    /***********************************************************************
     * Import a WPT file
     * @param filename
     * @return number of waypoints read, -1 for an unsupported file
     */

    public int ImportWPT(String filename)
    {   int wptread=0;
        JLogger.log.debug("ImportWPT: "+filename);
        // The list is not cleared here, so points are appended; waypoints added before an abort
        // with -1 stay in the list.
        try (BufferedReader in = new BufferedReader(new FileReader(filename)))
        {
            String zeile  = Objects.toString(in.readLine(), "").replaceAll("\\s", "").toLowerCase();  // a missing line reads as empty
            // Whitespace is stripped and case folded, so 'G  WGS 84' becomes 'gwgs84' and matches.
            if(!zeile.toLowerCase().equals("gwgs84"))
            {   JLogger.log.error("### ImportWPT: First line is not 'G  WGS 84': "+zeile);
                return -1;
            }  // G  WGS 84
        
            // Same normalisation; any second line other than 'U 1' rejects the whole file.
            zeile  = Objects.toString(in.readLine(), "").replaceAll("\\s", "").toLowerCase(); 
            if(!zeile.toLowerCase().equals("u1"))
            {   JLogger.log.error("### ImportWPT: Not in lon/lat format: "+zeile);
                return -1;                
            }  // U // Lon/Lat Format
            
            while ((zeile = in.readLine()) != null) 
            {  
               if(!zeile.startsWith("W"))  continue;  // Skip definitions and other junk
               // Drops U+FFFD replacement characters, which appear where the reader could not
               // decode a byte.
               zeile  = zeile.replaceAll("[\\ufffd]", "");
               zeile  = zeile.substring(1).trim(); //remove "W"               
               // The name ends at the first space; if there is none, indexOf gives -1, substring
               // throws StringIndexOutOfBoundsException and the whole import returns -1.
               String name = zeile.substring(0, zeile.indexOf(" "));
               zeile  = zeile.substring(zeile.indexOf(" ")).trim(); // Remove Name from Line
               if(zeile.charAt(0)!='A')
               {   JLogger.log.error("### ImportWPT: Expected 'A' not found:"+zeile);
                   return -1;               
               }
               zeile  = zeile.substring(zeile.indexOf(" ")).trim(); //remove 'A'
               // zeile now starts with the position
               try 
               {    String lat = zeile.substring(0, zeile.indexOf(' ')).toLowerCase();
                    // The last character is the hemisphere letter: '47.5N' parses to 47.5 and
                    // '47.5S' to -47.5; longitude works the same with 'W'.
                    double lattitude = Double.parseDouble(lat.substring(0, lat.length()-1));
                    if (lat.contains("s")) lattitude = -1*lattitude;
                    
                    zeile  = zeile.substring(zeile.indexOf(" ")).trim(); //remove lattitude
                    String lon = zeile.substring(0, zeile.indexOf(' ')).toLowerCase();
                    double longitude = Double.parseDouble(lon.substring(0, lon.length()-1));
                    if (lon.contains("w")) longitude = -1*longitude;                                        

                    // After the longitude two fields are skipped, and the next token is read as
                    // the altitude.
                    zeile  = zeile.substring(zeile.indexOf(" ")).trim(); //remove longitude
                    zeile  = zeile.substring(zeile.indexOf(" ")).trim(); //remove next field
                    zeile  = zeile.substring(zeile.indexOf(" ")).trim(); //remove next field
                    double altitude = Double.parseDouble(zeile.split(" ")[0]);  // the altitude may be the last field
 
                    // Reached only when all three numbers parsed; a NumberFormatException skips
                    // just this line and the loop goes on.
                    wplist.add(new JWayPoint(longitude,lattitude,altitude,name,"Thermal"));
                    wptread++;                    
               }
               catch(NumberFormatException e) {JLogger.log.error("### NumberFormatException in ImportWPT: "+zeile);}  
            }  
        
        } 
        catch (IOException e) {JLogger.log.error("### IOException in ImportWPT: "+e); }
        catch (StringIndexOutOfBoundsException e)
        {   JLogger.log.error("### ImportWPT: Waypoint line cut short: "+e);
            return -1;
        }
        
        // The count leaves out skipped lines, so it can be lower than the number of 'W' lines.
        JLogger.log.info("ImportWPT: "+wptread+" waypoints read.");
        return wptread;
    }
}
