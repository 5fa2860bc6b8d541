/*
 * Writes objects with ObjectOutputStream into a byte array and reads them back with
 * ObjectInputStream in the same JVM. The checks cover shared references, cycles, custom
 * writeObject/readObject pairs, writeReplace and readResolve, and Beans.instantiate from a .ser
 * resource. write closes its stream so every byte is flushed before in wraps the array. The later
 * tests check the errors a reader raises on block data, resets and aborted writes, and on streams
 * or classes that do not match.
 */
package tests.io;

import static org.junit.Assert.*;

import java.beans.Beans;
import java.io.*;
import java.util.Date;
import org.junit.Test;

/** ObjectInputStream reading back what ObjectOutputStream writes. */
public class SerializationReadTest {
	/**
	 * Node's first non-serializable superclass; its public no-argument constructor is what runs
	 * when a Node is read, setting made to 7.
	 */
	public static class Base {
		int made;
		public Base() { made = 7; }
		public Base(int made) { this.made = made; }
	}

	/** Shared, with a cycle, an array of its own kind and a Date; Base's constructor runs, not this one's. */
	public static class Node extends Base implements Serializable {
		String name;
		Node next;
		Node[] peers;
		int[] counts;
		Date when;
		transient int cache = 5;
		/**
		 * Sets made to 0, so a read-back 7 can only come from Base().
		 */
		Node(String name) { super(0); this.name = name; }
	}

