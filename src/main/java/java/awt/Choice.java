/*
 * Implements a drop-down selector that keeps a list of strings and the index of the current one,
 * which is -1 only while the list is empty. Painting shows the selected string beside a raised
 * arrow box. A mouse press opens a ChoiceWindow popup built from the same items. The popup reports
 * the chosen row back through closeChoiceWindow, which updates the selection and fires an event.
 * Arrow, Home, End and page keys move the selection directly. fireAction posts either an old-style
 * action Event or an ItemEvent, and processEvent routes the ItemEvent to registered listeners.
 */
package java.awt;

import ceej.awt.CEEJToolkit;
import ceej.awt.DrawRoutines;

import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * <p>Choice selection component.  Shows currently-selected choice, with additional choices
 * being popped-up in a window by a mouse press on component, and closing by selection or
 * window losing focus.
 * <p>
 */

public
class Choice extends Component implements ItemSelectable {
    final static int BOX_WIDTH = 16;
    final static int BOX_HEIGHT = 16;

    ItemListener itemListeners;

    /**
     * Item strings in display order; the popup copies them when it opens.
     */
    Vector items;
    /**
     * Index into items of the selected entry, or -1 when there are no items.
     */
    int selIndex;

    boolean isFocused;
    /**
     * The open popup, or null while it is closed; paint and mouse handling both test it.
     */
    ChoiceWindow choiceWindow;

    /**
     * Reused by each paint as the rectangle handed to DrawRoutines.
     */
    private transient Rectangle cachedDrawRect;

    public Choice()
    {
        items = new Vector();
        selIndex = -1;

        lightweight = false;
        opaque = true;

        baseName = "choice";
        // Focus traversal lets the choice receive key events for keyboard selection.
        setFocusTraversable(true);

        setBackground(Color.lightGray);
    }

    public int getItemCount()
    {
        return countItems();
    }

    public int countItems()
    {
        return items.size();
    }

    public String getItem(int index)
    {
        return (String)items.elementAt(index);
    }

    public void add(String item)
    {
        addItem(item);
    }

    public synchronized void addItem(String item)
    {
        items.addElement(item);
        // The first item added becomes the selection, so selIndex leaves -1 as soon as the list is
        // non-empty.
        if (selIndex == -1)
            {
            selIndex = 0;
            if (isShowing())
                repaint();
            }
    }

    public synchronized void insert(String item, int index)
    {
        if (index < 0)
            throw new IllegalArgumentException("No such item");
        if (index >= items.size())
            items.addElement(item);
        else
            items.insertElementAt(item, index);
        // Inserting at or before the selected entry, or into an empty list, resets the selection
        // to index 0.
        if (selIndex == -1 || selIndex >= index)
            {
            selIndex = 0;
            repaint();
            }
    }

    public synchronized void remove(String item)
    {
        int index = items.indexOf(item);
        if (index >= 0)
            remove(index);
        else
            throw new IllegalArgumentException("No such item");    
    }

    public synchronized void remove(int index)
    {
        if (index < 0)
            throw new IllegalArgumentException("No such item");
        // An index past the end makes Vector.removeElementAt throw ArrayIndexOutOfBoundsException.
        items.removeElementAt(index);    
        // Removing the selected entry moves the selection to 0, or to -1 once the list is empty.
        // Removing an earlier entry shifts the index down to keep pointing at the same string:
        // with selIndex 3, remove(1) leaves 2.
        if (selIndex == index)
            {
            selIndex = 0;
            if (items.size() == 0) selIndex = -1;  // handle being empty
            repaint();
            }
        else if (selIndex > index)
            selIndex--;
    }

    public synchronized void removeAll()
    {
        items.removeAllElements();
        selIndex = -1;
        repaint();
    }

    public synchronized String getSelectedItem()
    {
        if (selIndex < 0)
            return null;
        return (String)items.elementAt(selIndex);
    }

    public synchronized Object[] getSelectedObjects()
    {
        if (selIndex < 0)
            return null;

        Object[] o = new Object[1];
        o[0] = getSelectedItem();
        return o;
    }

    public int getSelectedIndex()
    {
        return selIndex;
    }

    /**
     * Changes the selection without firing any event; out-of-range positions are ignored silently.
     */
    public void select(int pos)
    {
        if (pos == selIndex)
            return;
        if (pos < 0 || pos >= items.size())
            return;
        selIndex = pos;
        repaint();
    }

    public synchronized void select(String str)
    {
        int index = items.indexOf(str);
        if (index >= 0)
            select(index);
    }

