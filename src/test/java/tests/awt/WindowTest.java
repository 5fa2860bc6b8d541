/*
 * Checks AWT windows on a live screen. Frames are shown, stacked and disposed while a single
 * screen pixel is read back to see which one lies on top. Tab and Shift-Tab keys are sent to see
 * where the focus goes. Every step that changes the screen is followed by settle() before a pixel
 * or the focus owner is checked. Each test disposes its windows in a finally block, so a failed
 * assertion does not leave them on the screen.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import org.junit.Test;

/**
 * Frames, windows and panels shown and painted, stacked with toFront/toBack, disposed,
 * and Tab moving the focus.
 */
public class WindowTest {
	/**
	 * Each frame is 150 by 100 at the given corner, so red covers x 20..169, y 20..119 and yellow
	 * covers x 100..249, y 70..169.
	 */
	static Frame frame(String title, Color bg, int x, int y) {
		Frame f = new Frame(title);
		f.setBackground(bg);
		f.setBounds(x, y, 150, 100);
		return f;
	}

	@Test
	public void windowsStackPaintAndDispose() throws Exception {
		Frame red = frame("red", Color.red, 20, 20), yellow = frame("yellow", Color.white, 100, 70);
		int x = 130, y = 110; // where both frames lie, on yellow's panel
		// An array, so the anonymous listener can set it when dispose() leads to windowClosed.
		final boolean[] closed = new boolean[1];
		try {
			Panel p = new Panel();
			p.setBackground(Color.yellow);
			yellow.add("Center", p);
			yellow.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) { closed[0] = true; }
			});
			red.setVisible(true);
			// Yellow is shown last, so at (130, 110) its yellow panel, not its white frame
			// background, is expected on top.
			yellow.setVisible(true);
			settle();
			assertEquals(0xffff00, desk.getPixel(x, y) & 0xffffff);
			red.toFront();
			settle();
			assertEquals(0xff0000, desk.getPixel(x, y) & 0xffffff);
			red.toBack();
			settle();
			assertEquals(0xffff00, desk.getPixel(x, y) & 0xffffff);

			// Owned by red, which is why red.dispose() below must hide it too.
			Window w = new Window(red);
			w.setBackground(Color.green);
			w.setBounds(300, 300, 40, 40);
			w.setVisible(true);
			settle();
			// (310, 310) lies inside the 40 by 40 window placed at (300, 300).
			assertEquals(0x00ff00, desk.getPixel(310, 310) & 0xffffff);

			yellow.dispose();
			settle();
			assertFalse(yellow.isShowing());
			assertTrue(closed[0]);
			assertEquals(0xff0000, desk.getPixel(x, y) & 0xffffff);
			yellow.setVisible(true); // a disposed frame may be shown again
			settle();
			assertEquals(0xffff00, desk.getPixel(x, y) & 0xffffff);
			red.dispose(); // and takes the windows it owns along
			assertFalse(w.isShowing());
		} finally {
			// Runs even after the disposals above, so both frames go away when an assertion fails
			// midway.
			red.dispose();
			yellow.dispose();
		}
	}

	@Test
	public void tabMovesTheFocusFromHeavyweightComponents() throws Exception {
		Frame f = new Frame("tab");
		try {
			f.setLayout(new FlowLayout());
			TextField t1 = new TextField("a", 4), t2 = new TextField("b", 4);
			Button b = new Button("B");
			Panel inner = new Panel();
			Checkbox cb = new Checkbox("c");
			inner.add(cb);
			f.add(t1);
			f.add(b);
			f.add(inner);
			f.add(t2);
			f.setBounds(10, 200, 300, 60);
			f.setVisible(true);
			settle();
			// Clicking inside t1 puts the focus there, the starting point of the traversal.
			click(t1, 2, 2);
			// Expected owner after each Tab: the checkbox nested in inner, then t2, then around to
			// t1.
			Component[] order = { b, cb, t2, t1 };
			for (int i = 0; i < order.length; i++) {
				key(0, KeyEvent.VK_TAB, '\t');
				settle();
				assertSame("Tab " + (i + 1), order[i], f.getFocusOwner());
			}
			// Shift-Tab from t1 goes back across the wrap to t2.
			key(KeyEvent.VK_SHIFT, KeyEvent.VK_TAB, '\t');
			settle();
			assertSame(t2, f.getFocusOwner());
			// The Tab keys sent while t2 had the focus must not have changed its text.
			assertEquals("typing still goes in", "b", t2.getText());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void shiftTabLeavesAFocusableContainer() throws Exception {
		Frame f = new Frame("tab back");
		try {
			f.setLayout(new FlowLayout());
			Button b = new Button("B");
			// The override makes the panel a Tab stop, so the test can check that Shift-Tab leaves
			// it again.
			Panel p = new Panel() {
				public boolean isFocusTraversable() {
					return true;
				}
			};
			p.setSize(20, 20);
			f.add(b);
			f.add(p);
			f.setBounds(10, 200, 300, 60);
			f.setVisible(true);
			settle();
			click(b, 2, 2);
			key(0, KeyEvent.VK_TAB, '\t');
			settle();
			assertSame(p, f.getFocusOwner());
			key(KeyEvent.VK_SHIFT, KeyEvent.VK_TAB, '\t');
			settle();
			assertSame(b, f.getFocusOwner());
		} finally {
			f.dispose();
		}
	}

	/** A focusable lightweight component, which hands the keys it leaves to its window. */
	static class Light extends Component {
		public boolean isFocusTraversable() {
			return true;
		}
	}

	@Test
	public void tabMovesOnceFromLightweightAndNotWhenConsumed() throws Exception {
		Frame f = new Frame("tab2");
		try {
			f.setLayout(new FlowLayout());
			Light l = new Light();
			l.setSize(20, 20);
			TextField keeper = new TextField(4);
			keeper.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_TAB)
						e.consume();
				}
			});
			Button b = new Button("B"), last = new Button("L");
			f.add(b);
			f.add(l);
			f.add(keeper);
			f.add(last);
			f.setBounds(10, 200, 300, 60);
			f.setVisible(true);
			settle();
			click(b, 2, 2);
			key(0, KeyEvent.VK_TAB, '\t');
			settle();
			// Tab from the heavyweight button reaches the lightweight component.
			assertSame(l, f.getFocusOwner());
			key(0, KeyEvent.VK_TAB, '\t');
			settle();
			// From l, one Tab lands on keeper and does not skip past it.
			assertSame(keeper, f.getFocusOwner());
			// keeper's listener consumes Tab, so the focus must stay on keeper.
			key(0, KeyEvent.VK_TAB, '\t');
			settle();
			assertSame(keeper, f.getFocusOwner());
		} finally {
			f.dispose();
		}
	}
}
