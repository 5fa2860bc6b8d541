package java.awt.peer;

/**
 * The 1.1 form of this peer interface, with only the methods the AWT calls.
 */
public interface FontPeer {
}
