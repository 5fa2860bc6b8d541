/*
 * Decodes UTF-8 bytes into chars and encodes Strings into UTF-8. Code points beyond U+FFFF are
 * split into surrogate pairs or joined back from them. Both methods fill an oversized buffer
 * first, then copy the used part into an array of the exact length.
 */
package ceej.util;

import java.io.UTFDataFormatException;

/**
 * Converts between chars and UTF-8 bytes. A char outside the Basic Multilingual Plane takes four
 * bytes and becomes a surrogate pair.
 */
public final class UTF {

    private UTF() {
    }

    /**
     * Decodes length bytes from offset.
     *
     * @exception UTFDataFormatException if the bytes are not well-formed UTF-8
     */
    public static char[] decodeString(byte[] bytes, int offset, int length)
            throws UTFDataFormatException {
        // length chars always suffice, since each sequence of one to four bytes yields at most two
        // chars.
        char[] chars = new char[length];
        int count = 0;
        int end = offset + length;
        for (int i = offset; i < end; ) {
            int b = bytes[i++] & 0xFF;
            int extra;
            int c;
            if (b < 0x80) {
                extra = 0;
                c = b;
            } else if (b >= 0xC2 && b < 0xE0) {
                // The lead bytes 0xC0 and 0xC1 do not reach this branch; they fall to the error
                // branch below.
                extra = 1;
                c = b & 0x1F;
            } else if (b >= 0xE0 && b < 0xF0) {
                extra = 2;
                c = b & 0x0F;
            } else if (b >= 0xF0 && b < 0xF5) {
                extra = 3;
                c = b & 0x07;
            } else {
                throw new UTFDataFormatException("bad UTF-8 byte 0x" + Integer.toHexString(b));
            }
            // Checked before reading continuation bytes, so a sequence cut off at the end fails
            // instead of reading past end.
            if (i + extra > end) {
                throw new UTFDataFormatException("incomplete UTF-8 sequence at the end");
            }
            for (; extra > 0; extra--) {
                int next = bytes[i++] & 0xFF;
                if ((next & 0xC0) != 0x80) {
                    throw new UTFDataFormatException("bad UTF-8 byte 0x" + Integer.toHexString(next));
                }
                c = (c << 6) | (next & 0x3F);
            }
            if (c >= 0x10000) {
                if (c > 0x10FFFF) {
                    throw new UTFDataFormatException("UTF-8 value beyond U+10FFFF");
                }
                // For example, c = 0x1F600 gives the high surrogate 0xD800 + (0xF600 >> 10) =
                // 0xD83D, and the next line makes the low surrogate 0xDC00 + 0x200 = 0xDE00.
                chars[count++] = (char) (0xD800 + ((c - 0x10000) >> 10));
                c = 0xDC00 + (c & 0x3FF);
            }
            chars[count++] = (char) c;
        }
        if (count == length) {
            return chars;
        }
        char[] result = new char[count];
        System.arraycopy(chars, 0, result, 0, count);
        return result;
    }

    /**
     * Encodes the string in UTF-8. A surrogate that is not part of a pair is encoded on its own in
     * three bytes.
     */
    public static byte[] unicodeToUTF8(String s) {
        int len = s.length();
        // Three bytes per char is enough: a surrogate pair takes two chars but only four bytes.
        byte[] bytes = new byte[len * 3];
        int count = 0;
        for (int i = 0; i < len; i++) {
            int c = s.charAt(i);
            if (c >= 0xD800 && c < 0xDC00 && i + 1 < len
                    && s.charAt(i + 1) >= 0xDC00 && s.charAt(i + 1) < 0xE000) {
                c = 0x10000 + ((c - 0xD800) << 10) + (s.charAt(++i) - 0xDC00);
                // For example, 0xD83D followed by 0xDE00 becomes 0x1F600, which is written as F0
                // 9F 98 80.
                bytes[count++] = (byte) (0xF0 | (c >> 18));
                bytes[count++] = (byte) (0x80 | ((c >> 12) & 0x3F));
                bytes[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
            } else if (c >= 0x800) {
                bytes[count++] = (byte) (0xE0 | (c >> 12));
                bytes[count++] = (byte) (0x80 | ((c >> 6) & 0x3F));
            } else if (c >= 0x80) {
                bytes[count++] = (byte) (0xC0 | (c >> 6));
            } else {
                bytes[count++] = (byte) c;
                continue;
            }
            // Each multi-byte branch ends here with the low six bits; the ASCII branch skips this
            // through continue.
            bytes[count++] = (byte) (0x80 | (c & 0x3F));
        }
        byte[] result = new byte[count];
        System.arraycopy(bytes, 0, result, 0, count);
        return result;
    }
}
