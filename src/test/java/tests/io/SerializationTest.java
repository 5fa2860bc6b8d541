/*
 * Writes object graphs with ObjectOutputStream to a temp file and has PlainJvm read them in a
 * second JVM with the JDK's ObjectInputStream, then compares what it prints. Each class's toString
 * shows whether custom writeObject/readObject data, shared handles, the cycle and writeReplace
 * survived. The SUID computed here is also compared with the one the plain JVM computes for the
 * same class.
 */
package tests.io;

import static org.junit.Assert.*;

import java.io.*;
import org.junit.Test;

/** ObjectOutputStream bytes, read back by the JDK's ObjectInputStream in a plain JVM. */
public class SerializationTest {

	public static class Point implements Serializable {
		int x, y;
		transient String note;

		Point(int x, int y) {
			this.x = x;
			this.y = y;
		}

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			// The transient note is rebuilt from this string on read, so "sum 3" in the output
			// proves both custom methods ran.
			out.writeUTF("sum " + (x + y));
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			note = in.readUTF();
		}

		public String toString() {
			return "Point(" + x + "," + y + "," + note + ")";
		}
	}

	public static class Node implements Serializable {
		String name;
		Node next;
		Point where;

		public String toString() {
			// Dereferences next, so it needs next set, which Graph's constructor does for both
			// nodes.
			return name + "->" + next.name + " at " + where;
		}
	}

	/** Two nodes in a cycle sharing one point; toString tells whether the handles held. */
	public static class Graph implements Serializable {
		Node a = new Node(), b = new Node();
		Point shared = new Point(1, 2);
		Object big = new Heavy();

		Graph() {
			a.name = "a";
			b.name = "b";
			a.next = b;
			b.next = a;
			// The Point both nodes share must come back as one object; toString checks identity
			// against shared.
			a.where = b.where = shared;
		}

		public String toString() {
			return a + "; " + b + "; shared=" + (a.where == shared && b.where == shared)
					+ "; cycle=" + (a.next.next == a) + "; " + big;
		}
	}

	/** Written as the Light that writeReplace returns. */
	public static class Heavy implements Serializable {
		int[] data = new int[1000];

		/**
		 * Only the array's length goes out, as a Light; the 1000 ints never reach the stream.
		 */
		Object writeReplace() {
			return new Light(data.length);
		}
	}

	public static class Light implements Serializable {
		int size;

		Light(int size) {
			this.size = size;
		}

		public String toString() {
			return "Light(" + size + ")";
		}
	}

	/** Its writeObject fails after writing part of its data. */
	public static class Flaky implements Serializable {
		int n = 7;

		private void writeObject(ObjectOutputStream out) throws IOException {
			out.writeInt(n);
			// The test expects the 7 written before this throw to be read back, followed by
			// "after", so the partial data must still end as a complete block.
			throw new IllegalStateException("half written");
		}

		private void readObject(ObjectInputStream in) throws IOException {
			n = in.readInt();
		}

		public String toString() {
			return "Flaky(" + n + ")";
		}
	}

	/** Its writeObject writes a nested object before its own fields. */
	public static class Wrapper implements Serializable {
		int n = 9;
		transient Point inner = new Point(3, 4);

		private void writeObject(ObjectOutputStream out) throws IOException {
			// inner goes out before the default fields, so readObject must read it first too.
			out.writeObject(inner);
			out.defaultWriteObject();
		}

		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			inner = (Point) in.readObject();
			in.defaultReadObject();
		}

		public String toString() {
			return "Wrapper(" + n + ", " + inner + ")";
		}
	}

	static String writeAndReadPlain(Object... objects) throws Exception {
		File f = File.createTempFile("objects", ".ser");
		f.deleteOnExit();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		for (int i = 0; i < objects.length; i++)
			out.writeObject(objects[i]);
		out.close();
		// PlainJvm prints each object's toString on its own line, and null as "null".
		return PlainJvm.run("objects", f.getPath());
	}

	@Test
	public void objectGraphReadByStandardReader() throws Exception {
		assertEquals("a->b at Point(1,2,sum 3); b->a at Point(1,2,sum 3); shared=true; cycle=true; Light(1000)\n"
				+ "text\nnull\n", writeAndReadPlain(new Graph(), "text", null));
		ObjectStreamClass osc = ObjectStreamClass.lookup(Point.class);
		assertEquals(Point.class.getName(), osc.getName());
		assertSame(Point.class, osc.forClass());
		// The plain JVM computes the SUID of the same class on its own; the two must agree for its
		// reader to accept the stream.
		assertEquals(PlainJvm.run("suid", Point.class.getName()).trim(), String.valueOf(osc.getSerialVersionUID()));
		// Thread is not Serializable, so lookup gives null instead of a descriptor.
		assertNull("not serializable", ObjectStreamClass.lookup(Thread.class));
	}

	@Test
	public void failingWriteObjectStillClosesItsBlock() throws Exception {
		assertEquals("Flaky(7)\nafter\n", writeAndReadPlain(new Flaky(), "after"));
	}

	@Test
	public void defaultWriteObjectAfterNestedObject() throws Exception {
		assertEquals("Wrapper(9, Point(3,4,sum 7))\n", writeAndReadPlain(new Wrapper()));
	}

	/**
	 * Replaces each Light it is handed. (enableReplaceObject wants a class without a class loader:
	 * run.sh puts the tests on the boot class path.)
	 */
	static class Replacing extends ObjectOutputStream {
		Replacing(OutputStream out) throws IOException {
			super(out);
			// Without this call replaceObject is never invoked.
			enableReplaceObject(true);
		}

		protected Object replaceObject(Object o) {
			// Heavy's writeReplace has already turned the object into a Light by the time it gets
			// here, so a Heavy becomes "light 1000".
			return o instanceof Light ? "light " + ((Light) o).size : o;
		}
	}

	@Test
	public void replaceObjectSeesWriteReplaceResult() throws Exception {
		File f = File.createTempFile("replaced", ".ser");
		f.deleteOnExit();
		ObjectOutputStream out = new Replacing(new FileOutputStream(f));
		out.writeObject(new Heavy());
		out.close();
		assertEquals("light 1000\n", PlainJvm.run("objects", f.getPath()));
	}
}
