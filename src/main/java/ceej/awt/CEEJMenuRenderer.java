package ceej.awt;

import ceej.cwt.Desktop;
import ceej.cwt.Widget;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * An open menu: a popup widget on top of the screen listing the items of a Menu. The pointer
 * highlights the item under it; releasing on an enabled item closes the menu and fires the item
 * (an ActionEvent, or for a CheckboxMenuItem a toggle and an ItemEvent). While open it takes all
 * mouse input that no press holds, so a press elsewhere closes it. It receives the drags and the
 * release of the press that opened it as a Component, from the AWT or from its opener. The
 * pointer on a submenu opens its items beside it; choosing one of them closes every open menu.
 */
public class CEEJMenuRenderer extends Component {

	private static final int ITEM_HEIGHT = 18;
	private static final int SEPARATOR_HEIGHT = 8;

	final CEEJMenuInterface opener;
	final Menu menu;
	private final Popup popup;
	private int selected = -1;
	private boolean closed = true;
	private CEEJMenuRenderer sub;

	public CEEJMenuRenderer(Frame frame, CEEJMenuInterface opener, int x, int y, Menu menu) {
		this.opener = opener;
		this.menu = menu;
		FontMetrics fm = CEEJFontMetrics.getFontMetrics(opener.getMenuFont());
		int w = 60, h = 4;
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem mi = menu.getItem(i);
			w = Math.max(w, fm.stringWidth(mi.getLabel()) + fm.stringWidth(shortcutText(mi)) + 48);
			h += isSeparator(mi) ? SEPARATOR_HEIGHT : ITEM_HEIGHT;
		}
		setBounds(x, y, w, h);
		popup = new Popup(x, y, w, h);
		closed = false;
		popup.setVisible(true);
		Desktop.getDesktop().setGrab(popup);
	}

	/**
	 * Showing until closed, so the AWT hands it the mouse events of the opening press.
	 */
	public boolean isShowing() {
		return !closed;
	}

	public void close() {
		synchronized (this) {
			if (closed)
				return;
			closed = true;
		}
		if (sub != null)
			sub.close();
		Desktop.getDesktop().setGrab(null);
		popup.dispose();
		opener.delete();
	}

	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_RELEASED)
			release(e.getX() + getX(), e.getY() + getY());
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		track(e.getX() + getX(), e.getY() + getY());
	}

	/**
	 * The pointer at screen (x, y): highlights the item under it, or lets the opener react when it
	 * is outside.
	 */
	void track(int x, int y) {
		if (closed)
			return;
		if (sub != null && sub.holds(x, y)) {
			sub.track(x, y);
			return;
		}
		int i = itemAt(x - getX(), y - getY());
		if (i != selected && (i >= 0 || sub == null)) {
			selected = i;
			repaintPopup();
			if (sub != null)
				sub.close();
			if (i >= 0 && menu.getItem(i) instanceof Menu)
				openSub(i);
		}
		if (i < 0 && !contains(x - getX(), y - getY()))
			opener.selectAbsoluteCoords(x, y);
	}

	/**
	 * A release on an item fires it; on the opener the menu stays open for a click; anywhere else
	 * the menu closes.
	 */
	void release(int x, int y) {
		if (closed)
			return;
		if (sub != null && sub.holds(x, y)) {
			sub.release(x, y);
		} else if (contains(x - getX(), y - getY())) {
			int i = itemAt(x - getX(), y - getY());
			if (i >= 0 && !(menu.getItem(i) instanceof Menu)) {
				root().close();
				fire(menu.getItem(i));
			}
		} else if (!opener.contains(x, y)) {
			root().close();
		}
	}

	/**
	 * Whether screen (x, y) lies on this menu or on a submenu open from it.
	 */
	private boolean holds(int x, int y) {
		return contains(x - getX(), y - getY()) || sub != null && sub.holds(x, y);
	}

	/**
	 * The menu that no other menu opened.
	 */
	private CEEJMenuRenderer root() {
		return opener instanceof Sub ? ((Sub) opener).parent().root() : this;
	}

	/**
	 * Opens the submenu of item i beside it, its first item level with it.
	 */
	private void openSub(int i) {
		int top = 0;
		for (int j = 0; j < i; j++)
			top += isSeparator(menu.getItem(j)) ? SEPARATOR_HEIGHT : ITEM_HEIGHT;
		sub = new CEEJMenuRenderer(null, new Sub(), getX() + getWidth(), getY() + top, (Menu) menu.getItem(i));
	}

	private void fire(MenuItem mi) {
		java.awt.EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		if (mi instanceof CheckboxMenuItem) {
			CheckboxMenuItem cmi = (CheckboxMenuItem) mi;
			cmi.setState(!cmi.getState());
			q.postEvent(new ItemEvent(cmi, ItemEvent.ITEM_STATE_CHANGED, cmi.getLabel(),
				cmi.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		} else {
			q.postEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
		}
	}

	private static boolean isSeparator(MenuItem mi) {
		return mi.getLabel() != null && mi.getLabel().startsWith("-");
	}

	/**
	 * The index of the enabled, selectable item at local (x, y), or -1.
	 */
	private int itemAt(int x, int y) {
		if (x < 0 || x >= getWidth())
			return -1;
		int top = 2;
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem mi = menu.getItem(i);
			int h = isSeparator(mi) ? SEPARATOR_HEIGHT : ITEM_HEIGHT;
			if (y >= top && y < top + h)
				return (isSeparator(mi) || !mi.isEnabled()) ? -1 : i;
			top += h;
		}
		return -1;
	}

	private static String shortcutText(MenuItem mi) {
		MenuShortcut s = mi.getShortcut();
		if (s == null)
			return "";
		return "Ctrl+" + (s.usesShiftModifier() ? "Shift+" : "") + KeyEvent.getKeyText(s.getKey());
	}

	private void repaintPopup() {
		ceej.cwt.Graphics g = popup.getGraphics();
		if (g != null)
			popup.update(g);
	}

	public void paint(Graphics g) {
		int w = getWidth();
		Rectangle r = DrawRoutines.drawRaisedRect(g, 0, 0, w, getHeight(), true, false, Color.lightGray, null);
		Font f = opener.getMenuFont();
		FontMetrics fm = CEEJFontMetrics.getFontMetrics(f);
		g.setFont(f);
		int top = r.y;
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem mi = menu.getItem(i);
			if (isSeparator(mi)) {
				g.setColor(Color.gray);
				g.drawLine(r.x + 2, top + SEPARATOR_HEIGHT / 2, r.x + r.width - 3, top + SEPARATOR_HEIGHT / 2);
				top += SEPARATOR_HEIGHT;
				continue;
			}
			Color fg = mi.isEnabled() ? Color.black : Color.gray;
			if (i == selected) {
				g.setColor(Color.darkGray);
				g.fillRect(r.x, top, r.width, ITEM_HEIGHT);
				fg = Color.white;
			}
			g.setColor(fg);
			int base = top + (ITEM_HEIGHT - fm.getHeight()) / 2 + fm.getAscent();
			if (mi instanceof CheckboxMenuItem && ((CheckboxMenuItem) mi).getState()) {
				g.drawLine(r.x + 4, top + 9, r.x + 7, top + 12);
				g.drawLine(r.x + 7, top + 12, r.x + 12, top + 5);
			}
			g.drawString(mi.getLabel(), r.x + 18, base);
			String sc = mi instanceof Menu ? ">" : shortcutText(mi);
			g.drawString(sc, r.x + r.width - 6 - fm.stringWidth(sc), base);
			top += ITEM_HEIGHT;
		}
	}

	/**
	 * The opener of a submenu: this menu. The pointer outside the submenu is this menu's to track,
	 * and this menu takes the mouse input again once the submenu closes.
	 */
	class Sub implements CEEJMenuInterface {
		CEEJMenuRenderer parent() {
			return CEEJMenuRenderer.this;
		}

		public MenuItem selectAbsoluteCoords(int x, int y) {
			track(x, y);
			return null;
		}

		public Point getLocationOnScreen() {
			return getLocation();
		}

		public boolean contains(int x, int y) {
			return CEEJMenuRenderer.this.contains(x - getX(), y - getY());
		}

		public void delete() {
			sub = null;
			Desktop.getDesktop().setGrab(popup);
		}

		public Font getMenuFont() {
			return opener.getMenuFont();
		}
	}

	/**
	 * The menu's widget: a top-level widget drawn by paint, getting the mouse input the grab
	 * sends it.
	 */
	class Popup extends Widget {
		private int buttons;

		Popup(int x, int y, int w, int h) {
			super(Desktop.getDesktop().getScreen(), x, y, w, h, 3);
		}

		public void update(ceej.cwt.Graphics g) {
			paint(new CEEJGraphics(g, null));
		}

		public boolean handleMouseEvent(int x, int y, int button, int clicks, long when) {
			boolean pressed = button != 0 && buttons == 0, released = button == 0 && buttons != 0;
			buttons = button;
			if (pressed && !CEEJMenuRenderer.this.contains(x - gx, y - gy)
					&& !(opener instanceof Sub && opener.contains(x, y))) {
				root().close();
			} else if (released) {
				release(x, y);
			} else {
				track(x, y);
			}
			return true;
		}
	}
}
