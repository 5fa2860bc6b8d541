package java.awt.peer;

import java.awt.Event;

/**
 * The 1.1 form of this peer interface, with only the methods the AWT calls.
 */
public interface PopupMenuPeer extends MenuPeer {
	void show(Event e);
}
