/*
 * Holds plain public static case methods, not JUnit tests, that check java.sql Date, Time and
 * Timestamp parsing, printing and millisecond handling, and DriverManager registration, lookup and
 * connection. TestDriver accepts URLs by prefix and hands out dynamic proxy Connections.
 * driverManager registers a TestDriver, connects through DriverManager, deregisters it, and
 * finally resets the shared log stream. Assertion failures propagate as AssertionError to the
 * caller.
 */
package tests.sql;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.*;
import java.sql.*;
import java.util.*;
import java.util.logging.Logger;

/** The cases of SqlTest, run in a loader that sees java.sql. */
public class SqlCases {

	/** A caller's driver for "jdbc:test:<name>" URLs; its connections only know their URL. */
	public static class TestDriver implements Driver {
		/**
		 * Only URLs starting with this prefix are claimed by acceptsURL and connect.
		 */
		final String prefix;

		TestDriver(String prefix) {
			this.prefix = prefix;
		}

		/**
		 * A URL this driver does not accept returns null, so DriverManager can go on to other
		 * drivers. A "bad" password throws "refused". Otherwise the proxy answers getCatalog with
		 * "<url> as <user>", for example "jdbc:test:db as scott", and returns null for every other
		 * method.
		 */
		public Connection connect(final String url, final Properties info) throws SQLException {
			if (!acceptsURL(url))
				return null;
			if ("bad".equals(info.getProperty("password")))
				throw new SQLException("refused");
			return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
					new Class[] { Connection.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method m, Object[] args) {
							return m.getName().equals("getCatalog") ? url + " as " + info.getProperty("user") : null;
						}
					});
		}

		public boolean acceptsURL(String url) {
			return url.startsWith(prefix);
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
			return new DriverPropertyInfo[0];
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public boolean jdbcCompliant() {
			return false;
		}

		public Logger getParentLogger() {
			return null;
		}
	}

	public static void datesAndTimes() {
		java.sql.Date d = java.sql.Date.valueOf("2001-07-04");
		// getYear counts from 1900 (101 is 2001), and getMonth is zero-based (6 is July).
		assertEquals(101, d.getYear());
		assertEquals(6, d.getMonth());
		assertEquals(4, d.getDate());
		assertEquals("2001-07-04", d.toString());
		Time t = Time.valueOf("13:05:09");
		assertEquals(13, t.getHours());
		assertEquals("13:05:09", t.toString());
		Timestamp ts = Timestamp.valueOf("2001-07-04 13:05:09.5");
		// The fraction ".5" is half a second, that is 500000000 nanoseconds.
		assertEquals(500000000, ts.getNanos());
		assertEquals("2001-07-04 13:05:09.5", ts.toString());
		ts.setNanos(123456789);
		assertEquals("2001-07-04 13:05:09.123456789", ts.toString());
		// getTime includes the whole milliseconds of the nanos, so 123456789 ns adds 123 ms.
		assertEquals(123, ts.getTime() % 1000);
		assertEquals("2001-07-04 13:05:09.0", Timestamp.valueOf("2001-07-04 13:05:09").toString());
		try {
			java.sql.Date.valueOf("2001/07/04");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			Timestamp.valueOf("2001-07-04 13:05");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A java.sql.Date has no time part, so its hour getter throws instead of answering.
			d.getHours();
			fail("an SQL date has no time");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// Nanos must stay below one second, so 1000000000 is rejected.
			ts.setNanos(1000000000);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	public static void timestampFromMillisKeepsTheFraction() {
		// 1234 ms splits into one whole second and 234 ms, which is 234000000 ns.
		assertEquals(234000000, new Timestamp(1234L).getNanos());
		Timestamp before1970 = new Timestamp(-1L);
		// -1 ms lies in the second starting at -1000 ms, 999 ms into it.
		assertEquals(999000000, before1970.getNanos());
		assertEquals(-1L, before1970.getTime());
		before1970.setNanos(5000000);
		// Setting 5 ms keeps the second at -1000, giving -1000 + 5 = -995.
		assertEquals("setNanos keeps the second before 1970", -995L, before1970.getTime());
		Timestamp copy = (Timestamp) new Timestamp(1234L).clone();
		assertEquals(234000000, copy.getNanos());
		assertTrue(java.sql.Date.valueOf("2001-07-04").clone() instanceof java.sql.Date);
	}

	public static void driverManager() throws SQLException {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush makes each logged line visible in the buffer at once.
		DriverManager.setLogStream(new PrintStream(log, true));
		TestDriver a = new TestDriver("jdbc:test:");
		DriverManager.registerDriver(a);
		assertTrue(log.toString().contains("registerDriver"));
		// The user and password arguments reach connect as the "user" and "password" properties.
		Connection c = DriverManager.getConnection("jdbc:test:db", "scott", "tiger");
		assertEquals("jdbc:test:db as scott", c.getCatalog());
		assertSame(a, DriverManager.getDriver("jdbc:test:db"));
		// Without a user the property is absent, so the catalog reads "as null".
		assertEquals("jdbc:test:x as null", DriverManager.getConnection("jdbc:test:x").getCatalog());
		try {
			// No registered driver accepts this prefix, so the call fails.
			DriverManager.getConnection("jdbc:other:db");
			fail();
		} catch (SQLException expected) {
		}
		try {
			DriverManager.getConnection("jdbc:test:db", "scott", "bad");
			fail();
		} catch (SQLException expected) {
			assertEquals("refused", expected.getMessage());
		}
		DriverManager.deregisterDriver(a);
		try {
			DriverManager.getDriver("jdbc:test:db");
			fail();
		} catch (SQLException expected) {
		}
		// Resetting the log stream stops later cases from writing into this buffer.
		DriverManager.setLogStream(null);
	}
}
