package ceej.awt;

import ceej.cwt.Graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;

/**
 * Metrics of the window system's built-in font at a font's size. One instance per font.
 */
public class CEEJFontMetrics extends FontMetrics {

	private static final Hashtable cache = new Hashtable();

	private CEEJFontMetrics(Font font) {
		super(font);
	}

	public static FontMetrics getFontMetrics(Font font) {
		synchronized (cache) {
			FontMetrics fm = (FontMetrics) cache.get(font);
			if (fm == null)
				cache.put(font, fm = new CEEJFontMetrics(font));
			return fm;
		}
	}

	public int getAscent() {
		return Graphics.getAscent(font.getSize());
	}

	public int getDescent() {
		return Graphics.getDescent(font.getSize());
	}

	public int charWidth(char c) {
		return Graphics.charWidth(c, font.getSize());
	}

	/**
	 * Fills widths with the advances of the chars from first on; returns the largest.
	 */
	public int getFontWidths(int first, int[] widths) {
		int max = 0;
		for (int i = 0; i < widths.length; i++) {
			widths[i] = charWidth((char) (first + i));
			max = Math.max(max, widths[i]);
		}
		return max;
	}
}
