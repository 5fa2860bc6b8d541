/*
 * Formats an argument array into a message pattern such as "Total {0,number,integer} at {1,time}",
 * and parses such text back into arguments. applyPattern runs the inner PatternParser, which
 * splits the pattern into PatternElement entries: literal text with type -1, or a placeholder
 * whose type is its argument number. Alongside them it builds a list holding one Format, or null,
 * for each placeholder. format and parse walk the elements in order and step a separate format
 * index at each placeholder, so mFormats must stay aligned with the placeholders in pattern order.
 * toPattern rebuilds pattern text from the same two arrays by matching each format against fresh
 * locale defaults.
 */
package java.text;

import java.util.Locale;
import java.util.Vector;

public class MessageFormat extends Format
{
  /**
   * Type codes are indexes into elementFormat, as returned by readElementType.
   */
  private static final byte kTimeFormat = 0;
  private static final byte kDateFormat = 1;
  private static final byte kNumberFormat = 2;
  private static final byte kChoiceFormat = 3;
  /**
   * Style codes are one more than the index into datetimeStyle or numberStyle, as readElementStyle
   * returns; 0 there means a custom sub-pattern and -1 means no style text.
   */
  private static final byte kShortStyle = 1;
  private static final byte kMediumStyle = 2;
  private static final byte kLongStyle = 3;
  private static final byte kFullStyle = 4;
  private static final byte kCurrencyStyle = 1;
  private static final byte kPercentStyle = 2;
  private static final byte kIntegerStyle = 3;
  private static final String[] elementFormat = { "time", "date", "number", "choice" };
  private static final String[] datetimeStyle = { "short", "medium", "long", "full" };
  private static final String[] numberStyle = { "currency", "percent", "integer" };
  private Locale mLocale;
  /**
   * One element per literal run or placeholder, in pattern order.
   */
  private PatternElement[] mPatternElements;
  /**
   * One slot per placeholder element, in the same order; null where the placeholder names no type.
   */
  private Format[] mFormats;

  public MessageFormat(String pattern)
  {
    this(pattern, Locale.getDefault());
  }

  MessageFormat(String pattern, Locale locale) {
    // The locale must be set before applyPattern, because the parser builds its formats for
    // mLocale.
    setLocale(locale);
    applyPattern(pattern);
  }

