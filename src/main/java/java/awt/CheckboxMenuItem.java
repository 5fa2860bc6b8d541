/*
 * Adds a checked state and item listeners to a menu item. addItemListener turns on the item mask.
 * processEvent sends ItemEvents to processItemEvent, which calls the listeners only while both a
 * listener and the mask are present.
 */
package java.awt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A menu item with a check state. The menu renderer toggles it and queues an ItemEvent.
 */
public class CheckboxMenuItem extends MenuItem implements ItemSelectable {

	boolean state;
	transient ItemListener itemListener;

	public CheckboxMenuItem(String label) {
		super(label);
	}

	public boolean getState() {
		return state;
	}

	/**
	 * Only stores the flag; no event is fired.
	 */
	public synchronized void setState(boolean state) {
		this.state = state;
	}

	/**
	 * The label while checked, otherwise null.
	 */
	public synchronized Object[] getSelectedObjects() {
		return state ? new Object[] { getLabel() } : null;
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
	 * For item events the answer depends on the enabled mask, not on whether itemListener is null.
	 */
	boolean listenersExist(AWTEvent e) {
		return (e instanceof ItemEvent) ? (events & AWTEvent.ITEM_EVENT_MASK) != 0 : super.listenersExist(e);
	}
}
