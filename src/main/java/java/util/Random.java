/*
 * Produces pseudo-random numbers from a 48-bit linear congruential seed: next advances the seed
 * and returns its top bits, and every other generator method builds its value from next calls.
 * nextGaussian keeps a second value between calls, which setSeed discards.
 */
package java.util;

import java.io.Serializable;

public class Random implements Serializable {
    static final long serialVersionUID = 3905348978240129619L;

    private static long multiplier = 0x5DEECE66DL;

    private long seed;

    private double nextNextGaussian;
    private boolean haveNextNextGaussian = false;

    public Random() {
        this(System.currentTimeMillis());
    }

    public Random(long seed) {
        setSeed(seed);
    }

    /**
     * The seed becomes seed * multiplier + 11 modulo 2^48, and the highest bits of it are
     * returned, e.g. for bits = 32 the shift is 16.
     */
    protected synchronized int next(int bits) {
        seed = seed * multiplier + 11;
        seed &= 0xffffffffffffL;
        return (int) (seed >>> (48 - bits));
    }

    public int nextInt() {
        return next(32);
    }

    public long nextLong() {
        return (((long) next(32)) << 32) + next(32);
    }

    public synchronized void setSeed(long seed) {
        // Mixing with the multiplier and masking to 48 bits sets the starting state; clearing the
        // flag stops a cached Gaussian from an earlier seed being returned.
        this.seed = (seed ^ multiplier) & 0xffffffffffffL;

        haveNextNextGaussian = false;
    }

    public void nextBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) next(8);
        }
    }

    public float nextFloat() {
        return next(24) / ((float) (1 << 24));
    }

    public double nextDouble() {
        // 26 bits shifted up by 27 plus 27 more bits form a 53-bit integer, so dividing by 2^53
        // gives a value in [0, 1).
        return (((long) next(26) << 27) + next(27)) / (double) (1L << 53);
    }

    public int nextInt(int intValue) {
        if (intValue <= 0) {
            throw new IllegalArgumentException(
                    "intValue must be greater then 0");
        }

        // The remainder lies in 0 to intValue - 1, e.g. 10 with intValue 3 gives 1.
        return (next(31) & 0x7FFFFFFF) % intValue;

    }

    public boolean nextBoolean() {
        return (next(1) == 1);
    }

    public synchronized double nextGaussian() {
        if (haveNextNextGaussian) {
            haveNextNextGaussian = false;
            return nextNextGaussian;
        } else {
            double v1, v2, s;
            // Pairs are redrawn until they fall inside the unit circle (s < 1); norm then turns
            // both coordinates into normal values, one returned now and one cached.
            do {
                v1 = 2 * nextDouble() - 1; // between -1.0 and 1.0
                v2 = 2 * nextDouble() - 1; // between -1.0 and 1.0
                s = v1 * v1 + v2 * v2;
            } while (s >= 1);
            double norm = Math.sqrt(-2 * Math.log(s) / s);
            nextNextGaussian = v2 * norm;
            haveNextNextGaussian = true;
            return v1 * norm;
        }
    }
}
