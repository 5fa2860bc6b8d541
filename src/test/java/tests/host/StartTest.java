package tests.host;

import static org.junit.Assert.*;

import java.awt.Component;
import java.io.*;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.Inflater;
import org.junit.Test;

/** The start: the library's classes, not the host's, are the ones the patched JVM loads. */
public class StartTest {
	@Test
	public void projectClassesAreLoaded() throws Exception {
		URL u = StringTokenizer.class.getResource("StringTokenizer.class");
		assertTrue(u.toString(), u.toString().matches("file:.*/target/patch/java\\.base/java/util/StringTokenizer\\.class"));
		u = Component.class.getResource("Component.class");
		assertTrue(u.toString(), u.toString().matches("file:.*/target/patch/java\\.desktop/java/awt/Component\\.class"));
		// the host's Inflater keeps its stream elsewhere; only the library's has zstream
		assertEquals(int.class, Inflater.class.getDeclaredField("zstream").getType());
	}

	/** Ends with a print without a line break: to System.out, or with an argument to System.err and by System.exit. */
	public static void main(String[] args) {
		PrintStream s = args.length > 0 ? System.err : System.out;
		s.println("line");
		s.print("last");
		if (args.length > 0)
			System.exit(0);
	}

	@Test
	public void aLastPrintWithoutALineBreakShowsWhenTheProgramEnds() throws Exception {
		assertEquals("line\nlast", start());
		assertEquals("line\nlast", start("err"));
	}

	/** Runs main through run.sh, which lies beside target/test-classes. */
	static String start(String... args) throws Exception {
		File here = new File(StartTest.class.getResource("StartTest.class").toURI());
		String[] cmd = { "bash", new File(here, "../../../../../run.sh").getCanonicalPath(), StartTest.class.getName() };
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.command().addAll(java.util.Arrays.asList(args));
		Process p = pb.redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		for (int c; (c = in.read()) != -1;)
			out.write(c);
		p.waitFor();
		return out.toString("UTF-8");
	}
}
