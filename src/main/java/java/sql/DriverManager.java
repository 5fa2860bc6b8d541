package java.sql;

import ceej.lang.VMSupport;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This is the basic JDBC management interface for JDBC drivers. 
 * Manages a list of drivers. Users of DriverManager can have drivers
 * automatically loaded by setting the "jdbc.drivers"
 * system property to a colon separated list of driver class names. This is
 * done at class initialization time. Note that if it is set to 
 * an empty string, it means that there are no initial Drivers to load.
 *
 * <p>When DriverManager is asked to connect, it tries all the drivers
 * it knows, and returns a Connection from the first one that accepts.
 *
 */ 

public class DriverManager {

    /**
     * Drivers are kept in registration order, and both getConnection and getDriver try them in
     * that order. Duplicates are allowed.
     */
    private static Vector drivers = new Vector();
    private static int loginTimeout;
    private static PrintStream logStream;

    private static Object syncObject;

    /*
     * Class initialization.
     */
    static {
	
	// Load the initial drivers specified by the jdbc.drivers property
	String ds = VMSupport.getSystemProperty("jdbc.drivers");
        if (ds != null)
	    ds = ds.trim();

	// For example, "a.B : c.D" loads a.B and then c.D. An empty segment, as in "a::b", makes
	// Class.forName("") fail, and that failure is skipped.
	while (ds != null && ds.length() != 0) {
	    
	    String part = ds;
	    int i = part.indexOf(':');
	    if (i == -1)
		ds = null;
	    else {
		part = part.substring(0, i).trim();
		ds = ds.substring(i+1).trim();
	    }

	    try {
		// This only loads the class. Exceptions are ignored so one bad name does not stop the
		// rest, but Errors such as linkage failures are not caught here.
		Class.forName(part);
	    }
	    catch (Exception e) {
	    }
	}
	
	// Set up our synchronization object
	syncObject = new Object();
    }
    

    /**
     * prevent instantiation.
     */
    private DriverManager() {
    }

    /** Actually make a connection. */
    public static synchronized Connection getConnection(String url,
							Properties info)
	throws SQLException
    {
	for (int i = 0; i < drivers.size(); i++) {
	    Driver d = (Driver) drivers.elementAt(i);
	    // A null return means this driver does not handle the URL. An SQLException thrown by a
	    // driver ends the search immediately, without trying later drivers.
	    Connection c = d.connect(url, info);
	    if (c != null) {
		return c;
	    }
	}
	throw new SQLException("No matching driver");
    }
    
    
    /** Actually make a connection. */
    public static synchronized Connection getConnection(String url,
							String user,
							String password)
	throws SQLException
    {
	Properties p = new Properties();
	// Null values are left out because a Properties table cannot hold null.
	if (user != null) {
	    p.put("user", user);
	}

	if (password != null) {
	    p.put("password", password);
	}
	
	return DriverManager.getConnection(url, p);
    }

    
    /** Actually make a connection. */
    public static synchronized Connection getConnection(String url)
         throws SQLException
    {
	return DriverManager.getConnection(url, new Properties());
    }


    /** Find the appropriate driver for a url. */
    public static Driver getDriver(String url) throws SQLException {
	Vector snapshot = (Vector) drivers.clone();
	for (int i = 0; i < snapshot.size(); i++) {
	    Driver d = (Driver) snapshot.elementAt(i);
	    if (d.acceptsURL(url)) {
		return d;
	    }
	}
	throw new SQLException("No matching driver");
    }
    
    

    /** Register a new JDBC driver with the DriverManager. */
    public static synchronized void registerDriver(Driver driver)
	throws SQLException
    {
	if (driver == null)
	    throw new NullPointerException();
	else {
	    drivers.addElement(driver);
	    println("registerDriver: driver[className=" + driver.getClass().getName() +
		   ",context=null," + driver.toString() + ']');
	}
    }
        
    
    
    /** Deregister a JDBC driver with the DriverManager. */
    public static synchronized void deregisterDriver(Driver driver)
	throws SQLException
    {
	if (driver == null)
	    return;
	
	// Vector.removeElement removes only the first equal entry, so a driver registered twice stays
	// registered once.
	drivers.removeElement(driver);
    }

    
    /** Get all of the drivers that the DriverManager knows about. */
    public static Enumeration getDrivers() {
	// Enumerates a copy, so later register or deregister calls do not affect the caller's
	// enumeration.
	return ((Vector) drivers.clone()).elements();
    }

    /** Set the login timeout to be used. */
    public static void setLoginTimeout(int timeout) {
	loginTimeout = timeout;
    }


    /** Get the login timeout set for DriverManager. */
    public static int getLoginTimeout() {
	return loginTimeout;
    }



    /** Set the print stream to be used for logging. */
    public static void setLogStream(PrintStream stream) {
	if (logStream != null) {
	    // The old stream is flushed but not closed.
	    logStream.flush();
	}
	logStream = stream;
    }
    
    
    /** Get the current print stream used for logging. */
    public static PrintStream getLogStream() {
	return logStream;
    }


    /** Utility routine to print to the logging stream. */
     public static void println(String message) {
	// With no stream set, messages are dropped silently.
	if (logStream != null) {
	    logStream.println(message);
	}
     }
}
