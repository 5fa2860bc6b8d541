package tests.text;

import static org.junit.Assert.*;

import java.text.BreakIterator;
import java.text.StringCharacterIterator;
import org.junit.Test;

/** Character, word, line and sentence boundaries. */
public class BreakIteratorTest {
	private static final String TEXT = "Hello, world. It's a well-known test! Really?";

	private static String pieces(BreakIterator b, String text) {
		b.setText(text);
		StringBuffer out = new StringBuffer();
		int start = b.first();
		for (int end = b.next(); end != BreakIterator.DONE; start = end, end = b.next()) {
			out.append('[').append(text.substring(start, end)).append(']');
		}
		return out.toString();
	}

	@Test
	public void boundaries() {
		assertEquals("[a][b][c]", pieces(BreakIterator.getCharacterInstance(), "abc"));
		assertEquals("[Hello][,][ ][world][.][ ][It's][ ][a][ ][well][-][known][ ][test][!][ ][Really][?]",
				pieces(BreakIterator.getWordInstance(), TEXT));
		assertEquals("[Hello, ][world. ][It's ][a ][well-][known ][test! ][Really?]",
				pieces(BreakIterator.getLineInstance(), TEXT));
		assertEquals("[Hello, world. ][It's a well-known test! ][Really?]",
				pieces(BreakIterator.getSentenceInstance(), TEXT));
		// marks in a row end one sentence; a bracket after a mark later disarmed opens none
		assertEquals("[Wait... ][See p. (cf. note) here. ][Why?! ][Go.]",
				pieces(BreakIterator.getSentenceInstance(), "Wait... See p. (cf. note) here. Why?! Go."));
	}

	@Test
	public void backwardAndFollowing() {
		BreakIterator s = BreakIterator.getSentenceInstance();
		s.setText(TEXT);
		s.last();
		assertEquals(38, s.previous());
		assertEquals(14, s.previous());
		assertEquals(0, s.previous());
		assertEquals(BreakIterator.DONE, s.previous());
		BreakIterator w = BreakIterator.getWordInstance();
		w.setText(TEXT);
		assertEquals(12, w.following(7));
		assertEquals(5, w.following(0));
		// current, next(int) and getText, declared on BreakIterator itself
		assertEquals(5, w.current());
		assertEquals(7, w.next(2));
		assertEquals(TEXT.length(), w.getText().getEndIndex());
	}

	@Test(timeout = 10000)
	public void negativeCountAndPartOfAText() {
		// next(-2) moves back as two previous() calls do
		BreakIterator a = BreakIterator.getWordInstance();
		BreakIterator b = BreakIterator.getWordInstance();
		a.setText(TEXT);
		b.setText(TEXT);
		a.last();
		b.last();
		b.previous();
		b.previous();
		assertEquals(b.current(), a.next(-2));
		// an iterator over part of a text starts at its begin index
		a.setText(new StringCharacterIterator("xx one two", 3, 10, 3));
		assertEquals(3, a.first());
		assertEquals(6, a.next());
	}
}
