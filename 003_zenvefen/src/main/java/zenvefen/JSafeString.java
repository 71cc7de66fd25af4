package zenvefen;

import org.simpleframework.xml.Attribute;

public class JSafeString
{
	@Attribute(name = "org")
	String orginal = "";

	@Attribute(name = "new", required = false)
	String neu;

	public JSafeString()
	{
	}

	public JSafeString(String o)
	{
		orginal = o;
		neu = null;
	}

	/**
	 * 
	 * @return original daten sobald SafeString nicht mit Set... verändert wurde
	 */
	public String Get()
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
	public Boolean Set(String n)
	{
		// n must not be null, or equals throws. A value equal to the original clears the
		// replacement.
		if (!n.equals(orginal))
		{
			if (neu == null)
				neu = n;
			else if (n.equals(neu))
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

	public void SetOriginal(String n)
	{
		orginal = n;
		neu = null;
	}

	/**
	 * @return retourniert nur dann true wenn ein neuer wert existiert, sich
	 *         vom original unterscheidet und das original nicht leer ist
	 */
	public boolean isNew()
	{
		if (neu != null)
		{
			// A change from an empty original is not reported as new.
			if (!neu.equals(orginal) && !orginal.equals(""))
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
