package zenvefen.airspace;

import zenvefen.JCommon;
import zenvefen.JLogger;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * Class jairspacearray contains a arraylist of airpsaces
 * This array is filled with data in ScanDir/Import from openair-files
 * After importing data, we must calculate the draw values of the airspaces
 *
 */
public class JAirspaceArray 
{		
	public ArrayList<JAirspace> list = new ArrayList<JAirspace>();		
	
	/**
	 * Constructor - empties the arraylist
	 */
	public JAirspaceArray()
	{
		list.clear();
	}		
	
	
	/**
	 * search for openair-files und scan them in the object
	 * @param pfad
	 */
	public void ScanDir(String pfad)
	{
		JLogger.log.info( "Searching for *.openair.txt files in: " + pfad );
		File dir = new File( pfad );
		File[] files = dir.listFiles();
		if( files != null )
		{						
			for (int i= 0; i<files.length;i++)
			{
				if ( !files[i].isDirectory() 
						&& files[i].getAbsolutePath().toLowerCase().endsWith(".openair.txt") )
				{						
					JLogger.log.info( "Import: '" + files[i].getName() + "'" );

					Import( files[i].getAbsolutePath() );
				}    
			}
		}
	}		
	

	/**
	 * convert a von openair-file readed string to a geoposition
	 * @param s
	 * @return
	 */
	public GeoPosition GPFromString ( String s )
	{
		String input = s;
		try
		{
			//Sting zerlegen	                		
			s = s.replace(" ", "");
			s = s.toLowerCase();
			//N-Wert abtrennen
			int latvorzeichen = 1;
			String s_lat, s_lon;
			if( s.indexOf("n") < 0 )
			{
				//s-wert suchen
				latvorzeichen = -1;
				s_lat = s.substring(0, s.indexOf("s"));
				s_lon = s.substring(s.indexOf("s")+1, s.length());							
			}
			else
			{
				//n-wert suchen
				s_lat = s.substring(0, s.indexOf("n"));
				s_lon = s.substring(s.indexOf("n")+1, s.length());
			}	
			
			//N-Wert in Deg und min umformen	
			//	z.B. N 38:09:30
			//	-> 38    latitude
			//	   09:30 minute
			double latitude = Double.valueOf ( s_lat.substring(0,s_lat.indexOf(":")));
			s_lat = s_lat.substring(s_lat.indexOf(":")+1); //jetzt 09:30
			//sind noch sekunden enthalten?
			if( s_lat.indexOf(":") < 0 )
			{
				//nein
				//	-> 38.15  latitude
				latitude = latitude + Double.valueOf(s_lat)/60.0;				
			}
			else
			{
				//ja
				latitude = latitude + Double.valueOf(s_lat.substring(0,s_lat.indexOf(":")))/60.0;
				s_lat = s_lat.substring(s_lat.indexOf(":")+1); //jetzt 30					
				latitude = latitude + Double.valueOf(s_lat)/3600.0;				
			}
			
			//analog E-Wert
			int lonvorzeichen = 1;
			//E-Wert abtrennen
			if( s_lon.indexOf("e") < 0 )
			{
				//w-wert suchen
				lonvorzeichen = -1;
				s_lon = s_lon.substring(0, s_lon.indexOf("w"));								
			}
			else
			{
				//e-wert suchen
				s_lon = s_lon.substring(0, s_lon.indexOf("e"));
			}
			
			//E-Wert in Deg und min umformen
			//	z.B. E 038:09:30
			//	-> 38    longitude
			//	   09:30 minute
			double longitude = Double.valueOf ( s_lon.substring(0,s_lon.indexOf(":")));
			s_lon = s_lon.substring(s_lon.indexOf(":")+1); //jetzt 09:30
			if( s_lon.indexOf(":") < 0 )
			{
				//nein
				//	-> 38.15  longitude
				longitude = longitude + Double.valueOf(s_lon)/60.0;
			}
			else
			{
				//ja
				longitude = longitude + Double.valueOf(s_lon.substring(0, s_lon.indexOf(":")) )/60.0;
				s_lon = s_lon.substring(s_lon.indexOf(":")+1); //jetzt 30
				longitude = longitude + Double.valueOf(s_lon)/3600.0;
				
			}
			
			return new GeoPosition(latvorzeichen*latitude,
					lonvorzeichen*longitude );
		}
		catch(Exception ex)
		{
			JLogger.log.error( "### Error in reading AirSpace-GeoPosition. Wrong format: " + input );
			throw ex;	//no made-up position: Import leaves the airspace out
		}
	}
	
		
	/**
	 * Import: import all lines from openair-file
	 * String filename: import all informations from this file
	 * 
	 */
	public void Import( String filename )
	{
		//first: detect Charset
		String encoding = JCommon.DetectCharSet( filename );
			String line = "";
			GeoPosition arc_center = new GeoPosition( 1000, 1000 );				

			try {
				TFile file = new TFile( filename );
				TFileInputStream ins = new TFileInputStream(file);	        
				try
				{      	
					InputStreamReader ins1 = new InputStreamReader(ins, encoding);							
					try
					{
						BufferedReader in = new BufferedReader(ins1);	        						
						try
						{		
							//check if the file exist
							if (!file.exists())
								throw new Exception("Missing File");							
							if (!file.isFile())
								throw new Exception("This is not a file");
							if (!file.canRead())
								throw new Exception("Could not read file");						        	

							//read line by line
							Boolean kreisbogenangelegt = false;
							Boolean uhrzeigersinn = true;	//direction of the arcs, from V D= up to the next V D= or airspace
							Boolean fehlerhaft = false;	//a line of this airspace could not be read: skip the rest of it
							while ((line = in.readLine()) != null)
							{
								if( fehlerhaft && !line.startsWith("AC") )
									continue;
								fehlerhaft = false;
								try
								{
								if( line.length() > 2 )
								{
									//jede Zeile ist ein Eintrag für die Objeklist's									
									//exist a new AIspacce?
									if ( line.substring(0, 2).equals("AC") )
									{
										//add new airspace item
										this.list.add( new JAirspace() );
										//Airspace-class
										this.list.get( this.list.size()-1).AirspaceClass = line.substring(3);
										//empty airspace center
										arc_center = new GeoPosition( 1000, 1000 );			                   
										//no arc begun, arcs clockwise
										kreisbogenangelegt = false;
										uhrzeigersinn = true;
									}
									if ( line.substring(0, 2).equals("AN") )
									{
										//Airspace-name
										this.list.get( this.list.size()-1).Name = line.substring(3);
									}
									if ( line.substring(0, 2).equals("AL") )
									{
										//Airspace-Floor
										this.list.get( this.list.size()-1).Floor = line.substring(3);
									}
									if ( line.substring(0, 2).equals("AH") )
									{
										//Airspace-Ceiling
										this.list.get( this.list.size()-1).Ceiling = line.substring(3);
									}
									//point
									if ( line.substring(0, 2).equals("DP") )
									{
										//Aispace Polygon-Line -> add a point
										GeoPosition gp = GPFromString( line.substring(3) );
										this.list.get( this.list.size()-1).pointlist.add( gp );										                		                		                		                		
									}

									//airspace center
									if( line.length() > 4) 
										if ( line.substring(0, 4).equals("V X=") )									
											//Airspace-center info
											arc_center = GPFromString( line.substring(4) );

									//circle with raduis
									if ( line.substring(0, 2).equals("DC") )
									{ //circle around the airspace center
										if (arc_center.getLatitude() == 1000)
											JLogger.log.error( "V X=n is missing for airspace: " + this.list.get( this.list.size()-1).Name );

										//circle center
										this.list.get( this.list.size()-1).center = arc_center;
										//circle radius
										this.list.get( this.list.size()-1).radius = Double.valueOf( line.substring(3) );                		                		                		                		                		
									}

									//is a direction info available (v D=)
									if( line.length() > 4)
										if ( line.substring(0, 4).equals("V D=") )
										{
											//arc with one reference point (Kreisbogen)		
											this.list.get( this.list.size()-1).arclist.add( new JAirspaceArc() );
											kreisbogenangelegt = true;
											
											//enti-clockwise arc, for this and the following arcs
											uhrzeigersinn = !line.substring(4,5).equals("-");
										}

									//cirlce center and two end points - db
									if ( line.substring(0, 2).equals("DB") )																	                			
									{
										//arc with two reference point (Kreisbogen)		
										if( kreisbogenangelegt == false )
											this.list.get( this.list.size()-1).arclist.add( new JAirspaceArc() );
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).uhrzeigersinn = uhrzeigersinn;

										//split at comma
										//first point 
										GeoPosition gp = GPFromString( line.substring(3, line.indexOf(',') ) );
										//second point
										GeoPosition gp1 = GPFromString( line.substring(line.indexOf(',')+1) );

										//store points

										//circle center (first as reference)
										if (arc_center.getLatitude() == 1000)
											JLogger.log.error( "V X=n is missing for airspace: " + this.list.get( this.list.size()-1).Name );
								
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).kreisbogen[0] = arc_center;
										
										//delete airspace center
										this.list.get( this.list.size()-1).center = null;
										
										//then first point
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).kreisbogen[1] = gp;
										//second (last) point
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).kreisbogen[2] = gp1;								
										//placeholder point for the arc in the polygon
										this.list.get( this.list.size()-1).pointlist.add( new GeoPosition( 1000, 1000 ) );
										//reset
										kreisbogenangelegt = false;
									}

									if ( line.substring(0, 2).equals("DA") )
									{
										//arc with radius and two angles (Kreisbogen)											
										if( kreisbogenangelegt == false )
											this.list.get( this.list.size()-1).arclist.add( new JAirspaceArc() );										
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).uhrzeigersinn = uhrzeigersinn;

										//split at comma --> radius, angle1, angle2
										double radius = Double.valueOf( line.substring(3, line.indexOf(',') ) );
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).radius = radius;
										//rest of the string
										String rest = line.substring(line.indexOf(',')+1);
										//first angle
										double winkel1 = Double.valueOf( rest.substring(0, rest.indexOf(',') ) );
										//second angle
										double winkel2 = Double.valueOf( rest.substring(rest.indexOf(',')+1) );
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).angle_start = winkel1;
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).angle_end = winkel2;
									
										//store values of the arc
										//arc-center
										if (arc_center.getLatitude() == 1000)
											JLogger.log.error( "V X=n is missing for airspace: " + this.list.get( this.list.size()-1).Name );
										
										GeoPosition mitte = arc_center; //mitte der element (JAirspaceArch's)
										//arc's center (mittelpunkt des kreises)										
										this.list.get( this.list.size()-1).center = arc_center;
										
										//calc point of the first angle
										GeoPosition gp = JAirspace.CalcGeoPosition( mitte, winkel1, radius);
										//calc point of the second angle
										GeoPosition gp1 = JAirspace.CalcGeoPosition( mitte, winkel2, radius);

										//store coordinates																
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).kreisbogen[0] = this.list.get( this.list.size()-1).center;
										//first point of the arc (angle --> point)
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).kreisbogen[1] = gp;
										//second point of the arc (angle --> point ---- gp1)
										this.list.get( this.list.size()-1).arclist.get(this.list.get( this.list.size()-1).arclist.size()-1).kreisbogen[2] = gp1;									
										
										this.list.get( this.list.size()-1).pointlist.add( new GeoPosition( 1000,1000) );
										//reset
										kreisbogenangelegt = false;
									}
									
								}
								}
								catch (Exception e)
								{
									//drop the airspace of this line, read on with the next one
									JLogger.log.error( "### Exception in JAirspaceArray.Import " + e + ": " + line );
									if( this.list.size() > 0 )
										JLogger.log.error( "### Remove airspace: " + this.list.remove( this.list.size()-1 ).Name );
									fehlerhaft = true;
								}
							}
						}
						finally {
							in.close();
						}
					}
					finally {
						ins1.close();
					}
				}
				finally {
					ins.close();
				}				

				//calculate position of all airspace
				for( int i=0;i<this.list.size();i++)
				{											
					if( this.list.get(i).drawcenter == null )
					{
						int result = list.get(i).CalcDrawValues();
						
						if( result == -1 )
						{
							//leeren airspace löschen						
							JLogger.log.info( "Remove empty Airspace: " 
									+ this.list.get(i).Name + " "
									+ this.list.get(i).AirspaceClass + " "
									+ this.list.get(i).Floor + " "
									+ this.list.get(i).Ceiling);

							this.list.remove(i);
							if (i >= 0 ) i--;																	
						}
					}				

				}				
				JLogger.log.info( "  -> " + list.size() + " Airspace(s) loaded" );				
			}
			catch (Exception e){
				JLogger.log.error( "### Exception in JAirspaceArray.Import " + e );						
				JLogger.log.error( "### " + line );
				if( this.list.size() > 0 )
				{
					//airspace index
					JLogger.log.error( "### " + list.get( list.size()-1 ).Name );
					//remove last imported airspace
					this.list.remove( this.list.size()-1 );
				}
			}
	}	
}
