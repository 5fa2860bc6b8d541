package ceej.awt;

import ceej.cwt.Graphics;
import ceej.cwt.Widget;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * The native widget of a heavyweight component. The window system's requests to redraw become
 * repaints of the component, and its mouse input goes to Component.widgetMouseEvent.
 */
public class AWTWidget extends Widget {

	/** The buttons down after the last mouse event, shared as the pointer is. */
	private static int lastButtons;

	final Component owner;

	public AWTWidget(Widget parent, int x, int y, int width, int height, Component owner) {
		super(parent, x, y, width, height, 1);
		this.owner = owner;
	}

	/**
	 * No widget here animates itself.
	 */
	public boolean isAnimated() {
		return false;
	}

	/**
	 * Key events for a widget that animates itself; none does.
	 */
	public void handleKeyEvent(int id, char keyChar, int keyCode, int modifiers, long when) {
	}

	public void update(Graphics g) {
		owner.repaint();
	}

	/**
	 * The change of buttons since the last event gives the type: buttons going down a press, all
	 * going up a release, and otherwise a drag or a move.
	 */
	public boolean handleMouseEvent(int x, int y, int button, int clicks, long when) {
		int type, mask;
		synchronized (AWTWidget.class) {
			if (button != 0 && (button & ~lastButtons) != 0)
				type = MouseEvent.MOUSE_PRESSED;
			else if (button == 0 && lastButtons != 0)
				type = MouseEvent.MOUSE_RELEASED;
			else
				type = (button != 0) ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_MOVED;
			mask = (type == MouseEvent.MOUSE_RELEASED) ? lastButtons : button;
			lastButtons = button;
		}
		int keys = ceej.cwt.Desktop.getDesktop().getKeyModifiers();
		int mods = keys | ((mask & 1) != 0 ? InputEvent.BUTTON1_MASK : 0) | ((mask & 2) != 0 ? InputEvent.BUTTON3_MASK : 0);
		return owner.widgetMouseEvent(type, x, y, mods, when, keys);
	}
}
