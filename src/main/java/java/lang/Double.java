package java.lang;

import java.math.BigInteger;

/**
 * Boxes one double; equals and hashCode work on its bit pattern, while compareTo works on its
 * numeric value.
 */
public final class Double extends Number implements Comparable {
    /**
     * The value of the Double as a double primitive.
     */
    private double value;

    static final long serialVersionUID = -9172774392245257468L;

    /**
     * A constant representing the positive infinity of type
     * <code>double</code>
     */
    public static final double POSITIVE_INFINITY = 1.0D/0.0D;

    /**
     * A constant representing the negative infinity of type
     * <code>double</code>.
     */
    public static final double NEGATIVE_INFINITY = -1.0D/0.0D;

    /**
     * A constant representing the "not a number" value of type
     * <code>double</code>.
     */
    public static final double NaN = longBitsToDouble(0x7ff8000000000000L);

    /**
     * A constant representing the largest positive finite value
     * of type <code>double</code>which is
     * 1.7976931348623157E308
     */
    public static final double MAX_VALUE = 1.7976931348623157e308 ;

    /**
     * A constant representing the smallest positive nonzero value
     * of type <code>double</code>, 2<sup>-1074</sup> == 4.9E-324.
     */
    public static final double MIN_VALUE = longBitsToDouble(1L);


    /**
     * The Class object for the primitive type double, double.TYPE,
     * is fetched directly from the virtual machine.
     */
    public static final Class TYPE = Class.getPrimitiveClass("double");


    /**
     * Constructs a Double object
     * initialized to the specified value.
     */
    public Double(double value) {
	this.value = value;
    }

    /**
     * Constructs a Double object
     * initialized to the double value represented by the
     * specified string.
     * @exception NumberFormatException  if the String does not contain
     * a parsable number.
     */
    public Double(String s) throws NumberFormatException {
	// Use Double.valueOf to share the parsing code

    this(valueOf(s).doubleValue());
    }

    /**
     * Returns <code>true</code> if the Double object represents
     * a Not-A-Number (NaN) value.
     */
    public boolean isNaN() {
	// NaN is the only double that is not equal to itself, so this is true exactly for NaN.
	return value != value;
    }

    /**
     * Returns <code>true</code> if the Double object represents
     * an infinite value.
     */
    public boolean isInfinite() {
        return value == POSITIVE_INFINITY || value == NEGATIVE_INFINITY;
    }


    /**
     * Returns the String representation of the Double value.
     */
    public String toString() {
	return toString(value);
    }

    /**
     * Returns the value of this Double as a byte.
     */
    public byte byteValue() {
	// Narrowing goes through int first, so 300.7 becomes 300 and then keeps its low eight bits,
	// 44.
	return (byte)value;
    }

    /**
     * Returns the value of this Double as a short.
     */
    public short shortValue() {
	return (short)value;
    }

    /**
     * Returns the integer value of the Double.
     */
    public int intValue() {
	// NaN converts to 0, and values beyond the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
	return (int)value;
    }

    /**
     * Returns the long value of the Double.
     */
    public long longValue() {
	return (long)value;
    }


    /**
     * Returns the float value of the Double.
     */
    public float floatValue() {
	return (float)value;
    }

    /**
     * Returns the double value of the Double.
     */
    public double doubleValue() {
	return value;
    }

    /**
     * Returns a hash code for this Double object.
     * The hash code of a Double object is the exclusive OR of the
     * two words representing the <code>long</code> bit
     * representation of the <code>double</code> value of the object:
     * <p>
     * <pre>
     * (int)v ^ (int)(v>>32),    where v is the long bit representation
     * </pre>
     */
    public int hashCode() {
	long v = doubleToLongBits(value);
	// Folds the 64 bits into 32 by XOR of the high and low words; for 1.0 the bits
	// 0x3FF0000000000000 give 0x3FF00000.
	return (int)v ^ (int)(v >>> 32);
    }

