/*
 * Checks the toolkit's system clipboard against a private Clipboard. It covers what each returns,
 * which one nativeText() sees, which owner is told it lost ownership, and which flavors a
 * StringSelection serves. The second test puts a Transferable that offers only stringFlavor on the
 * system clipboard and expects nativeText() to read it.
 */
package tests.image;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;
import org.junit.Test;

/** The system clipboard, a private one, StringSelection and DataFlavor. */
public class ClipboardTest {
	/** What another program sees: a new "system" clipboard reads the native one. */
	static Object nativeText() throws Exception {
		return new Clipboard("system").getContents(null).getTransferData(DataFlavor.stringFlavor);
	}

	@Test
	public void systemAndPrivateClipboards() throws Exception {
		// Collects the name of each clipboard whose owner was replaced, each followed by a
		// semicolon.
		final StringBuffer lost = new StringBuffer();
		ClipboardOwner owner = new ClipboardOwner() {
			public void lostOwnership(Clipboard c, Transferable t) {
				lost.append(c.getName() + ";");
			}
		};
		Clipboard sys = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection sel = new StringSelection("copied");
		sys.setContents(sel, owner);
		assertSame(sel, sys.getContents(null));
		assertEquals("copied", nativeText());
		// plainTextFlavor yields an InputStream; each byte is taken as one char, which suits this
		// ASCII text.
		InputStream in = (InputStream) sys.getContents(null).getTransferData(DataFlavor.plainTextFlavor);
		StringBuffer text = new StringBuffer();
		for (int c; (c = in.read()) != -1;)
			text.append((char) c);
		assertEquals("copied", text.toString());

		Clipboard mine = new Clipboard("mine");
		mine.setContents(new StringSelection("private"), owner);
		// Replacing mine's contents tells the first owner once; the system clipboard's owner is
		// not told, because its contents stay.
		mine.setContents(new StringSelection("private 2"), null);
		assertEquals("mine;", lost.toString());
		assertEquals("private 2", mine.getContents(null).getTransferData(DataFlavor.stringFlavor));
		// Filling the private clipboard did not change what nativeText() reads.
		assertEquals("copied", nativeText());
		try {
			// A GIF flavor is not among the text flavors StringSelection serves, so it must throw.
			sel.getTransferData(new DataFlavor("image/gif", "GIF"));
			fail();
		} catch (UnsupportedFlavorException e) {
		}
	}

	@Test
	public void textOfferedOnlyAsStringReachesTheNativeClipboard() throws Exception {
		Transferable onlyString = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.stringFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return DataFlavor.stringFlavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(f))
					throw new UnsupportedFlavorException(f);
				return "only a string";
			}
		};
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(onlyString, null);
		assertEquals("only a string", nativeText());
	}
}
