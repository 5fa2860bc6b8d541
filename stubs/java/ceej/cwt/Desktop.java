package ceej.cwt;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stands in for the native window system of the device: one screen (an in-memory ARGB
 * framebuffer whose size comes from ceej.cwt.screen.width and ceej.cwt.screen.height, 640x480 by
 * default) holding the widget tree, with mouse and key input fed in by calling the methods below
 * instead of by hardware. A press captures the mouse for its widget until all buttons are up; a
 * grabbing widget gets all other mouse input. Keys go to the front window. save writes the
 * screen as a PNG file.
 */
public class Desktop {

	/** Frames and dialogs keep the size they are given. */
	public static final boolean FULLSCREEN = false;
	/** Window decorations are drawn outside the window's content area. */
	public static final boolean CWT_CONTENT_UNDER_TITLEBAR = false;

	private static Desktop desktop;

	private final Widget screen;
	private int buttons;
	private int keyModifiers;
	private Widget capture;
	private volatile Widget grab;

	private Desktop(int width, int height) {
		screen = new Widget(width, height, 0xff4f6f8f);
	}

	public static synchronized Desktop getDesktop() {
		if (desktop == null) {
			desktop = new Desktop(Integer.getInteger("ceej.cwt.screen.width", 640).intValue(),
				Integer.getInteger("ceej.cwt.screen.height", 480).intValue());
		}
		return desktop;
	}

	/** The widget standing for the whole screen: the parent of top-level windows. */
	public Widget getScreen() {
		return screen;
	}

	public int getWidth() {
		return screen.width;
	}

	public int getHeight() {
		return screen.height;
	}

	/**
	 * Sends all mouse input that no press has captured to w, or to the widget under the pointer
	 * again when w is null.
	 */
	public void setGrab(Widget w) {
		grab = w;
	}

	public void mouseMove(int x, int y) {
		deliver(x, y, 0, 0);
	}

	/**
	 * Presses a button (1 left, 2 right) at (x, y).
	 */
	public void mousePress(int x, int y, int button) {
		deliver(x, y, button, 0);
	}

	public void mouseRelease(int x, int y, int button) {
		deliver(x, y, 0, button);
	}

	/**
	 * A left press and release at (x, y).
	 */
	public void click(int x, int y) {
		mousePress(x, y, 1);
		mouseRelease(x, y, 1);
	}

	/**
	 * The widget is chosen under this object's lock and called outside it, since the AWT it calls
	 * takes locks of its own.
	 */
	private void deliver(int x, int y, int down, int up) {
		Widget target;
		int b;
		synchronized (this) {
			buttons = (buttons | down) & ~up;
			b = buttons;
			target = capture;
			if (target == null || target.disposed) {
				Widget g = grab;
				target = (g != null && !g.disposed) ? g : screen.widgetAt(x, y);
			}
			capture = (b != 0) ? target : null;
		}
		if (target != null)
			target.handleMouseEvent(x, y, b, down != 0 ? 1 : 0, System.currentTimeMillis());
	}

	/**
	 * Presses a key: keyCode is a KeyEvent VK_ code, keyChar its char (KeyEvent.CHAR_UNDEFINED for
	 * none). Shift, Control, Alt and Meta stay down until released; a char is typed only while
	 * none but Shift is down.
	 */
	public void keyPress(int keyCode, char keyChar) {
		synchronized (this) {
			keyModifiers |= modifierOf(keyCode);
		}
		key(401, keyCode, keyChar);
		if (keyChar != 0xffff && modifierOf(keyCode) == 0 && (getKeyModifiers() & ~1) == 0)
			key(400, 0, keyChar);
	}

	public void keyRelease(int keyCode, char keyChar) {
		synchronized (this) {
			keyModifiers &= ~modifierOf(keyCode);
		}
		key(402, keyCode, keyChar);
	}

