package java.awt.peer;

import java.awt.Menu;

/**
 * The 1.1 form of this peer interface, with only the methods the AWT calls.
 */
public interface MenuBarPeer extends MenuComponentPeer {
	void addMenu(Menu m);
	void delMenu(int index);
	void addHelpMenu(Menu m);
}
