package java.lang;

import java.io.Serializable;

/**
 * <code>StringBuffer</code> is a mutable, synchronized sequence of
 * characters.
 */
public final class StringBuffer implements Serializable {
    static final long serialVersionUID = 3388685877147921107L;

    /**
     * Number of characters in use. Slots from count up to value.length are spare capacity, and
     * every write path keeps count <= value.length.
     */
    int count;
    /**
     * ensureCapacity and the append paths also accept a null array. In that case a fresh array of
     * the requested size is allocated and count is reset to 0.
     */
    char[] value;
    private static final int kMinSize = 16;

    // Cache the results of toString.
    private transient String cachedToString;
    private boolean shared;
    /**
     * Filled once from String.valueOf by the static block below, so append(boolean) copies these
     * characters instead of building a new String on every call.
     */
    static char[] trueValue;
    static char[] falseValue;
    static {
	String tmp = String.valueOf(true);
	trueValue = new char[tmp.length()];
	tmp.getChars(0, trueValue.length, trueValue, 0);
	tmp = String.valueOf(false);
	falseValue = new char[tmp.length()];
	tmp.getChars(0, falseValue.length, falseValue, 0);
    }

    /**
     * Constructs a StringBuffer, initialized to the empty String. The initial
     * capacity is 16 chars.
     */
    public StringBuffer() {
	this(kMinSize);
    }

    /**
     * Constructs a StringBuffer, initialized to the empty String, with a specified initial
     * capacity.
     *
     * @param size the initial capacity.
     */
    public StringBuffer(int size) {
	// A negative size fails with NegativeArraySizeException. A size of 0 is allowed; the first
	// append then grows the array to exactly the needed length, because 0 * 2 is below any
	// positive minimum.
	value = new char[size];
    }

    /**
     * Constructs a StringBuffer, initialized to the specified String. 
     *
     * @param toAppend the initial String contents.
     */
    public StringBuffer(String toAppend) {
	// A null argument fails here with NullPointerException. The capacity is the string length plus
	// 16; for example, "abc" gives capacity 19.
	count = toAppend.length();
	value = new char[count + kMinSize];
	toAppend.getChars(0, count, value, 0);
    }

    /**
     * Returns the length of this StringBuffer.
     *
     * @return length
     */
    public int length() {
	return count;
    }

    /**
     * Returns the maximum capacity of this StringBuffer.
     *
     * @return maximum capacity
     */
    public int capacity() {
	return value.length;
    }

    /**
     * Ensure that the StringBuffer can hold at least the number of chars
     * specified without growing. If the capacity isn't enough, this enlarges
     * it to <code><i>this_capacity</i> * 2 + 2</code>, or to
     * <code><i>min_capacity</i></code> if doubling is not enough.
     *
     * @param min the minimum capacity to guarantee
     */
    public synchronized void ensureCapacity(int min) {
	// Growth rule: double and add 2, unless doubling still falls short, in which case use min
	// exactly. Capacity 16 with min 17 gives 34; capacity 16 with min 40 gives 40. A min of zero
	// or less never shrinks or changes the array. If current * 2 overflows to a negative value, it
	// is below min, so min is used.
	if (value != null) {
	    int current = value.length;
	    if (min <= 0 || current >= min)
		return;
	    int adjusted = current * 2;
	    if (adjusted < min)
		adjusted = min;
	    else
		adjusted += 2;
	    cachedToString = null;
	    // Enlarge value.
	    char[] newValue = new char[adjusted];
	    // Only the first count characters are carried over. The rest of the new array starts as
	    // '\0'.
	    System.arraycopy(value, 0, newValue, 0, count);
	    value = newValue;
	} else {
	    cachedToString = null;
	    value = new char[min];
	    count = 0;
	}
    }