	/** Its own writeObject/readObject with data after the fields. */
	public static class Custom implements Serializable {
		private long id;
		private transient String extra;
		Custom(long id, String extra) { this.id = id; this.extra = extra; }
		private void writeObject(ObjectOutputStream s) throws IOException {
			s.defaultWriteObject();
			// The length goes out before the string, and readObject must read them in this same
			// order.
			s.writeInt(extra.length());
			s.writeObject(extra);
		}
		private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
			s.defaultReadObject();
			int n = s.readInt();
			extra = (String) s.readObject();
			// Checks that the int and the string came back in the order written.
			assertEquals(n, extra.length());
		}
	}

	/** Written as a Form, which resolves back to a Point. */
	public static class Point implements Serializable {
		int x, y;
		Point(int x, int y) { this.x = x; this.y = y; }
		/**
		 * Every Point is written as a Form holding "x,y"; the reader gets that Form and its
		 * readResolve turns it back into a Point.
		 */
		private Object writeReplace() { return new Form(x + "," + y); }
	}

	public static class Form implements Serializable {
		String text;
		Form(String text) { this.text = text; }
		private Object readResolve() {
			int c = text.indexOf(',');
			// For "3,4", c is 1, giving Point(3, 4).
			return new Point(Integer.parseInt(text.substring(0, c)), Integer.parseInt(text.substring(c + 1)));
		}
	}

	public static class Bean implements Serializable {
		String label = "new";
		Point at;
		public Bean() {}
	}

	public static class NoDefault { NoDefault(int i) {} }
	/**
	 * Its nearest non-serializable superclass has only an int constructor, so reading an Orphan
	 * cannot build that part.
	 */
	public static class Orphan extends NoDefault implements Serializable { Orphan() { super(1); } }
	public static class Holder implements Serializable { Form f; }
	/**
	 * Its writeReplace puts a String in the stream, which a Form-typed field cannot hold when
	 * read.
	 */
	public static class Traitor extends Form { Traitor() { super("x"); } private Object writeReplace() { return "not a Form"; } }

	static byte[] write(Object... objects) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(b);
		for (Object o : objects)
			out.writeObject(o);
		out.close();
		return b.toByteArray();
	}

	static ObjectInputStream in(byte[] b) throws IOException {
		return new ObjectInputStream(new ByteArrayInputStream(b));
	}

	@Test
	public void objectGraphReadsBack() throws Exception {
		Node a = new Node("a"), b = new Node("b");
		a.next = b;
		b.next = a;
		a.peers = new Node[] { b, a };
		a.counts = new int[] { 1, -2, 3 };
		a.when = new Date(1000000000123L);
		Custom c = new Custom(1L << 40, "extra");
		// a.when goes out a second time at the end, so the stream carries a back-reference to the
		// same Date.
		ObjectInputStream in = in(write(a, c, new Point[] { new Point(3, 4) }, a.when));

		Node a2 = (Node) in.readObject();
		assertEquals("a", a2.name);
		assertSame(a2, a2.next.next);
		assertSame(a2.next, a2.peers[0]);
		assertSame(a2, a2.peers[1]);
		assertArrayEquals(a.counts, a2.counts);
		assertEquals(a.when, a2.when);
		assertEquals(7, a2.made);	// Base() ran
		assertEquals(0, a2.cache);	// Node's initializers did not
		Custom c2 = (Custom) in.readObject();
		assertEquals(1L << 40, c2.id);
		assertEquals("extra", c2.extra);
		// The element went out as a Form and is resolved to a Point on read, so it fits the
		// Point[] array.
		Point p = ((Point[]) in.readObject())[0];
		assertEquals(3, p.x);
		assertEquals(4, p.y);
		// The second write of a.when referred back to the first, so the very same Date instance is
		// returned.
		assertSame(a2.when, in.readObject());
	}

	@Test
	public void beanFromSerResource() throws Exception {
		Bean saved = new Bean();
		saved.label = "saved";
		saved.at = new Point(1, 2);
		final byte[] ser = write(saved);
		ClassLoader loader = new ClassLoader() {
			public InputStream getResourceAsStream(String name) {
				// Beans.instantiate asks for the bean name with dots as slashes and ".ser"
				// appended; every other name gets null.
				return name.equals("tests/io/SerializationReadTest$Bean.ser") ? new ByteArrayInputStream(ser) : null;
			}
		};
		// The anonymous loader's parent is the system loader, so Bean's class still loads while
		// the .ser bytes come from this override.
		Bean b = (Bean) Beans.instantiate(loader, Bean.class.getName());
		assertEquals("saved", b.label);
		assertEquals(2, b.at.y);
	}

	@Test
	public void blockDataResetsAndAbortedWrites() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeInt(42);
		out.writeObject("s");
		// reset empties the writer's handle table, so the next "s" is written in full rather than
		// as a reference.
		out.reset();
		out.writeObject("s");
		try {
			// new Object() fails partway through the array; the writer then records the exception
			// in the stream in place of the array.
			out.writeObject(new Object[] { "x", new Object() });
			fail("Object is not serializable");
		} catch (NotSerializableException e) {
		}
		out.writeUTF("end");
		out.close();
		ObjectInputStream in = in(bytes.toByteArray());
		try {
			in.readObject();
			fail("an int comes first");
		} catch (OptionalDataException e) {
			// The 4 bytes of writeInt(42) sit in block data ahead of the first object, so
			// readObject refuses them without consuming them.
			assertEquals(4, e.length);
			assertFalse(e.eof);
		}
		assertEquals(42, in.readInt());
		Object s = in.readObject();
		assertEquals("s", s);
		assertNotSame(s, in.readObject());	// reset: written again, not referenced
		try {
			in.readObject();
			fail("the writer failed on new Object()");
		} catch (WriteAbortedException e) {
			// The reader rebuilds the writer's exception and wraps it; the stream stays usable, as
			// the next readUTF shows.
			assertTrue(e.detail instanceof NotSerializableException);
		}
		assertEquals("end", in.readUTF());
		assertEquals(-1, in.read());
	}

	@Test
	public void streamsThatDoNotFitFail() throws Exception {
		try {
			// The magic 0xaced is right, but the version that follows is 4, which the reader does
			// not accept.
			in(new byte[] { (byte) 0xac, (byte) 0xed, 0, 4 });
			fail("version 4");
		} catch (StreamCorruptedException e) {
		}
		// the SUID follows the class name
		byte[] b = write(new Form("1,2"));
		String s = new String(b, "ISO-8859-1");
		// ISO-8859-1 maps each byte to one char, so the string index is a byte index; the 8-byte
		// SUID starts right after "$Form", and this bumps its first byte.
		b[s.indexOf("$Form") + 5]++;
		try {
			in(b).readObject();
			fail("SUID changed");
		} catch (InvalidClassException e) {
		}
		try {
			// Writing succeeds; the read fails when it looks for NoDefault's no-argument
			// constructor.
			in(write(new Orphan())).readObject();
			fail("NoDefault has no no-argument constructor");
		} catch (InvalidClassException e) {
		}
		Holder h = new Holder();
		h.f = new Traitor();
		try {
			in(write(h)).readObject();
			fail("a String in a Form field");
		} catch (ClassCastException e) {
		}
	}
}
