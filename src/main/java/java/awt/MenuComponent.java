package java.awt;

import java.awt.event.ActionEvent;
import java.awt.peer.MenuComponentPeer;
import java.io.Serializable;

/**
 * The MenuComponent class is the base class for all menu classes. It holds the
 * name of the menu component, its parent container and its font.
 */
public abstract class MenuComponent implements Serializable {
    /**
     * The name is assigned during field initialisation, before any subclass constructor body runs.
     * Each subclass override draws on its own static counter.
     */
    private String name = uniqueName();
    private MenuContainer parent;
    private Font font;
    MenuComponentPeer peer;

    public MenuContainer getParent() { return parent; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
    
    /**
     * Without a font of its own, the font is taken from a parent that is not a Component.
     * Otherwise the result is null.
     */
    public Font getFont() {
	    if (font != null) return font;
	    if (parent != null && !(parent instanceof Component))
        return parent.getFont();
	    return null;
    }

    public void setFont(Font font) {
      this.font = font;
      System.out.println(font);
    }

    /**
     * When listeners exist, the event is handled here. Otherwise an action event is re-sent to a
     * MenuComponent parent with that parent as source, and the item that fired it (not a menu or
     * menu bar it is re-sent to) posts it once as an old-style Event up the parent chain.
     */
    public final void dispatchEvent(AWTEvent e) {
      if (listenersExist(e))
        processEvent(e);
      else if (e instanceof ActionEvent && parent != null) {
        if (parent instanceof MenuComponent) {
          ((MenuComponent)parent).dispatchEvent(new ActionEvent(parent, e.getID(), ((ActionEvent)e).getActionCommand()));
        }
        if (!(this instanceof MenuContainer))
          ((MenuComponent)e.getSource()).postEvent(new Event(e.getSource(), System.currentTimeMillis(), Event.ACTION_EVENT, 0, 0, 0, 0, ((ActionEvent)e).getActionCommand()));
      }
    }

    public MenuComponentPeer getPeer() { return peer; }

    /**
     * Climbs the parent chain and returns false at a component with no parent.
     */
    public boolean postEvent(Event e) {
      if (parent != null)
        return parent.postEvent(e);
      return false;
    }

    protected void processEvent(AWTEvent e) { }

    /**
     * The peer is cleared after dispose so that a later addNotify builds a new one.
     */
    public void removeNotify() {
      if (peer != null) {
        peer.dispose();
        peer = null;
      }
    }

    public String toString() {
      return getClass().getName() + "[" + paramString() + "]";
    }
    
    protected String paramString() {
      String name = getName();
      return (name != null ? name : "");
    }

    /**
     * Menu components share the Component tree lock, so menu and component trees lock on the same
     * object.
     */
    protected final Object getTreeLock() { return Component.treeLock; }

    int skel_getAccessibleIndexInParent() { return -1; }

    void setParent(MenuContainer menuparent) { parent = menuparent; }

    boolean listenersExist(AWTEvent e) { return false; }

    String uniqueName() { return null; }
}
