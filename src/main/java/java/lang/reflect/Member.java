package java.lang.reflect;

/**
 * What a field, method or constructor tells about itself: the class that
 * declares it, its name and its modifiers.
 */
public interface Member {
    /** Selects all public members of a class, inherited ones included. */
    public static final int PUBLIC = 0;
    /** Selects the members a class declares itself, of any access. */
    public static final int DECLARED = 1;

    public Class getDeclaringClass();

    public String getName();

    public int getModifiers();
}
