package java.awt;

import ceej.awt.CEEJFontMetrics;

import java.io.Serializable;

/**
 * The specification of font metrics behavior.
 *
 * @see Font
 */
public abstract class FontMetrics implements Serializable {

	static final long serialVersionUID = 1681126225205050147L;

	protected Font font;
	transient int[] widths;
	transient int maxAdvance = -1;

	protected FontMetrics(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * How much font goes above the baseline.
	 *
	 * @return the ascent
	 */
	public int getAscent() {
		// Ascent is the point size and descent and leading are 0, so a size 12 font has height 12.
		return font.getSize();
	}

	/**
	 * How much font goes under the baseline.
	 *
	 * @return the descent
	 */
	public int getDescent() {
		return 0;
	}

	/**
	 * How much space is between lines
	 *
	 * @return the leading
	 */
	public int getLeading() {
		return 0;
	}

	/**
	 * Font's height
	 *
	 * @return leading plus ascent plus descent
	 */
	public int getHeight() {
		return getLeading() + getAscent() + getDescent();
	}

	public int getMaxAscent() {
		return getAscent();
	}

	public int getMaxDescent() {
		return getDescent();
	}

	/*
	**  Compatibility mode
	*/
	public int getMaxDecent() {
		return getDescent();
	}

	public int getMaxAdvance() {
		// -1 means the width table has not been built; getWidths sets maxAdvance along with it.
		if (maxAdvance == -1) {
			getWidths();
		}

		return maxAdvance;
	}

	public int[] getWidths() {
		if (widths == null) {

			synchronized (this) {

				// Double-checked build of widths for chars 0 to 255. The table is published only
				// after it is filled, and maxAdvance is set before it.
				if (widths == null) {
					int[] localWidths = new int[256];

					if (this instanceof CEEJFontMetrics) {
						this.maxAdvance = ((CEEJFontMetrics) this).getFontWidths(0, localWidths);
					} else {
						int localMaxAdvance = 0;
						char[] a = new char[1];

						for (int i = 0;i < localWidths.length;i++) {
							a[0] = (char) i;
							// A subclass other than CEEJFontMetrics must override charsWidth or
							// charWidth. The default charWidth calls back into getWidths while
							// widths is still null.
							localWidths[i] = charsWidth(a, 0, 1);
							localMaxAdvance = (localWidths[i] > localMaxAdvance) ? localWidths[i] : localMaxAdvance;
						}
						maxAdvance = localMaxAdvance;
					}

					widths = localWidths;
				}
			}
		}

		return widths;
	}

	public int charWidth(int ch) {
		return charWidth((char) ch);
	}

	public int charWidth(char c) {
		if (c < 256) {
			if (widths == null) {
				return getWidths()[c];
			} else {
				return widths[c];
			}
		} else {
			return charsWidth(new char[] { c }, 0, 1);
		}
	}

	public int bytesWidth(byte[] data, int off, int len) {
		int width = 0;

		for (int i = off;i < off + len;i++) {
			// Each byte is masked to 0 to 255, so bytes 0x80 to 0xFF measure as Latin-1 chars
			// from the table.
			width += charWidth((char) (data[i] & 0xFF));
		}

		return width;
	}

	public int charsWidth(char[] data, int off, int len) {
		int width = 0;

		for (int i = off;i < off + len;i++) {
			width += charWidth(data[i]);
		}

		return width;
	}

	public int stringWidth(String str) {
		// A null string throws NullPointerException.
		char[] data = str.toCharArray();

		return charsWidth(data, 0, data.length);
	}

	public String toString() {
		return getClass().getName() +
			   "[font=" +
			   font +
			   "ascent=" +
			   getAscent() +
			   ",descent=" +
			   getDescent() +
			   ",height=" +
			   getHeight() +
		"]";
	}
}
