package java.awt;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The Scrollbar class implements a movable widget used to enter an integer. 
 * The Scrollbar uses a value, a visible amount, a minimum and a maximum to
 * represent the current position out of the entire range of the scroll.
 */
public class Scrollbar extends Component implements Adjustable
{
	/**
	 * Values of orientation; the constructor and setOrientation reject anything else.
	 */
	public final static int HORIZONTAL=0;
	public final static int VERTICAL=1;
	/**
	 * Thickness of the bar across its axis, and the length of each arrow button along it. The
	 * thumb is also this long, so the track for the thumb is the full length minus three of these.
	 */
	static final int SCROLLBAR_WIDTH = 16;

	int value;
	int minimum;
	int maximum;
	int orientation;
	int visibleAmount;
	int unitIncrement = 1;
	int blockIncrement = 10;
	/**
	 * Multicaster chain built by AWTEventMulticaster; null while no listener is registered.
	 */
	AdjustmentListener adjustmentListeners;
	/**
	 * Owns the two arrows and the thumb: paints them and routes mouse events to them. parentProxy
	 * is non-null only when this scrollbar is itself held by another component's proxy.
	 */
	SubComponentProxy componentProxy;
	ScrollbarButton button1;
	ScrollbarButton button2;
	ScrollbarButton thumbButton;
	SubComponentProxy parentProxy;
	boolean isFocused;

	private static final long serialVersionUID = 8451667562882310543L;
	/**
	 * Initializes new instance of Scrollbar
	 */
	public Scrollbar()
	{
		this(VERTICAL);
	}
	/**
	 * Initializes new instance of Scrollbar
	 * @param o Indicates the direction of the scrollbar
	 */
	public Scrollbar(int o) {
		// Defaults: value 0, visible amount 10, range 0 to 100.
		this(o, 0, 10, 0, 100);
	}
	/**
	 * Initializes new instance of Scrollbar
	 * @param o orientation of the scrollbar. One of HORIZONTAL or VERTICAL.
	 * @param value Initial position of the scroll
	 * @param visible Visible amount of the scroll
	 * @param min Lowest possible position out of the total scroll
	 * @param max Highest possible position out of the total scroll
	 */
	public Scrollbar(int o, int value, int visible, int min, int max) {
		baseName = "scrollbar";

		opaque = true;
		lightweight = false;

		setFocusTraversable(true);

		orientation = o;
		// Checked before any button is built, so a bad orientation throws before sub-components
		// exist.
		if (orientation != VERTICAL && orientation != HORIZONTAL)
			throw new IllegalArgumentException(
				"Invalid value for orientation");

		componentProxy = new SubComponentProxy(this);

		button1 = new ScrollbarButton(this, ScrollbarButton.LEFT);
		button2 = new ScrollbarButton(this, ScrollbarButton.RIGHT);
		thumbButton = new ScrollbarButton(this, ScrollbarButton.THUMB);

		// Each button needs parentProxy set, because ScrollbarButton.repaint does nothing without
		// it.
		componentProxy.addComponent(button1);
		button1.parentProxy = componentProxy;
		componentProxy.addComponent(button2);
		button2.parentProxy = componentProxy;
		componentProxy.addComponent(thumbButton);
		thumbButton.parentProxy = componentProxy;

		// Runs last because adjustThumbButton needs thumbButton to exist.
		setValues(value, visible, min, max);
	}
	/**
	 * Returns the orientation of the scrollbar
	 * @return One of HORIZONTAL or VERTICAL
	 */
	public int getOrientation() {
		return orientation;
	}
	/**
	 * Sets the orientation of the scrollbar
	 * @param i One of HORIZONTAL or VERTICAL
	 */
	public void setOrientation(int i) {
		if (i != VERTICAL && i != HORIZONTAL)
			throw new IllegalArgumentException();

		if (orientation != i) {
			// Preferred size depends on orientation, so invalidate makes the next layout use the
			// new size.
			synchronized (treeLock) {
				orientation = i;
				invalidate();
				reshape_skel(x, y, width, height);
				repaint();
			}
		}
	}
	/**
	 * Returns the current position out of the total scroll
	 * @return Int representing the current position
	 */
	public int getValue() {
		return value;
	}
	/**
	 * Sets the current position for the scroll
	 * @param v int representing the new current position
	 */
	public void setValue(int v) {
		if (v < minimum)
			v = minimum;
		if (v > (maximum + 0))
			v = maximum;
		// An unchanged value returns early, with no thumb move and no repaint.
		if (value != v)
			setValues(v, visibleAmount, minimum, maximum);
	}
	/**
	 * Returns the minimum position out of the total scroll
	 * @return Int representing the minimum position
	 */
	public int getMinimum()
	{
		return minimum;
	}
	/**
	 * Sets the minimum position for the scroll
	 * @param newMin int representing the new minimum position
	 */
	public void setMinimum(int newMin) {
		if (minimum != newMin)
			setValues(value, visibleAmount, newMin, maximum);
	}
	/**
	 * Returns the maximum position out of the total scroll
	 * @return Int representing the maximum position
	 */
	public int getMaximum()
	{
		return maximum;
	}
	/**
	 * Sets the maximum position for the scroll
	 * @param newMax int representing the new maximum position
	 */
	public void setMaximum(int newMax) {
		if (maximum != newMax)
			setValues(value, visibleAmount, minimum, newMax);
	}
	/**
	 * Returns the size of the scroll bar, representing a block
	 * movement of the scroll bar
	 * @return Int representing how much the scroll bar represents
	 */
	public int getVisibleAmount() {
		return visibleAmount;
	}
	/**
	 * Sets the amount that the scroll bar represents (the amount a
	 * full blockmovement of the scroll bar represents to the 
	 * total scroll
	 * @param v int representing the amount
	 */
	public void setVisibleAmount(int v) {
		if (visibleAmount != v)
			setValues(value, v, minimum, maximum);
	}
	/**
	 * Returns the increment value of the scroll bar
	 * @return Int representing the unit increment
	 */
	public int getUnitIncrement() {
		return unitIncrement;
	}
	/**
	 * Sets the unit increment for the scroll bar
	 * @param v int representing the unit increment
	 */
	public void setUnitIncrement(int v)
	{
		setLineIncrement(v);
	}

