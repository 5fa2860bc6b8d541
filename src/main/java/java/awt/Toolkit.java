/*
 * Abstract base for the platform toolkit, a single instance per process whose concrete class is
 * named by the "awt.toolkit" system property. Subclasses supply the screen, font, image,
 * clipboard, event queue and peer-factory methods. Loading the class runs the static initializer,
 * which creates that instance and then builds the empty Properties table that getProperty reads.
 * All lightweight components share one proxy peer, and getNativeContainer walks up the parent
 * chain under the tree lock to find the nearest container that owns a native widget.
 */
package java.awt;

import ceej.lang.VMSupport;

import java.awt.datatransfer.Clipboard;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.peer.ButtonPeer;
import java.awt.peer.CanvasPeer;
import java.awt.peer.CheckboxMenuItemPeer;
import java.awt.peer.CheckboxPeer;
import java.awt.peer.ChoicePeer;
import java.awt.peer.DialogPeer;
import java.awt.peer.FileDialogPeer;
import java.awt.peer.FontPeer;
import java.awt.peer.FramePeer;
import java.awt.peer.LabelPeer;
import java.awt.peer.LightweightPeer;
import java.awt.peer.ListPeer;
import java.awt.peer.MenuBarPeer;
import java.awt.peer.MenuItemPeer;
import java.awt.peer.MenuPeer;
import java.awt.peer.PanelPeer;
import java.awt.peer.PopupMenuPeer;
import java.awt.peer.ScrollPanePeer;
import java.awt.peer.ScrollbarPeer;
import java.awt.peer.TextAreaPeer;
import java.awt.peer.TextFieldPeer;
import java.awt.peer.WindowPeer;
import java.net.URL;
import java.util.Properties;

public abstract class Toolkit {
	/**
	 * Holds the Class used as the lock for first creation; it is set on the first call to
	 * getDefaultToolkit and reused afterwards.
	 */
	static Class toolkitClass;
	private static Toolkit defaultToolkit; // only ever create 1
	private static Properties properties;
	static {
		// The singleton is created as soon as Toolkit is initialized, before properties is
		// assigned on the next line.
		getDefaultToolkit();
		properties = new Properties();
	}

	public Toolkit() {
		super();
	}
	
	protected void loadSystemColors(int[] systemColors) {
	}
	public abstract Dimension getScreenSize();
	public abstract int getScreenResolution();
	public abstract ColorModel getColorModel();
	public abstract String[] getFontList();
	public abstract FontMetrics getFontMetrics(Font font);

	// the toolkit class is named by the "awt.toolkit" system property
	public static Toolkit getDefaultToolkit() {
		Class<?> tClass;
		// Double-checked creation: once defaultToolkit is set, later calls return it without
		// locking; the second check inside the synchronized block means two threads racing here
		// build only one instance.
		if ( defaultToolkit == null ) {
			String toolkitName;
			if ( toolkitClass == null ) {
				// The lock is Toolkit's own Class; classForName turns a ClassNotFoundException
				// into NoClassDefFoundError.
				tClass = Toolkit.classForName("java.awt.Toolkit");
				toolkitClass = tClass;
			} else
				tClass = toolkitClass;
			// other threads should wait
			synchronized (tClass) {
				// check again 
				if ( defaultToolkit == null ) {
					// Any exception from this step, such as an unset property, an unknown class, a
					// failed constructor or a class that is not a Toolkit, is reported as an
					// AWTError naming the property value.
					toolkitName = VMSupport.getSystemProperty("awt.toolkit");
					try {
						defaultToolkit = (Toolkit)Class.forName(toolkitName).newInstance();
					} catch (Exception e) {
						throw new AWTError("Unable to load Toolkit class " + toolkitName + ".");
					}
				}
			}
		}
		return defaultToolkit;
	}	

	public abstract Image getImage(String filename);		
	public abstract Image getImage(URL url);	
	
	public int getMenuShortcutKeyMask() {
		// Menu shortcuts default to the Control modifier unless a subclass overrides this.
		return Event.CTRL_MASK;
	}

