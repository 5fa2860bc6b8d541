/*
 * Checks java.util.zip.Inflater on streams made by Deflater. The cases are zlib-wrapped and raw
 * input, output at an offset, the byte counters and Adler-32, reuse after reset, a preset
 * dictionary and a corrupt stream. deflate() compresses the whole input in one call and appends
 * three trailing bytes, which the counters must leave out.
 */
package tests.host;

import static org.junit.Assert.*;

import java.util.zip.Adler32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import org.junit.Test;

/** Inflater through its natives (zlib). */
public class InflaterTest {
	static byte[] deflate(byte[] data, byte[] dict, boolean noHeader) {
		Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, noHeader);
		if (dict != null)
			d.setDictionary(dict);
		d.setInput(data);
		d.finish();
		// 64 spare bytes leave room for the stream overhead, so one deflate call after finish()
		// takes all of these short inputs.
		byte[] buf = new byte[data.length + 64];
		int n = d.deflate(buf);
		byte[] out = new byte[n + 3];	// three bytes that follow the stream
		System.arraycopy(buf, 0, out, 0, n);
		return out;
	}

	@Test
	public void inflatesAndCounts() throws Exception {
		byte[] data = "to be or not to be, to be or not to be".getBytes("US-ASCII");
		byte[] z = deflate(data, null, false);
		Inflater inf = new Inflater();
		inf.setInput(z);
		byte[] out = new byte[100];
		// Output starts at offset 2 of out, and n counts only the bytes written.
		int n = inf.inflate(out, 2, 98);
		assertEquals(data.length, n);
		assertEquals(new String(data, "US-ASCII"), new String(out, 2, n, "US-ASCII"));
		assertTrue(inf.finished());
		// Inflating stops at the end of the stream, so the three appended bytes remain unread.
		assertEquals(3, inf.getRemaining());
		assertEquals(z.length - 3, inf.getTotalIn());
		assertEquals(data.length, inf.getTotalOut());
		Adler32 a = new Adler32();
		a.update(data);
		// getValue returns a long holding the unsigned 32-bit sum; the cast matches the int that
		// getAdler returns.
		assertEquals((int) a.getValue(), inf.getAdler());
		inf.reset();
		assertFalse(inf.finished());
		inf.setInput(deflate(data, null, false));
		assertEquals(data.length, inf.inflate(out));
		inf.end();
	}

	@Test
	public void rawStreamAndDictionary() throws Exception {
		byte[] data = "abcabcabc".getBytes("US-ASCII");
		Inflater raw = new Inflater(true);
		raw.setInput(deflate(data, null, true));
		assertEquals(data.length, raw.inflate(new byte[20]));
		assertTrue(raw.finished());

		byte[] dict = "abc".getBytes("US-ASCII");
		Inflater inf = new Inflater();
		inf.setInput(deflate(data, dict, false));
		// With a dictionary preset by the deflater, nothing is produced until setDictionary is
		// called.
		assertEquals(0, inf.inflate(new byte[20]));
		assertTrue(inf.needsDictionary());
		inf.setDictionary(dict);
		assertFalse(inf.needsDictionary());
		assertEquals(data.length, inf.inflate(new byte[20]));
	}

	@Test(expected = DataFormatException.class)
	public void corruptInputThrows() throws Exception {
		Inflater inf = new Inflater();
		inf.setInput(new byte[] {1, 2, 3, 4, 5});
		inf.inflate(new byte[10]);
	}
}
