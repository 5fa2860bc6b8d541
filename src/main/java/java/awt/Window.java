/*
 * Implements a top-level window on the ceej toolkit. It owns a native AWTWindow, whose content
 * widget becomes this component's native widget, and shows, hides and raises it while reporting
 * those changes to CEEJToolkit. It remembers which descendant holds focus, sends key events there,
 * and moves focus on Tab and Shift-Tab by walking the component tree. grantFocus either dispatches
 * focus events directly or posts them to systemEventQueue, depending on the awt.postfocusevent
 * property. Events with ids from WINDOW_OPENED to WINDOW_DEACTIVATED go to the registered
 * WindowListener chain, and in full-screen mode Frames and Dialogs are sized to cover the screen.
 */
package java.awt;

import ceej.awt.AWTWidget;
import ceej.awt.AWTWindow;
import ceej.awt.CEEJColor;
import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJToolkit;
import ceej.cwt.OffscreenWidget;
import ceej.cwt.theme.WindowTheme;
import ceej.lang.VMSupport;

import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.peer.ComponentPeer;
import java.awt.peer.WindowPeer;
import java.util.Locale;
import java.util.Vector;

public class Window extends Container {
    /**
     * Default colours, decoded from the awt.foreground and awt.background system properties by the
     * first window constructed and then reused by every later window.
     */
    static Color initialForeColor, initialBackColor;
    
    /**
     * Passed to WindowTheme.getTheme when the theme is looked up, in both reshapeToMax and
     * widgetCreate.
     */
    static boolean NO_FRAME_DECORATION = VMSupport.getSystemPropertyBool("awt.noframedecoration");
    /**
     * True unless awt.postfocusevent is set. In grantFocus it chooses between dispatching focus
     * events synchronously and posting them to systemEventQueue, and it also decides whether
     * granting focus raises the window.
     */
    static boolean DISPATCHFOCUS_EVENT = !VMSupport.getSystemPropertyBool("awt.postfocusevent");

    /**
     * Created in widgetCreate and nulled in widgetDispose, so every use checks it for null first.
     */
    AWTWindow nativeWindow;
    transient WindowListener windowListeners;
    String title;
    String warningString;
    
    /**
     * Target handed to AWTWindow when it is set. If it is still null at widgetCreate, the widget
     * assigned to the current thread group is looked up instead.
     */
    transient OffscreenWidget offscreenWidget;

    transient int state;
    /**
     * Set on the first show and never cleared here, so CEEJToolkit.windowOpened is reported at
     * most once per window.
     */
    transient boolean windowOpenedEventSent;
    
    transient int windowKind;
    /**
     * Focus owner inside this window. It is kept while the window is inactive so that
     * windowActivated can announce it again.
     */
    Component focusedComponent;

    /**
     * Windows created with this window as owner, added by the owning constructor and removed in
     * dispose.
     */
    transient Vector /*<Window>*/ childWindows;

    /**
     * The window starts hidden, opaque and heavyweight, with theme kind 7 and a BorderLayout.
     * Fixing needsValidateTree to false leaves layout to explicit validate calls.
     */
    Window() {
        baseName = "window";
        opaque = true;
        lightweight = false;
        visible = false;
        needsValidateTree = false;

        windowKind = 7;
        if(initialForeColor == null)
            initialForeColor = CEEJColor.decode(VMSupport.getSystemProperty("awt.foreground", "0x000000")); //$NON-NLS-1$ //$NON-NLS-2$
        foreground = initialForeColor;
        if(initialBackColor == null)
            initialBackColor = CEEJColor.decode(VMSupport.getSystemProperty("awt.background", "0xFFFFFF")); //$NON-NLS-1$ //$NON-NLS-2$
        background = initialBackColor;
        font = CEEJToolkit.getDefaultFont();

        setLayout(new BorderLayout());
    }

    /**
     * The owner becomes the parent and records this window as a child, so that dispose can
     * unregister it later; a null owner is rejected with IllegalArgumentException.
     */
    public Window(Frame owner) {
        this();
    
        if (owner == null) {
           throw new IllegalArgumentException();
        }
        this.parent = owner;
        
        owner.addChildWindow(this);
    }

    /**
     * Creates the owner's peer and then this peer if either is missing, before measuring the
     * preferred size and laying out at that size.
     */
    public void pack() {
        if (parent != null && parent.getPeer() == null)
            parent.addNotify();
        if (peer == null)
            addNotify();
        setSize(getPreferredSize());
        validate();
    }
    
