/*
 * Builds frames and panels, computes the expected bounds from the buttons' preferred sizes, and
 * compares them after pack, validate or doLayout. The BorderLayout test places four edge buttons
 * around a left-aligned FlowLayout panel of six buttons, then narrows the frame so the row wraps
 * after three. The other tests cover centred and right-aligned rows, hidden components taking
 * neither space nor gap, and a menu bar's inset staying above a child that is laid out again after
 * being invalidated.
 */
package tests.awt;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Rectangle;
import org.junit.Test;

/** FlowLayout and BorderLayout placing components through validate and pack. */
public class LayoutTest {
	static Rectangle r(int x, int y, int w, int h) {
		return new Rectangle(x, y, w, h);
	}

	@Test
	public void packThenResizeRelaysOutBorderAndFlow() {
		Frame f = new Frame("layout");
		try {
			Button n = new Button("North"), s = new Button("South"), e = new Button("East"), w = new Button("West");
			f.add("North", n);
			f.add("South", s);
			f.add("East", e);
			f.add("West", w);
			Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 4, 3));
			Button[] bs = new Button[6];
			for (int i = 0; i < bs.length; i++)
				p.add(bs[i] = new Button("B" + i));
			f.add("Center", p);
			Dimension bd = bs[0].getPreferredSize(), ed = e.getPreferredSize(), nd = n.getPreferredSize();
			// The panel's width is the 4 gap before the first button plus six buttons each
			// followed by a 4 gap, and its height is one button with a 3 gap above and below; with
			// 30-wide buttons, pw = 4 + 6*34 = 208.
			int pw = 4 + 6 * (bd.width + 4), ph = bd.height + 6;
			f.pack();
			// The expected size takes East's width for both sides, North's height for both ends,
			// and B0's size for every button.
			assertEquals(new Dimension(2 * ed.width + pw, 2 * nd.height + ph), f.getSize());
			assertEquals(r(ed.width, nd.height, pw, ph), p.getBounds());
			assertEquals(r(4 + 5 * (bd.width + 4), 3, bd.width, bd.height), bs[5].getBounds());

			// The centre now has room for three buttons, 4 + 3 * (bd.width + 4), so B3 starts a
			// second row at x 4, one vgap of 3 below the first row's button.
			f.setSize(2 * ed.width + 4 + 3 * (bd.width + 4), 200);
			f.validate();
			// South spans the full width at the bottom, and East fills the height between North
			// and South.
			assertEquals(r(0, 200 - nd.height, f.getSize().width, nd.height), s.getBounds());
			assertEquals(r(f.getSize().width - ed.width, nd.height, ed.width, 200 - 2 * nd.height), e.getBounds());
			assertEquals("fourth wraps", r(4, 3 + bd.height + 3, bd.width, bd.height), bs[3].getBounds());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void flowCentresAndRightAlignsRowsAndSkipsHidden() {
		Panel p = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		Button a = new Button("A"), hidden = new Button("H"), b = new Button("B");
		hidden.setVisible(false);
		p.add(a);
		p.add(hidden);
		p.add(b);
		int bw = a.getPreferredSize().width;
		// The width leaves 100 spare beyond A, B, the 5 gap between them and the 5 at each end;
		// the hidden button takes no space or gap, so centring puts half the spare, 50, before A,
		// and RIGHT puts all 100 there.
		p.setSize(100 + 2 * bw + 5 + 10, 50);
		p.doLayout(); // validate needs a peer: the panel is in no window
		assertEquals(5 + 50, a.getLocation().x);
		assertEquals(5 + 50 + bw + 5, b.getLocation().x);
		((FlowLayout) p.getLayout()).setAlignment(FlowLayout.RIGHT);
		p.doLayout();
		assertEquals(5 + 100 + bw + 5, b.getLocation().x);
	}

	@Test
	public void flowSizeHasNoGapForAHiddenFirstComponent() {
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		Button hidden = new Button("H"), a = new Button("A"), b = new Button("B");
		hidden.setVisible(false);
		p.add(hidden);
		p.add(a);
		p.add(b);
		Dimension ad = a.getPreferredSize(), bd = b.getPreferredSize();
		// The expected size has a gap before, between and after A and B, and one row height with a
		// gap above and below; the hidden H adds no gap.
		assertEquals(new Dimension(5 + ad.width + 5 + bd.width + 5, 5 + ad.height + 5), p.getPreferredSize());
	}

	@Test
	public void invalidatedChildIsLaidOutAgainBelowTheMenuBar() {
		Frame f = new Frame("menu");
		try {
			MenuBar mb = new MenuBar();
			mb.add(new Menu("File"));
			f.setMenuBar(mb);
			Button b = new Button("x");
			f.add(BorderLayout.NORTH, b);
			f.pack();
			// The menu bar is counted in the top inset, so a North component starts at that inset.
			int top = f.getInsets().top;
			assertTrue(top > 0);
			assertEquals(top, b.getLocation().y);
			Dimension small = b.getSize();
			// A larger font must invalidate the button's frame; validate then has to give the
			// button a taller size while keeping it at the top inset.
			b.setFont(new Font("Dialog", Font.PLAIN, 24));
			assertFalse(f.isValid());
			f.validate();
			assertTrue(b.getSize().height > small.height);
			assertEquals(top, b.getLocation().y);
		} finally {
			f.dispose();
		}
	}
}