	/**
	 * Types each char of text as a press and release of its key.
	 */
	public void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int code = Character.toUpperCase(c);
			if (c == '\n')
				code = 10;
			else if (!Character.isLetterOrDigit(c) && c != ' ')
				code = 0;
			keyPress(code, c);
			keyRelease(code, c);
		}
	}

	/** The Shift, Control, Meta and Alt keys held down, as InputEvent masks. */
	public synchronized int getKeyModifiers() {
		return keyModifiers;
	}

	private static int modifierOf(int keyCode) {
		switch (keyCode) {
		case 16: return 1;
		case 17: return 2;
		case 157: return 4;
		case 18: return 8;
		}
		return 0;
	}

	private void key(int id, int keyCode, char keyChar) {
		Widget front = null;
		screen.lock.lock();
		try {
			for (int i = screen.children.size() - 1; i >= 0 && front == null; i--) {
				Widget w = (Widget) screen.children.elementAt(i);
				if (w.visible && w.enabled)
					front = w;
			}
		} finally {
			screen.lock.unlock();
		}
		if (front != null)
			front.handleKey(id, keyCode, keyChar, getKeyModifiers(), System.currentTimeMillis());
	}

	public int getPixel(int x, int y) {
		screen.lock.lock();
		try {
			return screen.pixels[y * screen.width + x];
		} finally {
			screen.lock.unlock();
		}
	}

	/**
	 * Waits until nothing has been drawn for quietMs (counted from the call at the earliest), or
	 * timeoutMs have passed; returns whether the screen became quiet.
	 */
	public boolean waitForQuiet(long quietMs, long timeoutMs) throws InterruptedException {
		long start = System.currentTimeMillis(), end = start + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (System.currentTimeMillis() - Math.max(screen.lastDraw, start) >= quietMs)
				return true;
			Thread.sleep(Math.min(quietMs, 20));
		}
		return false;
	}

	/**
	 * Writes the screen to path as an 8-bit RGB PNG, compressed with stored zlib blocks.
	 */
	public void save(String path) throws IOException {
		int w = screen.width, h = screen.height;
		byte[] raw = new byte[(w * 3 + 1) * h];
		screen.lock.lock();
		try {
			int k = 0;
			for (int y = 0; y < h; y++) {
				raw[k++] = 0;
				for (int x = 0; x < w; x++) {
					int p = screen.pixels[y * w + x];
					raw[k++] = (byte) (p >> 16);
					raw[k++] = (byte) (p >> 8);
					raw[k++] = (byte) p;
				}
			}
		} finally {
			screen.lock.unlock();
		}
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			byte[] ihdr = new byte[13];
			putInt(ihdr, 0, w);
			putInt(ihdr, 4, h);
			ihdr[8] = 8;
			ihdr[9] = 2;
			chunk(out, "IHDR", ihdr);
			int blocks = (raw.length + 65534) / 65535;
			byte[] z = new byte[2 + raw.length + 5 * blocks + 4];
			z[0] = 0x78;
			z[1] = 0x01;
			int k = 2;
			for (int off = 0; off < raw.length; off += 65535) {
				int len = Math.min(65535, raw.length - off);
				z[k++] = (byte) (off + len == raw.length ? 1 : 0);
				z[k++] = (byte) len;
				z[k++] = (byte) (len >> 8);
				z[k++] = (byte) ~len;
				z[k++] = (byte) (~len >> 8);
				System.arraycopy(raw, off, z, k, len);
				k += len;
			}
			long a = 1, b = 0;
			for (int i = 0; i < raw.length; i++) {
				a = (a + (raw[i] & 0xff)) % 65521;
				b = (b + a) % 65521;
			}
			putInt(z, k, (int) ((b << 16) | a));
			chunk(out, "IDAT", z);
			chunk(out, "IEND", new byte[0]);
		} finally {
			out.close();
		}
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
		byte[] head = new byte[8];
		putInt(head, 0, data.length);
		for (int i = 0; i < 4; i++)
			head[4 + i] = (byte) type.charAt(i);
		out.write(head);
		out.write(data);
		int crc = ~0;
		for (int i = 4; i < 8 + data.length; i++) {
			crc ^= (i < 8 ? head[i] : data[i - 8]) & 0xff;
			for (int j = 0; j < 8; j++)
				crc = (crc >>> 1) ^ (0xedb88320 & -(crc & 1));
		}
		byte[] c = new byte[4];
		putInt(c, 0, ~crc);
		out.write(c);
	}
}
