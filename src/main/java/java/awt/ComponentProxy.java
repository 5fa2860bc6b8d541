package java.awt;

import java.awt.event.KeyEvent;
import java.awt.peer.ComponentPeer;

/**
 * The peer shared by every heavyweight component that has no peer of its own: the native widget
 * does the work, so each peer call but handleEvent is empty.
 */
class ComponentProxy implements ComponentPeer {

	/**
	 * Sees each event after the component: a Tab press left unconsumed moves the focus in the
	 * component's window, forward or with Shift backward, as Window.processKeyEvent_skel does for
	 * the keys the window gets itself (only lightweight components pass keys on to it).
	 */
	public void handleEvent(AWTEvent e) {
		if (e.id == KeyEvent.KEY_PRESSED && !e.isConsumed() && ((KeyEvent) e).getKeyChar() == '\t') {
			Component c = (Component) e.getSource();
			while (c != null && !(c instanceof Window))
				c = c.parent;
			if (c != null) {
				Window w = (Window) c;
				if (((KeyEvent) e).isShiftDown())
					w.focusBefore(w.getFocusedComponent());
				else
					w.focusAfter(w.getFocusedComponent());
				e.consume();
			}
		}
	}

	public void setBounds(int x, int y, int width, int height) {
	}

	public void hide() {
	}

	public void dispose() {
	}

	public void paint(Graphics g) {
	}
}
