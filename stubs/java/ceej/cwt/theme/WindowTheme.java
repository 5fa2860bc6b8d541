package ceej.cwt.theme;

import ceej.cwt.Graphics;

/**
 * Stands in for the native window system's window theme: the size of the decoration around a
 * window of each kind, and the drawing of it (border and title bar with a close box).
 */
public class WindowTheme {

	private static final WindowTheme DECORATED = new WindowTheme(2, 20, 2, 2);
	private static final WindowTheme PLAIN = new WindowTheme(0, 0, 0, 0);

	public final int windowInsetLeft;
	public final int windowInsetTop;
	public final int windowInsetRight;
	public final int windowInsetBottom;

	private WindowTheme(int left, int top, int right, int bottom) {
		windowInsetLeft = left;
		windowInsetTop = top;
		windowInsetRight = right;
		windowInsetBottom = bottom;
	}

	/**
	 * Frames (kind 0) and dialogs (kind 2) get a title bar and border unless noDecoration is set;
	 * other windows get none.
	 */
	public static WindowTheme getTheme(int kind, boolean noDecoration) {
		return (!noDecoration && (kind == 0 || kind == 2)) ? DECORATED : PLAIN;
	}

	/**
	 * Draws the decoration of a window whose outer size is width x height.
	 */
	public void paint(Graphics g, int width, int height, String title) {
		if (windowInsetTop == 0)
			return;
		g.setMode(Graphics.MODE_SRC, 0);
		g.setColor(0xff303030);
		g.fillRect(0, 0, width, height);
		g.setColor(0xff2050a0);
		g.fillRect(1, 1, width - 2, windowInsetTop - 2);
		g.setColor(0xffffffff);
		if (title != null) {
			g.setClip(0, 0, width - windowInsetTop, windowInsetTop);
			g.drawString(title, 6, windowInsetTop - 6, 12, true);
			g.setClip(0, 0, width, height);
		}
		int bx = closeBoxX(width);
		g.setColor(0xffd0d0d0);
		g.fillRect(bx, 4, 12, 12);
		g.setColor(0xff000000);
		g.drawLine(bx + 3, 7, bx + 8, 12);
		g.drawLine(bx + 8, 7, bx + 3, 12);
	}

	/** Whether (x, y), relative to the window's outer top left, is on the close box. */
	public boolean inCloseBox(int x, int y, int width) {
		int bx = closeBoxX(width);
		return windowInsetTop > 0 && x >= bx && x < bx + 12 && y >= 4 && y < 16;
	}

	/** Whether (x, y), relative to the window's outer top left, is on the title bar. */
	public boolean inTitleBar(int x, int y, int width) {
		return y >= 0 && y < windowInsetTop && x >= 0 && x < width;
	}

	private int closeBoxX(int width) {
		return width - windowInsetRight - 16;
	}
}
