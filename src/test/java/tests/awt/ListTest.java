/*
 * Drives AWT List components with real clicks and key presses, then checks their selection state,
 * their listener events and their pixels. Each test fills lists with list() and places them in a
 * null-layout Frame, either through show() or inline. It then calls settle() after input so the
 * event thread has handled and painted everything, and disposes the frame in finally. Listeners
 * append to the shared log, so one string comparison checks both which events fired and their
 * order. clickRow and pixel work from screen locations, so they need the list showing.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;

/**
 * Clicks select rows of a List, one at a time or several in multiple mode; each click
 * fires an ItemEvent and a double click in single mode an ActionEvent. Rows are the font height
 * plus 4 high, from 4 pixels inside the list.
 */
public class ListTest {
	/**
	 * JUnit 4 makes a new instance for each test method, so each test starts with an empty log.
	 */
	final Vector log = new Vector();

	/**
	 * Ten items, item0 to item9, more than the given row count, so a 4-row list has to scroll to
	 * show item9.
	 */
	static List list(int rows, boolean multiple) {
		List l = new List(rows, multiple);
		for (int i = 0; i < 10; i++)
			l.add("item" + i);
		return l;
	}

	/**
	 * Aims at the vertical middle of a row, 20 pixels in from the left; for example, with a font
	 * height of 16, rh is 20 and row 2 is clicked at y 4 + 40 + 10 = 54.
	 */
	static void clickRow(List l, int row) {
		int rh = l.getFontMetrics(l.getFont()).getHeight() + 4;
		click(l, 20, 4 + row * rh + rh / 2);
	}

	/**
	 * The heights come from getPreferredSize, so each list is exactly as tall as its row count; a
	 * goes at x 10 and b at x 150, both 120 wide.
	 */
	Frame show(List a, List b) throws InterruptedException {
		Frame f = new Frame("lists");
		f.setLayout(null);
		f.add(a);
		f.add(b);
		f.setBounds(20, 20, 300, 200);
		f.setVisible(true);
		a.setBounds(10, 30, 120, a.getPreferredSize().height);
		b.setBounds(150, 30, 120, b.getPreferredSize().height);
		settle();
		return f;
	}

	@Test
	public void clicksSelectAndFireItemAndActionEvents() throws Exception {
		final List single = list(4, false), multi = list(4, true);
		// One listener serves both lists and tells them apart by the event source, so a single log
		// records events from both.
		ItemListener items = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				log.addElement((e.getSource() == multi ? "multi " : "single ") + e.getItem()
					+ (e.getStateChange() == ItemEvent.SELECTED ? " on" : " off"));
			}
		};
		single.addItemListener(items);
		multi.addItemListener(items);
		single.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { log.addElement("action " + e.getActionCommand()); }
		});
		Frame f = show(single, multi);
		try {
			// A click on row 1, then two clicks on row 2 taken as a double click: each click logs
			// an "on" item event, even on the row that is already selected, and the pair also
			// fires an action whose command is the item text.
			clickRow(single, 1);
			settle();
			clickRow(single, 2);
			clickRow(single, 2);
			settle();
			assertEquals(2, single.getSelectedIndex());
			// In multiple mode a click toggles its row: row 0 on, row 3 on, row 0 off again,
			// leaving only index 3 selected.
			clickRow(multi, 0);
			clickRow(multi, 3);
			clickRow(multi, 0);
			settle();
			assertEquals("[3]", Arrays.toString(multi.getSelectedIndexes()));
			assertEquals("[single 1 on, single 2 on, single 2 on, action item2, multi 0 on, multi 3 on, multi 0 off]",
				log.toString());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void selectionFollowsItemsAndRowsSetTheHeight() throws Exception {
		List l = list(4, true), other = list(2, false);
		Frame f = show(l, other);
		try {
			// Selected indexes follow their items: removing index 0 shifts item2 and item9 to
			// indexes 1 and 8. Removing 8 then drops the selected item9, selecting 7 picks item8,
			// and removing 3 moves item8 to 6, giving [1, 6].
			l.select(2);
			l.select(9);
			l.remove(0);
			assertEquals("[1, 8]", Arrays.toString(l.getSelectedIndexes()));
			l.remove(8);
			l.select(7);
			l.remove(3);
			assertEquals("[1, 6]", Arrays.toString(l.getSelectedIndexes()));
			assertEquals("item2", l.getItem(1));

			int rh = l.getFontMetrics(l.getFont()).getHeight() + 4;
			// The default preferred size has 4 rows and getPreferredSize(2) has 2, so the
			// difference must be exactly two row heights.
			assertEquals(2 * rh, l.getPreferredSize().height - l.getPreferredSize(2).height);

			// Samples a strip 60 pixels wide and one row high from (4, 4); sample i is at x 4 + i
			// % 60 and y 4 + i / 60, so with rh 20 it covers x 4 to 63 and y 4 to 23.
			int[] before = new int[60 * rh];
			for (int i = 0; i < before.length; i++)
				before[i] = pixel(other, 4 + i % 60, 4 + i / 60);
			other.replaceItem("W", 0);
			settle();
			boolean changed = false;
			for (int i = 0; i < before.length; i++)
				changed |= before[i] != pixel(other, 4 + i % 60, 4 + i / 60);
			assertTrue("the replaced row is drawn again", changed);
		} finally {
			f.dispose();
		}
	}

	@Test
	public void aListFilledBeforeShowScrollsUntilItsLastItemIsOnTheLastRow() throws Exception {
		List l = list(4, false);
		Frame f = new Frame("list");
		f.setLayout(null);
		f.add(l);
		// Here the list gets its bounds before the frame is shown, unlike in show().
		l.setBounds(10, 30, 120, l.getPreferredSize().height);
		f.setBounds(20, 20, 300, 200);
		f.setVisible(true);
		settle();
		try {
			// The click selects item0 and gives the list the keys; ten Down presses reach item9
			// after nine, and the tenth press has nowhere further to go.
			clickRow(l, 0);
			for (int i = 0; i < 10; i++)
				key(0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
			settle();
			// 6 is the top index when item9 sits on the fourth and last visible row.
			assertEquals(10 - 4, l.getVisibleIndex());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void makeVisibleOnAnEmptyListKeepsTheTopAtTheFirstItem() throws Exception {
		List l = new List(4, false);
		Frame f = new Frame("list");
		f.setLayout(null);
		f.add(l);
		l.setBounds(10, 30, 120, l.getPreferredSize().height);
		f.setBounds(20, 20, 300, 200);
		f.setVisible(true);
		settle();
		try {
			// makeVisible is called while the list has no items; the item added afterwards must
			// still appear on the top row and be clickable there.
			l.makeVisible(0);
			l.add("item0");
			settle();
			assertEquals(0, l.getVisibleIndex());
			clickRow(l, 0);
			settle();
			assertEquals(0, l.getSelectedIndex());
		} finally {
			f.dispose();
		}
	}
}
