package ceej.awt;

import java.awt.Color;

/**
 * Colours given as text in properties.
 */
public class CEEJColor {

	/**
	 * Parses "0xRRGGBB" (or any form Integer.decode takes) into an opaque colour.
	 */
	public static Color decode(String rgb) {
		return new Color(Integer.decode(rgb).intValue());
	}
}