    /**
     * Returns true if and only if the argument is not <code>null</code>
     * and is a Double object that contains the same double value as this
     * object does.
     * <br>Two Double values are considered equal if the
     * <code>doubleToLongBits(double)</code> method returns
     * the same long value for both.
     */
    public boolean equals(Object obj) {
	if (obj instanceof Double) {
	    Double d = (Double)obj;
	    // Comparing bit patterns makes 0.0 and -0.0 unequal, since they differ in the sign bit. It
	    // also lets a NaN equal a NaN with the same bits, which == never does.
	    return doubleToLongBits(value) == doubleToLongBits(d.value);
	}
	return false;
    }

    /**
     * Return a String representation of specified Double.
     */
    public static String toString(double d) {
	return Converter.convert(d);
    }

    /**
     * Returns a <code>Double</code> object holding the
     * <code>double</code> value represented by  <code>s</code>.
     * @exception NumberFormatException  if the string does not contain a
     * parsable number.
     */
    public static Double valueOf(String s) throws NumberFormatException {
	return new Double(valueOf0(s));
    }

    static native double valueOf0(String s) throws NumberFormatException;


    /**
     * Return a long integer with the same bit pattern as the double
     * value.
     */
    public native static long doubleToLongBits(double v);

    /**
     * Return a double value with the same bit pattern passed in as a
     * long.
     */
    public native static double longBitsToDouble(long bits);


    /**
     * Returns true if specified number is a Not-a-Number (NaN) value.
     */
    public static boolean isNaN(double v) {
	return (v != v);
    }

    /**
     * Returns true if specified number is infinitely large in magnitude.
     */
    public static boolean isInfinite(double v) {
        return (v == POSITIVE_INFINITY) || (v == NEGATIVE_INFINITY);
    }

    // Helper for toString and valueOf
    static class Converter {
        /**
         * State of the conversion in progress. setCount is the number of digits generated,
         * getCount the next digit to emit, and firstK the power of ten of the first digit. This
         * state is shared, so it is only touched under the lock taken by convert.
         */
        private static int setCount;
        private static int getCount;
        private static int[] digits = new int[64];
        private static int firstK;

        // Logarithm base 10 of 2
        private static final double invLogOfTenBaseTwo = Math.log(2.0d)/Math.log(10.0d);

        private static BigInteger ZERO = BigInteger.valueOf(0);
        private static BigInteger ONE = BigInteger.valueOf(1);

        private static final BigInteger[] TEN_TO_THE;
        static {
            // Precook powers of 10.
            TEN_TO_THE = new BigInteger[326];
            // Holds exact powers 10^0 through 10^325, enough for the exponents of the smallest
            // denormal. Each entry is built from the previous one as 2x + 8x.
            TEN_TO_THE[0] = ONE;
            for (int i=1; i < TEN_TO_THE.length; i++) {
                BigInteger old = TEN_TO_THE[i-1];
                // 2x + 8x = 10x
                TEN_TO_THE[i] = old.shiftLeft(1).add(old.shiftLeft(3));
            }
        }

