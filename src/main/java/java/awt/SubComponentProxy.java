/*
 * Lets one component host child components that it paints and feeds mouse events itself. The owner
 * adds children, calls paint from its own paint, and offers mouse events to handleMouseEvent
 * first. Children route repaints back through repaint, which shifts them into owner coordinates.
 */
package java.awt;

import java.awt.event.MouseEvent;
import java.util.Vector;

class SubComponentProxy {
	Vector components;
	Component parent;
	Component retargetComponent;

	SubComponentProxy(Component c) {
		parent = c;
		components = new Vector();
	}

	public void addComponent(Component c) {
		if (!components.contains(c)) {
			components.addElement(c);
		}
	}

	public void removeComponent(Component c) {
		components.removeElement(c);
	}

	public boolean contains(Component c) {
		return components.contains(c);
	}

	public void paint(Graphics g) {
		synchronized (components) {
			for (int i = 0; i < components.size(); i++) {
				Component c = (Component)components.elementAt(i);
				if (c.isVisible()) {
					Graphics cg = g.create(c.x, c.y,
						c.width, c.height);
					try {
						c.paint(cg);
					} finally {
						cg.dispose();
					}
				}
			}
		}
	}

	boolean handleMouseEvent(MouseEvent evt) {
		// After a press hits a child, that child gets every mouse event, even outside its bounds,
		// until release.
		if (retargetComponent != null) {
			sendMouseEvent(retargetComponent, evt);
			if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
				retargetComponent = null;
			}
			return true;
		}

		synchronized (components) {
			Point p = null;
			for (int i = 0; i < components.size(); i++) {
				if (p == null) {
					p = evt.getPoint();
				}
				Component c = (Component)components.elementAt(i);
				if (c.isVisible()) {
					Point cp = c.getLocation();
					// Children are hit-tested in insertion order; the first visible one containing
					// the point wins.
					if (c.contains(p.x - cp.x, p.y - cp.y)) {
						if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
							retargetComponent = c;
						}
						sendMouseEvent(c, evt);
						return true;
					}
				}
			}
		}
		return false;
	}

	void sendMouseEvent(Component tp, MouseEvent evt) {
		Point p = tp.getLocation();
		// Shifts into child coordinates and back afterward, so the caller still sees owner
		// coordinates: a child at (0, 40) sees owner point (5, 47) as (5, 7).
		evt.translatePoint(-1 * p.x, -1 * p.y);
		if (evt.getID() == MouseEvent.MOUSE_DRAGGED ||
			evt.getID() == MouseEvent.MOUSE_MOVED) {

			tp.processMouseMotionEvent_skel(evt);
		} else {
			tp.processMouseEvent_skel(evt);
		}
		evt.translatePoint(p.x, p.y);
	}

	public void repaint(Component c, int x, int y, int width, int height) {
		parent.repaint_skel(c.x + x, c.y + y, width, height);
	}

	public void syncContentsToScrollBars() {
		// Owners of any other type get no sync.
		if (parent instanceof ScrollPane) {
			((ScrollPane)parent).syncContentsToScrollBars();
		} else if (parent instanceof List) {
			((List)parent).syncContentsToScrollBars();
		} else if (parent instanceof TextArea) {
			((TextArea)parent).syncContentsToScrollBars();
		}
	}
}
