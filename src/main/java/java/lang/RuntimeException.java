/*
 * Unchecked exception type whose constructors pass an optional message to Exception.
 */
package java.lang;

public class RuntimeException extends Exception {
	public RuntimeException() {
		super();
	}

	public RuntimeException(String s) {
		super(s);
	}

    static final long serialVersionUID = -7034897190745766939L;
}