        /**
         * Splits d into sign, exponent and significand, then generates only as many digits as are
         * needed to tell d from its neighbours.
         */
        public static synchronized String convert(double d) {
            String sign;
            long mask, signbit, exponentbits, significandbits;

            // Constants about the binary layout of IEEE 754 doubles.
            int significandLength = 52;     // Number of bits in the
                                            // significand
            int exponentLength = 11;        // Number of bits in the exponent
            // 1023 + 52, so a normal value is significand * 2^(exponent - 1075). For 1.0 the
            // exponent field is 1023 and the significand with its hidden bit is 2^52, giving 2^52
            // * 2^-52 = 1.
            int EXPONENT_BIAS = 1075;       // Exponent bias plus significand length

            signbit = (0x1L << (significandLength + exponentLength));
            exponentbits = 0x7ffL << significandLength;
            significandbits = (0x1L << significandLength) - 1L;

            mask = Double.doubleToLongBits(d);
            sign = ((mask & signbit)==0 ? "" : "-");
            exponentbits = ((mask & exponentbits) >> significandLength);
            significandbits = mask & significandbits;

            // Also marks an exact power of two, whose gap to the next lower double is half the gap
            // above. The digit generators then use the narrower margin.
            boolean edge = (significandbits == 0x0); // low order bits
                                                     //   all zero?
            int firstdigit = 0;
            int initialSignificantLength = significandLength;

            // Special cases
            if (exponentbits == 0x7ff) {
                // An all-ones exponent means infinity when the significand is zero and NaN
                // otherwise; NaN is printed without a sign.
                if (edge)
                    return sign+"Infinity";
                else
                    return "NaN";
            }

            boolean isDenormalized = (exponentbits == 0); // denormalized?

            int baseExponent;

            // Decode the floating point components
            if (isDenormalized) {
                // See if it's zero.
                if (edge) {
                    return(sign + "0.0");
                }
                // A significand of 1 is MIN_VALUE, and its text is returned directly.
                if (significandbits == 1) {
                    // Special case small denormalized values
                    return(sign + "4.9E-324");
                }
                // 1 - 1075 = -1074, the fixed exponent of every denormal, which has no hidden bit.
                baseExponent = 1 - EXPONENT_BIAS;
                // Count the significant bits of the denormalized value
                long normalized = significandbits;
                // Leaves initialSignificantLength at the index of the top set bit, matching 52 for
                // normals; significand 0b101 gives 2.
                while ((normalized & (0x1L<<significandLength)) == 0) {
                    normalized <<= 1;
                    initialSignificantLength -= 1;
                }
            }
            else {
                significandbits |= (0x1L<<significandLength);
                baseExponent = (int)exponentbits;
                baseExponent -= EXPONENT_BIAS;
            }

            // Small exponents fit into long arithmetic
            if (
                (-59 < baseExponent && baseExponent < 6)
                ||
                (baseExponent == -59 && !edge)) {
                // Within these exponents r, s and margin fit in a long. At -59 only the non-edge
                // case, whose s is one bit narrower, is admitted; all others use BigInteger.
                longDigitGenerator(significandbits, baseExponent, isDenormalized, edge,
                                   initialSignificantLength);
            }
            else {
                bigIntDigitGenerator(significandbits, baseExponent, isDenormalized, edge,
                                     initialSignificantLength);
            }

            // Magnitudes of at least 10^7 or below 10^-3 use E notation: 1.0E7 but 9999999.0, and
            // 1.0E-4 but 0.001.
            if ((d >= 1e7)  ||
                (d <= -1e7) ||
                (d < 1e-3 &&
                 d > -1e-3)) {
                return (sign + freeFormatExponential());
            }
            else {
                return (sign + freeFormat());
            }
        }

        public static synchronized String convert(float f) {
            // Step 1: Detect the exceptional values
            String sign;
            int signbit, exponentbits, significandbits;
            int mask;

            // Constants about the binary layout of IEEE 754 floats
            int significandLength = 23;     // Number of bits in the
                                            // significand
            int exponentLength = 8;         // Number of bits in the exponent
            // 127 + 23, the float counterpart of 1075.
            int EXPONENT_BIAS = 150;        // Exponent bias plus significand length

            signbit = (0x1 << (significandLength + exponentLength));
            exponentbits = 0xff << significandLength;
            significandbits = (0x1 << significandLength) - 1;

            mask = Float.floatToIntBits(f);
            sign = ((mask & signbit)==0 ? "" : "-");
            exponentbits = ((mask & exponentbits) >> significandLength);
            significandbits = mask & significandbits;

            boolean edge = (significandbits == 0x0);
            int firstdigit = 0;
            int initialSignificantLength = significandLength;

            // Special cases
            if (exponentbits == 0xff) {
                if (edge)
                    return sign+"Infinity";
                else
                    return "NaN";
            }

            int baseExponent;

            boolean isDenormalized = (exponentbits == 0);

            // Decode the floating point components
            if (isDenormalized){
                // See if it's zero.
                if (edge) {
                    return(sign + "0.0");
                }
                baseExponent = 1 - EXPONENT_BIAS;
                // Scale very small significands up by two bits
                if (significandbits < (1<<3)) {
                    // Significands below 8 are shifted up two bits and the exponent is lowered by
                    // two, so the value is unchanged.
                    significandbits = significandbits << 2;
                    baseExponent -= 2;
                }
                // Count the significant bits of the denormalized value
                int normalized = significandbits;
                while ((normalized & (0x1<<significandLength)) == 0) {
                    normalized <<= 1;
                    initialSignificantLength -= 1;
                }
            }
            else {
                significandbits |= (0x1<<significandLength);
                baseExponent = exponentbits;
                baseExponent -= EXPONENT_BIAS;
            }

            // Small exponents fit into long arithmetic
            if (
                (-59 < baseExponent && baseExponent < 35)
                ||
                (baseExponent == -59 && !edge)) {
                longDigitGenerator(significandbits, baseExponent, isDenormalized, edge,
                                   initialSignificantLength);
            }
            else {
                bigIntDigitGenerator(significandbits, baseExponent, isDenormalized, edge,
                                     initialSignificantLength);
            }

            if ((f >= 1e7f)  ||
                (f <= -1e7f) ||
                (f < 1e-3f &&
                 f > -1e-3f)) {
                return (sign + freeFormatExponential());
            }
            else {
                return (sign + freeFormat());
            }
        }

