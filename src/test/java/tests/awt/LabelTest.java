/*
 * Lays out four labels one per row with Rows, paints them black on white, and finds where each
 * text starts by scanning for the first black pixel column. Left text must start at 0, centred
 * text at half the spare width, and right text at the whole spare width. After setText and
 * setAlignment, the repaint must move the text. The other tests check that validate resizes a
 * label to a longer text, that the preferred size is the text width plus 10 by the font height
 * plus 4, and that an alignment of 3 is refused.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Container;
import java.awt.Component;
import org.junit.Test;

/** Label draws its text aligned left, centred or right, and repaints on setText. */
public class LabelTest {
	/** Stacks the labels, each the width of the frame and 20 high. */
	static class Rows implements LayoutManager {
		public void addLayoutComponent(String name, Component c) {}
		public void removeLayoutComponent(Component c) {}
		public Dimension preferredLayoutSize(Container c) { return c.getSize(); }
		public Dimension minimumLayoutSize(Container c) { return c.getSize(); }
		public void layoutContainer(Container c) {
			for (int i = 0; i < c.getComponentCount(); i++)
				c.getComponent(i).setBounds(0, i * 20, c.getSize().width, 20);
		}
	}

	/** The x of the leftmost black pixel of the label, or -1. */
	static int textLeft(Label l) {
		// Scans column by column, so the first hit is the smallest x; a pixel value of 0 counts as
		// black.
		for (int x = 0; x < l.getSize().width; x++) {
			for (int y = 0; y < l.getSize().height; y++) {
				if (pixel(l, x, y) == 0)
					return x;
			}
		}
		return -1;
	}

	@Test
	public void labelsAlignTheirText() throws Exception {
		Frame f = new Frame("labels");
		try {
			f.setLayout(new Rows());
			f.setForeground(Color.black);
			f.setBackground(Color.white);
			Label left = new Label("HH"), centre = new Label("HH", Label.CENTER), right = new Label("HH", Label.RIGHT), empty = new Label();
			f.add(left);
			f.add(centre);
			f.add(right);
			f.add(empty);
			f.setBounds(10, 10, 101, 80);
			f.setVisible(true);
			settle();
			// Integer division rounds the centre offset down; for example, w 93 and sw 14 give (93
			// - 14) / 2 = 39.
			int w = left.getSize().width, sw = left.getFontMetrics(left.getFont()).stringWidth("HH");
			assertEquals(0, textLeft(left));
			assertEquals((w - sw) / 2, textLeft(centre));
			assertEquals(w - sw, textLeft(right));
			assertEquals(-1, textLeft(empty));

			empty.setText("HH");
			left.setAlignment(Label.RIGHT);
			settle();
			// empty, now holding HH with the default left alignment, starts at 0, and left,
			// switched to RIGHT, now starts at w - sw.
			assertEquals(0, textLeft(empty));
			assertEquals(w - sw, textLeft(left));
		} finally {
			f.dispose();
		}
	}

	@Test
	public void aLongerTextIsLaidOutAgainOnValidate() {
		Frame f = new Frame("label");
		try {
			f.setLayout(new FlowLayout());
			Label l = new Label("a");
			f.add(l);
			f.pack();
			l.setText("a much longer text");
			f.validate();
			// After setText, validate must lay the frame out again so that the label takes its
			// new, wider preferred size.
			assertEquals(l.getPreferredSize(), l.getSize());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void sizeFollowsTextAndBadAlignmentIsRefused() {
		Label l = new Label();
		FontMetrics fm = l.getFontMetrics(l.getFont());
		// An empty label is 10 wide, the same padding a text adds to its width, and it is the font
		// height plus 4 high.
		assertEquals(new Dimension(10, fm.getHeight() + 4), l.getPreferredSize());
		l.setText("wider");
		assertEquals(new Dimension(fm.stringWidth("wider") + 10, fm.getHeight() + 4), l.getPreferredSize());
		try {
			// 3 is none of LEFT, CENTER or RIGHT, so setAlignment throws and the alignment stays
			// LEFT.
			l.setAlignment(3);
			fail();
		} catch (IllegalArgumentException e) {
		}
		assertEquals(Label.LEFT, l.getAlignment());
	}
}
