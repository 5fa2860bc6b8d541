package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Vector;
import org.junit.Test;

/**
 * A click opens a Choice's popup list just below it and a click on a row there selects
 * that item; with the focus on the Choice the arrow, Home and End keys move the selection. Each
 * change by the user fires an ItemEvent. Popup rows are the font height plus 4 high, from 4
 * pixels inside the list.
 */
public class ChoiceTest {
	static final char NONE = KeyEvent.CHAR_UNDEFINED;
	final Vector log = new Vector();

	Frame show(final Choice c) throws InterruptedException {
		final Frame f = new Frame("choice");
		for (int i = 0; i < 5; i++)
			c.add("choice " + i);
		c.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) { log.addElement(e.getItem()); }
		});
		f.setLayout(new FlowLayout());
		f.add(c);
		f.setBounds(20, 20, 300, 200);
		f.setVisible(true);
		settle();
		key(0, KeyEvent.VK_TAB, '\t');
		until("focus on the choice", new Check() { public boolean ok() { return f.getFocusOwner() == c; } });
		return f;
	}

	@Test
	public void popupAndKeysSelectItems() throws Exception {
		Choice c = new Choice();
		Frame f = show(c);
		try {
			click(c, 10, c.getSize().height / 2);
			settle();
			int rh = c.getFontMetrics(c.getFont()).getHeight() + 4;
			click(c, 10, c.getSize().height + 4 + 3 * rh + rh / 2);
			settle();
			assertEquals(3, c.getSelectedIndex());
			key(0, KeyEvent.VK_DOWN, NONE);
			key(0, KeyEvent.VK_HOME, NONE);
			settle();
			assertEquals(0, c.getSelectedIndex());
			assertEquals("[choice 3, choice 4, choice 0]", log.toString());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void keysStopAtTheEndsAndOnlyTheUserFiresEvents() throws Exception {
		Choice c = new Choice();
		Frame f = show(c);
		try {
			key(0, KeyEvent.VK_UP, NONE);
			settle();
			c.select(4);
			key(0, KeyEvent.VK_DOWN, NONE);
			key(0, KeyEvent.VK_END, NONE);
			key(0, KeyEvent.VK_PAGE_UP, NONE);
			settle();
			assertEquals(0, c.getSelectedIndex());
			assertEquals("[choice 0]", log.toString());
		} finally {
			f.dispose();
		}
	}
}
