/*
 * Adds last-in-first-out operations to Vector, with the top at the highest index, elementCount -
 * 1; push appends to that end and pop removes from it.
 */
package java.util;

public class Stack extends Vector {

    private static final long serialVersionUID = 1224463164541339165L;

    public boolean empty() {
        return elementCount == 0;
    }

    public synchronized Object peek() {
        try {
            // On an empty stack the index is -1, so the array access throws, and that is reported
            // as EmptyStackException.
            return elementData[elementCount - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new EmptyStackException();
        }
    }

    public synchronized Object pop() {
        try {
            int index = elementCount - 1;
            Object obj = elementData[index];
            removeElementAt(index);
            return obj;
        } catch (IndexOutOfBoundsException e) {
            throw new EmptyStackException();
        }
    }

    public synchronized Object push(Object object) {
        addElement(object);
        return object;
    }

    public synchronized int search(Object object) {
        // Returns the 1-based distance from the top of the nearest match, or -1 if absent; with a,
        // b, c pushed, search(c) is 1 and search(a) is 3.
        int indexOf = lastIndexOf(object);
        if (indexOf >= 0) {
            return elementCount - indexOf;
        }
        return -1;
    }

}
