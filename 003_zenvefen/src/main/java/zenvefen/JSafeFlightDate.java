package zenvefen;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.simpleframework.xml.Element;

/**
 * Holds an original flight date plus an optional replacement, so the replacement can be undone. A
 * null neu means the value is unchanged.
 */
public class JSafeFlightDate
{
	@Element(name = "org")
	JFlightDate orginal = new JFlightDate(0, 0, 0);

	@Element(name = "new", required = false)
	JFlightDate neu;

	public JSafeFlightDate()
	{
	}

	public JSafeFlightDate(JFlightDate o)
	{
		orginal = o;
		neu = null;
	}

	/**
	 * 
	 * @return original daten sobald SafeDate nicht mit Set... verändert wurde
	 */
	public JFlightDate Get()
	{
		// Falls back to the original whenever no replacement is stored.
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
	public boolean Set(JFlightDate n)
	{
		// Returns true only when the value seen through Get changes. Storing the same replacement
		// twice returns false.
		if (!n.equals(orginal))
		{
			if (neu == null)
				neu = n;
			else if (neu.equals(n))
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
	 * @param zeit
	 *            xx[Day]:[XXX]:xxxx]
	 */
	public void SetDate(String zeit)
	{
		// Parses into neu in place, so an object handed to Set earlier is modified too.
		if (neu == null)
			neu = new JFlightDate();
		neu.SetDate(zeit);
		// A parsed date equal to the original drops the replacement, so neu never holds a copy of
		// the original.
		if (neu.equals(orginal))
			neu = null;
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
	 * @return Datum in ms (Tagesbeginn 0 Uhr)
	 */
	public long GetMillisecond()
	{
		// Calendar.set takes a zero-based month, the month field counts from 1.
		Calendar cal = new GregorianCalendar();
		cal.set(Get().year, Get().month - 1, Get().day, 0, 0, 0);
		return cal.getTimeInMillis();
	}

	public void SetOriginal(JFlightDate n)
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
			// A change away from an original of 0/0/0 is not reported as new.
			if (!neu.equals(orginal) && !orginal.equals(new JFlightDate(0, 0, 0)))
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
