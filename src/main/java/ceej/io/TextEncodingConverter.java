package ceej.io;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Converts chars to bytes and bytes to chars in one character encoding. Written chars wait as
 * bytes until they are read, and written bytes wait as chars. Input that ends in the middle of a
 * character is kept until the rest arrives; characters the encoding cannot express become its
 * replacement.
 */
public class TextEncodingConverter {

    private final Charset charset;
    private final CharsetEncoder encoder;
    private final CharsetDecoder decoder;
    /** Chars not yet encoded, and the encoded bytes not yet read (both in read mode). */
    private CharBuffer charsIn = CharBuffer.allocate(0);
    private ByteBuffer bytesOut = ByteBuffer.allocate(0);
    /** Bytes not yet decoded, and the decoded chars not yet read (both in read mode). */
    private ByteBuffer bytesIn = ByteBuffer.allocate(0);
    private CharBuffer charsOut = CharBuffer.allocate(0);

    private TextEncodingConverter(Charset charset) {
        this.charset = charset;
        encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    /**
     * Returns a converter for the system's default encoding.
     */
    public static TextEncodingConverter getDefault() {
        return new TextEncodingConverter(Charset.defaultCharset());
    }

    /**
     * Returns a converter for the named encoding.
     *
     * @exception UnsupportedEncodingException if the encoding is not known
     */
    public static TextEncodingConverter getConverter(String name) throws UnsupportedEncodingException {
        try {
            return new TextEncodingConverter(Charset.forName(name));
        } catch (IllegalArgumentException e) {
            // IllegalCharsetNameException and UnsupportedCharsetException
            throw new UnsupportedEncodingException(name);
        }
    }

    public String getEncodingName() {
        return charset.name();
    }

    public void writeChars(char[] chars, int offset, int count) throws IOException {
        CharBuffer in = CharBuffer.allocate(charsIn.remaining() + count);
        in.put(charsIn).put(chars, offset, count).flip();
        ByteBuffer out = ByteBuffer.allocate(bytesOut.remaining()
            + (int) Math.ceil(in.remaining() * (double) encoder.maxBytesPerChar()));
        out.put(bytesOut);
        encoder.encode(in, out, false);
        out.flip();
        charsIn = in;
        bytesOut = out;
    }

    /**
     * Moves up to bytes.length converted bytes into bytes and returns how many.
     */
    public int readBytes(byte[] bytes) throws IOException {
        int n = Math.min(bytes.length, bytesOut.remaining());
        bytesOut.get(bytes, 0, n);
        return n;
    }

    public int bytesAvailable() {
        return bytesOut.remaining();
    }

    public void writeBytes(byte[] bytes, int offset, int count) throws IOException {
        ByteBuffer in = ByteBuffer.allocate(bytesIn.remaining() + count);
        in.put(bytesIn).put(bytes, offset, count).flip();
        CharBuffer out = CharBuffer.allocate(charsOut.remaining()
            + (int) Math.ceil(in.remaining() * (double) decoder.maxCharsPerByte()));
        out.put(charsOut);
        decoder.decode(in, out, false);
        out.flip();
        bytesIn = in;
        charsOut = out;
    }

    /**
     * Moves up to chars.length converted chars into chars and returns how many.
     */
    public int readChars(char[] chars) throws IOException {
        int n = Math.min(chars.length, charsOut.remaining());
        charsOut.get(chars, 0, n);
        return n;
    }

    public int charsAvailable() {
        return charsOut.remaining();
    }
}
