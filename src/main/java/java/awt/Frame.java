package java.awt;

import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJIcon;
import ceej.awt.CEEJMenuBar;
import ceej.cwt.Widget;
import ceej.cwt.theme.WindowTheme;

import java.awt.event.MouseEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.FramePeer;

public class Frame extends Window implements MenuContainer {

	/**
	 * Bit flags, so several states can be combined in one int.
	 */
	static final int STATE_CLOSE_DOWN    = 0x1;
	static final int STATE_DRAG_WINDOW   = 0x2;
	static final int STATE_ZOOM_DOWN     = 0x4;
	static final int STATE_RESIZE_WINDOW = 0x8;
    boolean isRedireting = false;

	/*
	 ** ---------------------------------------------------------
	 ** The following constant values are the same as in java.awt.Cursor
	 ** ---------------------------------------------------------
	 */

	public static final int DEFAULT_CURSOR = 0;

	public static final int CROSSHAIR_CURSOR = 1;

	public static final int TEXT_CURSOR = 2;

	public static final int WAIT_CURSOR = 3;

	public static final int SW_RESIZE_CURSOR = 4;

	public static final int SE_RESIZE_CURSOR = 5;

	public static final int NW_RESIZE_CURSOR = 6;

	public static final int NE_RESIZE_CURSOR = 7;

	public static final int N_RESIZE_CURSOR = 8;

	public static final int S_RESIZE_CURSOR = 9;

	public static final int W_RESIZE_CURSOR = 10;

	public static final int E_RESIZE_CURSOR = 11;

	public static final int HAND_CURSOR = 12;

	public static final int MOVE_CURSOR = 13;

	private static int ICON_SIZE = 14;

	private Widget menubarWidget;

	/**
	 * This value is shared by all frames. Each windows_InitInsets call overwrites it with that
	 * window's top inset.
	 */
	static int TITLE_HEIGHT = 0;

	Image iconImage;

	private boolean resizable = true;

	private transient Rectangle cachedMenuBounds;

	private static final boolean NO_FRAME = true;

	MenuBar menuBar;

	CEEJMenuBar ceejMenuBar;

	static Image DEFAULT_ICON_IMAGE;

	static Class class$java$awt$Frame;

	/**
	 * Construct and initialize a new instance of a Frame.
	 */
	public Frame() {
		this("");
	}

	/**
	 * Construct and initialize a new instance of a Frame.
	 *
	 * @param title String object for the Frame object's initial title.
	 */
	public Frame(String title) {
		this.windowKind = 0;
		this.title      = title;
		this.baseName   = "frame";

		boolean allowed = false;

		if (System.getSecurityManager() != null) {
			allowed = System.getSecurityManager().checkTopLevelWindow(this);
		}

		if (DEFAULT_ICON_IMAGE == null) {
		}

		// This sets the insets and TITLE_HEIGHT before any menu bar adds its height to insets.top.
		windows_InitInsets(this);

		this.iconImage = DEFAULT_ICON_IMAGE;
	}

	/**
	 * Gets title of the Frame object.
	 *
	 *
	 * @return      String object for the Frame object's current title.
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set title of the Frame object.
	 *
	 * @param       title   String object for the frame object's new title.
	 */
	public synchronized void setTitle(String title) {
		// This is a reference comparison, so an equal string in a different object still causes a
		// repaint.
		boolean needRepaint = (this.title != title);

		this.title = title;

		if ((peer != null) && (peer instanceof FramePeer)) {
			((FramePeer) peer).setTitle(this.title);
		}

		// -- Also update the native window directly

		if (nativeWindow != null) {
			// The native window gets "" in place of a null title.
			nativeWindow.setTitle((this.title == null) ? "" : this.title);
		}

		if (needRepaint) {
			repaint();
		}
	}

	/**
	 * Gets the set Frame icon.
	 *
	 * @return  Image object for the Frame object's current Icon, null if none.
	 */
	public Image getIconImage() {
		return this.iconImage;
	}

	/**
	 * Sets an icon image for the Frame component as well as its peer and
	 * native window.
	 *
	 * @param       iconImage       Image object used as the Frame object's icon.
	 */
	public synchronized void setIconImage(Image iconImage) {
		this.iconImage = iconImage;

		if (iconImage != null) {
			// Starts loading the image so the icon can be shown once the peer or native window
			// uses it.
			prepareImage(iconImage, this);
		}

		if ((peer != null) && (peer instanceof FramePeer)) {
			((FramePeer) peer).setIconImage(iconImage);
		}

		// -- Also update the native window directly

		if (nativeWindow != null) {
			if (iconImage != null) {
				nativeWindow.setIcon(new CEEJIcon(iconImage));
			} else {
				nativeWindow.setIcon(null);
			}
		}
	}

