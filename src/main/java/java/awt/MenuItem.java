/*
 * Models one menu entry: label, enabled flag, optional shortcut, action command and action
 * listeners. A label beginning with "-" makes the item a separator, which is forced disabled and
 * ignores setEnabled. Each state change is pushed to the item's peer when one exists and, when the
 * parent is a MenuBar with a peer, the bar is redrawn. Action events reach listeners only once
 * addActionListener has set ACTION_EVENT_MASK in events; listenersExist reports that bit, which
 * MenuComponent.dispatchEvent checks before calling processEvent.
 */
package java.awt;

import ceej.awt.CEEJMenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.peer.MenuItemPeer;

public class MenuItem extends MenuComponent {
  /**
   * Bit mask of enabled event types, set and cleared by enableEvents and disableEvents.
   */
  long events;
  private boolean enabled;
  private String label;
  private MenuShortcut shortcut;
  private String command;
  /**
   * Multicaster chain of listeners, null when none are registered.
   */
  ActionListener actionListeners;

  static int instanceCount = 0;

  public MenuItem() {
    this("", null);
  }
    
  public MenuItem(String label) {
    this(label, null);
  }
    
  public MenuItem(String label, MenuShortcut shortcut) {
    this.shortcut = shortcut;
    this.enabled = true;
    // The action command starts equal to the label and does not follow later setLabel calls.
    this.command = label;
    // Runs after enabled is set true, so a separator label disables the item here: new
    // MenuItem("-") ends up disabled.
    setLabel(label);
  }

  public String getLabel() { return label; }
    
  public synchronized void setLabel(String label) {
	  this.label = label;

    // Any menu item with a label starting with '-' is considered
    // a separator and not selectable
    if (isMenuItemSeparator() && isEnabled()) disable();

	  if (peer != null) ((MenuItemPeer)peer).setLabel(label);
	  redrawBar();
  }

  public boolean isEnabled() { return enabled; }

  public synchronized void setEnabled(boolean enabled) {
    // Since it is meaningless to enable a separator call to setEnabled()
    // is ignored if it is a separator.
    if (!isMenuItemSeparator()) {
      if (!enabled) disable();
      else if (enabled) enable();
  	}
  }
    
  public synchronized void enable() { setEnabled_impl(true); }

  public void enable(boolean b) { setEnabled_impl(b); }
    
  public synchronized void disable() { setEnabled_impl(false); }

  /**
   * Returning when the flag is unchanged skips the peer call and the bar redraw.
   */
  void setEnabled_impl(boolean enabled) { 
      if (this.enabled == enabled) return;
      this.enabled = enabled;
      
      if (peer != null && this.enabled)
          ((MenuItemPeer)peer).enable();
      else if (peer != null && !this.enabled)
          ((MenuItemPeer)peer).disable();
      redrawBar();
  }

  /**
   * A menu of a bar: the bar draws its title, so it draws it again.
   */
  private void redrawBar() {
    // The bar's peer is cast to the menu bar peer class so it can redraw the titles it paints.
    if (getParent() instanceof MenuBar && ((MenuBar)getParent()).peer != null)
      ((CEEJMenuBar)((MenuBar)getParent()).peer).redraw();
  }
  
  public MenuShortcut getShortcut() { return shortcut; }

  public void setShortcut(MenuShortcut shortcut) {
    this.shortcut = shortcut;
	// Only the label is re-sent to the peer; the shortcut itself is not passed.
	if (peer != null) ((MenuItemPeer)peer).setLabel(label);
  }
    
  public void deleteShortcut() { setShortcut(null); }

  public String getActionCommand() { return command; }

  public void setActionCommand(String command) {
    this.command = command;
	if (peer != null) ((MenuItemPeer)peer).setLabel(label);
  }

  public synchronized void addActionListener(ActionListener l) {
    // Setting the mask bit is what makes listenersExist true and routes action events to
    // processEvent.
    enableEvents(AWTEvent.ACTION_EVENT_MASK);
    actionListeners = AWTEventMulticaster.add(actionListeners, l);
  }
    
  public synchronized void removeActionListener(ActionListener l) {
    actionListeners = AWTEventMulticaster.remove(actionListeners, l);
  }

  public void addNotify() {
	if (peer == null) peer = Toolkit.getDefaultToolkit().createMenuItem(this);
  }

  public String paramString() {
    return super.paramString()+",label="+label+(shortcut==null?"":",shortcut="+shortcut);
  }

  protected void processEvent(AWTEvent e) {
    int id = e.getID();
    // The range contains only ACTION_PERFORMED, so any other event id is ignored.
    if (id >= ActionEvent.ACTION_PERFORMED &&
        id <= ActionEvent.ACTION_PERFORMED)
      processActionEvent((ActionEvent)e);
  }
    
  protected void processActionEvent(ActionEvent e) {
    // Both a registered listener and the mask bit are required; removing the last listener leaves
    // the bit set.
    if (actionListeners != null && (events & AWTEvent.ACTION_EVENT_MASK) != 0)
    	  actionListeners.actionPerformed(e);
  }

  protected final void enableEvents(long eventsToEnable) { events |= eventsToEnable; }

  protected final void disableEvents(long eventsToDisable) { events &= ~eventsToDisable; }

  boolean isMenuItemSeparator() {
    // A label "-" or any label beginning with "-", such as "-x", marks a separator; a null label
    // does not.
    return label != null && label.startsWith("-");
  }

  boolean listenersExist(AWTEvent e) { return (events&AWTEvent.ACTION_EVENT_MASK)!=0; }
    
  String uniqueName() {
    // Yields "menuitem0", "menuitem1" and so on from a counter shared by all items.
    return "menuitem" + instanceCount++;
  }
}
