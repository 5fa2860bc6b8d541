/*
 * Reflective description of one field. The getters return the stored declaring class, modifiers,
 * type and name, and equality rests on nativeref alone. toString turns the modifier bits into a
 * declaration-like string with help from Modifier. Reading and writing the field's value on an
 * object goes through the native get and set family.
 */
package java.lang.reflect;

/**
 * Default cstor is private
 */
public final class Field implements Member {
    private Class declaringClass;
    private int modifiers;
    private Class type;
    private String name;
    private int nativeref, nativeoffset;
    private boolean accessible;
    
    static final private String[] skel_transientFields={"nativeref"};
    
    
    
    private Field() {
    }




    public Class getDeclaringClass() {
        return this.declaringClass;
    }

    public String getName() {
        return this.name;
    }

    public int getModifiers() {
        return this.modifiers;
    }

    public Class getType() {
        return this.type;
    }


    /**
     * A null argument casts cleanly and fails the that != null test, while any non-Field object
     * lands in the catch; both give false. Two Field objects with the same nativeref are equal
     * even if their other fields differ.
     */
    public boolean equals(Object obj) {
        try {
            Field that = (Field)obj;
            return (that != null && this.nativeref == that.nativeref);
        } catch (ClassCastException e) {
            return false;
        }
    }


    /**
     * An arithmetic shift of nativeref, so fields that are equal under equals share a hash; for
     * example nativeref 0x48 gives 9.
     */
    public int hashCode() {
        return (this.nativeref >> 3);
    }


    /**
     * Builds the text in declaration order: one access word at most, then static, final, transient
     * and volatile, then type, declaring class and name. For modifiers 0x0019 on an int field X of
     * class Foo the result is "public static final int Foo.X".
     */
    public String toString() {
        // The access words form an else-if chain, so if several access bits were set only the
        // first of public, private, protected is printed.
        StringBuffer buf = new StringBuffer();

        // modifiers
        if (Modifier.isPublic(this.modifiers)) {
            buf.append("public ");
        } else  if (Modifier.isPrivate(this.modifiers)) {
            buf.append("private ");
        } else  if (Modifier.isProtected(this.modifiers)) {
            buf.append("protected ");
        }
        if (Modifier.isStatic(this.modifiers)) {
            buf.append("static ");
        }
        if (Modifier.isFinal(this.modifiers)) {
            buf.append("final ");
        }
        if (Modifier.isTransient(this.modifiers)) {
            buf.append("transient ");
        }
        if (Modifier.isVolatile(this.modifiers)) {
            buf.append("volatile ");
        }

        // The type is printed with getName as is, so an array type shows its Class.getName form
        // rather than the bracket form Method builds.
        buf.append(this.type.getName());
        buf.append(' ');
        buf.append(this.declaringClass.getName());
        buf.append(".");
        buf.append(this.name);
        return buf.toString();
    }




    /**
     * The value accessors below are native; each takes the object whose field is read or written.
     */
    public native Object get(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native boolean getBoolean(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native byte getByte(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native char getChar(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native short getShort(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native int getInt(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native long getLong(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native float getFloat(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native double getDouble(Object obj) throws IllegalArgumentException, IllegalAccessException;

    public native void set(Object obj, Object value) throws IllegalArgumentException, IllegalAccessException;

    public native void setBoolean(Object obj, boolean value) throws IllegalArgumentException, IllegalAccessException;

    public native void setByte(Object obj, byte value) throws IllegalArgumentException, IllegalAccessException;

    public native void setChar(Object obj, char value) throws IllegalArgumentException, IllegalAccessException;

    public native void setShort(Object obj, short value) throws IllegalArgumentException, IllegalAccessException;

    public native void setInt(Object obj, int value) throws IllegalArgumentException, IllegalAccessException;

    public native void setLong(Object obj, long value) throws IllegalArgumentException, IllegalAccessException;

    public native void setFloat(Object obj, float value) throws IllegalArgumentException, IllegalAccessException;

    public native void setDouble(Object obj, double value) throws IllegalArgumentException, IllegalAccessException;


    native void skel_restoreObject();
}
