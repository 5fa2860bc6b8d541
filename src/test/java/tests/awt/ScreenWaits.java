package tests.awt;

import static org.junit.Assert.fail;

import ceej.cwt.Desktop;
import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Input and bounded waits for the AWT tests. The screen stand-in hands input to the AWT at once;
 * the AWT handles it and paints on its event thread, so a test waits (at most 5 s) for that.
 */
final class ScreenWaits {
	static final Desktop desk = Desktop.getDesktop();

	interface Check {
		boolean ok();
	}

	/**
	 * Waits until the events queued so far, and those their handling queues, are dispatched and
	 * nothing has been drawn for 100 ms.
	 */
	static void settle() throws InterruptedException {
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		long end = System.currentTimeMillis() + 5000;
		do {
			final boolean[] seen = new boolean[1];
			Button marker = new Button();
			marker.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					synchronized (seen) {
						seen[0] = true;
						seen.notifyAll();
					}
				}
			});
			q.postEvent(new ActionEvent(marker, ActionEvent.ACTION_PERFORMED, ""));
			synchronized (seen) {
				while (!seen[0] && System.currentTimeMillis() < end)
					seen.wait(20);
			}
			desk.waitForQuiet(100, Math.max(1, end - System.currentTimeMillis()));
		} while (q.peekEvent() != null && System.currentTimeMillis() < end);
	}

	/** Waits until check holds; fails naming what did not happen after 5 s. */
	static void until(String what, Check check) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end)
				fail("not within 5 s: " + what);
			Thread.sleep(10);
		}
	}

	/** A left click at (x, y) of c. */
	static void click(Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		desk.click(p.x + x, p.y + y);
	}

	/** The RGB of the screen pixel at (x, y) of c. */
	static int pixel(Component c, int x, int y) {
		Point p = c.getLocationOnScreen();
		return desk.getPixel(p.x + x, p.y + y) & 0xffffff;
	}

	/** Presses and releases a key, with Shift (16) or Control (17) held when modifier is one of them. */
	static void key(int modifier, int keyCode, char keyChar) {
		if (modifier != 0)
			desk.keyPress(modifier, KeyEvent.CHAR_UNDEFINED);
		desk.keyPress(keyCode, keyChar);
		desk.keyRelease(keyCode, keyChar);
		if (modifier != 0)
			desk.keyRelease(modifier, KeyEvent.CHAR_UNDEFINED);
	}
}
