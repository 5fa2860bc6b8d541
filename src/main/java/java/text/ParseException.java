package java.text;

/**
 * Exception is used to indicate that an error has occurred during parsing.
 * getErrorOffset() returns the position in the parsed string where the error
 * occurred.
 */
public class ParseException extends Exception {

    /**
     * errPos is stored as given, without any range check.
     */
    public ParseException(String errorString, int errPos) {
        super(errorString);
        m_iErrorOffset = errPos;
    }

    public int getErrorOffset() {
        return m_iErrorOffset;
    }

    private int m_iErrorOffset;
}