    /**
     * Changes the length of this StringBuffer. If the length is reduced,
     * data is lost. If the length is extended, null characters are used.
     *
     * @param newLength new length of StringBuffer
     * @throws IndexOutOfBoundsException if <code>newLength < 0</code>
     */
    public synchronized void setLength(int newLength) {
	if (newLength < 0)
	    throw new StringIndexOutOfBoundsException(newLength);
	// Shrinking keeps the old characters in the array past the new count, so a later extension
	// must overwrite them with '\0' rather than trust the spare slots.
	if (count != newLength) {
	    ensureCapacity(newLength);
	    if (count < newLength)
		for (int i = count; i < newLength; i++)
		    value[i] = '\0';
	    count = newLength;
	}
	// The cache is dropped even when the length did not change.
	cachedToString = null;
    }

    /**
     * Copies the characters from <code>srcStart</code> up to
     * <code>srcEnd</code> into <code>dst</code>, starting at
     * <code>dstStart</code>.
     *
     * @param srcStart index of the first character to copy
     * @param srcEnd index after the last character to copy
     * @param dst the destination array
     * @param dstStart the first index to write in <code>dst</code>
     * @throws StringIndexOutOfBoundsException if the source range is invalid
     * @throws ArrayIndexOutOfBoundsException if the destination range is invalid
     */
    public synchronized void getChars(int srcStart, int srcEnd,
				      char[] dst, int dstStart) {
	// srcStart must be strictly below count. An empty range at the end (srcStart == srcEnd ==
	// count) throws, and on an empty buffer every call throws.
	if (srcStart >= count || srcStart < 0)
	    throw new StringIndexOutOfBoundsException(srcStart);
	if (srcEnd > count || srcEnd < 0)
	    throw new StringIndexOutOfBoundsException(srcEnd);
	if ((srcEnd - srcStart) < 0)
	    throw new StringIndexOutOfBoundsException(srcEnd - srcStart);
	// dstStart must index an existing slot of dst, even when nothing would be copied.
	if (dstStart < 0 || dstStart >= dst.length)
	    throw new ArrayIndexOutOfBoundsException(dstStart);
	// Number of characters to copy. For example, srcStart 2 and srcEnd 5 give n = 3, which must
	// fit into dst from dstStart onward.
	int n = srcEnd - srcStart;
	if (n > (dst.length - dstStart))
	    throw new ArrayIndexOutOfBoundsException(n);
	System.arraycopy(value, srcStart, dst, dstStart, n);
	return;
    }

    /**
     * Get the character at a specified index.
     *
     * @param index the index of the character to get, starting at 0
     * @return the character at the specified index
     * @throws IndexOutOfBoundsException if <code>index</code> is negative
     *         or &gt;= length()
     */
    public synchronized char charAt(int index) {
	if (index >= count || index < 0)
	    throw new StringIndexOutOfBoundsException(index);
	cachedToString = null;
	return value[index];
    }

    /**
     * Modify the character at a specified index.
     *
     * @param index the index of the character to set, starting at 0
     * @param c the value to set that character to
     * @throws IndexOutOfBoundsException if <code>index</code> is negative
     *         or &gt;= length()
     */
    public synchronized void setCharAt(int index, char c) {
	if (index >= count || index < 0)
	    throw new StringIndexOutOfBoundsException(index);
	value[index] = c;
	cachedToString = null;
    }

    /**
     * Appends the boolean to this StringBuffer. This is similar (but more
     * efficient) to <code>append(String.valueOf(obj))</code>.
     *
     * @param b the boolean to append
     * @return this StringBuffer
     */
    public StringBuffer append(boolean b) {
	// This method is not synchronized itself; the lock is taken in append(char[]). The shared
	// arrays are only read, never written.
	if (b)
	    return append(trueValue);
	else
	    return append(falseValue);
    }

    /**
     * Appends the char to this StringBuffer. This is similar (but more
     * efficient) to <code>append(String.valueOf(obj))</code>.
     *
     * @param c the char to append
     * @return this StringBuffer
     */
    public synchronized StringBuffer append(char c) {
	// The array grows only when it is full. At count 16 and capacity 16, ensureCapacity(17) raises
	// the capacity to 34.
	if (value == null || value.length <= count)
	    ensureCapacity(count + 1);
	value[count++] = c;
	cachedToString = null;
	return this;
    }

