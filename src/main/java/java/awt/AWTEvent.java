/*
 * Defines the base of the new-style events: an event kind (id), a consumed flag, mask bits for
 * enabling kinds of events, and a conversion to the old Event form. makeOldEventFormat picks a
 * branch by id, casts the event to its subclass to read time, modifiers, key or position, and
 * calls oldActionKey to map navigation and function keys to old key codes.
 */
package java.awt;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.EventObject;

/**
 * The root of the 1.1 event classes. Besides the id and the consumed flag it turns a new event
 * into the old Event form, so components without listeners still get handleEvent calls.
 */
public abstract class AWTEvent extends EventObject {

	protected int id;
	/**
	 * Set by consume and never cleared here; ComponentProxy reads it so a Tab press already
	 * handled is not acted on again.
	 */
	protected boolean consumed = false;

	/**
	 * Each mask is a distinct bit, so masks can be ORed together; components test them against
	 * their enabled events, as Button does with ACTION_EVENT_MASK.
	 */
	public final static long COMPONENT_EVENT_MASK = 0x01;
	public final static long CONTAINER_EVENT_MASK = 0x02;
	public final static long FOCUS_EVENT_MASK = 0x04;
	public final static long KEY_EVENT_MASK = 0x08;
	public final static long MOUSE_EVENT_MASK = 0x10;
	public final static long MOUSE_MOTION_EVENT_MASK = 0x20;
	public final static long WINDOW_EVENT_MASK = 0x40;
	public final static long ACTION_EVENT_MASK = 0x80;
	public final static long ADJUSTMENT_EVENT_MASK = 0x100;
	public final static long ITEM_EVENT_MASK = 0x200;
	public final static long TEXT_EVENT_MASK = 0x400;

	public AWTEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getID() {
		return id;
	}

	protected void consume() {
		consumed = true;
	}

	protected boolean isConsumed() {
		return consumed;
	}

	public String paramString() {
		return "";
	}

	public String toString() {
		return getClass().getName() + "[" + paramString() + "] on " + source;
	}

	/**
	 * Returns the old form of this event, or null when it has none (typed keys, clicks, and
	 * window events other than closing, iconify and deiconify).
	 */
	Event makeOldEventFormat() {
		long when = 0;
		int mods = 0;
		if (this instanceof KeyEvent || this instanceof MouseEvent) {
			java.awt.event.InputEvent ie = (java.awt.event.InputEvent) this;
			when = ie.getWhen();
			// Only the four modifier bits that Event defines survive the AND; any other modifier
			// bits of the input event are dropped.
			mods = ie.getModifiers() & (Event.SHIFT_MASK | Event.CTRL_MASK | Event.META_MASK | Event.ALT_MASK);
		}
		switch (id) {
		case KeyEvent.KEY_PRESSED:
		case KeyEvent.KEY_RELEASED:
			KeyEvent ke = (KeyEvent) this;
			int key = oldActionKey(ke.getKeyCode());
			int oldId;
			// Action keys are tried first, so a key with an old action code becomes KEY_ACTION or
			// KEY_ACTION_RELEASE even if it also has a char; a key with neither yields null.
			if (key != 0) {
				oldId = id == KeyEvent.KEY_PRESSED ? Event.KEY_ACTION : Event.KEY_ACTION_RELEASE;
			} else if (ke.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
				key = ke.getKeyChar();
				oldId = id == KeyEvent.KEY_PRESSED ? Event.KEY_PRESS : Event.KEY_RELEASE;
			} else {
				return null;
			}
			return new Event(source, when, oldId, 0, 0, key, mods);
		case MouseEvent.MOUSE_PRESSED:
		case MouseEvent.MOUSE_RELEASED:
		case MouseEvent.MOUSE_MOVED:
		case MouseEvent.MOUSE_DRAGGED:
		case MouseEvent.MOUSE_ENTERED:
		case MouseEvent.MOUSE_EXITED:
			MouseEvent me = (MouseEvent) this;
			// Indexed by id minus MOUSE_PRESSED, so the table relies on the mouse ids running in
			// this order: pressed, released, moved, entered, exited, dragged.
			int[] ids = { Event.MOUSE_DOWN, Event.MOUSE_UP, Event.MOUSE_MOVE,
				Event.MOUSE_ENTER, Event.MOUSE_EXIT, Event.MOUSE_DRAG };
			Event e = new Event(source, when, ids[id - MouseEvent.MOUSE_PRESSED],
				me.getX(), me.getY(), 0, mods);
			e.clickCount = me.getClickCount();
			return e;
		// Focus, window and action events carry no time, position or modifiers in the old form;
		// only the action command travels, as arg.
		case FocusEvent.FOCUS_GAINED:
			return new Event(source, Event.GOT_FOCUS, null);
		case FocusEvent.FOCUS_LOST:
			return new Event(source, Event.LOST_FOCUS, null);
		case WindowEvent.WINDOW_CLOSING:
			return new Event(source, Event.WINDOW_DESTROY, null);
		case WindowEvent.WINDOW_ICONIFIED:
			return new Event(source, Event.WINDOW_ICONIFY, null);
		case WindowEvent.WINDOW_DEICONIFIED:
			return new Event(source, Event.WINDOW_DEICONIFY, null);
		case ActionEvent.ACTION_PERFORMED:
			return new Event(source, Event.ACTION_EVENT, ((ActionEvent) this).getActionCommand());
		}
		return null;
	}

	/**
	 * Old events are not pooled; the one handed in is left to the garbage collector.
	 */
	static void freeEvent(Event e) {
	}

	/**
	 * Returns 0 when keyCode has no old action code, which the caller reads as "not an action
	 * key".
	 */
	private static int oldActionKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.VK_HOME: return Event.HOME;
		case KeyEvent.VK_END: return Event.END;
		case KeyEvent.VK_PAGE_UP: return Event.PGUP;
		case KeyEvent.VK_PAGE_DOWN: return Event.PGDN;
		case KeyEvent.VK_UP: return Event.UP;
		case KeyEvent.VK_DOWN: return Event.DOWN;
		case KeyEvent.VK_LEFT: return Event.LEFT;
		case KeyEvent.VK_RIGHT: return Event.RIGHT;
		case KeyEvent.VK_INSERT: return Event.INSERT;
		}
		// Relies on VK_F1 through VK_F12 being consecutive: VK_F3 is two past VK_F1, giving
		// Event.F1 + 2 = 1010.
		if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12)
			return Event.F1 + keyCode - KeyEvent.VK_F1;
		return 0;
	}
}
