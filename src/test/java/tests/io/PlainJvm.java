package tests.io;

import java.io.*;
import java.util.*;
import java.util.zip.*;

/**
 * Reads what the library wrote with the JDK's own classes, in a second JVM started without the
 * patch (the same java binary and class path, no module patches): object streams and zip files.
 */
public class PlainJvm {

	/** Runs main(args) in the plain JVM and returns what it printed. */
	public static String run(String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		// run.sh puts the tests on the boot class path
		cmd.add(System.getProperty("jdk.boot.class.path.append", System.getProperty("java.class.path")));
		cmd.add(PlainJvm.class.getName());
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		p.waitFor();
		return out.toString("UTF-8");
	}

	/**
	 * "objects FILE" prints each object read, "suid CLASS" the class's serialVersionUID, "zip FILE"
	 * each entry as ZipFile and ZipInputStream read it.
	 */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		if (args[0].equals("suid")) {
			out.println(ObjectStreamClass.lookup(Class.forName(args[1])).getSerialVersionUID());
		} else if (args[0].equals("objects")) {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(args[1]));
			try {
				for (;;)
					out.println(in.readObject());
			} catch (EOFException end) {
			}
		} else {
			ZipFile zf = new ZipFile(args[1]);
			for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements();) {
				ZipEntry z = e.nextElement();
				out.println(z.getName() + " " + z.getMethod() + " " + z.getSize() + " " + read(zf.getInputStream(z)));
			}
			ZipInputStream zi = new ZipInputStream(new FileInputStream(args[1]));
			for (ZipEntry z; (z = zi.getNextEntry()) != null;)
				out.println(z.getName() + " " + read(zi));
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;)
			b.write(c);
		return b.toString("UTF-8");
	}
}