    public synchronized void addItemListener(ItemListener l)
    {
        // Enabling the item mask also makes events non-zero, so fireAction switches from old-style
        // Events to ItemEvents.
        enableEvents(AWTEvent.ITEM_EVENT_MASK);
        itemListeners = AWTEventMulticaster.add(itemListeners, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListeners = AWTEventMulticaster.remove(itemListeners, l);
    }

    public void addNotify()
    {
        super.addNotify();
    }

    protected void processEvent(AWTEvent e)
    {
        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED)
            processItemEvent((ItemEvent)e);
        else
            super.processEvent(e);
    }

    protected void processItemEvent(ItemEvent e)
    {
        // Listeners are called only while the item mask is enabled.
        if (itemListeners != null &&
            (events & AWTEvent.ITEM_EVENT_MASK) != 0)
            itemListeners.itemStateChanged(e);
    }

    protected String paramString()
    {
        return super.paramString() + 
            ",current=" + getSelectedItem();
    }

    // ------------------------------------------------------
    // platform independent code
    // ------------------------------------------------------

    Font getChoiceFont()
    {
        Font f = getFont();
        if (f == null) f = CEEJToolkit.getDefaultFont();
        return f;
    }

    synchronized Dimension getPreferredSize_skel()
    {
        // Width is the widest item plus two box widths; height is the taller of the font and the
        // box, plus 4. With a 13-pixel font and a widest item of 50, the result is 82 by 20.
        FontMetrics fm = getFontMetrics(getChoiceFont());
        int x = 0;
        int ht = fm.getHeight();
        for (int i=0; i < items.size(); i++)
            x = Math.max(x, fm.stringWidth((String)items.elementAt(i)));  
        x += (BOX_WIDTH * 2);
        ht = Math.max(ht, BOX_HEIGHT);
        ht += 2;
        ht += 2;
        return new Dimension(x, ht);
    }

    Dimension getMinimumSize_skel()
    {
        return getPreferredSize_skel();
    }

    void paint_skel(Graphics g)
    {
        Dimension ss = getSize();
        int w = ss.width, h = ss.height;
        // The focus highlight is drawn only while the popup is closed.
        boolean hasFocus = (choiceWindow == null ? isFocused : false);

        if (cachedDrawRect == null) 
            cachedDrawRect = new Rectangle();
        Rectangle rect = DrawRoutines.drawRaisedRect(g,
                                                0, 0, w, h,
                                                false,  
                                                !isEnabled(), 
                                                (hasFocus ? 
                                                 SystemColor.textHighlight : Color.white),
                                                cachedDrawRect);

        String sel = getSelectedItem();
        if (sel != null) {
            // shift for edge
            rect.width -= BOX_WIDTH + 2; 
            rect.x += 1;

            DrawRoutines.drawCenteredText(g, sel, getChoiceFont(), rect,
                                          isEnabled(), false, 1, 
                                          false, hasFocus ? Color.white : null);
            
            rect.x -= 1;
            rect.width += BOX_WIDTH + 2;
        }

        // Places the arrow box at the right edge, inset by the same border offset the outer
        // rectangle returned in rect.x. While the popup is open, the flag passed to it is forced
        // to true.
        Rectangle r = DrawRoutines.drawRaisedRect(g,
                                            w - BOX_WIDTH - rect.x, 
                                            rect.y, 
                                            BOX_WIDTH, 
                                            rect.height, 
                                            true,  
                                            choiceWindow == null ? (!isEnabled()) : true, 
                                            Color.lightGray,
                                            cachedDrawRect);
        DrawRoutines.drawTriangleVert(g, r, false, isEnabled(), choiceWindow != null);
    }

