/*
 * Drives AWT menus through clicks and keys: menu-bar menus, a checkbox item, shortcuts with and
 * without Shift, disabled items, a submenu, a popup menu, and label and enable changes on a
 * showing bar. Positions come from fixed geometry: a click at (15, 10) of the frame opens its
 * first menu, and itemY gives the centre of an item in frame coordinates. Action listeners log the
 * command together with the current thread name, so the assertions also check that events arrive
 * on the AWT-EventDispatch thread and in order. Each test settles after its input and disposes the
 * frame in finally.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Canvas;
import java.awt.CheckboxMenuItem;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import org.junit.Test;

/**
 * A Frame's MenuBar opens a menu on a click, choosing an item fires it, shortcuts fire
 * items, and a PopupMenu opens on the popup trigger. The bar lies in the frame's top inset; each
 * menu lists its items 18 pixels apart from 2 pixels below the bar.
 */
public class MenuTest {
	/**
	 * Height of the menu bar in pixels; itemY and blackInBar both measure from it.
	 */
	static final int BAR = 20;

	/**
	 * Item 0 is centred at 20 + 2 + 0 + 9 = 31, item 1 at 49 and item 2 at 67.
	 */
	static int itemY(int index) {
		return BAR + 2 + 18 * index + 9;
	}

