package java.lang;

import ceej.lang.VMSupport;

/**
 * The Long class wraps a value of the primitive type long in an object.
 * An object of type Long contains a single field whose type is long.
 * In addition, this class provides several methods for converting a long
 * to a String and a String to a long, as well as other constants and
 * methods useful when dealing with a long.
 *
 * @see java.lang.Number
 */

public final class Long extends Number implements Comparable {

    static final long serialVersionUID = 4290774380558885855L;

    /**
     * The Class object for the primitive type long, long.TYPE,
     * is fetched directly from the virtual machine.
     */
    public static final Class TYPE = Class.getPrimitiveClass("long");

    /**
     * A constant holding the minimum value a long can
     * have, -2<sup>63</sup>.
     */
    public static final long MIN_VALUE = 0x8000000000000000L;

    /**
     * A constant holding the maximum value a long can
     * have, 2<sup>63</sup>-1.
     */
    public static final long MAX_VALUE = 0x7fffffffffffffffL;

    /**
     * The value of the Long.
     */
    private long value;

    /**
     * Constructs a Long object that  represents
     * the primitive long argument.
     * @param	value	the value to be represented by the Long.
     */
    public Long(long value) {
	this.value = value;
    }

    /**
     * Constructs a Long object that  represents
     * the long represented by the specified decimal String.
     * @param s   the string to be converted to a Long.
     * @exception NumberFormatException if the <code>String</code> cannot
     *                parse the string as a long.
     */
    public Long(String s) throws NumberFormatException {
	value = parseLong(s, 10);
    }

    public int hashCode() {
	// XOR of the high and low words: 2^32 hashes to 1, and -1 hashes to 0 because both words are
	// all ones.
	return (int)(value ^ (value >>> 32));
    }

    /**
     * Returns true of the Object is an instance of Long and has the
     * same value.
     */
    public boolean equals(Object obj) {
	// Compares primitive values, so distinct Long objects holding the same number are equal.
	return obj != null &&
		obj instanceof Long &&
		value == ((Long)obj).value;
    }

    /**
     * Returns the value of this Long as a long.
     */
    public long longValue() {
	return value;
    }

    /**
     * Parses the string s as a long in the radix specified by
     * the second argument.&nbsp;
     *
     * @param     s   the String to be parsed.
     * @param     radix   the radix to be used.
     * @return    the Long represented by the string s in the specified
     *          radix.
     * @exception NumberFormatException If the string does not
     *               contain a parsable long.
     */
    public native static long parseLong(String s, int radix) throws NumberFormatException;

    /**
     * Parses the string s as a long in base 10.&nbsp;
     *
     * @param     s   the string to be parsed.
     * @return    The Long represented by the string s in base 10.
     * @exception NumberFormatException If the string does not contain a parsable long.
     */
    public static long parseLong(String s) throws NumberFormatException {
	return parseLong(s, 10);
    }

    /**
     * Returns a String object representing the specified
     * long in the specified radix.&nbsp;
     * @param	i		The long to be converted.
     * @param	radix		The desired radix.
     * @param	unsigned	Whether the value is treated as unsigned.
     * @return	The String representation in the specified
     *		radix of the long argument.
     */
    private native static String toString(long i, int radix, boolean unsigned);


    /**
     * Returns a String object representing the specified
     * long in the specified radix.&nbsp;
     * @param	i		The long to be converted.
     * @param	radix		The desired radix.
     * @return	The String representation in the specified
     *		radix of the long argument.
     */
    public static String toString(long i, int radix) {
	return toString(i, radix, false);
    }
    
    /**
     * Returns a String object representing the specified integer.
     * @param   i   The long to be converted.
     * @return  The decimal String representation of the argument.
     */
    public static String toString(long i) {
	return toString(i, 10, false);
    }

    public String toString() {
	return toString(longValue(), 10, false);
    }

    public byte byteValue() {
        return (byte)value;
    }

    public short shortValue() {
        return (short)value;
    }

    /**
     * Returns the value of this Long as an int.
     * This may involve truncation.
     */
    public int intValue() {
        // Keeps the low 32 bits, so 2^32 + 5 gives 5.
        return (int)value;
    }

    public float floatValue() {
        return (float)value;
    }

    /**
     * Returns the value of this Long as a double.
     * This may involve rounding.
     */
    public double doubleValue() {
        // Magnitudes above 2^53 may not be exact as a double.
        return (double)value;
    }

