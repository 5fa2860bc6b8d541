/*
 * Shows a menu that is not attached to a bar. show checks that the origin component is its parent
 * or a descendant of it and is showing, passes the request to the peer if one exists, then finds
 * the enclosing Frame and builds a renderer at the origin's screen position plus the given offset.
 * The renderer is made the current mouse-down and drag target so following mouse input goes to it,
 * and the inner handler supplies it with the origin's screen location and font.
 */
package java.awt;

import ceej.awt.CEEJMenuInterface;
import ceej.awt.CEEJMenuRenderer;

import java.awt.peer.PopupMenuPeer;

public class PopupMenu extends Menu {
    public PopupMenu() { this(""); }

    public PopupMenu(String label) { super(label); }

    public void show(Component origin, int x, int y) {
	    if (origin == null || getParent() == null)
	      throw new IllegalArgumentException("Invalid component origin for popupmenu");
	
      Component c = origin;
	
      // Climbs from origin through its ancestors; reaching null means the popup's parent is not
      // among them.
      while (c != null && c != getParent())
        c = c.getParent();
	
	    if (c == null)
	      throw new IllegalArgumentException("Invalid component origin for popupmenu");
	    if (!origin.isShowing())
	 	    throw new RuntimeException("PopupMenu component is not showing");
	
	    if (peer != null)
		    ((PopupMenuPeer)peer).show(new Event(origin, 0, 0, x, y, 0, 0));

	    synchronized(getTreeLock()) {
	      Frame frame=null;
	      c = origin;
      
	      // Takes the nearest Frame among origin and its ancestors, origin included.
	      while (c != null && frame==null) {
          if (c instanceof Frame)
            frame = (Frame)c;

          c = c.getParent();
        }

	      if (frame==null)
          throw new IllegalArgumentException("Invalid component origin for popupmenu");
     
	      MenuInterfaceHandler mih = new MenuInterfaceHandler(origin, this);
	      Point p = origin.getLocationOnScreen();
	      // Coordinates are relative to origin: origin at screen (100,50) with x 10 and y 5 places
	      // the menu at (110,55).
	      CEEJMenuRenderer r = new CEEJMenuRenderer(frame, mih, p.x+x, p.y+y, this);
	      mih.setRenderer(r);
    
	      // The same renderer receives both presses and drags from here on.
	      Component.setCurrentMouseDownComponent(r);
	      Component.setCurrentMouseDragComponent(r);
	    }
    }

    public void addNotify() {
      if (peer == null)
        peer = Toolkit.getDefaultToolkit().createPopupMenu(this);
    }

    class MenuInterfaceHandler implements CEEJMenuInterface {
      Component origin;
      PopupMenu popupMenu;
      CEEJMenuRenderer renderer;

      MenuInterfaceHandler(Component origin, PopupMenu p) {
        this.origin = origin;
        this.popupMenu = p;
      }

      void setRenderer(CEEJMenuRenderer r) {
        this.renderer = r;
      }

      // Selection by screen coordinates is not supported; no item is ever returned.
      public MenuItem selectAbsoluteCoords(int x, int y) {
	      return null;
      }
    
      public Point getLocationOnScreen() {
        return origin.getLocationOnScreen();
      }

      /**
       * Always false, so no screen point counts as inside this menu through the handler.
       */
      public boolean contains(int x, int y) {
        return false;
      }

      public void delete() {}

      public Font getMenuFont() {
        // The menu is drawn with the origin component's font.
        return origin.getFont();
      }

      
    }
}
