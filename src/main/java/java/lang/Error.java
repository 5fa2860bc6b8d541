package java.lang;

/**
 * An <code>Error</code> is a subclass of <code>Throwable</code>
 * that indicates serious problems that a reasonable application
 * should not try to catch. Most such errors are abnormal conditions.
 *
 */

public
class Error extends Throwable {

    /**
     * Fixed version id; changing it stops earlier serialized Error objects from deserializing.
     */
    static final long serialVersionUID = 4980196508277280342L;

    /**
     * Constructs an <code>Error</code> with no detail message.
     */
    public Error() {
	super();
    }

    /**
     * Constructs an <code>Error</code> with the specified
     * detail message.
     */
    public Error(String s) {
	super(s);
    }
}
