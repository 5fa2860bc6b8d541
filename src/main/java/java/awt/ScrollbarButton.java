/*
 * Draws and drives one piece of a Scrollbar: an arrow button (LEFT or RIGHT) or the draggable
 * thumb (THUMB). Mouse and key events reach it already translated into its own coordinates. Arrows
 * step the owning scrollbar through unitMovement and keep stepping on delayed notifications while
 * held. The thumb turns drags into scrollbar coordinates for dragTo. Repaint requests only go
 * through parentProxy.
 */
package java.awt;

import ceej.awt.DrawRoutines;
import ceej.util.DelayedNotification;
import ceej.util.DelayedNotifier;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

// This is a sub-component of Scrollbar. It is the button with the arrow
// on it, and it is also used for the 'thumb button'.
//
class ScrollbarButton extends Component implements DelayedNotification {
	public final static int LEFT = 1;
	public final static int RIGHT = 2;
	public final static int THUMB = 3;
	/**
	 * isDown means an arrow is held with the pointer over it; wasDown keeps that state while the
	 * pointer is outside, pausing auto-repeat until re-entry.
	 */
	boolean isDown = false;
	boolean wasDown = false;
	/**
	 * Where the press landed inside the thumb, so a drag keeps the same grip point under the
	 * pointer.
	 */
	int adjustX;
	int adjustY;
	boolean isPressed;
	boolean wasPressed;
	boolean isFocused;
	/**
	 * Scratch rectangle reused by each paint; transient, so it is rebuilt lazily after
	 * deserialization.
	 */
	private transient Rectangle cachedDrawRect;
	Scrollbar scrollbar;
	int type;
	SubComponentProxy parentProxy;

	ScrollbarButton(Scrollbar sb, int type) {
		this.scrollbar = sb;
		this.type = type;

		opaque = true;
		lightweight = false;

		setBackground(Color.lightGray);

		setFocusTraversable(true);
	}

	/**
	 * Returns true when enabled
	 * @return true when enabled 
	 */
	public boolean isEnabled() {
		// Follows the owning scrollbar, so disabling the scrollbar disables its buttons too.
		return (scrollbar != null ? scrollbar.isEnabled() : false);
	}

	void paintButton(Graphics g) {
		int wd = getSize().width;
		int ht = getSize().height;

		if (cachedDrawRect == null)
		{
			cachedDrawRect = new Rectangle();
		}
		DrawRoutines.drawRaisedRect(g, 0, 0, wd, ht, !isPressed,
			!isEnabled(), getBackground(), cachedDrawRect);
	}

	void paint_skel(Graphics g) {
		boolean enabled = isEnabled();
		if (type == THUMB) {
			if (enabled) {
				paintButton(g);
			} else {
				// A disabled thumb is drawn as plain track, inset one pixel across the bar so the
				// scrollbar's black outline, painted before its sub-components, stays visible.
				g.setColor(SystemColor.scrollbar);
				if (scrollbar.orientation == Scrollbar.HORIZONTAL) {
					g.fillRect(0, 1, width, height - 2);
				} else {
					g.fillRect(1, 0, width - 2, height);
				}
			}
			return;
		}

		paintButton(g);
		int wd = getSize().width;
		int ht = getSize().height;
		if (scrollbar.orientation == Scrollbar.HORIZONTAL) {
			DrawRoutines.drawTriangleHorz(g, new Rectangle(0, 0, wd, ht),
				type == LEFT, enabled, isPressed);
		} else {
			DrawRoutines.drawTriangleVert(g, new Rectangle(0, 0, wd, ht),
				type == LEFT, enabled, isPressed);
		}
	}

	public void repaint() {
		repaint(0, 0, width, height);
	}

	/**
	 * parentProxy shifts the rectangle into scrollbar coordinates; with no proxy the request is
	 * dropped.
	 */
	public void repaint(int x, int y, int width, int height) {
		if (parentProxy != null)
		{
			parentProxy.repaint(this, x, y, width, height);
		}
	}

	void startDown() {
		isDown = true;
		if (type == LEFT) {
			scrollbar.unitMovement(true);
		} else if (type == RIGHT) {
			scrollbar.unitMovement(false);
		} else {
			return;
		}
		// The first step happens at once; later steps come from handleNotification.
		DelayedNotifier.doNotification(this, null, 100L);
	}