	/**
	 * Returns the blocking increment value of the scroll bar
	 * @return Int representing the blocking increment
	 */
	public int getBlockIncrement()
	{
		return blockIncrement;
	}
	/**
	 * Sets the blocking increment for the scroll bar
	 * @param v int representing the blocking increment
	 */
	public void setBlockIncrement(int v) {
		setPageIncrement(v);
	}

	/**
	 * Maximum is raised to at least minimum, and the visible amount is cut to at most the range.
	 * For example, setValues(5, 50, 10, 40) keeps max 40 and stores visible 30.
	 */
	public synchronized void setValues(int v, int visible, int min, int max)
	{
		int oldval = value, oldvisible = visibleAmount, oldmin = minimum, oldmax = maximum;

		value = v;
		visibleAmount = visible;
		minimum = min;
		maximum = max;

		// A zero range hides the thumb in adjustThumbButton, which also keeps its division from
		// running with a zero divisor.
		if (maximum < minimum)
		{
			maximum = minimum;
		}
		if (v > maximum)
		{
			value = maximum;
		}
		if (v < minimum)
		{
			value = minimum;
		}

		if (visibleAmount > maximum - minimum)
		{
			visibleAmount = maximum - minimum;
		}

		// Compared against the snapshot, so calls that change nothing do not reposition or
		// repaint.
		if (value != oldval || visibleAmount != oldvisible ||
			minimum != oldmin || maximum != oldmax)
		{
			adjustThumbButton();
			repaint();
		}
	}
	/**
	 * Returns the size of the scroll bar, representing a block
	 * movement of the scroll bar
	 * @return Int representing how much the scroll bar represents
	 */
	public int getVisible()
	{
		return visibleAmount;
	}
	/**
	 * Returns the increment value of the scroll bar
	 * @return Int representing the unit increment
	 */
	public int getLineIncrement()
	{
		return unitIncrement;
	}
	/**
	 * Sets the unit increment for the scroll bar
	 * @param v int representing the unit increment
	 */
	public synchronized void setLineIncrement(int v)
	{
		unitIncrement = v;
	}
	/**
	 * Returns the blocking increment value of the scroll bar
	 * @return Int representing the blocking increment
	 */
	public int getPageIncrement()
	{
		return blockIncrement;
	}
	/**
	 * Sets the blocking increment for the scroll bar
	 * @param v int representing the blocking increment
	 */
	public synchronized void setPageIncrement(int v)
	{
		blockIncrement = v;
	}

