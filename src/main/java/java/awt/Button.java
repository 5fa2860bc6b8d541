package java.awt;

import ceej.awt.DrawRoutines;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A push button. It is drawn raised, sunken while the mouse is held on it, and fires an action
 * when the mouse is released over it.
 */
public class Button extends Component {

	String label;
	String actionCommand;
	transient ActionListener actionListener;
	transient boolean pressed;

	public Button() {
		this("");
	}

	public Button(String label) {
		opaque = true;
		lightweight = false;
		baseName = "button";
		setFocusTraversable(true);
		this.label = label;
	}

	public synchronized void setLabel(String label) {
		this.label = label;
		invalidate();
		repaint();
	}

	/**
	 * Without a command of its own the button's command is its label.
	 */
	public String getActionCommand() {
		return (actionCommand == null ? label : actionCommand);
	}

	public void setActionCommand(String command) {
		actionCommand = command;
	}

	public synchronized void addActionListener(ActionListener l) {
		enableEvents(AWTEvent.ACTION_EVENT_MASK);
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	protected void processEvent(AWTEvent e) {
		if (e instanceof ActionEvent) {
			processActionEvent((ActionEvent) e);
		} else {
			super.processEvent(e);
		}
	}

	protected void processActionEvent(ActionEvent e) {
		if (actionListener != null && (events & AWTEvent.ACTION_EVENT_MASK) != 0) {
			actionListener.actionPerformed(e);
		}
	}

	void processMouseEvent_skel(MouseEvent e) {
		super.processMouseEvent_skel(e);
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			pressed = true;
			repaint();
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED && pressed) {
			pressed = false;
			repaint();
			if (contains(e.getX(), e.getY())) {
				fireAction(e.getModifiers());
			}
		}
	}

	/**
	 * With no event mask enabled, a 1.0-style ACTION_EVENT carrying the label is posted up the
	 * parents; otherwise an ActionEvent is queued when the action mask is on.
	 */
	void fireAction(int mods) {
		if (events == 0) {
			postEvent(new Event(this, System.currentTimeMillis(), Event.ACTION_EVENT, x, y, 0, mods, label));
		} else if ((events & AWTEvent.ACTION_EVENT_MASK) != 0) {
			getSystemEventQueue_skel().postEvent(
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand(), mods));
		}
	}

	Dimension getPreferredSize_skel() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(fm.stringWidth(label) + 16, fm.getHeight() + 8);
	}

	Dimension getMinimumSize_skel() {
		return getPreferredSize_skel();
	}

	void paint_skel(Graphics g) {
		Rectangle r = DrawRoutines.drawRaisedRect(g, 0, 0, width, height, !pressed, !isEnabled(),
			getBackground(), null);
		if (pressed) {
			r.translate(1, 1);
		}
		DrawRoutines.drawCenteredText(g, label, getFont(), r, isEnabled(), false, 0, false, getForeground());
	}
}
