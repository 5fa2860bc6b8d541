/*
 * Drives TextArea with typing, mouse drags and scrollbar clicks, then checks its text, caret and
 * selection offsets. frameWith places the areas side by side at y 30. clickRow turns a visible row
 * and an x offset into a click 3 pixels inside the text and returns the resulting caret. This is
 * how the tests read scrolling: the caret after a click on row 0 is the offset where the top
 * visible line starts. rows() builds "row i" lines, enough to make a 5-row area scroll.
 */
package tests.awt;

import static org.junit.Assert.*;
import static tests.awt.ScreenWaits.*;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import org.junit.Test;

/**
 * A TextArea takes typed lines, selects by mouse drag, scrolls with its bar, and edits
 * through insert, append and replaceRange. Text starts 3 pixels inside the area; the vertical bar
 * is 16 wide at the right and stops 16 above the bottom, where the horizontal bar lies.
 */
public class TextAreaTest {
	/**
	 * rows(3) is "row 0\nrow 1\nrow 2\n", 18 characters.
	 */
	static String rows(int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
			sb.append("row ").append(i).append('\n');
		return sb.toString();
	}

	static int lineHeight(TextArea ta) {
		return ta.getFontMetrics(ta.getFont()).getHeight();
	}

	/** Clicks x pixels into the text of the given visible row; returns the caret then. */
	static int clickRow(TextArea ta, int x, int row) throws InterruptedException {
		// For example, with a line height of 15, row 1 is clicked at y 3 + 15 + 7 = 25.
		click(ta, 3 + x, 3 + row * lineHeight(ta) + lineHeight(ta) / 2);
		settle();
		return ta.getCaretPosition();
	}

	static Frame frameWith(TextArea[] areas, int w, int h) throws InterruptedException {
		Frame f = new Frame("text areas");
		f.setLayout(null);
		f.setBounds(20, 20, 460, 260);
		for (int i = 0; i < areas.length; i++) {
			f.add(areas[i]);
			// Areas sit w + 10 apart, so with w 200 the second one starts at x 220.
			areas[i].setBounds(10 + i * (w + 10), 30, w, h);
		}
		f.setVisible(true);
		settle();
		return f;
	}

	@Test
	public void typingMouseSelectionScrollingAndEdits() throws Exception {
		TextArea ta = new TextArea("", 5, 20);
		Frame f = frameWith(new TextArea[] { ta }, 200, 100);
		try {
			click(ta, 10, 10);
			desk.type("line one\nline two\nthird");
			settle();
			assertEquals("line one\nline two\nthird", ta.getText());
			// 23 is the whole text: 8 + 1 + 8 + 1 + 5.
			assertEquals(23, ta.getCaretPosition());

			FontMetrics fm = ta.getFontMetrics(ta.getFont());
			int lh = fm.getHeight();
			Point p = ta.getLocationOnScreen();
			// Drags from the start of row 0 to just after "line" on row 1, selecting 13 characters
			// across the newline.
			desk.mousePress(p.x + 3, p.y + 3 + lh / 2, 1);
			desk.mouseMove(p.x + 3 + fm.stringWidth("line"), p.y + 3 + lh + lh / 2);
			desk.mouseRelease(p.x + 3 + fm.stringWidth("line"), p.y + 3 + lh + lh / 2, 1);
			settle();
			assertEquals("line one\nline", ta.getSelectedText());

			ta.insert("X", 0);
			assertEquals(1, ta.getCaretPosition());
			ta.append("\nend");
			assertEquals(ta.getText().length(), ta.getCaretPosition());
			// In "Xline one\nline two\nthird\nend", offsets 15 to 18 are "two"; the caret ends at
			// 16, just after the "2".
			ta.replaceRange("2", 15, 18);
			assertEquals("Xline one\nline 2\nthird\nend", ta.getText());
			assertEquals(16, ta.getCaretPosition());

			ta.setText(rows(40));
			ta.setCaretPosition(0);
			settle();
			// (192, 76) is the centre of the vertical bar's down arrow, which lies between 68 and
			// 84 because the bar stops 16 above the bottom. Two clicks scroll down two rows, so
			// row 0 then starts at "row 2", offset 12.
			click(ta, 200 - 8, 100 - 16 - 8);
			click(ta, 200 - 8, 100 - 16 - 8);
			settle();
			assertEquals("scrolled down two rows", rows(40).indexOf("row 2"), clickRow(ta, 1, 0));
		} finally {
			f.dispose();
		}
	}

