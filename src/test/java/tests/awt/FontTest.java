/*
 * Checks that Font.decode reads name-style-size strings with any case in the style word, and that
 * FontMetrics widths agree with each other. The charWidth values summed over Hello must equal
 * stringWidth, charsWidth and bytesWidth, and the getWidths entry must equal charWidth. A 24-point
 * font must measure wider and taller than a 12-point one.
 */
package tests.awt;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import org.junit.Test;

/** Fonts by name, style and size, Font.decode and the widths FontMetrics gives. */
public class FontTest {
	static String desc(Font f) {
		return f.getName() + "/" + f.getFamily() + "/" + f.getStyle() + "/" + f.getSize();
	}

	@Test
	public void decodeAndMetrics() {
		// Style numbers are the Font flags added together: 1 is BOLD, 2 is ITALIC and 3 is both.
		assertEquals("Serif/Serif/1/14", desc(Font.decode("Serif-bold-14")));
		assertEquals("Monospaced/Monospaced/3/20", desc(Font.decode("Monospaced-bolditalic-20")));
		// An unknown name is kept as the name while the family falls back to Dialog; with no style
		// or size given, the font is plain and 12.
		assertEquals("Courier/Dialog/0/12", desc(Font.decode("Courier")));
		assertEquals(new Font("Serif", Font.BOLD, 12), Font.decode("Serif-BOLD-12"));

		Toolkit tk = Toolkit.getDefaultToolkit();
		FontMetrics small = tk.getFontMetrics(new Font("Dialog", Font.PLAIN, 12));
		FontMetrics big = tk.getFontMetrics(new Font("Dialog", Font.PLAIN, 24));
		String s = "Hello";
		int sum = 0;
		for (int i = 0; i < s.length(); i++)
			sum += small.charWidth(s.charAt(i));
		assertEquals(sum, small.stringWidth(s));
		assertEquals(sum, small.charsWidth("xHellox".toCharArray(), 1, 5));
		assertEquals(sum, small.bytesWidth(s.getBytes(), 0, 5));
		assertEquals(small.charWidth('H'), small.getWidths()['H']);
		assertTrue(big.stringWidth(s) > small.stringWidth(s));
		assertTrue(big.getHeight() > small.getHeight());
	}

	@Test
	public void styleWordsMustEndAndBadSizesKeep12() {
		// boldface is not a style word, so the style stays plain while 14 still sets the size; a
		// size that is not a number, such as big, keeps 12.
		assertEquals("Dialog/Dialog/0/14", desc(Font.decode("Dialog-boldface-14")));
		assertEquals("Dialog/Dialog/2/12", desc(Font.decode("Dialog-italic-big")));
		// getFont decodes the value of the named system property; when the property is missing, it
		// returns the fallback object itself.
		System.setProperty("tests.awt.font", "SansSerif-italic-18");
		assertEquals("SansSerif/SansSerif/2/18", desc(Font.getFont("tests.awt.font")));
		Font fallback = new Font("Serif", Font.PLAIN, 10);
		assertSame(fallback, Font.getFont("tests.awt.no.such.font", fallback));
	}
}
