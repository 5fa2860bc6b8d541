package java.text;

import java.math.BigInteger;
import java.text.resources.LocaleResources;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/***
*<b>Class</b>DecimalFormat<br>
*<p>Formats and parses decimal numbers according to a pattern and a set of
*DecimalFormatSymbols.</p>
*<p>The default DecimalFormat constructor uses the default pattern for the default 
*locale. However, DecimalFormat can be constructed using a custom pattern or a 
*custom pattern together with custom symbols.</p>
*<p>applyPattern(String s) interprets the pattern using English symbols, 
*applyLocalizedPattern(String s) interprets it using the symbols of this instance. 
*An illegal pattern causes an IllegalArgumentException.</p>
*<p>toPattern() returns the pattern string using English symbols, 
*toLocalizedPattern() returns it using the symbols of this instance.</p>
*/

public class DecimalFormat extends NumberFormat {
    private int mMultiplier;
    private int mGroupingSize;
    private String mNegativePrefix;
    /**
     * Format and parse read these internal negative affixes; setNegativePrefix and
     * setNegativeSuffix set them together with the visible ones.
     */
    private String mInternalNegativePrefix;
    private String mNegativeSuffix;
    private String mInternalNegativeSuffix;
    private String mPositivePrefix;
    private String mPositiveSuffix;
    private boolean mDecimalSeparatorAlwaysShown;
    DecimalFormatSymbols mSymbols;
    private DecimalFormatSymbols mEnglishSymbols;
    /**
     * Holds the last parsed pattern; mMinimumExponent is read on every format and parse call.
     */
    private PatternParser mParser;
    
    /***
     *<b>Constructor</b>DecimalFormat()<br>
     *<p>Constructs the DecimalFormat instance with the default pattern and the 
     *symbols of the default locale.</p>
     *<ul>
     *<li>MissingResourceException is thrown if the resource is missing.</li>
     *<li>ClassCastException is thrown if the resource is corrupt.</li>
     *</ul>
     *@throws ClassCastException if the resource is corrupt.
     *@throws MissingResourceException if the resource is missing.
     */
    public DecimalFormat() {
        // MissingResourceException and ClassCastException can be generated if the resource
        // is missing or corrupt; the locale's pattern is written in its own symbols
        this("0", new DecimalFormatSymbols(Locale.getDefault()));
        applyLocalizedPattern(((LocaleResources)
                ResourceBundle.getBundle("java.text.resources.LocaleRes", Locale.getDefault()
                )).getStringArray("DEFS")[0]);
    }
    
    /***
     *<b>Constructor</b>DecimalFormat(String s)<br>
     *<p>Constructs the DecimalFormat instance with the given pattern and the 
     *symbols of the default locale.</p>
     *@param s String with the pattern.
     */
    public DecimalFormat(String s) {
        this(s, new DecimalFormatSymbols(Locale.getDefault()));
    }
    
    /***
     *<b>Constructor</b>DecimalFormat(String s, DecimalFormatSymbols d)<br>
     *<p>Constructs the DecimalFormat instance with the given pattern and symbols.</p>
     *@param s String with the pattern.
     *@param d DecimalFormatSymbols for the instance.
     */
    public DecimalFormat(String s, DecimalFormatSymbols d) {
        mSymbols = d;
        mEnglishSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
        mParser = new PatternParser();
        // The constructor pattern is a standard one, read with the English symbols as
        // applyPattern(String) does. mSymbols and mParser must be set first because
        // applyPattern reads them.
        this.applyPattern(mEnglishSymbols, s);
    }

    /***
     *<b>Method</b>getDecimalFormatSymbols<br>
     *<p>Gets the decimal format symbol instance for the NumberFormat instance.</p>
     *@return DecimalFormatSymbols
     */
    public DecimalFormatSymbols getDecimalFormatSymbols() {
        return mSymbols;
    }
    
    /***
     *<b>Method</b>setDecimalFormatSymbols(DecimalFormatSymbols d)<br>
     *<p>Sets the decimal format symbol instance.</p>
     *@param d DecimalFormatSymbols for the instance.
     */
    public void setDecimalFormatSymbols(DecimalFormatSymbols d) {
        // Only formatting, parsing and localized pattern output see the new symbols; affixes and
        // counts already parsed keep their characters.
        mSymbols = d;
    }
    
    /***
     *<b>Method</b>getPositivePrefix()<br>
     *<p>Gets the positive prefix for the NumberFormat instance.</p>
     *@return String
     */
    public String getPositivePrefix() {
        return mPositivePrefix;
    }

    /***
     *<b>Method</b>setPositivePrefix(String prefix)<br>
     *<p>Sets the positive prefix for the NumberFormat instance.</p>
     *@param prefix String with the new positive prefix.
     */
    public void setPositivePrefix(String prefix) {
        mPositivePrefix = prefix;
    }
    
    /***
     *<b>Method</b>getNegativePrefix()<br>
     *<p>Gets the negative prefix for the NumberFormat instance.</p>
     *@return String
     */
    public String getNegativePrefix() {
        return mNegativePrefix;
    }

    /***
     *<b>Method</b>setNegativePrefix(String prefix)<br>
     *<p>Sets the negative prefix for the NumberFormat instance.</p>
     *@param prefix String with the new negative prefix.
     */
    public void setNegativePrefix(String prefix) {
        // Format and parse read the internal copy, so setting only the visible prefix would not
        // change output.
        mInternalNegativePrefix = mNegativePrefix = prefix;
    }
    
    /***
     *<b>Method</b>setInternalNegativePrefix(String prefix)<br>
     *<p>The internal negative prefix for the NumberFormat instance is set to prefix.</p>
     *@param prefix String with the new internal negative prefix.
     */
    private void setInternalNegativePrefix(String prefix) {
        mInternalNegativePrefix = prefix;
    }

    /***
     *<b>Method</b>setInternalNegativeSuffix(String suffix)<br>
     *<p>The internal negative suffix for the NumberFormat instance is set to suffix.</p>
     *@param suffix String with the new internal negative suffix.
     */
    private void setInternalNegativeSuffix(String suffix) {
        mInternalNegativeSuffix = suffix;
    }
    
    /***
     *<b>Method</b>getPositiveSuffix()<br>
     *<p>Gets the positive suffix for the NumberFormat instance.</p>
     *@return String
     */
    public String getPositiveSuffix() {
        return mPositiveSuffix;
    }

    /***
     *<b>Method</b>setPositiveSuffix(String suffix)<br>
     *<p>Sets the positive suffix for the NumberFormat instance.</p>
     *@param suffix String with the new positive suffix.
     */
    public void setPositiveSuffix(String suffix) {
        mPositiveSuffix = suffix;
    }
    
    /***
     *<b>Method</b>getNegativeSuffix()<br>
     *<p>Gets the negative suffix for the NumberFormat instance.</p>
     *@return String
     */
    public String getNegativeSuffix() {
        return mNegativeSuffix;
    }

    /***
     *<b>Method</b>setNegativeSuffix(String suffix)<br>
     *<p>Sets the negative suffix for the NumberFormat instance.</p>
     *@param suffix String with the new negative suffix.
     */
    public void setNegativeSuffix(String suffix) {
        mInternalNegativeSuffix = mNegativeSuffix = suffix;
    }
    
    /***
     *<b>Method</b>getMultiplier()<br>
     *<p>Gets the multiplier for the NumberFormat instance.</p>
     *@return int
     */
    public int getMultiplier() {
        return mMultiplier;
    }
    
    /***
     *<b>Method</b>setMultiplier(int multiplier)<br>
     *<p>Sets the multiplier for the NumberFormat instance.</p>
     *@param multiplier int with the new multiplier.
     */
    public void setMultiplier(int multiplier) {
        mMultiplier = multiplier;
    }

    /***
     *<b>Method</b>getGroupingSize()<br>
     *<p>Gets the number of digits between grouping separators for the NumberFormat instance.</p>
     */
    public int getGroupingSize() {
        return mGroupingSize;
    }

    /***
     *<b>Method</b>setGroupingSize(int size)<br>
     *<p>Sets the number of digits between grouping separators for the NumberFormat instance.</p>
     */
    public void setGroupingSize(int size) {
        mGroupingSize = size;
    }

    /***
     *<b>Method</b>isDecimalSeparatorAlwaysShown<br>
     *<p>Checks if the decimal separator is always shown,
     *even if the number has no fraction digits.</p>
     *@return boolean
     */
    public boolean isDecimalSeparatorAlwaysShown() {
        return mDecimalSeparatorAlwaysShown;
    }
    
    /***
     *<b>Method</b>setDecimalSeparatorAlwaysShown(boolean always)<br>
     *<p>Sets whether the decimal separator should always be shown,
     *even if the number has no fraction digits.</p>
     *@param always will show the decimal separator always if true.
     */
    public void setDecimalSeparatorAlwaysShown(boolean always) {
        mDecimalSeparatorAlwaysShown = always;
    }
    
    /***
     *<b>Method</b>clone()<br>
     *<p>Gets a clone of the DecimalFormat.</p>
     *@return Object
     */
    public Object clone() {
        DecimalFormat clone = (DecimalFormat) super.clone();
        // Both instances now share the same DecimalFormatSymbols object, so changes made through
        // it show in both. The clone gets its own parser, so a pattern applied to one of them
        // does not change the other's exponent setting.
        clone.mSymbols = mSymbols;
        clone.mParser = clone.new PatternParser();
        clone.mParser.mMinimumExponent = mParser.mMinimumExponent;
        
        return clone;
    }
    
