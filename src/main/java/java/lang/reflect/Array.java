package java.lang.reflect;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public final class Array {
    private Array() {
    }


    /**
     * Creates a new array of the specified component type
     * and length
     * @param componentType the component type of the new array.
     * @param length the length of the new array
     * @return the new array
     * @throws NegativeArraySizeException if the size is negative
     */
    public static native Object newInstance(Class componentType, int length) throws NegativeArraySizeException;


    /**
     * Creates a new array of the type and dimensions specified.
     * The <i>dimensions</i> specify the length of each dimension.
     * @param componentType the type of the component (can be an array type for multidimensional arrays)
     * @param dimensions the dimension(s) of the array
     * @return a new array instance
     * @throws IllegalArgumentException if the <i>componentType</i> is void
     * @throws NegativeArraySizeException if one of the dimensions is negative
     */
    public static native Object newInstance(Class componentType, int[] dimensions) throws IllegalArgumentException, NegativeArraySizeException;




    /**
     * Returns the size of the array
     * @param array the array
     * @return the size in elements
     * @throws IllegalArgumentException if the specified object was not an array
     */
    public static native int getLength(final Object array) throws IllegalArgumentException;



    /**
     * Returns the value of an array element
     * @param array the array
     * @param index the index of the element
     * @return the value
     * @throws IllegalArgumentException if the specified object was not an array
     * @throws ArrayIndexOutOfBoundsException if the index is out of bounds
     */
    public static native Object get(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;


    /**
     * Typed getters read one element by index. As declared, they throw IllegalArgumentException
     * when the object is not an array and ArrayIndexOutOfBoundsException when the index is outside
     * 0 to length minus 1.
     */
    public static native boolean getBoolean(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native byte getByte(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native char getChar(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;

    public static native short getShort(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;

    /**
     * The int, long, float and double getters follow the same rules. The array's element type must
     * suit the returned type, or the native side decides the outcome.
     */
    public static native int getInt(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native long getLong(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native float getFloat(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native double getDouble(final Object array, final int index)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;






    /**
     * Sets an array element to the passed value
     * @param array the array
     * @param index the array index
     * @param value the value to set (must be compatible with the array)
     * @throws IllegalArgumentException if <i>array</i> is not an array
     * @throws ArrayIndexOutOfBoundsException if the <i>index</i> is out of bounds
     */
    public static native void set(final Object array, final int index, final Object value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;



    /**
     * Typed setters write one element by index. As declared, they throw IllegalArgumentException
     * when the object is not an array and ArrayIndexOutOfBoundsException when the index is outside
     * the array.
     */
    public static native void setBoolean(final Object array, final int index, final boolean value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native void setByte(final Object array, final int index, final byte value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native void setChar(final Object array, final int index, final char value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;

    public static native void setShort(final Object array, final int index, final short value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;

    /**
     * The int, long, float and double setters follow the same rules. The value's type must be
     * compatible with the array's element type.
     */
    public static native void setInt(final Object array, final int index, final int value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native void setLong(final Object array, final int index, final long value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native void setFloat(final Object array, final int index, final float value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
    public static native void setDouble(final Object array, final int index, final double value)
        throws IllegalArgumentException, ArrayIndexOutOfBoundsException;
}
