package ceej.awt;

import ceej.cwt.Desktop;
import ceej.cwt.OffscreenWidget;
import ceej.lang.VMSupport;
import ceej.util.DelayedNotification;
import ceej.util.DelayedNotifier;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.WindowEvent;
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
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The toolkit of the CEEJ AWT. Components draw themselves on native widgets of ceej.cwt, so
 * every component peer is the AWT's shared proxy and the peer factories return null; only the
 * menu bar has a peer, which draws the bar. The toolkit owns the one system event queue and its
 * dispatch thread, and keeps the stacking order of the shown windows, posting their window
 * events.
 *
 * It is created inside Toolkit's static initialiser, so its constructor must not use the static
 * state of Toolkit or Component.
 */
public class CEEJToolkit extends Toolkit {

	/** Milliseconds the screen painter waits before each repaint (awt.repaint.timer). */
	public static final long AWT_REPAINT_TIMER = Long.parseLong(VMSupport.getSystemProperty("awt.repaint.timer", "0"));
	/** Heavyweight components do not clear their background before paint (awt.component.noerase). */
	public static final boolean AWT_COMPONENT_NOERASE = VMSupport.getSystemPropertyBool("awt.component.noerase");
	/** Every repaint request prints the stack of its caller (awt.trace.repaint). */
	public static final boolean AWT_TRACE_REPAINT = VMSupport.getSystemPropertyBool("awt.trace.repaint");
	/** The screen is held for the whole of each paint (awt.lock.screen). */
	public static final boolean AWT_LOCK_SCREEN = VMSupport.getSystemPropertyBool("awt.lock.screen");

	private static final String[] FONT_LIST = { "Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput" };

	private static EventQueue systemEventQueue;
	private static Font defaultFont;
	/** The shown windows, back to front. */
	private static final Vector windows = new Vector();
	private static final Hashtable isShowingInline = new Hashtable();

	private final Hashtable images = new Hashtable();
	private Clipboard clipboard;

	public CEEJToolkit() {
		systemEventQueue = new EventQueue();
		new EventDispatchThread(systemEventQueue, null).start();
		// Timed notifications (caret blink, arrow repeat, auto-scroll) run on the event thread.
		DelayedNotifier.deliverer = new DelayedNotification() {
			public void handleNotification(Object request, long delay) {
				systemEventQueue.postEvent(new EventDispatchThread.WakeEvent((Runnable) request));
			}
		};
	}

	public Dimension getScreenSize() {
		Desktop d = Desktop.getDesktop();
		return new Dimension(d.getWidth(), d.getHeight());
	}

	public int getScreenResolution() {
		return 72;
	}

	public ColorModel getColorModel() {
		return ColorModel.getRGBdefault();
	}

	public String[] getFontList() {
		String[] list = new String[FONT_LIST.length];
		System.arraycopy(FONT_LIST, 0, list, 0, list.length);
		return list;
	}

	public FontMetrics getFontMetrics(Font font) {
		return CEEJFontMetrics.getFontMetrics(font);
	}

	/**
	 * Images got by name are shared: the same file or URL gives the same image.
	 */
	public Image getImage(String filename) {
		return getImage(filename, new File(filename));
	}

	public Image getImage(URL url) {
		return getImage(url.toExternalForm(), url);
	}

	private Image getImage(String key, Object source) {
		synchronized (images) {
			Image img = (Image) images.get(key);
			if (img == null)
				images.put(key, img = new CEEJImage(source));
			return img;
		}
	}

	protected EventQueue getSystemEventQueueImpl() {
		return systemEventQueue;
	}

	/**
	 * Starts loading a CEEJImage; true once it is complete.
	 */
	public boolean prepareImage(Image image, int width, int height, ImageObserver observer) {
		return ((CEEJImage) image).prepare(observer);
	}

	public int checkImage(Image image, int width, int height, ImageObserver observer) {
		return ((CEEJImage) image).getStatusBits();
	}

	public Image createImage(ImageProducer producer) {
		return new CEEJImage(producer);
	}

