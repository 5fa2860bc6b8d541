/*
 * Holds the characters and strings a decimal formatter uses: zero digit, grouping and decimal
 * separators, per-mill and percent signs, pattern digit, pattern separator, minus sign, and the
 * infinity and NaN texts. The locale constructor fills every field from the LocaleResources bundle
 * through the public setters, and the no-argument constructor and getInstance both route to it.
 * After construction each field can be changed through its setter. clone gives a field-by-field
 * copy, and equals and hashCode work over the ten symbol fields but not the locale.
 */
package java.text;

import java.io.Serializable;
import java.text.resources.LocaleResources;
import java.util.Locale;

public final class DecimalFormatSymbols implements Cloneable, Serializable {
  private char mZeroDigit;
  private char mGroupingSeparator;
  private char mDecimalSeparator;
  private char mPerMill;
  private char mPercent;
  private char mDigit;
  private char mPatternSeparator;
  private String mInfinity;
  private String mNaN;
  private char mMinusSign;
  private Locale mLocale;

  public DecimalFormatSymbols() {
    this(Locale.getDefault());
  }

  public DecimalFormatSymbols(Locale locale) {
    // Each character symbol keeps only the first char of its bundle string, so any longer value is
    // cut to one character; infinity and NaN keep their whole strings.
    LocaleResources bundle = (LocaleResources)LocaleResources.getBundle("java.text.resources.LocaleRes", locale);
    setZeroDigit(bundle.getString("DEZ").charAt(0));
    setGroupingSeparator(bundle.getString("DEG").charAt(0));
    setDecimalSeparator(bundle.getString("DED").charAt(0));
    setPerMill(bundle.getString("DEPM").charAt(0));
    setPercent(bundle.getString("DEPE").charAt(0));
    setDigit(bundle.getString("DEDI").charAt(0));
    setPatternSeparator(bundle.getString("DEPA").charAt(0));
    setInfinity(bundle.getString("DEINF"));
    setNaN(bundle.getString("DENAN"));
    setMinusSign(bundle.getString("DEMI").charAt(0));

    // The locale is stored after the symbols are set; no getter in this class returns it, and
    // equals and hashCode never read it.
    this.mLocale = locale;
  }

  /**
   * java.util.Formatter (behind String.format) and java.util.Scanner take their symbols this way.
   */
  public static DecimalFormatSymbols getInstance(Locale locale) {
    return new DecimalFormatSymbols(locale);
  }

  public char getZeroDigit() {
    return this.mZeroDigit;
  }

  public char getGroupingSeparator() {
    return this.mGroupingSeparator;
  }

  public char getDecimalSeparator() {
    return this.mDecimalSeparator;
  }

  public char getPerMill() {
    return this.mPerMill;
  }

  public char getPercent() {
    return this.mPercent;
  }

  public char getDigit() {
    return this.mDigit;
  }

  public char getPatternSeparator() {
    return this.mPatternSeparator;
  }

  public String getInfinity() {
    return this.mInfinity;
  }

  public String getNaN() {
    return this.mNaN;
  }

  public char getMinusSign() {
    return this.mMinusSign;
  }

  public void setZeroDigit(char zeroDigit) {
    this.mZeroDigit = zeroDigit;
  }

  public void setGroupingSeparator(char groupingSeparator) {
    this.mGroupingSeparator = groupingSeparator;
  }

  public void setDecimalSeparator(char decimalSeparator) {
    this.mDecimalSeparator = decimalSeparator;
  }

  public void setPerMill(char perMill) {
    this.mPerMill = perMill;
  }

  public void setPercent(char percent) {
    this.mPercent = percent;
  }

  public void setDigit(char digit) {
    this.mDigit = digit;
  }

  public void setPatternSeparator(char patternSeparator) {
    this.mPatternSeparator = patternSeparator;
  }

  public void setInfinity(String infinity) {
    this.mInfinity = infinity;
  }

  public void setNaN(String naN) {
    this.mNaN = naN;
  }

  public void setMinusSign(char minusSign) {
    this.mMinusSign = minusSign;
  }

  /**
   * A field-by-field copy gives a separate object, since every field is a char, a String or a
   * Locale, all of which are immutable.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so this catch is never taken in practice; it turns the
      // checked exception into an error.
      throw new InternalError(e.toString());
    }
  }

  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    try {
      // Any argument that is not a DecimalFormatSymbols makes this cast throw, and the empty catch
      // below turns that into false.
      DecimalFormatSymbols symbols = (DecimalFormatSymbols)other;

      return (this.mZeroDigit == symbols.mZeroDigit) && (this.mGroupingSeparator == symbols.mGroupingSeparator) && (this.mDecimalSeparator == symbols.mDecimalSeparator) && (this.mPerMill == symbols.mPerMill) && (this.mPercent == symbols.mPercent) && (this.mDigit == symbols.mDigit) && (this.mPatternSeparator == symbols.mPatternSeparator) && (this.mInfinity.equals(symbols.mInfinity)) && (this.mNaN.equals(symbols.mNaN)) && (this.mMinusSign == symbols.mMinusSign);
    }
    catch (ClassCastException e) {
    }
    return false;
  }

  public int hashCode() {
    // XORs the char codes with the two string hashes, the same ten fields equals compares, so
    // equal objects always get equal hashes.
    return this.mZeroDigit ^ this.mGroupingSeparator ^ this.mDecimalSeparator ^ this.mPerMill ^ this.mPercent ^ this.mDigit ^ this.mPatternSeparator ^ this.mInfinity.hashCode() ^ this.mNaN.hashCode() ^ this.mMinusSign;
  }
}
