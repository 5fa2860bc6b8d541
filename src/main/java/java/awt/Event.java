/*
 * Holds an old-style event: public fields for target, time, kind, position, key, modifiers, click
 * count and argument, plus a private consumed flag. AWTEvent.makeOldEventFormat builds these from
 * new-style events.
 */
package java.awt;

/**
 * The old (1.0) event, as handleEvent and the action/mouse/key methods of Component receive it.
 */
public class Event implements java.io.Serializable {

	/**
	 * The masks occupy bits 0 to 3; AWTEvent keeps only these bits when converting.
	 */
	public static final int SHIFT_MASK = 1 << 0;
	public static final int CTRL_MASK = 1 << 1;
	public static final int META_MASK = 1 << 2;
	public static final int ALT_MASK = 1 << 3;

	/**
	 * Old action key codes; F1 is the first of a run, so F1 + n gives F(n+1), for example F1 + 2 =
	 * 1010 for F3.
	 */
	public static final int HOME = 1000;
	public static final int END = 1001;
	public static final int PGUP = 1002;
	public static final int PGDN = 1003;
	public static final int UP = 1004;
	public static final int DOWN = 1005;
	public static final int LEFT = 1006;
	public static final int RIGHT = 1007;
	public static final int F1 = 1008;
	public static final int INSERT = 1025;

	public static final int WINDOW_DESTROY = 201;
	public static final int WINDOW_ICONIFY = 203;
	public static final int WINDOW_DEICONIFY = 204;

	public static final int KEY_PRESS = 401;
	public static final int KEY_RELEASE = 402;
	public static final int KEY_ACTION = 403;
	public static final int KEY_ACTION_RELEASE = 404;

	public static final int MOUSE_DOWN = 501;
	public static final int MOUSE_UP = 502;
	public static final int MOUSE_MOVE = 503;
	public static final int MOUSE_ENTER = 504;
	public static final int MOUSE_EXIT = 505;
	public static final int MOUSE_DRAG = 506;

	public static final int SCROLL_LINE_UP = 601;
	public static final int SCROLL_LINE_DOWN = 602;
	public static final int SCROLL_PAGE_UP = 603;
	public static final int SCROLL_PAGE_DOWN = 604;
	public static final int SCROLL_ABSOLUTE = 605;

	/**
	 * These ids share numbers with key codes (ACTION_EVENT and END are both 1001), which does no
	 * harm because ids and keys sit in different fields.
	 */
	public static final int ACTION_EVENT = 1001;
	public static final int GOT_FOCUS = 1004;
	public static final int LOST_FOCUS = 1005;

	public Object target;
	public long when;
	public int id;
	public int x;
	public int y;
	public int key;
	public int modifiers;
	public int clickCount;
	public Object arg;

	private boolean consumed;

	public Event(Object target, long when, int id, int x, int y, int key, int modifiers, Object arg) {
		this.target = target;
		this.when = when;
		this.id = id;
		this.x = x;
		this.y = y;
		this.key = key;
		this.modifiers = modifiers;
		this.arg = arg;
	}

	public Event(Object target, long when, int id, int x, int y, int key, int modifiers) {
		this(target, when, id, x, y, key, modifiers, null);
	}

	/**
	 * Time, position, key and modifiers are all zero; only the kind and arg are set.
	 */
	public Event(Object target, int id, Object arg) {
		this(target, 0, id, 0, 0, 0, 0, arg);
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	void consume() {
		consumed = true;
	}

	boolean isConsumed() {
		return consumed;
	}

	/**
	 * The key as a KeyEvent char: action keys have none.
	 */
	char getKeyEventChar() {
		// A KEY_ACTION for HOME yields CHAR_UNDEFINED, while a KEY_PRESS whose key is 'a' yields
		// 'a'.
		return (id == KEY_ACTION || id == KEY_ACTION_RELEASE) ? java.awt.event.KeyEvent.CHAR_UNDEFINED : (char) key;
	}
}
