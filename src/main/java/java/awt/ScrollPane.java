/*
 * Implements a container that shows one child through a viewport and scrolls it by moving the
 * child to negative coordinates, so the scroll position is the child's location negated. The two
 * scrollbars are kept outside the ordinary child list, in internalComponents, and the
 * sub-component helpers attach them, detach them and give them native widgets. layout() picks
 * which bars to show, places them along the right and bottom edges at a fixed 16-pixel thickness,
 * and sizes and clamps the child. It then calls updateScrollValues, which copies the child's
 * location into the bars and then calls syncContentsToScrollBars to copy bar values back into the
 * location. Each bar is wrapped in an Adjustable handed out to callers.
 */
package java.awt;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ScrollPane extends Container {

    /**
     * Scrollbars currently attached to this pane. Whether a bar is in this list, not the policy,
     * is what getViewportSize and painting test to decide if it is showing.
     */
    Vector internalComponents = new Vector(2);

    // scrollbar display policy
    public final static int SCROLLBARS_AS_NEEDED = 0;
    public final static int SCROLLBARS_ALWAYS    = 1;
    public final static int SCROLLBARS_NEVER    = 2;
    private int scrollPolicy;

    /**
     * The single scrolled child, or the Panel wrapping it when the added component was
     * lightweight; null until something is added.
     */
    private Component scrollingComponent;

    private Scrollbar hScroll;
    private Scrollbar vScroll;

    private ScrollPaneAdjustable hAdjustable;
    private ScrollPaneAdjustable vAdjustable;

    private boolean scrollWheelEnabled = true;

    public ScrollPane() {
        this(SCROLLBARS_AS_NEEDED);
    }

    /**
     * Rejects any value other than the three policy constants. Both scrollbars are created here
     * but stay detached until layout() attaches them.
     */
    public ScrollPane(int scrollbarDisplayPolicy) {
        super();
        if ((scrollbarDisplayPolicy != ScrollPane.SCROLLBARS_AS_NEEDED) &&
            (scrollbarDisplayPolicy != ScrollPane.SCROLLBARS_ALWAYS)    &&
            (scrollbarDisplayPolicy != ScrollPane.SCROLLBARS_NEVER))
            {
               throw new IllegalArgumentException();
            }
        baseName = "scrollpane";
        opaque = true;
        lightweight = false;
        scrollPolicy = scrollbarDisplayPolicy;

        hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
        vScroll = new Scrollbar(Scrollbar.VERTICAL);

        hAdjustable = new ScrollPaneAdjustable(hScroll);
        vAdjustable = new ScrollPaneAdjustable(vScroll);
    }

    public int getScrollbarDisplayPolicy() {
        return scrollPolicy;
    }

    public Dimension getViewportSize() {
        Dimension d = getSize();
        // Each attached bar takes 16 pixels; a 200x100 pane with only the vertical bar attached
        // gives a 184x100 viewport.
        d.width = d.width - (hasSubComponent(vScroll) ? 16 : 0);
        d.height = d.height - (hasSubComponent(hScroll) ? 16 : 0);
        return d;
    }

    public int getHScrollbarHeight() {
        return 16;

    }

    public int getVScrollbarWidth() {
        return 16;
    }

    public Adjustable getVAdjustable() {
        return vAdjustable;
    }

    public Adjustable getHAdjustable() {
        return hAdjustable;
    }

    public Point getScrollPosition() {
        if(scrollingComponent == null) {
            return new Point(0,0);
        } else {
            Point p = scrollingComponent.getLocation();
            // A scrolled child sits left of and above the origin, so negating its location gives
            // the offset; a positive location is reported as 0.
            p.x = Math.max(0, -1 * p.x);
            p.y = Math.max(0, -1 * p.y);
            return p;
        }
    }

    public void setScrollPosition(Point p) {
        setScrollPosition(p.x, p.y);
    }

    /**
     * Clamps the request to the range 0 to preferred size minus viewport on each axis. With a
     * preferred width of 500 and a 184-pixel viewport, x=400 becomes 316 and the child moves to
     * -316. Expects a child to have been added, since it reads that child's preferred size. The
     * child and bars change only when the position actually differs.
     */
    public void setScrollPosition(int x, int y) {
        Dimension dSeen = getViewportSize();
        Dimension dAll = scrollingComponent.getPreferredSize();

        int xMax = Math.max(0,dAll.width - dSeen.width);
        int yMax = Math.max(0,dAll.height - dSeen.height);

        if (x > xMax)
            x = xMax;
        if (y > yMax)
            y = yMax;
        if(x < 0)
            x = 0;
        if(y < 0)
            y = 0;

        Point p = scrollingComponent.getLocation();
        if ((p.x != -x) || (p.y != -y)) {
            scrollingComponent.setLocation(-x,-y);
            updateScrollValues();
        }
    }

    // do not allow the setting of layout managers
    public final void setLayout(LayoutManager l) {
        throw new AWTError("Cannot replace the layout manager for ScrollPanes");
    }

    // delegates to layout()
    public void doLayout() {
        layout();
    }

    public void layout() {
        Object c = null;
        Dimension d = getSize();
        Dimension scrE = null;

        if (scrollingComponent == null)
            scrE = new Dimension(0,0);
        else
            scrE = scrollingComponent.getPreferredSize();

        // Under the as-needed policy each bar's need depends on the other's 16 pixels, so the
        // vertical test runs twice. A 200x100 pane with a preferred child size of 250x95 first
        // needs no vertical bar (95 ≤ 100), then needs a horizontal one (250 > 200), then needs
        // the vertical one after all (95 > 84). SCROLLBARS_NEVER leaves both flags false.
        boolean needHScroll = false;
        boolean needVScroll = false;

        // determine if we need to use scroll bars
        if (scrollPolicy == SCROLLBARS_AS_NEEDED) {
            // do we need at least a vertical scroll bar
            needVScroll = scrE.height > d.height;
            // now do we need the horizontal scroll bar
            needHScroll = scrE.width > (d.width - (needVScroll ? 16 : 0));
            // finally... do we still need the vertical scrollbar
            needVScroll = scrE.height > (d.height - (needHScroll ? 16 : 0));
        } else if (scrollPolicy == SCROLLBARS_ALWAYS) {
            needVScroll = true;
            needHScroll = true;
        }

        // if we need the vertical scroll bar
        if (needVScroll) {
            // Attached bars are reshaped on every layout so they follow the pane's current size;
            // the vertical bar stops 16 pixels short of the bottom when the horizontal bar is also
            // shown.
            if (!hasSubComponent(vScroll))
                addSubComponent(vScroll);
            vScroll.reshape(d.width - 16, 0,
                            16, d.height -
                            (needHScroll ? 16 : 0));
        } else if (!needVScroll && hasSubComponent(vScroll)) {
            removeSubComponent(vScroll);
        }

        // if we need the horizontal scroll bar
        if (needHScroll) {
            if (!hasSubComponent(hScroll))
                addSubComponent(hScroll);
            hScroll.reshape(0, d.height - 16,
                            d.width - (needVScroll ? 16 : 0),
                            16);
        } else if (!needHScroll && hasSubComponent(hScroll)) {
            removeSubComponent(hScroll);
        }

        if (scrollingComponent != null) {
            d.width = d.width - (needVScroll ? 16 : 0);
            d.height = d.height - (needHScroll ? 16 : 0);

            // Read after the bars were attached or removed above, so it matches the new set of
            // bars. xMax and yMax come from the preferred size before it is stretched below.
            Dimension dNext = getViewportSize();

            int xMax = Math.max(0,scrE.width - dNext.width);
            int yMax = Math.max(0,scrE.height - dNext.height);

            // A child smaller than the viewport is stretched to fill it.
            if (scrE.width < d.width)
                scrE.width = d.width;

            if (scrE.height < d.height)
                scrE.height = d.height;

            // Keeps the current offset across layouts but pulls it back when a size change would
            // leave it scrolled past the end.
            Point p = getScrollPosition();
            if (p.x > xMax)
                p.x = xMax;
            if (p.y > yMax)
                p.y = yMax;

            scrollingComponent.setBounds(-p.x, -p.y,
                                         scrE.width, scrE.height);
        }
        updateScrollValues();
    }

    public void printComponents(Graphics g) {
        super.printComponents(g);
    }

    public void addNotify() {
        super.addNotify();
    }

    public String paramString() {
        Point p = getScrollPosition();
        Insets i = getInsets();
        return new StringBuffer().append(super.paramString())
            .append(",scrollpos=(").append(p.x).append(",").append(p.y).append(")")
            .append(",insets=(").append(i.left).append(",").append(i.top).append(",")
            .append(i.right).append(",").append(i.bottom).append(")")
            .append(",scrollPolicy=")
            .append( (scrollPolicy == SCROLLBARS_NEVER   ?  "never"   :
                     (scrollPolicy == SCROLLBARS_AS_NEEDED  ?  "as-needed" : "always") ))
            .toString();
    }

    protected final void addImpl(Component c, Object constraints, int index) {
        // Any index above 0 is rejected. The pane holds a single child, so adding one removes the
        // previous child first.
        if (index > 0)
            throw new IllegalArgumentException();
        if (scrollingComponent != null) {
            remove(scrollingComponent);
            scrollingComponent = null;
        }
        scrollingComponent = c;
        // A lightweight child is wrapped in a Panel with a BorderLayout, and that panel becomes
        // the scrolled child, so layout and scrolling move and size the panel rather than the
        // component itself.
        if (c.lightweight) {
            Panel p = new Panel(new BorderLayout());
            p.add(scrollingComponent);
            super.addImpl(p,constraints,index);
            scrollingComponent = p;
        } else {
            super.addImpl(c,constraints,index);
        }
        invalidate();
    }

    boolean hasSubComponent(Component c) {
        return (internalComponents.contains(c));
    }

    /**
     * Attaching a bar twice has no effect. If this pane already has a native widget, the bar's
     * widget is created now; otherwise widgetCreate creates it later.
     */
    void addSubComponent(Component c) {
        synchronized (treeLock) {
            if (internalComponents.contains(c)) return;
            internalComponents.addElement(c);
            c.parent = this;
            if (nativeWidget != null) {
                c.addNotify();
            }
        }
    }

    /**
     * Detaching sets the bar's parent to null and calls removeNotify on it; a bar that is not
     * attached is left alone.
     */
    void removeSubComponent(Component c) {
        synchronized (treeLock) {
            if (!internalComponents.contains(c)) return;
            internalComponents.removeElement(c);
            c.parent = null;
            c.removeNotify();
        }
    }

    /**
     * Internal bars are not in the ordinary child list, so widget creation, widget disposal and
     * screen-location updates are extended to them in these methods, under the same tree lock.
     */
    void widgetCreate() {
        synchronized (treeLock) {
            super.widgetCreate();
            for (int i=0;i<internalComponents.size();i++) {
                ((Component)internalComponents.elementAt(i)).addNotify();
            }
        }
    }

    void widgetDispose() {
        synchronized (treeLock) {
            super.widgetDispose();
            for (int i=0;i<internalComponents.size();i++) {
                ((Component)internalComponents.elementAt(i)).removeNotify();
            }
        }
    }

    void recomputeScreenLoc(boolean recursive) {
        synchronized (treeLock) {
            super.recomputeScreenLoc(recursive);
            for (int i=0;i<internalComponents.size();i++) {
                ((Component)internalComponents.elementAt(i)).recomputeScreenLoc(recursive);
            }
        }
    }

    void update_skel(Graphics g) {
        paint(g);
    }

    void paint_skel(Graphics g) {
        // easy stuff first, put the lil corner in and paint the
        // scroll component
        Dimension d = getViewportSize();

        // When both bars are shown, the 16x16 square where they meet belongs to neither, so it is
        // filled in light gray before the child's proxy paints.
        if (hasSubComponent(hScroll) && hasSubComponent(vScroll)) {
            g.setColor(Color.lightGray);
            g.fillRect(width - 16,height - 16,16,16);
        }

        componentProxy.paint(g);
    }

    void processMouseEvent_skel(MouseEvent e) {
        super.processMouseEvent_skel(e);
        if (!isEnabled())
            return;
    }

    void processMouseMotionEvent_skel(MouseEvent e) {
        super.processMouseMotionEvent_skel(e);
        if (!isEnabled())
            return;
    }

    // sync the scrollbars, scrolling component, and the scroll projection together
    void updateScrollValues() {

        // if the scroll component is null, zero out the scroll bars
        if (scrollingComponent == null) {
            // With no child, each bar gets value 0, visible amount 10, minimum 0 and maximum 0.
            hScroll.setValues(0,10,0,0);
            vScroll.setValues(0,10,0,0);
            return;
        }

        // get the view port size and the size of the scroll component
        Dimension vpSize = getViewportSize();
        Dimension scrollSize = scrollingComponent.getSize();
        Point contentLocation = scrollingComponent.getLocation();

        // A bar's range runs from 0 to the part of the child that does not fit. A 500-pixel-wide
        // child in a 184-pixel viewport gives a maximum of 316, and the value is the child's x
        // location negated. The block increment is one viewport width, so a page step moves by a
        // full view.
        int hScrollMax = scrollSize.width - vpSize.width;
        if (hasSubComponent(hScroll) && (hScrollMax > 0)) {
            hScroll.setValues(-1 * contentLocation.x, 10, 0, hScrollMax);
            hScroll.setBlockIncrement(vpSize.width);
        } else {
            hScroll.setValues(0,10,0,0);
            hScroll.setBlockIncrement(vpSize.width);
        }

        int vScrollMax = scrollSize.height - vpSize.height;
        if (hasSubComponent(vScroll)) {
            vScroll.setValues(-1 * contentLocation.y, 10, 0, vScrollMax);
            vScroll.setBlockIncrement(vpSize.height);
        } else {
            vScroll.setValues(0,10,0,0);
            vScroll.setBlockIncrement(vpSize.height);
        }

        syncContentsToScrollBars();

    }

    /**
     * Moves the child to match the bars' values. An axis whose bar is detached or has a maximum of
     * 0 keeps its current location.
     */
    void syncContentsToScrollBars() {

        if (scrollingComponent != null) {
            Point contentLocation = scrollingComponent.getLocation();

            if (hasSubComponent(hScroll)) {
                if ( hScroll.getMaximum() > 0)
                    contentLocation.x = -1 * hScroll.getValue();
            }

            if (hasSubComponent(vScroll)) {
                if (vScroll.getMaximum() > 0)
                    contentLocation.y = -1 * vScroll.getValue();
            }

            Dimension vpSize = getViewportSize();

            synchronized (treeLock) {
                scrollingComponent.setLocation(contentLocation.x, contentLocation.y);
            }
        }
    }

    // we use an adjustable only for listener translations
    class ScrollPaneAdjustable implements Adjustable, AdjustmentListener {
        Scrollbar scrollbar;
        /**
         * Listeners registered through this adjustable, chained with AWTEventMulticaster; null
         * when none are registered.
         */
        AdjustmentListener adjustmentListeners;

        ScrollPaneAdjustable(Scrollbar sb) {
            scrollbar = sb;
            scrollbar.addAdjustmentListener(this);
        }

        /**
         * Range and visible amount are recomputed by the pane in updateScrollValues, so callers
         * may not set them; this setter and the next two throw AWTError.
         */
        public void setMinimum(int min) {
            throw new AWTError("Cannot adjust this value for ScrollPane");
        }

        public void setMaximum(int max) {
            throw new AWTError("Cannot adjust this value for ScrollPane");
        }

        public void setVisibleAmount(int v) {
            throw new AWTError("Cannot adjust this value for ScrollPane");
        }

        public int getOrientation() {
            return scrollbar.getOrientation();
        }

        public int getMinimum() {
            return scrollbar.getMinimum();
        }

        public int getMaximum() {
            return scrollbar.getMaximum();
        }

        public void setUnitIncrement(int i) {
            scrollbar.setUnitIncrement(i);
        }

        public int getUnitIncrement() {
            return scrollbar.getUnitIncrement();
        }

        public void setBlockIncrement(int i) {
            scrollbar.setBlockIncrement(i);
        }

        public int getBlockIncrement() {
            return scrollbar.getBlockIncrement();
        }

        public int getVisibleAmount() {
            return scrollbar.getVisibleAmount();
        }

        /**
         * Setting the value also moves the child at once to match the new bar value.
         */
        public void setValue(int v) {
            scrollbar.setValue(v);
            syncContentsToScrollBars();
        }

        public int getValue() {
            return scrollbar.getValue();
        }

        public void addAdjustmentListener(AdjustmentListener l) {
            adjustmentListeners = AWTEventMulticaster.add(adjustmentListeners, l);
        }

        public void removeAdjustmentListener(AdjustmentListener l) {
            adjustmentListeners = AWTEventMulticaster.remove(adjustmentListeners, l);
        }

        /**
         * Runs on each change of the wrapped scrollbar. It sends this adjustable's listeners a new
         * event with the original adjustable, id, type and value, and does nothing when no
         * listener is registered.
         */
        public void adjustmentValueChanged(AdjustmentEvent e) {
            if (adjustmentListeners != null) {
                AdjustmentEvent aE = new AdjustmentEvent(e.getAdjustable(),
                                                         e.getID(),
                                                         e.getAdjustmentType(),
                                                         e.getValue());

                adjustmentListeners.adjustmentValueChanged(aE);
            }
        }
    }

}
