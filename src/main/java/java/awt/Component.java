package java.awt;

import ceej.awt.AWTWidget;
import ceej.awt.CEEJFontMetrics;
import ceej.awt.CEEJGraphics;
import ceej.awt.CEEJImage;
import ceej.awt.CEEJToolkit;
import ceej.lang.VMSupport;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.PaintEvent;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ComponentPeer;
import java.awt.peer.LightweightPeer;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * @CEEJ_BEGIN <CEEJMETA>
 * @NAME Component
 * @NAME_SLASH java/awt/Component
 *
 * @FIELD_TRANSIENT cachedGraphics
 * 
 * @FIELD_SERIALIZABLE x
 * @FIELD_SERIALIZABLE y
 * @FIELD_SERIALIZABLE width
 * @FIELD_SERIALIZABLE height
 * @FIELD_SERIALIZABLE foreground
 * @FIELD_SERIALIZABLE background
 * @FIELD_SERIALIZABLE font
 * @FIELD_SERIALIZABLE locale
 * @FIELD_SERIALIZABLE visible
 * @FIELD_SERIALIZABLE enabled
 * @FIELD_SERIALIZABLE valid
 * @FIELD_SERIALIZABLE popupMenus
 *
 * @SUPPORT_METHOD		getPeer_skel					()Ljava/awt/peer/ComponentPeer;
 * @SUPPORT_METHOD		finalize						()V
 * @SUPPORT_METHOD		init_skel						()V
 * @SUPPORT_METHOD		setVisible_skel					(Z)V
 * @SUPPORT_METHOD		recomputeScreenLoc				(Z)V
 * @SUPPORT_METHOD		reshape_skel					(IIII)V
 * @SUPPORT_METHOD		getPreferredSize_skel			()Ljava/awt/Dimension;
 * @SUPPORT_METHOD		getMinimumSize_skel				()Ljava/awt/Dimension;
 * @SUPPORT_METHOD		setupGraphics_skel				(Lceej/awt/CEEJGraphics;)V
 * @SUPPORT_METHOD		paint_skel						(Ljava/awt/Graphics;)V
 * @SUPPORT_METHOD		update_skel						(Ljava/awt/Graphics;)V
 * @SUPPORT_METHOD		repaint_skel					(IIII)V
 * @SUPPORT_METHOD		repaintClient					(IIII)V
 * @SUPPORT_METHOD		dispatchEvent_skel				(Ljava/awt/AWTEvent;)V
 * @SUPPORT_METHOD		dispatchPaintEvent_skel			(ILjava/awt/Rectangle;)V
 * @SUPPORT_METHOD		processComponentEvent_skel		(Ljava/awt/event/ComponentEvent;)V
 * @SUPPORT_METHOD		processFocusEvent_skel			(Ljava/awt/event/FocusEvent;)V
 * @SUPPORT_METHOD		processKeyEvent_skel			(Ljava/awt/event/KeyEvent;)V
 * @SUPPORT_METHOD		processMouseEvent_skel			(Ljava/awt/event/MouseEvent;)V
 * @SUPPORT_METHOD		processMouseMotionEvent_skel	(Ljava/awt/event/MouseEvent;)V
 * @SUPPORT_METHOD		skel_restoreObject				()V
 * @SUPPORT_METHOD		skel_getName					()Ljava/lang/String;
 * @SUPPORT_METHOD		getSystemEventQueue_skel		()Ljava/awt/EventQueue;
 *
 * @STATIC systemEventQueue     Ljava/awt/EventQueue;
 *
 * @RESTORE skel_restoreObject ()V
 * 
 * @CEEJ_END </CEEJMETA>
 *
 */

public abstract class Component implements java.awt.image.ImageObserver, java.awt.MenuContainer, java.io.Serializable
{
	
	/**
	 * @CEEJ_BEGIN <SKIP>
	 */

	public static final float TOP_ALIGNMENT = 0.0f;
	public static final float CENTER_ALIGNMENT = 0.5f;
	public static final float BOTTOM_ALIGNMENT = 1.0f;
	public static final float LEFT_ALIGNMENT = 0.0f;
	public static final float RIGHT_ALIGNMENT = 1.0f;

/**
 * @CEEJ_END </SKIP>
 */

	/**
	 * The setAttribRecursive, JAVA_AWT_COMPONENT_GETGRAPHICS_SETCLIP, JAVA_AWT_COMPONENT_GETGRAPHICS_NOCACHE fields
	 * are used for tuning the graphics handling of specific displays.
	 * JAVA_AWT_COMPONENT_GETGRAPHICS_SETCLIP indicates that setClip should be called on the
	 * Graphics instance instead of clipRect after calling translate.
	 * JAVA_AWT_COMPONENT_GETGRAPHICS_NOCACHE indicates that the cached CEEJGraphics instance
	 * is not reused, so a new one is created whenever the application requests a Graphics instance.
	*/
	private int setAttribRecursive = 0;
	/**
	 * Read once when the class loads. Later changes to the property have no effect.
	 */
	private static final boolean JAVA_AWT_COMPONENT_GETGRAPHICS_SETCLIP =
		VMSupport.getSystemPropertyBool("ceej.cwt.getgraphics.setclip");
	private static final boolean JAVA_AWT_COMPONENT_GETGRAPHICS_NOCACHE =
		VMSupport.getSystemPropertyBool("ceej.cwt.getgraphics.nocache");

	static WeakReference refLastMouseEvent;
	static WeakReference refMouseDownComponent;
	static WeakReference refMouseDragComponent;
	static WeakReference refCurrentMouseComponent;

	/**
	 * Click state shared by every component. With lastClickTime at 0, the first press always
	 * starts a new series.
	 */
	static long lastClickTime = 0;
	static int globalClickCount = 0;
	static int globalClickX = -1, globalClickY = -1;

    
	// Fields that are not transferred
	private final static String[] skel_transientFields = 
	{
		"cachedGraphics"
	};

	int x;
	int y;
	int gx; //invariant: gx = x + parent.gx for parented non-window components, otherwise gx = x.
	int gy; //invariant: as for gx.
	int width;
	int height;
	boolean valid;

	boolean visible = true;
	boolean enabled = true;
	
	Color background;
	Color foreground;
	
	Font font;
	
	java.util.Locale locale;
	Cursor cursor;

	private String name;
 	private boolean nameSetManually;

	transient String baseName;
	transient boolean needsRepaint;
	transient ComponentPeer peer;

	transient Container parent;
	transient Component next;
	transient Component prev;

	transient boolean traversable;
	transient boolean opaque = false;
	transient AWTWidget nativeWidget;
	transient boolean lightweight = true;
	transient boolean needsValidateTree = false;
	transient boolean inlineIsShowing;

	transient Vector popupMenus;

	// Event routing
	transient ComponentListener componentListener;
	transient FocusListener focusListener;
	transient KeyListener keyListener;
	transient MouseListener mouseListener;
	transient MouseMotionListener mouseMotionListener;
	transient MouseEvent cachedMouseMoveEvent;
	transient PaintEvent cachedPaintEvent;

	transient CEEJGraphics cachedGraphics;
	transient Dimension cachedMinSize;
	transient Dimension cachedPrefSize;

	long events;
	private java.awt.Dimension size = new java.awt.Dimension(0, 0);

	// Lock shared by the whole component tree:
	static final Object treeLock = new Object();	
	/**
	 * Captured once when the class loads. All component events in this class go to this queue.
	 */
	static EventQueue systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
	static LightweightProxy lightweightProxy = new LightweightProxy();
	static ComponentProxy componentProxy = new ComponentProxy();
	
	// Counter used to generate default component names
	static int instanceCount = 0;


	protected Component()
	{
		// Fixed at construction. When set, the isShowing of a child walks through this component
		// without calling its isShowing.
		inlineIsShowing = CEEJToolkit.checkIsShowing(Component.class, this);
	}


	/**
	 * Returns the parent of this component.
	 */
	public Container getParent()
	{
		return parent;
	}


	/**
	 * Returns the peer of this component.
	 */
	public ComponentPeer getPeer()
	{
		return peer;
	}

	
	/**
	 * Returns the object treelock of this component.
	 */ 
	public final Object getTreeLock()
	{
		return treeLock;
	}
	
	
	/**
	 * Returns the default toolkit.
	 */
	public Toolkit getToolkit()
	{
		return Toolkit.getDefaultToolkit();
	}

	
	/**
	 * Appends a counter shared by every component to baseName. Example: baseName "button" with the
	 * counter at 3 gives "button3", and the counter becomes 4. With no baseName, the result is
	 * null and the counter stays the same.
	 */
	String skel_getName()
	{
		String name = null;

		if (baseName != null)
		{
			name = baseName + instanceCount;
			instanceCount++;				
		}

		return name;	
	}


	/**
	 * Gets the name of the component.
	 */
	public String getName()
	{
		// The name is generated lazily, at most once. After setName, even setName(null), no name
		// is generated.
		if (name == null && !nameSetManually)
		{
			synchronized (this)
			{
				if (name == null && !nameSetManually)
				{
					name = skel_getName();
				}
			}
		}

		return name;
	}


	/**
	 * Sets the name of the Component to the specified String.
	 */
	public void setName(String name)
	{
		synchronized (this)
		{
			this.name = name;
			nameSetManually = true;
		}
	}

