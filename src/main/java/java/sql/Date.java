package java.sql;

/**
 * <P>A thin wrapper around a millisecond value that allows
 * JDBC to identify this as an SQL DATE value.
 *
 */

public class Date extends java.util.Date {

    /**
     * Create a date with the given year, month
     * and day.
     */
    public Date(int year, int month, int day) {
	// Uses the java.util.Date convention: the year counts from 1900 and the month is 0-based. A
	// negative year (before 1900) is rejected after construction.
	super(year, month, day, 0, 0, 0);
	if (year < 0)
	    throw new IllegalArgumentException();
    }

    public Date(long date) {
	// The no-argument super constructor runs first, and its value is then replaced by the given
	// milliseconds.
	super.setTime(date);
    }

    /**
     * Set a Date using milliseconds since January 1, 1970.
     */
    public void setTime(long time) {
	super.setTime(time);
    }

    /**
     * Parse a String form "YYYY-MM-DD" into a Date value.
     */
    public static Date valueOf(String dateString) {
	try {
	    String str = dateString.trim();
	    // For "1999-07-04", first is 4 and second is 7, which gives year 99, month 6 and day 4. A
	    // missing dash or a non-numeric field is reported only as an IllegalArgumentException with
	    // no message.
	    int first = str.indexOf('-');
	    int second = str.indexOf('-', first+1);
	    String yr = str.substring(0,first);
	    String mon = str.substring(first+1, second);
	    String day = str.substring(second+1);

	    return new Date(Integer.parseInt(yr, 10)-1900,
			    Integer.parseInt(mon, 10)-1,
			    Integer.parseInt(day, 10));
	} catch ( Exception e) {
	    throw new IllegalArgumentException();
	}
    }

    public String toString() {
	String year = String.valueOf(getBigYear());
	String month = printInt(getMonth()+1, 2);
	String date = printInt(getDate(), 2);
	return	year + "-" + month + "-" + date;
    }

    public static long parse(String dateString) {
	return java.util.Date.parse(dateString);
    }

    public int getHours() {
	// An SQL DATE carries no time of day, so every time-field getter and setter throws.
	throw new IllegalArgumentException();
    }

    public int getMinutes() {
	throw new IllegalArgumentException();
    }

    public int getSeconds() {
	throw new IllegalArgumentException();
    }

    public void setHours(int hours) {
	throw new IllegalArgumentException();
    }

    public void setMinutes(int minutes) {
	throw new IllegalArgumentException();
    }

    public void setSeconds(int seconds) {
	throw new IllegalArgumentException();
    }

    private static String printInt(int value, int places) {
	// Pads on the left with zeros to at least `places` digits, for example 7 becomes "07". Longer
	// values are not truncated.
	String s = Integer.toString(value, 10);
	while (s.length() < places) {
	    s = "0" + s;
	}
	return s;
    }
}
