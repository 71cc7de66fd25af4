/*
 * Holds one waypoint's position, height, name and description for Simple XML. Every element is
 * optional, so values missing from the XML keep what the no-argument constructor set.
 */
package zenvefen;

import org.simpleframework.xml.Element;

public class JWayPoint
{
	@Element(name = "logitude", required = false)
	public double longitude;

	@Element(name = "latitude", required = false)
	public double latitude;

	@Element(name = "height", required = false)
	public double height;

	@Element(name = "name", required = false)
	public String name;

	@Element(name = "description", required = false)
	public String description;

	public JWayPoint()
	{
		longitude = 0;
		latitude = 0;
		height = 0;
		name = "";
		description = "";
	}

	JWayPoint(double lo, double la, double he, String na, String de)
	{
		longitude = lo;
		latitude = la;
		height = he;
		name = na;
		description = de;
	}
}