	/**
	 * Indicates whether the component is valid.
	 */
	public boolean isValid()
	{
		return (peer != null && valid);
	}


	/**
	 * Indicates whether the component (or container) is visible.
	 */
	public boolean isVisible()
	{
		return visible;
	}


	/**
	 * Indicates whether the component is showing on the screen.
	 */
	public boolean isShowing()
	{
		// Walks up while each parent allows an inline check. Otherwise it defers to the parent's
		// own isShowing. At this level a component without a parent is never showing.
		Component comp = this;
		Component parent;

		while (comp != null)
		{
			parent = comp.parent;

			if (!comp.visible || comp.peer == null)
			{
				return false;
			}

			if (parent == null)
			{
				return false;
			}
			else if (parent.inlineIsShowing)
			{
				comp = parent;
			}
			else
			{
				return parent.isShowing();
			}
		}
		return false;
	}


	/**
	 * Indicates whether the component is enabled.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}


	/**
	 * Enables the component or disables the component.
	 */
	public void setEnabled(boolean b)
	{
		enable(b);
	}


	/**
	 * Enables the component.
	 */
	public void enable()
	{
		if (!enabled)
		{
			enabled = true;
			widgetSetEnabled(enabled);
			repaint();
		}
	}


	/**
	 * Enables or disables the component.
	 */
	public void enable(boolean b)
	{
		if (b)
		{
			enable();
		}
		else
		{
			disable();
		}
	}


	/**
	 * Disables the component.
	 */
	public void disable()
	{
		if (enabled)
		{
			enabled = false;
			widgetSetEnabled(enabled);
			repaint();
		}
	}


	/**
	 * Sets whether or not this component is visible.
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			show();
		}
		else
		{
			hide();
		}
	}


	/**
	 * Makes the component visible or invisible.
	 */
	public void show()
	{
		if (!visible)
		{
			setVisible_skel(true);
		}
	}


	/**
	 * Makes the component visible or invisible.
	 */
	public void show(boolean b)
	{
		if (b)
		{
			show();
		}
		else
		{
			hide();
		}
	}


	/**
	 * Makes the component invisible.
	 */
	public void hide()
	{
		if (visible)
		{
			setVisible_skel(false);
		}
	}


	/**
	 * Gets the foreground color of the component.
	 */
	public Color getForeground()
	{
		// Inherited: the first non-null color up the parent chain. null if nothing is set.
		Component c = this;

		while (c != null)
		{
			if (c.foreground != null)
			{
				return c.foreground;
			}

			c = c.parent;
		}

		return null;
	}


	/**
	 * Sets the foreground color of the component.
	 */
	public void setForeground(Color c)
	{
		foreground = c;
	}


	/**
	 * Gets the background color of the component.
	 */
	public Color getBackground()
	{
		Component c = this;

		while (c != null)
		{
			if (c.background != null)
			{
				return c.background;
			}

			c = c.parent;
		}

		return null;
	}


	/**
	 * Sets the background color of the component.
	 */
	public void setBackground(Color c)
	{
		// Only a heavyweight component repaints, and only when the reference changes. A
		// lightweight component is redrawn by its parent.
		boolean repaintNeeded = (nativeWidget != null) && (background != c);

		background = c;

		if (repaintNeeded)
		{
			repaint();
		}
	}


	/**
	 * Gets the font of the component.
	 */
	public Font getFont()
	{
		Component c = this;

		while (c != null)
		{
			if (c.font != null)
			{
				return c.font;
			}

			c = c.parent;
		}

		return null;
	}


	/**
	 * Sets the font of the component.
	 */
	public void setFont(Font f)
	{
		// Layout depends on the font, so a new font reference invalidates. The same reference does
		// nothing.
		if (font != f)
		{
			font = f;
			invalidate();
		}
	}


	/**
	 * Gets the locale of the component.
	 */
	public java.util.Locale getLocale()
	{
		java.util.Locale l = locale;

		if (l != null)
		{
			return l;
		}

		Container p = parent;
		if (p != null)
		{
			return p.getLocale();
		}

		// Neither this component nor any ancestor has a locale.
		throw new IllegalComponentStateException();
	}


	/**
	 * Sets the locale of the component.
	 */
	public void setLocale(java.util.Locale l)
	{
		locale = l;
		if (valid)
		{
			invalidate();
		}
	}

	/**
	 * Gets the color model of the component.
	 */
	public java.awt.image.ColorModel getColorModel()
	{
		return Toolkit.getDefaultToolkit().getColorModel();
	}


	/**
	 * Gets the location of the component.
	 */
	public Point getLocation()
	{
		return new Point(x, y);
	}


	/**
	 * Gets the location of the component on the screen.
	 */
	public Point getLocationOnScreen()
	{
		// Sums the offsets of the ancestors up to and including the first Window. A Window whose
		// parent is a Frame reports only its own x/y. Example: x=5 inside a panel at 10 inside a
		// window at 100 gives 115.
		Point p = new Point(x, y);
		Container c;

		if (!(this instanceof Window) || !(parent instanceof Frame))
		{
			c = this.parent;
			while (c != null)
			{
				p.x += c.x;
				p.y += c.y;
				c = c instanceof Window ? null : c.parent;
			}
		}
		return p;
	}


	/**
	 * Returns the location of the component.
	 */
	public Point location()
	{
		return getLocation();
	}


	/**
	 * Moves this component to a new location.
	 */
	public void setLocation(int x, int y)
	{
		setBounds(x, y, width, height);
	}


	/**
	 * Moves this component to a new location.
	 */
	public void move(int x, int y)
	{
		setLocation(x, y);
	}


	/**
	 * Moves this component to a new location.
	 */
	public void setLocation(Point p)
	{
		setLocation(p.x, p.y);
	}


	/**
	 * Gets the size of this component.
	 */
	public Dimension getSize()
	{
		return size();
	}


	/**
	 * Gets the size of this component.
	 */
	public Dimension size()
	{
		return new Dimension(width, height);
	}


	/**
	 * Resizes this component.
	 */
	public void setSize( int width, int height )
	{
		setBounds( x, y, width, height );
	}


	/**
	 * Resizes this component.
	 */
	public void resize(int width, int height)
	{
		setBounds( x, y, width, height );
	}


	/**
	 * Resizes this component so that it has width and height.
	 */
	public void setSize(Dimension dim)
	{
		setSize(dim.width, dim.height);
	}


	/**
	 * Resizes this component.
	 */
	public void resize(Dimension dim)
	{
		setSize(dim);
	}


	/**
	 * Gets the bounds of this component.
	 */
	public Rectangle getBounds()
	{
		return bounds();
	}


	/**
	 * Returns the bounds of this component.
	 */
	public Rectangle bounds()
	{
		return new Rectangle(x, y, width, height);
	}


	/**
	 * Moves and resizes this component.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		reshape(x, y, width, height);
	}


	/**
	 * Moves and resizes this component.
	 */
	public void reshape(int x, int y, int width, int height)
	{
		reshape_skel(x, y, width, height);
	}


	/**
	 * Moves and resizes this component to conform to the new bounding rectangle r.
	 */
	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Returns the x coordinate of the component.
	 */
	public int getX()
	{
		return x;
	}


	/**
	 * Returns the y coordinate of the component.
	 */
	public int getY()
	{
		return y;
	}


	/**
	 * Returns the width of the component.
	 */
	public int getWidth()
	{
		return width;
	}


	/**
	 * Returns the height of the component.
	 */
	public int getHeight()
	{
		return height;
	}


	/**
	 * Gets the preferred size of this component.
	 */
	public Dimension getPreferredSize()
	{
		return preferredSize();
	}


	/**
	 * Returns the preferred size of this component.
	 */
	public Dimension preferredSize()
	{
		return getPreferredSize_skel();
	}


	/**
	 * Gets the minimum size of this component.
	 */
	public Dimension getMinimumSize()
	{
		return minimumSize();
	}


	/**
	 * Returns the minimum size of this component.
	 */
	public Dimension minimumSize()
	{
		return getMinimumSize_skel();
	}


	/**
	 * Gets the maximum size of this component.
	 */
	public Dimension getMaximumSize()
	{
		// 0x7fff is 32767 in each direction.
		return new Dimension(0x7fff, 0x7fff);
	}


	/**
	 * Returns the alignment along the x axis.
	 */
	public float getAlignmentX()
	{
		return CENTER_ALIGNMENT;
	}


	/**
	 * Returns the alignment along the y axis.
	 */
	public float getAlignmentY()
	{
		return CENTER_ALIGNMENT;
	}
	

	/**
	 * Lays out this component.
	 */
	public void doLayout()
	{
		layout();
	}


	/**
	 * Lays out this component.
	 */
	public void layout()
	{
	}


	/**
	 * Invalidates this component and its ancestors.
	 */
	public void invalidate()
	{
		// Clears the cached sizes and marks ancestors invalid. Propagation stops at the first
		// ancestor that is already invalid.
		synchronized (treeLock)
		{
			cachedMinSize = null;
			cachedPrefSize = null;
			valid = false;
			if (parent != null && parent.valid)
			{
				parent.invalidate();
			}
		}
	}


