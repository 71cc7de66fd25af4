/*
 * Models one airspace read from a SeeYou-style file: class, name, ceiling and floor strings, plus
 * either a polygon in pointlist with arcs in arclist, or a circle given by center and radius. In
 * pointlist an entry with latitude 1000.0 marks where an arc belongs; addToFile, the extent
 * methods and the centre calculation skip those entries, and addToFile writes the n-th marker as
 * the n-th element of arclist. CalcDrawValues derives drawcenter and drawradius for map drawing,
 * using the great-circle CalcDistance. Airspaces sort by floor height via getHeight, highest floor
 * first.
 */
package zenvefen.airspace;

import zenvefen.JLogger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.jdesktop.swingx.mapviewer.GeoPosition;

//**************************************************************************
// This class holds the airspaces information
//**************************************************************************

public class JAirspace implements Comparable<JAirspace>
{
    public String AirspaceClass  = "";  // "AC"
    public String Name           = "";  // "AN"
    public String Ceiling        = "";  // "AH"
    public String Floor          = "";  // "AL"
    /**
     * Vertices in order; an entry with latitude 1000.0 stands for the next arc of arclist rather
     * than a real vertex.
     */
    public ArrayList<GeoPosition> pointlist;
    /**
     * Set for circular airspaces; when non-null CalcDrawValues uses it directly.
     */
    public GeoPosition center    = null;
    /**
     * GetRadiusPoint treats this as minutes of latitude, 60 per degree; addToFile writes a circle
     * only when it is above 0.
     */
    public double radius         = 0.0; // sm 
    /**
     * Filled by CalcDrawValues: a centre, and a point on the outline farthest from it.
     */
    public GeoPosition drawcenter = null; 
    public GeoPosition drawradius = null;     
    public ArrayList<JAirspaceArc> arclist;
    
    public boolean selected = false; 
    
    
    /************************************************************************************
     * Constructor
     */
    
    public JAirspace()
    {   pointlist = new ArrayList<GeoPosition>();
        pointlist.clear();
        
        arclist = new ArrayList<JAirspaceArc>();
        arclist.clear();
    }
    
    /************************************************************************************
     * Constructor
     */
    
    public JAirspace(String floorstring)
    {   pointlist = new ArrayList<GeoPosition>();
        pointlist.clear();
        
        arclist = new ArrayList<JAirspaceArc>();
        arclist.clear();
        
        this.Floor=floorstring;
    }

    /**
     * Moves north from center by radius/60 degrees, so radius 3 gives +0.05°; center must be set.
     */
    public GeoPosition GetRadiusPoint()
    {
        GeoPosition gp = new GeoPosition(center.getLatitude()+(radius/60.0),center.getLongitude());
        return gp;
    }
    
    /******************************************************************
     * Calculate the values used to draw this airspace
     * @return
     */
    
    public int CalcDrawValues()
    {   try {
    
        // A circle needs no averaging: its centre and northern edge point are enough.
        if(center!=null)
        {   drawcenter = center;
            drawradius = GetRadiusPoint();
            return 0;
        }        
        
        // The centre is the plain mean of every real vertex and the three points (centre, start,
        // end) of each arc; marker entries are counted in arccounter so the divisor leaves them
        // out.
        double lo = 0.0,la=0.0;
        int arccounter = 0;
        for(int i=0;i<pointlist.size();i++)
        {   if(pointlist.get(i).getLatitude()!=1000.0)
            {   la = la + pointlist.get(i).getLatitude();
                lo = lo+ pointlist.get(i).getLongitude();
            }
            else
                arccounter++;
        }
        
        for(int i=0;i<arclist.size();i++)
        {   la = la + arclist.get(i).kreisbogen[0].getLatitude();
            la = la + arclist.get(i).kreisbogen[1].getLatitude();  
            la = la + arclist.get(i).kreisbogen[2].getLatitude();              
            lo = lo + arclist.get(i).kreisbogen[0].getLongitude();
            lo = lo + arclist.get(i).kreisbogen[1].getLongitude();  
            lo = lo + arclist.get(i).kreisbogen[2].getLongitude();              
        }
        
        // Sums of exactly zero are taken as an airspace with no points, returning -1 before any
        // division.
        if(lo==0.0 && la==0.0) return -1;  // No Point in airspace

        // Example: 5 entries of which 1 marker, plus 1 arc, divide by 5 - 1 + 3 = 7.
        drawcenter = new GeoPosition(la/(pointlist.size()-arccounter+arclist.size()*3),lo/(pointlist.size()-arccounter+arclist.size()*3));

        // Calculate wider point from center

        double maxentfernung=0.0;
        int maxentfernt=0;
        // Farthest real vertex; index 0 stays the default if none is farther than 0.
        for(int i=0;i<pointlist.size();i++)
        {   double dist = CalcDistance(drawcenter,pointlist.get(i));
            if(dist>maxentfernung && pointlist.get(i).getLatitude()!=1000.0)
            {   maxentfernung=dist;
                maxentfernt=i;
            }
        }
        drawradius = pointlist.get(maxentfernt);

        int maxentferntj = -1;
        // maxentfernung carries over, so an arc point replaces the vertex only if it is strictly
        // farther than every real vertex.
        for(int i=0;i<arclist.size();i++)
        {   for( int j=0;j<3;j++)
            {   double dist = CalcDistance(drawcenter,arclist.get(i).kreisbogen[j]);
                if(dist>maxentfernung)
                {   maxentfernung=dist;
                    maxentfernt=i;
                    maxentferntj=j;
                }
            }            
        }
        if(maxentferntj>=0) drawradius = arclist.get(maxentfernt).kreisbogen[maxentferntj];
        
        
        return 0;
    } catch(Exception e) {JLogger.log.error("### Exception in JAirspace.CalcDrawValues ( "+Name+"): "+e); }   
                
        // Any exception is logged and the method then also returns 0.
        return 0;
    }
    