    /**
     * Appends the int to this StringBuffer. This is equivalent
     * to <code>append(String.valueOf(obj))</code>.
     *
     * @param i the int to append
     * @return this StringBuffer
     */
    public StringBuffer append(int i) {
	return append(String.valueOf(i));
    }

    /**
     * Appends the long to this StringBuffer. This is equivalent
     * to <code>append(String.valueOf(obj))</code>.
     *
     * @param l the long to append
     * @return this StringBuffer
     */
    public StringBuffer append(long l) {
	return append(String.valueOf(l));
    }

    /**
     * Appends the float to this StringBuffer. This is equivalent
     * to <code>append(String.valueOf(obj))</code>.
     *
     * @param f the float to append
     * @return this StringBuffer
     */
    public StringBuffer append(float f) {
	return append(String.valueOf(f));
    }

    /**
     * Appends the double to this StringBuffer. This is equivalent
     * to <code>append(String.valueOf(obj))</code>.
     *
     * @param d the double to append
     * @return this StringBuffer
     */
    public StringBuffer append(double d) {
	return append(String.valueOf(d));
    }

    /**
     * Appends the Object to this StringBuffer. This uses String.valueOf()
     * to convert to String, then appends it as with a String. To stuff a
     * char array into the StringBuffer, use append(char[]).
     *
     * @param obj the Object to append
     * @return this StringBuffer
     */
    public synchronized StringBuffer append(Object obj) {
	return append(String.valueOf(obj));
    }

    /**
     * Appends the String to this StringBuffer. A null String is appended
     * as <code>"null"</code>.
     *
     * @param str the String to append
     * @return this StringBuffer
     */
    public synchronized StringBuffer append(String str) {
	// A null string becomes the four characters "null" through String.valueOf(Object).
	if (str == null)
	    str = String.valueOf(str);
	int adding = str.length();
	// Capacity is checked before copying because getChars writes straight into value starting at
	// count.
	if (value == null || value.length < count + adding)
	    ensureCapacity(count + adding);
	str.getChars(0, adding, value, count);
	count += adding;
	cachedToString = null;
	return this;
    }

    /**
     * Appends the char array to the end of this StringBuffer.
     *
     * @param data the char array to append
     * @return this StringBuffer
     */
    public synchronized StringBuffer append(char[] data) {
        // A null array fails here with NullPointerException before the buffer is touched.
        int adding = data.length;
        if( value == null || value.length < count + adding )
	    ensureCapacity( count + adding );
        System.arraycopy( data, 0, value, count, adding);
	count += adding;
	cachedToString = null;
        return this;
    }

    /**
     * This method makes no bounds check of its own; offset and adding go straight to
     * System.arraycopy. count advances only after the copy returns, so a copy that throws leaves
     * the length unchanged, though the capacity may already have grown.
     */
    public synchronized StringBuffer append( char[] data, int offset, int adding )
	{
        if( value == null || value.length < count + adding )
	    ensureCapacity( count + adding );
        System.arraycopy( data, offset, value, count, adding);
	count += adding;
	cachedToString = null;
        return this;
    }
      
    /**
     * Inserts the boolean into this StringBuffer. If offset = length()
     * this is equivalent to append(b). 
     * This is equivalent to <code>insert(offset, String.valueOf(obj))</code>.
     *
     * @param offset position to insert
     * @param b the boolean to insert
     * @return this StringBuffer
     */
    public StringBuffer insert(int offset, boolean b) {
	return insert(offset, String.valueOf(b));
    }

    /**
     * Inserts the char into this StringBuffer. If offset = length()
     * this is equivalent to append(c). 
     * This is equivalent to <code>insert(offset, String.valueOf(obj))</code>.
     *
     * @param offset position to insert
     * @param c the char to insert
     * @return this StringBuffer
     */
    public synchronized StringBuffer insert(int offset, char c) {
	return insert(offset, String.valueOf(c));
    }

