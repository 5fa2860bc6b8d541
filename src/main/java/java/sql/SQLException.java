package java.sql;

/**
 * <P>A SQLException is an error message that is caused
 * by a problem with the database connection.  In addition
 * to the normal Exception information, it supplies a string
 * as an SQL state and can chain multiple errors together.
 *
 */

public class SQLException extends Exception {

    private String SQLState;
    private int vendorCode;
    private SQLException next;

    /**
     * Constructs a SQLException object.
     * @param reason a description of the Exception
     * @param sqlState a SQLState string
     * @param vendorCode the vendor-specific error code
     */
    public SQLException(String reason, String sqlState, int vendorCode)
    {
	super(reason);
	SQLState = sqlState;
	this.vendorCode = vendorCode;
    }

    /**
     * Constructs a SQLException object.
     * @param reason a description of the Exception
     * @param sqlState a SQLState string
     */
    public SQLException(String reason, String sqlState) {
	super(reason);
	SQLState = sqlState;
    }

    /**
     * Constructs a SQLException object.
     * @param reason a description of the Exception
     */
    public SQLException(String reason) {
	// When they are not given, SQLState stays null and vendorCode stays 0.
	super(reason);
    }


    /**
     * Constructs a SQLException object that represents
     * a general database exception.
     */
    public SQLException() {
    }


    /** Get this SQLException's SQLState */
    public String getSQLState() {
	return SQLState;
    }


    /** Get the vendor-specific error code. */
    public int getErrorCode() {
	return vendorCode;
    }


    /** Get the next SQLException in the error chain. */
    public SQLException getNextException() {
	return next;
    }
 

    /** Add a SQLException to the error chain. */
    public synchronized void setNextException(SQLException ex) {
	SQLException e = this;
	// Appends at the tail instead of replacing next. For example, a.setNextException(b) followed
	// by a.setNextException(c) gives the chain a, b, c.
	while (e.next != null) {
	    e = e.next;
	}
	e.next = ex;
    }
}
