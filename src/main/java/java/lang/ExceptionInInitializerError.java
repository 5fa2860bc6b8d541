package java.lang;

/**
 * Signals that an unexpected exception has occurred in a static initializer.
 */
public class ExceptionInInitializerError extends LinkageError {
    /**
     * A reference to the exception that occurred.
     *
     * @serial the exception occurred.
     */
    private Throwable exception;

    /**
     * Kept fixed so serialized instances stay readable.
     */
    static final long serialVersionUID = 1521711792217232256L;


    /**
     * Constructs an <code>ExceptionInInitializerError</code>
     * with no detail message.
     */
    public ExceptionInInitializerError() {
	super();
    }

    /**
     * Constructs an <code>ExceptionInInitializerError</code>
     * with the provided exception object.
     */
    public ExceptionInInitializerError(Throwable thrown) {
	// Leaves the detail message unset; the cause is kept only in exception.
	exception = thrown;
    }

    /**
     * Constructs an <code>ExceptionInInitializerError</code>
     * with the specified detail message string.
     * @param s the detail message string
     */
    public ExceptionInInitializerError(String s) {
	super(s);
    }

    /**
     * Returns the exception that occurred during a static initialization that
     * caused this error to be created.
     *
     * @return the exception saved in the constructor.
     */
    public Throwable getException() {
        // Null when the error was built with the no-argument or the String constructor.
        return exception;
    }
}
