/*
 * Drives Scrollbars and a ScrollPane with clicks, drags, held presses and keys, then checks their
 * values, their AdjustmentEvents, clamping and the colour of a thumbless bar. show() places a
 * horizontal bar 200 by 16 at (10, 30), with an optional component below it. logger() tags each
 * event with a name, type and value in the shared log, so a single assertion checks order across
 * the bar and both pane adjustables. Click offsets assume 16-pixel arrows at each end of a bar.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.util.Vector;
import org.junit.Test;

/**
 * A Scrollbar moves by a unit on an arrow click, by a block on a track click and follows
 * a dragged thumb, firing an AdjustmentEvent each time; a ScrollPane's bars do the same and move
 * its child. Arrows are 16 pixels square at the ends of a bar; a ScrollPane's bars are 16 thick.
 */
public class ScrollTest {
	/**
	 * A new instance runs each test, so each starts with an empty log.
	 */
	final Vector log = new Vector();

	AdjustmentListener logger(final String name) {
		return new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				log.addElement(name + " " + e.getAdjustmentType() + " " + e.getValue());
			}
		};
	}

	/** Shows a frame with the 200 by 16 bar sb and, below it, other at w by h; null for none. */
	static Frame show(Scrollbar sb, Component other, int w, int h) throws InterruptedException {
		Frame f = new Frame("scrolling");
		f.setLayout(null);
		f.add(sb);
		sb.setBounds(10, 30, 200, 16);
		if (other != null) {
			f.add(other);
			other.setBounds(10, 60, w, h);
		}
		f.setBounds(20, 20, 400, 300);
		f.setVisible(true);
		settle();
		return f;
	}

	@Test
	public void arrowsTrackThumbAndScrollPaneFireAdjustments() throws Exception {
		// Value 0, visible 10, minimum 0, maximum 100; the assertions below expect the value to
		// reach 100 itself.
		Scrollbar sb = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 100);
		ScrollPane sp = new ScrollPane();
		sp.add(new Canvas() {
			public Dimension getPreferredSize() { return new Dimension(500, 400); }
		});
		sb.addAdjustmentListener(logger("bar"));
		sp.getVAdjustable().addAdjustmentListener(logger("pane v"));
		sp.getHAdjustable().addAdjustmentListener(logger("pane h"));
		Frame f = show(sb, sp, 200, 150);
		try {
			// x 192 is the centre of the right arrow (184 to 200): a unit step to 1.
			click(sb, 200 - 8, 8);
			settle();
			// x 150 is in the track right of the thumb: a block step by the visible amount, to 11.
			click(sb, 150, 8);
			settle();
			Point p = sb.getLocationOnScreen();
			// Centre of the thumb at value 11: 16 + 11 * 152 / 100 + 8 = 16 + 16 + 8 = 40 with
			// integer division.
			int thumb = 16 + 11 * (200 - 48) / 100 + 8;
			desk.mousePress(p.x + thumb, p.y + 8, 1);
			// The drag ends past the bar's end, so the value stops at 100 and logs one TRACK
			// event.
			desk.mouseMove(p.x + 300, p.y + 8);
			desk.mouseRelease(p.x + 300, p.y + 8, 1);
			settle();
			assertEquals(100, sb.getValue());

			Dimension view = sp.getViewportSize();
			// (192, 126) is the centre of the vertical bar's bottom arrow, because that bar stops
			// 16 above the bottom: a vertical unit step to 1.
			click(sp, 200 - 8, 150 - 16 - 8);
			settle();
			// y 142 falls in the horizontal bar along the bottom, left of its thumb; the block
			// step equals the viewport width.
			click(sp, 100, 150 - 8);
			settle();
			assertEquals(new Point(view.width, 1), sp.getScrollPosition());
			assertEquals("[bar " + AdjustmentEvent.UNIT_INCREMENT + " 1, bar " + AdjustmentEvent.BLOCK_INCREMENT + " 11, bar "
				+ AdjustmentEvent.TRACK + " 100, pane v " + AdjustmentEvent.UNIT_INCREMENT + " 1, pane h "
				+ AdjustmentEvent.BLOCK_INCREMENT + " " + view.width + "]", log.toString());
			// The scroll position is clamped to the child size minus the viewport.
			sp.setScrollPosition(1000, 1000);
			assertEquals(new Point(500 - view.width, 400 - view.height), sp.getScrollPosition());
			sp.getHAdjustable().setValue(30);
			assertEquals(30, sp.getScrollPosition().x);
		} finally {
			f.dispose();
		}
	}

	@Test
	public void heldArrowRepeatsUntilReleased() throws Exception {
		final Scrollbar sb = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 100);
		Frame f = show(sb, null, 0, 0);
		try {
			Point p = sb.getLocationOnScreen();
			desk.mousePress(p.x + 200 - 8, p.y + 8, 1);
			// Value 4 needs the first step plus three repeats while the press is held.
			until("three repeats", new Check() { public boolean ok() { return sb.getValue() >= 4; } });
			desk.mouseRelease(p.x + 200 - 8, p.y + 8, 1);
			settle();
			int v = sb.getValue();
			// waitForQuiet must see 400 ms without drawing within 3 s; the value must also stay
			// where it was on release.
			assertTrue("nothing moves after the release", desk.waitForQuiet(400, 3000));
			assertEquals(v, sb.getValue());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void valuesAreClampedAndAThumblessTrackIsFilled() throws Exception {
		Scrollbar sb = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, 100);
		// Minimum equals maximum, so this bar has no thumb; the white background shows that the
		// track is filled with another colour.
		Scrollbar empty = new Scrollbar(Scrollbar.VERTICAL, 0, 10, 0, 0);
		empty.setBackground(Color.white);
		Frame f = show(sb, empty, 40, 60);
		try {
			// 150 is clamped down to the maximum of 100, and -5 is clamped up to the new minimum
			// of 20.
			sb.setValues(150, 10, 0, 100);
			assertEquals(100, sb.getValue());
			sb.setValues(-5, 10, 20, 100);
			assertEquals(20, sb.getValue());
			// (36, 30) lies inside the 40 by 60 vertical bar, in its track.
			assertEquals(SystemColor.scrollbar.getRGB() & 0xffffff, pixel(empty, 36, 30));
		} finally {
			f.dispose();
		}
	}

	@Test
	public void aMinimumOtherThanZeroBoundsTheThumbArrowsTrackAndKeys() throws Exception {
		Scrollbar sb = new Scrollbar(Scrollbar.HORIZONTAL, 50, 10, 50, 160);
		sb.addAdjustmentListener(logger("bar"));
		Frame f = show(sb, null, 0, 0);
		try {
			// The left arrow at the minimum changes nothing and logs no event.
			click(sb, 8, 8);
			Point p = sb.getLocationOnScreen();
			// x 24 is the middle of the thumb at the minimum, which spans 16 to 32. Dragging left
			// over the arrow keeps the value at 50, and the move to 100 gives 50 + 76 * 110 / 152
			// = 50 + 55 = 105, logged as the only event.
			desk.mousePress(p.x + 24, p.y + 8, 1);
			desk.mouseMove(p.x + 14, p.y + 8);
			desk.mouseMove(p.x + 24 + 76, p.y + 8);
			desk.mouseRelease(p.x + 24 + 76, p.y + 8, 1);
			settle();
			assertEquals("[bar " + AdjustmentEvent.TRACK + " " + (50 + 76 * 110 / (200 - 48)) + "]", log.toString());

			// A negative range: the left arrow steps -5 to -6. At -6 the thumb starts at 16 + 4 *
			// 152 / 110 = 21, so x 18 is track left of it, and a block step of 10 is clamped to
			// -10.
			sb.setValues(-5, 10, -10, 100);
			click(sb, 8, 8);
			settle();
			assertEquals(-6, sb.getValue());
			click(sb, 18, 8);
			settle();
			assertEquals(-10, sb.getValue());
			sb.setValue(-8);
			assertEquals(-8, sb.getValue());
			// The earlier clicks gave the bar the keys; Home jumps to the minimum.
			key(0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
			settle();
			assertEquals(-10, sb.getValue());
		} finally {
			f.dispose();
		}
	}
}
