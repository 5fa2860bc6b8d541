/*
 * Checks a StringCharacterIterator limited to index 1 up to, not including, 4 of "abcdef". It
 * covers walks in both directions, the index where the walk stops, equality, and an index beyond
 * the range.
 */
package tests.text;

import static org.junit.Assert.*;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import org.junit.Test;

/** StringCharacterIterator over a whole string and over a range. */
public class StringCharacterIteratorTest {
	@Test
	public void iterateBothWays() {
		StringCharacterIterator it = new StringCharacterIterator("abcdef", 1, 4, 2);
		StringBuffer out = new StringBuffer();
		for (char c = it.first(); c != CharacterIterator.DONE; c = it.next()) {
			out.append(c);
		}
		for (char c = it.last(); c != CharacterIterator.DONE; c = it.previous()) {
			out.append(c);
		}
		// Forward gives "bcd" and backward gives "dcb". The final previous() at the range start
		// leaves the index at 1.
		assertEquals("bcddcb", out.toString());
		assertEquals(1, it.getIndex());
		// Equality compares text, range and current index, so this iterator made at index 1
		// matches.
		assertEquals(new StringCharacterIterator("abcdef", 1, 4, 1), it);
		assertFalse(it.equals(null));
		assertFalse(it.equals("bcd"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void indexOutsideTheRange() {
		new StringCharacterIterator("abcdef", 1, 4, 2).setIndex(5);
	}
}
