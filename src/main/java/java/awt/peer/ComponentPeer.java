package java.awt.peer;

import java.awt.AWTEvent;

/**
 * The 1.1 form of this peer interface, with only the methods the AWT calls.
 */
public interface ComponentPeer {
	void handleEvent(AWTEvent e);
	void setBounds(int x, int y, int width, int height);
	void hide();
	void dispose();
}
