/*
 * Checks SimpleDateFormat formatting and parsing under explicit locales and time zones: named and
 * numeric fields, quoting, FieldPosition spans, zone names and numeric offsets in the parsed text,
 * and lookup of zone names that the German symbols lack. The format helper always sets the zone,
 * so expected instants do not depend on the machine's zone.
 */
package tests.text;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

/** SimpleDateFormat with patterns, locale symbols and time zones. */
public class SimpleDateFormatTest {
	private static SimpleDateFormat format(String pattern, Locale locale, String zone) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, locale);
		f.setTimeZone(TimeZone.getTimeZone(zone));
		return f;
	}

	@Test
	public void formatAndParseWithLocaleSymbols() throws Exception {
		Date d = new Date(994248536000L); // 2001-07-04 12:08:56 GMT
		SimpleDateFormat us = format("EEE, MMM d, yyyy HH:mm:ss z", Locale.US, "GMT");
		assertEquals("Wed, Jul 4, 2001 12:08:56 GMT", us.format(d));
		// The instant has no milliseconds, so a pattern that stops at seconds round-trips exactly.
		assertEquals(d, us.parse(us.format(d)));
		assertEquals("Mittwoch, 4. Juli 2001", format("EEEE, d. MMMM yyyy", Locale.GERMANY, "GMT").format(d));
		// Los Angeles is UTC-7 in July, so 12:08 GMT prints as 05:08.
		assertEquals("2001-07-04 05:08", format("yyyy-MM-dd HH:mm", Locale.US, "America/Los_Angeles").format(d));
		SimpleDateFormat def = new SimpleDateFormat();
		// This value lies on a whole minute, so the default pattern round-trips even if it drops
		// seconds.
		Date minute = new Date(994248480000L);
		assertEquals(minute, def.parse(def.format(minute)));
	}

	@Test
	public void numericFieldsAndQuotes() throws Exception {
		// The two-digit year 11 is read as 2011, giving 2011-12-25 00:00 GMT.
		assertEquals(new Date(1324771200000L), format("M/d/yy", Locale.US, "GMT").parse("12/25/11"));
		// kk is the 1-24 hour field.
		assertEquals(new Date(1309786200000L), format("yyyy-MM-dd kk:mm", Locale.US, "GMT").parse("2011-07-04 13:30"));
		// As the expected 2011-01-01 shows, two digits under "yyyy" are still read as a two-digit
		// year.
		assertEquals(new Date(1293840000000L), format("yyyy", Locale.US, "GMT").parse("11"));
		// a field is confined to its pattern width only where another numeric field follows it
		Date july4 = new Date(1625356800000L);
		assertEquals(july4, format("d.M.y", Locale.US, "GMT").parse("4.7.2021"));
		// Day 185 of 2021 is July 4: January through June hold 181 days, plus 4.
		assertEquals(july4, format("yyyy D", Locale.US, "GMT").parse("2021 185"));
		// Under US week rules week 1 starts on Sunday 27 December 2020, so week 28 starts 189 days
		// later, on 4 July 2021.
		assertEquals(july4, format("yyyy w", Locale.US, "GMT").parse("2021 28"));
		// Epoch zero is 00:00 GMT, which h prints as 12; a doubled quote outside quoted text
		// prints one quote.
		assertEquals("12 o'clock '", format("h 'o''clock' ''", Locale.US, "GMT").format(new Date(0)));
		FieldPosition year = new FieldPosition(DateFormat.YEAR_FIELD);
		StringBuffer out = format("'Year' yyyy", Locale.US, "GMT").format(new Date(0), new StringBuffer(), year);
		assertEquals("Year 1970", out.toString());
		// The year span starts after the five characters of "Year " and covers four digits.
		assertEquals(5, year.getBeginIndex());
		assertEquals(9, year.getEndIndex());
	}

	@Test
	public void zonesInTheText() throws Exception {
		SimpleDateFormat ny = format("yyyy-MM-dd HH:mm Z", Locale.US, "America/New_York");
		// The offset in the text overrides the formatter's zone: 12:00 at +02:00 is 10:00 UTC.
		assertEquals(new Date(1294135200000L), ny.parse("2011-01-04 12:00 +0200"));
		// "+hh" alone is whole hours, and a strict format takes an offset too
		assertEquals(new Date(1294135200000L), ny.parse("2011-01-04 12:00 +02"));
		ny.setLenient(false);
		assertEquals(new Date(1294135200000L), ny.parse("2011-01-04 12:00 +0200"));
		// "Z" writes the zone that it reads back
		assertEquals("2011-01-04 05:00 EST", ny.format(new Date(1294135200000L)));
		SimpleDateFormat named = format("yyyy-MM-dd HH:mm z", Locale.US, "America/New_York");
		// PDT is UTC-7, so 12:00 is 19:00 UTC; EDT (UTC-4) gives 16:00, and GMT gives 12:00.
		assertEquals(new Date(1309806000000L), named.parse("2011-07-04 12:00 PDT"));
		assertEquals(new Date(1309795200000L), named.parse("2011-07-04 12:00 EDT"));
		assertEquals(new Date(1309780800000L), named.parse("2011-07-04 12:00 GMT"));
		// a long name the German symbols lack is found among the default locale's
		Locale def = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			SimpleDateFormat de = format("yyyy-MM-dd HH:mm zzzz", Locale.GERMANY, "GMT");
			// Pacific Standard Time is UTC-8, so 12:00 is 20:00 UTC.
			assertEquals(new Date(1294171200000L), de.parse("2011-01-04 12:00 Pacific Standard Time"));
		} finally {
			Locale.setDefault(def);
		}
	}
}