	/**
	 * Logs "command on thread name", which lets assertions check that the listener ran on the
	 * dispatch thread.
	 */
	static ActionListener logger(final Vector log) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				log.addElement(e.getActionCommand() + " on " + Thread.currentThread().getName());
			}
		};
	}

	@Test
	public void menusPopupsAndShortcutsFireTheirItems() throws Exception {
		final Vector log = new Vector();
		Frame f = new Frame("menus");
		try {
			MenuBar mb = new MenuBar();
			Menu file = new Menu("File");
			MenuItem open = new MenuItem("Open", new MenuShortcut(KeyEvent.VK_O));
			final CheckboxMenuItem check = new CheckboxMenuItem("Check");
			file.add(open);
			file.add(check);
			mb.add(file);
			f.setMenuBar(mb);
			open.addActionListener(logger(log));
			check.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Also logs getState() at the moment the listener runs, so "Check true true"
					// shows the item's state is already updated when the event arrives.
					log.addElement(e.getItem() + " " + (e.getStateChange() == ItemEvent.SELECTED) + " " + check.getState());
				}
			});
			final Canvas c = new Canvas();
			f.add("Center", c);
			final PopupMenu pm = new PopupMenu();
			MenuItem alpha = new MenuItem("Alpha"), beta = new MenuItem("Beta");
			pm.add(alpha);
			pm.add(beta);
			beta.addActionListener(logger(log));
			c.add(pm);
			// pm opens only when the press is the platform's popup trigger, at the point pressed
			// on the canvas.
			c.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger())
						pm.show(c, e.getX(), e.getY());
				}
			});
			f.setBounds(20, 20, 250, 150);
			f.setVisible(true);
			settle();

			click(f, 15, 10); // opens File
			settle();
			click(f, 30, itemY(0));
			settle();
			assertEquals("[Open on AWT-EventDispatch]", log.toString());
			click(f, 15, 10);
			settle();
			click(f, 30, itemY(1));
			settle();
			// The third click, on item 1, toggles Check on and appends the second log entry.
			assertEquals("Check true true", log.lastElement());

			// Control+O matches Open's shortcut and fires it without opening the menu.
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_O, 'o');
			settle();
			assertEquals("Open on AWT-EventDispatch", log.lastElement());

			// This press is expected to be the popup trigger, so pm opens at (40, 30) of the
			// canvas. Its second item, Beta, is then centred at 30 + 2 + 18 + 9 = 59, which is
			// where the next click lands.
			desk.mousePress(c.getLocationOnScreen().x + 40, c.getLocationOnScreen().y + 30, 2);
			desk.mouseRelease(c.getLocationOnScreen().x + 40, c.getLocationOnScreen().y + 30, 2);
			settle();
			click(c, 50, 30 + 2 + 18 + 9);
			settle();
			assertEquals("Beta on AWT-EventDispatch", log.lastElement());
			// Four entries: Open, Check, Open by shortcut, and Beta; Alpha has no listener.
			assertEquals(4, log.size());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void onlyEnabledItemsFireAndOldStyleActionComesOnce() throws Exception {
		final Vector log = new Vector();
		Frame f = new Frame("rules") {
			// The items have no listeners; menu choices reach the frame through the old
			// action(Event, Object) path, and each choice must be logged only once.
			public boolean action(Event e, Object arg) {
				log.addElement("action " + ((MenuItem) e.target).getLabel());
				return true;
			}
		};
		try {
			MenuBar mb = new MenuBar();
			Menu m = new Menu("Menu");
			MenuItem off = new MenuItem("Off", new MenuShortcut(KeyEvent.VK_F));
			off.setEnabled(false);
			// The second argument requires Shift, so Control+S alone must not fire this item.
			MenuItem shifted = new MenuItem("Shifted", new MenuShortcut(KeyEvent.VK_S, true));
			m.add(off);
			m.add(shifted);
			// Index 2 equals the current item count, so insert puts Last at the end.
			m.insert(new MenuItem("Last", new MenuShortcut(KeyEvent.VK_L)), 2); // at the end
			mb.add(m);
			f.setMenuBar(mb);
			f.setBounds(20, 20, 200, 150);
			f.setVisible(true);
			settle();

			click(f, 15, 10);
			settle();
			// A click on the disabled item leaves the menu open; the click outside then closes it
			// and fires nothing.
			click(f, 30, itemY(0)); // disabled: stays open
			click(f, 150, 120); // outside: closes without firing
			settle();
			// Neither key fires anything: Control+F belongs to a disabled item, and Control+S
			// lacks Shift.
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_F, 'f');
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_S, 's'); // without Shift
			settle();
			assertEquals("[]", log.toString());

			click(f, 15, 10);
			settle();
			click(f, 30, itemY(1));
			// Shift is held around Control+S, so the shortcut matches and Shifted fires a second
			// time.
			desk.keyPress(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_S, 'S');
			desk.keyRelease(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED);
			key(KeyEvent.VK_CONTROL, KeyEvent.VK_L, 'l');
			settle();
			assertEquals("[action Shifted, action Shifted, action Last]", log.toString());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void submenusOpenBesideTheirItemAndAChoiceClosesEveryMenu() throws Exception {
		Vector log = new Vector();
		Frame f = new Frame("submenu");
		try {
			MenuBar mb = new MenuBar();
			Menu file = new Menu("File"), more = new Menu("More");
			MenuItem two = new MenuItem("Sub two");
			two.addActionListener(logger(log));
			file.add("Open");
			file.add(more);
			more.add("Sub one");
			more.add(two);
			mb.add(file);
			f.setMenuBar(mb);
			f.setBounds(20, 20, 250, 150);
			f.setVisible(true);
			settle();
			// bg is sampled where the submenu will appear, and open where the File menu's first
			// item will be drawn, both before any menu is open.
			int bg = pixel(f, 150, itemY(1)), open = pixel(f, 30, itemY(0));

			click(f, 15, 10);
			settle();
			Point p = f.getLocationOnScreen();
			// Only a move, not a click: hovering over More opens its submenu to the right, with
			// its first item level with More, so its second item, Sub two, is at itemY(2).
			desk.mouseMove(p.x + 30, p.y + itemY(1)); // on More: its items open to the right, level with it
			settle();
			int shown = pixel(f, 150, itemY(1));
			click(f, 110, itemY(2));
			settle();
			// Besides firing Sub two, the choice must close both the submenu and File, so both
			// sampled pixels return to their earlier values.
			assertTrue(shown != bg);
			assertEquals("[Sub two on AWT-EventDispatch]", log.toString());
			assertEquals(bg, pixel(f, 150, itemY(1)));
			assertEquals(open, pixel(f, 30, itemY(0)));
		} finally {
			f.dispose();
		}
	}

	/**
	 * Counts pure black pixels (0 after masking) in the first 120 columns of bar rows 2 to 17,
	 * measuring how much label text is drawn in black.
	 */
	static int blackInBar(Frame f) {
		int n = 0;
		for (int x = 0; x < 120; x++)
			for (int y = 2; y < BAR - 2; y++)
				if (pixel(f, x, y) == 0)
					n++;
		return n;
	}

	@Test
	public void aShowingBarShowsANewTitleAndStateAtOnce() throws Exception {
		Frame f = new Frame("retitle");
		try {
			MenuBar mb = new MenuBar();
			Menu file = new Menu("File");
			file.add("Open");
			mb.add(file);
			f.setMenuBar(mb);
			f.setBounds(20, 20, 200, 100);
			f.setVisible(true);
			settle();
			int before = blackInBar(f);
			file.setLabel("Document");
			settle();
			// The longer label must be drawn more blackly on the showing bar; after disabling, no
			// black may remain.
			assertTrue(blackInBar(f) > before);
			file.setEnabled(false);
			settle();
			assertEquals(0, blackInBar(f));
		} finally {
			f.dispose();
		}
	}
}
