/*
 * Checks that the default toolkit is CEEJToolkit and that a shown Frame is laid out, painted and
 * given input on the AWT-EventDispatch thread without the test pumping events. It also checks the
 * order of window events as the front window changes, and that dispatch goes on after a listener
 * throws. logger() records the four window events it handles, tagged by frame name, into a shared
 * log that the assertions compare or search.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import ceej.awt.CEEJToolkit;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import org.junit.Test;

/**
 * A program starts the toolkit, shows a Frame with a MenuBar and a Panel of components and
 * gets it laid out, painted and fed input on the event dispatch thread, with window events.
 */
public class ToolkitStartTest {
	static WindowAdapter logger(final Vector log, final String name) {
		return new WindowAdapter() {
			public void windowOpened(WindowEvent e) { log.addElement(name + " opened"); }
			public void windowActivated(WindowEvent e) { log.addElement(name + " activated"); }
			public void windowDeactivated(WindowEvent e) { log.addElement(name + " deactivated"); }
			public void windowClosing(WindowEvent e) { log.addElement(name + " closing"); }
		};
	}

	@Test
	public void frameIsPaintedAndGetsInputWithoutHelp() throws Exception {
		// Fails at once if some other toolkit is installed, before any window is made.
		assertTrue(Toolkit.getDefaultToolkit() instanceof CEEJToolkit);
		final Vector log = new Vector();
		Frame f = new Frame("Start");
		try {
			MenuBar mb = new MenuBar();
			mb.add(new Menu("File"));
			f.setMenuBar(mb);
			Panel p = new Panel();
			p.setBackground(Color.yellow);
			p.add(new Label("Name"));
			TextField tf = new TextField(8);
			p.add(tf);
			Button b = new Button("OK");
			p.add(b);
			Canvas c = new Canvas() {
				public void paint(Graphics g) {
					log.addElement("paint on " + Thread.currentThread().getName());
					g.setColor(Color.red);
					g.fillRect(0, 0, 10, 10);
				}
			};
			c.setSize(10, 10);
			p.add(c);
			f.add("Center", p);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					log.addElement("action on " + Thread.currentThread().getName());
				}
			});
			f.addWindowListener(logger(log, "f"));
			f.setBounds(30, 30, 300, 120);
			f.setVisible(true);
			settle();
			// Red from the canvas's own fillRect, yellow from the panel background at (1, 1), and
			// a bar pixel near the right end, away from the File title.
			assertEquals(0xff0000, pixel(c, 5, 5));
			assertEquals(0xffff00, pixel(p, 1, 1));
			assertEquals(0xc0c0c0, pixel(f, f.getSize().width - 5, 5)); // the menu bar
			assertTrue(log.toString(), log.contains("paint on AWT-EventDispatch"));
			assertTrue(log.toString(), log.contains("f opened") && log.contains("f activated"));

			click(b, 3, 3);
			click(tf, 3, 3);
			desk.type("hi");
			// y is negative, so the click lands above the frame's origin, where the close box is
			// expected.
			click(f, f.getSize().width - 10, -10); // the close box
			settle();
			assertEquals("hi", tf.getText());
			assertTrue(log.toString(), log.contains("action on AWT-EventDispatch") && log.contains("f closing"));
			// windowClosing only reports the request; no listener disposes the frame, so it stays
			// showing.
			assertTrue("closing only asks", f.isShowing());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void frontWindowChangesPostDeactivatedThenActivated() throws Exception {
		Vector log = new Vector();
		Frame a = new Frame("a"), b = new Frame("b");
		try {
			a.addWindowListener(logger(log, "a"));
			b.addWindowListener(logger(log, "b"));
			a.setBounds(10, 10, 100, 80);
			b.setBounds(60, 60, 100, 80);
			a.setVisible(true);
			settle();
			// Clears a's own opened and activated entries, so only the changes caused by b remain.
			log.removeAllElements();
			b.setVisible(true);
			b.setVisible(false);
			b.setVisible(true); // opened once only
			settle();
			// Showing b deactivates a and activates b before b's opened event; hiding b hands
			// activation back to a; showing b again switches activation without a second opened
			// event.
			assertEquals("[a deactivated, b activated, b opened, b deactivated, a activated, a deactivated, b activated]",
				log.toString());
		} finally {
			a.dispose();
			b.dispose();
		}
	}

	@Test
	public void dispatchingGoesOnAfterAListenerThrows() throws Exception {
		final Vector log = new Vector();
		Frame f = new Frame("throws");
		try {
			Button b = new Button("B");
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					log.addElement(e.getActionCommand());
					// Only the first call throws, after logging, so a second "B" proves that the
					// next click was still dispatched.
					if (log.size() == 1)
						throw new IllegalStateException("thrown on purpose by the test");
				}
			});
			f.add("Center", b);
			f.setBounds(10, 10, 100, 60);
			f.setVisible(true);
			settle();
			click(b, 5, 5);
			click(b, 5, 5);
			settle();
			assertEquals("[B, B]", log.toString());
		} finally {
			f.dispose();
		}
	}
}