        /**
         * Lays out d.ddd followed by E and firstK; digits 1,2,3 with firstK 7 give "1.23E7".
         */
        private static String freeFormatExponential() {
            // digits[0] != -1
            char result[] = new char[25]; // large enough for most all precisions.
            int pos = 0;

            result[pos++] = (char)('0'+digits[getCount++]);
            result[pos++] = '.';
            try {
                int k = firstK;
                while (true) {
                    k--;
                    if (getCount >= setCount) {
                        // A single digit gets a trailing zero
                        if (k == firstK - 1) {
                            // k equals firstK - 1 only on the first pass, so this fires only for a
                            // single digit: 1 with firstK -4 gives "1.0E-4".
                            result[pos++] = '0';
                        }
                        result[pos++] = 'E';
                        break;
                    }
                    result[pos++] = (char)('0'+digits[getCount++]);
                }
            }
	    catch (ArrayIndexOutOfBoundsException e) { }
            return(new String(result, 0, pos) + Integer.toString(firstK));
        }

        // A digit of -1 marks that all generated digits are used.
        // k indicates the power of ten of the most significant digit.
        private static String freeFormat() {
            // Plain layout: digits 1,2 with firstK 3 give "1200.0", and digits 1,5 with firstK 0
            // give "1.5".
            char result[] = new char[25]; // large enough for most all precisions.
            int pos = 0;

            try {
                int k = firstK;
	
                // A negative firstK needs "0." and -firstK - 1 zeros first, so firstK -3 gives
                // "0.00" before the digits.
                if (k < 0) {
                    result[pos++] = '0';
                    result[pos++] = '.';
                    for (int j = k + 1; j < 0; j++) {
                        result[pos++] = '0';
                    }
                }
	
                int digit = digits[getCount++];
                do {
                    if (digit != -1) {
                        result[pos++] = (char)('0'+digit);
                    }
                    else if (k >= -1) { // pad with zeros up to the first decimal place
                        result[pos++] = '0';
                    }
		    if (k == 0) {
			result[pos++] = '.';
		    }
                    k--;
                    // Once the digits run out, zeros are added while k >= -1. This fills the
                    // integer part and leaves at least one fraction digit.
                    digit = (getCount < setCount) ? digits[getCount++] : -1;
                } while (digit != -1 || k >= -1);
            }
            catch (ArrayIndexOutOfBoundsException e) {
            }
            return(new String(result, 0, pos));
        }