	public synchronized void addAdjustmentListener(
		AdjustmentListener listener)
	{
		// Enabling the mask lets processAdjustmentEvent pass its check and makes fireEvent queue
		// AdjustmentEvents instead of old-style Events. Removing listeners leaves the mask set.
		enableEvents(AWTEvent.ADJUSTMENT_EVENT_MASK);
		adjustmentListeners = AWTEventMulticaster.add(
			adjustmentListeners, listener);
	}

	public synchronized void removeAdjustmentListener(
		AdjustmentListener listener)
	{
		adjustmentListeners = AWTEventMulticaster.remove(
			adjustmentListeners, listener);
	}

	// The Peer methods-----------------------------

	public void addNotify()
	{
		super.addNotify();
	}

	// Handle Events-----------------------------------

	protected void processEvent(AWTEvent e) {
		if (e.getID() == AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED)
		{
			processAdjustmentEvent((AdjustmentEvent)e);
		}
		else
		{
			super.processEvent(e);
		}
	}

	protected void processAdjustmentEvent(AdjustmentEvent e)
	{
		if (adjustmentListeners != null && (events&AWTEvent.ADJUSTMENT_EVENT_MASK) != 0) {
			adjustmentListeners.adjustmentValueChanged(e);
		}
	}

	protected String paramString()
	{
		return super.paramString() + ",value=" + value +
			",visibleAmount=" + visibleAmount +
			",minimum=" + minimum + ",maximum=" + maximum +
			((orientation == HORIZONTAL) ? ",horizontal" : ",vertical");
	}


	/**
	 * 16x50 when vertical, 50x16 when horizontal; the minimum size is the same.
	 */
	Dimension getPreferredSize_skel() {
		Dimension dim;
		if (orientation == VERTICAL) {
			dim = new Dimension(SCROLLBAR_WIDTH, 50);
		} else {
			dim = new Dimension(50, SCROLLBAR_WIDTH);
		}
		return dim;
	}
	 Dimension getMinimumSize_skel() {
		return getPreferredSize_skel();
	}


	/**
	 * When embedded, repaint goes to the owning proxy, which offsets it by this bar's position.
	 */
	void repaint_skel(int x, int y, int width, int height) {
		if (parentProxy != null) {
			parentProxy.repaint(this, x, y, width, height);
		} else {
			super.repaint_skel(x, y, width, height);
		}
	}

	/**
	 * No background clear; paint_skel fills the track itself.
	 */
	void update_skel(Graphics g) {
		paint(g);
	}
	// Paint the Scrollbar
	void paint_skel(Graphics g)
	{
		int wd = getSize().width;
		int ht = getSize().height;

		g.setColor(SystemColor.scrollbar);

		// Only the gaps on either side of the thumb are filled, so the thumb is not overdrawn. ed
		// > st skips a gap when the thumb touches an arrow.
		if (thumbButton.isVisible()) {
			if (orientation == VERTICAL) {
				int st = button1.y + button1.height;
				int ed = thumbButton.y;
				if (ed > st) g.fillRect(0, st, wd, ed - st);
				st = thumbButton.y + thumbButton.height;
				ed = button2.y;
				if (ed > st) g.fillRect(0, st, wd, ed - st);
			} else {
				int st = button1.x + button1.width;
				int ed = thumbButton.x;
				if (ed > st) g.fillRect(st, 0, ed - st, ht);
				st = thumbButton.x + thumbButton.width;
				ed = button2.x;
				if (ed > st) g.fillRect(st, 0, ed - st, ht);
			}
		} else {
			// With no thumb, the space between the arrows is filled.
			if (orientation == VERTICAL) {
				g.fillRect(0,
					button1.y + button1.height,
					wd,
					button2.y - (button1.y + button1.height));
			} else {
				g.fillRect(button1.x + button1.width,
					0,
					button2.x - (button1.x + button1.width),
					ht);
			}
		}
		g.setColor(Color.black);
		// Border drawn after the track; the buttons are painted last, on top of both.
		g.drawRect(0, 0, wd - 1, ht - 1);

		componentProxy.paint(g);
	}

	/**
	 * Arrows are pinned to the ends. Vertical with height 100: button1 spans y 0 to 16 and button2
	 * spans 84 to 100. The thumb moves because the track length changed.
	 */
	void reshape_skel(int x, int y, int width, int height)
	{
		super.reshape_skel(x, y, width, height);
		if (orientation == VERTICAL) {
			button1.reshape(0, 0, width, SCROLLBAR_WIDTH);
			button2.reshape(0, height - SCROLLBAR_WIDTH, width, SCROLLBAR_WIDTH);
		} else {
			button1.reshape(0, 0, SCROLLBAR_WIDTH, height);
			button2.reshape(width - SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH, height);
		}
		adjustThumbButton();
	}

