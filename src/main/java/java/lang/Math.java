package java.lang;

import java.util.Random;

/**
 * Math functions. Most of the floating point functions are implemented
 * natively by the VM.
 */
public final class Math {

	/**
	 * Not instantiable; every member is static.
	 */
	private Math() {
	}

	public static final double E = 2.7182818284590452354;

	public static final double PI = 3.14159265358979323846;

	/**
	 * Remainder = DIVIDEND - DIVISOR * n, where n is the mathematical integer
	 * closest to the exact mathematical value of the quotient DIVIDEND /
	 * DIVISOR.
	 */
	public static native double IEEEremainder(double dividend, double divisor);

	/** Ceiling function for double. */
	public static native double ceil(double a);

	/** Floor function for double. */
	public static native double floor(double a);

	/**
	 * Indexed by the sign bit: entry 0 is +2^52 and entry 1 is -2^52, so the offset always has the
	 * same sign as the argument.
	 */
	private static final double[] TWO52 = new double[] {
			Double.longBitsToDouble(0x4330000000000000L), /* +2^52 */
			Double.longBitsToDouble(0xc330000000000000L) /* -2^52 */
	};

	private static final double NEGATIVE_ZERO = Double
			.longBitsToDouble(0x8000000000000000L);

	/**
	 * Returns the double value closest to the argument that is a mathematical
	 * integer, computed from the bit pattern of the argument.
	 */
	public static double rint(double a) {
		// Returns the argument itself so that -0.0 keeps its sign.
		if (a == 0.0) { // +/-0.0
			return a;
		}
		long longBits = Double.doubleToLongBits(a);
		int signBit = (int) ((longBits >> 63) & 0x0000000000000001L);
		int exponent = ((int) (longBits >> 52) & 0x00000000000007FF) - 1023;

		// Here |a| < 1. Exactly +/-0.5 falls through to a zero of the same sign, which matches
		// round-half-even.
		if (exponent < 0) { // -1.0 < a < 1.0
			if (a < -0.5) {
				return -1.0;
			} else if (a > 0.5) {
				return 1.0;
			}
			return signBit == 0 ? 0.0 : Double
					.longBitsToDouble(0x8000000000000000L);
		} else if (exponent < 53) { // -2^53 < a < +2^53
			// The shifted mask keeps only the mantissa bits below the binary point. If none are
			// set, a is already integral. Example: 3.0 has exponent 1 and no bits under mask
			// 0x7FFFFFFFFFFFF.
			if ((0x000FFFFFFFFFFFFFL >>> exponent & longBits) == 0) {
				return a;
			}
		} else { // |a| >= 2^53 (already integral), +/-NaN/infinity
			return a;
		}
		double aa = Double.longBitsToDouble(longBits);
		// With 2^52 of the same sign added, the sum has no room for fraction bits, so the addition
		// rounds to an integer (ties to even). Subtracting 2^52 restores the magnitude. Example:
		// 2.5 + 2^52 = 4503599627370498.5 rounds to 4503599627370498, giving 2.0; 3.5 gives 4.0.
		return TWO52[signBit] + aa - TWO52[signBit];
	}

	/**
	 * Performs a trigonometric sine on argument.
	 * @param a double argument
	 */
	public static native double sin(double a);

	/**
	 * Performs a trigonometric cosine on argument.
	 * @param a double argument
	 */
	public static native double cos(double a);

	/**
	 * Performs a trigonometric tangent on argument.
	 * @param a double argument
	 */
	public static native double tan(double a);

	public static native double asin(double a);

	public static native double acos(double a);

	public static native double atan(double a);

	public static native double exp(double a);

	public static native double log(double a);

	/**
	 * Square root function for double.
	 */
	public static native double sqrt(double a);

	public static native double atan2(double y, double x);

	public static native double pow(double a, double b);

	/**
	 * Rounds to the nearest int as floor(a + 0.5).
	 */
	public static int round(float a) {
		// Halves round up: 2.5f gives 3 and -2.5f gives -2. The cast maps NaN to 0 and clamps
		// out-of-range results to Integer.MIN_VALUE or MAX_VALUE.
		return (int) floor(a + 0.5f);
	}

	/**
	 * Rounds to the nearest long as floor(a + 0.5).
	 */
	public static long round(double a) {
		// Same rule for long: -0.5 gives 0, NaN gives 0, and huge values clamp to the long limits.
		return (long) floor(a + 0.5d);
	}

	/** abs(int) function. */
	public static int abs(int a) {
		// Integer.MIN_VALUE has no positive counterpart. Its negation overflows, so it comes back
		// unchanged; the same holds for Long.MIN_VALUE below.
		return (a < 0) ? -a : a;
	}

	/** abs(long) function. */
	public static long abs(long a) {
		return (a < 0) ? -a : a;
	}

	/** abs(float) function. */
	public static float abs(float a) {
		// -0.0f is not greater than zero, so it is negated to +0.0f. NaN stays NaN.
		return (a > 0.0f) ? a : -a;
	}

	/** abs(double) function. */
	public static double abs(double a) {
		return (a > 0.0) ? a : -a;
	}

	/** max(int, int) function. */
	public static int max(int a, int b) {
		return (b > a) ? b : a;
	}

	/** max(long, long) function. */
	public static long max(long a, long b) {
		return (b > a) ? b : a;
	}

	/** max(float, float) function. */
	public static float max(float a, float b) {
		// A NaN in b also propagates, because a >= NaN is false and b is returned.
		if (a != a) { // NaN
			return a;
		}
		// == cannot tell -0.0 from +0.0, so the bits decide. -0.0 counts as the smaller zero.
		if ((a == 0.0f) && (b == 0.0f)
				&& (Float.floatToIntBits(a) == 0x80000000)) { // a is -0.0
			return b;
		}
		return (a >= b) ? a : b;
	}

	/** max(double, double) function. */
	public static double max(double a, double b) {
		if (a != a) { // NaN
			return a;
		}
		if ((a == 0.0) && (b == 0.0)
				&& (Double.doubleToLongBits(a) == 0x8000000000000000L)) { // a is -0.0
			return b;
		}
		return (a >= b) ? a : b;
	}

	/** min(int, int) function. */
	public static int min(int a, int b) {
		return (a < b) ? a : b;
	}

	/** min(long, long) function. */
	public static long min(long a, long b) {
		return (a < b) ? a : b;
	}

	/** min(float, float) function. */
	public static float min(float a, float b) {
		// A NaN in b also propagates, because a <= NaN is false and b is returned.
		if (a != a) { // NaN
			return a;
		}
		// If a is -0.0 and b is +0.0, the a <= b test below already returns a. This case covers b
		// being -0.0.
		if ((a == 0.0f) && (b == 0.0f)
				&& (Float.floatToIntBits(b) == 0x80000000)) { // b is -0.0
			return b;
		}
		return (a <= b) ? a : b;
	}

	/** min(double, double) function. */
	public static double min(double a, double b) {
		if (a != a) { // NaN
			return a;
		}
		if ((a == 0.0) && (b == 0.0)
				&& (Double.doubleToLongBits(b) == 0x8000000000000000L)) { // b is -0.0
			return b;
		}
		return (a <= b) ? a : b;
	}

	private static Random sRandom;

	/**
	 * Returns a random double from a lazily created shared generator.
	 */
	public static synchronized double random() {
		// Created on first use under the class lock, so all callers share one generator.
		if (sRandom == null)
			sRandom = new Random();
		return sRandom.nextDouble();
	}
}