	/**
	 * Validates this component.
	 */
	public void validate()
	{
		// At this level validating only sets the flag. Nothing is laid out.
		if (!valid)
		{
			synchronized (treeLock)
			{
				valid = true;
			}
		}
	}


	/**
	 * Creates a graphics context for this component.
	 */
	public Graphics getGraphics()
	{
		// A heavyweight component reuses its cached CEEJGraphics unless the nocache property is
		// set. It returns null while there is no native widget, or the widget has no graphics. A
		// lightweight component borrows its parent's graphics, translated to its own origin and
		// clipped to its size, so chains of lightweight components nest their offsets. Without a
		// parent it gets null.
		Graphics g = null;

		if (!lightweight)
		{
			CEEJGraphics ceejg = (!JAVA_AWT_COMPONENT_GETGRAPHICS_NOCACHE ? cachedGraphics : null);

			if (ceejg == null)
			{
				ceej.cwt.Graphics cwtGraphics = (nativeWidget != null) ? nativeWidget.getGraphics() : null;

				if (cwtGraphics == null)
				{
					return null;
				}

				cachedGraphics = ceejg = new CEEJGraphics(cwtGraphics, null);
			}

			// The cached instance is reset before setup, so state left by the last user does not
			// carry over.
			ceejg.realloc();

			setupGraphics_skel(ceejg);
			
			g = ceejg;

    		// The clip is reapplied after setupGraphics_skel, so it always matches the current
    		// size.
    		ceejg.setClip(0, 0, width, height);
    		ceejg.setFont(getFont());
			ceejg.setBackground(getBackground());
		}
		else if (parent != null && (g = parent.getGraphics()) != null)
		{
			g.translate(x, y);

			// With the setclip property, the clip is replaced outright. Otherwise it is
			// intersected with the clip inherited from the parent.
			if (JAVA_AWT_COMPONENT_GETGRAPHICS_SETCLIP)
			{
				g.setClip(0, 0, width, height);
			}
			else
			{
				g.clipRect(0, 0, width, height);
			}

			g.setFont(getFont());
			if (g instanceof CEEJGraphics)
			{
				((CEEJGraphics) g).setBackground(getBackground());
			}
		}

		return g;
	}


	/**
	 * Gets the font metrics for this font.
	 */
	public FontMetrics getFontMetrics(Font f)
	{
		// Fall back to the default font when no font is given
		return CEEJFontMetrics.getFontMetrics(f == null ? CEEJToolkit.getDefaultFont() : f);
	}


	/**
	 * Gets the cursor for this component.
	 */
	public Cursor getCursor()
	{
		// Inherited up the parent chain. Falls back to the default cursor.
		Cursor c = cursor;
		if( c != null )
		{
			return c;
		}
		
		Container p = parent;
		if( p != null )
		{
			return p.getCursor();
		}

		return Cursor.getDefaultCursor();
	}


	/**
	 * Set the cursor for this component.
	 */
	public synchronized void setCursor(Cursor c)
	{
		// Only stores the cursor. performMouseEvent applies getCursor() when mouse events arrive.
		if (cursor != c)
		{
			cursor = c;
		}
	}


	/**
	 * Paints this component.
	 */
	public void paint(Graphics g)
	{
		paint_skel(g);
	}

	
	/**
	 * Paints this component and all of its subcomponents.
	 */
	public void paintAll(Graphics g)
	{
		// Nothing is painted without a peer or while hidden. Validation comes before update.
		if (!visible || peer == null)
		{
			return;
		}

		validate();
		update(g);
	}


	/**
	 * Updates this component.
	 */
	public void update(Graphics g)
	{
		update_skel(g);
	}


	/**
	 * Prints this component.
	 */
	public void print(Graphics g)
	{
		paint(g);
 	}


	/**
	 * Prints this component and all of its subcomponents.
	 */
	public void printAll(Graphics g)
	{
		if (peer != null && isShowing())
		{
			validate();

			Graphics subGraphics = g.create(0, 0, width, height);
			subGraphics.setFont(getFont());
 
			try
			{
				dispatchPrint(subGraphics);
			}
			finally
			{
				subGraphics.dispose();
			}
		}
	}
	
	/**
	 * Dispatches printing of this component to print().
	 */
	void dispatchPrint(Graphics subGraphics)
	{
		print(subGraphics);
	}
	

	/**
	 * Repaints this component.
	 */
	public void repaint()
	{
		repaint(0, 0, 0, width, height);
	}


	/**
	 * Repaints this component.
	 */
	public void repaint(long tm)
	{
		repaint(tm, 0, 0, width, height);
	}


	/**
	 * Repaints this component.
	 */
	public void repaint(int x, int y, int width, int height)
	{
		repaint(0, x, y, width, height);
	}


	/**
	 * Repaints this component.
	 */
	public void repaint(long tm, int x, int y, int width, int height)
	{
		// nothing to repaint without a peer
		if (peer == null)
		{
			return;
		}

		// A lightweight component forwards the repaint to its parent in parent coordinates.
		// Negative offsets are clamped to 0, and width and height are capped at this component's
		// size. Example: a component at (20,30), size 50x40, given repaint(-5,10,100,10), asks its
		// parent for (20,40,50,10).
		if (lightweight)
		{
			parent.repaint(tm, this.x + (x < 0 ? 0 : x), this.y + (y < 0 ? 0 : y),
				(width > this.width ? this.width : width),
				(height > this.height ? this.height : height));
		}
		else if (nativeWidget != null && width > 0 && height > 0)
		{
			// A non-zero delay goes through ScreenPainter. Zero repaints immediately through
			// repaint_skel.
			if (tm != 0)
			{
				ScreenPainter.painter.repaint(this, tm, x, y, width, height, true);
			}
			else
			{
				repaint_skel(x, y, width, height);
			}
		}
	}


	/**
	 * Repaints this component when the image has changed.
	 */
	public boolean imageUpdate(Image img, int flags, int xPos, int yPos, int width, int height)
	{
		// Repaints on new frames, completion or abort while showing. Returns false once ALLBITS or
		// ABORT is set, so no more updates are requested.
		if (((flags & (FRAMEBITS|ALLBITS|ABORT)) != 0) && isShowing())
		{
			repaint();
		}
		
		return (((flags & (ALLBITS|ABORT)) != 0) ? false : true);
	}


	/**
	 * Creates an off-screen drawable image of the given size.
	 */
	public Image createImage(int width, int height)
	{
		if (peer == null)
		{
			return null;
		}

		// A heavyweight component makes its own image filled with the background. A width of -1
		// means creation failed, and null is returned. A lightweight component asks its parent.
		if (!(peer instanceof LightweightPeer))
		{
			CEEJImage image = new CEEJImage(width, height, getBackground());
			return (image.getWidth(null) != -1 ? image : null);
		}
		else
			if (parent == null)
			{
				return null;
			}
			
		return parent.createImage(width, height);
	}


	/**
	 * Creates an image from the specified image producer.
	 */
	public Image createImage(ImageProducer producer)
	{
		return Toolkit.getDefaultToolkit().createImage(producer);
	}


