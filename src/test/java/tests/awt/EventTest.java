/*
 * Posts events straight onto an EventQueue to check their order, and checks that two MOUSE_MOVED
 * events posted in a row for one source come out as one carrying the later coordinates. Then it
 * drives real frames with clicks and with directly dispatched keys. In the first frame test, the
 * frame overrides the 1.0 action, mouseDown and handleEvent methods, and the New button has 1.1
 * listeners, so the log shows which path each input took; the Canvas and the Old button have no
 * listeners, so their events rise to the frame. The key test checks that a 1.0 keyDown can rewrite
 * the key or consume the event by returning true.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import org.junit.Test;

/**
 * The EventQueue, 1.1 listeners, and the 1.0 handleEvent/action/mouseDown methods that
 * components without listeners get, passed up through their parents.
 */
public class EventTest {
	@Test
	public void queueKeepsOrderAndMergesMoves() throws Exception {
		EventQueue q = new EventQueue();
		Button src = new Button("x");
		q.postEvent(new ActionEvent(src, ActionEvent.ACTION_PERFORMED, "one"));
		q.postEvent(new MouseEvent(src, MouseEvent.MOUSE_MOVED, 0, 0, 1, 1, 0, false));
		q.postEvent(new MouseEvent(src, MouseEvent.MOUSE_MOVED, 0, 0, 5, 6, 0, false));
		q.postEvent(new ActionEvent(src, ActionEvent.ACTION_PERFORMED, "two"));
		// peekEvent by id finds the merged move, which already holds the second event's x of 5
		// rather than 1.
		assertEquals(5, ((MouseEvent) q.peekEvent(MouseEvent.MOUSE_MOVED)).getX());
		assertEquals("one", ((ActionEvent) q.getNextEvent()).getActionCommand());
		// Only one move comes out between the two actions, with y 6 from the later event; after
		// the last action the queue is empty.
		assertEquals(6, ((MouseEvent) q.getNextEvent()).getY());
		assertEquals("two", ((ActionEvent) q.getNextEvent()).getActionCommand());
		assertNull(q.peekEvent());
	}

	@Test
	public void newListenersAndOldMethodsBothHearInput() throws Exception {
		final Vector log = new Vector();
		Frame f = new Frame("events") {
			public boolean action(Event e, Object arg) {
				log.addElement("action " + arg);
				return true;
			}

			public boolean mouseDown(Event e, int x, int y) {
				log.addElement("mouseDown " + x + "," + y);
				return true;
			}

			// Calling super keeps the default 1.0 routing to mouseDown and action, which the other
			// overrides depend on.
			public boolean handleEvent(Event e) {
				if (e.id == Event.WINDOW_DESTROY)
					log.addElement("WINDOW_DESTROY");
				return super.handleEvent(e);
			}
		};
		try {
			f.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			Canvas old = new Canvas();
			old.setSize(20, 20);
			Button oldButton = new Button("Old"), newButton = new Button("New");
			p.add(old);
			p.add(oldButton);
			f.add(p);
			f.add(newButton);
			newButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					log.addElement("actionPerformed " + e.getActionCommand());
				}
			});
			newButton.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					log.addElement("mousePressed " + e.getX() + "," + e.getY());
				}
			});
			f.setBounds(20, 20, 200, 60);
			f.setVisible(true);
			settle();
			// The expected mouseDown points are the click offsets plus each component's location
			// in the panel: 0,0 for the Canvas, the button's own location for Old.
			click(old, 7, 8);
			click(oldButton, 3, 4);
			click(newButton, 3, 4);
			settle(); // the button queues its action
			// The close box sits 10 pixels in from the frame's right edge at width 200; the frame
			// sees that close as WINDOW_DESTROY in handleEvent.
			click(f, 200 - 10, -10);
			settle();
			// New reports a button-relative 3,4 to mousePressed, and its action goes only to
			// actionPerformed, never to the frame's action; Old, which has no listener, sends both
			// mouseDown and action up to the frame.
			assertEquals("[mouseDown 7,8, mouseDown " + (oldButton.getLocation().x + 3) + "," + (oldButton.getLocation().y + 4)
				+ ", action Old, mousePressed 3,4, actionPerformed New, WINDOW_DESTROY]", log.toString());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void oldKeyDownCanChangeOrConsumeTheKey() throws Exception {
		final Vector log = new Vector();
		Frame f = new Frame("keys") {
			public boolean keyDown(Event e, int key) {
				log.addElement("keyDown " + (char) key);
				// Rewrites the key of 'a' to 'b', and returns true, which consumes the event, only
				// for 'c'.
				if (key == 'a')
					e.key = 'b';
				return key == 'c';
			}
		};
		try {
			Canvas old = new Canvas(), listening = new Canvas();
			listening.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					log.addElement("keyPressed " + e.getKeyChar());
				}
			});
			f.add("West", old);
			f.add("East", listening);
			f.setBounds(20, 20, 200, 60);
			f.setVisible(true);
			settle();
			KeyEvent a = new KeyEvent(old, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
			KeyEvent c = new KeyEvent(old, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c');
			// dispatchEvent handles each event before returning, so the asserts below can read the
			// result at once: the a event now reports 'b', only c is consumed, and the listening
			// canvas's key goes to its KeyListener without reaching keyDown.
			old.dispatchEvent(a);
			old.dispatchEvent(c);
			listening.dispatchEvent(new KeyEvent(listening, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_X, 'x'));
			assertEquals('b', a.getKeyChar());
			assertFalse(a.isConsumed());
			assertTrue(c.isConsumed());
			assertEquals("[keyDown a, keyDown c, keyPressed x]", log.toString());
		} finally {
			f.dispose();
		}
	}
}
