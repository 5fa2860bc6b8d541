package java.awt.peer;

import java.awt.MenuItem;

/**
 * The 1.1 form of this peer interface, with only the methods the AWT calls.
 */
public interface MenuPeer extends MenuItemPeer {
	void addItem(MenuItem item);
	void delItem(int index);
}
