/*
 * Checks modal Dialog.show with two callers: a plain thread, which stays blocked until a button in
 * the dialog hides it, and an ActionListener running on the event thread, whose handler goes on
 * only after the hide. The shared log records the name of the thread that ran each listener, so
 * the expected names tell the usual event thread apart from the thread that dispatches while that
 * one is blocked in show. The second test checks that clicks and a close on the owner frame reach
 * no listener while the dialog is up.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import org.junit.Test;

/**
 * Showing a modal Dialog blocks the caller until the dialog is hidden, while events
 * keep being dispatched, also when the caller is the event thread itself.
 */
public class DialogTest {
	final Vector log = new Vector();

	/**
	 * The listener logs what together with the running thread's name, then hides hide unless it is
	 * null; that hide is what lets a blocked show return.
	 */
	ActionListener logger(final String what, final Dialog hide) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.addElement(what + " on " + Thread.currentThread().getName());
				if (hide != null)
					hide.setVisible(false);
			}
		};
	}

	/** Shows the dialog from another thread; returns it, already waiting in show. */
	Thread showLater(final Dialog d) throws InterruptedException {
		Thread t = new Thread() {
			public void run() {
				d.show();
				log.addElement("show returned");
			}
		};
		t.start();
		// Waiting on isShowing tells the test that t has entered show; because show blocks, t
		// stays alive until the dialog is hidden.
		until("dialog shown", new Check() { public boolean ok() { return d.isShowing(); } });
		return t;
	}

	@Test
	public void modalShowBlocksUntilHiddenAndKeepsDispatching() throws Exception {
		Frame f = new Frame("owner");
		final Dialog d = new Dialog(f, "modal", true);
		try {
			Button open = new Button("open"), ok = new Button("ok");
			open.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					d.show();
					log.addElement("handler went on");
				}
			});
			ok.addActionListener(logger("ok", d));
			f.add("Center", open);
			d.add("Center", ok);
			f.setBounds(20, 20, 200, 150);
			d.setBounds(60, 60, 100, 50);
			f.setVisible(true);
			settle();

			Thread caller = showLater(d);
			settle();
			// The caller thread must still be inside show when ok is clicked.
			assertTrue(caller.isAlive());
			click(ok, 5, 5);
			caller.join(5000);
			// ok's listener ran on the event thread, and only the hide it did let show return in
			// the caller thread, so the entries come in this order.
			assertEquals("[ok on AWT-EventDispatch, show returned]", log.toString());

			log.removeAllElements();
			click(open, 5, 5);
			until("dialog shown", new Check() { public boolean ok() { return d.isShowing(); } });
			settle();
			click(ok, 5, 5);
			// Waits for both entries because the handler finishes on the event thread after the
			// hide, not in this thread.
			until("handler done", new Check() { public boolean ok() { return log.size() == 2; } });
			// Here show was called from open's handler on the event thread, so ok's listener ran
			// on the thread named AWT-EventDispatch-modal, and the handler logged only after show
			// returned.
			assertEquals("[ok on AWT-EventDispatch-modal, handler went on]", log.toString());
		} finally {
			d.dispose();
			f.dispose();
		}
	}

	@Test
	public void modalDialogKeepsTheOwnerFromInput() throws Exception {
		Frame f = new Frame("owner");
		final Dialog d = new Dialog(f, "modal", true);
		try {
			Button inOwner = new Button("owner");
			inOwner.addActionListener(logger("owner button", null));
			f.add("Center", inOwner);
			f.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) { log.addElement("owner closing"); }
			});
			d.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) { log.addElement("dialog closing"); d.setVisible(false); }
			});
			f.setBounds(20, 20, 200, 150);
			d.setBounds(60, 60, 100, 50);
			f.setVisible(true);
			settle();
			Thread caller = showLater(d);
			// None of these four clicks may reach a listener: the owner's button, its title bar
			// and its close box (a y of -10 aims above the client area) are all blocked while the
			// dialog shows, so the log stays empty.
			click(inOwner, 5, 5);
			click(f, 50, -10); // title bar
			click(f, 200 - 10, -10); // close box
			click(inOwner, 5, 5);
			settle();
			assertTrue(d.isShowing());
			// The dialog's close box, 10 pixels in from its right edge at width 100, fires
			// windowClosing; that listener hides the dialog and so ends show in caller.
			click(d, 100 - 10, -10);
			caller.join(5000);
			assertEquals("[dialog closing, show returned]", log.toString());
		} finally {
			d.dispose();
			f.dispose();
		}
	}
}