        /**
         * Exact-integer digit generation: r/s is the value and margin/s is half the distance to
         * the adjacent double. Stopping as soon as the remainder is within margin of either end
         * yields the fewest digits that read back as the value.
         */
        private static void bigIntDigitGenerator(long f2, int e2, boolean isDenormalized,
                                          boolean mantissaIsZero, int p) {
            BigInteger r, s, margin;
            int k;

            // Iteratively generate digits, placing them in digits.
            // Then use the chosen digits to construct the string.

            // Initially, r/s = f2 * 2^e2 and margin/s is the rounding margin

            if (e2 >= 0) {
                margin = ONE.shiftLeft(e2);
                if (!mantissaIsZero) {
                    r = BigInteger.valueOf(f2).shiftLeft(e2+1);
                    s = BigInteger.valueOf(2);
                }
                else {
                    // For a power of two, r and s are doubled while margin stays the same. This
                    // halves the margin to match the narrower gap below.
                    r = BigInteger.valueOf(f2).shiftLeft(e2+2);
                    s = BigInteger.valueOf(4);
                }
            }
            else {
                margin = ONE;
                if (isDenormalized || !mantissaIsZero) {
                    r = BigInteger.valueOf(f2 << 1);
                    s = ONE.shiftLeft(1-e2);
                }
                else {
                    r = BigInteger.valueOf(f2 << 2);
                    s = ONE.shiftLeft(2-e2);
                }
            }

            // Estimate scale factor.
            k = (int) Math.ceil((e2+p-1)*invLogOfTenBaseTwo - 1e-10);

            // Scale
            if (k >= 0) {
                // k estimates ceil((e2+p-1) * log10 2); the 1e-10 keeps an exact integer product
                // from being rounded up. The estimate may be one too high, which the check below
                // corrects.
                s = s.multiply(TEN_TO_THE[k]);
            }
            else {
                // Print multiplier is 10^k.
                BigInteger scale = TEN_TO_THE[-k];
                r = r.multiply(scale);
                // margin is ONE only when e2 < 0, where 1 * scale is simply scale.
                margin = (margin == ONE) ? scale : margin.multiply(scale);
            }

            /* Fixup */
            if (r.add(margin).compareTo(s) > 0) {
                // r + margin > s means the first digit belongs to 10^k. Otherwise it belongs to
                // 10^(k-1), and r and margin are scaled by 10 to match.
                firstK = k;
            }
            else {
                firstK = k-1;
                // r = 10*r, margin = 10*margin
                r = r.shiftLeft(1).add(r.shiftLeft(3)); // r = 2*r + 8*r
                margin = margin.shiftLeft(1).add(margin.shiftLeft(3));
            }
            setCount = 0;
            getCount = 0;
            // The multiples s, 2s, 4s and 8s find each digit with four subtractions; 9s <= r < 10s
            // gives u = 8 + 1.
            BigInteger limits[] = {s, s.shiftLeft(1), s.shiftLeft(2), s.shiftLeft(3)};
            int u;
            boolean dropped, round;
            do {
                // Set u = floor(r/s), r = r - (s*u)
                // u is in [0, 9]
                u = 0;
                int bitPos = 3;
                do {
                    BigInteger temp = r.subtract(limits[bitPos]);
                    if (temp.compareTo(ZERO) >= 0) {
                        r = temp;
                        u += (1 << bitPos);
                    }
                } while(--bitPos >= 0);

                // Tests for termination and rounding
                dropped = (r.compareTo(margin) < 0);      // Is r < margin?
                round = (r.add(margin).compareTo(s) > 0); // Is r + margin > s?
                // dropped means the remainder is inside the margin, so stopping here still reads
                // back as the value. round means remainder plus margin passes s, so raising this
                // digit also reads back. Either one ends generation.
                if (dropped || round) {
                    break;
                }

                // r = 10*r, margin = 10*margin
                r = r.shiftLeft(1).add(r.shiftLeft(3)); // r = 2*r + 8*r
                margin = margin.shiftLeft(1).add(margin.shiftLeft(3));
                digits[setCount++] = u;
            } while (true);

            if (dropped && !round) {
                // keep u
            }
            else if (round && !dropped) {
                u = u + 1;
            } else { /* dropped && round */
                // When both endings work, the closer one wins: 2r >= s means the remainder is at
                // least half a digit, so u rounds up, ties included.
                BigInteger temp = r.shiftLeft(1);
                u = ((temp.compareTo(s) >= 0) ? u+1 : u);
            }
            digits[setCount++] = u;
        }