    void fireAction(int mods) 
    {
        if (!isEnabled()) 
            return;

        // events stays 0 until something calls enableEvents, such as addItemListener. Until then,
        // a 1.0-style ACTION_EVENT carrying the selected string is posted.
        if (events == 0) // for backwards compatibility with AWT1.0
            postEvent(new Event(this, System.currentTimeMillis(), Event.ACTION_EVENT, x, y, 0, mods, getSelectedItem()));
        else
            {
            ItemEvent ae = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, 
                                         getSelectedItem(), ItemEvent.SELECTED);
            // The ItemEvent goes through the system queue, so listeners run later through
            // processEvent and not inside this call.
            getSystemEventQueue_skel().postEvent(ae);
            }
    }

    // keys select the previous, next, first or last item
    void processKeyEvent_skel(KeyEvent e)
    {
        // Handles key events through the superclass first, so a listener that consumes the key
        // stops keyboard selection.
        super.processKeyEvent_skel(e);
        if (e.isConsumed() == true)
            return;

        if (e.getID() != KeyEvent.KEY_PRESSED) 
            return;

        if (selIndex == -1) 
            return;

        int newSel = selIndex;
        if (((e.getKeyCode() == KeyEvent.VK_UP) ||
             (e.getKeyCode() == KeyEvent.VK_LEFT)))
            newSel = selIndex - 1;
        else if (((e.getKeyCode() == KeyEvent.VK_DOWN) ||
                  (e.getKeyCode() == KeyEvent.VK_RIGHT)))
            newSel = selIndex + 1;
        else if (((e.getKeyCode() == KeyEvent.VK_PAGE_UP) ||
                  (e.getKeyCode() == KeyEvent.VK_HOME)))
            newSel = 0;
        else if (((e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) ||
                  (e.getKeyCode() == KeyEvent.VK_END)))
            newSel = items.size()-1;
        else 
            return;

        // The key is consumed even when the new index falls outside the list. For example, VK_UP
        // on item 0 gives -1, which is ignored.
        e.consume();

        if ((newSel >= 0) && (newSel < items.size())) {
            if (newSel != selIndex) {
                selIndex = newSel;
                repaint();

                fireAction(e.getModifiers());
            }
        }
    }

    void processFocusEvent_skel(FocusEvent e)
    {
        // Any focus event other than FOCUS_GAINED clears the flag.
        if (e.getID() == FocusEvent.FOCUS_GAINED)
            isFocused = true;
        else
            isFocused = false;

        super.processFocusEvent_skel(e);    
        repaint();
    }

    void processMouseEvent_skel(MouseEvent e)
    {
        super.processMouseEvent_skel(e);
        if (!isEnabled())
            return;

        // open the popup on mouse press
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            // if window is active, let deactivated handle it
            if (choiceWindow == null) {
                // An empty list opens no popup.
                if (items.size() > 0)
                    {
                    openChoiceWindow();
                    repaint();
                    }
            }
        }
    }

    // may be called from the popup window's deactivation
    synchronized void closeChoiceWindow(int selItem) 
    {
        // Both item selection and window deactivation can call this. The first call clears
        // choiceWindow, so the second returns here.
        if (choiceWindow == null || choiceWindow.isVisible() == false) 
            return;

        choiceWindow.close();
        choiceWindow.dispose();
        choiceWindow = null;
        // -1 keeps the old selection. A valid index is applied and fires an event even when it
        // equals the current selection.
        if (selItem != -1) {
            if ((selItem >= 0) && (selItem < items.size())) {
                selIndex = selItem;
                fireAction(0);
            }
        }
        repaint();
    }

    synchronized void openChoiceWindow() 
    {
        FontMetrics fm = getFontMetrics(getChoiceFont());
        Dimension s = getToolkit().getScreenSize();

        // assume 2/3rds of screen as max size for window
        int maxHeight = s.height * 2/3;
        int maxWidth = s.width * 2/3;

        // calculate bounds: assume minimum of 3 show if possible,
        // but drop rows until the height fits in maxHeight
        int rows = Math.max(3, items.size());
        int newHeight;
        do {
            newHeight = (fm.getHeight() + 4) * rows;
            if (newHeight > maxHeight)
                rows--;
        } while (newHeight > maxHeight);

        // rows reaches 0 only when a single row is taller than maxHeight. In that case one row's
        // height is used anyway.
        if (rows == 0) newHeight = fm.getHeight() + 4;

        int newWidth = 0;
        for (int i=0; i < items.size(); i++)
            newWidth = Math.max(newWidth, fm.stringWidth((String)items.elementAt(i)));
        newWidth += 12; // spacing

        newHeight += 8; // spacing

        Container parent = getParent();
        // The popup needs a Frame owner. With no Frame ancestor it returns without opening, and
        // choiceWindow stays null.
        while ((parent != null) && !(parent instanceof Frame))
            parent = parent.getParent();
        if (parent == null)
            return;

        choiceWindow = new ChoiceWindow((Frame)parent, this);
        choiceWindow.fontHeight = fm.getHeight();

        Point loc = getLocationOnScreen();
        int newX = loc.x;
        // Opens just below the choice, at least as wide as it.
        int newY = loc.y + height;

        newWidth = Math.max(newWidth, width);  // window must be >= choice
        if (newWidth > maxWidth)
            newWidth = maxWidth;
        if (newX + newWidth > s.width) 
            newX = s.width - newWidth;
        if (newHeight > maxHeight)
            newHeight = maxHeight;
        // If the popup would pass the bottom of the screen, it is moved up to end at the edge, but
        // never above y=10. For a 768-pixel screen, a 200-pixel popup starting at 700 moves to
        // 568.
        if (newY + newHeight > s.height) {
            newY = s.height - newHeight;
            if (newY < 10) newY = 10;
        }

        choiceWindow.setBounds(newX, newY, newWidth, newHeight);
        choiceWindow.show();
        choiceWindow.toFront();  // make frontmost (in same application)!

        choiceWindow.list.repaint();
    }

}