    /**
     * Determines the long value of the system property
     * with the specified name.<p>
     * The first argument is treated as the name of a system property.
     * The string value of this property is then interpreted
     * as a long value and a Long object representing this
     * value is returned.&nbsp;
     *
     * @param nm property name.
     * @param defval default value.
     * @return  the Long value of the property.
     */
    public static Long getLong(String nm, Long defval) {
        String val;
	if ((val = VMSupport.getSystemProperty(nm, null)) != null) {
	    try {
		int radix = 10;
		int pos = 0;
		// "0x" must be tested before "0", since it also starts with "0". "0x1F" and "#1F" give 31,
		// and "017" is octal 15 with the leading 0 parsed as a digit. A sign before the prefix is
		// not recognized, so "-0x10" is tried in base 10, fails, and defval is returned.
		if (val.startsWith("0x")) {
		    radix = 16;
		    pos = 2;
		} else if (val.startsWith("#")) {
		    radix = 16;
		    pos = 1;
		} else if (val.startsWith("0")) {
		    radix = 8;
		}
		val = val.substring(pos);
		// Any NumberFormatException falls through to return defval, as does an unset property.
		return valueOf(val, radix);
	    } catch(NumberFormatException ex) {
	    }
	}
	return defval;
    }

    /**
     * Determines the long value of the system property
     * with the specified name.
     *
     * See getLong(String, Long) method for more detailed
     * information.
     *
     * @param nm property name.
     * @return      the Long value of the property.
     */
    public static Long getLong(String nm) {
	// A missing or unparsable property yields null here.
	return getLong(nm, null);
    }

    /**
     * Determines the long value of the system property
     * with the specified name.
     *
     * See getLong(String, Long) method for more detailed
     * information.
     *
     * @param nm property name.
     * @param val default value.
     * @return     the Long value of the property.
     */
    public static Long getLong(String nm, long val) {
	return getLong(nm, new Long(val));
    }

    /**
     * Returns a String object representing the argument, treated as
     * unsigned, in hexadecimal.
     */
    public static String toHexString(long val) {
	return toString(val, 0x10, true);
    }

    /**
     * Returns a String object representing the argument, treated as
     * unsigned, in octal.
     */
    public static String toOctalString(long val) {
	// 010 is the octal literal for 8.
	return toString(val, 010, true);
    }

    /**
     * Returns a String object representing the argument, treated as
     * unsigned, in binary.
     */
    public static String toBinaryString(long val) {
	return toString(val, 2, true);
    }

    /**
     * Returns a Long object holding the value
     * extracted from the specified String when parsed
     * with the radix given by the second argument.&nbsp;
     *
     * @param	      s		the String to be parsed
     * @param	      radix		the radix to be used
     * @exception     NumberFormatException    If the String does not
     *			contain a parsable long.
     */
    public static Long valueOf(String s, int radix)
	throws NumberFormatException {
	return new Long(parseLong(s, radix));
    }

    /**
     * Returns a Long object holding the value
     * of the specified String.
     *
     * @param	      s		the String to be parsed
     * @exception     NumberFormatException    If the String does not
     *	contain a parsable long.
     **/
    public static Long valueOf(String s) throws NumberFormatException {
	return new Long(s);
    }
    
    /** 
     * Compares two Long objects numerically. 
     */
    public int compareTo(Long anotherLong) {
        // Compares rather than subtracts, because value minus the other value overflows for pairs
        // such as MIN_VALUE and 1.
        return (value > anotherLong.value ? 1 : (value < anotherLong.value ? -1 : 0));
    }
    
    /** 
     * Compares this Long to another Object. 
     * If the Object is a Long, this function behaves like 
     * compareTo(Long).  Otherwise, it throws a ClassCastException 
     */
    public int compareTo(Object o) {
        // A non-Long argument throws ClassCastException, and a null one throws
        // NullPointerException.
        return compareTo((Long)o);
    }

    /**
     * Decodes a String into a Long. Accepts these prefixes:
     * "0x", "#"   -> radix 16
     * "0"         -> radix 8
     * Any other string is parsed in radix 10.
     */
    public static Long decode(String nm) throws NumberFormatException {
        int pos = 0;
        int radix = 10;
        // Same prefix rules as getLong, but a malformed string throws instead of giving a default.
        // "0" alone is parsed in radix 8 and gives 0, and a null nm throws NullPointerException
        // here.
        if (nm.startsWith("0x")) {
	    radix = 16;
	    pos = 2;
        } else if (nm.startsWith("#")) {
	    radix = 16;
	    pos = 1;
	} else if (nm.startsWith("0")) {
	    radix = 8;
	}
        nm = nm.substring(pos);
        return valueOf(nm, radix);
    }

}