	public static String getProperty(String key, String defaultValue) {
		// The table starts empty, so the given default comes back unless an entry has been put in
		// it.
		return properties.getProperty(key, defaultValue);
	}

    public final EventQueue getSystemEventQueue() { 
		// The access check sits in this final method, so every caller passes through it before the
		// subclass's getSystemEventQueueImpl supplies the queue.
		SecurityManager security = System.getSecurityManager();
		if (security != null) {
			security.checkAwtEventQueueAccess();
		}
		return getSystemEventQueueImpl();
	}
	protected abstract EventQueue getSystemEventQueueImpl();
	public abstract boolean prepareImage(Image image, int width, int height, ImageObserver observer);
	public abstract int checkImage(Image image, int width, int height, ImageObserver observer);
	public abstract Image createImage(ImageProducer producer);
	
	public Image createImage(byte[] imageData) {
		// Covers the whole array; a null array throws NullPointerException when its length is
		// read.
		return createImage(imageData, 0, imageData.length);
	}
	
	public abstract Image createImage(byte[] imageData, int imageOffset, int imageLength);
	public abstract Image createImage(String filename);
	public abstract Image createImage(URL url);
	public abstract PrintJob getPrintJob(Frame frame, String jobTitle, Properties props);
	public abstract Clipboard getSystemClipboard();
	public abstract void beep();
	public abstract void sync();
	// Peer factory methods
	protected abstract ButtonPeer createButton(Button button);
	protected abstract TextFieldPeer createTextField(TextField textField);
	protected abstract LabelPeer createLabel(Label label);
	protected abstract ListPeer createList(List list);
	protected abstract CheckboxPeer createCheckbox(Checkbox checkbox);
	protected abstract ScrollbarPeer createScrollbar(Scrollbar scrollbar);
	protected abstract ScrollPanePeer createScrollPane(ScrollPane panel);
	protected abstract TextAreaPeer createTextArea(TextArea textArea);	
	protected abstract ChoicePeer createChoice(Choice item);
	protected abstract FramePeer createFrame(Frame frame);
	protected abstract CanvasPeer createCanvas(Canvas canvas);
	protected abstract PanelPeer createPanel(Panel panel);
	protected abstract WindowPeer createWindow(Window window);
	protected abstract DialogPeer createDialog(Dialog dialog);
	protected abstract MenuBarPeer createMenuBar(MenuBar menu);
	protected abstract MenuPeer createMenu(Menu menu);
	protected abstract PopupMenuPeer createPopupMenu(PopupMenu menu);
	protected abstract MenuItemPeer createMenuItem(MenuItem menuItem);
	protected abstract FileDialogPeer createFileDialog(FileDialog fileDialog);	
	protected abstract CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem checkboxMenuItem);
	protected abstract FontPeer getFontPeer(String name, int style);
	
	protected LightweightPeer createComponent(Component component) {
		// Every lightweight component receives the same shared proxy object, cast to
		// LightweightPeer.
		return (LightweightPeer)Component.lightweightProxy;
	}
	
	protected static Container getNativeContainer(Component component) {
		// Holding treeLock keeps parent links stable during the walk. The search begins at the
		// parent, so the component itself is never returned, and the result is null when no
		// ancestor has a native widget.
		synchronized (Component.treeLock) {
			Container c = component.getParent();	
			while (c != null) {
				if ( c.nativeWidget != null )
					return c;
				c = c.getParent();
			}
		}
		return null;
	}
	
	/**
	 * Called from the static initialisers of the host JDK's java.awt value classes (Dimension,
	 * Rectangle, Cursor, ...), which load the native AWT library through it. This toolkit needs no
	 * native library, so there is nothing to load.
	 */
	static void loadLibraries() {
	}

	static Class<?> classForName(String className) {
		try {
			return Class.forName(className);
		} catch ( ClassNotFoundException e ) {
			// The checked exception becomes an unchecked error that carries the same message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
