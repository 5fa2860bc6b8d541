/*
 * Hosts the menu bar's drawing as a widget: mouse events pass straight to the parent widget, and
 * painting goes through the menu bar's paint method.
 */
package java.awt;

import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJMenuBar;
import ceej.cwt.Widget;

class MenubarWidget extends Widget {
    CEEJGraphics cachedGraphics;
    CEEJMenuBar ceejMenuBar;

    public MenubarWidget(Widget parent,
                         int x, int y, 
                         int width, int height,
                         CEEJMenuBar menubar) {
        super(parent, x, y, width, height, 2);
        this.ceejMenuBar = menubar;
        this.setVisible(true);
    }

    public boolean handleMouseEvent(int x, int y, int button, int clicks,   long when) {
        return parent.handleMouseEvent(x,y,button,clicks,when);
    }

    public void update(ceej.cwt.Graphics g) {
        if (cachedGraphics == null) {
            // The wrapper is built from the first graphics passed in and reused on every later
            // update.
            cachedGraphics = new CEEJGraphics(g, this.ceejMenuBar);
        }
        ceejMenuBar.paint(cachedGraphics);
    }
}