    /******************************************************************
     * Calculate a new position at given distance and angle from start
     * in Nautical miles
     * @return
     */
    
    public static GeoPosition CalcGeoPosition( GeoPosition mitte,double winkel, double distance)
    {   double distRatio        = (distance*1.852) / 6376.5;  
        double distRatioSine    = Math.sin(distRatio);  
        double distRatioCosine  = Math.cos(distRatio);  
        double startLatRad      = mitte.getLatitude() * Math.PI / 180.0;   
        double startLonRad      = mitte.getLongitude()  * Math.PI / 180.0;  
        double startLatCos      = Math.cos (startLatRad);  
        double startLatSin      = Math.sin (startLatRad);  
        
        double endLatRads       = Math.asin ((startLatSin * distRatioCosine)  + (startLatCos * distRatioSine * Math.cos (winkel*Math.PI/180.0))); 
        
        double endLonRads = (startLonRad+Math.atan2(Math.sin(winkel*Math.PI/180.0) * distRatioSine * startLatCos, distRatioCosine - startLatSin * Math.sin (endLatRads))); 
       
        double endLat = endLatRads*180.0/Math.PI;
        double endLon = endLonRads*180.0/Math.PI;
        
        GeoPosition newpoint = new GeoPosition(endLat,endLon);
        
        return newpoint;
    }      
      
    
    /******************************************************************
     * Calculate the distance in METRIC between to GeoPosition
     * 
     * @param punkt1
     * @param punkt2
     * @return distance in km
     */

    public double CalcDistance(GeoPosition punkt1,GeoPosition punkt2)
    {  double dDistance = Double.MIN_VALUE;
       // Haversine formula with the same 6376.5 km radius as CalcGeoPosition, so the result is in
       // km and consistent with positions built there.
       double dLat1InRad = punkt1.getLatitude() * (Math.PI / 180.0 );
       double dLong1InRad = punkt1.getLongitude() * (Math.PI / 180.0);
       double dLat2InRad = punkt2.getLatitude() * (Math.PI / 180.0);
       double dLong2InRad = punkt2.getLongitude() * (Math.PI / 180.0);
       double dLongitude = dLong2InRad - dLong1InRad;
       double dLatitude = dLat2InRad - dLat1InRad;
      
       double a = Math.pow(Math.sin(dLatitude / 2.0), 2.0) + Math.cos(dLat1InRad) * Math.cos(dLat2InRad) * Math.pow(Math.sin(dLongitude / 2.0), 2.0);
       double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
       double kEarthRadiusKms = 6376.5;
       dDistance = kEarthRadiusKms * c;
      
       return dDistance;
    }

    /*******************************************************************
     * Get the altitude from SeeYou File format
     * @param h1
     * @return
     */

   public int getHeight(String h1)
   {   double hoehe1 = 0.0;

       // The return in finally makes the method always return the truncated hoehe1, 0 after a
       // parse error, and also discards any other exception, such as one from a null h1.
       try {
       try
       {   h1=h1.toLowerCase();
           h1 = h1.replace("notam","0");
           h1 = h1.replace("agl-amsl","");
           h1 = h1.replace("amsl","");
           h1 = h1.replace("msl","");
           h1 = h1.replace("agl","");
           h1 = h1.replace("ft","");
           h1 = h1.replace("alt","");
           // Flight levels are hundreds of feet: 'fl95' gives 9500; 'gnd', 'sfc' or an empty
           // remainder give 0.
           if(h1.startsWith("fl")) hoehe1 = Double.valueOf(h1.substring(h1.indexOf("fl")+2))*100.0;
         else if(h1.contains("gnd") || h1.contains("sfc") || h1.isEmpty() )
                                    hoehe1 = 0.0;
         else if(h1.contains("m"))
         {   h1 = h1.replace("m","");
             // Metres to feet: '1000m' gives 1000 × 100 / 30.48 ≈ 3280.8, returned as 3280.
             hoehe1 = Double.valueOf(h1)*100.0/30.48;
         }
         else
             hoehe1 = Double.valueOf(h1);
       }
       catch (NumberFormatException  e)
       { JLogger.log.error("### Airspace: Could not determine height value: "+h1);
      }
      } 
      finally  {return (int)hoehe1;}
  }
   
