package ceej.cwt;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stands in for a widget of the device's native window system: a rectangle of the screen that
 * can be drawn on and gets mouse and key input. Here a widget is a node of an in-memory tree
 * whose root owns an ARGB framebuffer. Bounds are in the root's coordinates. A widget draws only
 * on the pixels where it is the topmost visible widget, so children and windows in front are
 * never painted over. When the tree changes, the uncovered widgets are cleared to their
 * background (light grey; the screen's own colour for the screen) and asked to redraw through
 * update(Graphics).
 */
public class Widget {

	public Widget parent;
	public int gx, gy, width, height;

	/** The tree's root: the screen, or an OffscreenWidget. */
	final Widget root;
	final Vector children = new Vector();
	boolean visible;
	boolean enabled = true;
	boolean disposed;
	int background = 0xffc0c0c0;

	// Held by the root only: the framebuffer, which widget owns each pixel, and the lock.
	int[] pixels;
	Widget[] owners;
	boolean ownersValid;
	final ReentrantLock lock;
	long lastDraw;

	/**
	 * Creates an invisible child of parent at (x, y) in root coordinates. kind tells the native
	 * system what the widget is for; this screen treats all kinds alike.
	 */
	public Widget(Widget parent, int x, int y, int width, int height, int kind) {
		this.parent = parent;
		this.root = parent.root;
		this.lock = root.lock;
		gx = x;
		gy = y;
		this.width = width;
		this.height = height;
		lock.lock();
		try {
			parent.children.addElement(this);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Creates a root: a visible surface of the given size, cleared to background.
	 */
	Widget(int width, int height, int background) {
		root = this;
		lock = new ReentrantLock();
		this.width = width;
		this.height = height;
		visible = true;
		this.background = background;
		pixels = new int[width * height];
		owners = new Widget[width * height];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = background;
	}

	/**
	 * A Graphics drawing on this widget, with (0, 0) at its top left, or null once disposed.
	 */
	public Graphics getGraphics() {
		return disposed ? null : new Graphics(this);
	}

	public void setVisible(boolean b) {
		if (visible != b)
			change(gx, gy, width, height, b);
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	/**
	 * Moves and resizes. With send set, everything in the old and new areas is redrawn.
	 */
	public void setBounds(int x, int y, int width, int height, boolean send) {
		int ox = gx, oy = gy, ow = this.width, oh = this.height;
		lock.lock();
		try {
			gx = x;
			gy = y;
			this.width = width;
			this.height = height;
			root.ownersValid = false;
		} finally {
			lock.unlock();
		}
		if (send) {
			expose(ox, oy, ow, oh);
			exposeSubtree();
		}
	}

	public void dispose() {
		lock.lock();
		try {
			if (disposed)
				return;
			disposed = true;
			parent.children.removeElement(this);
			root.ownersValid = false;
		} finally {
			lock.unlock();
		}
		if (visible)
			expose(gx, gy, width, height);
	}

	/**
	 * Raises this widget above its siblings.
	 */
	public void moveToFront() {
		restack(true);
	}

	public void moveToBack() {
		restack(false);
	}

	/**
	 * Called by the window system whenever this widget's pixels must be drawn again.
	 */
	public void update(Graphics g) {
	}

	/**
	 * Mouse input at root coordinates (x, y): button holds the buttons down after the event (1
	 * left, 2 right), clicks is 1 for a press and 0 otherwise. Returns whether it was handled.
	 */
	public boolean handleMouseEvent(int x, int y, int button, int clicks, long when) {
		return false;
	}

	/**
	 * Key input, given to the front window: id is the KeyEvent id (pressed, typed or released).
	 */
	public boolean handleKey(int id, int keyCode, char keyChar, int modifiers, long when) {
		return false;
	}

	/**
	 * A raised widget is redrawn; a lowered one uncovers what was below it. A widget already in
	 * place changes nothing.
	 */
	private void restack(boolean front) {
		lock.lock();
		try {
			Vector sib = parent.children;
			if (disposed || sib.indexOf(this) == (front ? sib.size() - 1 : 0))
				return;
			sib.removeElement(this);
			if (front)
				sib.addElement(this);
			else
				sib.insertElementAt(this, 0);
			root.ownersValid = false;
		} finally {
			lock.unlock();
		}
		if (front)
			exposeSubtree();
		else
			expose(gx, gy, width, height);
	}

	/**
	 * Shown, a widget draws itself and its children; hidden, it uncovers what was below it.
	 */
	private void change(int x, int y, int w, int h, boolean b) {
		lock.lock();
		try {
			visible = b;
			root.ownersValid = false;
		} finally {
			lock.unlock();
		}
		if (b)
			exposeSubtree();
		else
			expose(x, y, w, h);
	}

	boolean isShowing() {
		for (Widget w = this; w != null; w = w.parent) {
			if (!w.visible || w.disposed)
				return false;
		}
		return true;
	}

	/**
	 * Asks every showing widget that overlaps the area to draw itself, outside the lock.
	 */
	void expose(int x, int y, int w, int h) {
		Vector hit = new Vector();
		lock.lock();
		try {
			root.collect(x, y, w, h, hit);
		} finally {
			lock.unlock();
		}
		redraw(hit);
	}

	private void exposeSubtree() {
		Vector hit = new Vector();
		lock.lock();
		try {
			if (isShowing())
				collect(gx, gy, width, height, hit);
		} finally {
			lock.unlock();
		}
		redraw(hit);
	}

	private static void redraw(Vector hit) {
		for (int i = 0; i < hit.size(); i++) {
			Widget wd = (Widget) hit.elementAt(i);
			Graphics g = wd.getGraphics();
			if (g != null) {
				g.setColor(wd.background);
				g.fillRect(0, 0, wd.width, wd.height);
				wd.update(g);
			}
		}
	}

	private void collect(int x, int y, int w, int h, Vector hit) {
		if (!visible || disposed)
			return;
		if (x < gx + width && gx < x + w && y < gy + height && gy < y + h)
			hit.addElement(this);
		for (int i = 0; i < children.size(); i++)
			((Widget) children.elementAt(i)).collect(x, y, w, h, hit);
	}

	/**
	 * Rebuilds the owner map of the root: each pixel belongs to the last showing widget in tree
	 * order that covers it, within all of that widget's ancestors. Called with the lock held.
	 */
	void validateOwners() {
		if (ownersValid)
			return;
		for (int i = 0; i < owners.length; i++)
			owners[i] = null;
		claim(0, 0, width, height);
		ownersValid = true;
	}

	private void claim(int cx1, int cy1, int cx2, int cy2) {
		if (!visible || disposed)
			return;
		int x1 = Math.max(cx1, gx), y1 = Math.max(cy1, gy);
		int x2 = Math.min(cx2, gx + width), y2 = Math.min(cy2, gy + height);
		for (int y = y1; y < y2; y++) {
			for (int x = x1; x < x2; x++)
				root.owners[y * root.width + x] = this;
		}
		for (int i = 0; i < children.size(); i++)
			((Widget) children.elementAt(i)).claim(x1, y1, x2, y2);
	}

	/**
	 * The showing, enabled widget on top at root coordinates (x, y), or null.
	 */
	Widget widgetAt(int x, int y) {
		lock.lock();
		try {
			if (x < 0 || y < 0 || x >= width || y >= height)
				return null;
			validateOwners();
			Widget w = owners[y * width + x];
			while (w != null && !w.enabled)
				w = w.parent;
			return w;
		} finally {
			lock.unlock();
		}
	}
}
