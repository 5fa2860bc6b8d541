/*
 * Abstract base for locale-aware number formatting that holds the digit limits, grouping flag and
 * integer-only parse flag which subclasses read. Generic Object formatting sends each value to one
 * of the abstract double or long overloads, and the one-argument format methods wrap them to
 * return plain strings. Parsing without a position goes through the inherited parseObject, which
 * this class routes to the abstract parse with a ParsePosition. The static factories build a
 * DecimalFormat from the locale's symbols and a localized pattern chosen by index from the
 * locale's DEFS resource array.
 */
package java.text;

import java.math.BigDecimal;
import java.text.resources.LocaleResources;
import java.util.Locale;

/**
 * Base class. Allows only basic formatting functionality.
 * <p>
 * For parsing and formatting, need to construct a concrete subclass
 * <code>DecimalFormat</code>. Instances can be acquired through factory methods
 * such as <code>getInstance()</code>, <code>getNumberInstance()</code>,
 * <code>getCurrencyInstance()</code>, and <code>getPercentInstance</code>.
 * Concrete subclasses can be constructed by providing a custom pattern.
 *
 */
public abstract class NumberFormat extends Format implements Cloneable {

    public static final int INTEGER_FIELD = 0;
    public static final int FRACTION_FIELD = 1;

    /**
     * Defaults are no grouping, 1 to 30 integer digits, 3 to 30 fraction digits, and parsing not
     * limited to integers.
     */
    public NumberFormat() {
        bGrouping = false;
        iMaxFraction = 30;
        iMinFraction = 3;
        iMaxInteger = 30;
        iMinInteger = 1;
        bOnlyInteger = false;
    }

    public abstract StringBuffer format(double d, StringBuffer stringbuffer,
            FieldPosition fieldposition);

    public abstract StringBuffer format(long l, StringBuffer stringbuffer,
            FieldPosition fieldposition);

    public final StringBuffer format(Object obj, StringBuffer stringbuffer,
            FieldPosition fieldposition) {
        if (!(obj instanceof Number)) {
            throw new IllegalArgumentException("Object is not a valid number");
        } else {
            Number number = (Number) obj;
            // Double, Float and BigDecimal go through doubleValue, and any other Number, such as
            // Integer or Long, goes through longValue; for example, a Short 7 is formatted as the
            // long 7.
            return (number instanceof Double) || (number instanceof Float)
                    || (number instanceof BigDecimal) ? format(
                    number.doubleValue(), stringbuffer, fieldposition) : format(
                    number.longValue(), stringbuffer, fieldposition);
        }
    }

    public final String format(double d) {
        // The FieldPosition is created only to satisfy the overload, and only the text is
        // returned.
        return format(d, new StringBuffer(), new FieldPosition(
                INTEGER_FIELD)).toString();
    }

    public final String format(long l) {
        return format(l, new StringBuffer(), new FieldPosition(
                INTEGER_FIELD)).toString();
    }

    public abstract Number parse(String s, ParsePosition parseposition);

    public Number parse(String s) throws ParseException {
        Number number = (Number) parseObject(s);
        // A null result is taken as failure; the exception always reports offset 0, not where
        // parsing stopped.
        if (number == null) {
            throw new ParseException(
                    (new StringBuffer()).append("error parsing \"").append(s)
                            .append("\"").toString(), 0);
        } else {
            return number;
        }
    }

    // According to Format
    public final Object parseObject(String s, ParsePosition parseposition) {
        return parse(s, parseposition);
    }

    public boolean isParseIntegerOnly() {
        return bOnlyInteger;
    }

    public void setParseIntegerOnly(boolean flag) {
        bOnlyInteger = flag;
    }

    // get a NumberFormat instance from the specified format information
    private static NumberFormat getFormatInstance(Locale locale, int type) {
        // get the locale specific symbols
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        // get the resources
        LocaleResources res = (LocaleResources) LocaleResources.getBundle(
                "java.text.resources.LocaleRes", locale);

        // they should all have a DEFS fields for the format, written in the locale's symbols
        DecimalFormat format = new DecimalFormat("0", symbols);
        // The index selects the pattern from DEFS: the callers pass 0 for numbers, 1 for currency
        // and 2 for percent. The pattern is applied in localized form, so it is read with the
        // locale's symbols and replaces the placeholder "0" pattern.
        format.applyLocalizedPattern(res.getStringArray("DEFS")[type]);
        return format;
    }