    /***
     *<b>Method</b>equals(Object obj)<br>
     *<p>Compares the provided object with this one.</p>
     *@param obj Object to compare this one with.
     *@return boolean
     */
    public boolean equals(Object obj) {
        // Compares NumberFormat's state plus multiplier, grouping size and the four visible
        // affixes. The affixes must not be null.
        if (obj == null || !(obj instanceof DecimalFormat) || !super.equals(obj)) {
            return false;
        }
        
        DecimalFormat otherFormat = (DecimalFormat) obj;
        
        return mMultiplier == otherFormat.mMultiplier && 
                mGroupingSize == otherFormat.mGroupingSize && 
                mNegativePrefix.equals(otherFormat.mNegativePrefix) && 
                mNegativeSuffix.equals(otherFormat.mNegativeSuffix) && 
                mPositivePrefix.equals(otherFormat.mPositivePrefix) && 
                mPositiveSuffix.equals(otherFormat.mPositiveSuffix);
    }
    
    /***
     *<b>Method</b>hashCode()<br>
     *<p>Gets the hash code for this NumberFormat instance.</p>
     *@return int
     */
    public int hashCode() {
        // Hashes a subset of the fields equals compares, so equal instances get equal hashes.
        return super.hashCode() * 37 + mPositivePrefix.hashCode();
    }
    
    /***
     *<b>Method</b>applyPattern(String pattern)<br>
     *<p>Sets the pattern for this NumberFormat instance.
     *Uses English symbols.</p>
     *@param pattern String with the new pattern.
     */
    public void applyPattern(String pattern) {
        applyPattern(mEnglishSymbols, pattern);
    }
    
    /***
     *<b>Method</b>applyLocalizedPattern(String pattern)<br>
     *<p>Sets the pattern for this NumberFormat instance.
     *Uses the defined DecimalFormatSymbols.</p>
     *@param pattern String with the new pattern.
     */
    public void applyLocalizedPattern(String pattern) {
        applyPattern(mSymbols, pattern);
    }
    
