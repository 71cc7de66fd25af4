package zenvefen;

import org.simpleframework.xml.Element;

/**
 * Diese Klasse enthält einen Zeitwert und kann ihn verändern. Der original
 * Wert bleibt dabei gespeichert, damit die Änderung rückgängig gemacht werden
 * kann.
 */
public class JSafeFlightTime
{
	@Element(name = "org")
	JFlightTime orginal = new JFlightTime();

	@Element(name = "new", required = false)
	JFlightTime neu;

	public JSafeFlightTime()
	{
	}

	public JSafeFlightTime(JFlightTime o)
	{
		orginal = o;
		neu = null;
	}

	/**
	 * 
	 * @return original daten sobald SafeTime nicht mit Set... verändert wurde
	 */
	public JFlightTime Get()
	{
		if (neu == null)
			return orginal;
		else
			return neu;
	}

	/**
	 * 
	 * @param n
	 * @return true wenn alter wert verändert wurde, false wenn er bereits = n
	 *         war
	 */
	public boolean Set(JFlightTime n)
	{
		// n must not be null. Setting a value equal to the original clears the replacement instead
		// of storing it, so neu never equals orginal.
		if (!n.equals(orginal))
		{
			if (neu == null)
				neu = n;
			else if (n.equals(neu))
				return false;
			else
				neu = n;
			// Example: original 10:00:00, neu null, Set(11:00:00) returns true. Calling it again
			// returns false. Set(10:00:00) then clears neu and returns true.
			return true;
		}
		else
		{
			if (neu == null)
				return false;
			else
			{
				neu = null;
				return true;
			}
		}
	}

	/**
	 * 
	 * @param zeit
	 *            xx:xx:xx
	 */
	public boolean SetTime(String zeit)
	{
		// Parses into a fresh object, then applies the same rules and return values as Set.
		JFlightTime parsed = new JFlightTime();
		parsed.SetTime(zeit);
		if (!parsed.equals(orginal))
		{
			if (neu == null)
				neu = parsed;
			else if (neu.equals(parsed))
				return false;
			else
				neu = parsed;
			return true;
		}
		else
		{
			if (neu == null)
				return false;
			else
			{
				neu = null;
				return true;
			}
		}
	}

	/**
	 * 
	 * @return true if erfolgreich, false wenn gar kein neuer wert existierte
	 */
	public boolean Reset()
	{
		if (neu != null)
		{
			neu = null;
			return true;
		}
		return false;
	}

	public void SetOriginal(JFlightTime n)
	{
		orginal = n;
		neu = null;
	}

	/**
	 * @return retourniert nur dann true wenn ein neuer wert existiert, sich
	 *         vom original unterscheidet und das original nicht 0:00:00 ist
	 */
	public boolean isNew()
	{
		if (neu != null)
		{
			// A change away from an original of 0:00:00 is not reported as new.
			if (!neu.equals(orginal) && !orginal.equals(new JFlightTime(0, 0, 0)))
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