    public static final NumberFormat getInstance() {
        return getInstance(Locale.getDefault());
    }

    public static NumberFormat getInstance(Locale locale) {
        return getNumberInstance(locale);
    }

    public static final NumberFormat getNumberInstance() {
        return getNumberInstance(Locale.getDefault());
    }

    public static NumberFormat getNumberInstance(Locale locale) {
        return getFormatInstance(locale, 0);
    }

    public static final NumberFormat getCurrencyInstance() {
        return getCurrencyInstance(Locale.getDefault());
    }

    public static NumberFormat getCurrencyInstance(Locale locale) {
        return getFormatInstance(locale, 1);
    }

    public static final NumberFormat getPercentInstance() {
        return getPercentInstance(Locale.getDefault());
    }

    public static NumberFormat getPercentInstance(Locale locale) {
        return getFormatInstance(locale, 2);
    }

    public static Locale[] getAvailableLocales() {
        // Only locales whose resources provide a DEFS entry are reported.
        return LocaleResources.getLocalesWithKey("DEFS");
    }

    public int hashCode() {
        // Only the two maximum digit counts feed the hash; equals compares them too, so equal
        // objects get equal hashes.
        return iMaxInteger * 37 + iMaxFraction;
    }

    public boolean equals(Object obj) {
        if (obj instanceof NumberFormat) {
            NumberFormat numberformat = (NumberFormat) obj;
            // Only the six shared settings are compared, not the runtime class or any subclass
            // state, so two different subclasses with the same limits count as equal.
            return (bGrouping == numberformat.bGrouping)
                    && (bOnlyInteger == numberformat.bOnlyInteger)
                    && (iMaxFraction == numberformat.iMaxFraction)
                    && (iMinFraction == numberformat.iMinFraction)
                    && (iMaxInteger == numberformat.iMaxInteger)
                    && (iMinInteger == numberformat.iMinInteger);
        } else {
            return false;
        }
    }

    public Object clone() {
        return super.clone();
    }

    public boolean isGroupingUsed() {
        return bGrouping;
    }

    public void setGroupingUsed(boolean flag) {
        bGrouping = flag;
    }

    public int getMaximumIntegerDigits() {
        return iMaxInteger;
    }

    public void setMaximumIntegerDigits(int i) {
        // Each digit setter keeps min no greater than max by moving the other bound; for example,
        // with min 5, setting max to 2 lowers min to 2. No lower bound is enforced.
        iMaxInteger = i;
        if (iMaxInteger < iMinInteger) {
            iMinInteger = iMaxInteger;
        }
    }

    public int getMinimumIntegerDigits() {
        return iMinInteger;
    }

    public void setMinimumIntegerDigits(int i) {
        iMinInteger = i;
        if (iMinInteger > iMaxInteger) {
            iMaxInteger = iMinInteger;
        }
    }

    public int getMaximumFractionDigits() {
        return iMaxFraction;
    }

    public void setMaximumFractionDigits(int i) {
        iMaxFraction = i;
        if (iMaxFraction < iMinFraction) {
            iMinFraction = iMaxFraction;
        }
    }

    public int getMinimumFractionDigits() {
        return iMinFraction;
    }

    public void setMinimumFractionDigits(int i) {
        // Raising the minimum past the maximum pulls the maximum up; for example, setting 40 while
        // the max is 30 makes the max 40.
        iMinFraction = i;
        if (iMinFraction > iMaxFraction) {
            iMaxFraction = iMinFraction;
        }
    }

    /**
     * These fields have package access, so subclasses in this package read and change them
     * directly.
     */
    int iMaxFraction;
    int iMinFraction;
    int iMaxInteger;
    int iMinInteger;
    boolean bGrouping;
    boolean bOnlyInteger;
}
