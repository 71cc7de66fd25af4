package zenvefen.airspace;

import org.jdesktop.swingx.mapviewer.GeoPosition;

public class JAirspaceArc
{
    
    public GeoPosition [] kreisbogen = {new GeoPosition(0.0,0.0),new GeoPosition(0.0,0.0),new GeoPosition(0.0,0.0)};   // Center, Start, End Pt
        
    public double radius         = 0.0; // arc radius smj 
    public double angle_start    = 0.0; // Start angle
    public double angle_end      = 0.0; // End angle
    public boolean uhrzeigersinn = true;   
}
