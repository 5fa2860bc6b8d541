/*
 * Tests Date's field accessors, string forms, parsing and UTC, then TimeZone offsets and
 * SimpleTimeZone daylight rules. Before each test, gmt sets the default zone to GMT, and restore
 * puts the saved zone back afterwards. Date's fields and strings therefore do not depend on the
 * machine's zone, and later tests see the zone they started with.
 */
package tests.util;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Date, TimeZone and SimpleTimeZone. */
public class DateTimeZoneTest {
	/**
	 * Default zone found before each test, kept for restore.
	 */
	TimeZone saved;

	@Before
	public void gmt() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void date() {
		// Years count from 1900 and months from 0, so this is 4 July 2001 12:08:56 in the GMT
		// default zone.
		Date d = new Date(101, 6, 4, 12, 8, 56);
		assertEquals(101, d.getYear());
		assertEquals(6, d.getMonth());
		assertEquals(4, d.getDate());
		// Day 3 is Wednesday, as the toString below also shows.
		assertEquals(3, d.getDay());
		assertEquals(994248536000L, d.getTime());
		assertEquals("Wed Jul 04 12:08:56 GMT 2001", d.toString());
		assertEquals("4 Jul 2001 12:08:56 GMT", d.toGMTString());
		assertNotNull(d.toLocaleString());
		assertEquals(d.getTime(), Date.parse(d.toString()));
		assertEquals(d.getTime(), Date.parse("Wed, Jul 4, 2001 12:08:56 PM"));
		// The seconds are missing from the text and count as zero, hence 56000 ms less.
		assertEquals(d.getTime() - 56000, Date.parse("4 Jul 2001 12:08 GMT"));
		// One hour later: 994248536000 + 3600000 = 994252136000.
		d.setHours(13);
		assertEquals(994252136000L, d.getTime());
		assertTrue(d.compareTo(new Date(994252136001L)) < 0);
		assertEquals(0, d.compareTo(new Date(994252136000L)));
	}

	@Test
	public void parseOffsetsAndErrors() {
		// "+hhmm" after the zone, or "-hhmm" alone, moves the time to UTC
		assertEquals(Date.UTC(101, 6, 4, 10, 8, 56), Date.parse("Wed, 4 Jul 2001 12:08:56 GMT+0200"));
		// 13:30 at -04:30 becomes 18:00 UTC once the offset is taken back out.
		assertEquals(Date.UTC(95, 7, 12, 18, 0, 0), Date.parse("Sat, 12 Aug 1995 13:30 -0430"));
		// EST is read as five hours behind GMT, so 12:08:56 becomes 17:08:56 UTC.
		assertEquals(Date.UTC(101, 6, 4, 17, 8, 56), Date.parse("4 Jul 2001 12:08:56 EST"));
		// UTC clears the milliseconds also before 1970
		assertEquals(-1000L, Date.UTC(69, 11, 31, 23, 59, 59));
		// trailing white space is ignored like any other
		assertEquals(Date.parse("Jul 4 2001 12:08"), Date.parse("Jul 4 2001 12:08 "));
		// A missing day of month, an unknown trailing word and a time with no date must each
		// throw.
		String[] bad = { "Jul 2001 12:08", "Jul 4 2001 12:08 xyzzy", "12:08" };
		for (int i = 0; i < bad.length; i++) {
			try {
				Date.parse(bad[i]);
				fail(bad[i]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void timeZones() {
		TimeZone ny = TimeZone.getTimeZone("America/New_York");
		assertEquals("America/New_York", ny.getID());
		assertEquals(-5 * 3600000, ny.getRawOffset());
		assertTrue(ny.useDaylightTime());
		// Arguments are era (1 for AD), year, month, day, day of week and milliseconds of day. In
		// July daylight time adds one hour to the raw -5 hours.
		assertEquals(-4 * 3600000, ny.getOffset(1, 2001, Calendar.JULY, 4, Calendar.WEDNESDAY, 0));
		assertEquals(-5 * 3600000, ny.getOffset(1, 2001, Calendar.JANUARY, 4, Calendar.THURSDAY, 0));
		assertTrue(Arrays.asList(TimeZone.getAvailableIDs()).contains("GMT"));
		// An unknown ID falls back to the GMT zone rather than null.
		assertEquals("GMT", TimeZone.getTimeZone("No/Such_Zone").getID());
		// Every ID listed for a raw offset of one hour must report that offset itself.
		String[] plusOne = TimeZone.getAvailableIDs(3600000);
		for (int i = 0; i < plusOne.length; i++)
			assertEquals(plusOne[i], 3600000, TimeZone.getTimeZone(plusOne[i]).getRawOffset());
	}

	@Test
	public void simpleTimeZoneRules() {
		// US rules of 2001: first Sunday in April to last Sunday in October, 2:00 wall time
		SimpleTimeZone us = new SimpleTimeZone(-8 * 3600000, "US", Calendar.APRIL, 1, Calendar.SUNDAY, 7200000,
				Calendar.OCTOBER, -1, Calendar.SUNDAY, 7200000);
		// Daylight time starts at 2:00 standard wall time on 1 April 2001, which at -8 hours is
		// 10:00 UTC. One minute earlier is still standard time.
		assertFalse(us.inDaylightTime(new Date(Date.UTC(101, 3, 1, 9, 59, 0))));
		assertTrue(us.inDaylightTime(new Date(Date.UTC(101, 3, 1, 10, 0, 0))));
		// It ends at 2:00 daylight wall time on 28 October, which at -7 hours is 9:00 UTC.
		assertTrue(us.inDaylightTime(new Date(Date.UTC(101, 9, 28, 8, 59, 0))));
		assertFalse(us.inDaylightTime(new Date(Date.UTC(101, 9, 28, 9, 0, 0))));
		// a southern rule spans the turn of the year: October to March
		SimpleTimeZone south = new SimpleTimeZone(10 * 3600000, "South", Calendar.OCTOBER, 1, -Calendar.SUNDAY,
				7200000, Calendar.MARCH, 25, -Calendar.SUNDAY, 10800000);
		assertTrue(south.inDaylightTime(new Date(Date.UTC(101, 0, 15, 0, 0, 0))));
		assertTrue(south.inDaylightTime(new Date(Date.UTC(101, 11, 15, 0, 0, 0))));
		assertFalse(south.inDaylightTime(new Date(Date.UTC(101, 6, 15, 0, 0, 0))));
		// Mid-January is in daylight time there, so the offset is the raw 10 hours plus one hour
		// of saving.
		assertEquals(11 * 3600000, south.getOffset(Date.UTC(101, 0, 15, 0, 0, 0)));
		// day bounds are those of the rule's own month
		try {
			new SimpleTimeZone(0, "X").setStartRule(Calendar.APRIL, 31, 0, 0);
			fail("April has 30 days");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A negative day and a negative day of week mean the Sunday on or before day 30, and
			// February has no day 30.
			new SimpleTimeZone(0, "X").setEndRule(Calendar.FEBRUARY, -30, -Calendar.SUNDAY, 0);
			fail("February has 28 days");
		} catch (IllegalArgumentException expected) {
		}
	}
}
