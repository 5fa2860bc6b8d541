/*
 * Exercises java.io byte and char streams: buffered, array-backed, piped, pushback and print
 * streams, plus encodings. ChunkReader and trickle control how much each underlying read returns.
 * That makes BufferedReader and BufferedInputStream refill at chosen places, which the last three
 * tests use to check line endings, end of stream and marks across fills. counting builds arrays
 * whose value at i is (byte) i, so a position can be checked from its content.
 */
package tests.io;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** Buffered, array, piped, pushback and printing streams. */
public class StreamsTest {
	// a reader that misses the end of its stream loops for ever
	@Rule
	public Timeout timeout = Timeout.seconds(20);

	/** A reader that hands out its text in the given chunks, one chunk a read. */
	static class ChunkReader extends Reader {
		/**
		 * Each read hands out a whole chunk and ignores len, so every chunk must fit the caller's
		 * buffer.
		 */
		final String[] chunks;
		int next;

		ChunkReader(String... chunks) {
			this.chunks = chunks;
		}

		public int read(char[] b, int off, int len) {
			// Keeps returning -1 after the last chunk, which the end-of-stream tests rely on.
			if (next == chunks.length)
				return -1;
			String c = chunks[next++];
			c.getChars(0, c.length(), b, off);
			return c.length();
		}

		public void close() {
		}
	}

	/** A stream that returns at most 5 bytes a read and never reports more available. */
	static InputStream trickle(byte[] data) {
		return new FilterInputStream(new ByteArrayInputStream(data)) {
			public int read(byte[] b, int off, int len) throws IOException {
				// Caps every read at 5 bytes, so filling a buffer takes several reads.
				return super.read(b, off, Math.min(len, 5));
			}

			public int available() {
				return 0;
			}
		};
	}

