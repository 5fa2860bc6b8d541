/*
 * Stores a colour as one ARGB int and compares colours by that int; the named constants are
 * ready-made opaque colours.
 */
package java.awt;

/**
 * An sRGB colour held as one ARGB int in value, the form the AWT reads directly.
 */
public class Color implements java.io.Serializable {

	public final static Color white = new Color(255, 255, 255);
	public final static Color lightGray = new Color(192, 192, 192);
	public final static Color gray = new Color(128, 128, 128);
	public final static Color darkGray = new Color(64, 64, 64);
	public final static Color black = new Color(0, 0, 0);
	public final static Color red = new Color(255, 0, 0);
	public final static Color pink = new Color(255, 175, 175);
	public final static Color orange = new Color(255, 200, 0);
	public final static Color yellow = new Color(255, 255, 0);
	public final static Color green = new Color(0, 255, 0);
	public final static Color magenta = new Color(255, 0, 255);
	public final static Color cyan = new Color(0, 255, 255);
	public final static Color blue = new Color(0, 0, 255);

	int value;

	public Color(int r, int g, int b) {
		// Each component is masked to 8 bits before packing; (255, 200, 0) gives 0xffc800 before
		// alpha is added.
		this(((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff));
	}

	public Color(int rgb) {
		// The alpha byte is forced to 0xff, so every Color is opaque.
		value = 0xff000000 | rgb;
	}

	public int getRGB() {
		return value;
	}

	public int hashCode() {
		return value;
	}

	/**
	 * Two colours are equal exactly when their ARGB ints match, which agrees with hashCode.
	 */
	public boolean equals(Object obj) {
		return obj instanceof Color && ((Color) obj).getRGB() == getRGB();
	}
}
