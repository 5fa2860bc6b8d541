/*
 * Checks MessageFormat element formats, including number styles, dates and times, choice
 * subpatterns with nested arguments, quoting and toPattern round trips, parsing back into objects,
 * and the independence of clones.
 */
package tests.text;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

/** MessageFormat with number, date, time and choice elements. */
public class MessageFormatTest {
	@Test
	public void formatAndParse() throws Exception {
		MessageFormat mf = new MessageFormat("");
		mf.setLocale(Locale.US);
		// Elements are numbered by their position in the pattern, so the date is format 3 and the
		// time is format 4.
		mf.applyPattern("{0} saved {1,number,integer} files ({2,number,percent}) on "
				+ "{3,date,short} at {3,time,short}: {1,choice,0#none|1#one|1<{1} files}.");
		// Both date formats are moved to GMT so that the expected text does not depend on the
		// default zone.
		Format[] formats = mf.getFormats();
		((DateFormat) formats[3]).setTimeZone(TimeZone.getTimeZone("GMT"));
		((DateFormat) formats[4]).setTimeZone(TimeZone.getTimeZone("GMT"));
		Object[] args = { "Ann", new Integer(3), new Double(0.25), new Date(994248536000L) };
		// With 3 files the choice takes the "1<" branch, and its nested {1} is formatted again,
		// giving "3 files".
		assertEquals("Ann saved 3 files (25%) on 7/4/01 at 12:08 PM: 3 files.", mf.format(args));
		args[1] = new Integer(1);
		assertTrue(mf.format(args).endsWith(": one."));
		// a null argument is written as "null"; a number pattern is read unlocalized
		mf.setLocale(Locale.GERMANY);
		// The number subpattern uses the German symbols set just before, so 1234.5 prints as
		// "1.234,50".
		mf.applyPattern("{0,number} {1,number,#,##0.00}");
		assertEquals("null 1.234,50", mf.format(new Object[] { null, new Double(1234.5) }));
		Object[] parsed = new MessageFormat("{0} is {1,number} years").parse("Bob is 42 years");
		assertEquals("Bob", parsed[0]);
		// A whole number parses as a Long, not a Double.
		assertEquals(new Long(42), parsed[1]);
	}

	@Test
	public void quotesCloneAndBadElements() {
		// Two quotes give one literal quote, and quoted braces print as braces instead of opening
		// an element.
		MessageFormat quoted = new MessageFormat("it''s '{'{0}'}'");
		assertEquals("it's {x}", quoted.format(new Object[] { "x" }));
		assertEquals("it's {x}", new MessageFormat(quoted.toPattern()).format(new Object[] { "x" }));
		MessageFormat choice = new MessageFormat("{0,choice,0#none|1#{0} files}");
		assertEquals("2 files", new MessageFormat(choice.toPattern()).format(new Object[] { new Integer(2) }));
		MessageFormat a = new MessageFormat("{0,number}");
		MessageFormat b = (MessageFormat) a.clone();
		// Changing the clone's format leaves the original's default number format, which prints
		// "2.5".
		b.setFormat(0, new DecimalFormat("0.00"));
		assertEquals("2.5", a.format(new Object[] { new Double(2.5) }));
		// As this test expects, an element whose index is not a number is written out as it
		// stands.
		assertEquals("a {x} b y", new MessageFormat("a {x} b {0}").format(new Object[] { "y" }));
	}
}
