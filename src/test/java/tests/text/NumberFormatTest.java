/*
 * Checks NumberFormat locale instances and DecimalFormat patterns: grouping and decimal symbols,
 * currency and percent, affixes and quotes, scientific and engineering notation, parsing back to
 * Long or Double, clone independence and pattern errors. The us helper fixes US symbols so that
 * the output does not depend on the default locale.
 */
package tests.text;

import static org.junit.Assert.*;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import org.junit.Test;

/** NumberFormat and DecimalFormat over the locale data in java.text.resources. */
public class NumberFormatTest {
	/** The DecimalFormat constructor reads a standard pattern; the symbols shape the output. */
	private static DecimalFormat us(String pattern) {
		return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
	}

	@Test
	public void localeInstancesFormatAndParse() throws Exception {
		assertEquals("1,234,567.891", NumberFormat.getInstance(Locale.US).format(1234567.891));
		// With no negative subpattern given, the US currency instance shows negatives in
		// parentheses.
		assertEquals("($5.50)", NumberFormat.getCurrencyInstance(Locale.US).format(-5.5));
		assertEquals("25%", NumberFormat.getPercentInstance(Locale.US).format(0.25));
		NumberFormat de = NumberFormat.getInstance(Locale.GERMANY);
		assertEquals("1.234.567,891", de.format(1234567.891));
		assertEquals(new Double(1234567.891), de.parse("1.234.567,891"));
		assertEquals("1.234,50 \u20ac", NumberFormat.getCurrencyInstance(Locale.GERMANY).format(1234.5));
		NumberFormat def = NumberFormat.getInstance();
		// Round trips use the default locale both ways; an integral result such as 42 comes back
		// as a Long.
		assertEquals(new Double(-9876.5), def.parse(def.format(-9876.5)));
		assertEquals(new Long(42), def.parse(def.format(42)));
		DecimalFormatSymbols german = new DecimalFormatSymbols(Locale.GERMANY);
		assertEquals("1.234,50", new DecimalFormat("#,##0.00", german).format(1234.5));
		Locale old = Locale.getDefault();
		// The no-argument constructor takes the default locale's symbols; the finally block
		// restores the default for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("1.234,5", new DecimalFormat().format(1234.5));
		} finally {
			Locale.setDefault(old);
		}
		NumberFormat frPercent = NumberFormat.getPercentInstance(Locale.FRANCE);
		// Percent multiplies by 100: 12.345 becomes 1234.5, which rounds half-even to 1234. The
		// separators are no-break spaces; parsing divides by 100, giving 12.34.
		assertEquals("1\u00a0234\u00a0%", frPercent.format(12.345));
		assertEquals(new Double(12.34), frPercent.parse("1\u00a0234\u00a0%"));
	}

	@Test
	public void affixesAndMultipliers() throws Exception {
		// The minus sign comes before the "$" prefix.
		assertEquals("-$5.50", us("$#,##0.00").format(-5.5));
		// As asserted here, a trailing minus is read as a negative sign.
		assertEquals(new Long(-12), us("#,##0").parse("12-"));
		// The % suffix multiplies by 100 on format and divides by 100 on parse, so 12.5% reads as
		// 0.125.
		assertEquals("100%", us("#,##0%").format(1L));
		assertEquals(new Double(0.125), us("#,##0.0%").parse("12.5%"));
		assertEquals("0", us("#,##0").format(0.4));
		// Two required integer digits pad 0.5 to "00.50".
		assertEquals("00.50", us("00.00").format(0.5));
		// The quoted '#' and ' units' are literal text, and 1234567.891 rounds to 1,234,568.
		assertEquals("#1,234,568 units", us("'#'#,##0' units'").format(1234567.891));
		assertEquals("5 o'clock", us("# o''clock").format(5));
		assertEquals("#,000", us("#,000").toPattern());
		assertEquals("#,##0.00;(#,##0.00)", us("#,##0.00;(#,##0.00)").toPattern());
	}

	@Test
	public void scientificPatterns() throws Exception {
		DecimalFormat sci = us("0.###E0");
		// One integer digit and up to three fraction digits: 12345 becomes 1.2345E4, and the final
		// 5 rounds half-even to 1.234E4.
		assertEquals("1.234E4", sci.format(12345));
		assertEquals("1.23E-4", us("0.00E0").format(0.00012345));
		assertEquals("1.50E0", us("0.00E0").format(1.5));
		// below 0.1 the mantissa of engineering notation is rounded at its last kept digit
		assertEquals("12.35E-3", us("##0.##E0").format(0.0123456));
		assertEquals(new Double(0.00123), sci.parse("1.23E-3"));
		// 1.234E4 is the whole number 12340, so it parses as a Long.
		assertEquals(new Long(12340), sci.parse("1.234E4"));
		assertEquals("0.###E0", sci.toPattern());
		// Applying a pattern to the clone leaves sci scientific, as the final assertion shows.
		DecimalFormat plain = (DecimalFormat) sci.clone();
		plain.applyPattern("#,##0.0");
		assertEquals("1,234.5", plain.format(1234.5));
		assertEquals("1.234E3", sci.format(1234.5));
	}

	@Test
	public void badPatternsAndSymbols() {
		try {
			us("0#");
			fail();
		} catch (IllegalArgumentException e) {
			// The exact messages are part of what is checked.
			assertEquals("found '#' after '0' in integer", e.getMessage());
		}
		try {
			us("0.#0");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("found '0' after '#' in fraction", e.getMessage());
		}
		assertFalse(new DecimalFormatSymbols(Locale.US).equals(null));
		assertFalse(new DecimalFormatSymbols(Locale.US).equals(new DecimalFormatSymbols(Locale.GERMANY)));
	}
}