	@Test
	public void clicksPastTheTextAndSelectionBoundsMapToRealOffsets() throws Exception {
		TextArea ta = new TextArea("a", 5, 20);
		Frame f = frameWith(new TextArea[] { ta }, 200, 100);
		try {
			// A click 40 pixels right of the last character maps to the end of its line, not past
			// the text.
			assertEquals("right of a one-char text", 1, clickRow(ta, 40, 0));
			ta.setText("ab\n");
			assertEquals("on the empty last line", 3, clickRow(ta, 40, 1));

			ta.setText("0123456789");
			// The end is below the start, so both collapse to 7, giving an empty selection.
			ta.select(7, 3);
			assertEquals(7, ta.getSelectionStart());
			assertEquals(7, ta.getSelectionEnd());
			assertEquals("", ta.getSelectedText());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void deleteRemovesTheNextCharAndTypesNothing() throws Exception {
		TextArea ta = new TextArea("", 5, 20);
		Frame f = frameWith(new TextArea[] { ta }, 200, 100);
		try {
			click(ta, 10, 10);
			desk.type("abc");
			key(0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED);
			// The key char is the DELETE key code cast to char; it must delete 'a' after Home and
			// insert nothing.
			key(0, KeyEvent.VK_DELETE, (char) KeyEvent.VK_DELETE);
			settle();
			assertEquals("bc", ta.getText());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void typingPastTheFirstBufferReportsEveryChar() throws Exception {
		TextArea ta = new TextArea("", 5, 20);
		final int[] changes = new int[1];
		ta.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) { changes[0]++; }
		});
		Frame f = frameWith(new TextArea[] { ta }, 200, 100);
		try {
			click(ta, 10, 10);
			StringBuffer line = new StringBuffer();
			// 130 characters cycling a to z; every typed character must produce its own TextEvent.
			for (int i = 0; i < 130; i++)
				line.append((char) ('a' + i % 26));
			desk.type(line.toString());
			settle();
			assertEquals(line.toString(), ta.getText());
			assertEquals(130, changes[0]);
		} finally {
			f.dispose();
		}
	}

	/** An area grown and shrunk again scrolls to the same last rows as one made at that size. */
	@Test
	public void resizedAreaScrollsToItsLastRows() throws Exception {
		TextArea resized = new TextArea(rows(40), 5, 20), made = new TextArea(rows(40), 5, 20);
		Frame f = frameWith(new TextArea[] { resized, made }, 200, 100);
		try {
			resized.setSize(200, 200);
			settle();
			resized.setSize(200, 100);
			settle();
			TextArea[] both = { resized, made };
			int[] top = new int[2];
			for (int i = 0; i < 2; i++) {
				Point p = both[i].getLocationOnScreen();
				// The press at y 24 is just below the 16-pixel up arrow, on the thumb at the top;
				// the drag to y 150 goes past the area's bottom to scroll to the end.
				desk.mousePress(p.x + 200 - 8, p.y + 16 + 8, 1);
				desk.mouseMove(p.x + 200 - 8, p.y + 150);
				desk.mouseRelease(p.x + 200 - 8, p.y + 150, 1);
				settle();
				top[i] = clickRow(both[i], 1, 0);
			}
			// top[1] > 0 shows the made area did scroll; the resized one must stop at the same top
			// line.
			assertTrue(top[1] > 0);
			assertEquals(top[1], top[0]);
		} finally {
			f.dispose();
		}
	}
}