	/**
	 * Prepares an image for rendering on this component.
	 */
	public boolean prepareImage(Image image, ImageObserver observer)
	{
		return Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, observer);
	}


	/**
	 * Prepares an image for rendering on this component at the specified width and height.
	 */
	public boolean prepareImage(Image image, int width, int height, ImageObserver observer)
	{
		return Toolkit.getDefaultToolkit().prepareImage(image, width, height, observer);
	}


 	/**
	 * Checks the status of an image being rendered.
	 */
	public int checkImage(Image image, ImageObserver observer)
	{
		return Toolkit.getDefaultToolkit().checkImage(image, -1, -1, observer);
	}


 	/**
	 * Checks the status of an image being rendered.
	 */
	public int checkImage(Image image, int width, int height, ImageObserver observer)
	{
		return Toolkit.getDefaultToolkit().checkImage(image, width, height, observer);
	}


	/**
	 * Checks whether the point lies inside this component.
	 */
	public boolean contains(int xPos, int yPos)
	{
		return inside(xPos, yPos);
	}


	/**
	 * Checks whether the point lies inside this component.
	 */
	public boolean contains(Point point)
	{
		return inside(point.x, point.y);

	}


	/**
	 * Checks whether the point lies inside this component.
	 */
	public boolean inside(int xPos, int yPos)
	{
		// Bounds are half-open: 0 <= x < width. A component of zero width or height contains no
		// point.
		return xPos >= 0 && yPos >= 0 && xPos < width && yPos < height;
	}


	/**
	 * Returns this component if it contains the point, otherwise null.
	 */
	public Component getComponentAt(int xPos, int yPos)
	{
		return (inside(xPos, yPos) ? this : null);
	}


	/**
	 * Returns this component if it contains the point, otherwise null.
	 */
	public Component getComponentAt(Point point)
	{
		return getComponentAt(point.x, point.y);
	}


	/**
	 * Returns this component if it contains the point, otherwise null.
	 */
	public Component locate(int xPos, int yPos)
	{
		return getComponentAt(xPos, yPos);
	}


	void dispatchEvent_skel(AWTEvent event)
	{
	}


	/**
	 * Dispatches an event to this component.
	 */
	public final void dispatchEvent(AWTEvent event)
	{
		// The subclass hook sees every event first, before any filtering.
		int id = event.id;
		
		dispatchEvent_skel(event);
		
		// mouse events are skipped while disabled or not showing
		if ((id >= KeyEvent.KEY_FIRST && id <= KeyEvent.KEY_LAST) ||
				(id != MouseEvent.MOUSE_DRAGGED && id != MouseEvent.MOUSE_MOVED &&
					(id < MouseEvent.MOUSE_CLICKED || id > MouseEvent.MOUSE_DRAGGED)) ||
				(isEnabled() && isShowing()))
		{
			if (!(id == PaintEvent.PAINT || id == PaintEvent.UPDATE))
			{
				// To support lightweight components:
				if (id >= KeyEvent.KEY_FIRST &&
					id <= KeyEvent.KEY_LAST && lightweight)
				{	
					processEvent(event);
					
					if (!event.isConsumed())
					{
						if (parent != null &&
							!((this instanceof Window) && (parent instanceof Frame)))
						{
							// Find the closest heavyweight parent:
							Container p = parent;

							while (p != null && p.lightweight)
							{
								p = p.parent;
							}

							// Pass the event to it:
							if (p != null)
							{
								p.dispatchEvent(event);
							}
						}
					}
				}
				else
				{
					processEvent( event );
				}
			}
			else
			{
				// Paint and update events are painted directly
				dispatchPaintEvent_skel(id, ((PaintEvent) event).getUpdateRect());
				event.consumed = true;
			}
			
			// Components without enabled events take the focus on mouse press
			if (events == 0 && id == MouseEvent.MOUSE_PRESSED)
			{
				requestFocus();
			}

			// window events (200..206) are always passed on in the old format
			if (((events==0) && !(event instanceof PaintEvent)) ||
				(id >= 200 && id <= 206) )
			{
				Event oldEvent = event.makeOldEventFormat();
				if (oldEvent != null)
				{
					int saveKey = oldEvent.key;
					int saveMods = oldEvent.modifiers;
					postEvent(oldEvent);
					if (!oldEvent.isConsumed())
					{
						if (oldEvent.id >= Event.KEY_PRESS &&
							oldEvent.id <= Event.KEY_ACTION_RELEASE)
						{
							KeyEvent newEvent = (KeyEvent) event;
							if (oldEvent.modifiers != saveMods)
							{
								newEvent.setModifiers(oldEvent.modifiers);
							}
							if (oldEvent.key != saveKey)
							{
								newEvent.setKeyChar(oldEvent.getKeyEventChar());
							}
						}
					}
					else
					{
						event.consume();
					}
					// The old event is released here, so it must not be kept after postEvent
					// returns.
					AWTEvent.freeEvent(oldEvent);
				}
			}
			
			// Let the peer see the event
			if (peer != null)
			{
				peer.handleEvent(event);
			}
		}
	}


	/**
	 * Adds the specified component listener to receive component events from
	 * this component. 
	 */
	public synchronized void addComponentListener(ComponentListener l)
	{
		// The mask is enabled before the listener is added. Removing the listener later does not
		// clear the mask.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);		
		componentListener = AWTEventMulticaster.add(componentListener, l);
	}


	/**
	 * Adds the specified focus listener to receive focus events from
	 * this component.
	 */
	public synchronized void addFocusListener(FocusListener l)
	{
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);		
		focusListener = AWTEventMulticaster.add(focusListener, l);
	}


	/**
	 * Adds the specified key listener to receive key events from
	 * this component.
	 */
	public synchronized void addKeyListener(KeyListener l)
	{
		enableEvents(AWTEvent.KEY_EVENT_MASK);		
		keyListener = AWTEventMulticaster.add(keyListener, l);
	}


	/**
	 * Adds the specified mouse listener to receive mouse events from
	 * this component.
	 */
	public synchronized void addMouseListener(MouseListener l)
	{
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);		
		mouseListener = AWTEventMulticaster.add(mouseListener, l);
	}


	/**
	 * Adds the specified mouse motion listener to receive mouse motion events 
	 * from this component.
	 */
	public synchronized void addMouseMotionListener(MouseMotionListener l)
	{
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);		
		mouseMotionListener = AWTEventMulticaster.add(mouseMotionListener, l);
	}

		/**
	 * Removes the specified component listener so that it no longer 
	 * receives component events from this component. 
	 */
	public synchronized void removeComponentListener(ComponentListener l)
	{
		componentListener = AWTEventMulticaster.remove(componentListener, l);
	}


	/**
	 * Removes the specified focus listener so that it no longer
	 * receives focus events from this component.
	 */
	public synchronized void removeFocusListener(FocusListener l)
	{
		focusListener = AWTEventMulticaster.remove(focusListener, l);
	}


	/**
	 * Removes the specified key listener so that it no longer
	 * receives key events from this component.
	 */
	public synchronized void removeKeyListener(KeyListener l)
	{
		keyListener = AWTEventMulticaster.remove(keyListener, l);
	}


	/**
	 * Removes the specified mouse listener so that it no longer
	 * receives mouse events from this component.
	 */
	public synchronized void removeMouseListener(MouseListener l)
	{
		mouseListener = AWTEventMulticaster.remove(mouseListener, l);
	}


	/**
	 * Removes the specified mouse motion listener so that it no longer
	 * receives mouse motion events from this component.
	 */
	public synchronized void removeMouseMotionListener(MouseMotionListener l)
	{
		mouseMotionListener = AWTEventMulticaster.remove(mouseMotionListener, l);
	}


	/**
	 * Enables the events defined by the specified event mask parameter to
	 * be delivered to this component.
	 */
	protected final void enableEvents(long eventsToEnable)
	{
		events |= eventsToEnable;
	}


	/**
	 * Disables the events defined by the specified event mask parameter
	 * from being delivered to this component.
	 */
	protected final void disableEvents(long eventsToDisable)
	{
		events &= ~eventsToDisable;
	}


	/**
	 * Processes user-, component-, focus-, key- and mouse events occurring
	 * on this component by dispatching them to any registered listener objects.
	 */
	protected void processEvent(AWTEvent e)
	{
		int id = e.getID();
		
        if( (id >= ComponentEvent.COMPONENT_FIRST && id <= ComponentEvent.COMPONENT_LAST)) 
		{
			processComponentEvent((ComponentEvent) e);
		}
		else if (!((id == MouseEvent.MOUSE_MOVED) || (id == MouseEvent.MOUSE_DRAGGED)))
		{
			if( (id >= MouseEvent.MOUSE_CLICKED && id <= MouseEvent.MOUSE_DRAGGED))
			{
				processMouseEvent((MouseEvent) e);
			}
			else if( (id >= FocusEvent.FOCUS_FIRST && id <= FocusEvent.FOCUS_LAST))		
			{
				processFocusEvent((FocusEvent) e);
			}
			else if( (id >= KeyEvent.KEY_FIRST && id <= KeyEvent.KEY_LAST))		
			{
				processKeyEvent((KeyEvent) e);
			}
		}
		else
		{
			processMouseMotionEvent((MouseEvent) e);	
		}
	}


	/**
	 * Processes component events occurring on this component by 
	 * dispatching them to any registered ComponentListener objects. 
	 */
	protected void processComponentEvent(ComponentEvent e)
	{
		processComponentEvent_skel(e);
	}


	/**
	 * Processes focus events occurring on this component by dispatching them to any 
	 * registered FocusListener objects.
	 */
	protected void processFocusEvent(FocusEvent e)
	{
		processFocusEvent_skel(e);
	}


	/**
	 * Processes key events occurring on this component by dispatching them to any
	 * registered KeyListener objects. 
	 */
	protected void processKeyEvent(KeyEvent e)
	{
		processKeyEvent_skel(e);
	}


	/**
	 * Processes mouse events occurring on this component by dispatching them to
	 * any registered MouseListener objects. 
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		processMouseEvent_skel(e);
	}


	/**
	 * Processes mouse motion events occurring on this component by dispatching them 
	 * to any registered MouseMotionListener objects. 
	 */
	protected void processMouseMotionEvent(MouseEvent e)
	{
		processMouseMotionEvent_skel(e);
	}


	/**
	 * Delivers an old-style event to this component.
	 */
	public void deliverEvent(Event e)
	{
		postEvent(e);
	}


	/**
	 * Posts an old-style event to this component.
	 */
	public boolean postEvent(Event e)
	{
		// Bubbles an old-style event up the parent chain. Coordinates are shifted into each
		// parent's space and restored afterwards. Example: e.x=5 on a child at x=20 reaches the
		// parent as 25, and the caller sees 5 again. The event is consumed if any level handles
		// it.
		if (!handleEvent(e))
		{
			if (parent != null)
			{
				int event_x = e.x;
				int event_y = e.y;
				
				e.translate(x, y);
				
				if (parent.postEvent(e))
				{
					e.x = event_x;
					e.y = event_y;
					e.consume();
					return true;
				}
				
				e.x = event_x;
				e.y = event_y;
			}
			
			return false;
		}
		
		e.consume();
		return true;
	}


	/**
	 * Package overload: puts a new-style event on the system queue instead of delivering it
	 * directly.
	 */
	void postEvent(AWTEvent e)
	{
		getToolkit().getSystemEventQueueImpl().postEvent(e);
	}


	/**
	 * Handles the event if this component does not consume it.
	 */
	public boolean handleEvent(Event e)
	{
		switch (e.id)
		{
			case Event.MOUSE_ENTER:
				return mouseEnter(e, e.x, e.y);
			case Event.MOUSE_EXIT:
				return mouseExit(e, e.x, e.y);
			case Event.MOUSE_MOVE:
				return mouseMove(e, e.x, e.y);
			case Event.MOUSE_DOWN:
				return mouseDown(e, e.x, e.y);
			case Event.MOUSE_DRAG:
				return mouseDrag(e, e.x, e.y);
			case Event.MOUSE_UP:
				return mouseUp(e, e.x, e.y);
			case Event.KEY_PRESS:
			case Event.KEY_ACTION:
				return keyDown(e, e.key);
			case Event.KEY_RELEASE:
			case Event.KEY_ACTION_RELEASE:
				return keyUp(e, e.key);
			case Event.ACTION_EVENT:
				return action(e, e.arg);
			case Event.GOT_FOCUS:
				return gotFocus(e, e.arg);
			case Event.LOST_FOCUS:
				return lostFocus(e, e.arg);
		}
		
		return false;
	}


	/**
	 * Handles the old mouseDown event type.
	 */
	public boolean mouseDown(Event e, int x, int y)
	{
		return false;
	}


	/**
	 * Handles the old mouseUp event type.
	 */
	public boolean mouseUp(Event e, int x, int y)
	{
		return false;
	}


	/**
	 * Handles the old mouseEnter event type.
	 */
	public boolean mouseEnter(Event e, int x, int y)
	{
		return false;
	}


	/**
	 * Handles the old mouseExit event type.
	 */
	public boolean mouseExit(Event e, int x, int y)
	{
		return false;
	}


	/**
	 * Handles the old mouseMove event type.
	 */
	public boolean mouseMove(Event e, int x, int y)
	{
		return false;
	}


	/**
	 * Handles the old mouseDrag event type.
	 */
	public boolean mouseDrag(Event e, int x, int y)
	{
		return false;
	}


	/**
	 * Handles the old keyDown event type.
	 */
	public boolean keyDown(Event e, int key)
	{
		return false;
	}


	/**
	 * Handles the old keyUp event type.
	 */
	public boolean keyUp(Event e, int key)
	{
		return false;
	}


	/**
	 * Handles the old action event type.
	 */
	public boolean action(Event e, Object arg)
	{
		return false;
	}


	/*
	 * Handles the old gotFocus event type.
	 */
	public boolean gotFocus(Event e, Object arg)
	{
		return false;
	}


	/**
	 * Handles the old lostFocus event type.
	 */
	public boolean lostFocus(Event e, Object arg)
	{
		return false;
	}


	/**
	 * Makes this component displayable by connecting it to a native screen resource.
	 * This method is called internally by the toolkit and should not be called directly 
	 * by programs.
	 */
	public void addNotify()
	{
		// A peer is created only once. A lightweight component shares the static lightweightProxy.
		// A heavyweight component also gets a native widget, so a parent widget must already
		// exist. Popup menus are notified on every call.
		synchronized (treeLock)
		{
			if (peer == null)
			{
				peer = (!lightweight ? getPeer_skel() : lightweightProxy);

				if (nativeWidget == null && !lightweight)
				{
					widgetCreate();
				}

				init_skel();
			}

			if (popupMenus != null && popupMenus.size() > 0)
			{
				for (int i = 0; i < popupMenus.size(); i++)
				{
					PopupMenu menu = (PopupMenu) popupMenus.elementAt(i);
					menu.addNotify();
				}
			}
		}
	}


	/**
	 * Makes this component undisplayable by destroying it native screen resource.
	 * This method is called by the toolkit internally and should not be called directly
	 * by programs.
	 */
	public void removeNotify()
	{
		// Popup menus go first. The shared proxies are never hidden or disposed, because other
		// components use them. The peer is cleared before queued events for this component are
		// deleted.
		synchronized(treeLock)
		{
			if (popupMenus != null && popupMenus.size() > 0)
			{
				for (int i = 0; i < popupMenus.size(); i++)
				{
					PopupMenu menu = (PopupMenu) popupMenus.elementAt(i);
					menu.removeNotify();
				}
			}

			if (peer != null)
			{
				ComponentPeer p = peer;
  
				if (visible && p != componentProxy && p != lightweightProxy)
				{
					p.hide();
				}

				peer = null;
				systemEventQueue.deleteQueuedEvents(this);
				
				if (p != componentProxy && p != lightweightProxy)
					p.dispose();
			}

			// The native widget and cached graphics are released even when there was no peer.
			widgetDispose();
		}
	}


	/**
	 * Indicates whether this component can be traversed using a traversal key.
	 */
	public boolean isFocusTraversable()
	{
		return traversable;
	}


	void setFocusTraversable(boolean b)
	{
		traversable = b;
	}


	/**
	 * Ask the AWT application event dispatch thread to give the component input focus,
	 */
	public void requestFocus()
	{
		Component c = this;

		// Focus requests go to the nearest Window ancestor. Without one, nothing happens.
		while (c.parent != null && !(c instanceof Window))
		{
			c = c.parent;
		}

		if (c instanceof Window)
		{
			((Window) c).grantFocus( this );
		}
	}


	/**
	 * Ask the AWT application event dispatch thread to give the next component 
	 * input focus.
	 */
	public void transferFocus()
	{
		nextFocus();
	}


	/**
	 * Ask the AWT application event dispatch thread to give the next component 
	 * input focus.
	 */
	public void nextFocus()
	{
		Component c = this;

		while (c.parent != null && !(c instanceof Window))
		{
			c = c.parent;
		}

		if (c instanceof Window)
		{
			((Window) c).focusAfter(this);
		}
	}





	/**
	 * Adds the specified popup menu to the component.
	 */
	public synchronized void add(PopupMenu popup)
	{
		// A menu already present is ignored. Otherwise it is first removed from its previous
		// parent.
		if (popupMenus == null)
		{
			popupMenus = new Vector();
		}

		if (!popupMenus.contains(popup))
		{
			if (popup.getParent() != null)
			{
				popup.getParent().remove(popup);
			}

			popupMenus.addElement(popup);
			popup.setParent(this);
		}
	}

	
	/**
	 * Removes the specified popup menu from the component.
	 */
	public synchronized void remove(MenuComponent popup)
	{
		if (popupMenus != null && popupMenus.contains(popup))
		{
			popupMenus.removeElement(popup);
			popup.setParent(null);
		}
	}


	/**
	 * Returns a string representing the state of this component.
	 */
	protected String paramString()
	{
		String thisName = getName();
		if (thisName == null)
		{
			thisName = "";
		}

		// Example: "ok,10,20,100x50,invalid,hidden". A null name gives an empty first field.
		return thisName + "," + x + "," + y + "," + width + "x" + height + 
			(valid ? "" : ",invalid") +
			(visible ? "" : ",hidden") + 
			(enabled ? "" : ",disabled");
	}


	/**
	 * Returns a representation of this component's values.
	 */
	public String toString()
	{
		return getClass().getName() + '[' + paramString() + ']';
	}


	/**
	 * Prints a listing of this component to the standard system output stream.
	 */
	public void list()
	{
		list(System.out, 0);
	}


	/**
	 * Prints a listing of this component to the specified print stream.
	 */
	public void list(java.io.PrintStream printStream)
	{
		list(printStream, 0);
	}


	/**
	 * Prints out a list, starting a the specified indentation.
	 */
	public void list(java.io.PrintStream printStream, int indent)
	{
		for (int i = 0; i < indent; i++)
		{
			printStream.print(" ");
		}
		
		printStream.println(toString());
	}


	/**
	 * Prints a listing of this component to the specified print writer.
	 */
	public void list(java.io.PrintWriter printWriter)
	{
		list(printWriter, 0);
	}


	/**
	 * Prints out a list, starting a the specified indentation.
	 */
	public void list(java.io.PrintWriter printWriter, int indent)
	{
		for (int i = 0; i < indent; i++)
		{
			printWriter.print("  ");
		}
		
		printWriter.println(toString());
	}


	/*
	* Methods with the "_skel" suffix implement the behaviour behind the
	* corresponding public methods without the suffix.
	*/

	/**
	 * Hook called after the peer has been created.
	 */
	void init_skel()
	{
	}


	/**
	 * Changes the flag and the native widget first. Events and invalidation follow only on a real
	 * change.
	 */
	void setVisible_skel(boolean visible)
	{
		boolean before = this.visible;
		this.visible = visible;
		widgetSetVisible(visible);

		if (before && !visible)
		{

			// A hidden lightweight component leaves its old area on the parent, so the parent
			// repaints that area.
			if (lightweight && parent != null)
			{
				parent.repaint( x, y, width, height );	
			}

 			if ((events & AWTEvent.COMPONENT_EVENT_MASK) != 0)
			{
		       	systemEventQueue.postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_HIDDEN));
	        }

            // The parent is invalidated so its layout takes the visibility change into account.
            if (parent != null)
            {
                parent.invalidate();
            }
        }
		else if (!before && visible)
		{
			if (lightweight)
			{
				repaint();
            }

 			if ((events & AWTEvent.COMPONENT_EVENT_MASK) != 0)
				systemEventQueue.postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_SHOWN));
            if (parent != null)
            {
                parent.invalidate();
            }
        }
 	}


	/**
	 * Keeps the gx/gy invariant for this component only. Windows are top level, so their screen
	 * origin is their own x/y. Example: a parent with gx=100 and x=10 gives gx=110.
	 */
	void recomputeScreenLoc(boolean sized)
	{
		int oldgx = gx;
		int oldgy = gy;

		gx = x;
		gy = y;

		if (parent != null && !(this instanceof Window))
		{
			gx += parent.gx;
			gy += parent.gy;
		}

		if (nativeWidget != null)
		{
			// The native widget is told to send its bounds when the screen position changed or the
			// caller forces it. The peer always gets the new bounds.
			widgetSetBounds(gx, gy, width, height, (oldgx != gx || oldgy != gy || sized));
		}

		if (peer != null)
		{
			peer.setBounds(gx, gy, width, height);
		}
	}


	/**
	 * All steps run under the tree lock, so bounds, screen position and validity change together.
	 */
	void reshape_skel(int x, int y, int width, int height)
	{
		synchronized(treeLock)
		{
			int oldx = this.x;
			int oldy = this.y;
			int oldwidth = this.width;
			int oldheight = this.height;

			this.x = x;
			this.y = y; 
    		this.width = width;
			this.height = height;

			boolean moved = (oldx != x) || (oldy != y);
			boolean resized = (oldwidth != width) || (oldheight != height);

			// recompute global position for components
			if (resized || moved)
			{
				// Passes true so the native widget is notified even on a pure move.
				recomputeScreenLoc(true);
			}

            if (parent != null && parent.valid)
            {
                parent.invalidate();
            }

			// Component events are posted only if COMPONENT_EVENT_MASK is enabled. Resize comes
			// before move when both change.
			if (resized || moved)
			{
				if (resized)
				{
        			if (valid)
    					invalidate();

					if ((events & AWTEvent.COMPONENT_EVENT_MASK) != 0)
						systemEventQueue.postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
				}

				if (moved && (events & AWTEvent.COMPONENT_EVENT_MASK) != 0)
					systemEventQueue.postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_MOVED));

	            // paint this component after invalidation of the parent
              	if (isShowing())
				{
					if (lightweight)
					{
						// A lightweight component has no widget of its own. The old area of the
						// parent is repainted so the component's old image is erased.
						parent.repaint(oldx, oldy, oldwidth, oldheight);
					}

					repaint();
               	}
            }
		}
    }


	/**
	 * The preferred size at this level is the current size. It is recomputed whenever the
	 * component is invalid or has no peer.
	 */
	Dimension getPreferredSize_skel()
	{
		if (!isValid() || cachedPrefSize == null)
		{
			synchronized(treeLock)
			{
				cachedPrefSize = null;

				if (cachedPrefSize == null)
				{
					cachedPrefSize = size();
				}
			}
		}

		return cachedPrefSize;
	}


	Dimension getMinimumSize_skel()
	{
		if (!isValid() || cachedMinSize == null)
		{
			synchronized(treeLock)
			{
				cachedMinSize = null;

				if (cachedMinSize == null)
				{
					cachedMinSize = size();
				}
			}
		}

		return cachedMinSize;
	}


	void setupGraphics_skel(CEEJGraphics g)
	{
		// reset the clip to the component bounds
		g.resetClip(0, 0, width, height);
	}


	void paint_skel(Graphics g)
	{
	}


	/**
	 * Only a heavyweight component clears its area. A lightweight one paints over its parent.
	 */
	void update_skel(Graphics g)
	{
		// Heavyweight components clear their background before painting:
		if (!lightweight)
		{
			g.setFont(getFont());
			
			// Obtain the background of tree level:
			Color bgc = getBackground();

			// The area is cleared when the color is fully opaque or this component has its own
			// background. A translucent color uses source mode, so its alpha replaces the pixels
			// instead of blending, and src-over mode is restored afterwards.
			if (bgc != null && (((bgc.value & 0xff000000)==0xff000000) || background!=null))
			{
				boolean transparent = false;
				if ((g instanceof CEEJGraphics) &&
					((bgc.value >> 24)&0xff) < 0xff)
				{
					transparent = true;
					((CEEJGraphics) g).setSrcMode();
				}

				if (!CEEJToolkit.AWT_COMPONENT_NOERASE)
				{
					g.setColor(bgc);
					g.fillRect(0, 0, width, height);
				}

				if (transparent)
				{
					((CEEJGraphics) g).setSrcOverMode();
				}
			}

			g.setColor(getForeground());
		}
	
		// Paint this component:
		paint(g);
	}


	
	/**
	 * Forwards the repaint to the parent if lightweight, otherwise to the screen painter.
	 */
	void repaint_skel(int x, int y, int width, int height)
	{
		// An empty or negative area is ignored.
		if (width <= 0 || height <= 0)
			return;

		if (lightweight)
		{
			if (parent != null && visible)
			{
				parent.repaint((this.x + (x < 0 ? 0 : x)),
					(this.y + (y < 0 ? 0 : y)), 
					(width > this.width ? this.width : width),
					(height > this.height ? this.height : height));
			}
		}
		else if (nativeWidget != null)
		{
			ScreenPainter.painter.repaint(this, x, y, width, height);
		}
	}


	/**
	 * Posts an update event for the given area of this component.
	 */
	void repaintClient(int x, int y, int width, int height)
	{
	 	// Clamps the area to the component and queues an UPDATE PaintEvent, so painting happens on
	 	// the event thread. Example: (-3,5,200,10) on a 100x50 component gives the rectangle
	 	// (0,5,100,10).
	 	if (!visible)
		{
			// early exit, the component is invisible
			return;
		}

		if (CEEJToolkit.AWT_TRACE_REPAINT)
		{
			// trace the caller of repaint
			Thread t = Thread.currentThread();

			String trace = "[TRACE:awt.trace.repaint] Thread "+t.getClass().getName()+" (\""+t.getName()+
				"\") called repaint("+x+","+y+","+width+","+height+")";

			Throwable thr = new Throwable(trace);
			thr.printStackTrace(System.out);
		}

		int cx = x, cy = y, cwidth = width, cheight = height;

		if (cx < 0) cx = 0;
		if (cy < 0) cy = 0;
		if (cwidth > this.width) cwidth = this.width;
		if (cheight > this.height) cheight = this.height;

		Rectangle rect = new Rectangle(cx, cy, cwidth, cheight);
		PaintEvent pe = new PaintEvent(this, PaintEvent.UPDATE, rect);

		systemEventQueue.postEvent(pe);
	}


	/**
	 * Dispatches paint or update-commands passed along from dispatchEvent.
	 */
	void dispatchPaintEvent_skel(int id, Rectangle updateRect)
	{
		// Prepare graphics for the Component:
		Graphics g = null;
    	Rectangle prevClip = null;

		if (!visible)
		{
			// early exit, the component is invisible
			return;
		}

		synchronized(treeLock)
		{
			try
			{
	    		if ((g = getGraphics()) != null)
				{
					if (updateRect != null)
					{
						// The previous clip is saved only when the update area narrows it, and it
						// is restored afterwards.
						prevClip = g.getClipBounds();

						g.clipRect(updateRect.x, updateRect.y, updateRect.width, updateRect.height);
					}
				}
			}
			catch (Throwable thr)
			{
				// failures while preparing the graphics are ignored
			}
		}	

		if (g != null)
		{
			ceej.cwt.Graphics nfxgstate = null;

			// Lock the screen while painting if configured:
			if ((g instanceof CEEJGraphics) && CEEJToolkit.AWT_LOCK_SCREEN)
			{
				nfxgstate = ((CEEJGraphics) g).getGraphics();
				nfxgstate.lockScreen();
			}

			try
			{
				if (id == PaintEvent.PAINT)
				{
					paint(g);
				}
				else // Typically an update event:
				{ 
					update(g);
				}
			}
			finally
			{
				if (nfxgstate != null)
					nfxgstate.unlockScreen();

				// Restore the previous clip:
	   			if (prevClip != null)
				{
					g.setClip(prevClip);
				}

				// Only the instance cached on this component is kept for reuse. Any other graphics
				// is disposed.
				if (g != cachedGraphics)
					g.dispose();
			}
		}
	}


	void processComponentEvent_skel(ComponentEvent e)
	{
		// A listener is called only if its event mask is enabled. Unknown ids are ignored.
		if ((componentListener != null) &&
				((events & AWTEvent.COMPONENT_EVENT_MASK) != 0))
		{
			switch (e.getID())
			{
				case ComponentEvent.COMPONENT_HIDDEN:
					componentListener.componentHidden(e);
					break;

				case ComponentEvent.COMPONENT_MOVED:
					componentListener.componentMoved(e);
					break;

				case ComponentEvent.COMPONENT_RESIZED:
					componentListener.componentResized(e);
					break;

				case ComponentEvent.COMPONENT_SHOWN:
					componentListener.componentShown(e);
					break;
			}
		}
	}


	void processFocusEvent_skel(FocusEvent e)
	{
		if ((focusListener != null) && ((events & AWTEvent.FOCUS_EVENT_MASK) != 0))
		{
			switch (e.getID())
			{
				case FocusEvent.FOCUS_GAINED:
					focusListener.focusGained(e);
					break;
				case FocusEvent.FOCUS_LOST:
					focusListener.focusLost(e);
					break;
			}
		}
	}

	
	void processKeyEvent_skel(KeyEvent e)
	{
		// An animated native widget gets every key event first, whether or not any key listener
		// exists.
		if (nativeWidget != null && nativeWidget.isAnimated())
		{
			nativeWidget.handleKeyEvent(e.getID(), e.getKeyChar(), e.getKeyCode(),
				e.getModifiers(), e.getWhen());
		}

		if ((keyListener != null) && ((events & AWTEvent.KEY_EVENT_MASK) != 0))
		{
			switch (e.getID())
			{
				case KeyEvent.KEY_PRESSED:
					keyListener.keyPressed(e);
					break;
				case KeyEvent.KEY_RELEASED:
					keyListener.keyReleased(e);
					break;
				case KeyEvent.KEY_TYPED:
					keyListener.keyTyped(e);
					break;
			}
		}
	}


	void processMouseEvent_skel(MouseEvent e)
	{
		if ((mouseListener != null) && ((events & AWTEvent.MOUSE_EVENT_MASK) != 0))
		{
			switch (e.getID())
			{
				case MouseEvent.MOUSE_CLICKED:
					mouseListener.mouseClicked(e);
					break;
				case MouseEvent.MOUSE_PRESSED:
					mouseListener.mousePressed(e);
					break;
				case MouseEvent.MOUSE_RELEASED:
					mouseListener.mouseReleased(e);
					break;
				case MouseEvent.MOUSE_ENTERED:
					mouseListener.mouseEntered(e);
					break;
				case MouseEvent.MOUSE_EXITED:
					mouseListener.mouseExited(e);
					break;
			}
		}
	}


	void processMouseMotionEvent_skel(MouseEvent e)
	{
		if ((mouseMotionListener != null) && ((events & AWTEvent.MOUSE_MOTION_EVENT_MASK) != 0))
		{
			switch (e.getID())
			{
				case MouseEvent.MOUSE_DRAGGED:
					mouseMotionListener.mouseDragged(e);
					break;
				case MouseEvent.MOUSE_MOVED:
					mouseMotionListener.mouseMoved(e);
					break;
			}
		}
	}


	ComponentPeer getPeer_skel()
	{
		return componentProxy;
	}


	/**
	 * Releases the native widget and the cached graphics.
	 */
	protected void finalize() throws Throwable
	{
		widgetDispose();
	}

	/**
	 * Checks whether a mouse press on this component should be handled: true if its
	 * window is in front, or was brought to front because no modal dialog is in front.
	 */
	boolean shouldHandleMouseEvent()
	{
		// Walks up to the first Window ancestor. Returns true if that window is in front, or if it
		// could be brought to front because the front window is not a modal Dialog. A component
		// with no Window ancestor gives false.
		boolean result = false;
		Window frontWindow = null;

		synchronized (treeLock)
		{
			Component comp = this;

			while (comp != null)
			{
				if (comp instanceof Window)
				{
					if (comp == (frontWindow = CEEJToolkit.getFrontWindow()))
					{
						result = true;
		        	}
					else if (!((frontWindow instanceof Dialog) && ((Dialog) frontWindow).isModal()))
					{
		        		((Window) comp).toFront();
						result = true;
		        	}
		        	break;
				}
				comp = comp.getParent();
			}
		}

		return result;
	}
	
		
	/**
	 * Creates the native widget as a child of the nearest heavyweight ancestor's widget, at the
	 * screen position gx/gy. Throws if a widget already exists, or if that ancestor has no widget
	 * or no native graphics.
	 */
	void widgetCreate()
	{
		if (nativeWidget != null)
		{
			throw new IllegalComponentStateException("widget already exists");
		}

		Component parent = this.parent;
		
		// find the closest heavyweight ancestor
		while (parent != null && parent.lightweight)
		{
			parent = parent.parent;
		}

		if (parent != null && parent.nativeWidget != null)
		{
			ceej.cwt.Graphics pg = parent.nativeWidget.getGraphics();
			if (pg == null)
			{
				throw new IllegalComponentStateException("parent gstate does not exist");
			}

			// Create the native widget as a child of the parent's widget.
			nativeWidget = new AWTWidget(parent.nativeWidget, gx, gy, width, height, this);
			// Shows the new widget only if the component is visible.
			widgetRecalcVisible(true);
		}
		else
		{
			throw new IllegalComponentStateException("parent widget does not exist");
		}
	}


	/**
	 * Can be called more than once: both fields are cleared after disposal. removeNotify and
	 * finalize both call it.
	 */
	void widgetDispose()
	{
		if (nativeWidget != null)
		{
			nativeWidget.dispose();
			nativeWidget = null;
		}

		if (cachedGraphics != null)
		{
			cachedGraphics.dispose();
			cachedGraphics = null;
		}
	}


	/**
	 * Passing false always hides the widget, whatever the visible flag says.
	 */
	void widgetRecalcVisible(boolean update)
	{
		if (nativeWidget != null)
		{
			nativeWidget.setVisible(update && visible);
		}
	}


	void widgetSetVisible(boolean visible)
	{
		if (nativeWidget != null)
		{
			nativeWidget.setVisible(visible);
		}
	}


	void widgetSetEnabled(boolean enabled)
	{
		if (nativeWidget != null)
		{
			nativeWidget.setEnabled(enabled);
		}
	}


	void widgetSetBounds(int x, int y, int width, int height, boolean send)
	{
		if (nativeWidget != null)
		{
			nativeWidget.setBounds(x, y, width, height, send);
		}
	}


	/**
	 * Tracking state is held in weak references, so it never keeps a component or event alive.
	 * These getters can return null once the referent is collected.
	 */
	static MouseEvent getLastMouseEvent()
	{
		if( null != refLastMouseEvent )
		{
			return (MouseEvent) refLastMouseEvent.get();
		}

		return null;
	}


	static void setLastMouseEvent( MouseEvent e )
	{
		if( null != e )
		{
			refLastMouseEvent = new WeakReference( e );
		}
		else
		{
			refLastMouseEvent = null;
		}
	}


	static Component getCurrentMouseDownComponent()
	{
		if( null != refMouseDownComponent )
		{
			return (Component) refMouseDownComponent.get();
		}

		return null;
	}


	static void setCurrentMouseDownComponent( Component component )
	{
		if( null != component )
		{
			refMouseDownComponent = new WeakReference( component );
		}
		else
		{
			refMouseDownComponent = null;
		}
	}


	static Component getCurrentMouseDragComponent()
	{
		if( null != refMouseDragComponent )
		{
			return (Component) refMouseDragComponent.get();
		}

		return null;
	}


	static void setCurrentMouseDragComponent( Component component )
	{
		if( null != component )
		{
			refMouseDragComponent = new WeakReference( component );
		}
		else
		{
			refMouseDragComponent = null;
		}
	}


	static Component getCurrentMouseComponent()
	{
		if( null != refCurrentMouseComponent )
		{
			return (Component) refCurrentMouseComponent.get();
		}

		return null;
	}


	static void setCurrentMouseComponent( Component component )
	{
		if( null != component )
		{
			refCurrentMouseComponent = new WeakReference( component );
		}
		else
		{
			refCurrentMouseComponent = null;
		}
	}


	static boolean unhandledNativeMouseEvent(int type, int x, int y, int modifiers, long when, int keyModifiers)
	{
		return handleMouseEvent( null, type, x, y, modifiers, when, keyModifiers );
	}


	/**
	 * Entry point for native mouse events on this widget. x and y are screen coordinates, and they
	 * are made local before the hit test for a lightweight child. Any exception is printed and
	 * reported as unhandled (false).
	 */
	public boolean widgetMouseEvent(int type, int x, int y, int modifiers, long when, int keyModifiers)
	{
		boolean result = false;

		try
		{
			if (this instanceof Container)
			{
				Component subc = findLightweightSubComponent(x - gx, y - gy);

				if (subc != null)
				{
					result = handleMouseEvent( subc, type, x, y, modifiers, when, keyModifiers );
				}
				else
				{
					result = handleMouseEvent( this, type, x, y, modifiers, when, keyModifiers );
				}
			}
			else
			{
				result = handleMouseEvent( this, type, x, y, modifiers, when, keyModifiers );
			}
		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * Routes one native mouse event and keeps the shared tracking state in step. A release goes to
	 * whoever got the press. A drag stays with the component where it began. Enter and exit events
	 * are made up whenever the component under the pointer changes.
	 */
	static boolean handleMouseEvent(Component component, int type, int x, int y, int modifiers, long when, int keyModifiers)
	{
		Component currentMouseComponent = null;

		Component currentMouseDownComponent = getCurrentMouseDownComponent();
		// A release goes to the pressed component and returns at once. It skips the enter/exit
		// bookkeeping below, and ends the drag, so the next press-and-drag starts a new one.
		if( type == MouseEvent.MOUSE_RELEASED && null != currentMouseDownComponent )
		{
			setCurrentMouseDownComponent( null );
			setCurrentMouseDragComponent( null );
			return performMouseEvent( currentMouseDownComponent, type, x, y, modifiers, when, keyModifiers );
		}
		else if( type == MouseEvent.MOUSE_PRESSED )
		{
			setCurrentMouseDownComponent( component );
		}

		Component currentMouseDragComponent = getCurrentMouseDragComponent();
		// The first drag picks the drag target. Later drags go to it until a release or a move
		// clears it.
		if( type == MouseEvent.MOUSE_DRAGGED && null == currentMouseDragComponent )
		{
			setCurrentMouseDragComponent( component );
			currentMouseDragComponent = component;
		}
		if( (type == MouseEvent.MOUSE_RELEASED) || (type == MouseEvent.MOUSE_MOVED) )
		{
			setCurrentMouseDragComponent( null );
			currentMouseDragComponent = null;
		}

		currentMouseComponent = getCurrentMouseComponent();
		// When the target changes on any event other than a native enter or exit, the old
		// component gets an exit and the new one an enter, in that order, before the event itself
		// is delivered.
		if (currentMouseComponent != component 
			&& !(type == MouseEvent.MOUSE_ENTERED || type == MouseEvent.MOUSE_EXITED))
		{
			if( null != currentMouseComponent )
			{
				performMouseEvent( currentMouseComponent, MouseEvent.MOUSE_EXITED, x, y, modifiers, when, keyModifiers );
			}
			setCurrentMouseComponent( component );
			currentMouseComponent = component;
			if( null != currentMouseComponent )
			{
				performMouseEvent( currentMouseComponent, MouseEvent.MOUSE_ENTERED, x, y, modifiers, when, keyModifiers );
			}
		}


		// A native exit leaves no current component. If another component was current, it first
		// gets an exit, and the given component gets a short enter.
		if( type == MouseEvent.MOUSE_EXITED )
		{
			if( null != currentMouseComponent && currentMouseComponent != component )
			{
				performMouseEvent( currentMouseComponent, MouseEvent.MOUSE_EXITED, x, y, modifiers, when, keyModifiers );
				if( null != component )
				{
					performMouseEvent( component, MouseEvent.MOUSE_ENTERED, x, y, modifiers, when, keyModifiers );
				}
			}
			setCurrentMouseComponent( null );
			currentMouseComponent = null;
		}

		if( type == MouseEvent.MOUSE_ENTERED )
		{
			if( null != currentMouseComponent )
			{
				performMouseEvent( currentMouseComponent, MouseEvent.MOUSE_EXITED, x, y, modifiers, when, keyModifiers );
			}
			setCurrentMouseComponent( component );
			currentMouseComponent = component;
		}

		// A drag that began elsewhere keeps going to its first target, even over another
		// component.
		if( type == MouseEvent.MOUSE_DRAGGED && currentMouseDragComponent != component )
		{
			return performMouseEvent( currentMouseDragComponent, type, x, y, modifiers, when, keyModifiers );
		}

		// With no component under the pointer, the default cursor is shown and the event counts as
		// handled.
		if( null == currentMouseComponent )
		{
			((CEEJToolkit)(Object)Toolkit.getDefaultToolkit()).setCursor( Cursor.getDefaultCursor(), null );
			return true;
		}

		return performMouseEvent( component, type, x, y, modifiers, when, keyModifiers );
	}


	/**
	 * Turns a native event into queued MouseEvents. The x and y here are in screen coordinates. It
	 * always returns true, even when the event is dropped.
	 */
	static boolean performMouseEvent( Component component, int type, int x, int y, int modifiers, long when, int keyModifiers )
	{
		int clickCount = 0;
		// Click counting is shared by all components. A press within 400 ms of the previous press,
		// and within 2 pixels of the press that began the series on each axis, raises the count.
		// Example: presses at (10,10) at 0 ms and (11,12) at 300 ms give a count of 2. A third at
		// (14,10) at 500 ms is 4 pixels from (10,10), so the count restarts at 1.
		if( type == MouseEvent.MOUSE_PRESSED )
		{
			long currentTime = System.currentTimeMillis();
			int dx = globalClickX - x;
			if( dx < 0 )
			{
				dx = x-globalClickX;
			}
			int dy = globalClickY - y;
			if( dy < 0 )
			{
				dy = y-globalClickY;
			}
			// globalClickX and globalClickY move only when a series restarts, but lastClickTime
			// moves on every press. A fast series is chained by time and measured against its
			// first press.
			if( currentTime >= (lastClickTime + 400 ) || dx > 2 || dy > 2 )
			{
				globalClickX = x;
				globalClickY = y;
				globalClickCount = 1;
			}
			else
			{
				++globalClickCount;
			}
			lastClickTime = currentTime;
		}

		// Converts to coordinates local to the component through the gx/gy screen origin. Example:
		// gx=110 and x=130 give a local x of 20.
		x -= component.gx;
		y -= component.gy;

		// Counting above has already happened, so a press on a hidden or disabled component still
		// advances the shared click series.
		if (component.isShowing() && component.isEnabled())
		{
			if( type == MouseEvent.MOUSE_PRESSED || type == MouseEvent.MOUSE_RELEASED ||
				type == MouseEvent.MOUSE_CLICKED )
			{
				clickCount = globalClickCount;
			}

			// A press on a window that cannot come to the front, because a modal dialog is in
			// front, is swallowed.
			if( (type == MouseEvent.MOUSE_PRESSED && !component.shouldHandleMouseEvent() ) )
			{
				return true;
			}
			else
			{
				// Enter, exit, move and drag events always carry a click count of 0.
				if( type == MouseEvent.MOUSE_ENTERED || type == MouseEvent.MOUSE_EXITED ||
					type == MouseEvent.MOUSE_MOVED || type == MouseEvent.MOUSE_DRAGGED )
				{
					MouseEvent f = new MouseEvent (component, type, when,
						modifiers, x, y, 0,
						isPopupMenuMouseGesture(type, modifiers, clickCount));
		
					systemEventQueue.postEvent(f);
				}
				else if( type == MouseEvent.MOUSE_CLICKED ||
					type == MouseEvent.MOUSE_PRESSED ||
					type == MouseEvent.MOUSE_RELEASED )
				{
					MouseEvent f = new MouseEvent (component, type, when,
						modifiers, x, y, clickCount, isPopupMenuMouseGesture(type, modifiers, clickCount));

					systemEventQueue.postEvent(f);
					

					// A release close to the preceding press also produces a click
					MouseEvent lastMouseEvent = getLastMouseEvent();
					// A release within 2 pixels of the press just before it also queues a CLICKED
					// event. Both points are local to the same component, because handleMouseEvent
					// sends the release to the pressed component.
					if( null != lastMouseEvent && f.id == MouseEvent.MOUSE_RELEASED && lastMouseEvent.id == MouseEvent.MOUSE_PRESSED )
					{
						Point releasePoint = f.getPoint();
						Point pressPoint = lastMouseEvent.getPoint();

						int dx = pressPoint.x - releasePoint.x;
						if( dx < 0 )
						{
							dx = releasePoint.x - pressPoint.x;
						}
						int dy = pressPoint.y - releasePoint.y;
						if( dy < 0 )
						{
							dy = releasePoint.y - pressPoint.y;
						}

						if (dx <= 2 && dy <= 2)
						{
							f = new MouseEvent (component, MouseEvent.MOUSE_CLICKED, when,
								modifiers, x, y, clickCount,
								isPopupMenuMouseGesture(MouseEvent.MOUSE_CLICKED, modifiers, clickCount));

							systemEventQueue.postEvent(f);
						}
					}

					// Only a press is remembered. A release or click clears it, so a second
					// release cannot produce another click.
					lastMouseEvent = (type == MouseEvent.MOUSE_PRESSED ? f : null );

					// The event is held weakly, so this state never keeps an event alive.
					setLastMouseEvent( lastMouseEvent );
				}
			}

			((CEEJToolkit)(Object)Toolkit.getDefaultToolkit()).setCursor( component.getCursor(), component );

			return true;
		}

		return true;
	}
	

	/**
	 * At this level the only candidate is the component itself. It qualifies only if it is
	 * lightweight, enabled, visible, has mouse or mouse-motion events enabled, and holds the local
	 * point.
	 */
	Component findLightweightSubComponent(int x, int y)
	{
		if ((events & (AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK)) != 0 && 
			lightweight && enabled && visible)
		{
			if (contains(x, y))
			{	
				return this;
			}
		}

		return null;
	}	


	/**
	 * A mouse press with modifier bit 4 set triggers a popup menu.
	 */
	private static boolean isPopupMenuMouseGesture(int type, long modifiers, int clickCount)
	{
		// Only a press can be a popup trigger, however the modifiers are set.
		if (type != MouseEvent.MOUSE_PRESSED)
		{
			return false;
		}

		return (modifiers & InputEvent.BUTTON3_MASK) != 0;
	}


	/**
	 * After restore, the native widget must be restored before it is used.
	 */
	void skel_restoreObject()
	{
		// Make sure the native widget is restored:
		VMSupport.ensureObjectRestored(nativeWidget);
	}
	
	
	static EventQueue getSystemEventQueue_skel()
	{
		return systemEventQueue;
	}
}