        private static void longDigitGenerator(long f2, int e2, boolean isDenormalized,
                                               boolean mantissaIsZero, int p) {
            int k;

            // Iteratively generate digits, placing them in digits.
            // Then use the chosen digits to construct the string.

            // Initially, r/s = f2 * 2^e2 and margin/s is the rounding margin

            long r, s, margin;
            if (e2 >= 0) {
                margin = 1L << (e2);
                if (!mantissaIsZero) {
                    r = f2 << (e2+1);
                    s = 2L;
                }
                else {
                    r = f2 << (e2+2);
                    s = 4L;
                }
            }
            else {
                margin = 1L;
                if (isDenormalized || !mantissaIsZero) {
                    r = f2 << (1);
                    s = 1L << (1-e2);
                }
                else {
                    r = f2 << (2);
                    s = 1L << (2-e2);
                }
            }


            // Estimate  scale factor.
            k = (int) Math.ceil((e2+p-1)*invLogOfTenBaseTwo - 1e-10);

            // Scale
            if (k > 0) {
                s *= TEN_TO_THE[k].longValue();
            }
            else if (k < 0) {
                // Print multiplier is 10^-k
                long scale = TEN_TO_THE[-k].longValue();
                r *= scale;
                margin = (margin == 1L) ? scale : margin*scale;
            }

            /* Fixup */
            if (r + margin > s) {
                // For 1.0, e2 = -52 and edge holds, so r = s = 2^54 with margin 1. Then r + margin
                // > s gives firstK 0 and the single digit 1.
                firstK = k;
            }
            else {
                firstK = k-1;
                r = r * 10L;
                margin = margin*10L;
            }
            setCount = 0;
            getCount = 0;
            long limits[] = {s, s<<1, s<<2, s<<3};
            int u;
            boolean dropped, round;
            do {
                // Set u = floor(r/s), r = r - (s*u)
                // u is in [0, 9]
                int bitPos = 3;
                u = 0;
                do {
                    long temp = r - limits[bitPos];
                    if (temp >= 0L) {
                        r = temp;
                        u += (1 << bitPos);
                    }
                } while(--bitPos >= 0);

                // Tests for termination and rounding
                dropped = (r < margin);             // Is r < margin?
                round = (r + margin > s);           // Is r + margin > s?
                if (dropped || round) {
                    break;
                }
                r *= 10L;
                margin *= 10L;
                digits[setCount++] = u;
            } while (true);
            if (dropped && !round) {
                // keep u
            }
            else if (round && !dropped) {
                u++;
            } else { /* dropped && round */
                u = ((r << 1 >= s) ? u+1 : u);
            }
            digits[setCount++] = u;
        }
    };    

    /**
     * Converts the string representation of a double number
     * to a double precision floating point value.
     * @exception NumberFormatException  If the string does not contain
     * a parsable number.
     */
    public static double parseDouble(String s) throws NumberFormatException
    {
        return valueOf0(s);
    }

    /**
     * Return a long integer with the same bit pattern as the double
     * value.
     */
    public native static long doubleToRawLongBits(double v);

    /**
     * Compares the two specified double values. The sign of the
     * integer value returned is the same as that which
     * would be returned by the expression:
     * <pre>
     *    (new Double(d1)).compareTo(new Double(d2))
     * </pre>
     * A NaN compares as equal to any value, and -0.0 compares as equal to 0.0.
     */
    public static int compare(double d1, double d2)
    {
    	// Only < and > decide the result, so NaN against anything, and 0.0 against -0.0, give 0,
    	// unlike equals.
    	return (d1 > d2) ? 1 : ((d1 < d2) ? -1 : 0);
    }

    // Inherit description
    public int compareTo(Double d) {
        // Same ordering as compare; a null argument throws NullPointerException.
        return ((value > d.value) ? 1 : ((value < d.value) ? -1 : 0));
    }

    // Inherit description
    public int compareTo(Object o) {
        return compareTo((Double)o);
    }
}
