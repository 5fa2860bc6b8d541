/*
 * A scrolling list of strings that draws itself. Items live in a Vector, and the selection lives
 * in a hash table keyed by item index. A vertical Scrollbar, hosted in a SubComponentProxy, sets
 * which index is painted at the top. Edits through addItem, delItem and clear shift the selection
 * keys with resyncSelection, then call listChanged to refresh the scrollbar range and schedule a
 * repaint. Mouse presses map a y position to a row, change the selection and post ItemEvent and
 * ActionEvent objects to the system queue. processEvent hands those events to listeners only after
 * adding a listener has enabled the matching event mask.
 */
package java.awt;

import ceej.awt.CEEJToolkit;
import ceej.awt.DrawRoutines;
import ceej.util.IntHashtable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class List extends Component 
    implements ItemSelectable {
    /**
     * The list's strings in display order; positions here are the keys used in selectedIndexes.
     */
    private Vector items = new Vector();
    SubComponentProxy componentProxy;
    Scrollbar scrollbar;
    /**
     * Index of the item painted in the first row; set by makeVisible, clear and the scrollbar
     * value.
     */
    private int indexAtTop;
    private boolean canSelectMultiple;
    /**
     * Cleared by paint_skel and set by listChanged, so several changes between paints request only
     * one repaint.
     */
    private boolean needsRepaint = true;
    /**
     * Selected indexes mapped to their item strings; a key being present means selected, so
     * lookups test get(i) against null.
     */
    private IntHashtable selectedIndexes;
    /**
     * Rows asked for at construction; used only for preferred and minimum size, not for the rows
     * actually shown.
     */
    private int numRows;
    private boolean isFocused;
    private ItemListener itemListener;
    private ActionListener actionListener;

    public List() { this(4, false); }
    public List(int rows) { this(rows, false); }
    public List(int rows, boolean multipleSelections)  {
	opaque = true;
	lightweight = false;
	baseName = "list";
	this.numRows = rows;
	canSelectMultiple = multipleSelections;
	componentProxy = new SubComponentProxy(this);
	scrollbar = new Scrollbar(Scrollbar.VERTICAL);
	// Starts with an empty range (value 0, min 0, max 0); listChanged sets the real range once the
	// size and items are known.
	scrollbar.setValues(0, 10, 0, 0);
	// The scrollbar is a child of the proxy rather than of a container, so the list paints it and
	// routes mouse events to it itself.
	scrollbar.parentProxy = componentProxy;
	componentProxy.addComponent(scrollbar);
	selectedIndexes = new IntHashtable();
	setFocusTraversable(true);
    }
    public int getItemCount() {
	return countItems();
    }
    public String getItem(int index) {
	return (String)items.elementAt(index);
    }
    public synchronized String[] getItems() {
	String retval[] = new String[items.size()];
	items.copyInto(retval);
	return retval;

    }
    public void add(String item) { addItem(item, -1); }
    public void addItem(String item) { addItem(item, -1); }
    public void add(String item, int index) { addItem(item, index); }
    public synchronized void addItem(String item, int index) { 
	// A negative or too-large index appends, so no selection key moves; only a real insert shifts
	// the keys at or after index up by one.
	if (index < 0 || index >= items.size()) 
	    items.addElement(item);
	else {
	    items.insertElementAt(item, index);
	    resyncSelection(index, +1);
	}

	invalidate();
	listChanged();
    }
    public void replaceItem(String newItem, int index) {
	synchronized(this) {
	    if (index < 0 || index >= items.size())
		throw new ArrayIndexOutOfBoundsException();
	    // Removing and reinserting at the same index keeps the size and every other index
	    // unchanged, so the selection keys are left as they are.
	    items.removeElementAt(index);
	    items.insertElementAt(newItem, index);
	    listChanged();
	}
    }
    public void removeAll() { clear(); }
    public void remove(String item) { 
	int index;
	synchronized(this) {
	    index = items.indexOf(item);
	    if (index != -1)
		delItem(index);
	}
    }
    public void remove(int position) { delItem(position); }
    public synchronized int getSelectedIndex() { 
	// Multiple-selection lists report -1 even when items are selected; getSelectedIndexes gives
	// their selection instead.
	if (canSelectMultiple)
	    return -1;
	if (selectedIndexes.isEmpty()) return -1;
	// Scans in item order, so the lowest selected index is returned.
	for (int i = 0; i < items.size(); i++) {
	    if (selectedIndexes.get(i) != null)
		return i;
	}
	return -1;
    }
    public synchronized int[] getSelectedIndexes() {
	if (selectedIndexes.isEmpty())
	    return new int[0];
	// Keys come out in ascending order: for keys {4, 1} the result is [1, 4].
	int indes[] = new int[selectedIndexes.size()];
	int where = 0;
	// Runs until every key is found: during delItem the last key may lie at items.size().
	for (int i = 0; where < indes.length; i++) {
	    if (selectedIndexes.get(i) != null)
		indes[where++] = i;
	}
	return indes;
    }
    public synchronized String getSelectedItem() {
	if (canSelectMultiple || selectedIndexes.isEmpty())
	    return null;
	return (String)items.elementAt(getSelectedIndex());
    }
    public synchronized String[] getSelectedItems() {
	int indes[] = getSelectedIndexes();
	String selectedItems[] = new String[indes.length];
	for (int i = 0; i < selectedItems.length; i++)
	    selectedItems[i] = getItem(indes[i]);
	return selectedItems;
    }
    public Object[] getSelectedObjects() { return getSelectedItems(); }
    public synchronized void select(int position) { 
	if (position < 0 || position >= items.size()) {
	    // out-of-range selections are ignored while hidden
	    if (!isVisible())
		return;
	    throw new ArrayIndexOutOfBoundsException();
	}
	// In single mode the old selection is dropped first, so at most one key stays in the table.
	if (!canSelectMultiple) {
	    int prevPos = getSelectedIndex();
	    if (prevPos != -1)
		selectedIndexes.remove(prevPos);
	}
	selectedIndexes.put(position, items.elementAt(position));
	repaint();
    }
    public synchronized void deselect(int position) {
	if (selectedIndexes.get(position) != null) {
	    selectedIndexes.remove(position);
	    repaint();
	}
    }
    public boolean isIndexSelected(int position) { 
	return isSelected(position); 
    }
    public int getRows() { return numRows; }
    public boolean isMultipleMode() { return allowsMultipleSelections(); }
    public void setMultipleMode(boolean b) { setMultipleSelections(b); }
    public int getVisibleIndex() { return indexAtTop; }

    public synchronized void makeVisible(int position) {
	if (position < 0 || position >= items.size()) {
	    // Out-of-range positions are clamped to the first or last item.
	    position = (position < 0? 0: items.size()-1);
	}
	int rows = getNumVisRows();
	// Scrolls only when the position is outside the shown rows, and then by the least amount: with
	// indexAtTop 0 and 4 rows, position 6 sets indexAtTop to 3, so it shows as the last row.
	if (position < indexAtTop ||  (position >= (indexAtTop + rows))) {
	    if (position < indexAtTop)
		indexAtTop = Math.max(0, position);
	    else indexAtTop = Math.max(0, position-rows+1);
	    listChanged();
	}
    }
    public Dimension getMinimumSize() { 
	return getPreferredSize(getRows()); 
    }
    public Dimension getMinimumSize(int rows) { return getPreferredSize(rows); }
    public Dimension getPreferredSize() { 
	return getPreferredSize(getRows()); 
    }
    public Dimension getPreferredSize(int rows) { return preferredSize(rows); }
    public synchronized void addItemListener(ItemListener l) {
	enableEvents(AWTEvent.ITEM_EVENT_MASK);
	itemListener = AWTEventMulticaster.add(itemListener, l);
    }
    public synchronized void removeItemListener(ItemListener l) {
	itemListener = AWTEventMulticaster.remove(itemListener, l);
    }
    public synchronized void addActionListener(ActionListener l) {
	enableEvents(AWTEvent.ACTION_EVENT_MASK);
	actionListener = AWTEventMulticaster.add(actionListener, l);
    }
    public synchronized void removeActionListener(ActionListener l) {
	actionListener = AWTEventMulticaster.remove(actionListener, l);
    }
    public void addNotify() {
	super.addNotify();
    }
    public void removeNotify() {
	super.removeNotify();
    }
    public int countItems() {
	return items.size();
    }
    public synchronized void clear() {
	items.removeAllElements();
	selectedIndexes.removeAll();
	// Resetting the top index keeps the next paint from starting past the end of the now empty
	// list.
	indexAtTop = 0;
	listChanged();
    }
    public void delItem(int position) { 
	synchronized(this) {
	    // Example: items a,b,c,d with {1,3} selected; deleting index 1 drops key 1, then
	    // resyncSelection moves key 3 to 2, which now holds d.
	    items.removeElementAt(position);
	    if (isSelected(position))
		deselect(position);
	    resyncSelection(position, -1);
	    invalidate();
	    listChanged();
	}
    }
    public void delItems(int start, int end) { 
	synchronized(this) {
	    // Removes from end down to start, inclusive, so each removal leaves the lower indexes
	    // still waiting to be removed unchanged.
	    for (int i = end; i >= start; i--)
		remove(i);
	}
    }
    public boolean isSelected(int index) { 	
	synchronized(this) {
	    return (selectedIndexes.get(index) != null);
	}
    }
    public boolean allowsMultipleSelections() { return canSelectMultiple; }
    public synchronized void setMultipleSelections(boolean v) {
	canSelectMultiple = v;
    }
    public Dimension minimumSize() { return getPreferredSize(getRows()); }
    public Dimension minimumSize(int rows) { return getPreferredSize(rows); }
    public Dimension preferredSize() { return getPreferredSize(getRows()); }
    public Dimension preferredSize(int rows) {
	Font font = getListFont();
	FontMetrics metrics = getToolkit().getFontMetrics(font);
	// Each row is the font height plus 4. Width is the widest item plus 8, at least 50, plus 8 for
	// the border and 16 for the scrollbar. With 4 rows and a font height of 12 the height is
	// 4*16+8 = 72.
	int height = rows * (metrics.getHeight()+4);
	int width = 50;
	synchronized(treeLock) {
	    for (int i = 0; i < items.size(); i++)
		width = Math.max(width, metrics.stringWidth(getItem(i))+8);
	}
	return new Dimension(width+8+16, height+8);
    }
    protected void processEvent(AWTEvent e) {
	if (e.getID() == ActionEvent.ACTION_PERFORMED)
	    processActionEvent((ActionEvent)e);
	else if (e.getID() == ItemEvent.ITEM_STATE_CHANGED)
	    processItemEvent((ItemEvent)e);
	else super.processEvent(e);
    }
    protected void processActionEvent(ActionEvent e) {
	// Listeners are called only once addActionListener has enabled the action event mask.
	if (actionListener != null &&
	    (events & AWTEvent.ACTION_EVENT_MASK) != 0)
	    actionListener.actionPerformed(e);
    }
    protected void processItemEvent(ItemEvent e) {
	if (itemListener != null &&
	    (events & AWTEvent.ITEM_EVENT_MASK) != 0)
	    itemListener.itemStateChanged(e);
    }
    protected String paramString() {
	// Appends the selected items, comma-separated, after the base string.
	String sel[] = getSelectedItems();
	if (sel.length == 0)
	    return super.paramString()+",selected=<none>";
	StringBuffer param = 
	    new StringBuffer(super.paramString()+",selected="+sel[0]);
	for (int i = 1; i < sel.length; i++) {
	    param.append(",");
	    param.append(sel[i]);
	}
	return param.toString();
    }
    Font getListFont() { 
	Font font = getFont();
	if (font == null)
	    font = CEEJToolkit.getDefaultFont();
	return font;
    }
    void update_skel(Graphics g) { paint_skel(g); }
    void paint_skel(Graphics g) {
	needsRepaint = false;
	Font font = getListFont();
	FontMetrics metrics = getToolkit().getFontMetrics(font);
	int width = getSize().width;
	int height = getSize().height;
	Rectangle rect = 
	    DrawRoutines.drawRaisedRect(g, 0, 0, width, height, false, false, 
					null, null);
	// The proxy paints the scrollbar before the item area is filled, and taking 15 pixels off the
	// width keeps the white fill clear of it.
	componentProxy.paint(g);
	rect.width -= 15;
	g.setColor(Color.white);
	g.fillRect(rect.x, rect.y, rect.width-1, rect.height);
	// The 2-pixel inset and the clip keep item highlights inside the border.
	rect.grow(-2, -2);
	g.clipRect(rect.x, rect.y, rect.width, rect.height);
	rect.height = metrics.getHeight() + 4;
	// Rows are painted from indexAtTop until one starts below the bottom edge; any space left
	// under the last item is filled white.
	for (int i = indexAtTop; i < items.size(); i++) {
	    paintItem(g, i, isSelected(i), rect, font); 
	    rect.y += rect.height;
	    if (rect.y > height)
		break;
	}
	if (rect.y < height) {
	    g.setColor(Color.white);
	    g.fillRect(rect.x, rect.y, rect.width, height - rect.y);	  
	}
    }
    void paintItem(Graphics g, int index, boolean isSelected, 
		   Rectangle rect, Font font) {
	g.setColor(isSelected? SystemColor.textHighlight : Color.white);
	g.fillRect(rect.x, rect.y, rect.width, rect.height);
	DrawRoutines.drawCenteredText(g, getItem(index), font, rect, 
				      isEnabled(), false, 1, false, 
				      isSelected? SystemColor.textHighlightText :
				      SystemColor.textText);
    }
    void reshape_skel(int x, int y, int width, int height) {
	super.reshape_skel(x, y, width, height);
	// Places the 16-pixel scrollbar against the right edge inside a 2-pixel margin, matching the
	// 16 pixels preferredSize reserves for it.
	scrollbar.reshape(width-16-2, 2, 
			  16, height-4);
	// The visible row count depends on the height, so the scrollbar range is recomputed.
	listChanged();
    }
    void processMouseEvent_skel(MouseEvent e) {
	super.processMouseEvent_skel(e);
	if (!isEnabled())
	    return;
	// Events the proxy handles belong to the scrollbar and go no further.
	if (componentProxy.handleMouseEvent(e))
	    return;
	if (e.getID() == MouseEvent.MOUSE_PRESSED) {
	    if (!isFocused)
		requestFocus();
	    // Presses in the 4-pixel border, or to the right of width minus 8, select nothing.
	    if (e.getY() < 4 || e.getY() >= height - 4 ||
		e.getX() < 4 || e.getX() > width - 8)
		return;
	    Font font = getListFont();
	    FontMetrics metrics = getToolkit().getFontMetrics(font);
	    // Rows start 4 pixels down and are the font height plus 4 tall: with a font height of 12,
	    // indexAtTop 2 and y 40, the index is 2 + 36/16 = 4.
	    int index = indexAtTop + 
		((e.getY()-4) / (metrics.getHeight() + 4));
	    if (index < 0 || index >= items.size())
		return;
	    // Multiple mode toggles the pressed row, while single mode always selects it and also
	    // posts an action event when the click count is above one. The item event fires after the
	    // change, so its state reads the new selection.
	    if (isSelected(index) && isMultipleMode()) {
		deselect(index);
		fireItemEvent(e, index);
	    } else if (isMultipleMode()) {
		select(index);
		fireItemEvent(e, index);
	    } else {
		select(index);
		fireItemEvent(e, index);
		if (e.getClickCount() > 1)
		    fireActionEvent(e, index);
	    }
	}
    }
    void processMouseMotionEvent_skel(MouseEvent e) {
	super.processMouseMotionEvent_skel(e);
	if (!isEnabled())
	    return;
	if (componentProxy.handleMouseEvent(e))
	    return;
    }
    void processFocusEvent_skel(FocusEvent e) {
	if (e.getID() == FocusEvent.FOCUS_GAINED)
	    isFocused = true;
	else isFocused = false;
	// Focus changes are passed on to the scrollbar, which also receives the keys the list did not
	// consume.
	scrollbar.processFocusEvent_skel(e);
	super.processFocusEvent_skel(e);
    }
    void processKeyEvent_skel(KeyEvent e) {
	super.processKeyEvent_skel(e);
	if (!e.isConsumed())
	    scrollbar.processKeyEvent_skel(e);
    }
    void listChanged() {
	if (!needsRepaint) {
	    needsRepaint = true;
	    repaint();
	}
	int rows = getNumVisRows();
	// Max is items.size() minus the visible rows: 20 items and 4 rows give max 16, and a page step
	// equals the rows shown.
	scrollbar.setValues(indexAtTop, 10, 0, items.size() - rows);
	scrollbar.setPageIncrement(rows);
    }
    /**
     * Returns 1 until the list has a height. Otherwise the count is (height - 8) / (font height +
     * 4): a height of 72 with a font height of 12 gives 4 rows.
     */
    int getNumVisRows() {
	if (height == 0)
	    return 1;
	Font font = getListFont();
	int height = getToolkit().getFontMetrics(font).getHeight() + 4;
	return (getSize().height-8)/height;
    }
    void resyncSelection(int pivot, int adj) {
	// Works in two passes, removing every affected key before adding any, so shifting {2, 3} by +1
	// doesn't overwrite key 3 before it has moved. Values are reread from items at the new index,
	// so this must run after items has changed.
	int indes[] = getSelectedIndexes();
	for (int i = 0; i < indes.length; i++) {
	    if (indes[i] >= pivot)
		selectedIndexes.remove(indes[i]);
	}
	for (int i = 0; i < indes.length; i++) {
	    if (indes[i] >= pivot)
		selectedIndexes.put(indes[i] + adj, 
				    items.elementAt(indes[i]+adj));
	}
    }
    void syncContentsToScrollBars() {
	// Makes the top row follow the scrollbar's current value.
	indexAtTop = scrollbar.getValue();
	repaint();
    }
    void fireActionEvent(InputEvent e, int index) {
	// Disabled lists post nothing; the action command is the item string.
	if (!isEnabled())
	    return; 
	ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					    getItem(index));
	getSystemEventQueue_skel().postEvent(event);
    }
    void fireItemEvent(InputEvent e, int index) {
	if (!isEnabled())
	    return; 
	// The item is the Integer index, and the state is read from the selection at the time of the
	// call.
	ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, 
					new Integer(index), 
					isSelected(index) ? ItemEvent.SELECTED :
					   ItemEvent.DESELECTED);
	getToolkit().getSystemEventQueue().postEvent(event);
    }
}
