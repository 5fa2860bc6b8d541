/*
 * Checks java.net on the loopback interface with no outside host: name lookup, UDP and multicast
 * sockets bound to ephemeral ports, and URLEncoder. It also covers URL connections through a
 * protocol handler that serves bytes from maps, and content type guessing from bytes and from file
 * names. The UDP tests set receive timeouts so that a lost packet fails the test instead of
 * hanging it.
 */
package tests.net;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.util.*;
import org.junit.Test;

/** On loopback: InetAddress, UDP, URL connections and content handlers, URLEncoder. */
public class NetTest {

	/** A name the resolver refuses without asking a name server (a label over 63 chars). */
	static final String UNRESOLVABLE = new String(new char[64]).replace('\0', 'a') + ".invalid";

	@Test
	public void inetAddress() throws IOException {
		InetAddress lo = InetAddress.getByName("localhost");
		assertArrayEquals(new byte[] { 127, 0, 0, 1 }, lo.getAddress());
		// toString gives the host name, a slash, then the dotted address.
		assertEquals("localhost/127.0.0.1", lo.toString());
		InetAddress dotted = InetAddress.getByName("127.0.0.1");
		assertEquals(lo, dotted);
		// no name given: the reverse lookup names it
		assertEquals("localhost", dotted.getHostName());
		assertFalse(dotted.isMulticastAddress());
		assertTrue(InetAddress.getByName("224.0.0.1").isMulticastAddress());
		assertTrue(Arrays.asList(InetAddress.getAllByName("localhost")).contains(lo));
		assertNotNull(InetAddress.getLocalHost().getHostAddress());
		try {
			InetAddress.getByName(UNRESOLVABLE);
			fail();
		} catch (UnknownHostException expected) {
		}
		try {
			InetAddress.getAllByName(UNRESOLVABLE);
			fail();
		} catch (UnknownHostException expected) {
		}
	}

