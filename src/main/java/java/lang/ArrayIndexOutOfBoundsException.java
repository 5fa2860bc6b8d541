/*
 * Exception for an array index outside an array's bounds, optionally carrying a message or the bad
 * index.
 */
package java.lang;

public class ArrayIndexOutOfBoundsException extends IndexOutOfBoundsException {

    public ArrayIndexOutOfBoundsException() { }

    public ArrayIndexOutOfBoundsException(String s) {
        super(s);
    }

    /**
     * The message embeds the index, so an index of -1 gives "Array index out of range: -1".
     */
    public ArrayIndexOutOfBoundsException(int index) {
        super("Array index out of range: " + index);
    }

}