	/**
	 * Tracks the focus state and passes it to the thumb button so
	 * it can draw its focus rectangle.
	 * 
	 * @param e the FocusEvent
	 */
	 void processFocusEvent_skel(FocusEvent e) {
		// Any focus event other than FOCUS_GAINED clears the flag.
		if (e.getID() == FocusEvent.FOCUS_GAINED)
		{
			isFocused = true;
		}
		else
		{
			isFocused = false;
		}

		// The thumb draws the focus mark from its own flag, so the flag is copied to it.
		thumbButton.isFocused = isFocused;
		thumbButton.repaint();

		super.processFocusEvent_skel(e);
	}

	void adjustThumbButton()
	{
		int vt;

		// Visibility is toggled only when it differs, which avoids a repaint on every call.
		if (minimum == maximum && thumbButton.isVisible()) {
			thumbButton.setVisible(false);
			thumbButton.repaint();
		} else if (!(minimum == maximum) && !thumbButton.isVisible()) {
			thumbButton.setVisible(true);
			thumbButton.repaint();
		}

		if (thumbButton.isVisible()) {
			if (orientation == VERTICAL) {
				// Height 100 gives a track of 100 - 48 = 52. With range 0 to 100 and value 50, vt
				// = 50*52/100 = 26, so the thumb sits at y 42, below the top arrow.
				vt = ((value - minimum) * (height - (SCROLLBAR_WIDTH * 3))) / (maximum - minimum);
				thumbButton.reshape(0, vt + SCROLLBAR_WIDTH, width, SCROLLBAR_WIDTH);
			} else {
				vt = ((value - minimum) * (width - (SCROLLBAR_WIDTH * 3))) / (maximum - minimum);
				thumbButton.reshape(vt + SCROLLBAR_WIDTH, 0,
					SCROLLBAR_WIDTH, height);
			}
		}
	}

	void processMouseEvent_skel(MouseEvent evt)
	{
		super.processMouseEvent_skel(evt);
		if (isEnabled() == false)
		{
			return;
		}

		// Presses on a button, and everything up to the matching release, go to that button. Only
		// clicks on the bare track fall through.
		if (componentProxy.handleMouseEvent(evt))
		{
			return;
		}

		switch (evt.getID())
		{
			case MouseEvent.MOUSE_PRESSED:
				// Focus is taken so that arrow keys work after a click.
				if (isFocused == false)
				{
					requestFocus();
				}
				if (orientation == VERTICAL)
				{
					// Strict comparisons: a click exactly on a button edge does nothing. Before
					// the thumb moves back a block; after it moves forward a block.
					if (evt.getY() > (button1.y + button1.height) &&
						evt.getY() < thumbButton.y)
					{
						blockMovement(true);
					}
					else if (evt.getY() > (thumbButton.y + thumbButton.height) &&
						evt.getY() < button2.y)
					{
						blockMovement(false);
					}
				}
				else
				{
					if (evt.getX() > (button1.x + button1.width) &&
						evt.getX() < thumbButton.x)
					{
						blockMovement(true);
					}
					else if (evt.getX() > (thumbButton.x +
						thumbButton.width) &&
						evt.getX() < button2.x)
					{
						blockMovement(false);
					}
				}
		}
	}

	void processMouseMotionEvent_skel(MouseEvent evt) {
		super.processMouseMotionEvent_skel(evt);
		if (isEnabled() == false)
		{
			return;
		}

		if (componentProxy.handleMouseEvent(evt))
		{
			return;
		}
	}

