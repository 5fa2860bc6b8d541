package java.awt;

import java.awt.peer.ComponentPeer;

/**
 * The peer shared by every heavyweight component that has no peer of its own: the native widget
 * does the work, so each peer call is empty.
 */
class ComponentProxy implements ComponentPeer {

	public void handleEvent(AWTEvent e) {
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
