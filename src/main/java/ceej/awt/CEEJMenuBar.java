package ceej.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.peer.MenuBarPeer;

/**
 * The peer of a frame's menu bar. The frame places it in its top inset, draws it through its
 * menu bar widget and passes it the mouse events that fall on it; a press on a title opens that
 * menu in a CEEJMenuRenderer below it. The menus are read from the MenuBar on each paint.
 */
public class CEEJMenuBar extends Panel implements MenuBarPeer, CEEJMenuInterface {

	public static final int MENU_HEIGHT = 20;

	private static final int GAP = 8;

	final MenuBar menuBar;
	private CEEJMenuRenderer renderer;
	private int openIndex = -1;

	CEEJMenuBar(MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void addMenu(Menu m) {
		redraw();
	}

	public void delMenu(int index) {
		redraw();
	}

	public void addHelpMenu(Menu m) {
		redraw();
	}

	public void dispose() {
		closeMenuBar();
	}

	/**
	 * Closes the open menu, if any.
	 */
	public void closeMenuBar() {
		CEEJMenuRenderer r = renderer;
		if (r != null)
			r.close();
	}

	/**
	 * The frame draws the bar, so a change asks the frame to repaint the bar's area.
	 */
	public void redraw() {
		Component frame = getParent();
		if (frame != null)
			frame.repaint(getX(), getY(), getWidth(), getHeight());
	}

	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawLine(0, h - 1, w - 1, h - 1);
		Font f = getMenuFont();
		FontMetrics fm = CEEJFontMetrics.getFontMetrics(f);
		g.setFont(f);
		int n = menuBar.getMenuCount();
		for (int i = 0; i < n; i++) {
			Menu m = menuBar.getMenu(i);
			int x = titleX(i, fm), tw = titleWidth(m, fm);
			if (i == openIndex) {
				g.setColor(Color.darkGray);
				g.fillRect(x, 1, tw, h - 3);
			}
			g.setColor(!m.isEnabled() ? Color.gray : (i == openIndex ? Color.white : Color.black));
			g.drawString(m.getLabel(), x + GAP, (h - fm.getHeight()) / 2 + fm.getAscent());
		}
	}

	private int titleWidth(Menu m, FontMetrics fm) {
		return fm.stringWidth(m.getLabel()) + 2 * GAP;
	}

	/**
	 * Menus stand left to right; the help menu, when there is one, at the right end.
	 */
	private int titleX(int index, FontMetrics fm) {
		if (menuBar.getHelpMenu() != null && index == menuBar.getMenuCount() - 1)
			return getWidth() - titleWidth(menuBar.getHelpMenu(), fm) - 2;
		int x = 2;
		for (int i = 0; i < index; i++)
			x += titleWidth(menuBar.getMenu(i), fm);
		return x;
	}

	private int menuAt(int x, int y) {
		if (y < 0 || y >= getHeight())
			return -1;
		FontMetrics fm = CEEJFontMetrics.getFontMetrics(getMenuFont());
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			int tx = titleX(i, fm);
			if (x >= tx && x < tx + titleWidth(menuBar.getMenu(i), fm))
				return i;
		}
		return -1;
	}

	private Point screenOrigin() {
		Point p = getParent().getLocationOnScreen();
		p.translate(getX(), getY());
		return p;
	}

	/**
	 * A press on a title opens its menu, or closes it when it is already open. The drags and the
	 * release of the same press go on to the open menu.
	 */
	public void processMouseEvent(MouseEvent e) {
		Point o = screenOrigin();
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			int i = menuAt(e.getX(), e.getY());
			boolean same = (i == openIndex);
			closeMenuBar();
			if (i >= 0 && !same)
				open(i);
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED && renderer != null) {
			renderer.release(e.getX() + o.x, e.getY() + o.y);
		}
	}

	public void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && renderer != null) {
			Point o = screenOrigin();
			renderer.track(e.getX() + o.x, e.getY() + o.y);
		}
	}

	private void open(int index) {
		Menu m = menuBar.getMenu(index);
		if (!m.isEnabled())
			return;
		Point o = screenOrigin();
		openIndex = index;
		redraw();
		renderer = new CEEJMenuRenderer((java.awt.Frame) getParent(), this,
			o.x + titleX(index, CEEJFontMetrics.getFontMetrics(getMenuFont())), o.y + getHeight(), m);
	}

	// CEEJMenuInterface: the menu bar as opener of its menus.

	/**
	 * The pointer over another title while a menu is open opens that menu instead.
	 */
	public MenuItem selectAbsoluteCoords(int x, int y) {
		Point o = screenOrigin();
		int i = menuAt(x - o.x, y - o.y);
		if (i < 0 || i == openIndex)
			return null;
		closeMenuBar();
		open(i);
		return menuBar.getMenu(i);
	}

	public Point getLocationOnScreen() {
		return screenOrigin();
	}

	public boolean contains(int x, int y) {
		Point o = screenOrigin();
		return x >= o.x && y >= o.y && x < o.x + getWidth() && y < o.y + getHeight();
	}

	public void delete() {
		renderer = null;
		openIndex = -1;
		redraw();
	}

	public Font getMenuFont() {
		Font f = menuBar.getFont();
		return f != null ? f : CEEJToolkit.getDefaultFont();
	}
}