	void processKeyEvent_skel(KeyEvent evt)
	{
		super.processKeyEvent_skel(evt);
		// Keys already consumed by listeners are left alone.
		if (evt.isConsumed())
		{
			return;
		}
		if (evt.getID() != KeyEvent.KEY_PRESSED)
		{
			return;
		}
		if (evt.getKeyCode() == KeyEvent.VK_UP ||
			evt.getKeyCode() == KeyEvent.VK_LEFT)
		{
			unitMovement(true);
			evt.consume();
		}
		else if (evt.getKeyCode() == KeyEvent.VK_DOWN ||
			evt.getKeyCode() == KeyEvent.VK_RIGHT)
		{
			unitMovement(false);
			evt.consume();
		}
		else if (evt.getKeyCode() == KeyEvent.VK_PAGE_UP)
		{
			blockMovement(true);
			evt.consume();
		}
		else if (evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
		{
			blockMovement(false);
			evt.consume();
		}
		else if (evt.getKeyCode() == KeyEvent.VK_HOME)
		{
			// Home and End jump to the ends and are reported as TRACK.
			setValueAdjust(minimum, AdjustmentEvent.TRACK);
			evt.consume();
		}
		else if (evt.getKeyCode() == KeyEvent.VK_END)
		{
			setValueAdjust(maximum, AdjustmentEvent.TRACK);
			evt.consume();
		}
	}


	/**
	 * true moves toward the minimum. At either end no call is made; overshoot is clamped by
	 * setValueAdjust, so value 95 plus 10 becomes 100.
	 */
	void unitMovement(boolean dir) // true for up
	{
		if (dir && value > minimum)
		{
			setValueAdjust(value - unitIncrement,
				AdjustmentEvent.UNIT_DECREMENT);
		}
		else if (!dir && value < maximum)
		{
			setValueAdjust(value + unitIncrement,
				AdjustmentEvent.UNIT_INCREMENT);
		}
	}

	void blockMovement(boolean dir) // true for up
	{
		if (dir && value > minimum)
		{
			setValueAdjust(value - blockIncrement,
				AdjustmentEvent.BLOCK_DECREMENT);
		}
		else if (!dir && value < maximum)
		{
			setValueAdjust(value + blockIncrement,
				AdjustmentEvent.BLOCK_INCREMENT);
		}
	}

	/**
	 * x and y are the thumb's new top-left in bar coordinates; this is the inverse of
	 * adjustThumbButton. Height 100 and y 42 give (42-16)*100/52 = 50.
	 */
	void dragTo(int x, int y)
	{
		int vt;
		if (orientation == VERTICAL)
		{
			y -= SCROLLBAR_WIDTH;
			vt = minimum + (y * (maximum - minimum)) / (height - (SCROLLBAR_WIDTH * 3));
			setValueAdjust(vt, AdjustmentEvent.TRACK);
		}
		else
		{
			x -= SCROLLBAR_WIDTH;
			vt = minimum + (x * (maximum - minimum)) / (width - (SCROLLBAR_WIDTH * 3));
			setValueAdjust(vt, AdjustmentEvent.TRACK);
		}
	}

	/**
	 * Clamped to minimum..maximum. No event fires when the value is unchanged, so a held arrow at
	 * the end stops reporting.
	 */
	void setValueAdjust(int v, int type)
	{
		if (v < minimum)
		{
			v = minimum;
		}
		if (v > maximum)
		{
			v = maximum;
		}
		if (v != value)
		{
			// Update the value first, the fired event carries it
			setValue(v);
			fireEvent(type);
		}
	}

	/**
	 * Nothing fires while disabled. An owning proxy is synced directly; a ScrollPane is synced and
	 * gets an AdjustmentEvent. With no event mask, an old-style Event is posted; otherwise an
	 * AdjustmentEvent is queued.
	 */
	void fireEvent(int type)
	{
		if (isEnabled() == false)
		{
			return;
		}
		if (parentProxy != null)
		{
			parentProxy.syncContentsToScrollBars();
		}
		else if (parent instanceof ScrollPane &&
			((ScrollPane)parent).internalComponents.contains(this))
		{
			((ScrollPane)parent).syncContentsToScrollBars();
			getSystemEventQueue_skel().postEvent(new AdjustmentEvent(this,
				AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, value));
		}
		else if (events == 0)
		{
			// Types without a line or page mapping, such as TRACK, post SCROLL_ABSOLUTE.
			int id = Event.SCROLL_ABSOLUTE;
			switch (type)
			{
			case AdjustmentEvent.UNIT_INCREMENT:
				id = Event.SCROLL_LINE_DOWN;
				break;
			case AdjustmentEvent.UNIT_DECREMENT:
				id = Event.SCROLL_LINE_UP;
				break;
			case AdjustmentEvent.BLOCK_DECREMENT:
				id = Event.SCROLL_PAGE_UP;
				break;
			case AdjustmentEvent.BLOCK_INCREMENT:
				id = Event.SCROLL_PAGE_DOWN;
				break;
			}
			// Carries the value already stored by setValue.
			postEvent(new Event(this, System.currentTimeMillis(), id,
				x, y, 0, 0,
				new Integer(value)));
		}
		else
		{
			AdjustmentEvent e = new AdjustmentEvent(this,
				AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, type, value);
			getSystemEventQueue_skel().postEvent(e);
		}
	}
}
