package ceej.awt;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Takes events off the system queue and hands each to its source; a key event from a window goes
 * to the window's focus owner at that moment. The toolkit's dispatcher runs
 * for ever; one started for a modal dialog runs while the dialog is visible, so events keep
 * flowing while the dispatcher that showed the dialog waits for it.
 */
public class EventDispatchThread extends Thread {

	private final EventQueue queue;
	private final Dialog modal;

	EventDispatchThread(EventQueue queue, Dialog modal) {
		super(modal == null ? "AWT-EventDispatch" : "AWT-EventDispatch-modal");
		this.queue = queue;
		this.modal = modal;
	}

	public void run() {
		while (modal == null || modal.isVisible()) {
			AWTEvent e;
			try {
				e = queue.getNextEvent();
			} catch (InterruptedException ie) {
				continue;
			}
			try {
				if (e instanceof WakeEvent) {
					if (((WakeEvent) e).task != null)
						((WakeEvent) e).task.run();
					continue;
				}
				Object src = e.getSource();
				if (e instanceof KeyEvent && src instanceof Window) {
					// Keys typed into a window go to whichever component owns its focus now.
					Component focus = ((Window) src).getFocusOwner();
					if (focus != null) {
						KeyEvent k = (KeyEvent) e;
						e = new KeyEvent(focus, k.getID(), k.getWhen(), k.getModifiers(), k.getKeyCode(), k.getKeyChar());
						src = focus;
					}
				}
				if (src instanceof Component) {
					((Component) src).dispatchEvent(e);
				} else if (src instanceof MenuComponent) {
					((MenuComponent) src).dispatchEvent(e);
				}
			} catch (Throwable t) {
				// A failing handler is reported; dispatching goes on.
				t.printStackTrace();
			}
		}
	}

	/**
	 * An event with no receiver: the dispatcher that takes it runs its task, if any. Posted with
	 * no task when a modal dialog is hidden, it wakes the dialog's dispatcher if that is waiting
	 * for an event, so it sees the dialog gone and ends.
	 */
	static class WakeEvent extends AWTEvent {
		final Runnable task;

		WakeEvent(Runnable task) {
			super(new Object(), 0);
			this.task = task;
		}
	}
}
