package tests.host;

import static org.junit.Assert.*;

import java.awt.Component;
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
}
