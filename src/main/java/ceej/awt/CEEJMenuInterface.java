package ceej.awt;

import java.awt.Font;
import java.awt.MenuItem;
import java.awt.Point;

/**
 * What a menu renderer asks of whoever opened it: a menu bar or a popup menu's origin.
 */
public interface CEEJMenuInterface {

	/**
	 * Lets the opener react to the pointer at screen (x, y) outside the open menu. Returns the item
	 * it opened there instead, or null.
	 */
	MenuItem selectAbsoluteCoords(int x, int y);

	Point getLocationOnScreen();

	/** Whether screen (x, y) lies on the opener, where releasing keeps the menu open. */
	boolean contains(int x, int y);

	/** Told once the renderer has closed. */
	void delete();

	Font getMenuFont();
}
