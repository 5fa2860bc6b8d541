import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Runs a few of the library's jobs on the patched JVM (bash run.sh Example) and prints their
 * results, with where each class at work was loaded from.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// StringTokenizer
		StringTokenizer st = new StringTokenizer("a=1; b=2; c=3", "=; ");
		StringBuffer tokens = new StringBuffer();
		while (st.hasMoreTokens())
			tokens.append('[').append(st.nextToken()).append(']');
		System.out.println("StringTokenizer: " + tokens);

		// Stack
		Stack stack = new Stack();
		stack.push("x");
		stack.push("y");
		System.out.println("Stack: pop " + stack.pop() + ", peek " + stack.peek() + ", search(x) " + stack.search("x"));

		// ZipOutputStream writes, ZipInputStream (over the Inflater natives) reads back
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(bytes);
		zout.putNextEntry(new ZipEntry("hello.txt"));
		zout.write("Hello, zip! Hello, zip! Hello, zip!".getBytes("US-ASCII"));
		zout.closeEntry();
		zout.close();
		ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		ZipEntry e = zin.getNextEntry();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[64];
		for (int n; (n = zin.read(buf)) != -1; )
			text.write(buf, 0, n);
		System.out.println("Zip: " + bytes.size() + " bytes, entry " + e.getName() + " = \"" + text.toString("US-ASCII") + "\"");

		// InetAddress over the resolver natives
		InetAddress a = InetAddress.getByName("localhost");
		System.out.println("InetAddress: " + a.getHostName() + " -> " + a.getHostAddress());

		Class[] used = {StringTokenizer.class, Stack.class, ZipOutputStream.class, ZipInputStream.class, InetAddress.class};
		for (int i = 0; i < used.length; i++) {
			String name = used[i].getName();
			System.out.println("  " + name + " from " + used[i].getResource(name.substring(name.lastIndexOf('.') + 1) + ".class"));
		}
	}
}
