package java.lang;

/** Short instance represents a short primitive. */
public final class Short extends Number implements Comparable {

	/**
	 * A short spans -32768 to 32767.
	 */
	public static final short  MIN_VALUE = (short) -32768;
	public static final short  MAX_VALUE = (short)  32767;
    public static final Class TYPE = Class.getPrimitiveClass("short");
    private short value;
    private static final long serialVersionUID = 7515723908773894738L;
	public Short(short value) {
		this.value = value;
	}

	public Short(String s) throws NumberFormatException {
		// Parsing as int first catches out-of-range values instead of wrapping them: "40000"
		// throws NumberFormatException rather than becoming -25536.
		int intValue = Integer.parseInt(s, 10);
		if ((intValue > MAX_VALUE) || (intValue < MIN_VALUE)){
			throw new NumberFormatException();
	    }

		value = (short) intValue;
	}

	public int hashCode() {
		// The value, sign-extended: Short(-1) hashes to -1.
		return value;
	}

	public boolean equals(Object obj) {
		boolean result = false;
        // Equal only to another Short; an Integer with the same value is not equal.
        if (obj != null && (obj instanceof Short)) {
		    final Short other = (Short)obj;
		    result = (value == other.value);
        }
		return result;
	}

	public static short parseShort(String s) throws NumberFormatException {
		int intValue = Integer.parseInt(s, 10);
		if ((intValue > MAX_VALUE) || (intValue < MIN_VALUE)){
			throw new NumberFormatException();
	    }

		return (short)intValue;
	}

	public static short parseShort(String s, int radix)throws NumberFormatException {
		// The radix is passed through, and the same range check follows.
		int intValue = Integer.parseInt(s, radix);
		if ((intValue > MAX_VALUE) || (intValue < MIN_VALUE)){
			throw new NumberFormatException();
		}

		return (short)intValue;
	}

	public short shortValue() {
		return value;
	}

	public String toString() {
		return Integer.toString(value, 10);
	}

	/**
	 * Keeps the low 8 bits: 300 gives 44.
	 */
	public byte byteValue() { return (byte) value; }
	public int intValue() { return (int) value; }
	public long longValue() { return (long) value; }
	public float floatValue() { return (float) value; }
	public double doubleValue() { return (double) value; }


	/**
	 * Returns a new String object representing the specified short. The radix
	 * is assumed to be 10.
	 */
	public static String toString(short i) {
		return Integer.toString(i, 10);
	}

	/**
	 * Returns a new Short object initialized to the value of the specified
	 * String and the radix used is the value of radix.
	 */
	public static Short valueOf(String s, int radix)	throws NumberFormatException {

		int intValue = Integer.parseInt(s, radix);
		if ((intValue > MAX_VALUE) || (intValue < MIN_VALUE))
		        throw new NumberFormatException();

		return new Short((short)intValue);
	}

	/**
	 * Returns a new Short object initialized to the value of the specified
	 * String. The radix is assumed to be 10.
	 */
	public static Short valueOf(String s) throws NumberFormatException {

		int intValue = Integer.parseInt(s, 10);
	    if ((intValue > MAX_VALUE) || (intValue < MIN_VALUE))
		        throw new NumberFormatException();

		return new Short((short)intValue);
	}

	/**
	 * Decodes the specified String into a Short. The String may represent a
	 * decimal, hexidecimal, or octal number.
	 */
	public static Short decode(String s) throws NumberFormatException {

		// The range is checked after decoding, so "0x8000" (32768) throws.
		int intValue = Integer.decode(s).intValue();
	    if ((intValue > MAX_VALUE) || (intValue < MIN_VALUE))
		        throw new NumberFormatException();
		return new Short((short) intValue);
	}

	public int compareTo(Short short2){
	   // Compares instead of subtracting and returns only -1, 0 or 1. A null argument throws
	   // NullPointerException.
	   return (value > short2.value) ? 1 : (( value < short2.value) ? -1 : 0) ;
	}
    public int compareTo(Object o)
	{
		// A non-Short argument throws ClassCastException.
		return compareTo((Short) o);
	}

}
