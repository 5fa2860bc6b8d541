package tests.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.*;
import org.junit.Test;

/**
 * ResourceBundle as far as it runs here: the class itself (getBundle) is left out of the patch, so
 * this chains the library's ListResourceBundle and PropertyResourceBundle by hand.
 */
public class ResourceBundleTest {

	public static class Root extends ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "greeting", "Hello" }, { "bye", "Bye" }, { "list", new String[] { "a", "b" } } };
		}
	}

	public static class Swiss extends ListResourceBundle {
		Swiss(ResourceBundle parent) {
			setParent(parent);
		}

		protected Object[][] getContents() {
			return new Object[][] { { "greeting", "Gr\u00fcezi" } };
		}
	}

	/** A PropertyResourceBundle whose parent is set. */
	public static class French extends PropertyResourceBundle {
		French(ResourceBundle parent) throws IOException {
			super(new ByteArrayInputStream("greeting=Bonjour\nbye=Au revoir\nonly.fr=oui\n".getBytes("ISO-8859-1")));
			setParent(parent);
		}
	}

	@Test
	public void bundleChain() throws IOException {
		ResourceBundle b = new Swiss(new French(new Root()));
		assertEquals("Gr\u00fcezi", b.getString("greeting"));
		assertEquals("Au revoir", b.getString("bye"));
		assertArrayEquals(new String[] { "a", "b" }, b.getStringArray("list"));
		try {
			b.getString("absent");
			fail();
		} catch (MissingResourceException expected) {
		}
		// each key once, down the chain; nextElement needs no hasMoreElements first
		Enumeration e = b.getKeys();
		Set<Object> keys = new HashSet<Object>();
		for (int i = 0; i < 4; i++)
			assertTrue(keys.add(e.nextElement()));
		assertEquals(new HashSet<Object>(Arrays.asList("greeting", "bye", "list", "only.fr")), keys);
		assertFalse(e.hasMoreElements());
		try {
			e.nextElement();
			fail();
		} catch (NoSuchElementException expected) {
		}
	}
}
