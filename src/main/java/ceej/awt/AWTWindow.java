package ceej.awt;

import ceej.cwt.Desktop;
import ceej.cwt.Graphics;
import ceej.cwt.OffscreenWidget;
import ceej.cwt.Widget;
import ceej.cwt.theme.WindowTheme;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

/**
 * The native window of a Window: a top-level widget drawing the theme's decoration, holding the
 * content widget at the window's own bounds. A press on the close box posts WINDOW_CLOSING, a drag
 * of the title bar moves the window through Window.widgetReposition, and keys typed while it is
 * in front are queued for it, which hands them to its focus owner (Control with a key first tries
 * the frame's menu shortcuts).
 */
public class AWTWindow {

	final Window owner;
	final WindowTheme theme;
	final Decoration decoration;
	final AWTWidget content;
	String title;
	CEEJIcon icon;

	public AWTWindow(OffscreenWidget offscreen, WindowTheme theme, int x, int y, int width, int height,
			String title, Window owner) {
		this((Widget) offscreen, theme, x, y, width, height, title, owner);
	}

	public AWTWindow(WindowTheme theme, int x, int y, int width, int height, String title, Window owner) {
		this(Desktop.getDesktop().getScreen(), theme, x, y, width, height, title, owner);
	}

	private AWTWindow(Widget parent, WindowTheme theme, int x, int y, int width, int height,
			String title, Window owner) {
		this.owner = owner;
		this.theme = theme;
		this.title = title;
		decoration = new Decoration(parent, x - theme.windowInsetLeft, y - theme.windowInsetTop,
			width + theme.windowInsetLeft + theme.windowInsetRight,
			height + theme.windowInsetTop + theme.windowInsetBottom);
		content = new AWTWidget(decoration, x, y, width, height, owner);
		content.setVisible(true);
	}

	public Widget getContentWidget() {
		return content;
	}

	public void moveToFront() {
		decoration.moveToFront();
	}

	public void moveToBack() {
		decoration.moveToBack();
	}

	public void setVisible(boolean b) {
		decoration.setVisible(b);
	}

	public void dispose() {
		decoration.dispose();
	}

	/**
	 * The bounds are the content's; the decoration is placed around them.
	 */
	public void setBounds(int x, int y, int width, int height, boolean send) {
		decoration.setBounds(x - theme.windowInsetLeft, y - theme.windowInsetTop,
			width + theme.windowInsetLeft + theme.windowInsetRight,
			height + theme.windowInsetTop + theme.windowInsetBottom, send);
		content.setBounds(x, y, width, height, send);
	}

	public void setEnabled(boolean b) {
		decoration.setEnabled(b);
		content.setEnabled(b);
	}

	public void setTitle(String title) {
		this.title = title;
		redrawDecoration();
	}

	/**
	 * The screen offers no resizing by the user.
	 */
	public void setResizeable(boolean b) {
	}

	public void setIcon(CEEJIcon icon) {
		this.icon = icon;
		redrawDecoration();
	}

	private void redrawDecoration() {
		Graphics g = decoration.getGraphics();
		if (g != null)
			decoration.update(g);
	}

	class Decoration extends Widget {
		int buttons;
		int dragX = -1, dragY;

		Decoration(Widget parent, int x, int y, int width, int height) {
			super(parent, x, y, width, height, 0);
		}

		/**
		 * The theme's frame and title, with the icon (if loaded) at the left of the title bar.
		 */
		public void update(Graphics g) {
			String t = title;
			CEEJIcon i = icon;
			if (i != null && theme.windowInsetTop > 0 && i.image.finished) {
				t = "     " + (t == null ? "" : t);
			}
			theme.paint(g, width, height, t);
			if (t != title) {
				CEEJImage img = i.image;
				g.drawImage(img.getImageData(), img.getWidth(null), 0, 0, img.getWidth(null),
					img.getHeight(null), 4, 3, 18, 17, true);
			}
		}

		public boolean handleMouseEvent(int x, int y, int button, int clicks, long when) {
			int lx = x - gx, ly = y - gy;
			boolean pressed = button != 0 && buttons == 0;
			buttons = button;
			if (pressed) {
				// While a modal dialog is in front, the other windows neither come forward nor close,
				// as Component.shouldHandleMouseEvent keeps their content from the press.
				Window front = CEEJToolkit.getFrontWindow();
				if (front != owner && front instanceof Dialog && ((Dialog) front).isModal())
					return true;
				owner.toFront();
				if (theme.inCloseBox(lx, ly, width)) {
					post(new WindowEvent(owner, WindowEvent.WINDOW_CLOSING));
				} else if (theme.inTitleBar(lx, ly, width)) {
					dragX = lx;
					dragY = ly;
				}
			} else if (button == 0) {
				dragX = -1;
			} else if (dragX >= 0) {
				owner.widgetReposition(x - dragX + theme.windowInsetLeft, y - dragY + theme.windowInsetTop);
			}
			return true;
		}

		public boolean handleKey(int id, int keyCode, char keyChar, int modifiers, long when) {
			if (id == KeyEvent.KEY_PRESSED && (modifiers & InputEvent.CTRL_MASK) != 0 && owner instanceof Frame) {
				MenuBar mb = ((Frame) owner).getMenuBar();
				MenuItem item = (mb == null) ? null
					: mb.getShortcutMenuItem(new MenuShortcut(keyCode, (modifiers & InputEvent.SHIFT_MASK) != 0));
				if (item != null) {
					if (item.isEnabled())
						post(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
					return true;
				}
			}
			post(new KeyEvent(owner, id, when, modifiers, keyCode, keyChar));
			return true;
		}
	}

	static void post(java.awt.AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}
}
