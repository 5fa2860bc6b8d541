/*
 * Keeps an ordered list of menu items and keeps each item's parent link and the platform peer's
 * item list in step with it. Adding an item that another container owns first removes it there, so
 * an item sits in one container at a time. The peer exists only between addNotify, which creates
 * it and then notifies every child, and removeNotify, which disposes the children's peers before
 * its own. Because a menu is itself a MenuItem, a menu can be nested as an entry of another menu.
 */
package java.awt;

import java.awt.peer.MenuPeer;
import java.util.Vector;

public class Menu extends MenuItem implements MenuContainer {
  /**
   * Element order is display order, and every element's parent is this menu; the peer's item
   * indices mirror these positions.
   */
  Vector items = new Vector();
  boolean tearOff;
  static int instanceCount;
    
  public Menu() { this(""); }
    
  public Menu(String label) {
    super(label, null);
  }

  public Menu(String label, boolean tearOff) {
    super(label, null);
    this.tearOff = tearOff;
  }

  public boolean isTearOff() {
    return tearOff;
  }

  public int getItemCount() {
    return items.size();
  }

  public int countItems() {
    return getItemCount();
  }

  /**
   * Any index outside 0 to size minus one throws before the vector is touched.
   */
  public MenuItem getItem(int index) {
    if (index >= 0 && index < items.size())
      return (MenuItem)items.elementAt(index);
    throw new ArrayIndexOutOfBoundsException(index);
  }
    
  public synchronized MenuItem add(MenuItem mi) {
    // An item that already belongs here is returned unchanged, so it is never listed twice.
    if (mi.getParent() == this) return mi;
    if (mi.getParent() != null)
      mi.getParent().remove(mi);
    items.addElement(mi);
    mi.setParent(this);
    if (peer != null)
      ((MenuPeer)peer).addItem(mi);
    return mi;
  }
    
  public void add(String label) {
    add(new MenuItem(label));
  }
    
  public synchronized void insert(MenuItem m, int index) {
    if (index < 0) throw new IllegalArgumentException();
    if (m == null) throw new NullPointerException();
    // An index at or past the end appends: with 3 items, index 5 behaves like add.
    if (index >= items.size()) {
      add(m);
    } else {
      if (m.getParent() != null)
        m.getParent().remove(m);
      m.setParent(this);
      items.insertElementAt(m, index);
      // The peer only appends, so it drops the items from index on and takes them again in order.
      if (peer != null) {
        // Example: inserting at index 1 gives 4 items while the peer still holds 3, so this
        // deletes peer indices 2 then 1, highest first so lower indices stay valid, then appends
        // items 1 to 3.
        for (int i = items.size() - 2; i >= index; i--)
          ((MenuPeer)peer).delItem(i);
        for (int i = index; i < items.size(); i++)
          ((MenuPeer)peer).addItem((MenuItem)items.elementAt(i));
      }
    }
  }
    
  public void insert(String label, int index) {
    insert(new MenuItem(label), index);
  }
    
  public void addSeparator() {
    add(new MenuItem("-"));
  }

  public void insertSeparator(int index) {
    insert(new MenuItem("-"), index);
  }

  public synchronized void remove(int index) {
    // An out-of-range index makes elementAt throw before any state changes.
    MenuComponent item = (MenuComponent)items.elementAt(index);
    if (item!=null) item.setParent(null);
    items.removeElementAt(index);
    if (peer != null) {
      ((MenuPeer)peer).delItem(index);
      // The item is already gone from the vector and the peer, so its own peer is disposed last.
      item.removeNotify();
    }
  }

  public synchronized void remove(MenuComponent item) {
    int index = items.indexOf(item);
    if (index != -1) remove(index);
  }
    
  public synchronized void removeAll() {
    while (items.size() > 0) remove(0);
  }     
    
  /**
   * The peer is created only once; repeated calls just notify the children again, all under the
   * shared tree lock.
   */
  public void addNotify() {
    synchronized (getTreeLock()) {
      if (peer == null)
        peer = Toolkit.getDefaultToolkit().createMenu(this);
      for (int i = 0; i < getItemCount(); i++)
        getItem(i).addNotify();
    }
  }

  public void removeNotify() {
    if (peer != null)
      synchronized (getTreeLock()) {
        for (int i = 0; i < getItemCount(); i++)
          getItem(i).removeNotify();
      }
    super.removeNotify();
  } 

  public String paramString() {
    return super.paramString()+",tearOff="+isTearOff()+",isHelpMenu="+isHelpMenu();
  }

  /**
   * True only when the parent is a MenuBar whose help menu slot holds this very menu.
   */
  boolean isHelpMenu() {
    if (getParent()==null) return false;
    if (!(getParent() instanceof MenuBar)) return false;
    return ((MenuBar)getParent()).getHelpMenu()==this;
  }

  /**
   * Called from MenuComponent's name initializer; the static counter yields "menu0", "menu1" and
   * so on across all menus.
   */
  String uniqueName() {
    return "menu" + (instanceCount++);
  }
}