	public Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		byte[] data = new byte[imageLength];
		System.arraycopy(imageData, imageOffset, data, 0, imageLength);
		return new CEEJImage(data);
	}

	public Image createImage(String filename) {
		return new CEEJImage(new File(filename));
	}

	public Image createImage(URL url) {
		return new CEEJImage(url);
	}

	/**
	 * There is no printer: no print job is ever granted.
	 */
	public PrintJob getPrintJob(Frame frame, String jobTitle, Properties props) {
		return null;
	}

	public synchronized Clipboard getSystemClipboard() {
		if (clipboard == null)
			clipboard = new Clipboard("system");
		return clipboard;
	}

	/**
	 * The screen has no sound.
	 */
	public void beep() {
	}

	/**
	 * Drawing goes straight into the framebuffer, so there is nothing to flush.
	 */
	public void sync() {
	}

	protected ButtonPeer createButton(Button button) {
		return null;
	}

	protected TextFieldPeer createTextField(TextField textField) {
		return null;
	}

	protected LabelPeer createLabel(Label label) {
		return null;
	}

	protected ListPeer createList(List list) {
		return null;
	}

	protected CheckboxPeer createCheckbox(Checkbox checkbox) {
		return null;
	}

	protected ScrollbarPeer createScrollbar(Scrollbar scrollbar) {
		return null;
	}

	protected ScrollPanePeer createScrollPane(ScrollPane panel) {
		return null;
	}

	protected TextAreaPeer createTextArea(TextArea textArea) {
		return null;
	}

	protected ChoicePeer createChoice(Choice item) {
		return null;
	}

	protected FramePeer createFrame(Frame frame) {
		return null;
	}

	protected CanvasPeer createCanvas(Canvas canvas) {
		return null;
	}

	protected PanelPeer createPanel(Panel panel) {
		return null;
	}

	protected WindowPeer createWindow(Window window) {
		return null;
	}

	protected DialogPeer createDialog(Dialog dialog) {
		return null;
	}

	protected MenuBarPeer createMenuBar(MenuBar menu) {
		return new CEEJMenuBar(menu);
	}

	protected MenuPeer createMenu(Menu menu) {
		return null;
	}

	protected PopupMenuPeer createPopupMenu(PopupMenu menu) {
		return null;
	}

	protected MenuItemPeer createMenuItem(MenuItem menuItem) {
		return null;
	}

	protected FileDialogPeer createFileDialog(FileDialog fileDialog) {
		return null;
	}

	protected CheckboxMenuItemPeer createCheckboxMenuItem(CheckboxMenuItem checkboxMenuItem) {
		return null;
	}

	protected FontPeer getFontPeer(String name, int style) {
		return null;
	}

	/**
	 * The screen has no pointer image.
	 */
	public void setCursor(Cursor cursor, Component component) {
	}

	/**
	 * True when comp's class inherits isShowing from cls, so a child's isShowing may walk through
	 * comp without calling it.
	 */
	public static boolean checkIsShowing(Class cls, Component comp) {
		Class c = comp.getClass();
		Boolean inline = (Boolean) isShowingInline.get(c);
		if (inline == null) {
			try {
				inline = new Boolean(c.getMethod("isShowing", new Class[0]).getDeclaringClass() == cls);
			} catch (NoSuchMethodException e) {
				inline = Boolean.FALSE;
			}
			isShowingInline.put(c, inline);
		}
		return inline.booleanValue();
	}

	public static synchronized Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font("Dialog", Font.PLAIN, 12);
		return defaultFont;
	}

	/**
	 * The shown window on top, or null.
	 */
	public static Window getFrontWindow() {
		synchronized (windows) {
			return windows.isEmpty() ? null : (Window) windows.lastElement();
		}
	}

	/**
	 * A window with a native window is known here only once it is shown.
	 */
	public static void windowCreated(Window w) {
	}

	/**
	 * The window comes to the front: it is asked to repaint, and when the front window changes the
	 * old one gets WINDOW_DEACTIVATED and the new one WINDOW_ACTIVATED.
	 */
	public static void windowShown(Window w) {
		Window old;
		synchronized (windows) {
			old = getFrontWindow();
			windows.removeElement(w);
			windows.addElement(w);
		}
		w.repaint();
		if (old != w) {
			if (old != null)
				post(old, WindowEvent.WINDOW_DEACTIVATED);
			post(w, WindowEvent.WINDOW_ACTIVATED);
		}
	}

	/**
	 * The window is hidden or sent to the back. A window still visible goes behind all others;
	 * when it was in front, it is deactivated and the next one activated.
	 */
	public static void windowHidden(Window w) {
		Window old, now;
		synchronized (windows) {
			old = getFrontWindow();
			windows.removeElement(w);
			if (w.isVisible())
				windows.insertElementAt(w, 0);
			now = getFrontWindow();
		}
		if (old == w && now != w) {
			post(w, WindowEvent.WINDOW_DEACTIVATED);
			if (now != null)
				post(now, WindowEvent.WINDOW_ACTIVATED);
		}
		if (w instanceof Dialog && ((Dialog) w).isModal())
			systemEventQueue.postEvent(new EventDispatchThread.WakeEvent(null));
	}

	public static void windowOpened(Window w) {
		post(w, WindowEvent.WINDOW_OPENED);
	}

	public static void windowDisposed(Window w) {
		windowHidden(w);
		post(w, WindowEvent.WINDOW_CLOSED);
	}

	private static void post(Window w, int id) {
		systemEventQueue.postEvent(new WindowEvent(w, id));
	}

	/**
	 * No thread group is ever given an offscreen widget, so windows always go on the screen.
	 */
	public static OffscreenWidget getAssignedOffscreenWidgetForThreadGroup(ThreadGroup group) {
		return null;
	}

	/**
	 * Called on the dispatch thread when it shows a modal dialog and blocks: another thread
	 * dispatches events until the dialog is hidden.
	 */
	public static void startNewEventDispatcher(Dialog dialog) {
		new EventDispatchThread(systemEventQueue, dialog).start();
	}

	/**
	 * All fonts are drawn with the one built-in face; a known logical name is its own family,
	 * anything else is Dialog.
	 */
	public static String getFamilyNameForFont(String name) {
		for (int i = 0; i < FONT_LIST.length; i++) {
			if (FONT_LIST[i].equalsIgnoreCase(name))
				return FONT_LIST[i];
		}
		return FONT_LIST[0];
	}

	/**
	 * The family's index in the font list times four, plus the style bits; Dialog is index 0.
	 */
	public static int getNativeFontID(String name, int style) {
		for (int i = 0; i < FONT_LIST.length; i++) {
			if (FONT_LIST[i].equalsIgnoreCase(name))
				return i * 4 + (style & 3);
		}
		return style & 3;
	}
}