	/**
	 * Get the Menu Bar attached to this Frame object, if any.
	 *
	 * @return       Returns null if no menu bar is set for this Frame.
	 */
	public MenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * The MenuBar given as a parameter is attached to this object. The previous
	 * MenuBar is removed, if it exists.
	 *
	 *
	 * @param menuBar MenuBar object to be attached to this Frame.
	 */
	public void setMenuBar(MenuBar menuBar) {
		// Removing the old bar first takes MENU_HEIGHT back off insets.top. Otherwise each call
		// would grow the top inset again. Passing null only removes the bar.
		if (this.menuBar != null) {
			invalidate();

			remove(this.menuBar);
		}

		this.menuBar = menuBar;

		if (menuBar != null) {
			menuBar.setParent(this);
			menuBar.addNotify();

			// calcMenuBarBounds gives the bar the height insets.top - TITLE_HEIGHT. With a title
			// height of 20 and a MENU_HEIGHT of 18, the bar sits at y=20 with height 18.
			insets.top += CEEJMenuBar.MENU_HEIGHT;

			// The peer is read after addNotify above, which must run first so there is a peer to
			// cast.
			ceejMenuBar         = (CEEJMenuBar) menuBar.getPeer();
			((Panel) ceejMenuBar).parent = this;

			invalidate();
			doLayout();
			// Runs after doLayout so the cached bounds use the current size and the enlarged top
			// inset.
			calcMenuBarBounds();

			if ((peer != null) && (peer instanceof FramePeer)) {
				((FramePeer) peer).setMenuBar(menuBar);
			}
		}

		this.repaint();
	}

	/**
	 * Frame is resizable if this method returns true.
	 *
	 * @return true if the frame is resizable
	 */
	public boolean isResizable() {
		return this.resizable;
	}

	/**
	 * Sets the resizability of this frame and repaints it if it changed.
	 *
	 * @param isResizable true or false
	 */
	public synchronized void setResizable(boolean isResizable) {
		boolean needRepaint = (this.resizable != isResizable);

		this.resizable = isResizable;

		if ((peer != null) && (peer instanceof FramePeer)) {
			((FramePeer) peer).setResizable(this.resizable);
		}

		// -- Also update the native window directly

		if (nativeWindow != null) {
			nativeWindow.setResizeable(this.resizable);
		}

		if (needRepaint) {
			repaint();
		}
	}

	/**
	 * If the given MenuComponent is a menu bar for this component, it is
	 * removed.  Otherwise, the call passes down to the superclass
	 * implementation.
	 */
	public void remove(MenuComponent m) {
		if (m instanceof MenuBar) {
			// Only the bar currently attached is removed; any other MenuBar is ignored.
			if (this.menuBar == m) {
				this.ceejMenuBar.closeMenuBar();
				this.ceejMenuBar = null;

				if ((peer != null) && (peer instanceof FramePeer)) {
					((FramePeer) peer).setMenuBar(null);
				}

				this.menuBar.removeNotify();
				this.menuBar = null;

				if (this.menubarWidget != null) {
					this.menubarWidget.dispose();
					this.menubarWidget = null;
				}

				// Undoes the increase made in setMenuBar.
				this.insets.top -= CEEJMenuBar.MENU_HEIGHT;

				invalidate();
				doLayout();
			}
		} else {
			super.remove(m);
		}
	}

	/**
	 * Creates the peer and reapplies title, icon and resizability.
	 */
	public void addNotify() {
		super.addNotify();

		// Pushes the stored state to the newly created peer and native window. An empty title is
		// skipped, and resizability is always pushed.
		if ((this.title != null) && (this.title.length() > 0)) {
			setTitle(this.title);
		}

		if (this.iconImage != null) {
			setIconImage(this.iconImage);
		}

		setResizable(this.isResizable());
	}

	/**
	 * Dispose the Frame object along with its child windows and menu bar widget.
	 */
	public void dispose() {
		if (this.childWindows != null) {
			synchronized (this.childWindows) {
				// Each child's dispose must remove it from childWindows, or this loop never ends.
				while (this.childWindows.size() > 0) {
					((Window) childWindows.elementAt(0)).dispose();
				}
			}

			this.childWindows = null;
		}

		if (this.menubarWidget != null) {
			this.menubarWidget.dispose();
			this.menubarWidget = null;
		}

		super.dispose();
	}

