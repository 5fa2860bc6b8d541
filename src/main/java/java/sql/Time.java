package java.sql;

/**
 * <P>A thin wrapper around a millisecond value that allows
 * JDBC to identify this as an SQL Time value.  It adds formatting
 * and parsing operations that are compatible with JDBC's TIME escape.
 *
 */

public class Time extends java.util.Date {

    /**
     * Construct a Time by supplying all of the needed arguments.
     */
    public Time(int hours, int minutes, int seconds) {
	// The date part is fixed at 1 January 1970 (year 70, month 0), so only the time of day varies.
	// Out-of-range fields are normalized by java.util.Date, so 25 hours rolls into the next day.
	super(70, 0, 1, hours, minutes, seconds);
    }


    /**
     * Construct a Time using milliseconds since January 1, 1970.
     */
    public Time(long time) {
	super(time);
    }

    
    /** Set a Time using milliseconds since January 1, 1970 */
    public void setTime(long time) {
	super.setTime(time);
    }

    
    /** Convert a String in JDBC TIME format into a Time. */
    public static Time valueOf(String timeString) {
	try {
	    String str = timeString.trim();
	    // For "13:05:09", first is 2 and second is 5, which gives 13, 5 and 9. Any parse failure
	    // becomes an IllegalArgumentException with no message.
	    int first =str.indexOf(':');
	    int second = str.indexOf(':', first+1);
	    String hrs = str.substring(0,first);
	    String min = str.substring(first+1, second);
	    String sec = str.substring(second+1);
		    
	    return new Time(Integer.parseInt(hrs,10),
			    Integer.parseInt(min, 10),
			    Integer.parseInt(sec, 10));
	} catch (Exception e) {
	    throw new IllegalArgumentException();
	}
    }



    /** Format this as a String in JDBC TIME format. */    
    public String toString() {
	return printInt(getHours(), 2) + ":" +
	       printInt(getMinutes(), 2) + ":" +
	       printInt(getSeconds(), 2) ;
    }


    private static String printInt(int value, int places) {
	String s = Integer.toString(value, 10);
	while (s.length() < places) {
	    s = "0" + s;
	}
	return s;
    }

    public int getYear() {
	// An SQL TIME carries no date, so every date-field getter and setter throws.
	throw new IllegalArgumentException();
    }

    public int getMonth() {
	throw new IllegalArgumentException();
    }

    public int getDay() {
	throw new IllegalArgumentException();
    }

    public int getDate() {
	throw new IllegalArgumentException();
    }

    public void setYear(int newval) {
	throw new IllegalArgumentException();
    }

    public void setMonth(int newval) {
	throw new IllegalArgumentException();
    }

    public void setDate(int newval) {
	throw new IllegalArgumentException();
    }
}
