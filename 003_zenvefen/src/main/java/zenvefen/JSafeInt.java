package zenvefen;

import org.simpleframework.xml.Attribute;

/**
 * Diese Klasse enthält einen Ganzzahlwert und kann ihn verändern. Der original
 * Wert bleibt dabei gespeichert, damit die Änderung rückgängig gemacht werden
 * kann.
 */
public class JSafeInt
{
	@Attribute(name = "org")
	int orginal = 0;

	/**
	 * Boxed so that null can mean "no replacement"; the attribute is omitted from the XML when it
	 * is null.
	 */
	@Attribute(name = "new", required = false)
	Integer neu = null;

	public JSafeInt()
	{
	}

	public JSafeInt(int o)
	{
		orginal = o;
		neu = null;
	}

	/**
	 * 
	 * @return original daten sobald SafeInt nicht mit Set... verändert wurde
	 */
	public int Get()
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
	public boolean Set(int n)
	{
		// Same rules as the other Safe classes. Example: original 5, Set(7) returns true, Set(7)
		// again returns false, Set(5) clears neu and returns true.
		if (n != orginal)
		{
			if (neu == null)
				neu = n;
			else if (n == neu)
				return false;
			else
				neu = n;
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

	/**
	 * 
	 * @param n
	 * @return true wenn sich etwas geändert hat
	 */
	public boolean SetOriginal(int n)
	{
		// Returns false only when both the original and the visible value already equal n.
		if (orginal == n && neu == null)
			return false;
		else
		{
			orginal = n;
			neu = null;
			return true;
		}
	}

	/**
	 * @return retourniert nur dann true wenn ein neuer wert existiert, sich
	 *         vom original unterscheidet und das original nicht 0 ist
	 */
	public boolean isNew()
	{
		if (neu != null)
		{
			// A change from an original of 0 is not reported as new.
			if (!neu.equals(orginal) && orginal != 0)
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
