/*
 * Walks an array from index 0 upward; hasMoreElements and nextElement share index, which counts
 * the elements already handed out.
 */
package ceej.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of an array in index order.
 */
public class ArrayEnumeration implements Enumeration {
    private final Object[] array;
    private int index;

    public ArrayEnumeration(Object[] array) {
        this.array = array;
    }

    public boolean hasMoreElements() {
        return index < array.length;
    }

    public Object nextElement() {
        // Past the end it throws instead of indexing out of range.
        if (index >= array.length) {
            throw new NoSuchElementException();
        }
        return array[index++];
    }
}