	void stopDown() {
		isDown = false;
		wasDown = false;
	}

	public void handleNotification(Object o, long time) {
		// Steps only while the pointer is over the held arrow, but rearms while wasDown is set so
		// stepping resumes on re-entry; stopDown clears both flags and ends the chain.
		if (isDown) {
			if (type == LEFT) {
				scrollbar.unitMovement(true);
			} else if (type == RIGHT) {
				scrollbar.unitMovement(false);
			}
		}

		// use condition to make sure that the notification is
		// still in effect
		if (isDown || wasDown) {
			DelayedNotifier.doNotification(this, null, 100L);
		}
	}

	void processMouseEvent_skel(MouseEvent evt) {

		super.processMouseEvent_skel(evt);
		if (isEnabled() == false) {
			return;
		}
		switch (evt.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				isPressed = true;
				wasPressed = false;
				if (isFocused == false) {
					requestFocus();
				}
				repaint();
				break;
			case MouseEvent.MOUSE_RELEASED:
				wasPressed = false;
				if (isPressed) { // pop it up
					if (contains(evt.getX(), evt.getY())) {
						isPressed = false;
						repaint();
					} else {
						isPressed = false;
						repaint();
					}
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
				// Restores the press saved at exit: hold, leave (drawn raised), return (drawn
				// sunken again).
				boolean needRepaint = isPressed != wasPressed;
				isPressed = wasPressed;
				wasPressed = false;
				if (needRepaint) {
					repaint();
				}
				break;
			case MouseEvent.MOUSE_EXITED:
				needRepaint = isPressed != wasPressed;
				wasPressed = isPressed;
				isPressed = false;
				if (needRepaint) {
					repaint();
				}
				break;
			case MouseEvent.MOUSE_CLICKED:
				break;
		}
		if ((type == LEFT || type == RIGHT) &&
			evt.getID() == MouseEvent.MOUSE_PRESSED) {

			startDown();
		} else if ((type == LEFT || type == RIGHT) &&
			evt.getID() == MouseEvent.MOUSE_RELEASED) {

			stopDown();
		} else if ((type == LEFT || type == RIGHT) &&
			evt.getID() == MouseEvent.MOUSE_EXITED) {

			wasDown = isDown;
			isDown = false;
		} else if ((type == LEFT || type == RIGHT) &&
			evt.getID() == MouseEvent.MOUSE_ENTERED) {

			isDown = wasDown;
			wasDown = false;
		} else if (type == THUMB) {
			if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
				// Thumb-local, since SubComponentProxy translates events before delivery.
				adjustX = evt.getX();
				adjustY = evt.getY();
			} else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
			}
		}
	}

	void processMouseMotionEvent_skel(MouseEvent evt) {
		super.processMouseMotionEvent_skel(evt);
		if (isEnabled() == false) {
			return;
		}
		if (type != THUMB) {
			return;
		}
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
			// Adding the thumb's x, y gives scrollbar coordinates; subtracting the grip offset
			// gives the thumb's new corner. Thumb at y 40 grabbed at 5, dragged to local 12: 12 +
			// 40 - 5 = 47.
			scrollbar.dragTo(evt.getX() + x - adjustX, evt.getY() + y - adjustY);
		}
	}
	public void addNotify() {
		super.addNotify();
	}

	void processKeyEvent_skel(KeyEvent evt) {
		super.processKeyEvent_skel(evt);
		if (evt.isConsumed()) {
			return;
		}
		if (evt.getKeyCode() != KeyEvent.VK_ENTER &&
			evt.getKeyCode() != KeyEvent.VK_SPACE) {

			return;
		}
		// Enter or Space only changes the pressed look here; no scroll step is made.
		if (evt.getID() == KeyEvent.KEY_PRESSED) {
			isPressed = true;
			repaint();
		} else if (evt.getID() == KeyEvent.KEY_RELEASED) {
			isPressed = false; 
			repaint();
		}
	}

	void processFocusEvent_skel(FocusEvent e) {
		if (e.getID() == FocusEvent.FOCUS_GAINED)
		{
			isFocused = true;
		}
		else
		{
			isFocused = false;
		}

		super.processFocusEvent_skel(e);

		repaint();
	}
}