	/**
	 * Sets the cursor to one of the predefined cursor types.
	 *
	 * @param cursorType index of the cursor type desired.
	 */
	public synchronized void setCursor(int cursorType) {
		super.setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/**
	 * Get the type of the current cursor.
	 *
	 * @return the value of property cursorType
	 */
	public int getCursorType() {
		return getCursor().getType();
	}

	/**
	 * Returns the parameter String of this Frame object.
	 *
	 *
	 * @return String object containing the parameters of this frame.
	 */
	protected String paramString() {
		return (super.paramString()
			   + (resizable ? ",resizable" : "")
			   + ((title == null) ? "" : (",title=" + title)));
	}

	/**
	 * Creates the frame peer through the toolkit, falling back to the
	 * component proxy.
	 *
	 * @return ComponentPeer
	 */
	ComponentPeer getPeer_skel() {
		FramePeer peer = getToolkit().createFrame(this);

		// Falls back to componentProxy when the toolkit gives no frame peer.
		return (peer != null) ? peer : componentProxy;
	}

	/**
	 * Calculate the bounds for the Menu Bar region and return the result.
	 * The result is cached in a single Rectangle object which is allocated
	 * the first time it is used.
	 *
	 * @return Resulting menu bar area.
	 */
	final Rectangle calcMenuBarBounds() {
		// The same Rectangle is returned on every call and overwritten each time, so callers must
		// copy it to keep it. With no menu bar it is all zeros.
		Rectangle cached = cachedMenuBounds;
		Rectangle bounds;

		if ((bounds = cachedMenuBounds) == null) {
			cachedMenuBounds = bounds = new Rectangle();
		}

		WindowTheme.getTheme(0, NO_FRAME_DECORATION);
		if (ceejMenuBar == null) {
			bounds.x      = 0;
			bounds.y      = 0;
			bounds.width  = 0;
			bounds.height = 0;
		} else {
			Dimension size = getSize();

			bounds.x      = insets.left;
			bounds.y      = TITLE_HEIGHT;
			// A width of 300 with left and right insets of 4 gives a bar 292 wide.
			bounds.width  = size.width - (insets.left + insets.right);
			bounds.height = insets.top - TITLE_HEIGHT;

			// The bar is given new bounds only when they change.
			if (!ceejMenuBar.getBounds().equals(bounds)) {
				ceejMenuBar.setBounds(bounds);
			}
		}

		return bounds;
	}

	/**
	 * Reshape the window and move the menu bar widget along with it.
	 *
	 * @param x int new value for rectangle
	 * @param y int new value for rectangle
	 * @param w int new value for rectangle
	 * @param h int new value for rectangle
	 */
	void reshape_skel(int x, int y, int w, int h) {
		super.reshape_skel(x, y, w, h);

		if (this.menubarWidget != null) {
			Rectangle rectangle = calcMenuBarBounds();

			// The widget is in global coordinates (gx, gy plus the bar offset) and is moved only
			// when its position or size differs.
			if (((this.gx + rectangle.x) != this.menubarWidget.gx)
					|| ((this.gy + rectangle.y) != this.menubarWidget.gy)
					|| (rectangle.width != this.menubarWidget.width)
					|| (rectangle.height != this.menubarWidget.height)) {
				this.menubarWidget.setBounds(this.gx + rectangle.x,
							this.gy + rectangle.y, rectangle.width,
							rectangle.height, true);
			}
		}
	}

	/**
	 * Resets GC and then draws the menu bar.
	 *
	 * @param paintClip area to be painted, or null.
	 */
	void dispatchPaintEvent_skel(int id, Rectangle paintClip) {
		if (this.ceejMenuBar != null) {
			CEEJGraphics wg      = null;
			Rectangle    bounds  = calcMenuBarBounds();

			// Any failure here is swallowed and leaves wg null. The widget is still created and
			// raised, but update is skipped.
			try {
				ceej.cwt.Graphics gc =
					(this.nativeWidget != null)
					? this.nativeWidget.getGraphics()
					: null;

				if (gc != null) {
					wg = new CEEJGraphics(gc, null);
					wg.resetClip(0, 0, this.width, this.height);
					wg.setClip(0, 0, this.width, this.height);

					wg.setFont(getFont());
				}

				if ((wg != null) && (paintClip != null)) {
					wg.clipRect(paintClip.x, paintClip.y, paintClip.width,
								paintClip.height);
				}
			} catch (Throwable t) {}

			if (this.menubarWidget == null) {
				// Built on first paint from cachedMenuBounds, which the calcMenuBarBounds call
				// above has just filled.
				this.menubarWidget = new MenubarWidget(nativeWidget,
						this.gx + this.cachedMenuBounds.x,
						this.gy + this.cachedMenuBounds.y,
						this.cachedMenuBounds.width,
						this.cachedMenuBounds.height, this.ceejMenuBar);
			}

			this.menubarWidget.moveToFront();

			// Repaint the menu bar only if it lies within the clip area

			if ((wg != null) && bounds.intersects(wg.getClipRect())) {
				this.menubarWidget.update(this.menubarWidget.getGraphics());
			}

			if (wg != null) {
				wg.dispose();
			}
		}

		// Superclass painting runs after the menu bar handling, whether or not a bar is present.
		super.dispatchPaintEvent_skel(id, paintClip);
	}

	static Image loadImage(String name, Component c, MediaTracker mt) {
		// The path is relative to this class's package, so it resolves to java/awt/images/<name>.
		// The Class object is cached in class$java$awt$Frame after the first lookup.
		Image i =
			Toolkit.getDefaultToolkit().getImage((class$java$awt$Frame == null
				? (class$java$awt$Frame = class$("java.awt.Frame"))
				: class$java$awt$Frame).getResource("images/" + name));

		c.prepareImage(i, c);
		// Every image is registered under tracker ID 0.
		mt.addImage(i, 0);

		return i;
	}

	static void windows_InitInsets(Window w) {
		Insets insets = w.insets;
		WindowTheme theme = WindowTheme.getTheme(0, NO_FRAME_DECORATION);

		ceej.cwt.Desktop.getDesktop();
		if (!ceej.cwt.Desktop.CWT_CONTENT_UNDER_TITLEBAR) {
			insets.left   = 0;
			insets.right  = 0;
			insets.top    = 0;
			insets.bottom = 0;
		} else {
			insets.left   = theme.windowInsetLeft;
			insets.right  = theme.windowInsetRight;
			insets.top    = theme.windowInsetTop;
			insets.bottom = theme.windowInsetBottom;
		}

		// The title height is the top inset before a menu bar is added; calcMenuBarBounds uses it
		// as the bar's top edge.
		TITLE_HEIGHT = insets.top;
	}

	static void drawTitleAdornment(Graphics g, int y, int rightMargin,
								   boolean active) {}

	static void drawCloseBox(Graphics g, int x, int y,
							 boolean pushed) {}

	static void drawZoomBox(Graphics g, int x, int y, boolean up) {}

	void processMouseEvent_skel(MouseEvent e) {
		boolean redirect = false;

		super.processMouseEvent_skel(e);

		if (this.ceejMenuBar == null) {
			return;
		}

		switch (e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// A press inside the bar starts redirecting. Because isRedireting is set, the
				// release and any drags still reach the bar when outside its bounds.
				if (this.calcMenuBarBounds().contains(e.getX(), e.getY()))
                {
                    isRedireting = true;
					redirect = true;
                }
				break;

			case MouseEvent.MOUSE_RELEASED:
				if (isRedireting)
                {
                    redirect = true;
                    isRedireting = false;
                }
				break;

			case MouseEvent.MOUSE_ENTERED:
				// Enter and exit are always forwarded so the bar sees every crossing.
				redirect = true;
				break;

			case MouseEvent.MOUSE_EXITED:
				redirect = true;
				break;
		}

		if (redirect) {
			Point loc = this.ceejMenuBar.getLocation();

			// The event is moved into the bar's coordinates and moved back afterwards, so later
			// handling sees the original position.
			e.translatePoint(-loc.x, -loc.y);
			ceejMenuBar.processMouseEvent(e);
			e.translatePoint(loc.x, loc.y);
		}
	}

	void processMouseMotionEvent_skel(MouseEvent e) {
		super.processMouseMotionEvent_skel(e);

		// Drags go to the bar only while a press that began in it is active. Plain moves are
		// forwarded whenever a bar exists.
		if ((this.ceejMenuBar != null) && isRedireting) {
            Point loc = ceejMenuBar.getLocation();

            e.translatePoint(-loc.x, -loc.y);
            ceejMenuBar.processMouseMotionEvent(e);
            e.translatePoint(loc.x, loc.y);
        } else if (ceejMenuBar != null && e.getID() == MouseEvent.MOUSE_MOVED) {
            Point loc = ceejMenuBar.getLocation();

            e.translatePoint(-loc.x, -loc.y);
            ceejMenuBar.processMouseMotionEvent(e);
            e.translatePoint(loc.x, loc.y);
        }
	}

	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is reported as NoClassDefFoundError carrying the same message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