    /**
     * Creates the peers the same way as pack. A window that is already visible is only revalidated
     * and raised; a hidden one goes through the inherited show.
     */
    public void show() {
        if (parent != null && parent.getPeer() == null)
            parent.addNotify();
        if (peer == null)
            addNotify();
        validate();
        if (visible) {
            toFront();
        } else {
            super.show();
        }
    }

    public void toFront() {
        // Does nothing when the toolkit already reports this as the front window; otherwise it
        // raises the native window and the peer, then records the change through windowShown.
        if (CEEJToolkit.getFrontWindow() != this) {
            if (nativeWindow != null)
                nativeWindow.moveToFront();
            if (peer instanceof WindowPeer)
                ((WindowPeer)peer).toFront();
            CEEJToolkit.windowShown(this);
        }
    }
    
    /**
     * Always lowers the window, even when it is already at the back, and reports the change
     * through CEEJToolkit.windowHidden.
     */
    public void toBack() {
        if (nativeWindow != null)
            nativeWindow.moveToBack();
        if (peer instanceof WindowPeer)
            ((WindowPeer)peer).toBack();
        CEEJToolkit.windowHidden(this);
    }
    
    public Toolkit getToolkit() {
        return Toolkit.getDefaultToolkit();
    }

    public final String getWarningString() {
        return warningString;
    }

    public Locale getLocale() {
        if (locale != null) return locale;
        return Locale.getDefault();
    }
    
    public synchronized void addWindowListener(WindowListener l) {
        // Enabling WINDOW_EVENT_MASK is required, since processWindowEvent delivers nothing
        // without it. Removing a listener leaves the mask set, and the null check on the chain
        // covers the empty case.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        windowListeners = AWTEventMulticaster.add(windowListeners, l);
    }
    
    public synchronized void removeWindowListener(WindowListener l) {
        windowListeners = AWTEventMulticaster.remove(windowListeners, l);
    }

    public Component getFocusOwner() {
        return getFocusedComponent();
    }
    
    /**
     * For the older event model this only tries this window's handleEvent, consuming the event
     * when it is handled and returning false otherwise.
     */
    public boolean postEvent(Event event) {
        if (handleEvent(event)) {
            event.consume();
            return true;
        }
        return false;
    }
    
    public boolean isShowing() {
        // A window counts as showing when it has a native widget and its visible flag is set; no
        // parent is consulted.
        if (nativeWidget != null && visible)
            return true;
        else
            return false;
    }

    public synchronized void setCursor(Cursor cursor) {
        // A null cursor stands for the default cursor instead of being stored as null.
        if (cursor == null)
            cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        super.setCursor(cursor);
    }

    public void addNotify() {
        super.addNotify();
    }

    public void dispose() {
        // Under treeLock the window is hidden, its peer and native window are released, it is
        // removed from its owner's child list, and the toolkit is told it is disposed.
        synchronized (treeLock) {
            hide();
            removeNotify();
            if(parent != null) ((Window) parent).removeChildWindow(this);
            CEEJToolkit.windowDisposed(this);
        }
    }

    protected void processEvent(AWTEvent evt) {
        int id = evt.id;
        // The range check relies on the window event ids being contiguous, from WINDOW_OPENED to
        // WINDOW_DEACTIVATED; every other id goes to Container.
        if (id >= WindowEvent.WINDOW_OPENED && id <= WindowEvent.WINDOW_DEACTIVATED) {
            processWindowEvent((WindowEvent)evt);
        }else {
            super.processEvent(evt);
        }
    }

    protected void processWindowEvent(WindowEvent evt) {
        // Each event id calls the matching WindowListener method, and ids outside those seven are
        // ignored.
        if (windowListeners != null && (events & AWTEvent.WINDOW_EVENT_MASK) != 0) {
            switch (evt.id) {
            case WindowEvent.WINDOW_OPENED:
                    windowListeners.windowOpened(evt);
                    break;
            case WindowEvent.WINDOW_CLOSING:
                    windowListeners.windowClosing(evt);
                    break;
            case WindowEvent.WINDOW_CLOSED:
                    windowListeners.windowClosed(evt);
                    break;
            case WindowEvent.WINDOW_ICONIFIED:
                    windowListeners.windowIconified(evt);
                    break;
            case WindowEvent.WINDOW_DEICONIFIED:
                    windowListeners.windowDeiconified(evt);
                    break;
            case WindowEvent.WINDOW_ACTIVATED:
                    windowListeners.windowActivated(evt);
                    break;
            case WindowEvent.WINDOW_DEACTIVATED:
                    windowListeners.windowDeactivated(evt);
                    break;
            }
        }
    }
    