  public void applyPattern(String pattern)
  {
    try {
      PatternParser parser = new PatternParser(this.mLocale, pattern);
      this.mPatternElements = parser.getCommandArray();
      this.mFormats = parser.getFormatsArray();
    }
    catch (ParseException e) {
      // Only a missing '}' reaches here. The previous elements and formats are kept.
      System.err.println(new StringBuffer().append("Error: ").append(e).append("(").append(pattern.substring(e.getErrorOffset())).append(")").toString());
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public Object clone() {
    MessageFormat other = (MessageFormat)super.clone();
    // the clone gets its own formats array, so setFormat on one leaves the other alone
    other.mFormats = this.mFormats == null ? null : (Format[])this.mFormats.clone();
    return other;
  }

  public boolean equals(Object other) {
    if ((other instanceof MessageFormat)) {
      MessageFormat format = (MessageFormat)other;
      // Equality goes by locale and the text toPattern produces, not by comparing the Format
      // objects directly.
      return (format.mLocale.equals(this.mLocale)) && (format.toPattern().equals(toPattern()));
    }
    return false;
  }

  public static String format(String pattern, Object[] arguments)
  {
    return format(pattern, arguments, Locale.getDefault());
  }

  static String format(String pattern, Object[] arguments, Locale locale) {
    // Format.format(Object) ends in the Object overload below, which sees the array and passes it
    // on unchanged as the argument list.
    return new MessageFormat(pattern, locale).format(arguments).toString();
  }

  public final StringBuffer format(Object[] arguments, StringBuffer result, FieldPosition pos)
  {
    // formatIndex counts placeholders only, so it selects the format paired with the current
    // placeholder.
    int formatIndex = 0;
    if (this.mPatternElements != null) {
      for (int i = 0; i < this.mPatternElements.length; i++) {
        int type = this.mPatternElements[i].getType();
        // Type -1 marks literal text; any other value is the argument number.
        if (type == -1) {
          result.append(this.mPatternElements[i].getString());
        } else {
          int argumentIndex = type;
          // The index advances even when the argument is missing, which keeps later placeholders
          // paired with their own formats.
          Format argumentFormat = this.mFormats[(formatIndex++)];
          if (argumentIndex >= arguments.length) {
            // A placeholder whose number is past the end of the arguments writes #error instead of
            // throwing.
            result.append("#error");
          } else {
            String text = null;
            // whole-valued doubles are written without a fraction
            if ((arguments[argumentIndex] instanceof Double)) {
              double doubleValue = ((Double)arguments[argumentIndex]).doubleValue();
              long longValue = ((Double)arguments[argumentIndex]).longValue();
              // Example: 3.0 converts to the long 3 and compares equal, so "3" is written; 3.5
              // differs from 3 and keeps "3.5".
              if (doubleValue == longValue)
                text = new Long(longValue).toString();
              else
                text = arguments[argumentIndex].toString();
            } else {
              text = String.valueOf(arguments[argumentIndex]);
            }

            // A format applies only to a non-null argument. A choice result is formatted again as
            // a pattern, so placeholders inside the chosen text are filled from the same
            // arguments.
            if ((argumentFormat != null) && (arguments[argumentIndex] != null)) {
              text = argumentFormat.format(arguments[argumentIndex]);
              if ((argumentFormat instanceof ChoiceFormat))
                text = format(text, arguments, this.mLocale);
            }
            else if ((argumentFormat instanceof ChoiceFormat)) {
              if (text.indexOf(123) >= 0) {
                text = format(text, arguments, this.mLocale);
              }
            }
            result.append(text);
          }
        }
      }
    }
    return result;
  }

  public final StringBuffer format(Object argument, StringBuffer result, FieldPosition pos)
  {
    // An Object[] is taken as the whole argument list; any other object becomes argument 0.
    if ((argument instanceof Object[])) {
      return format((Object[])argument, result, pos);
    }
    Object[] arguments = new Object[1];
    arguments[0] = argument;
    return format(arguments, result, pos);
  }

  public Format[] getFormats()
  {
    // A copy of the array is returned, so editing it leaves this instance alone, though the Format
    // objects themselves are shared.
    return (Format[])this.mFormats.clone();
  }

  public Locale getLocale() {
    return this.mLocale;
  }

  public int hashCode() {
    // Hashes only the pattern text, which agrees with equals because equal objects produce equal
    // patterns.
    return toPattern().hashCode();
  }

  /**
   * Matches expected exactly at pos, and moves pos past it only on success; on failure pos stays
   * where it was.
   */
  private boolean getString(String source, ParsePosition pos, String expected) {
    int start = pos.getIndex();
    int length = expected.length();
    if (start + length <= source.length()) {
      if (source.substring(start, start + length).equals(expected)) {
        pos.setIndex(start + length);
        return true;
      }
    }
    return false;
  }

  public Object[] parse(String source, ParsePosition pos) {
    Vector values = new Vector();
    int formatIndex = 0;
    // Works on a copy of the position, so pos is updated only when the whole pattern matches.
    ParsePosition current = new ParsePosition(pos.getIndex());
    for (int i = 0; i < this.mPatternElements.length; i++) {
      int type = this.mPatternElements[i].getType();
      if (type == -1) {
        if (!getString(source, current, this.mPatternElements[i].getString()))
        {
          // A literal mismatch fails the whole parse with null and leaves pos unchanged.
          return null;
        }
      }
      else
      {
        int argumentIndex = type;

        Format format = this.mFormats[(formatIndex++)];

        Object value = null;
        if (format != null) {
          // parseObject advances current on success; null means the text at that point did not
          // parse.
          value = format.parseObject(source, current);
          if (value == null) {
            return null;
          }
        } else {
          int start = current.getIndex();
          int end;

          // unformatted arguments run up to the following literal text
          if (i < this.mPatternElements.length - 1) {
            PatternElement next = this.mPatternElements[(i + 1)];
            // Two placeholders in a row leave no literal to stop at, so the parse fails.
            if (next.getType() != -1)
              return null;
            // Example: pattern "{0} apples" on "12 apples" finds " apples" at index 2, so argument
            // 0 is "12".
            if ((end = source.indexOf(next.getString(), start)) == -1)
            {
              return null;
            }
          }
          else
          {
            // The last placeholder takes the rest of the source.
            end = source.length();
          }
          value = source.substring(start, end);
          current.setIndex(end);
        }
        // Values are stored at their argument number, not their position. For example, "{1} {0}"
        // fills slot 1 first. Skipped numbers stay null, and a repeated number keeps the later
        // value.
        if (argumentIndex >= values.size())
          values.setSize(argumentIndex + 1);
        values.setElementAt(value, argumentIndex);
      }
    }
    pos.setIndex(current.getIndex());
    Object[] result = new Object[values.size()];
    values.copyInto(result);
    return result;
  }

  public Object[] parse(String source) throws ParseException {
    ParsePosition pos = new ParsePosition(0);
    Object[] result = parse(source, pos);
    // Failure is detected by pos still being 0, because the two-argument parse moves it only on
    // success.
    if (pos.getIndex() == 0)
    {
      throw new ParseException("Could not parse string", 0);
    }
    return result;
  }

  public Object parseObject(String source, ParsePosition pos) {
    return parse(source, pos);
  }

  /**
   * index counts placeholders in pattern order, not argument numbers.
   */
  public void setFormat(int index, Format format) {
    if (index >= this.mFormats.length)
    {
      throw new ArrayIndexOutOfBoundsException();
    }
    this.mFormats[index] = format;
  }

  public void setFormats(Format[] formats) {
    // Copies up to the shorter of the two lengths. Extra given formats are ignored, and slots past
    // the end of the given array keep their current formats.
    for (int i = 0; (i < this.mFormats.length) && (i < formats.length); i++)
      this.mFormats[i] = formats[i];
  }

  public void setLocale(Locale locale) {
    // Existing formats are not rebuilt; only a later applyPattern or toPattern uses the new
    // locale.
    this.mLocale = locale;
  }

  public String toPattern() {
    // DateFormat styles 0 to 3 are FULL, LONG, MEDIUM and SHORT. Default and medium are both style
    // 2, and the default branch is tested first, so a medium format is written without a style
    // name.
    DateFormat defaultDate = DateFormat.getDateInstance(2, this.mLocale);
    DateFormat shortDate = DateFormat.getDateInstance(3, this.mLocale);
    DateFormat mediumDate = DateFormat.getDateInstance(2, this.mLocale);
    DateFormat longDate = DateFormat.getDateInstance(1, this.mLocale);
    DateFormat fullDate = DateFormat.getDateInstance(0, this.mLocale);
    DateFormat defaultTime = DateFormat.getTimeInstance(2, this.mLocale);
    DateFormat shortTime = DateFormat.getTimeInstance(3, this.mLocale);
    DateFormat mediumTime = DateFormat.getTimeInstance(2, this.mLocale);
    DateFormat longTime = DateFormat.getTimeInstance(1, this.mLocale);
    DateFormat fullTime = DateFormat.getTimeInstance(0, this.mLocale);

    NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(this.mLocale);
    NumberFormat percentFormat = NumberFormat.getPercentInstance(this.mLocale);
    // Built the same way readElement builds the integer style, so a format created from "integer"
    // matches here.
    NumberFormat integerFormat = getIntegerInstance(this.mLocale);
    NumberFormat defaultNumber = NumberFormat.getInstance(this.mLocale);

    StringBuffer buffer = new StringBuffer();

    int formatIndex = 0;
    for (int i = 0; i < this.mPatternElements.length; i++) {
      int type = this.mPatternElements[i].getType();
      if (type == -1) {
        // Literal text is quoted again so its braces and quotes survive another applyPattern.
        buffer.append(cleanUpString(this.mPatternElements[i].getString()));
      } else {
        String elementName = null;
        String styleName = null;

        buffer.append("{");
        // The element type of a placeholder is its argument number.
        buffer.append(type);

        // Consumes formats in the same order that format and parse do.
        Format format = this.mFormats[(formatIndex++)];
        if (format != null)
        {
          if ((format instanceof SimpleDateFormat))
          {
            if (format.equals(defaultDate))
              elementName = elementFormat[1];
            else if (format.equals(shortDate)) {
              elementName = elementFormat[1];
              styleName = datetimeStyle[0];
            } else if (format.equals(mediumDate)) {
              elementName = elementFormat[1];
              styleName = datetimeStyle[1];
            } else if (format.equals(longDate)) {
              elementName = elementFormat[1];
              styleName = datetimeStyle[2];
            } else if (format.equals(fullDate)) {
              elementName = elementFormat[1];
              styleName = datetimeStyle[3];
            } else if (format.equals(defaultTime)) {
              elementName = elementFormat[0];
            } else if (format.equals(shortTime)) {
              elementName = elementFormat[0];
              styleName = datetimeStyle[0];
            } else if (format.equals(mediumTime)) {
              elementName = elementFormat[0];
              styleName = datetimeStyle[1];
            } else if (format.equals(longTime)) {
              elementName = elementFormat[0];
              styleName = datetimeStyle[2];
            } else if (format.equals(fullTime)) {
              elementName = elementFormat[0];
              styleName = datetimeStyle[3];
            }
            else
            {
              // A date or time format that matches no preset is written as a date with its own
              // pattern as the style, so a custom pattern is never written out as time.
              elementName = elementFormat[1];

              styleName = ((SimpleDateFormat)format).toPattern();
            }
          }
          else if ((format instanceof DecimalFormat))
          {
            if (format.equals(defaultNumber)) {
              elementName = elementFormat[2];
            } else if (format.equals(currencyFormat)) {
              elementName = elementFormat[2];
              styleName = numberStyle[0];
            } else if (format.equals(percentFormat)) {
              elementName = elementFormat[2];
              styleName = numberStyle[1];
            } else if (format.equals(integerFormat)) {
              elementName = elementFormat[2];
              styleName = numberStyle[2];
            }
            else
            {
              // A number format matching no preset keeps its own DecimalFormat pattern as the
              // style.
              elementName = elementFormat[2];

              styleName = ((DecimalFormat)format).toPattern();
            }
          } else if ((format instanceof ChoiceFormat))
          {
            elementName = elementFormat[3];

            styleName = ((ChoiceFormat)format).toPattern();
          }
        }
        // A null format, or one of any other class, writes only the number, as {n}.
        if (elementName != null) {
          buffer.append(new StringBuffer().append(",").append(cleanUpString(elementName)).toString());
        }
        if (styleName != null) {
          buffer.append(new StringBuffer().append(",").append(styleName).toString());
        }
        buffer.append("}");
      }
    }
    return buffer.toString();
  }

  /**
   * Quotes text so it reads back literally. "a{b" becomes "a'{'b", "a}b" becomes "a'}'b" and "it's"
   * becomes "it''s".
   */
  private String cleanUpString(String text) {
    if (text == null) {
      return null;
    }
    StringBuffer buffer = new StringBuffer(text);

    int i = 0;
    while (i < buffer.length()) {
      char c = buffer.charAt(i);
      if (c == '{' || c == '}') {
        // After the first insert the brace sits at i+1, so the closing quote goes at i+2, and the
        // step of 2 plus the i++ below skips the brace and both quotes.
        buffer.insert(i, '\'');
        buffer.insert(i + 2, '\'');
        i += 2;
      }
      else if (c == '\'') {
        // The inserted quote and the original are skipped together, so the pair is not doubled
        // again.
        buffer.insert(i, '\'');
        i++;
      }
      i++;
    }
    return buffer.toString();
  }

  private static NumberFormat getIntegerInstance(Locale locale) {
    // Sets no fraction digits, no forced decimal separator and integer-only parsing; an instance
    // that is not a DecimalFormat is returned unchanged.
    NumberFormat numberFormat = NumberFormat.getInstance(locale);
    if ((numberFormat instanceof DecimalFormat)) {
      DecimalFormat decimalFormat = (DecimalFormat)numberFormat;
      decimalFormat.setMaximumFractionDigits(0);
      decimalFormat.setDecimalSeparatorAlwaysShown(false);
      decimalFormat.setParseIntegerOnly(true);
    }
    return numberFormat;
  }

  /**
   * Parses the whole pattern in its constructor. The getters then copy the two vectors out into
   * arrays that stay the same length when they are built.
   */
  final class PatternParser
  {
    Vector patternVector;
    Vector formatsVector;
    Locale mLocale;
    private ParsePosition pp;

    PatternParser(Locale locale, String pattern)
      throws ParseException
    {
      this.mLocale = locale;
      this.patternVector = new Vector();
      this.formatsVector = new Vector();

      parsePattern(pattern);
    }

    PatternElement[] getCommandArray() {
      PatternElement[] elements = new PatternElement[this.patternVector.size()];

      this.patternVector.copyInto(elements);
      return elements;
    }

    Format[] getFormatsArray() {
      Format[] formats = new Format[this.formatsVector.size()];

      this.formatsVector.copyInto(formats);
      return formats;
    }

    private void parsePattern(String pattern)
      throws ParseException
    {
      ParsePosition pos = new ParsePosition(0);

      while (processPattern(pattern, pos));
    }

    /**
     * Reads one item at pos: a placeholder if the character there is an unquoted brace, otherwise
     * a run of text. It returns false once the pattern is used up, which ends the loop above.
     */
    private boolean processPattern(String pattern, ParsePosition pos) throws ParseException
    {
      boolean foundPattern = false;

      int index = pos.getIndex();
      if (pattern.length() > index) {
        if (isBracket(pattern, index))
          readElement(pattern, pos);
        else {
          readText(pattern, pos);
        }

        foundPattern = true;
      }

      return foundPattern;
    }

    // a brace quoted as '{' or '}' is not a bracket
    private boolean isBracket(String pattern, int index)
    {
      if (index >= pattern.length())
        return false;
      int c;
      if (((c = pattern.charAt(index)) == 123) || (c == 125)) {
        // A brace at either end of the pattern cannot have a quote on both sides.
        if (index < 1)
          return true;
        if (index + 1 >= pattern.length())
          return true;
        // Example: in "a'{'b" the brace at index 2 has quotes at 1 and 3, so it counts as text.
        if ((pattern.charAt(index - 1) == '\'') && (pattern.charAt(index + 1) == '\''))
        {
          return false;
        }
        return true;
      }

      return false;
    }

    // pairs each further opening brace with a closing one until the closing brace is unmatched
    private int findMatchingBracket(String pattern, int start)
    {
      int close = start;
      int open = start;

      while (true) {
        // Each search resumes after the last brace it found. Example: from 1 in "{a{b}c}", close
        // finds 4 and open finds 2, so the loop runs again; close then finds 6 and open finds
        // none, and 6 is returned.
        while (((close = pattern.indexOf(125, close + 1)) != -1) && 
          (!isBracket(pattern, close)));

        while (((open = pattern.indexOf(123, open + 1)) != -1) && 
          (!isBracket(pattern, open)));
        if ((close == -1) || (open == -1) || (open >= close))
        {
          return close;
        }
      }
    }

    private void readElement(String pattern, ParsePosition pos)
      throws ParseException
    {
      // start is just past the opening brace, and end is the index of its matching closing brace.
      int start = pos.getIndex() + 1;
      int end = findMatchingBracket(pattern, start);

      if (end == -1) {
        throw new ParseException(new StringBuffer().append("Missing end '}' in: ").append(pattern).toString(), start);
      }
      try
      {
        // content is the text between the braces, e.g. "0,number,#.##".
        String content = pattern.substring(start, end);
        ParsePosition contentPos = new ParsePosition(0);

        int argumentNumber = readArgumentNumber(content, contentPos);
        int elementType = readElementType(content, contentPos);
        // Recorded before the style is read, so a custom sub-pattern can be cut from here to the
        // end of content, commas included.
        int styleStart = contentPos.getIndex();
        int elementStyle = readElementStyle(content, elementType, contentPos);

        Object format = null;
        if (elementType != -1) {
          // Style 0 means the text after the type named no preset, so it is used as a sub-pattern.
          if (elementStyle == 0) {
            String subPattern = content.substring(styleStart);
            if ((elementType == kTimeFormat) || (elementType == kDateFormat))
            {
              format = new SimpleDateFormat(subPattern, this.mLocale);
            }
            else if (elementType == kNumberFormat) {
              // The sub-pattern is read as a non-localized pattern.
              format = NumberFormat.getInstance(this.mLocale);
              ((DecimalFormat)format).applyPattern(subPattern);
            }
            else if (elementType == kChoiceFormat)
            {
              format = new ChoiceFormat(subPattern);
            }
            else {
              throw new ParseException("Unknown type: ", contentPos.getIndex());
            }
          } else if (elementType == kTimeFormat) {
            // With no style text the style is -1, so time, date and number each fall to their
            // final else and get the default instance.
            if (elementStyle == kShortStyle)
              format = DateFormat.getTimeInstance(DateFormat.SHORT, this.mLocale);
            else if (elementStyle == kMediumStyle)
              format = DateFormat.getTimeInstance(DateFormat.MEDIUM, this.mLocale);
            else if (elementStyle == kLongStyle)
              format = DateFormat.getTimeInstance(DateFormat.LONG, this.mLocale);
            else if (elementStyle == kFullStyle)
              format = DateFormat.getTimeInstance(DateFormat.FULL, this.mLocale);
            else
              format = DateFormat.getTimeInstance(DateFormat.MEDIUM, this.mLocale);
          }
          else if (elementType == kDateFormat) {
            if (elementStyle == kShortStyle)
              format = DateFormat.getDateInstance(DateFormat.SHORT, this.mLocale);
            else if (elementStyle == kMediumStyle)
              format = DateFormat.getDateInstance(DateFormat.MEDIUM, this.mLocale);
            else if (elementStyle == kLongStyle)
              format = DateFormat.getDateInstance(DateFormat.LONG, this.mLocale);
            else if (elementStyle == kFullStyle)
              format = DateFormat.getDateInstance(DateFormat.FULL, this.mLocale);
            else
              format = DateFormat.getDateInstance(DateFormat.MEDIUM, this.mLocale);
          }
          else if (elementType == kNumberFormat) {
            if (elementStyle == kCurrencyStyle)
              format = NumberFormat.getCurrencyInstance(this.mLocale);
            else if (elementStyle == kPercentStyle)
              format = NumberFormat.getPercentInstance(this.mLocale);
            else if (elementStyle == kIntegerStyle)
              format = MessageFormat.getIntegerInstance(this.mLocale);
            else {
              format = NumberFormat.getInstance(this.mLocale);
            }
          }
        }
        // A placeholder with no type gets a null format but still takes a slot, which keeps
        // formats aligned with placeholders.
        this.patternVector.addElement(new PatternElement(argumentNumber));
        this.formatsVector.addElement(format);
      } catch (ParseException e) {
        // Bad content, such as a non-numeric argument number or an unknown type, keeps the whole
        // braced text, braces included, as literal text with no format slot; "{x}" is written back
        // out as "{x}".
        this.patternVector.addElement(new PatternElement(-1, pattern.substring(start - 1, end + 1)));
      }

      // Parsing resumes just after the closing brace.
      pos.setIndex(end + 1);
    }

    private int readArgumentNumber(String content, ParsePosition pos) throws ParseException
    {
      try {
        int comma;
        int number;
        int start = pos.getIndex();
        if ((comma = content.indexOf(',', start)) != -1) {
          // Example: "1,date,short" reads 1 and leaves pos at 2, after the comma. parseInt does
          // not trim, so "{ 0}" fails and becomes literal text.
          number = Integer.parseInt(content.substring(start, comma));
          pos.setIndex(comma + 1);
        }
        else {
          number = Integer.parseInt(content.substring(start));
          pos.setIndex(content.length());
        }

        return number;
      } catch (NumberFormatException e) {
      }
      // Reached only when the number text does not parse as an int.
      throw new ParseException("Argument number is not valid", pos.getIndex());
    }

    private int readElementType(String content, ParsePosition pos)
      throws ParseException
    {
      int start = pos.getIndex();
      int comma = content.indexOf(',', start);
      int end = comma;

      if (end == -1) {
        end = content.length();
      }
      if (start < end) {
        String name = content.substring(start, end);

        int i;
        for (i = 0; ; i++) { if (i >= MessageFormat.elementFormat.length)
            break;
          // Names match by prefix and "time" is tried first, so "dates" counts as date.
          if (name.startsWith(MessageFormat.elementFormat[i])) {
            break;
          }
        }

        if (i == MessageFormat.elementFormat.length)
        {
          throw new ParseException(new StringBuffer().append("Element format [").append(name).append("] not known").toString(), pos.getIndex());
        }

        if (comma != -1)
          pos.setIndex(comma + 1);
        else {
          pos.setIndex(end);
        }
        return i;
      }

      // -1 means nothing follows the argument number, which readElement treats as no format.
      return -1;
    }

    private int readElementStyle(String content, int elementType, ParsePosition pos)
      throws ParseException
    {
      int start = pos.getIndex();

      String[] styles = null;
      if (start < content.length()) {
        String style = content.substring(start);

        if ((elementType == kTimeFormat) || (elementType == kDateFormat)) {
          styles = MessageFormat.datetimeStyle;
        }
        else if (elementType == kNumberFormat) {
          styles = MessageFormat.numberStyle;
        }
        if (styles != null) {
          // Example: "short" gives 1 and "currency" gives 1, so the code returned is the list
          // index plus one.
          for (int i = 0; i < styles.length; i++) {
            if (style.startsWith(styles[i])) {
              return i + 1;
            }
          }
        }
        // Any other text, and any style on a choice element, returns 0, so readElement uses the
        // text as a sub-pattern.
        return 0;
      }

      return -1;
    }

    private void readText(String pattern, ParsePosition pos)
    {
      int start = pos.getIndex();
      int end = start - 1;

      // Text runs to the next unquoted opening brace or to the end; a closing brace does not stop
      // it.
      while (((end = pattern.indexOf(123, end + 1)) != -1) && 
        (!isBracket(pattern, end)));
      if (end == -1) {
        end = pattern.length();
      }
      String text = pattern.substring(start, end);

      StringBuffer buffer = new StringBuffer();

      // unquote characters written as 'c' and quotes written as ''
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        // Example: "'{'" becomes "{" and "it''s" becomes "it's", which undoes cleanUpString.
        if ((c == '\'') && (i + 2 < text.length()) && 
          (text.charAt(i + 2) == '\'')) {
          c = text.charAt(i + 1);
          i += 2;
        } else if ((c == '\'') && (i + 1 < text.length()) && (text.charAt(i + 1) == '\'')) {
          i++;
        }

        buffer.append(c);
      }

      String unquoted = buffer.toString();

      this.patternVector.addElement(new PatternElement(-1, unquoted));

      // pos stops on the brace, so the next processPattern call reads it as a placeholder.
      pos.setIndex(end);
    }
  }

  /**
   * Pairs a type, -1 for literal text or otherwise an argument number, with the text, which stays
   * null for placeholders.
   */
  final class PatternElement
  {
    private int mType;
    private String mString;
    private final byte kTEXT = 100;

    PatternElement(int type)
    {
      this(type, null);
    }

    PatternElement(int type, String text) {
      this.mType = type;
      this.mString = text;
    }

    int getType() {
      return this.mType;
    }

    String getString() {
      return this.mString;
    }
  }
}
