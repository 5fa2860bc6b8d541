/*
 * Splits a string into tokens separated by any character of a delimiter set, and can return each
 * delimiter as a one-character token. The string is copied into a char array, and pos holds the
 * index of the last consumed character. nextToken moves pos forward, while hasMoreTokens and
 * countTokens scan ahead from it without moving it. nextToken(String) swaps the delimiter set
 * partway through a scan.
 */
package java.util;

public class StringTokenizer implements Enumeration {

    private char[] data;
    private char[] delims;
    private boolean retDelim;
    /**
     * Index of the last consumed character; -1 before the first token.
     */
    private int pos;

    public StringTokenizer(String string, String delims, boolean returnDelimiters) {
        // A null delimiter string is accepted here, but nextToken, hasMoreTokens and countTokens
        // then throw NullPointerException.
        if (delims != null) {
            this.delims = new char[delims.length()];
            delims.getChars(0, delims.length(), this.delims, 0);
        }
        this.retDelim = returnDelimiters;
        data = new char[string.length()];
        string.getChars(0, string.length(), data, 0);
        pos = -1;
    }

    public StringTokenizer(String string, String delims) {
        this(string, delims, false);
    }

    public StringTokenizer(String string) {
        // Default delimiters are space, tab, newline and carriage return.
        this(string, " \t\n\r", false);
    }

    public String nextToken() {
        int p;
        if (delims == null) {
            throw new NullPointerException();
        }
        if (retDelim) {
            if (pos + 1 >= data.length) {
                throw new NoSuchElementException();
            }
            // When delimiters are returned, a delimiter at the next position becomes its own
            // token; otherwise the scan stops at the next delimiter and pos steps back so that the
            // following call returns that delimiter.
            p = ++pos;
            while (pos < data.length && !isDelim(data[pos])) {
                pos++;
            }
            if (pos == p) {
                return new String(data, p, 1);
            }
            return new String(data, p, --pos - p + 1);
        }
        if (pos + 1 >= data.length) {
            throw new NoSuchElementException();
        }
        // Skips leading delimiters; if only delimiters remain, there is no token.
        pos++;
        while (pos < data.length && isDelim(data[pos])) {
            pos++;
        }
        if (pos >= data.length) {
            throw new NoSuchElementException();
        }
        p = pos;
        while (pos < data.length && !isDelim(data[pos])) {
            pos++;
        }
        // pos is left on the delimiter after the token, or at the end, and that delimiter counts
        // as consumed.
        return new String(data, p, pos - p);
    }

    private final boolean isDelim(char ch) {
        for (int index = delims.length - 1; index >= 0; index--) {
            if (delims[index] == ch) {
                return true;
            }
        }
        return false;

    }

    public String nextToken(String d) {
        // If the delimiter just consumed after the last token is not in the new set, pos moves
        // back one so that this character starts the next token.
        if (pos > 0 && pos < data.length && isDelim(data[pos]) && d.indexOf(data[pos]) == -1 && !retDelim) {
            pos--;
        }
        delims = new char[d.length()];
        d.getChars(0, d.length(), delims, 0);
        return nextToken();

    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public Object nextElement() {
        return nextToken();
    }

    public boolean hasMoreTokens() {
        if (delims == null) {
            throw new NullPointerException();
        }
        if (retDelim) {
            if (pos + 1 < data.length) {
                return true;
            }
        } else {
            // Looks ahead for a non-delimiter character without changing pos.
            int p = pos + 1;
            if (p < data.length) {
                while (p < data.length && isDelim(data[p])) {
                    p++;
                }
                if (p >= data.length) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public int countTokens() {
        if (delims == null) {
            throw new NullPointerException();
        }
        int count = 0;
        int p = pos;
        if (retDelim) {
            boolean flag = true;
            // Each delimiter counts as one token and each run of other characters as one; for
            // example "a,,b" with "," gives 4.
            while (++p < data.length) {
                if (isDelim(data[p])) {
                    flag = true;
                    count++;
                } else if (flag) {
                    flag = false;
                    count++;
                }
            }
        } else {
            // Counts only runs of non-delimiter characters; for example "a,,b" with "," gives 2.
            while (++p < data.length) {
                while (p < data.length && isDelim(data[p])) {
                    p++;
                }
                if (p >= data.length) {
                    break;
                }
                count++;
                while (p < data.length && !isDelim(data[p])) {
                    p++;
                }
            }
        }
        return count;
    }
}
