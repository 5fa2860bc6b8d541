/*
 * Keeps a menu bar's menus in a vector plus one separate help menu slot, which counts as the last
 * position, index menus.size(). Adding and removing update each menu's parent link and, when a
 * peer exists, tell the peer; the help menu goes through addHelpMenu, and clearing it sends null.
 * Shortcut queries walk every menu depth-first through submenus, regular menus in order and the
 * help menu last. Mutations hold both the bar's monitor and the shared tree lock.
 */
package java.awt;

import java.awt.peer.MenuBarPeer;
import java.util.Enumeration;
import java.util.Vector;

public class MenuBar extends MenuComponent implements MenuContainer {
  /**
   * Regular menus only; the help menu is never stored here.
   */
  Vector menus = new Vector();
  Menu helpMenu;
  static int instanceCount = 0;

  public Menu getHelpMenu() {
	  return helpMenu;
  }

  public synchronized void setHelpMenu(Menu menu) {
    synchronized(getTreeLock()) {
	    // The old help menu is dropped first, so the slot holds at most one menu.
	    if (this.helpMenu != null) remove(this.helpMenu);
	    if (menu != null && menu.getParent() != null) menu.getParent().remove(menu);
	    this.helpMenu = menu;
	    if (menu!=null) {
        menu.setParent(this);
	      if (peer != null)
          ((MenuBarPeer)peer).addHelpMenu(menu);
	    }
    }
  }

  public synchronized Menu add(Menu menu) {
    if (menu == null) throw new NullPointerException();
    synchronized(getTreeLock()) {
      // Adding a menu that is already present, as a regular or help menu, does nothing.
      if (menu == this.helpMenu || menus.contains(menu)) return menu;
      if (menu.getParent() != null) {
        menu.getParent().remove(menu);
      }
      menu.setParent(this);
      menus.addElement(menu);
      if (peer != null) ((MenuBarPeer)peer).addMenu(menu);
    }
    return menu;
  }

  public synchronized void remove(int index) {
    if (index < 0) throw new IndexOutOfBoundsException();
    synchronized(getTreeLock()) {
      // The index one past the regular menus names the help menu: with 2 menus and a help menu,
      // index 2 removes the help menu.
      if (index == menus.size() && helpMenu != null) {
        helpMenu.setParent(null);
	      helpMenu=null;
        if (peer != null) ((MenuBarPeer)peer).addHelpMenu(null);
      } else {
        Menu menu = (Menu)menus.elementAt(index);
        if (menu!=null) menu.setParent(null);
          remove((MenuComponent)menus.elementAt(index));
      }
    }
  }

  public synchronized void remove(MenuComponent menu) {
	  synchronized(getTreeLock()) {
	    if (menu == this.helpMenu) {
        this.helpMenu.setParent(null);
	      this.helpMenu = null;
        if (peer != null) ((MenuBarPeer)peer).addHelpMenu(null);
	    } else if (menus.contains(menu)) {
        menu.setParent(null);
	      // The peer index is taken before removeElement, so it is the menu's position as the peer
	      // still has it.
	      if (peer != null) ((MenuBarPeer)peer).delMenu(menus.indexOf(menu));
	      menus.removeElement(menu);
      }
    }
  }

  public int getMenuCount() { return countMenus(); }
  /**
   * Example: 3 regular menus plus a help menu give 4.
   */
  public int countMenus() {	return menus.size()+(helpMenu==null?0:1); }

  public Menu getMenu(int index) {
    if (index < 0 || index > getMenuCount())
      throw new ArrayIndexOutOfBoundsException(index);
    // With a help menu present, the index just past the regular menus returns it.
    if (index==menus.size() && helpMenu!=null)
	    return helpMenu;
    return (Menu)menus.elementAt(index);
  }

  /**
   * Collects shortcuts depth-first, in menu order, with the help menu's shortcuts last.
   */
  public synchronized Enumeration shortcuts() {
    Vector shortcuts = new Vector(); 
    for (int i = 0; i < menus.size(); i++)
      enumerateShortcuts((Menu)menus.elementAt(i), shortcuts);
    if (helpMenu != null)
      enumerateShortcuts(helpMenu, shortcuts);
    return shortcuts.elements();
  }

  public MenuItem getShortcutMenuItem( MenuShortcut shortcut ) { 
    for (int i = 0; i < menus.size(); i++) {
      MenuItem m = getShortcut((Menu)menus.elementAt(i), shortcut);
      if ( m != null ) return m;
    }
    // The help menu is searched only when no regular menu held a match.
    if (helpMenu != null) return getShortcut(helpMenu, shortcut);
    return null; 
  }

  public void deleteShortcut( MenuShortcut shortcut ) { 
    for (int i = 0; i < menus.size(); i++)
      deleteShortcut((Menu)menus.elementAt(i), shortcut);
    if (helpMenu != null)
      deleteShortcut(helpMenu, shortcut);
  }

  public void addNotify() {
    synchronized(getTreeLock()) {
      if (peer == null)
        peer = Toolkit.getDefaultToolkit().createMenuBar(this);
      // Runs after the bar's peer exists, so each menu's peer can attach to it.
      for (int i = 0; i < getMenuCount(); i++)
        getMenu(i).addNotify();
    }
  }

  public void removeNotify() {
    if (peer != null)
      synchronized(getTreeLock()) {
        for (int i = 0; i < getMenuCount(); i++)
          getMenu(i).removeNotify();
	      super.removeNotify();
      }
  }

  /**
   * A submenu's own shortcut is not collected; only the items beneath it are walked.
   */
  private void enumerateShortcuts(Menu menu, Vector shortcuts) {
    for (int j = 0; j < menu.getItemCount(); j++) {
	    MenuItem mi = menu.getItem(j);
	    if (mi instanceof Menu)
        enumerateShortcuts((Menu)mi, shortcuts);
	    else {
        MenuShortcut ms = mi.getShortcut();
        if (ms != null) shortcuts.addElement(ms);
	    }
    }
  }

  private MenuItem getShortcut(Menu menu, MenuShortcut shortcut) {
    for (int j = 0; j < menu.getItemCount(); j++) {
      MenuItem mi = menu.getItem(j);
      if (mi instanceof Menu) {
        MenuItem found = getShortcut((Menu)mi, shortcut);
        if (found != null) return found;
      } else {
	      MenuShortcut ms = mi.getShortcut();
        // Matching uses MenuShortcut.equals(MenuShortcut), so key code and shift flag must both
        // agree.
        if (ms != null && ms.equals(shortcut))
          return mi;
      }
    }
    return null;
  }

  private void deleteShortcut(Menu menu, MenuShortcut shortcut) {
    for (int j = 0; j < menu.getItemCount(); j++) {
      MenuItem mi = menu.getItem(j);
      if (mi instanceof Menu)
        deleteShortcut((Menu)mi, shortcut);
      else {
	      MenuShortcut ms = mi.getShortcut();
	      // Every matching item is cleared, not just the first found.
	      if (ms != null && ms.equals(shortcut))
          mi.setShortcut(null);
      }
    }
  }

  /**
   * Yields "menubar0", "menubar1" and so on from a counter shared by all bars.
   */
  String uniqueName() {
    return "menubar"+(instanceCount++);
  }
}