   /******************************************************************
    * Use to sort Airspace objects
    */
   
   @Override
   public int compareTo(JAirspace o)
   {   return getHeight(o.Floor)-getHeight(Floor);
   }

   
   /*********************************************************************
    * Convert a GeoPosition into SeeYou File String format
    * 
    * @param gp
    * @return
    */

   public String ConverttoString(GeoPosition gp)
   {
       // The hemisphere letter replaces the sign; degrees, minutes and seconds come from the
       // absolute value.
       String lat = "";
       if(gp.getLatitude()<0) lat = "S"; else lat = "N";
       
       long latsec     = Math.round(Math.abs(gp.getLatitude())*3600.0);  // whole seconds, then degrees and minutes
       // Rounding to whole seconds first keeps the seconds below 60: 47.5° gives 171000 s, so 47
       // degrees, 30 minutes, 0 seconds.
       long latdegree  = latsec/3600;
       long latmin     = latsec/60%60;
       
       String lon = "";
       if(gp.getLongitude()<0) lon = "W"; else lon = "E";
       
       long lonsec     = Math.round(Math.abs(gp.getLongitude())*3600.0);  // whole seconds, then degrees and minutes
       long londegree  = lonsec/3600;
       long lonmin     = lonsec/60%60;
       
       // Longitude degrees get three digits and latitude two, as in '47:30:00N 008:15:00E'.
       DecimalFormat df3 = new DecimalFormat("000");
       DecimalFormat df2 = new DecimalFormat("00");
       
       return df2.format(latdegree)+":"+df2.format(latmin)+":"+df2.format(latsec%60)+lat+" "+
               df3.format(londegree)+":"+df2.format(lonmin)+":"+df2.format(lonsec%60)+lon;      
   }
   
   /*********************************************************************
    * Append an airspace to an existing file
    * @param filename
    */
   
   public void addToFile(String filename)
   {   try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename,true),"UTF-8")))
       {
           // The file is opened in append mode as UTF-8; each airspace starts with a '*' line,
           // then its header records.
           out.write("* \n");
           out.write("AC "+AirspaceClass+"\n");
           out.write("AN "+Name+"\n");
           out.write("AH "+Ceiling+"\n");
           out.write("AL "+Floor+"\n");
           // Index into arclist: each marker entry in pointlist uses the next arc, so arcs are
           // written in the order of their markers, and markers beyond arclist.size() write
           // nothing.
           int kreisbogen = 0;
           for(int i=0;i<pointlist.size();i++)
           {   GeoPosition gp = pointlist.get(i);
                
               if(gp.getLatitude()!=1000.0) 
               {   out.write("DP "+ConverttoString(gp)+"\n"); }
               else if(kreisbogen<arclist.size())
               {   if(!arclist.get(kreisbogen).uhrzeigersinn)
                   {    out.write("V D=- \n");  } 
                   else
                   {    out.write("V D=+ \n"); }
                  
                   // An arc is written as its direction (D=- when uhrzeigersinn is false), its
                   // centre as X, then DB with its start and end points.
                   out.write("V X="+ConverttoString(arclist.get(kreisbogen).kreisbogen[0])+"\n");
                   out.write("DB "+ConverttoString(arclist.get(kreisbogen).kreisbogen[1])+" , "+
                                   ConverttoString(arclist.get(kreisbogen).kreisbogen[2])+"\n");                                      
                   kreisbogen++;
               }
            }
           // A circle is written as centre plus DC radius; the English locale forces a decimal
           // point, so 2.5 becomes '2.50'.
           if(radius>0.0)
           {    out.write("V X="+ConverttoString(center)+"\n");               
                out.write("DC "+new DecimalFormat("####.00",DecimalFormatSymbols.getInstance( Locale.ENGLISH )).format(radius)+"\n");  
           }
       }
       catch(IOException e)
       { JLogger.log.error("### Airspace.addtoFile: Could not append Airspace "+Name+" to: "+filename); }
   }
   
   
   /*********************************************************************
    * Find the most west pointlist coordinate. Ignore arcs in airspace
    * 
    * @return
    */

   public double most_west_coordinate()
   {    double most_west = 1000.0;
        for(int i=0;i<pointlist.size();i++)
        {   GeoPosition gp = pointlist.get(i);
                
            if(gp.getLatitude()!=1000.0 && gp.getLongitude()<most_west) most_west=gp.getLongitude();
        }       
        return most_west;
   }
   
   /*********************************************************************
    * Find the most east pointlist coordinate. Ignore arcs in airspace
    * 
    * @return
    */

   public double most_east_coordinate()
   {    double most_east = -1000.0;
        for(int i=0;i<pointlist.size();i++)
        {   GeoPosition gp = pointlist.get(i);
                
            if(gp.getLatitude()!=1000.0 && gp.getLongitude()>most_east) most_east=gp.getLongitude();
        }    
        return most_east;
   }
   
}