    //uses getToolkit().createWindow(this);
    ComponentPeer getPeer_skel() {
        WindowPeer peer = getToolkit().createWindow(this);
        // When the toolkit supplies no window peer, componentProxy is used as the peer instead.
        return peer != null ? peer : componentProxy;
    }

    /**
     * Showing a hidden window fires COMPONENT_SHOWN if that mask is enabled, then under treeLock
     * marks it visible, validates, opens and raises the native window, and reports windowShown
     * after the lock is released. Showing a visible window only revalidates and raises it. Hiding
     * does anything only when the window is visible.
     */
    void setVisible_skel(boolean b) {
        if (b) {
            if (!visible) {
                if ((events & AWTEvent.COMPONENT_EVENT_MASK) != 0) {
                    processEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_SHOWN));
                }
                synchronized (treeLock) {
                    visible = true;
                    validate();
                    open();
                    if (nativeWindow != null)
                        nativeWindow.moveToFront();
                }
                CEEJToolkit.windowShown(this);
            } else {
                synchronized (treeLock) {
                    validate();
                    toFront();
                }
            }
            // Runs on both show paths, so the first show reports windowOpened even if the window
            // was already marked visible.
            if (!windowOpenedEventSent) {

                CEEJToolkit.windowOpened(this);
                windowOpenedEventSent = true;

            }
        } else if (visible) {
            // Cleared before COMPONENT_HIDDEN is processed, so listeners already see the window as
            // hidden; the native window is then closed and the toolkit notified.
            visible = false;
            if ((events & AWTEvent.COMPONENT_EVENT_MASK) != 0) {
                processEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_HIDDEN));
            }
            close();
            CEEJToolkit.windowHidden(this);     
        }
    }
    
    void handleKeyEvent(KeyEvent event) {
        // Key events go to the focused descendant, and to the window itself when nothing has
        // focus.
        Component focus;
        focus = getFocusedComponent();
        if (focus != null) {
            focus.dispatchEvent(event);
        } else {
            dispatchEvent(event);
        }
    }

    void dispatchEvent_skel(AWTEvent evt) {
        // A resize re-lays out the whole tree before repainting. Activation and deactivation
        // announce again the focus owner that is already remembered.
        if (evt.id == ComponentEvent.COMPONENT_RESIZED) {
            invalidate();
            validate();
            repaint();
        } else if (evt.id == WindowEvent.WINDOW_ACTIVATED) {
            windowActivated();
        } else if (evt.id == WindowEvent.WINDOW_DEACTIVATED) {
            windowDeactivated();
        }
    }

    void processKeyEvent_skel(KeyEvent evt) {
        super.processKeyEvent_skel(evt);
        // Only an unconsumed KEY_PRESSED whose character is a tab moves focus: Shift-Tab goes
        // backwards and Tab forwards. The event is then consumed so nothing else acts on it.
        if (!evt.isConsumed() && evt.getID() == KeyEvent.KEY_PRESSED &&
            evt.getKeyChar() == '\t') {
            if (evt.isShiftDown()) {
                focusBefore(getFocusedComponent());
            } else {
                focusAfter(getFocusedComponent());
            }
            evt.consume();
        }
    }
    
    /**
     * Looks for the next focusable component after aComp; with no aComp, or when nothing follows
     * it, it wraps to the first one. The tree is walked under treeLock, and focus is granted after
     * that block.
     */
    void focusAfter(Component aComp) {
        Component comp = null;

        synchronized(treeLock) {
            if (aComp != null) {
                comp = findNextComponent(this, aComp, new Value(false));
            }
            if (comp == null) {
                comp = findFirstComponent(this);
            }
        }

        grantFocus(comp);
    }

    /**
     * Mirrors focusAfter, moving backwards and wrapping to the last focusable component.
     */
    void focusBefore(Component aComp) {
        Component comp = null;

        synchronized(treeLock) {
            if (aComp != null) {
                comp = findPreviousComponent(this, aComp, new Value(false));
            }
            if (comp == null) {
                comp = findLastComponent(this);
            }
        }

        grantFocus(comp);
    }

    /**
     * Mutable flag shared by the recursive searches, so that passing aComp deep in one subtree is
     * seen by the siblings tested later at outer levels.
     */
    class Value {
        boolean flag;
        Value(boolean flag) {
            this.flag = flag;
        }
    }
    
    /**
     * Pre-order walk: once aComp has been passed, the first focusable, enabled and showing
     * component is returned. A focusable container is returned before its own children are
     * searched. Example: window [P[x,y], z] with aComp y gives null inside P, then z at the outer
     * level.
     */
    Component findNextComponent(Container c, Component aComp, Value afterComp) {
        Component comp = null;

        if (c == aComp) {
            afterComp.flag = true;
        }

        int n = c.getComponentCount();
        Component[] comps = c.getComponents();

        for(int i = 0; i < n; i++) {
            if (afterComp.flag && comps[i].isFocusTraversable() &&
                comps[i].isEnabled() && comps[i].isShowing()) {
                return comps[i];
            }
            if (comps[i] == aComp) {
                afterComp.flag = true;
            }
            if (comps[i] instanceof Container) {
                comp = findNextComponent((Container)comps[i], aComp, afterComp);
                if (comp != null) {
                    return comp;
                }
            }
        }

        return null;
    }

    /**
     * Reverse post-order walk: each container child is searched before it is tested. Only
     * non-containers are returned inside the loop; a container c is returned only from its own
     * check after its loop. Example: window [P[x,y], z] with aComp z sets the flag at z, then y
     * qualifies inside P.
     */
    Component findPreviousComponent(Container c, Component aComp, Value beforeComp) {
        Component comp = null;

        int n = c.getComponentCount();
        Component[] comps = c.getComponents();

        for(int i = n-1; i >= 0; i--) {
            if (comps[i] instanceof Container) {
                comp = findPreviousComponent((Container)comps[i], aComp,
                                              beforeComp);
                if (comp != null) {
                    return comp;
                }
            }
            if (!(comps[i] instanceof Container) && beforeComp.flag && comps[i].isFocusTraversable() &&
                comps[i].isEnabled() && comps[i].isShowing()) {
                return comps[i];
            }
            if (comps[i] == aComp) {
                beforeComp.flag = true;
            }
        }

        // This covers the case where aComp came last within c, so c itself is the previous stop.
        // The flag is set for c == aComp only after this test, so aComp never returns itself.
        if (beforeComp.flag && c.isFocusTraversable() &&
            c.isEnabled() && c.isShowing()) {
            return c;
        }

        if (c == aComp) {
            beforeComp.flag = true;
        }

        return null;
    }
    
    /**
     * Tests the container before its children, and returns a focusable child without looking
     * inside it. Containers that do not qualify are searched recursively in order.
     */
    Component findFirstComponent(Container c) {
        if (c.isFocusTraversable() && c.isEnabled() && c.isShowing()) {
            return c;
        }

        int n = c.getComponentCount();
        Component[] comps = c.getComponents();
        for(int i = 0; i < n; i++) {
            if (comps[i].isFocusTraversable() &&
                comps[i].isEnabled() && comps[i].isShowing()) {
                return comps[i];
            } else if (comps[i] instanceof Container) {
                Component comp = findFirstComponent((Container)comps[i]);
                if (comp != null) {
                    return comp;
                }
            }
        }
        return null;
    }

    /**
     * The exact reverse of findFirstComponent: children from last to first, searching inside
     * containers before testing them, and c itself last.
     */
    Component findLastComponent(Container c) {
        int n = c.getComponentCount();
        Component[] comps = c.getComponents();
        for(int i = n-1; i >= 0; i--) {
            if (comps[i] instanceof Container) {
                Component comp = findLastComponent((Container)comps[i]);
                if (comp != null) {
                    return comp;
                }
            }
            if (comps[i].isFocusTraversable() &&
                comps[i].isEnabled() && comps[i].isShowing()) {
                return comps[i];
            }
        }
        if (c.isFocusTraversable() && c.isEnabled() && c.isShowing()) {
            return c;
        }
        return null;
    }

    Component getFocusedComponent() {
        return focusedComponent;
    }

    void setFocusedComponent(Component comp) {
        // Only records the component; the events are sent by grantFocus.
        focusedComponent = comp;
    }

    void grantFocus(Component comp) {
        Component oldFoc = null;
        synchronized(treeLock) {
            // Ignores null, the current owner, and any component whose nearest Window ancestor, or
            // root, is not this window.
            if (comp == null) {
                return;
            }

            if (comp == getFocusedComponent())
                return;

            Component fw = comp;
            // Climbing stops at the first Window, so a component inside a child window is rejected
            // here.
            while(fw != null && fw.parent != null && !(fw instanceof Window)) {
                fw = fw.parent;
            }
            if (fw != this) {
                return;
            }
            
            boolean focusOnFront = this == CEEJToolkit.getFrontWindow();
            
            // In dispatch mode, without a native widget or when this is not the front window, the
            // component is only recorded, and windowActivated announces it later. In posting mode
            // the window is raised first, and the component is only recorded when there is no
            // native widget.
            if (DISPATCHFOCUS_EVENT)
            {
                if (nativeWidget == null || !focusOnFront) {
                    setFocusedComponent(comp);

                    return;
                }
            } else {
                if (!focusOnFront) {
                    toFront();
                }

                if (nativeWidget == null) {
                    setFocusedComponent(comp);

                    return;
                }
            }

            oldFoc = getFocusedComponent();
            // Focus is cleared before FOCUS_LOST is delivered, and a Throwable from that delivery
            // is ignored so the new owner is still set and told.
            setFocusedComponent(null);
        }
        

        if (oldFoc != null) {
            try {
                FocusEvent focl = new FocusEvent(oldFoc, FocusEvent.FOCUS_LOST, false);
                if (DISPATCHFOCUS_EVENT)
                    oldFoc.dispatchEvent(focl);
                else
                    systemEventQueue.postEvent(focl);
            } catch (Throwable ex) {
            }
        }
        setFocusedComponent(comp);
        
        Component newFoc = getFocusedComponent();
        
        if (newFoc != null) {
            FocusEvent focg = new FocusEvent(newFoc, FocusEvent.FOCUS_GAINED, false);
            if (DISPATCHFOCUS_EVENT)
                newFoc.dispatchEvent(focg);
            else
                systemEventQueue.postEvent(focg);

        }
    }
    
    //give focus to the first focusable child added while nothing has focus
    void addImpl_skel(Component comp, Object constraints, int index) {
        super.addImpl_skel(comp, constraints, index);
        // Runs after the child is added. A child added while the window is still hidden is not
        // showing, so this grants it no focus.
        if (getFocusedComponent() == null && 
            comp.isFocusTraversable() && comp.isShowing())
        {
            grantFocus(comp);
        }
    }

    /**
     * Creates any missing peers, including the owner's, and resizes a Frame or Dialog to full
     * screen in that mode before showing the native window.
     */
    void open() {
        synchronized (treeLock) {
            if (peer == null) {
                if (parent != null)
                    parent.addNotify();
                addNotify();
            }
            if (nativeWindow != null) {
                if (ceej.cwt.Desktop.FULLSCREEN && (this instanceof Frame || this instanceof Dialog))
                    reshapeToMax();
                nativeWindow.setVisible(true);
            }
        }
    }

    /**
     * Only hides the native window; the peer stays, so the next open call reuses it.
     */
    void close() {
        synchronized (treeLock) {
            if (peer != null && nativeWindow != null)
                nativeWindow.setVisible(false);
        }
    }

    private void windowActivated() {
        Component focus = getFocusedComponent();
        if (focus != null) {
            FocusEvent focg = new FocusEvent(focus, FocusEvent.FOCUS_GAINED, false);
            systemEventQueue.postEvent(focg);
        }
    }

    private void windowDeactivated() {
        Component focus = getFocusedComponent();
        if (focus != null) {
            // FOCUS_LOST is marked temporary and the owner is kept, so activating the window again
            // announces the same component.
            FocusEvent focl = new FocusEvent(focus, FocusEvent.FOCUS_LOST, true);
            systemEventQueue.postEvent(focl);
        }
    }

    void setupGraphics_skel(CEEJGraphics g) {
        super.setupGraphics_skel(g);
        // Clips painting to the area inside the insets. Example: a width of 200 with left and
        // right insets of 4 clips to a width of 192 starting at x 4.
        g.resetClip(insets.left, insets.top, width - insets.left - insets.right,
                height - insets.top - insets.bottom);
    }

    void reshape_skel(int newX, int newY, int newWidth, int newHeight) {
        // In full-screen mode the requested bounds are ignored for Frames and Dialogs.
        if (ceej.cwt.Desktop.FULLSCREEN && (this instanceof Frame || this instanceof Dialog)) {
            reshapeToMax();
        } else {
            super.reshape_skel(newX, newY, newWidth, newHeight);
        }
    }

    //size the window to cover the whole screen, taking the theme's decoration into account
    void reshapeToMax() {
        WindowTheme theme = WindowTheme.getTheme(windowKind, NO_FRAME_DECORATION);
        Dimension screen = getToolkit().getScreenSize();
        // Without a native window the origin is shifted back by the insets, because widgetCreate
        // adds them back to land at 0,0. With the content under the titlebar, screen 800x480 and
        // insets left 2, right 2, top 20, bottom 2, the bounds become -2,-20,804,502.
        if (!ceej.cwt.Desktop.CWT_CONTENT_UNDER_TITLEBAR) {
            if (nativeWindow == null)
                super.reshape_skel(-theme.windowInsetLeft, -theme.windowInsetTop, screen.width, screen.height);
            else
                super.reshape_skel(0, 0, screen.width, screen.height);
        } else {
            super.reshape_skel(-theme.windowInsetLeft, -theme.windowInsetTop,
                    screen.width + theme.windowInsetRight + theme.windowInsetLeft,
                    screen.height + theme.windowInsetBottom + theme.windowInsetTop);
        }
    }

    void widgetCreate() {
        if (nativeWindow != null)
            throw new IllegalComponentStateException("widget already exist");
        // Creating a second native window is refused with IllegalComponentStateException.
        WindowTheme theme = WindowTheme.getTheme(windowKind, NO_FRAME_DECORATION);
        // Moves the window by the theme's left and top insets when the content is not under the
        // titlebar. recomputeScreenLoc then sets gx and gy for placing the native window.
        if (!ceej.cwt.Desktop.CWT_CONTENT_UNDER_TITLEBAR) {
            x += theme.windowInsetLeft;
            y += theme.windowInsetTop;
        }
        recomputeScreenLoc(true);
        if (offscreenWidget == null)
            offscreenWidget = CEEJToolkit.getAssignedOffscreenWidgetForThreadGroup(Thread.currentThread().getThreadGroup());
        if (offscreenWidget != null)
            nativeWindow = new AWTWindow(offscreenWidget, theme, gx, gy, width, height, title, this);
        else
            nativeWindow = new AWTWindow(theme, gx, gy, width, height, title, this);
        // The content widget, not the framed window, becomes nativeWidget; CEEJToolkit is then
        // told the window exists.
        nativeWidget = (AWTWidget) nativeWindow.getContentWidget();
        CEEJToolkit.windowCreated(this);
    }

    void widgetDispose() {
        // Nulling nativeWindow lets widgetCreate run again without its already-exists check
        // throwing.
        if (nativeWindow != null) {
            nativeWindow.dispose();
            nativeWindow = null;
        }
        // Also drops the cached graphics of the old widget, so a window shown again paints.
        super.widgetDispose();
    }

    /**
     * The setters below forward to the native window when it exists and do nothing otherwise.
     */
    void widgetSetVisible(boolean b) {
        if (nativeWindow != null)
            nativeWindow.setVisible(b);
    }

    void widgetSetBounds(int newX, int newY, int newWidth, int newHeight, boolean update) {
        if (nativeWindow != null)
            nativeWindow.setBounds(newX, newY, newWidth, newHeight, update);
    }

    public void widgetReposition(int x, int y) {
        // Stores the new origin directly, without reshaping or validating, and does nothing when
        // the position has not changed.
        if (this.x != x || this.y != y) {
            this.x = x;
            this.y = y;
            recomputeScreenLoc(false);
        }
    }

    public void widgetBounds(int newX, int newY, int newWidth, int newHeight) {
        // Goes through reshape_skel, so the full-screen rule still applies, and then re-lays out
        // the tree.
        reshape_skel(newX, newY, newWidth, newHeight);
        invalidate();
        validate();
    }

    void widgetSetEnabled(boolean b) {
        if (nativeWindow != null)
            nativeWindow.setEnabled(b);
    }

    protected void setOffscreenWidget_skel(OffscreenWidget offscreenWidget) {
        // The target is replaced between releasing and recreating the peer; passing null makes
        // widgetCreate fall back to the thread group's widget.
        removeNotify();
        this.offscreenWidget = offscreenWidget;
        addNotify();
    }

    void addChildWindow(Window child) {
        // The Vector is created lazily with a second check under the lock. Removing from a list
        // that was never created does nothing.
        if (childWindows == null) {
            synchronized (this) {
                if (childWindows == null)
                    childWindows = new Vector();
            }
        }
        childWindows.addElement(child);
    }

    void removeChildWindow(Window child) {
        if (childWindows != null)
            childWindows.removeElement(child);
    }
}
