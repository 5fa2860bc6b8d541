/*
 * Checked exception signalling that a class could not be found by name.
 */
package java.lang;

public class ClassNotFoundException extends Exception {
    static final long serialVersionUID = 9176873029745254542L;

    public ClassNotFoundException(String s) {
        super(s);
    }

    public ClassNotFoundException() {}
}
