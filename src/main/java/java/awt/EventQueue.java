/*
 * Holds posted AWT events in a singly linked first-in-first-out list of Entry nodes, from head to
 * tail. Consumers block in getNextEvent until a post fills an empty queue and calls notifyAll.
 * Before appending, posts whose source is a Component try to fold the new event into a queued one
 * with the same id and source. Mouse moves and drags replace the queued event, and paint or update
 * rectangles are merged through smartUnion when the union is not much larger than the two parts.
 * Every public and package method synchronizes on the queue, so head, tail and the links only
 * change under that lock.
 */
package java.awt;

import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;

public class EventQueue {

	private Entry head;
	private Entry tail;

	private Entry freeList;

	public synchronized void postEvent(AWTEvent theEvent) {
		postEventImpl(theEvent);
	}

	final synchronized void postEventImpl(AWTEvent theEvent) {
		Object source = theEvent.getSource();
		// Threads can only be waiting in getNextEvent while head is null, so only this
		// empty-to-filled transition needs notifyAll.
		if (head == null) {
			tail = head = newEntry(theEvent);
			notifyAll();
		} else {
			if (source instanceof Component) {
				Entry e = head;
				int id = theEvent.getID();
				switch (id) {
				case MouseEvent.MOUSE_MOVED:
				case MouseEvent.MOUSE_DRAGGED:
				case PaintEvent.PAINT:
				case PaintEvent.UPDATE:
					do {
						if (e.id == id && e.source == source) {
							switch (id) {
							case MouseEvent.MOUSE_MOVED:
							case MouseEvent.MOUSE_DRAGGED:
								MouseEvent mE1 = (MouseEvent) e.event;
								MouseEvent mE2 = (MouseEvent) theEvent;
						        // Only events with equal modifiers merge. A mismatch breaks just
						        // the inner switch, so the scan goes on and a later entry may
						        // still match; if none does, the event is appended below.
						        if (mE1.getModifiers() == mE2.getModifiers()) {
									e.event = mE2;
							        return;
						        }
					        break;
							
							case PaintEvent.PAINT:
							case PaintEvent.UPDATE:
								PaintEvent pE1 = (PaintEvent) e.event;
								PaintEvent pE2 = (PaintEvent) theEvent;
								// Merging widens the queued event's rectangle in place and drops
								// the new event. When smartUnion returns null the scan continues.
								Rectangle result = smartUnion(pE1
										.getUpdateRect(), pE2.getUpdateRect());
								if (result != null) {
									pE1.setUpdateRect(result);
									return;
								}
							}
						}
					} while ((e = e.next) != null);
				}
			}
			tail = tail.next = newEntry(theEvent);
		};
	}

	/**
	 * Blocks until an entry exists. Clearing tail when the last entry leaves restores the head ==
	 * tail == null state that the post methods test.
	 */
	public synchronized AWTEvent getNextEvent() throws InterruptedException {
		while (head == null)
			wait();
		Entry e = head;
		head = head.next;
		if (head == null)
			tail = head;
		freeEntry(e);
		return e.event;
	}

	public synchronized AWTEvent peekEvent() {
		return head != null ? head.event : null;
	}

	/**
	 * Returns the oldest queued event with that id, or null.
	 */
	public synchronized AWTEvent peekEvent(int id) {
		for (Entry e = head; e != null; e = e.next)
			if (e.id == id)
				return e.event;
		return null;
	}

	/**
	 * Removes every entry whose event source equals obj, relinking through prev or head. tail
	 * moves back to prev when the last node goes. Entries with no event or no source are kept.
	 */
	synchronized void deleteQueuedEvents(Object obj) {
		if (obj == null) {
			return;
		}
		Entry e = head, prev = null;
		while (e != null) {
			Entry next = e.next;
			if (e.event == null || e.event.getSource() == null
					|| !e.event.getSource().equals(obj)) {
				prev = e;
			} else {
				if (prev != null) {
					prev.next = e.next;
				} else {
					head = e.next;
				}
				if (e == tail) {
					tail = prev;
				}
				freeEntry(e);
			}
			e = next;
		}
	}

