package tests.text;

import static org.junit.Assert.*;

import java.text.CollationElementIterator;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;
import org.junit.Test;

/** Collator.getInstance with the LocaleCollatorRes tails, keys and element iterators. */
public class CollatorTest {
	private static void assertOrder(Collator c, String... words) {
		for (int i = 0; i + 1 < words.length; i++) {
			assertTrue(words[i] + " < " + words[i + 1], c.compare(words[i], words[i + 1]) < 0);
			// keys order the words as compare does
			assertTrue(c.getCollationKey(words[i]).compareTo(c.getCollationKey(words[i + 1])) < 0);
		}
	}

	@Test
	public void localeOrders() {
		assertOrder(Collator.getInstance(Locale.ENGLISH), "a b", "apple", "Apple", "cote", "cot\u00e9", "c\u00f4te", "c\u00f4t\u00e9", "zoo");
		// the French tail "@" orders accents from the end of the word
		assertOrder(Collator.getInstance(Locale.FRENCH), "cote", "c\u00f4te", "cot\u00e9", "c\u00f4t\u00e9");
		assertOrder(Collator.getInstance(new Locale("da")), "abc", "zebra", "\u00e6ble", "\u00f8l", "\u00e5l", "aal");
		assertOrder(Collator.getInstance(new Locale("es")), "nube", "nz", "\u00f1u", "oso");
		// every other tail builds; hi has its bundle under hi_IN
		String[] tails = { "ar", "ca", "cs", "et", "fi", "hi", "hr", "hu", "is", "iw", "lt", "lv", "no", "pl", "ro", "sh", "sk" };
		for (int i = 0; i < tails.length; i++) {
			assertTrue(tails[i], Collator.getInstance(new Locale(tails[i], "IN")).compare("abc", "abd") < 0);
		}
	}

	@Test
	public void levelsInOrder() {
		// any primary difference outranks any secondary one, which outranks any tertiary one
		Collator us = Collator.getInstance(Locale.US);
		assertOrder(us, "Ab", "ac");
		assertOrder(us, "\u00c9mile", "Eva");
		assertOrder(us, "Cote", "c\u00f4te");
		assertOrder(Collator.getInstance(new Locale("es", "ES")), "nada", "Nadie", "noche", "nube", "\u00d1and\u00fa");
		// and so with the French backwards accents
		assertOrder(Collator.getInstance(Locale.FRANCE), "Ab", "ac", "Cote", "c\u00f4te");
	}

	@Test
	public void expansionsAndElements() {
		RuleBasedCollator en = (RuleBasedCollator) Collator.getInstance(Locale.ENGLISH);
		CollationElementIterator ae = en.getCollationElementIterator("\u00e6");
		CollationElementIterator plain = en.getCollationElementIterator("ae");
		int first = ae.next();
		assertEquals(CollationElementIterator.primaryOrder(plain.next()), CollationElementIterator.primaryOrder(first));
		assertTrue(CollationElementIterator.secondaryOrder(first) > 0);
		assertEquals(plain.next(), ae.next());
		assertEquals(CollationElementIterator.NULLORDER, ae.next());
		assertTrue(en.compare("\u00e6", "ae") > 0);
		en.setStrength(Collator.PRIMARY);
		assertEquals(0, en.compare("\u00e6", "ae"));
		assertEquals(0, en.compare("stra\u00dfe", "strasse"));
		assertTrue(en.compare("\u9fa5", "\u4e00") > 0);
	}

	@Test
	public void strengthAndDecomposition() {
		Collator c = Collator.getInstance(Locale.ENGLISH);
		assertTrue(c.compare("a", "A") < 0);
		c.setStrength(Collator.SECONDARY);
		assertEquals(0, c.compare("a", "A"));
		assertTrue(c.compare("a", "\u00e1") < 0);
		c.setStrength(Collator.PRIMARY);
		assertTrue(c.equals("\u00e1", "A"));
		c.setDecomposition(Collator.NO_DECOMPOSITION);
		// an accented letter left whole matches no rule and sorts after every letter
		assertTrue(c.compare("\u00e1", "z") > 0);
	}

	@Test
	public void rules() throws Exception {
		// c expands to c followed by b
		RuleBasedCollator r = new RuleBasedCollator("< a < b < c/b");
		CollationElementIterator c = r.getCollationElementIterator("c");
		c.next();
		assertEquals(r.getCollationElementIterator("b").next(), c.next());
		assertTrue(new RuleBasedCollator("< a , A < b & A < x").compare("x", "b") < 0);
		// an expansion longer than its element, and an argument of more than ten chars
		assertTrue(new RuleBasedCollator("< a < b < c/bb").compare("c", "b") > 0);
		assertTrue(new RuleBasedCollator("< a < abcdefghijkl < b").compare("abcdefghijkl", "b") < 0);
		String[] bad = { "< a < b@", "< a & q < x", "< a <" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new RuleBasedCollator(bad[i]);
				fail(bad[i]);
			} catch (ParseException e) {
			}
		}
	}
}