	static byte[] counting(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) i;
		return b;
	}

	@Test
	public void bufferedByteStreams() throws IOException {
		ByteArrayOutputStream sink = new ByteArrayOutputStream();
		BufferedOutputStream out = new BufferedOutputStream(sink, 16);
		// 10 bytes plus the 1 below fill 11 of the 16-byte buffer, so nothing has reached sink
		// yet.
		out.write(counting(40), 0, 10);
		out.write(200);
		assertEquals("held in the buffer", 0, sink.size());
		// 40 more bytes exceed the buffer; once flushed, sink holds 11 + 40 = 51.
		out.write(counting(40));
		out.flush();
		assertEquals(51, sink.size());

		BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(sink.toByteArray()), 8);
		// The mark limit of 30 exceeds the 8-byte buffer, so reading 11 bytes must still let reset
		// return to the start.
		in.mark(30);
		byte[] b = new byte[11];
		assertEquals(11, in.read(b));
		assertEquals(200, b[10] & 0xff);
		in.reset();
		assertEquals(10, in.skip(10));
		// After skipping the first 10 bytes, byte 10 is the single 200 and byte 11 is the first of
		// counting(40), 0.
		assertEquals(200, in.read());
		assertEquals(0, in.read());
	}

	@Test
	public void bufferedCharStreams() throws IOException {
		StringWriter w = new StringWriter();
		BufferedWriter bw = new BufferedWriter(w);
		bw.write("one");
		// newLine writes line.separator, and readLine accepts LF, CR or CR LF, so the round trip
		// works on any platform.
		bw.newLine();
		bw.write("two\r\nthree");
		bw.flush();
		BufferedReader br = new BufferedReader(new StringReader(w.toString()));
		assertEquals("one", br.readLine());
		br.mark(20);
		assertEquals("two", br.readLine());
		br.reset();
		// reset goes back to the mark set after "one", so read gives the 't' of "two" and readLine
		// the rest.
		assertEquals('t', br.read());
		assertEquals("wo", br.readLine());
		assertEquals("three", br.readLine());
		assertNull(br.readLine());
	}

	@Test
	public void arrayStreams() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream(2);
		bo.write("hello".getBytes(), 1, 4);
		bo.write('!');
		assertEquals("ello!", bo.toString());
		// Reads indexes 1 to 3 of "ello!", that is "llo"; its initial mark is the offset 1.
		ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray(), 1, 3);
		assertEquals('l', bi.read());
		bi.mark(0);
		assertEquals(1, bi.skip(1));
		// Offset 1 plus length 3 ends at index 4, and the position is 3 after one read and one
		// skip, so 1 byte remains.
		assertEquals(1, bi.available());
		bi.reset();
		assertEquals('l', bi.read());
		bi = new ByteArrayInputStream(bo.toByteArray(), 2, 3);
		bi.skip(2);
		// No mark was set, so reset returns to the offset 2, not to 0.
		bi.reset();
		assertEquals('l', bi.read());

		CharArrayWriter cw = new CharArrayWriter();
		cw.write("abcdef", 2, 3);
		cw.write('g');
		assertEquals("cdeg", cw.toString());
		CharArrayReader cr = new CharArrayReader(cw.toCharArray());
		char[] c = new char[10];
		assertEquals(4, cr.read(c));
		assertEquals(-1, cr.read());
		cr = new CharArrayReader(cw.toCharArray(), 1, 2);
		cr.read();
		// As with the byte stream, the initial mark is the offset 1, so 'd' comes again.
		cr.reset();
		assertEquals('d', cr.read());
	}

	@Test
	public void pipesBetweenThreads() throws Exception {
		final PipedOutputStream po = new PipedOutputStream();
		PipedInputStream pi = new PipedInputStream(po);
		final PipedWriter pw = new PipedWriter();
		PipedReader pr = new PipedReader(pw);
		final String text = "h\u00e9llo \u20ac";
		Thread writer = new Thread() {
			public void run() {
				try {
					// 3000 bytes exceed the pipe's buffer, so this blocks until the test thread
					// drains it; both ends must be on different threads.
					po.write(counting(3000));
					po.close();
					pw.write(text);
					pw.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		};
		writer.start();
		byte[] got = new byte[3000];
		int n = 0, r;
		// A piped read may return fewer bytes than asked, so the loop runs until the writer's
		// close yields -1.
		while ((r = pi.read(got, n, got.length - n)) > 0)
			n += r;
		assertEquals(3000, n);
		// (byte) 2999 keeps the low 8 bits of 2999, the same value counting stored there.
		assertEquals((byte) 2999, got[2999]);
		assertEquals(-1, pi.read());
		StringBuffer s = new StringBuffer();
		int c;
		while ((c = pr.read()) != -1)
			s.append((char) c);
		assertEquals(text, s.toString());
		writer.join();
	}

	@Test
	public void pushback() throws IOException {
		PushbackInputStream in = new PushbackInputStream(new ByteArrayInputStream("cde".getBytes()), 3);
		in.unread('b');
		// Only 'a', at offset 1, is pushed; the last byte pushed comes out first, so the stream
		// yields a, b, then c, d, e.
		in.unread("xa".getBytes(), 1, 1);
		byte[] b = new byte[5];
		// One read takes the 2 pushed-back bytes and 3 from the underlying stream.
		assertEquals(5, in.read(b));
		assertEquals("abcde", new String(b));
		assertEquals(-1, in.read());
		try {
			// 4 bytes exceed the capacity of 3 given at construction.
			in.unread(new byte[4]);
			fail("pushback buffer holds 3");
		} catch (IOException expected) {
		}
		PushbackReader pr = new PushbackReader(new StringReader("23"), 2);
		pr.unread("01".toCharArray());
		char[] c = new char[4];
		assertEquals(4, pr.read(c));
		assertEquals("0123", new String(c));
		assertEquals(-1, pr.read());
	}

	@Test
	public void printingAndEncodings() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bo);
		ps.print(42);
		ps.print('x');
		ps.println(new char[] { 'o', 'k' });
		// The cast picks println(Object); a bare null would be ambiguous between the char[] and
		// String overloads.
		ps.println((Object) null);
		ps.flush();
		String nl = System.getProperty("line.separator");
		assertEquals("42xok" + nl + "null" + nl, bo.toString());
		// chars are encoded once in the default encoding, bytes pass unchanged
		bo.reset();
		ps.print("\u00e9");
		// write sends the raw byte 0xe9 with no encoding, unlike print.
		ps.write(0xe9);
		ps.flush();
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		want.write("\u00e9".getBytes());
		want.write(0xe9);
		assertArrayEquals(want.toByteArray(), bo.toByteArray());

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.print(1.5);
		pw.println(true);
		pw.flush();
		assertEquals("1.5true" + nl, sw.toString());

		bo.reset();
		// "UTF8" is an accepted alias of UTF-8.
		OutputStreamWriter utf = new OutputStreamWriter(bo, "UTF8");
		utf.write("a\u00e9\u20ac");
		utf.close();
		// é encodes as C3 A9 and the euro sign as E2 82 AC.
		assertArrayEquals(new byte[] { 'a', (byte) 0xc3, (byte) 0xa9, (byte) 0xe2, (byte) 0x82, (byte) 0xac },
				bo.toByteArray());
		try {
			new OutputStreamWriter(bo, "no-such-encoding");
			fail();
		} catch (UnsupportedEncodingException expected) {
		}
	}

	// --- rules the buffered readers rest on

	@Test
	public void readLineAcrossBufferFills() throws IOException {
		// an empty line that ends a fill is a line, not the end
		BufferedReader br = new BufferedReader(new ChunkReader("abc\n", "\n", "def\n"));
		assertEquals("abc", br.readLine());
		assertEquals("", br.readLine());
		assertEquals("def", br.readLine());
		assertNull(br.readLine());
		// a CR LF split across fills ends one line
		br = new BufferedReader(new ChunkReader("x\r", "\ny\r", "\r\n"));
		assertEquals("x", br.readLine());
		assertEquals("y", br.readLine());
		assertEquals("", br.readLine());
		assertNull(br.readLine());
		// the LF of a CR LF that ended readLine's line is not read by read or read(char[])
		br = new BufferedReader(new ChunkReader("A\r", "\nB\r\nC"));
		assertEquals("A", br.readLine());
		// After "A", readLine dropped the LF that starts the next chunk; read then sees 'B', and
		// the CR LF after it makes an empty line.
		assertEquals('B', br.read());
		assertEquals("", br.readLine());
		char[] c = new char[2];
		// Only 'C' is left before the end, so the read returns 1 of the 2 asked.
		assertEquals(1, br.read(c));
		assertEquals('C', c[0]);
	}

	@Test
	public void readerEndOfStreamWithMark() throws IOException {
		BufferedReader br = new BufferedReader(new ChunkReader("ab"));
		br.mark(10);
		assertEquals('a', br.read());
		assertEquals('b', br.read());
		assertEquals(-1, br.read());
		// Reading past the end repeats -1 and must not drop the mark.
		assertEquals(-1, br.read());
		br.reset();
		// reset still returns to the mark set before the end was hit.
		assertEquals("ab", br.readLine());
		assertNull(br.readLine());
	}

	@Test
	public void byteMarkKeptAcrossRefill() throws IOException {
		BufferedInputStream in = new BufferedInputStream(trickle(counting(100)), 64);
		in.mark(20);
		// Twelve reads need three fills of at most 5 bytes, and the mark must keep the earlier
		// bytes across them.
		for (int i = 0; i < 12; i++)
			in.read();
		in.reset();
		assertEquals(0, in.read());
		// read past the limit, the mark is gone
		in.mark(4);
		byte[] b = new byte[70];
		// Reads to the end; 100 bytes go far past the mark limit of 4, so the reset below must
		// fail.
		while (in.read(b) > 0) {
		}
		try {
			in.reset();
			fail("mark outlived its limit");
		} catch (IOException expected) {
		}
	}
}
