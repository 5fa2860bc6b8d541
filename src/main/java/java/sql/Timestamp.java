package java.sql;

/**
 * <P>A thin wrapper around java.util.Date that allows
 * JDBC to identify this as a SQL TIMESTAMP value.  It adds the ability
 * to hold the SQL TIMESTAMP fractional seconds value in nanoseconds.
 *
 */

public class Timestamp extends java.util.Date {
    
    private int nanos;

    private static final long serialVersionUID = 2745179027874758501L;
    
    /**
     * Constructs a timestamp object from its date and time fields.
     */
    public Timestamp(int year, int month, int date, 
	      int hour, int minute, int second, int nano) {
        super(year, month, date, hour, minute, second);
	// The year counts from 1900 and the month is 0-based. setNanos then overwrites the sub-second
	// milliseconds.
	setNanos(nano);
    }

 
    public Timestamp(long theDate) {
	super(theDate);
	// the millisecond part of theDate, counted forward from the whole second also before 1970
	nanos = (int) ((theDate % 1000 + 1000) % 1000)*1000*1000;
    }

    /**
     * Convert a String in JDBC format for the timestamp's string form
     * into a timestamp value.
     */
    public static Timestamp valueOf(String timestampVal) {
	try {
	    String str = timestampVal.trim();
	    // Fields are read at fixed positions: year 0-3, month 5-6, day 8-9, hour 11-12, minute
	    // 14-15, second 17-18. The separator characters themselves are never checked.
	    String yr = str.substring(0,4);
	    String mon = str.substring(5, 7);
	    String day = str.substring(8, 10);
	    String hr = str.substring(11, 13);
	    String min = str.substring(14, 16);
	    String sec = str.substring(17, 19);

	    // The nanos value has to be handled separately, as it may not be present and
	    // if not present means zero (0).
	    // Any nanos follow the separator after the seconds, so skip that character.
	    String n = "";
	    // The fraction is right-padded to nine digits, so ".5" becomes "500000000", which is
	    // 500,000,000 ns. More than nine digits are not trimmed, and setNanos or parseInt then
	    // rejects the value.
	    if (str.length() >= 20)
	        n = str.substring(20).trim();

	    // Convert the fraction digits to the actual nanos value by 
	    // right padding with zeros.
	    while (n.length() < 9)
	        n = n + "0";
	     
	    return new Timestamp(Integer.parseInt(yr,10)-1900,
			 	 Integer.parseInt(mon, 10)-1,
			 	 Integer.parseInt(day, 10),
			 	 Integer.parseInt(hr, 10),
			 	 Integer.parseInt(min, 10),
			 	 Integer.parseInt(sec, 10),
			 	 Integer.parseInt(n, 10));
	} catch (Exception e) {
	    throw new IllegalArgumentException();
	}
    }

  
    /** Format this as a String. */ 
    public String toString() {

	    // Convert the nanos to a string 
	String nanos2str = printInt(nanos,9);
		    
	    // Take away trailing zeros in the string form of nanos
	while (nanos2str.length() > 1 && nanos2str.endsWith("0"))
	    nanos2str = nanos2str.substring(0, nanos2str.length()-1);

		    
	    // Adjust years from convention used by Date class
	int year = getYear() + 1900;

	// Nanos are printed as nine digits, with trailing zeros stripped down to at least one digit.
	// So 500,000,000 prints as ".5", and 0 prints as ".0".
	return printInt(year,4) + "-" + printInt(getMonth()+1,2) + "-" + printInt(getDate(),2) + " " +  
	    	printInt(getHours(),2) + ":" + printInt(getMinutes(),2) + ":" + printInt(getSeconds(),2) +
		"." + nanos2str;
    }


    /** Get the nanos value. */
    public int getNanos() {
        return nanos;
    }


    /** 
     * Set the nanos value. Note that changing nanos changes the time (to
     * a millisecond resolution). 
     */
    public void setNanos(int n) {
        // Valid nanos run from 0 to 999,999,999.
        if (n > 999999999 || n < 0)
	    throw new IllegalArgumentException("Invalid value for nanos");
         
	else {
	    nanos = n;
	     
	    // java.util.Date is to a millisecond resolution only, so we have to 
	    // go in & stomp on the millisecond value.
	    long t = getTime();
	    // Keeps the whole seconds and replaces the milliseconds with nanos / 1,000,000. For
	    // example, t = 12,345 and nanos = 678,900,000 give 12,678.
	    setTime((t - (t % 1000 + 1000) % 1000) + nanos/(1000*1000));
	}
    }


    /**
     * Compare this timestamp with another, including the nanos value.
     */
    public boolean equals(Timestamp ts) {
        // This overloads equals rather than overriding equals(Object). A Timestamp seen only as an
        // Object is compared by java.util.Date and ignores nanos.
        return super.equals(ts) && nanos == ts.nanos;
    }


    /**
     * Is this timestamp earlier than the given one, including the nanos value.
     */
    public boolean before(Timestamp ts) {
	// Nanos decide the order only when the millisecond times are equal.
	if (super.equals(ts))
	    return nanos < ts.nanos;
	else
	    return super.before(ts);
    }


    /**
     * Is this timestamp later than the given one, including the nanos value.
     */
    public boolean after(Timestamp ts) {
	if (super.equals(ts))
	    return nanos > ts.nanos;
	else
	    return super.after(ts);
    }


    private static String printInt(int value, int places) {
	String s = Integer.toString(value, 10);
	while (s.length() < places)
	    s = "0" + s;
	
	return s;
    }
}