    /**
     * Inserts the int into this StringBuffer. If offset = length()
     * this is equivalent to append(i). 
     * This is equivalent to <code>insert(offset, String.valueOf(obj))</code>.
     *
     * @param offset position to insert
     * @param i the int to insert
     * @return this StringBuffer
     */
    public StringBuffer insert(int offset, int i) {
	return insert(offset, String.valueOf(i));
    }

    /**
     * Inserts the long into this StringBuffer. If offset = length()
     * this is equivalent to append(l). 
     * This is equivalent to <code>insert(offset, String.valueOf(obj))</code>.
     *
     * @param offset position to insert
     * @param l the long to insert
     * @return this StringBuffer
     */
    public StringBuffer insert(int offset, long l) {
	return insert(offset, String.valueOf(l));
    }

    /**
     * Inserts the float into this StringBuffer. If offset = length()
     * this is equivalent to append(f). 
     * This is equivalent to <code>insert(offset, String.valueOf(obj))</code>.
     *
     * @param offset position to insert
     * @param f the float to insert
     * @return this StringBuffer
     */
    public StringBuffer insert(int offset, float f) {
	return insert(offset, String.valueOf(f));
    }

    /**
     * Inserts the double into this StringBuffer. If offset = length()
     * this is equivalent to append(d). 
     * This is equivalent to <code>insert(offset, String.valueOf(obj))</code>.
     *
     * @param offset position to insert
     * @param d the double to insert
     * @return this StringBuffer
     */
    public StringBuffer insert(int offset, double d) {
	return insert(offset, String.valueOf(d));
    }

    /**
     * A null object is inserted as "null" by String.valueOf. The String overload below instead
     * throws NullPointerException for null.
     */
    public synchronized StringBuffer insert(int offset, Object obj) {
	return insert(offset, String.valueOf(obj));
    }

    public synchronized StringBuffer insert(int offset, String str) {
	return insert(offset, str.toCharArray());
    }

    public synchronized StringBuffer insert(int index, char[] str) {
	// index == count is allowed and behaves like an append.
	if (index <= count && index >= 0) {
	    // Room is made before shifting, because the shift writes up to count + str.length.
	    ensureCapacity(count + str.length);
	    // The tail must move right before the new characters are written over its old place. For
	    // example, inserting "XY" at index 1 of "abcd" moves "bcd" to slots 3..5, then writes "XY"
	    // into slots 1..2, giving "aXYbcd".
	    System.arraycopy(value, index, value, index + str.length, 
			     count - index);
	    System.arraycopy(str, 0, value, index, str.length);
	    count += str.length;
	    cachedToString = null;
	} else
	    throw new StringIndexOutOfBoundsException();
	return this;
    }

    /**
     * Reverses the contents of the StringBuffer in place.
     *
     * @return a reference to the current object (<code>this</code>).
     */
    public synchronized StringBuffer reverse() {
	// taperLength is the last index; len is the last left-hand index to swap. Count 5 gives len 1,
	// so slots 1↔3 and then 0↔4 are swapped and the middle slot stays put. Count 0 or 1 gives len
	// -1, so no swap happens.
	final int taperLength = (count - 1);
	int len = (taperLength - 1) >> 1;

	for (int i = len; i >= 0; i--) {
	    char ci = value[i];
	    value[i] = value[taperLength - i];
	    value[taperLength - i] = ci;
	}
	cachedToString = null;
	return this;
    }

    private final synchronized String toStringImpl() {
      // The cached String stays valid only while value and count are unchanged. Every method that
      // writes either one must reset cachedToString to null, or toString would return stale text.
      // Repeated calls with no change in between return the same instance.
      if (cachedToString == null) {
        cachedToString = new String(value, 0, count); 
      }
      return cachedToString;
    }

    /**
     * Convert the StringBuffer to a String.
     *
     * @return String representation of this StringBuffer
     */
    public String toString() {
	// Not synchronized itself; the lock is taken in toStringImpl.
	return toStringImpl();
    }

} // class StringBuffer