	@Test
	public void udpOnLoopback() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		// Port 0 asks for any free port; getLocalPort then gives the one chosen.
		DatagramSocket receiver = new DatagramSocket(0, lo);
		DatagramSocket sender = new DatagramSocket(0, lo);
		try {
			receiver.setSoTimeout(5000);
			assertEquals(5000, receiver.getSoTimeout());
			byte[] msg = "ping over loopback".getBytes();
			sender.send(new DatagramPacket(msg, msg.length, lo, receiver.getLocalPort()));
			DatagramPacket p = new DatagramPacket(new byte[100], 100);
			receiver.receive(p);
			// getLength is the size of the datagram received, 18, not the buffer's 100.
			assertEquals("ping over loopback", new String(p.getData(), 0, p.getLength()));
			assertEquals(lo, p.getAddress());
			assertEquals(sender.getLocalPort(), p.getPort());
			receiver.setSoTimeout(100);
			long start = System.currentTimeMillis();
			try {
				// Nothing has been sent, so receive waits out the 100 ms timeout and throws.
				receiver.receive(new DatagramPacket(new byte[10], 10));
				fail("nothing was sent");
			} catch (InterruptedIOException expected) {
			}
			// 90 rather than 100 leaves room for clock granularity.
			assertTrue(System.currentTimeMillis() - start >= 90);
		} finally {
			receiver.close();
			sender.close();
		}
	}

	@Test
	public void multicastSocketOptions() throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		MulticastSocket m = new MulticastSocket(0);
		DatagramSocket receiver = new DatagramSocket(0, lo);
		try {
			m.setTTL((byte) 5);
			assertEquals(5, m.getTTL());
			byte[] msg = { 1, 2, 3 };
			// The ttl of 2 applies to this send only.
			m.send(new DatagramPacket(msg, msg.length, lo, receiver.getLocalPort()), (byte) 2);
			assertEquals("send with a ttl restores the one before", 5, m.getTTL());
			receiver.setSoTimeout(5000);
			DatagramPacket p = new DatagramPacket(new byte[10], 10);
			receiver.receive(p);
			assertEquals(3, p.getLength());
			m.setInterface(lo);
			assertEquals(lo, m.getInterface());
		} finally {
			m.close();
			receiver.close();
		}
	}

	/** A caller's own protocol: "mem" URLs serve the bytes and headers kept in maps. */
	static class MemHandler extends URLStreamHandler {
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> headers = new HashMap<String, String>();

		URL url(String file) throws MalformedURLException {
			// Passing the handler builds the URL without a registered factory; an empty host and
			// port -1 mean none.
			return new URL("mem", "", -1, file, this);
		}

		protected URLConnection openConnection(final URL u) {
			return new URLConnection(u) {
				InputStream in;

				public void connect() throws IOException {
					// url is URLConnection's own field, the URL given at construction; a file not
					// in the map fails like a missing file.
					if (!files.containsKey(url.getFile()))
						throw new FileNotFoundException(url.getFile());
					in = new BufferedInputStream(new ByteArrayInputStream(files.get(url.getFile())));
					// Set so that getInputStream connects only once.
					connected = true;
				}

				public InputStream getInputStream() throws IOException {
					if (!connected)
						connect();
					return in;
				}

				public String getHeaderField(String name) {
					// Every connection shares this one header map, whatever its file.
					return headers.get(name);
				}
			};
		}
	}

	@Test
	public void urlConnectionsAndContentHandlers() throws IOException {
		MemHandler h = new MemHandler();
		h.files.put("/a/c.txt", "plain words".getBytes());
		h.files.put("/pic", "GIF89a......".getBytes());
		h.headers.put("Content-Length", "11");
		h.headers.put("Date", "Wed, 4 Jul 2001 12:08:56 GMT");
		h.headers.put("Expires", "not a date");
		URLConnection c = h.url("/a/c.txt").openConnection();
		assertEquals(11, c.getContentLength());
		// The Date header, parsed to milliseconds since the epoch.
		assertEquals(994248536000L, c.getDate());
		// An Expires value that does not parse as a date gives 0, as does the absent
		// Last-Modified.
		assertEquals(0, c.getExpiration());
		assertEquals(0, c.getLastModified());
		// No Content-Type header is set, so the type comes from the ".txt" name.
		assertEquals("text/plain", c.getContentType());
		// handlers are looked up as <package>.<type>.<subtype> in java.content.handler.pkgs
		System.setProperty("java.content.handler.pkgs", "no.such.pkg|tests.net");
		assertEquals("plain words", c.getContent());
		URLConnection pic = h.url("/pic").openConnection();
		// "/pic" has no extension, and the expected null shows its GIF bytes are not sniffed here.
		assertNull(pic.getContentType());
		assertTrue("no image/gif handler: the stream itself", pic.getContent() instanceof InputStream);
		try {
			// getInputStream connects first, so the unknown "/none" throws here.
			h.url("/none").openConnection().getInputStream();
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	static String sniff(int... bytes) throws IOException {
		// Pads to 12 bytes with zeros, enough for the longest pattern checked, the WAVE header.
		byte[] b = new byte[12];
		for (int i = 0; i < bytes.length; i++)
			b[i] = (byte) bytes[i];
		// BufferedInputStream supports mark and reset, which the guess needs in order to put the
		// bytes back.
		InputStream in = new BufferedInputStream(new ByteArrayInputStream(b));
		String type = URLConnection.guessContentTypeFromStream(in);
		// read returns 0 to 255, so values such as 137 and 0xff compare equal to the ints given.
		assertEquals("the sniffed bytes are put back", bytes[0], in.read());
		return type;
	}

	@Test
	public void contentTypeGuessing() throws IOException {
		assertEquals("image/gif", sniff('G', 'I', 'F', '8', '9', 'a'));
		assertEquals("image/png", sniff(137, 'P', 'N', 'G', 13, 10, 26, 10));
		assertEquals("image/jpeg", sniff(0xff, 0xd8, 0xff, 0xe0));
		assertEquals("audio/basic", sniff('.', 's', 'n', 'd'));
		assertEquals("audio/basic", sniff('d', 'n', 's', '.'));
		assertEquals("audio/x-wav", sniff('R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'));
		assertEquals("text/html", sniff('<', 'h', 't', 'm', 'l'));
		// The RIFF pattern counts only at the start of the stream.
		assertNull(sniff('x', 'R', 'I', 'F', 'F'));
		FileNameMap names = URLConnection.getFileNameMap();
		// Case is ignored in the extension, and the "#top" fragment does not stop the match.
		assertEquals("text/html", names.getContentTypeFor("/dir/Page.HTML#top"));
		// Backslash-separated paths are matched by their extension as well.
		assertEquals("image/jpeg", names.getContentTypeFor("c:\\pics\\x.jpeg"));
		assertNull(names.getContentTypeFor("README"));
	}

	@Test
	public void urlEncoder() throws UnsupportedEncodingException {
		// Letters, digits and "-_.*" pass through, a space becomes '+', and every other char
		// becomes %XX in upper case.
		assertEquals("aZ09-_.*+%2F%26%3D%0A", URLEncoder.encode("aZ09-_.* /&=\n"));
		// other chars go out as the bytes of the default encoding, two hex digits each
		String s = "\u00e9\u20ac";
		StringBuffer want = new StringBuffer();
		byte[] b = s.getBytes();
		for (int i = 0; i < b.length; i++)
			want.append('%').append(Integer.toHexString(0x100 | b[i] & 0xff).substring(1).toUpperCase());
		assertEquals(want.toString(), URLEncoder.encode(s));
		// In UTF-8, é is C3 A9 and the euro sign is E2 82 AC.
		assertEquals("%C3%A9%E2%82%AC+x", URLEncoder.encode("\u00e9\u20ac x", "UTF-8"));
		// a character outside the BMP goes out as its own bytes, not as two lone surrogates
		assertEquals("%F0%9F%98%80", URLEncoder.encode("\uD83D\uDE00", "UTF-8"));
		try {
			// An unknown charset name throws instead of falling back.
			URLEncoder.encode("\u00e9", "no-such-charset");
			fail();
		} catch (UnsupportedEncodingException expected) {
		}
	}
}
