/*
 * Base type for exceptions and errors, holding an optional detail message and a stack trace that
 * the native fillInStackTrace records at construction. toString joins the class name with the
 * message, and both printStackTrace forms print that line and then one line per trace entry, each
 * rendered natively by traceToString.
 */
package java.lang;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/* 	Defines a base class for all exceptions and errors.
	*/

public class Throwable implements Serializable
{
    static final long serialVersionUID = -3042686055658047285L;
    /**
     * Transient, so a deserialized instance has null here and prints only its toString line.
     */
    private transient int[] stacktrace;
    private String detailMessage;

    public Throwable() {
        fillInStackTrace();
    }

    public Throwable(String message) {
        fillInStackTrace();
        this.detailMessage = message;
    }

    public String getMessage() {
        return detailMessage;
    }

    public String getLocalizedMessage() {
        return getMessage();
    }

    /**
     * With message "bad" on a java.io.IOException this yields "java.io.IOException: bad"; with a
     * null message, just the class name.
     */
    public String toString() {
        String ret = getMessage();
        String name = getClass().getName();
        if (ret != null) {
            ret = name + ": " + ret;
        } else {
            ret = name;
        }
        return ret;
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintStream s) {
        s.println(this.toString());
        if (stacktrace != null) {
            // The first element holds the number of trace entries.
            for (int i = 0; i < stacktrace[0]; i++) {
                s.println(traceToString(i));
            }
        }
    }

    public void printStackTrace(PrintWriter w) {
        w.println(this.toString());
        // Uses the same count-prefixed layout as the PrintStream form above.
        if (stacktrace != null) {
            for (int i = 0; i < stacktrace[0]; i++) {
                w.println(traceToString(i));
            }
        }
    }

    private native String traceToString(int index);

    public native Throwable fillInStackTrace();
}