    /**
     * Parses first and copies results only when parsing succeeds. The ParseException is rethrown
     * unchecked because the public pattern methods declare none. Every pattern resets the
     * decimal-separator-always-shown flag.
     */
    private void applyPattern(DecimalFormatSymbols symbols, String pattern) {
        try {
            mParser.parsePattern(symbols, pattern);

            // take over grouping, digit counts, multiplier and affixes
            setGroupingSize(mParser.iGroupSize);
            // A group size of 0 means the pattern had no grouping separator.
            setGroupingUsed(mParser.iGroupSize > 0);
            setMaximumIntegerDigits(mParser.iMaxIntegerDigits);
            setMinimumIntegerDigits(mParser.iMinIntegerDigits);
            setMinimumFractionDigits(mParser.iMinFractionDigits);
            setMaximumFractionDigits(mParser.iMaxFractionDigits);
            setMultiplier(mParser.iMultiplier);
            setNegativePrefix(mParser.strNegativePrefix.toString());
            setNegativeSuffix(mParser.strNegativeSuffix.toString());

            // see if we have to generate the negative representation 
            // ourself, as we have no specific one (the parser then gave just the minus sign)
            if (mParser.strNegativePrefix.length() == 1 && mParser.strNegativeSuffix.length() == 0
                    && mParser.strNegativePrefix.charAt(0) == symbols.getMinusSign()) {
                // no specific negative pattern, therefore generate 
                // that from the positive prefix and suffix
                setInternalNegativePrefix('-' + mParser.strPositivePrefix.toString());
                setInternalNegativeSuffix(mParser.strPositiveSuffix.toString());
            }

            setPositivePrefix(mParser.strPositivePrefix.toString());
            setPositiveSuffix(mParser.strPositiveSuffix.toString());

            setDecimalSeparatorAlwaysShown(false);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /***
     *<b>Method</b>format(double d, StringBuffer sb, FieldPosition fp)<br>
     *<p>Formats a double to produce a string.</p>
     *@param d double to format
     *@param sb StringBuffer with to append the number representation to.
     *@param fp FieldPosition which can yield the desired field.
     *@return StringBuffer
     */
    public StringBuffer format(double d, StringBuffer sb, FieldPosition fp) { 
        return format(d, sb, fp, null);
    }

    /**
     * A grouping size of -1 tells Converter not to group. The exponent flag is true when the
     * pattern had an E.
     */
    private StringBuffer format(double d, StringBuffer sb, FieldPosition fp, Vector vector) {
        return sb.append(Converter.convert(d, mSymbols, iMaxInteger, iMinInteger, iMaxFraction, 
                iMinFraction, isGroupingUsed() ? mGroupingSize : -1, mInternalNegativePrefix,
                mInternalNegativeSuffix, mPositivePrefix, mPositiveSuffix,
                mParser.mMinimumExponent != -1, mDecimalSeparatorAlwaysShown, 
                mMultiplier, fp, vector));
    }

    /***
     *<b>Method</b>format(long l, StringBuffer sb, FieldPosition fp)<br>
     *<p>Formats a long to produce a string.</p>
     *@param l long to format.
     *@param sb StringBuffer with to append the number representation to.
     *@param fp FieldPosition which can yield the desired field.
     *@return StringBuffer
     */
    public StringBuffer format(long l, StringBuffer sb, FieldPosition fp) {
        return format(l, sb, fp, null);
    }

    private StringBuffer format(long l, StringBuffer sb, FieldPosition fp, Vector vector) {
        return sb.append(Converter.convert(l, mSymbols, iMaxInteger, iMinInteger, iMaxFraction, 
                iMinFraction, isGroupingUsed() ? mGroupingSize : -1, mInternalNegativePrefix,
                mInternalNegativeSuffix, mPositivePrefix, mPositiveSuffix,
                mParser.mMinimumExponent != -1, mDecimalSeparatorAlwaysShown, 
                mMultiplier, fp, vector));
    }

    /***
     *<b>Method</b>toPattern()<br>
     *<p>Gets the pattern, using English symbols.</p>
     */
    public String toPattern() {
        return createPattern(mEnglishSymbols);
    }
    
    /***
     *<b>Method</b>toLocalizedPattern()<br>
     *<p>Gets the pattern, using the symbols of this instance.</p>
     */
    public String toLocalizedPattern() {
        return createPattern(mSymbols);
    }
    
    /**
     * The negative part is appended only when the negative prefix is not exactly the minus sign or
     * a negative suffix exists. Its digit part repeats the positive one, as in
     * "#,##0.00;(#,##0.00)".
     */
    private String createPattern(DecimalFormatSymbols symbols) {
        char ptnSep; 
        char minusSign;
        
        minusSign = symbols.getMinusSign();
        ptnSep = symbols.getPatternSeparator();
        
        StringBuffer ptn = new StringBuffer();
        
        // build the positive part
        ptn.append(mPositivePrefix);
        ptn.append(numberToPattern(symbols));
        ptn.append(mPositiveSuffix);
        
        // see if we have to provide a negative part also
        if (mNegativePrefix.length() != 1 || 
                mNegativePrefix.charAt(0) != minusSign || mNegativeSuffix.length() != 0) {
            ptn.append(ptnSep);
            ptn.append(mNegativePrefix);
            ptn.append(numberToPattern(symbols));
            ptn.append(mNegativeSuffix);
        }
        
        return ptn.toString();
    }
    
    /**
     * Rebuilds the digit part from the settings: the minimum integer digits as zeros, preceded by
     * digit signs to make room for one grouping separator. For example, minInteger 1 with group
     * size 3 gives integerLength 4 and "#,##0".
     */
    private String numberToPattern(DecimalFormatSymbols symbols) {
        StringBuffer pattern = new StringBuffer();
        // the decimal separator and the zero digit and the grouping separator are translated
        char decimal = symbols.getDecimalSeparator();
        char digit = symbols.getDigit();
        char zero = symbols.getZeroDigit();
        char group = symbols.getGroupingSeparator();
        
        int minIntegerDigits;
        
        minIntegerDigits = getMinimumIntegerDigits();
        
        // a minIntegerDigits of 0 counts as 1 for the pattern string,
        // in scientific mode the maximum integer digits are used
        int integerLength = minIntegerDigits > 0 ? minIntegerDigits : 1;
        if (mParser.mMinimumExponent > -1) {
            integerLength = getMaximumIntegerDigits();
        }
        
        // make room for at least one grouping separator if grouping is used
        if (isGroupingUsed()) {
            // get the number of integer digits
            if (integerLength <= mGroupingSize) {
                integerLength = mGroupingSize + 1;
            }
        }
        
        for (int i = integerLength; i > 0; i--) {
            if (i > minIntegerDigits) {
                pattern.append(digit);
            } else {
                pattern.append(zero);
            }
            
            if (isGroupingUsed() && i == mGroupingSize + 1) {
                pattern.append(group);
            }
        }
        
        // add the decimal separator if needed
        if (isDecimalSeparatorAlwaysShown() || iMinFraction > 0 || iMaxFraction > 0) {
            pattern.append(decimal);
            
            for (int i = 0; i < iMaxFraction; i++) {
                if (i < iMinFraction) {
                    pattern.append(zero);
                } else {
                    pattern.append(digit);
                }
            }
            
        }
        
        // exponent last
        if (mParser.mMinimumExponent > -1) {
            // only symbol is E, no translation necessary
            pattern.append('E');
            
            // append the minimum exponent digits, at least one
            for (int i = 0; i < mParser.mMinimumExponent || i  < 1; i++) {
                pattern.append(zero);
            }
        }
        
        return pattern.toString();
    }
    
    /***
     *<b>Method</b>parse(String text, ParsePosition pos)<br>
     *<p>Parses a string to create a number.</p>
     *@param text String which should be parsed.
     *@param pos ParsePosition which can be changed during the parse.
     *@return Number
     */
    public Number parse(String text, ParsePosition pos) {
        // Reads, from pos onward: optional whitespace, a prefix, digits with grouping separators
        // skipped, an optional fraction and exponent, then the suffix. Returns a Long for an
        // integral result, a Double otherwise, or null when nothing matched. The suffix is checked
        // but not consumed. pos is set to where scanning stopped even when null is returned; only
        // an empty text leaves pos unchanged.
        Double d = null; // result for a double
        Long lng = null; // result for a long
        char decimal;
        char grouping;
        boolean negative = false;
        
        decimal = mSymbols.getDecimalSeparator();
        grouping = mSymbols.getGroupingSeparator();
        
        int posLength = mPositivePrefix.length();
        int negLength = mInternalNegativePrefix.length();
        
        // first of all if we have an empty string, we just return 
        // with unchanged ParsePosition and null Number
        if (text.length() == 0) {
            return null;
        }
        
        int index = pos.getIndex();
        
        // skip leading whitespace
        while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
            index++;
        }
        
        // a trailing minus or the negative prefix marks a negative number,
        // otherwise the positive prefix (empty by default) has to be present
        negative = text.endsWith("-") || 
                ((negLength > 0) && text.startsWith(mInternalNegativePrefix, index));
        // An empty positive prefix matches any text.
        if (posLength == 0 || text.startsWith(mPositivePrefix, index) || negative) {
            String suffix;
            if (negative) {
                // a trailing minus has no prefix to skip
                index += text.startsWith(mInternalNegativePrefix, index) ? negLength : 0;
                suffix = mInternalNegativeSuffix;
            } else {
                index += posLength;
                suffix = mPositiveSuffix;
            }
            
            // we just took in the (optional) prefix, we now have 
            // to have at least one digit
            if (index < text.length() && Character.isDigit(text.charAt(index))) {
                char ch = '\0';
                // get all contiguous digits, ignore grouping separators
                StringBuffer intNumber = new StringBuffer();
                while (index < text.length()) {
                    ch = text.charAt(index);
                    if (!Character.isDigit(ch)) {
                        if (ch == grouping
                                && (suffix.length() == 0 || !text.startsWith(suffix, index))) {
                            // ignore the grouping separator, unless the suffix starts there
                            index++;
                        } else {
                            break;
                        }
                    } else {
                        intNumber.append(ch);
                        index++;
                    }
                }
                
                // now we could have the decimal separator
                // check, if we got one, and we accept a floating 
                // point number
                StringBuffer fracStr = new StringBuffer();
                // ch still holds the character that ended the integer loop. If the text ended on a
                // digit, ch is that digit, and no fraction is read.
                if (ch == decimal && !isParseIntegerOnly()) {
                    // jump over it, fractional part
                    index++;
                    while (index < text.length()) {
                        ch = text.charAt(index);
                        if (Character.isDigit(ch)) {
                            // assume we have a fraction number
                            fracStr.append(ch);
                            index++;
                        } else {
                            break;
                        }
                    }
                }
                
                // now check for the exponent part in scientific patterns, 
                // which starts with an "E" followed by at least the minimum exponent digits
                int minimumExponent = mParser.mMinimumExponent;
                StringBuffer expStr = new StringBuffer();
                // An exponent is read only for patterns with E. A minus sign may follow the E,
                // and fewer digits than the pattern's minimum give null.
                int expSign = 1;
                if (minimumExponent > -1) {
                    // only accept "E"
                    if (ch == 'E') {
                        index++;
                        if (index < text.length() && text.charAt(index) == '-') {
                            expSign = -1;
                            index++;
                        }
                        while (index < text.length()) {
                            ch = text.charAt(index);
                            if (Character.isDigit(ch)) {
                                expStr.append(ch);
                                index++;
                            } else {
                                if (expStr.length() < minimumExponent) {
                                    return null;
                                }
                                break;
                            }
                        }
                    } else {
                        if (minimumExponent > 0) {
                            return null;
                        }
                    }
                }
                
                // we parsed up to here, and have the positive or negative suffix to go
                if (suffix.length() == 0 || 
                        text.startsWith(suffix, index)) {
                    // Digits accumulate in a double, so integer parts beyond 2^53 are rounded
                    // before any conversion to long.
                    double value = 0.0;
                    long expValue = 0;
                    
                    // get the double value from intNumber
                    for (int i = 0; i < intNumber.length(); i++) {
                        value = value * 10.0 + Character.digit(intNumber.charAt(i), 10);
                    }
                    // get the exponent, if one has been parsed
                    for (int i = 0; i < expStr.length(); i++) {
                        expValue = expValue * 10
                        + Character.digit(expStr.charAt(i), 10);
                    }
                    if (fracStr.length() > 0) {
                        double fraction = 0;
                        // accumulate the fractional part from the last digit backwards
                        for (int i = fracStr.length(); i > 0; i--) {
                            // Horner's rule from the last digit: "25" gives (0 + 5) / 10 = 0.5,
                            // then (0.5 + 2) / 10 = 0.25.
                            fraction = (fraction + Character.digit(fracStr.charAt(i - 1), 10)) / 10;
                        }
                        // Dividing by the multiplier undoes percent and per mill: "2.5%" with
                        // multiplier 100 yields 0.025.
                        value = (value + fraction) / mMultiplier;
                        if (negative) {
                            value *= -1;
                        }
                        value = expSign < 0 ? value / Math.pow(10, expValue)
                                : value * Math.pow(10, expValue);
                        d = new Double(value);
                    } else {
                        // no fractional part
                        value /= mMultiplier;
                        if (negative) {
                            value *= -1;
                        }
                        // handle the multiplied value within maximum long bounds
                        value = expSign < 0 ? value / Math.pow(10, expValue)
                                : value * Math.pow(10, expValue);
                        // A multiplier can leave a fraction: "200%" gives 2L, but "25%" gives the
                        // Double 0.25. With multiplier 1 the cast happens directly, and Java's
                        // narrowing saturates at the long limits.
                        if (mMultiplier != 1) {
                            if (((long) value == value) && (value <= Long.MAX_VALUE) && 
                                    (value >= -Long.MAX_VALUE)) {
                                lng = new Long((long) value);
                            } else {
                                d = new Double(value);
                            }
                        } else {
                            lng = new Long((long) value);
                        }
                    }
                }
            }
        }
        
        // the parse position is set to where parsing stopped
        pos.setIndex(index);
        
        // in this case we have a long, return that one
        if (lng != null) {
            return lng;
        } else if (d == null) {
            // we have no number, return null
            return null;
        } else {
            // return a long if the double holds an integral value
            double val = d.doubleValue();
            // An integral Double such as 2.0 from "2.0" is returned as Long 2; values outside the
            // long range fail the comparison and stay Double.
            long longVal = (long) val;
            if (val == (double) longVal) {
                return new Long(longVal);
            }
            
            // otherwise we return the double
            return d;
        }
    }
    
    /**
     * Turns a number into characters. All inputs and the working state live in static fields, so
     * every entry point is synchronized on the Converter class; without that lock, two threads
     * could mix their settings and digits. uArray holds one decimal digit per slot, most
     * significant first, in the range getCount up to but not including setCount. firstK is the
     * power of ten of the first digit, so the digits 1,2,3 with firstK 1 stand for 12.3.
     */
    static class Converter {
        private static int maxInteger;
        private static int minInteger;
        private static int maxDecimal;
        private static int minDecimal;
        private static int groupingSize;
        private static String negativePrefix;
        private static String negativeSuffix;
        private static String positivePrefix;
        private static String positiveSuffix;
        private static boolean scientific;
        private static boolean decimalSeparatorAlwaysShown;
        private static int multiplier;
        private static DecimalFormatSymbols decimalFormatSymbols;
        private static char zeroDigit;
        private static FieldPosition fieldPos;
        private static int setCount;
        private static int getCount;
        /**
         * Digit buffer of 64 slots. round() never grows setCount beyond 63.
         */
        private static int[]  uArray;
        private static int firstK;
        /**
         * Equals log10(2), about 0.30103; a binary exponent times this estimates the decimal
         * exponent.
         */
        private static final double invLogOfTenBaseTwo = Math.log(2.0) / Math.log(10.0);
        private static final BigInteger ZERO = BigInteger.valueOf(0);
        private static final BigInteger ONE = BigInteger.valueOf(1);
        /**
         * Holds 10^0 through 10^325, indexed by the decimal exponent estimates k and -k.
         */
        private static final BigInteger[] TEN_TO_THE = new BigInteger[326];
        
        static {
            uArray = new int[64];
            TEN_TO_THE[0] = ONE;
            for (int i = 1; i < TEN_TO_THE.length; i++) {
                BigInteger prevValue = TEN_TO_THE[i - 1];
                TEN_TO_THE[i] = prevValue.shiftLeft(1).add(prevValue.shiftLeft(3)); // *10
            }
        }
        
        private static final void logMembers() {
            System.out.println("Calling converter, maxInteger: " + maxInteger + ", " +
                    "minInteger: " + minInteger + ", " +
                    "maxDecimal: " + maxDecimal  + ", " +
                    "minDecimal: " + minDecimal  + ", " +
                    "groupingSize: " + groupingSize  + ", " +
                    "negativePrefix: " + negativePrefix  + ", " +
                    "negativeSuffix: " + negativeSuffix  + ", " +
                    "positivePrefix: " + positivePrefix  + ", " +
                    "positiveSuffix: " + positiveSuffix  + ", " +
                    "positiveSuffix: " + positiveSuffix  + ", " +
                    "scientific: " + scientific  + ", " +
                    "decimalSeparatorAlwaysShown: " + decimalSeparatorAlwaysShown  + ", " +
                    "decimalFormatSymbols: " + decimalFormatSymbols  + ", " +
                    "zeroDigit: " + zeroDigit  + ", " +
                    "multiplier: " + multiplier  + ", " +
                    "fieldPos: " + fieldPos.toString());
        }
        
        /**
         * The settings are stored and used under one class lock; the private convert re-enters the
         * same lock without blocking.
         */
        public static synchronized String convert(double value, 
                DecimalFormatSymbols decimalSymbols, int maxInt, int minInt, int maxFrac, 
                int minFrac, int grpSize, String negPrefix, String negSuffix, 
                String posPrefix, String posSuffix, boolean fmtExp, boolean decSeparatorShown,
                int mltiplier, FieldPosition fPos, Vector outFields) {
            // store all parameters in the static fields used by the conversion
            decimalFormatSymbols = decimalSymbols;
            maxInteger = maxInt;
            minInteger = minInt;
            maxDecimal = maxFrac;
            minDecimal = minFrac;
            groupingSize = grpSize;
            negativePrefix = negPrefix;
            negativeSuffix = negSuffix;
            positivePrefix = posPrefix;
            positiveSuffix = posSuffix;
            scientific = fmtExp;
            decimalSeparatorAlwaysShown = decSeparatorShown;
            multiplier = mltiplier;
            zeroDigit = decimalFormatSymbols.getZeroDigit();
            fieldPos = fPos;
            return convert(value);
        }

        public static synchronized String convert(float value, 
                DecimalFormatSymbols decimalSymbols, int maxInt, int minInt, int maxFrac, 
                int minFrac, int grpSize, String negPrefix, String negSuffix, 
                String posPrefix, String posSuffix, boolean fmtExp, boolean decSeparatorShown,
                int mltiplier, FieldPosition fPos, Vector outFields) {
            // store all parameters in the static fields used by the conversion
            decimalFormatSymbols = decimalSymbols;
            maxInteger = maxInt;
            minInteger = minInt;
            maxDecimal = maxFrac;
            minDecimal = minFrac;
            groupingSize = grpSize;
            negativePrefix = negPrefix;
            negativeSuffix = negSuffix;
            positivePrefix = posPrefix;
            positiveSuffix = posSuffix;
            scientific = fmtExp;
            decimalSeparatorAlwaysShown = decSeparatorShown;
            multiplier = mltiplier;
            zeroDigit = decimalFormatSymbols.getZeroDigit();
            fieldPos = fPos;
            return convert(value);
        }
        
        public static synchronized String convert(long value, 
                DecimalFormatSymbols decimalSymbols, int maxInt, int minInt, int maxFrac, 
                int minFrac, int grpSize, String negPrefix, String negSuffix, 
                String posPrefix, String posSuffix, boolean fmtExp, 
                boolean decSeparatorShown, int mltiplier, FieldPosition fPos, Vector outFields) {
            decimalFormatSymbols = decimalSymbols;
            maxInteger = maxInt;
            minInteger = minInt;
            maxDecimal = maxFrac;
            minDecimal = minFrac;
            groupingSize = grpSize;
            negativePrefix = negPrefix;
            negativeSuffix = negSuffix;
            positivePrefix = posPrefix;
            positiveSuffix = posSuffix;
            scientific = fmtExp;
            decimalSeparatorAlwaysShown = decSeparatorShown;
            multiplier = mltiplier;
            zeroDigit = decimalFormatSymbols.getZeroDigit();
            fieldPos = fPos;
            return convert(value);
        }
        
        /**
         * Formats d * multiplier from its IEEE 754 parts: sign bit, 11-bit biased exponent and
         * 52-bit fraction. The affixes follow the sign bit, so -0.0 gets the negative prefix and
         * suffix.
         */
        private static synchronized String convert(double d) {
            boolean denorm;
            int spec = 1075; // exponent bias 1023 plus 52 mantissa bits
            long sign = 0x8000000000000000L;
            long exponent = 0x7ff0000000000000L;
            long mantissa = 0x000fffffffffffffL;
            
            String prefix;
            String suffix;
            
            // The multiplier is applied before the bits are read, so a percent pattern formats
            // 0.25 as 25. A product beyond the double range becomes infinity.
            long dBits = Double.doubleToLongBits(d * multiplier);
            
            if ((dBits & sign) == 0) {
                prefix = positivePrefix;
                suffix = positiveSuffix;
            } else {
                prefix = negativePrefix;
                suffix = negativeSuffix;
            }
            
            int e = (int) ((dBits & exponent) >> 52);
            long m = (dBits & mantissa);
            // highBit means the stored fraction is zero. With exponent 0x7ff that separates
            // infinity from NaN. For a normal value it marks an exact power of two, whose gap
            // below is half the gap above; the digit generators then use the narrower margin.
            boolean highBit = (m == 0);
            int exp;
            int mp;
            
            // Infinity keeps the sign affixes, while NaN is returned without any affix.
            if (e == 0x7ff) {
                return (highBit) ? prefix + decimalFormatSymbols.getInfinity() + suffix
                : decimalFormatSymbols.getNaN();
            }
            
            // Zero skips the digit generators. The buffer becomes a single 0 digit with firstK 0,
            // so formatting pads it to the minimum integer and fraction digits.
            if (e == 0) {
                if (highBit) {
                    // d == 0
                    firstK = getCount = 0;
                    setCount = 1;
                    uArray[0] = 0;
                    String str = scientific ? freeFormatExponential() : freeFormat();
                    if (fieldPos != null) {
                        fieldPos.setBeginIndex(fieldPos.getBeginIndex() + prefix.length());
                        fieldPos.setEndIndex(fieldPos.getEndIndex() + prefix.length());
                    }
                    return prefix + str + suffix;
                } else if (m == 1) {
                    // Special case.
                    return prefix + "4.9E-324" + suffix;
                }
                // Subnormal: there is no implicit leading bit, and the exponent is fixed at 1 -
                // 1075 = -1074. The case m == 1 above is the smallest positive double and is
                // returned as a fixed string.
                denorm = true;
                exp = 1 - spec;
                mp = 52;
                // count the significant bits of the denormalized mantissa
                long normalized = m;
                // mp ends as the position of the highest set bit, e.g. m = 0b100 gives mp = 2; the
                // decimal exponent estimate uses it in place of 52.
                while ((normalized & 0x0010000000000000L) == 0) {
                    normalized <<= 1;
                    mp--;
                }
            } else {
                denorm = false;
                // Normal value: the implicit leading 1 bit is restored, so d = m * 2^(e - 1075)
                // with m in [2^52, 2^53).
                m |= 0x0010000000000000L;
                exp = e - spec;
                mp = 52;
            }
            
            // Only binary exponents inside this window use the long generator; all others use
            // BigInteger arithmetic, which has no width limit.
            if (((exp > -59) && (exp < 6)) || 
                    ((exp == -59) && (!highBit))) {
                longDigitGenerator(m, exp, denorm, highBit, mp);
            } else {
                bigIntDigitGenerator(m, exp, denorm, highBit, mp);
            }
            
            String str;
            
            if (scientific) {
                str = freeFormatExponential();
            } else {
                str = freeFormat();
            }
            
            // freeFormat set fieldPos relative to the digit string; adding the prefix length makes
            // it relative to the returned string. For example, with prefix "$" the range 0..3
            // becomes 1..4.
            if (fieldPos != null) {
                // we adjust the fieldPos
                fieldPos.setBeginIndex(fieldPos.getBeginIndex() + prefix.length());
                fieldPos.setEndIndex(fieldPos.getEndIndex() + prefix.length());
            }
            
            return prefix + str + suffix;
        }

        private static synchronized String convert(float f) {
            boolean denorm;
            int spec = 150; // exponent bias 127 plus 23 mantissa bits
            int sign = 0x80000000;
            int exponent = 0x7f800000;
            int mantissa = 0x007fffff;
            
            String prefix;
            String suffix;
            
            int fBits = Float.floatToIntBits(f * multiplier);
            
            if ((fBits & sign) == 0) {
                prefix = positivePrefix;
                suffix = positiveSuffix;
            } else {
                prefix = negativePrefix;
                suffix = negativeSuffix;
            }
            
            int e = (fBits & exponent) >> 23;
            int m = (fBits & mantissa);
            boolean highBit = (m == 0);
            int exp;
            int mp;
            
            if (e == 0xff) {
                return (highBit) ? prefix + decimalFormatSymbols.getInfinity() + suffix
                : decimalFormatSymbols.getNaN();
            }
            
            if (e == 0) {
                if (highBit) {
                    // d == 0
                    firstK = getCount = 0;
                    setCount = 1;
                    uArray[0] = 0;
                    if (scientific) {
                        return prefix + freeFormatExponential() + suffix;
                    } else {
                        return prefix + freeFormat() + suffix;
                    }
                }
                denorm = true;
                exp = 1 - spec;
                mp = 23;
                // Very small subnormals are shifted left by two while the exponent drops by two,
                // so m * 2^exp keeps its value: m = 3, exp = -149 becomes m = 12, exp = -151.
                if (m < 8) {
                    m <<= 2;
                    exp -= 2;
                }
                // count the significant bits of the denormalized mantissa
                int normalized = m;
                while ((normalized & 0x00800000) == 0) {
                    normalized <<= 1;
                    mp--;
                }
            } else {
                denorm = false;
                m |= 0x00800000;
                exp = e - spec;
                mp = 23;
            }
            
            if (((exp > -59) && (exp < 35)) || 
                    ((exp == -59) && (!highBit))) {
                longDigitGenerator(m, exp, denorm, highBit, mp);
            } else {
                bigIntDigitGenerator(m, exp, denorm, highBit, mp);
            }
            
            String str;
            
            if (scientific) {
                str = freeFormatExponential();
            } else {
                str = freeFormat();
            }
            
            if (fieldPos != null) {
                // we adjust the fieldPos
                fieldPos.setBeginIndex(fieldPos.getBeginIndex() + prefix.length());
                fieldPos.setEndIndex(fieldPos.getEndIndex() + prefix.length());
            }
            
            return prefix + str + suffix;
        }
        
        /**
         * Integers skip the binary generators; the digits come from repeated division by ten.
         */
        private static synchronized String convert(long l) {
            String prefix;
            String suffix;
            int sign;
            
            l *= multiplier;
            if (l >= 0) {
                sign = 1;
                prefix = Converter.positivePrefix;
                suffix = Converter.positiveSuffix;
            } else {
                prefix = Converter.negativePrefix;
                suffix = Converter.negativeSuffix;
                sign = -1;
            }
            
            setCount = 0;
            getCount = 0;
            // firstK starts at -1 and rises once per digit, ending at the digit count minus one:
            // 4096 gives firstK 3.
            firstK = -1;
            // order lowest digit first
            do {
                long top32Bits = l / 10;
                // For negative l, Java's / and % keep the dividend's sign, so each remainder is
                // negative and sign turns it into a digit. l is never negated, which would
                // overflow for Long.MIN_VALUE.
                uArray[setCount++] = (int) (sign * (l - top32Bits * 10));
                l = top32Bits;
                firstK++;
            } while (l != 0);
            
            // reverse, so that the most significant digit comes first
            for (int i = 0; i < setCount / 2; i++) {
                int tmp = uArray[setCount - i - 1];
                uArray[setCount - i - 1] = uArray[i];
                uArray[i] = tmp;
            }
            
            String str;
            
            if (scientific) {
                str = Converter.freeFormatExponential();
            } else {
                str = Converter.freeFormat();
            }
            
            if (fieldPos != null) {
                // we adjust the fieldPos
                fieldPos.setBeginIndex(fieldPos.getBeginIndex() + prefix.length());
                fieldPos.setEndIndex(fieldPos.getEndIndex() + prefix.length());
            }
            
            return prefix + str + suffix;
        }
        
        /**
         * Callers must keep the returned array, because a write one past the end moves the
         * contents into a new array 10 chars longer. Writes are sequential, so the index is at
         * most array.length.
         */
        private static char[] addChar(char[] array, int index, char value) {
            if (index >= array.length) {
                char[] newArray = new char[array.length + 10];
                System.arraycopy(array, 0, newArray, 0, array.length);
                array = newArray;
            }
            
            array[index] = value;
            return array;
        }
        
        /**
         * Rounds the digits in uArray to what will be printed, half to even. roundDigit is the
         * index of the first dropped digit. In plain notation the digits kept are firstK + 1
         * integer digits plus maxDecimal fraction digits. For example, 12.345 (digits 1,2,3,4,5,
         * firstK 1) with maxDecimal 2 gives roundDigit 4. That digit is a 5 after an even 4, so
         * the result stays 12.34, while 12.355 becomes 12.36.
         */
        private static void round() {
            // do we have to round half up the number?
            int roundDigit;
            
            // In scientific notation with maxInteger > 1, the mantissa keeps the nonnegative
            // remainder of firstK modulo maxInteger, plus 1, integer digits, the same count
            // freeFormatExponential writes. For example, 12345 with maxInteger 3 keeps two integer
            // digits, as in 12.345E3.
            if (scientific && maxInteger > 1) {
                roundDigit = getCount + ((firstK % maxInteger + maxInteger) % maxInteger + 1)
                        + maxDecimal;
            } else if (scientific) {
                roundDigit = getCount + maxInteger + maxDecimal;
            } else {
                roundDigit = getCount + firstK + maxDecimal + 1;
            }
            
            // A dropped 5 followed by any nonzero digit lies above the halfway point. Turning it
            // into 6 makes the next step round up whatever the parity of the digit before it.
            if (roundDigit >= 0 && (1 + roundDigit < setCount)) {
                if (uArray[roundDigit] == 5) {
                    for (int i = roundDigit + 1; i < setCount; i++) {
                        if (uArray[i] > 0) {
                            // more to round by, force roundup by changing the 5 to 6, 
                            // the leftmost of the rest because the rounding half to even 
                            // might result in 5 actually preceeded by an even digit
                            uArray[roundDigit] = 6;
                            break;
                        }
                    }
                }
            }
            
            // Above 5 always rounds up; exactly 5 rounds up only after an odd digit. A roundDigit
            // of 0 drops every digit: 0.7 with no fraction digits becomes 1 through the carry
            // below. A negative roundDigit, as for 0.007 with one fraction digit, leaves the
            // digits untouched.
            if (roundDigit >= 0 && roundDigit < setCount && 
                    (uArray[roundDigit] > 5 || (uArray[roundDigit] == 5 
                    && roundDigit > 0 && uArray[roundDigit - 1] % 2 != 0))) {
                /* need to round up digit up to and including first */
                boolean carry = true;
                int i = roundDigit;
                // round, i.e. start one down, not just decrement roundDigit
                while (carry && (i > getCount)) {
                    uArray[i - 1]++;
                    if (uArray[i - 1] == 10) {
                        carry = true;
                    } else {
                        carry = false;
                    }
                    uArray[i - 1] = uArray[i - 1] % 10;
                    i--;
                }
                
                // A carry out of the first digit, as in 9.96 rounded to 10.0, needs a new leading
                // 1 and one more power of ten.
                if (carry) {
                    /* create a new MSD. */

                    setCount = setCount < 63 ? setCount + 1 : setCount;
                    
                    // setCount is capped at 63, so the highest slot this shift writes is
                    // uArray[63], the last of the 64 slots.
                    int stCount = setCount;
                    // place all digits right one to make room for the new MSD
                    while (stCount > getCount) {
                        uArray[stCount] = uArray[--stCount];
                    }
                    // now getCount==stCount and we can put the carry digit in place
                    uArray[getCount] = 1;
                    
                    // we should increase firstK, as we introduced a new MSD
                    firstK++;
                }
            }
        }
        
        /**
         * Writes the mantissa digits, the separator (always present), the fraction digits, 'E' and
         * the exponent. The exponent is firstK + 1 minus the number of integer digits written:
         * 12345 with maxInteger 3 prints 12.345E3.
         */
        private static String freeFormatExponential() {
            /* Print the digits of the buffer */
            char[]  buffer = new char[20];
            boolean checkBegin = false;
            boolean checkEnd = false;

            int bufferPos = 0;

            round();

            int mantissaLen = firstK + 1;
            // field 0 is the integer field
            if (fieldPos != null) {
                if (fieldPos.getField() == INTEGER_FIELD) {
                    fieldPos.setBeginIndex(bufferPos);
                    checkBegin = true;
                }
            }

            // With minInteger 0 and maxInteger 1 no integer digit is written, and the mantissa
            // starts at the separator: 123 becomes .123E3.
            if (minInteger > 0 || maxInteger > 1) {
                // The loop stops once the remaining digit count is a multiple of maxInteger, so
                // the exponent is a multiple of it too. maxInteger must not be 0 on this path.
                do
                {
                    buffer = addChar(buffer, bufferPos++, (char) (zeroDigit + uArray[getCount++]));
                    mantissaLen--;
                } while ((mantissaLen % maxInteger != 0) && bufferPos < maxInteger);
            }
            // field 0 is the integer field, field 1 the fraction field
            if (fieldPos != null) {
                if (fieldPos.getField() == INTEGER_FIELD) {
                    // integer part, as we got no fraction yet
                    fieldPos.setEndIndex(bufferPos);
                    checkEnd = true;
                } else if (fieldPos.getField() == FRACTION_FIELD) {
                    // The fraction begins after the separator that is written next, hence the + 1.
                    fieldPos.setBeginIndex(bufferPos + 1);
                    checkBegin = true;
                }
            }

            buffer = addChar(buffer, bufferPos++, decimalFormatSymbols.getDecimalSeparator());

            /* put in the fraction digits, padded with zeros to minDecimal */
            int exponent = mantissaLen;
            int digitsFromDecimal = 0;
            while (((getCount < setCount) && (digitsFromDecimal < maxDecimal))
                    || (digitsFromDecimal < minDecimal)) {
                mantissaLen--;
                buffer = addChar(buffer, bufferPos++,
                        (char) (zeroDigit + (getCount < setCount ? uArray[getCount++] : 0)));
                digitsFromDecimal++;
            }

            if (fieldPos != null) {
                if (!checkBegin) {
                    fieldPos.setBeginIndex(bufferPos);
                }
                if (!checkEnd) {
                    fieldPos.setEndIndex(bufferPos);
                }
            }

            // put in exponent character
            buffer = addChar(buffer, bufferPos++, 'E');

            // put in the exponent digits
            char[] exponentChars = Integer.toString(exponent).toCharArray();
            for (int j = 0; j < exponentChars.length; j++) {
                // exponentChars contain ASCII digits, 48 = '0'
                buffer = addChar(buffer, bufferPos++, 
                        (char) (exponentChars[j] - 48 + zeroDigit));
            }

            return new String(buffer, 0, bufferPos);
        }
        
        /**
         * Writes the rounded digits in plain notation. k is the power of ten of the position being
         * written: k >= 0 are integer places, k < 0 fraction places. The decimal separator follows
         * the digit at k == 0, and a grouping separator follows a digit whose k is a positive
         * multiple of groupingSize: 1234567 with groupingSize 3 prints 1,234,567.
         */
        private static String freeFormat() {
            // placeholder for the result
            char[]  buffer = new char[20];
            // length of the result
            int bufferPos = 0;
            boolean checkBegin = false;
            boolean checkEnd = false;
            int i = 0;
            
            round();
            
            int k = firstK;
            
            // field 0 is the integer field
            if (fieldPos != null) {
                if (fieldPos.getField() == INTEGER_FIELD) {
                    fieldPos.setBeginIndex(bufferPos);
                    checkBegin = true;
                }
            }
            
            // A value below one gets minInteger zeros, at least one, before the separator, none
            // if minInteger is negative. Then -(k + 1) zeros precede the first digit: 0.005
            // (firstK -3) writes 0.00 before the 5.
            if (k < 0) {
                /* print leading zeros, grouped as below */
                for (int jj = minInteger > 0 ? minInteger - 1 : minInteger; jj >= 0; jj--) {
                    buffer = addChar(buffer, bufferPos++, zeroDigit);
                    if (groupingSize > 0 && jj > 0 && jj % groupingSize == 0) {
                        buffer = addChar(buffer, bufferPos++, 
                                decimalFormatSymbols.getGroupingSeparator());
                    }
                }

                // field 0 is the integer field, field 1 the fraction field
                if (fieldPos != null) {
                    if (fieldPos.getField() == INTEGER_FIELD) {
                        // integer part, as we got no fraction yet
                        fieldPos.setEndIndex(bufferPos);
                        checkEnd = true;
                    } else if (fieldPos.getField() == FRACTION_FIELD) {
                        fieldPos.setBeginIndex(bufferPos + 1);
                        checkBegin = true;
                    }
                }
                
                if (maxDecimal > 0 || decimalSeparatorAlwaysShown) {
                    buffer = addChar(buffer, bufferPos++, decimalFormatSymbols.getDecimalSeparator());
                }
                
                // place the leading zero fraction digits, at most maxDecimal
                for (i = 0; ((i < -(k + 1)) && (i < maxDecimal)); i++) {
                    buffer = addChar(buffer, bufferPos++, zeroDigit);
                }
                
                // When leading zeros use up every allowed fraction place, nothing else is printed:
                // 0.0004 with maxDecimal 2 gives 0.00.
                if ((-(k + 1)) >= maxDecimal) {
                    // all shown fraction digits are zero 
                    if (fieldPos != null) {
                        if ((fieldPos.getField() == FRACTION_FIELD)) {
                            fieldPos.setEndIndex(bufferPos);
                        }
                    }
                    
                    return new String(buffer, 0, bufferPos);
                }
            } else { /* print leading integer zero digits */
                // Pads to minInteger digits, grouping the zeros too: 5 with minInteger 4 and
                // groupingSize 3 prints 0,005.
                int jj = minInteger - 1;
                while (jj > k) {
                    buffer = addChar(buffer, bufferPos++, zeroDigit);
                    if (groupingSize > 0 && jj % groupingSize == 0) {
                        buffer = addChar(buffer, bufferPos++, 
                                decimalFormatSymbols.getGroupingSeparator());
                    }
                    jj--;
                }
            }

            int nextDigit = uArray[getCount++]; // call this so we can drop in the loop
            
            // nextDigit is read one step ahead so that the k == 0 step knows whether fraction
            // digits follow. -1 marks exhausted digits, after which zeros fill the remaining
            // integer places.
            do
            {
                int digit = nextDigit; // from previous run
                nextDigit = (getCount < setCount ? uArray[getCount++] : (-1));
                
                // Digits at or above maxInteger are skipped, cutting the value on the left: 12345
                // with maxInteger 3 prints 345.
                if ((digit != -1) && (k < maxInteger)) {
                    buffer = addChar(buffer, bufferPos++, 
                            (char) (zeroDigit + digit));
                } else if ((k >= -1) && (k < maxInteger)) {
                    buffer = addChar(buffer, bufferPos++, zeroDigit);
                }
                
                if (k == 0) {
                    // meaning we are about to cross the decimal separator
                    if (((nextDigit > -1 && maxDecimal > 0) || decimalSeparatorAlwaysShown)
                            || minDecimal > 0) {
                        // field 0 is the integer field, field 1 the fraction field
                        if (fieldPos != null) {
                            if (fieldPos.getField() == INTEGER_FIELD) {
                                fieldPos.setEndIndex(bufferPos);
                                checkEnd = true;
                            } else if (fieldPos.getField() == FRACTION_FIELD) {
                                fieldPos.setBeginIndex(bufferPos + 1);
                                checkBegin = true;
                            }
                        }
                        buffer = addChar(buffer, bufferPos++, decimalFormatSymbols.getDecimalSeparator());
                    }
                } else if (groupingSize > 0) {
                    if (k > 0) {
                        if (k < maxInteger && k % groupingSize == 0) {
                            buffer = addChar(buffer, bufferPos++, decimalFormatSymbols.getGroupingSeparator());
                        }
                    }
                }
                
                k--;
            } while (((nextDigit != -1) || ((k >= -1) && (decimalSeparatorAlwaysShown 
                || minDecimal > 0)) || (k > 0)) 
                    && ((k >= 0) || (-k <= maxDecimal)));
            // stop when digits are exhausted or the maximum fraction digits are reached
            
            // add in zeros for minDecimal
            while ((k > 0) || (-k <= minDecimal)) {
                buffer = addChar(buffer, bufferPos++, zeroDigit);
                k--;
            }
            
            // A requested field that was never reached, such as the fraction with no separator
            // written, gets an empty range at the end.
            if (fieldPos != null) {
                if (!(checkBegin)) {
                    fieldPos.setBeginIndex(bufferPos);
                }
                if (!(checkEnd)) {
                    fieldPos.setEndIndex(bufferPos);
                }
            }
            
            return new String(buffer, 0, bufferPos);
        }
        
        /**
         * Produces the decimal digits of f * 2^exp into uArray. The value is held as the ratio
         * mantissa / s, and scale / s is the tolerance, half the gap to the closer neighbouring
         * value. Generation stops once the remainder is within that tolerance of rounding down or
         * rounding up. This is the same algorithm as longDigitGenerator, carried out in
         * BigInteger.
         */
        private static void bigIntDigitGenerator(long f, int exp, boolean denorm, 
                boolean highBit, int mantissaBitLen) {
            BigInteger mantissa; /* mantissa expressed as a big integer */
            BigInteger scale;
            BigInteger s;
            
            // Everything is scaled by 2, or by 4 for a power of two, so the half gap is a whole
            // number. For f = 3 and exp = 2 the value 12 is mantissa 24 over s 2, and the
            // tolerance 4 / 2 = 2 is half the gap of 4.
            if (exp >= 0) {
                scale = ONE.shiftLeft(exp);
                if (!highBit) {
                    mantissa =  BigInteger.valueOf(f).shiftLeft(exp + 1);
                    s = BigInteger.valueOf(2);
                } else {
                    /* mantissa is an exact power of two */
                    mantissa = BigInteger.valueOf(f).shiftLeft(exp + 2);
                    s = BigInteger.valueOf(4);
                }
            } else {
                if (!(denorm) && (highBit)) {
                    scale = ONE;
                    mantissa = BigInteger.valueOf(f << 2);
                    s = ONE.shiftLeft(2 - exp);
                } else {
                    scale = ONE;
                    mantissa = BigInteger.valueOf(f << 1);
                    s = ONE.shiftLeft(1 - exp);
                }
            }

            /* Generate the digits */
            /* Fast estimator. The computed kappa is correct, or it exceeds the 
             * right kappa by one.
             */
            int k = (int) Math.ceil((exp + mantissaBitLen - 1) * invLogOfTenBaseTwo - 1E-10);

            // k estimates the power of ten of the leading digit. Scaling s, or else the numerator
            // and the tolerance, by 10^|k| brings mantissa / s near [1, 10). The index -k must
            // stay within TEN_TO_THE.
            if (k >= 0) {
                s = s.multiply(TEN_TO_THE[k]);
            } else {
                BigInteger ndte = TEN_TO_THE[-k];
                mantissa = mantissa.multiply(ndte);
                scale = ((scale == ONE) ? ndte : scale.multiply(ndte));
            }

            BigInteger high = mantissa.add(scale);

            // If mantissa + scale does not exceed s, the estimate was one too high. The leading
            // digit then sits at 10^(k - 1), and the numerator and tolerance are multiplied by 10
            // to match.
            if (high.compareTo(s) > 0) {
                firstK = k;
            } else {
                firstK = k - 1;
                // nominator, *10
                mantissa = mantissa.shiftLeft(1).add(mantissa.shiftLeft(3));
                scale = scale.shiftLeft(1).add(scale.shiftLeft(3)); // *10
            }
            setCount = 0;
            getCount = 0;

            // s, 2s, 4s and 8s: subtracting them from the largest down yields the quotient digit
            // 0..9 without a division. A remainder of 7s, for example, gives i = 4 + 2 + 1.
            BigInteger[] shiftedSs = new BigInteger[] {s, s.shiftLeft(1), 
                    s.shiftLeft(2), s.shiftLeft(3)};

            while (true) {
                int i = 0;
                for (int j = 3; j >= 0; j--) {
                    BigInteger testValue = mantissa.subtract(shiftedSs[j]);
                    if (testValue.compareTo(ZERO) >= 0) {
                        mantissa = testValue;
                        i += (1 << j);
                    }
                }

                // tc1 means digit i, rounded down, is within tolerance; tc2 means i + 1 is. When
                // both hold, the closer one wins, and a remainder of exactly half of s picks i +
                // 1.
                boolean tc1 = mantissa.compareTo(scale) < 0;
                boolean tc2 = mantissa.add(scale).compareTo(s) > 0;

                if (tc1 || tc2) {
                    if (tc1 && !(tc2)) {
                        uArray[setCount++] = i;
                    } else if (tc2 && !(tc1)) {
                        uArray[setCount++] = i + 1;
                    } else {
                        if (mantissa.shiftLeft(1).compareTo(s) < 0) {
                            uArray[setCount++] = i;
                        } else {
                            uArray[setCount++] = i + 1;
                        }
                    }
                    break;
                }
                // nominator, *10
                mantissa = mantissa.shiftLeft(1).add(mantissa.shiftLeft(3));
                scale = scale.shiftLeft(1).add(scale.shiftLeft(3)); // *10
                // Neither end was close enough: i is kept, and the next pass works on ten times
                // the remainder and tolerance.
                uArray[setCount++] = i;
            }
        }
        
        /**
         * Same steps as bigIntDigitGenerator, in long arithmetic; convert calls it only inside its
         * exponent window.
         */
        private static void longDigitGenerator(long f, int exp, boolean denorm, 
                boolean highBit, int mantissaBitLen) {
            long mantissa; /* mantissa expressed as a long integer */
            long scale;
            long s;
            
            if (exp >= 0) {
                scale = 1L << exp;
                if (!highBit) {
                    mantissa =  f << (exp + 1);
                    s = 2;
                } else {
                    /* mantissa is an exact power of two */
                    mantissa = f << (exp + 2);
                    s = 4;
                }
            } else {
                if (!denorm && highBit) {
                    scale = 1;
                    mantissa = f << 2;
                    s = 1L << (2 - exp);
                } else {
                    scale = 1;
                    mantissa = f << 1;
                    s = 1L << (1 - exp);
                }
            }

            /* Generate the digits */
            /* Fast estimator. The computed kappa is correct, or it exceeds the 
            correct kappa by one.
            */
            int k = (int) Math.ceil((exp + mantissaBitLen - 1) * invLogOfTenBaseTwo - 1E-10);

            if (k > 0) {
                s *= TEN_TO_THE[k].longValue();
            } else if (k < 0) {
                long ndte = TEN_TO_THE[-k].longValue();
                mantissa *= ndte;
                scale = ((scale == 1) ? ndte : scale * ndte);
            }

            long high = mantissa + scale;

            if (high > s) {
                firstK = k;
            } else {
                firstK = k - 1;
                mantissa *= 10;
                scale *= 10;
            }

            setCount = 0;
            getCount = 0;

            long[] shiftedSs = new long[] {s, s << 1, s << 2, s << 3};

            while (true) {
                int i = 0;
                for (int j = 3; j >= 0; j--) {
                    long testValue = mantissa - shiftedSs[j];
                    if (testValue >= 0) {
                        mantissa = testValue;
                        i += (1 << j);
                    }
                }

                boolean tc1 = mantissa < scale;
                boolean tc2 = (mantissa + scale) > s;

                if (tc1 || tc2) {
                    if (tc1 && !(tc2)) {
                        uArray[setCount++] = i;
                    } else if (tc2 && !(tc1)) {
                        uArray[setCount++] = i + 1;
                    } else {
                        if ((mantissa << 1) < s) {
                            uArray[setCount++] = i;
                        } else {
                            uArray[setCount++] = i + 1;
                        }
                    }
                    break;
                }
                mantissa *= 10;
                scale *= 10;
                uArray[setCount++] = i;
            }
        }
    }
    /**
     * Reads a pattern such as "#,##0.00;(#,##0.00)" into digit counts, group size, multiplier,
     * exponent and affix buffers. One instance per DecimalFormat is reused for every pattern, and
     * format and parse read mMinimumExponent from it.
     */
    final class PatternParser {
        int iMinIntegerDigits;
        int iMaxIntegerDigits;
        int iMinFractionDigits;
        int iMaxFractionDigits;
        int iGroupSize;
        int iMultiplier;
        int mMinimumExponent;
        StringBuffer strPositivePrefix;
        StringBuffer strPositiveSuffix;
        StringBuffer strNegativePrefix;
        StringBuffer strNegativeSuffix;
        private ParsePosition pp;
        String pattern;
        // number of chars in the integer part: digits and grouping separators
        int numIntChars = 0;

        private char kDecimalSeparator;
        private char kDigit;
        private char kGroupingSeparator;
        private char kMinusSign;
        private char kPatternSeparator;
        private char kPercent;
        private char kPerMill;
        private char kZeroDigit;

        PatternParser()
        {
            pp = new ParsePosition(0);
            strPositivePrefix = new StringBuffer();
            strPositiveSuffix = new StringBuffer();
            strNegativePrefix = new StringBuffer();
            strNegativeSuffix = new StringBuffer();
        }

        /**
         * A pattern is a positive part, then optionally the pattern separator and a negative part.
         * Digit counts come only from the positive part; the negative part contributes its
         * affixes.
         */
        void parsePattern(DecimalFormatSymbols symbols, String pattern)
        throws ParseException
        {
            // first of all, get all symbols from the symbols array
            kDecimalSeparator = symbols.getDecimalSeparator();
            kDigit = symbols.getDigit();
            kGroupingSeparator = symbols.getGroupingSeparator();
            kMinusSign = symbols.getMinusSign();
            kPatternSeparator = symbols.getPatternSeparator();
            kPercent = symbols.getPercent();
            kPerMill = symbols.getPerMill();
            kZeroDigit = symbols.getZeroDigit();
            // steps:
            // 1) reset the parse position and all results
            // 2) use "parsePosPattern" to get positive prefix, suffix, 
            // number and grouping size, min and max int, min and max fraction digits
            // 3) next char must be the pattern separator or the end of the string,
            // after the separator the negative pattern follows
            pp.setIndex(0);
            strPositivePrefix.setLength(0);
            strPositiveSuffix.setLength(0);
            strNegativePrefix.setLength(0);
            strNegativeSuffix.setLength(0);
            // iMultiplier is reset to 0, but parsePosPattern always sets it to at least 1.
            iMultiplier = iGroupSize = iMaxFractionDigits = 
                    iMinFractionDigits = iMinIntegerDigits = 0;

            // default maximum of integer digits
            iMaxIntegerDigits = 309;

            // grab a reference to the pattern 
            // so that we don't have to pass it back when using 
            // substring to grab sections of it.
            this.pattern = pattern;
            parsePosPattern();
            // check: is there another pattern string to parse?
            if (this.pattern.length() > pp.getIndex()) {
                // yes: get next char; if it's not the pattern separator, throw an exception
                char ch = this.pattern.charAt(pp.getIndex());
                if (ch != kPatternSeparator) {
                    throw new ParseException("Found " + ch + " at end of positive pattern. " +
                            "Expected ; or end of string.", pp.getIndex());
                } else {
                    // jump over pattern separator
                    pp.setIndex(pp.getIndex() + 1);
                    parseNegPattern();
                }
            }
            // This also applies when a negative part exists but has empty affixes, so "0;0" gets
            // the minus sign as its negative prefix too.
            if (strNegativePrefix.length() == 0 && strNegativeSuffix.length() == 0) {
                // no negative prefix and suffix generated, use the minus sign
                strNegativePrefix.append(kMinusSign);
            } // else we use what we got through our parsing method
        }

        private void parsePosPattern()
        throws ParseException
        {
            // step 1) get positive prefix
            iMultiplier = parsePrefix(strPositivePrefix);
            // step 2) get positive number
            // Number Pattern is 
            // {Integer}.{fraction} or {Integer} or {fraction}
            // the method parseNumber will also change the value of pp.index accordingly
            parseNumber(true);
            // now get the positive suffix, we are already after the number 
            // because of parseNumber()
            int percentOrPerMill = parseSuffix(strPositiveSuffix);
            // parseSuffix returns 1 when the suffix has no percent or per mill sign, so a percent
            // sign in the prefix keeps its 100.
            if (percentOrPerMill > 1) {
                // a percent or per mill sign in the suffix overrides the prefix multiplier
                iMultiplier = percentOrPerMill;
            }
        }

        /**
         * parseExponent ignores its argument, so mMinimumExponent ends as read from the negative
         * part.
         */
        private void parseNegPattern()
        throws ParseException
        {
            // step 1) get negative prefix
            // ignore the result, the multiplier comes from the positive pattern
            parsePrefix(strNegativePrefix);
            parseNumber(false);
            parseSuffix(strNegativeSuffix);
        }

        /**
         * Reads up to the first zero digit, digit sign or decimal separator; a grouping separator
         * does not stop it. Quoted text is literal, so '#' yields # and '' yields one quote, while
         * text after an unclosed quote is dropped. An unquoted percent or per mill sign sets the
         * returned multiplier and is also kept in the prefix.
         */
        private int parsePrefix(StringBuffer out)
        throws ParseException
        {
            // parse the prefix, positive or negative, 
            // starting at the current pp.index up to the first number character;
            // quoted text is taken literally
            int mult = 1;
            
            boolean inQuote = false;
            int extraQuoteCount = 0;
            int ndx;
            for (ndx = pp.getIndex(); ndx < pattern.length(); ndx++) {
                char ch = pattern.charAt(ndx);

                // Only U+FFFE and U+FFFF are rejected.
                if (ch > '\ufffd') {
                    throw new ParseException("Illegal character in prefix", pp.getIndex());
                }

                // don't check chars in a quoted string
                if (inQuote && ch != '\'') {
                    extraQuoteCount++;
                } else if (ch == '\'') {
                    if (inQuote) {
                        if (extraQuoteCount == 0) {
                            out.append('\'');
                        } else {
                            out.append(pattern.substring(ndx - extraQuoteCount, ndx));
                            extraQuoteCount = 0;
                        }
                        inQuote = false;
                    } else {
                        inQuote = true;
                    }
                } else if (ch == kPercent) {
                    mult = 100;
                    out.append(ch);
                } else if (ch == kPerMill) {
                    mult = 1000;
                    out.append(ch);
                } else if ((ch == kZeroDigit) || (ch == kDigit) || (ch == kDecimalSeparator)) {
                    // leave it, it is the beginning of the number
                    break;
                } else {
                    out.append(ch);
                }
            }
            pp.setIndex(ndx);
            return mult;
        }

        /**
         * Quoted text is literal and '' yields one quote. Every unquoted percent or per mill sign
         * before the pattern separator resets the multiplier, so the last one wins.
         */
        private int parseSuffix(StringBuffer out)
        throws ParseException
        {
            // the suffix reaches up to the next unquoted pattern separator or the end of the pattern
            int mult = 1;
            boolean inQuote = false;
            
            int ndx;
            for (ndx = pp.getIndex(); ndx < pattern.length(); ndx++) {
                char ch = pattern.charAt(ndx);
                if (ch > '\ufffd') {
                    throw new ParseException("Illegal character in suffix", pp.getIndex());
                }
                if (ch == '\'') {
                    // two quotes stand for one, a single quote opens or closes literal text
                    if (ndx + 1 < pattern.length() && pattern.charAt(ndx + 1) == '\'') {
                        out.append(pattern.charAt(++ndx));
                    } else {
                        inQuote = !inQuote;
                    }
                    continue;
                }
                if (!inQuote && ch == kPercent) {
                    // increase multiplier to 100, iff a percent sign is encountered
                    mult = 100;
                } else if (!inQuote && ch == kPerMill) {
                    // increase multiplier to 1000, iff an permill sign is encountered
                    mult = 1000;
                } else if (!inQuote && ch == kPatternSeparator) {
                    // halt on a pattern separator
                    break;
                }
                out.append(ch);
            }
            pp.setIndex(ndx);
            return mult;
        }

        // parse the complete number of this pattern
        private void parseNumber(boolean pos)
        throws ParseException
        {
            parseInteger(pos);
            parseFraction(pos);
            parseExponent(pos);
        }

        /**
         * Reads 'E' and one more character: a digit sets the minimum exponent digits to 0..9,
         * anything else leaves -1. In "0.0E00" the second 0 becomes part of the suffix. An E also
         * limits the maximum integer digits to the integer characters seen, and when there are
         * more than one, it sets the minimum to 1.
         */
        private int parseExponent(boolean pos)
        throws ParseException
        {
            // check, if there is an exponent, 
            // i.e. an "E" character followed by one digit, else return
            mMinimumExponent = -1;
            int ndx;
            for (ndx = pp.getIndex(); ndx < pattern.length(); ndx++) {
                if (mMinimumExponent == -1) {
                    // only parse if no Exponent found yet
                    if (pattern.charAt(ndx) == 'E') {
                        mMinimumExponent = 0;
                        iMaxIntegerDigits = numIntChars;
                        if (iMaxIntegerDigits > 1) {
                            iMinIntegerDigits = 1;
                        }
                        // the digit for the minimum exponent follows
                        continue;
                    } else {
                        // no exponent present
                        return mMinimumExponent;
                    }
                } else {
                    if (Character.isDigit(pattern.charAt(ndx))) {
                        mMinimumExponent = pattern.charAt(ndx) - '0';
                    } else {
                        mMinimumExponent = -1;
                    }
                    pp.setIndex(++ndx);
                    break;
                }
            }
            return mMinimumExponent;
        }

        /**
         * A '#' after a '0' throws, so "#0" is accepted and "0#" is not. Group size counts the
         * characters after the last grouping separator: "#,##0" gives 3, and "#,##,##0" gives 3 as
         * well.
         */
        private void parseInteger(boolean pos)
        throws ParseException
        {
            /* here we parse something like: 
                   [\p{Digit}\{Grouping Separator}]*
                   i.e. any sequence of digit characters and grouping separators. 
                   The minimum integer digits and the grouping size are only 
                   computed for the positive pattern.
            */
            // index of the last grouping separator, -1 if none
            int origIndex = -1;
            if (!pos) {
                // if this is the negative pattern, we only have to 
                // traverse the digit specs
                int ndx;
                for (ndx = pp.getIndex(); ndx < pattern.length(); ndx++) {
                    if ((pattern.charAt(ndx) != kDigit) && (pattern.charAt(ndx) != kZeroDigit) && 
                            (pattern.charAt(ndx) != kDecimalSeparator) && 
                            (pattern.charAt(ndx) != kGroupingSeparator)) {
                        break;
                    }
                }
                pp.setIndex(ndx);
                return;
            }
            // now we are in case we parse a positive number pattern
            iMinIntegerDigits = 0;
            numIntChars = 0;
            boolean digit = false;
            int ndx;
            for (ndx = pp.getIndex(); ndx < pattern.length(); ndx++) {
                char ch = pattern.charAt(ndx);
                if ((ch == kDigit) || (ch == kZeroDigit)) {
                    if (ch == kDigit) {
                        // no digit to count, just remember
                        digit = true;
                        // no more zeros for pp.index part if # found
                        if (iMinIntegerDigits > 0) {
                            throw new ParseException("found '#' after '0' in integer", 
                                    pp.getIndex());
                        }
                    } else if (ch == kZeroDigit) {
                        iMinIntegerDigits++;
                    }
                } else if (ch == kGroupingSeparator) {
                    // grouping separator, store pointer to its location
                    origIndex = ndx;
                } else {
                    break;
                }
                numIntChars++;
            }
            // IFF we got no number and no digit, make this clear:
            if ((iMinIntegerDigits == 0) && !(digit)) {
                // -1 marks a pattern with no integer digit characters, such as ".00".
                iMinIntegerDigits = -1;
            }
            // set pp index after integer part
            pp.setIndex(ndx);
            // grouping size is the number of digits between grouping separators 
            // in the integer portion of a number.
            if (origIndex == -1) {
                // we got no grouping separator, assume group size 0
                iGroupSize = 0;
            } else {
                // number of characters between the last grouping separator 
                // and the end of the integer part
                iGroupSize = pp.getIndex() - origIndex - 1;
            }
        }

        /**
         * Zeros give the minimum and all digit characters the maximum: ".00##" gives 2 and 4. A
         * zero after a '#' throws.
         */
        private void parseFraction(boolean positive)
        throws ParseException
        {
            /* here we parse something like: 
            [\{Decimal Separator}]*[\p{Digit}*]
               i.e. one optional decimal separator char, followed by 0 or more of the digits.
            */
            int fDigits = 0;
            int pDigits = 0;

            int index = pp.getIndex();
            if (index < pattern.length()) {
                char ch = pattern.charAt(index);
                if (ch != kDecimalSeparator) {
                    return;
                } else {
                    // jump over the decimal separator
                    pp.setIndex(++index);
                }
            }
            // pp.index now is at 1st char after decimal sep. 
            // or (missing ".") after Integerdigits 
            while (index < pattern.length()) {
                char ch = pattern.charAt(index);

                if (!positive) {
                    // accept only digit characters
                    if ((ch != kDigit) && (ch != kZeroDigit)) {
                        break;
                    }
                } else {
                    if (ch == kDigit) {
                        fDigits++;
                    } else if (ch == kZeroDigit) {
                        if (fDigits > 0) {
                            throw new ParseException("found '0' after '#' in fraction", pp.getIndex());
                        }
                        pDigits++;
                    } else {
                        if (ch == kGroupingSeparator) {
                            throw new ParseException("The grouping separator may not be used in " + 
                                    "the fraction part of a number", 0);
                        } else if (ch == kDecimalSeparator) {
                            throw new ParseException("The decimal separator may not be used in " + 
                                    "the fraction part of a number", 0);
                        } else {
                            break;
                        }
                    }
                }
                index++;
            } // while EndOfPattern not reached
            pp.setIndex(index);
            if (positive) {
                iMaxFractionDigits = fDigits + pDigits;
                iMinFractionDigits = pDigits;
            }
        }
    }
}
