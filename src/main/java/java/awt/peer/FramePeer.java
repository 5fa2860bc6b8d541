package java.awt.peer;

import java.awt.Image;
import java.awt.MenuBar;

/**
 * The 1.1 form of this peer interface, with only the methods the AWT calls.
 */
public interface FramePeer extends WindowPeer {
	void setTitle(String title);
	void setIconImage(Image im);
	void setMenuBar(MenuBar mb);
	void setResizable(boolean resizeable);
}
