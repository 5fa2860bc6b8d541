package java.awt;

import ceej.awt.DrawRoutines;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

/**
 * A check box with a label: a click toggles its state and fires an item event.
 */
public class Checkbox extends Component implements ItemSelectable {

	static final int BOX_SIZE = 13;

	String label;
	boolean state;
	transient ItemListener itemListener;

	public Checkbox(String label) {
		opaque = true;
		lightweight = false;
		baseName = "checkbox";
		setFocusTraversable(true);
		this.label = label;
	}

	public boolean getState() {
		return state;
	}

	/**
	 * The label while checked, otherwise null.
	 */
	public Object[] getSelectedObjects() {
		return state ? new Object[] { label } : null;
	}

	public synchronized void addItemListener(ItemListener l) {
		enableEvents(AWTEvent.ITEM_EVENT_MASK);
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	protected void processEvent(AWTEvent e) {
		if (e instanceof ItemEvent) {
			processItemEvent((ItemEvent) e);
		} else {
			super.processEvent(e);
		}
	}

	protected void processItemEvent(ItemEvent e) {
		if (itemListener != null && (events & AWTEvent.ITEM_EVENT_MASK) != 0) {
			itemListener.itemStateChanged(e);
		}
	}

	/**
	 * A release over the box toggles it. With no event mask enabled, a 1.0-style ACTION_EVENT
	 * carrying the new state is posted; otherwise an ItemEvent is queued when the item mask is on.
	 */
	void processMouseEvent_skel(MouseEvent e) {
		super.processMouseEvent_skel(e);
		if (e.getID() == MouseEvent.MOUSE_RELEASED && contains(e.getX(), e.getY())) {
			state = !state;
			repaint();
			if (events == 0) {
				postEvent(new Event(this, System.currentTimeMillis(), Event.ACTION_EVENT, x, y, 0,
					e.getModifiers(), new Boolean(state)));
			} else if ((events & AWTEvent.ITEM_EVENT_MASK) != 0) {
				getSystemEventQueue_skel().postEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
					label, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			}
		}
	}

	Dimension getPreferredSize_skel() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(BOX_SIZE + 8 + fm.stringWidth(label), Math.max(BOX_SIZE, fm.getHeight()) + 4);
	}

	Dimension getMinimumSize_skel() {
		return getPreferredSize_skel();
	}

	void paint_skel(Graphics g) {
		int top = (height - BOX_SIZE) / 2;
		Rectangle r = DrawRoutines.drawRaisedRect(g, 2, top, BOX_SIZE, BOX_SIZE, false, !isEnabled(),
			Color.white, null);
		g.setColor(isEnabled() ? getForeground() : Color.gray);
		if (state) {
			// A tick: down to the lower third, then up to the top right.
			int x0 = r.x + 1, y0 = r.y + r.height / 2, x1 = r.x + r.width / 3 + 1, y1 = r.y + r.height - 2;
			for (int i = 0; i < 2; i++) {
				g.drawLine(x0, y0 + i, x1, y1 + i);
				g.drawLine(x1, y1 + i, r.x + r.width - 2, r.y + 1 + i);
			}
		}
		DrawRoutines.drawCenteredText(g, label, getFont(), new Rectangle(BOX_SIZE + 6, 0, width - BOX_SIZE - 6, height),
			isEnabled(), false, 1, false, getForeground());
	}
}