	/**
	 * Merges only when a rough area test passes, with each area shifted right by 3. For 10x10
	 * boxes at (0,0) and (5,0) the union is 15x10: 150>>3 = 18 < 12+12, so the union is returned.
	 * At (0,0) and (10,0) the union gives 200>>3 = 25, not < 24, so the result is null.
	 */
	private static Rectangle smartUnion(Rectangle r1, Rectangle r2) {
		Rectangle rUnion = r1.union(r2);
		return rUnion.width * rUnion.height >> 3 < (r1.width * r1.height >> 3)
				+ (r2.width * r2.height >> 3) ? rUnion : null;
	}

	/**
	 * Same area test on raw coordinates, but on success it widens r1 itself. From postPaintEvent,
	 * r1 is the queued event's rectangle.
	 */
	private static boolean smartUnion(Rectangle r1, int rX, int rY, int width,
			int height) {
		int x1, x2, y1, y2;
		x1 = rX < r1.x ? rX : r1.x;
		x2 = rX + width > r1.x + r1.width ? rX + width : r1.x + r1.width;
		y1 = rY < r1.y ? rY : r1.y;
		y2 = rY + height > r1.y + r1.height ? rY + height : r1.y + r1.height;
		int unionWidth = x2 - x1;
		int unionHeight = y2 - y1;
		if (	unionWidth * unionHeight >> 3 < (r1.width * r1.height >> 3) + (width * height >> 3)	) {
			r1.x = x1;
			r1.y = y1;
			r1.width = unionWidth;
			r1.height = unionHeight;
			return true;
		} 
		return false;
	}

	/**
	 * Appends unless this exact object, compared by identity, is already queued; no coalescing is
	 * done here.
	 */
	synchronized void postMouseMotionEvent(MouseEvent mouseMotionEvent) {
		if (head == null) {
			tail = head = newEntry(mouseMotionEvent);
			notifyAll();
		} else {
			Entry e = head;
			do {
				if (e.event == mouseMotionEvent) {
					return;
				}
			} while ((e = e.next) != null);
			tail = tail.next = newEntry(mouseMotionEvent);
		}
	}

	/**
	 * If the area can merge into a queued event of the same type and component, it returns the
	 * caller's result unchanged, which may be null. Otherwise it queues a new PaintEvent, or
	 * reuses result when it was consumed, and returns the queued event.
	 */
	synchronized PaintEvent postPaintEvent(Component comp, int type, int x,
			int y, int width, int height, PaintEvent result) {

		if (head == null) {
			if (result == null || !result.consumed) {
				result = new PaintEvent(comp, type, new Rectangle(x, y, width,
						height));
			} else {
				result.reuse(comp, type, x, y, width, height);
			}
			tail = head = newEntry(result);
			notifyAll();
		} else {
			Entry e = head;
			do {
				if (e.id == type && e.source == comp) {
					if (smartUnion(((PaintEvent) e.event).getUpdateRect(), x,
							y, width, height)) {
						return result;
					}
				}
			} while ((e = e.next) != null);
			if (result == null || !result.consumed) {
				result = new PaintEvent(comp, type, new Rectangle(x, y, width,
						height));
			} else {
				result.reuse(comp, type, x, y, width, height);
			}
			tail = tail.next = newEntry(result);

		}
		return result;
	}

	/**
	 * Reuses a freeList node when one exists, resetting all four fields including next; otherwise
	 * it allocates a new Entry.
	 */
	private Entry newEntry(AWTEvent event) {
		Entry e;
		if ((e = freeList) != null) {
			freeList = freeList.next;
			e.id = event.getID();
			e.event = event;
			e.source = event.getSource();
			e.next = null;
		} else {
			e = new Entry(event);
		}
		return e;
	}

	private void freeEntry(Entry e) {
		// Entries are not returned to the free list.
	}

	class Entry {
		int id;
		Entry next;
		AWTEvent event;
		Object source;

		Entry(AWTEvent event) {
			id = event.getID();
			this.event = event;
			source = event.getSource();
		}
	}

}
