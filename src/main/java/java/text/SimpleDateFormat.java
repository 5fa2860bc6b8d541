package java.text;

import ceej.lang.VMSupport;

import java.text.resources.LocaleResources;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Parses/formats DateFormat using DateFormatSymbols strings.
 * Do not use directly.  Use DateFormat.getInstance() instead.
 *
 * @see java.text.DateFormat
 * @see java.text.DateFormatSymbols
 *
 */
public 
class SimpleDateFormat extends DateFormat {

    //------------------------------------------------------------------------//
    //--> Private Fields.
    //------------------------------------------------------------------------//
    private DateFormatSymbols mSymbols;
    private PatternElement[] mPatternElements;
    
    private FieldPosition mDummyFieldPos = new FieldPosition(0);
    private static int DEFAULT_LEVEL = 10;

    private String pattern;
    private Calendar twoDigitYearStart;
    private String temppattern;
    
    private static final byte kTEXT = 100;
    private static final byte kQuotedTEXT = 101;
    private static final byte kDELIMIT = 102;

    
    //------------------------------------------------------------------------//
    //--> Constructors.
    //------------------------------------------------------------------------//
    /**
     * Construct a SimpleDateFormat for the default locale.
     *
     * @see java.util.Locale#getDefault
     * @see java.text.DateFormat#getInstance()
     * @see java.text.DateFormat#getInstance(int, int)
     */
    public SimpleDateFormat() {
	this(getDefaultPattern(Locale.getDefault()),
	     new DateFormatSymbols(Locale.getDefault()));
    }

    /**
     * Construct a SimpleDateFormat for the given pattern in the
     * default locale.
     *
     * @see java.text.DateFormat#getInstance(int, int)
     */
    public SimpleDateFormat(String pattern) {
	this(pattern, (new DateFormatSymbols(Locale.getDefault())));
    }

    /**
     * Construct a SimpleDateFormat for the given pattern in the
     * given locale.
     *
     * @see java.util.Locale
     * @see java.text.DateFormatSymbols
     * @see java.text.DateFormat#getInstance(int, int, locale)
     */
    public SimpleDateFormat(String pattern, Locale locale) {
	this(pattern, (new DateFormatSymbols(locale)));
    }

    /**
     * Construct a SimpleDateFormat for the given pattern with the given DateFormatSymbols.
     */
    public SimpleDateFormat(String pattern, DateFormatSymbols symbols) {
        super();

	setDateFormatSymbols(symbols);

	applyPattern(pattern);
	// The two-digit year window starts 80 years before construction time.
	twoDigitYearStart = new GregorianCalendar();
	twoDigitYearStart.set(twoDigitYearStart.YEAR,
	twoDigitYearStart.get(twoDigitYearStart.YEAR) - 80);
	calendar = new GregorianCalendar();

	numberFormat = NumberFormat.getInstance();
	// Grouping is off, so a year such as 2011 prints as plain digits with no separator.
	numberFormat.setGroupingUsed(false);

	// The original pattern is kept only for the message of parse(String).
	this.pattern = pattern;
    }

    //------------------------------------------------------------------------//
    //--> Private Helper Functions.
    //------------------------------------------------------------------------//
    /**
     * Get the default pattern describing date and time format.
     * @param locale   Used to get the date and time format
     * @return A localized pattern describing date and time format.
     */
    private static String
    getDefaultPattern(Locale locale) {

	LocaleResources localizedResources = (LocaleResources)ResourceBundle.getBundle("java.text.resources.LocaleRes", locale);
	// The fourth entries of the date and time pattern lists are joined with one space.
	String dateFormat = localizedResources.getStringArray("DAFS")[3];
	String timeFormat = localizedResources.getStringArray("TIFS")[3];

	return new String( new StringBuffer().append(dateFormat).append(" ").append(timeFormat).toString() );
    }

    /**
     * Looks for str in text starting at index denoted by pos.pos
     * @param text  The text being searched.
     * @param pos   Current position in the text.
     * @param str   The String being searched for.
     * @return True if str is in text at pos, and pos.position is then
     *         set past str, else false.
     */
    private boolean
    getString( String text, ParsePosition pos, String str ) {

	int i = pos.getIndex();
	int strLength = str.length();
	int patternLength = text.length();

	// An empty search string never matches, so an empty literal can never be consumed.
	if( patternLength == 0 || strLength == 0 )
	    return false;

	if( i+strLength > patternLength )
	    return false;
	// The comparison ignores case, and pos advances only on a match.
	if( text.substring(i, i+strLength).equalsIgnoreCase(str) ) {
	    pos.setIndex(i+strLength);
	    return true;
	}
	return false;
    }

    /**
     * Reads a number from text starting at pos.index.
     * @param text        Text being parsed.
     * @param pos         Current position of parser.
     * @param field       Calendar field.
     * @param offset      Value to offset result by.
     * @param maxDigits   Max number places field can occupy
     * @param restrictive If true, maxDigits is used to confine
     *                    the number of digits.
     * @return The number starting at i, negative if no number was there.
     * @see C.stdlib.atoi()
     */
    private int
    getNumber (String text, ParsePosition pos, Calendar calendar,
	       int field, int offset, int maxDigits, boolean restrictive ) {

	int i = pos.getIndex();
	int digits = 0;
	int val = 0;
	int endpoint = 0;
	int patternLength = text.length();
	int iCtr = restrictive ? 1 : 0;

	// Day-of-month with two or more pattern letters is read by getNumber2. That method takes no
	// minus sign, never reads past maxDigits and has no overflow check.
	if ((field == Calendar.DAY_OF_MONTH) && (maxDigits > 1)) {
	    return getNumber2(text, pos, calendar, field, offset, maxDigits);
	}
	// an overlong number is read once more, confined to maxDigits
	do {
	    digits = 0;
	    endpoint = i;
	    while( endpoint < patternLength &&
		   (Character.isDigit(text.charAt(endpoint)) ||
		    (endpoint == i && text.charAt(endpoint)=='-')) &&
		   (!restrictive || ( restrictive &&
		                      i+maxDigits > endpoint ))) {
		digits++;
		endpoint++;
	    }
	    restrictive = true;

	} while( digits >= 9 && ++iCtr < 2);
 
	// Nine digits always fit in an int, so a ninth digit forces a second, capped pass. If that
	// pass still reads nine or more, the number is refused. A restrictive caller starts the
	// counter at 1, so it throws after a single pass of nine or more digits.
	if( iCtr >= 2 )
	    throw new RuntimeException("SimpleDateFormat Parsing Exception: Date value is larger than Integer.MAX");
	if( endpoint > i && Character.isDigit(text.charAt(endpoint-1)) ) {
	    String numStr = text.substring(i, endpoint);
	    val = Integer.parseInt(numStr);
	    // A bare two-digit year under a longer year pattern is read as 2000 plus the value.
	    // For example, "11" gives 2011.
	    if ((endpoint-i != maxDigits) && (field == Calendar.YEAR) && (digits == 2)) {
		val += 2000;
	    }
	    if ((digits != maxDigits) && (field == Calendar.YEAR) && ( digits == 4)) {
		for(int k=i; k<patternLength && Character.isDigit(text.charAt(k)) && (i + maxDigits + 2) > k; k++) {}
		val = Integer.parseInt(numStr);
	    } else if ((digits != maxDigits) && (field == Calendar.YEAR) && (digits > maxDigits)) {
		return getNumber2(text, pos, calendar, field, offset, maxDigits);
	    } else if ((digits != maxDigits) && (field == Calendar.MONTH) && (digits > maxDigits)) {
		return getNumber2(text, pos, calendar, field, offset, maxDigits);
	    }
	    if( calendar != null ) {
		// With the 'h' and 'k' offsets of -12 and -24, only a 12 or 24 is shifted: "12" sets HOUR
		// to 0, while "07" stays 7.
		if ((field == Calendar.HOUR || field == Calendar.HOUR_OF_DAY) && (val != -offset)) {
		    calendar.set(field, val);
		} else {
		    calendar.set(field, val+offset);
		}
	    }
	    pos.setIndex(endpoint);
	    // The calendar gets val+offset, but the return value is the raw val unless val equals
	    // offset. For example, month "03" sets MONTH to 2 and returns 3.
	    if( offset < 0 && val != offset )
		offset = 0;
	    return val+offset;
	} else {
	    // don't throw exception if field doesn't enforce exact length...
	    return -1;
	}
    }
    /**
     * Reads at most maxDigits plain digits and always applies offset to the calendar, with no HOUR
     * exception. It returns -1 when no digit is present.
     */
    private int getNumber2(String text, ParsePosition pos, Calendar calendar, int field, int offset, int maxDigits) {
	int i = pos.getIndex();
	int val = 0;
	int patternLength = text.length();
	int iCtr = 0;
	int endpoint = i;
	while ((endpoint < patternLength) && Character.isDigit(text.charAt(endpoint)) && ((i+maxDigits) > endpoint)) {
	    endpoint++;
	}
	if (endpoint > i) {
	    String numStr = text.substring(i, endpoint);
	    val = Integer.parseInt(numStr);
	    if( calendar != null ) {
		calendar.set(field, val+offset);
	    }
	    pos.setIndex(endpoint);
	    if( offset < 0 && val != offset )
		offset = 0;
	    return val+offset;
	} else {
	    return -1;
	}
    }

    /**
     * Reads a General TimeZone from String 
     * @param text	String to be read
     * @param pos	Position of read in text.
     * @return Timezone in millisecond difference from GMT.
     */
    private int getOffset(String text, ParsePosition pos) {
	ParsePosition temppp = new ParsePosition(pos.getIndex());
	int hmZone = 0;
	int minZone = 0; 
	int timezone = 0;
	if (temppp.getIndex() < text.length() ) {
	    char zoneSign = text.charAt(temppp.getIndex());
	    if( zoneSign == '+' || zoneSign == '-' ) {
		temppp.setIndex(temppp.getIndex()+1);
		hmZone = 
		    getNumber( text, temppp, null, 0, 0, DEFAULT_LEVEL, true );
		if( hmZone > 99 ) {
		    // A run of more than two digits is read as hhmm. For example, "+0530" gives 530, then
		    // 30 + 5*60 = 330 minutes, which is 19,800,000 ms.
		    hmZone = (hmZone%100)+((hmZone-(hmZone%100))/100*60);
		    timezone = 60000*hmZone;
		    if( zoneSign == '-' )
			timezone *= -1;
		} else {
		    if( hmZone != -1 ) {
			if( !getString( text, temppp, ":" ) )
			    minZone = 0;
			else
			    minZone = 
				getNumber( text, temppp, null, 0, 0, DEFAULT_LEVEL, true );
			if( minZone != -1 ) {
			    timezone = 60000*(minZone+hmZone*60);
			    if( zoneSign == '-' )
				timezone *= -1;
			}
		    }
		}
	    }
	    pos.setIndex(temppp.getIndex());
	}
	return timezone;
    }
	    
    
    private int
    getWordFromList(  String text, ParsePosition pos, String[] list,
		      Calendar calendar, int field ) {
	// The first entry that matches in list order wins, and the calendar field is set to that
	// index.
	for( int i=0; i<list.length; i++ )
	    if( getString( text, pos, list[i] ) ) {
		if( calendar != null )
		    calendar.set(field, i);
		return i;
	    }
	return -1;
    }

    private int
    getWordFromArray(  String text, ParsePosition pos, String[][] list,
		       Calendar calendar, int field, int position ) {
	// Same as getWordFromList, but only the given column of each row is compared.
	for( int i=0; i<list.length; i++ )
	    if( getString( text, pos, list[i][position] ) ) {
		if( calendar != null )
		    calendar.set(field, i);
		return i;
	    }
	return -1;
    }

    /**
     * Parses text from a string to produce a Date.
     * @param text     String will be parsed beginning at pos.getIndex().
     * @param pos      Current position in String.
     * @return A JAVA Date object parsed from String, null if unable to parse.
     * @see java.util.Date.
     */
    public Date
    parse(String text, ParsePosition pos) {
	int ltimezone = 0;
	int ms = 0;
	if (text == null)
	    throw new NullPointerException();
	
	// Parsing works on a copy of the position, so the caller's pos moves only once every element
	// has matched.
	ParsePosition temppp = new ParsePosition(pos.getIndex());
	// A cleared calendar leaves every field the pattern does not supply at its default. The time
	// zone and leniency are taken from this format's calendar.
	GregorianCalendar tempCal = (GregorianCalendar)GregorianCalendar.getInstance();
	tempCal.clear();
	tempCal.setTimeZone(calendar.getTimeZone());
	tempCal.set(tempCal.ERA,tempCal.AD);
	tempCal.setLenient(calendar.isLenient());
	int dstHours = 0;

	int Length = mPatternElements.length;
	for(int i=0; i<Length; i++) {
	    int type = mPatternElements[i].type;
	    int level = mPatternElements[i].level;
	    int startpos = temppp.getIndex();
	    // A number is confined to its pattern width only where another numeric field follows it.
	    boolean abut = i+1 < Length && mPatternElements[i+1].isNumber();

	    if (mPatternElements[i].isText()) {
		getString(text, temppp, mPatternElements[i].string);
	    }
	    else {

		switch( type ) {

		    // ERA
		    case 0:
			getWordFromList( text, temppp, mSymbols.getEras(), tempCal, 0 );
			break;
		    
		    case 1: // year
			boolean trail = false;
			if (i+1 == Length)
			    trail = true;
			else if ((i+1 < Length) && mPatternElements[i + 1].isDelimit())
			    trail = true;
			int yearlongNumber = 0;
			int tempYearvalue = 0;
			if (level == 2 ) { // year is 2 digits -- "11"
			    tempYearvalue = getNumber( text, temppp, tempCal, Calendar.YEAR, 0, level, false );
			    yearlongNumber = tempYearvalue;

			    // When this year ends the run or a delimiter follows, further digit groups are
			    // read. Each read also overwrites YEAR in tempCal, so the year passed on below is
			    // the last value stored.
			    while((tempYearvalue != -1) && (trail == true )) {
			    tempYearvalue = getNumber( text, temppp, tempCal, Calendar.YEAR, 0, level, false );
			    if(tempYearvalue != -1) {
				yearlongNumber = (yearlongNumber*100) + tempYearvalue;
			    } 
			    }
			    int year = tempCal.get(Calendar.YEAR);
			    // The parsed year is passed together with the year at the start of the two-digit
			    // window, which is 80 years before construction.
			    tempCal.set(Calendar.YEAR, VMSupport.resolveYear(year, twoDigitYearStart.get(Calendar.YEAR)));
			} else if( level == 4 ) //  year is 4 digits -- "1609"
			    getNumber( text, temppp, tempCal, Calendar.YEAR, 0, level, false );
			else {
			    // convert numbers like "1609" ==> '16' '09'
			    int length = 0;
			    // length counts the pattern elements after this one, up to the next delimiter or
			    // the end.
			    int k=i;
			    while(k+1 < Length && !mPatternElements[k+1].isDelimit() ) {
				k++;
				length += 1;
			    }
			    if( (length-level) != 4 && level < 2)
				getNumber( text, temppp, tempCal, Calendar.YEAR, 0 , level, abut);
			}

			break;

		    case 2: // month
			boolean trail1 = false;
			if (i+1 == Length)
			    trail1 = true;
			else if ((i+1 < Length) && mPatternElements[i + 1].isDelimit())
			    trail1 = true;
			if (level <= 2) 
			    getNumber( text, temppp, tempCal,
				   Calendar.MONTH, -1, 2, true );
			else if ((level <= 2) && (trail1 == false)) {
			    int length = 0;
			    int k=i;
			    while(k+1 < Length && !mPatternElements[k+1].isDelimit() ) {
				k++;
				length += 1;
			    }
			    getNumber( text, temppp, tempCal,
				       Calendar.MONTH, -1, (length-level), true );
			} else {
			    // Full names are tried before short ones. Matching is a case-insensitive prefix
			    // test, so a short name that begins the full one would match first and leave the
			    // rest unread.
			    if( getWordFromList( text, temppp, mSymbols.getMonths(),
						 tempCal, Calendar.MONTH ) == -1 ) {
				getWordFromList( text, temppp, mSymbols.getShortMonths(),
						 tempCal, Calendar.MONTH );
			    }
			}
			break;

		    // day of month
		    case 3:
			int value = getNumber( text, temppp, tempCal,
					Calendar.DAY_OF_MONTH, 0, level, false );
			boolean trail3 = false;
			if (i+1 < Length && mPatternElements[i + 1].isDelimit())
			    trail3 = true;
			int daylongNumber = value;
			boolean parsed = false;
			// While a delimiter follows, further digits are read and appended in base ten, and the
			// combined value replaces the day.
			while((value != -1) && (trail3 == true)) {
			    value = getNumber( text, temppp, tempCal,
						    Calendar.DAY_OF_MONTH, 0, level, true );
			    
			    if(value != -1) {
				parsed = true;
				daylongNumber = (daylongNumber*10) + value;
			    } 
			}
			if (parsed == true )
			    tempCal.set(Calendar.DAY_OF_MONTH, daylongNumber);
			break;

		    // hour of day 1-24
		    case 4:
			getNumber( text, temppp, tempCal,
				Calendar.HOUR_OF_DAY, -24, 2, true );
			break;

		    // hour of day 0-23
		    case 5:
			getNumber( text, temppp, tempCal,
				Calendar.HOUR_OF_DAY, 0, 2, true );
			break;

		    // Minute
		    case 6:
			getNumber( text, temppp, tempCal,
				Calendar.MINUTE, 0, 2, true );
			break;

		    // Second
		    case 7:
			getNumber( text, temppp, tempCal,
				Calendar.SECOND, 0, 2, true );
			break;

		    // Millisecond
		    case 8:
			ms = getNumber( text, temppp, tempCal,
				Calendar.MILLISECOND, 0, 3, true );
			break;

		    // Day of week
		    case 9:
			// Full weekday names come before short ones for the same prefix reason as months.
			if( getWordFromList( text, temppp, mSymbols.getWeekdays(),
					  tempCal, Calendar.DAY_OF_WEEK ) == -1 ) {
			    getWordFromList( text, temppp, mSymbols.getShortWeekdays(),
					 tempCal, Calendar.DAY_OF_WEEK );
			}
			break;

		    //Day in year
		    case 10:
			getNumber( text, temppp, tempCal,
				Calendar.DAY_OF_YEAR, 0, level, abut );
			break;

		    //Day of week in month
		    case 11:
			getNumber( text, temppp, tempCal,
				Calendar.DAY_OF_WEEK_IN_MONTH, 0, level, abut );
			break;

		    //Week in year
		    case 12:
			getNumber( text, temppp, tempCal,
				Calendar.WEEK_OF_YEAR, 0, level, abut );
			break;

		    //Week in month
		    case 13:
			getNumber( text, temppp, tempCal,
				Calendar.WEEK_OF_MONTH, 0, level, abut );
			break;

		    //AM/PM designator
		    case 14:
			getWordFromList( text, temppp, mSymbols.getAmPmStrings(),
					 tempCal, Calendar.AM_PM );
			break;

		    // hour
		    case 15:
			getNumber( text, temppp, tempCal,
				Calendar.HOUR, -12, 2, true );
			break;

		    case 16:
			getNumber( text, temppp, tempCal,
				Calendar.HOUR, 0, 2, true );
			break;

		    // General Time Zone
		    case 18:
		    case 17:
			String[][] zoneStrings = mSymbols.getZoneStrings();
			String[][] defaultZoneStrings = (new DateFormatSymbols(Locale.getDefault())).getZoneStrings();
			int position = 2;
			if (  level >= 4  ) position = 1;
			int zone = -1;
			boolean parsingDST = false;
			if( zoneStrings != null ) {
			    // The zone lookup tries the ID column first, then the standard name (the long name
			    // at column 1 for four or more letters, the short name at column 2 otherwise),
			    // then the daylight name two columns further on. Only that last try marks the text
			    // as daylight time.
			    zone = getWordFromArray( text, temppp, zoneStrings,
						null, -1, 0 );
			    if ( zone == -1)
				zone = getWordFromArray( text, temppp, zoneStrings,
						null, -1, position );
			    if( zone == -1 ) {
				zone = getWordFromArray( text, temppp, zoneStrings,
						    null, -1, position+2 );
				parsingDST = (zone != -1);
			    }
			}

			// try the default locale for timezone.
			if( zone == -1 ) {
			    zoneStrings = defaultZoneStrings;
			    zone = getWordFromArray( text, temppp, zoneStrings,
						null, -1, 0 );
			    if ( zone == -1)
				zone = getWordFromArray( text, temppp, zoneStrings,
						null, -1, position );

			    if( zone == -1 ) {
				zone = getWordFromArray( text, temppp, zoneStrings,
						    null, -1, position+2 );
				parsingDST = (zone != -1);
			    }
			}
				    
			if( zone != -1 ) {
			    String newZoneId = zoneStrings[zone][0];
			    // An ID longer than four characters is replaced by the row's short name before the
			    // TimeZone lookup.
			    if( newZoneId.length() > 4 )
				newZoneId = zoneStrings[zone][2];
			    TimeZone newZone = TimeZone.getTimeZone(newZoneId);
			    if( newZone == null ) 
				throw new InternalError("The timezone " + newZoneId +" defined in the resources doesn't have a TimeZone object");
			    // set before getTime() below fixes the instant, so the fields are read in this zone
			    tempCal.setTimeZone(newZone);
			    // fix DST
			    if( tempCal != null &&
				parsingDST != newZone.inDaylightTime( tempCal.getTime() ) ) {
				if( !parsingDST )
				    dstHours = 1; // add an hour
				else
				    dstHours = -1;
			    }
			    // After a name whose ID is "GMT", an explicit "+hh:mm" or "+hhmm" offset may
			    // follow.
			    if( newZoneId.equals("GMT") )
				ltimezone = getOffset( text, temppp );
			}
			else {

			    ltimezone = getOffset( text, temppp );
			    if( TimeZone.getTimeZone("GMT") == null ) {
				throw new InternalError("Failed to create GMT timezone");
			    }
			    tempCal.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			break;
		} 
	    }
	    // Any element, text or field, that consumes nothing fails the whole parse. pos is then
	    // left untouched.
	    if (temppp.getIndex() == startpos)
		return null;
	}
	try
	{
	// A non-lenient calendar throws here for out-of-range parsed fields.
	tempCal.getTime();
	tempCal.setLenient(true);

	// The zone offset and the DST hour are folded into MILLISECOND, and the calendar then carries
	// the overflow into the other fields. For example, "+0530" sets MILLISECOND to ms -
	// 19,800,000, which moves the instant 5.5 hours earlier.
	if( ltimezone != 0 || dstHours != 0 )
	    tempCal.set( Calendar.MILLISECOND, ms-ltimezone+dstHours*1000*60*60);

	Date result = tempCal.getTime();
	// pos is advanced only once the date has been accepted.
	pos.setIndex(temppp.getIndex());
	return result;
	}
	catch (IllegalArgumentException e)
	{  // could throw for bad YEAR
	    return null;
	}
    }

    /**
     * Formats a Date into a StringBuffer.
     * @param date         Date object that is to be formatted.
     * @param string       Where this Date is to be placed.
     * @param field        Set to the bounds of the pattern field
     *                     whose type matches its field.
     * @return A string representation of this Date, placed in StringBuffer.
     */
    public StringBuffer
    format( Date date, StringBuffer string, FieldPosition field ) {

	int pos = 0;
	int index = 0;

	if( date == null )
	    throw new NullPointerException("date is null");
	
	if( string == null ) string = new StringBuffer();
	
	string.ensureCapacity( string.length() + 20 );
	String zones = null;
	mSymbols.getLocalPatternChars();

	calendar.setTime(date);

	int startpos = 0, endpos=0, fieldPosNumber=0;	

	int Length = mPatternElements.length;
	for(int i=0; i<Length; i++) {
	    int type = mPatternElements[i].type;
	    int level = mPatternElements[i].level;

	    if (mPatternElements[i].isText()) {
		string.append(mPatternElements[i].string);
	    }
	    else {
		// The pattern letter count sets the minimum width. For example, "dd" prints 5 as "05".
		numberFormat.setMinimumIntegerDigits(level);
		startpos = string.length();
		switch( type ) {
		    case 0: // Era
			zones = mSymbols.getEras()[calendar.get(calendar.ERA)];
			string.append( zones );
			break;

		    case 1: // Year
			int fullYear = calendar.get(Calendar.YEAR);
			// "yy" keeps the last two digits, so 2011 prints as "11". Any other count prints the
			// full year.
			if (level == 2)
			    fullYear %= 100;
	    
			fieldPosNumber = string.length();
			numberFormat.format( fullYear, string, mDummyFieldPos );
			break;

		    case 2: // Month
			int month = calendar.get(Calendar.MONTH);
			fieldPosNumber = string.length(); 
			if( level <= 2 )
			    numberFormat.format( month+1, string, mDummyFieldPos );
			else if (level == 3)
			    string.append( mSymbols.getShortMonths()[month] );
			else 
			    string.append( mSymbols.getMonths()[month] );
			break;

		    case 3: // Day of Month
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.DAY_OF_MONTH),
					     string, mDummyFieldPos );
			break;

		    case 4: 
		    case 5: // Hour of Day
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			// The 24-based hour style prints midnight as 24 instead of 0.
			if ((type == 4) && (hour == 0))
			    hour = 24;
			fieldPosNumber = string.length();
			numberFormat.format( hour, string, mDummyFieldPos );
			break;

		    case 6: // Minute
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.MINUTE),
					     string, mDummyFieldPos );
			break;

		    case 7: // Second
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.SECOND),
					     string, mDummyFieldPos );
			break;

		    case 8: // Millisecond
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.MILLISECOND),
					     string, mDummyFieldPos );
			break;

		    case 9: // Day of Week 
			zones = mSymbols.getWeekdays()[calendar.get(calendar.DAY_OF_WEEK)];
			if( level <=3 )
			    zones = mSymbols.getShortWeekdays()[calendar.get(calendar.DAY_OF_WEEK)];
			string.append( zones );
			break;

		    case 10: // Day in year
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.DAY_OF_YEAR),
					     string, mDummyFieldPos );
			break;

		    case 11: // Day of week in Month
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH),
					     string, mDummyFieldPos );
			break;

		    case 12: // Week in Year
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.WEEK_OF_YEAR),
					     string, mDummyFieldPos );
			break;

		    case 13: // Week in month
			fieldPosNumber = string.length();
			numberFormat.format( calendar.get(Calendar.WEEK_OF_MONTH),
					     string, mDummyFieldPos );
			break;

		    case 14: // AM_PM designator
			int ampm = calendar.get(Calendar.AM_PM);
			string.append( mSymbols.getAmPmStrings()[ampm] );
			break;

		    case 15: // Hour
		    case 16: // Hour
			startpos = endpos = string.length();
			int ampmHour = calendar.get(Calendar.HOUR);
			// The 12-based style prints hour 0 as 12.
			if ((type == 15) && (ampmHour == 0))
			    ampmHour = 12;
			numberFormat.format( ampmHour, string,
			                     mDummyFieldPos );
			endpos = string.length();
			index += endpos - startpos;

			break;

		    case 18:
		    case 17: // General time Zone
			fieldPosNumber = string.length();
			TimeZone calendarTZ = calendar.getTimeZone();
			String calendarTZName = calendarTZ.getID();
			String[][] timeArray = mSymbols.getZoneStrings();
			String timeZone = new String("GMT");
			int useDaylight = 1;
			if( calendarTZ.inDaylightTime(date) )
			    useDaylight = 3;
			// Zone rows are matched by ID. useDaylight picks columns 1/2 or 3/4, with the +1
			// column used for fewer than four letters. If no row matches, "GMT" and a numeric
			// offset are written.
			for(int ai=0; ai<timeArray.length; ai++) {
			    if( timeArray[ai][0].equals(calendarTZName) ) {
				if( level < 4 )
				    timeZone = timeArray[ai][useDaylight+1];
				else
				    timeZone = timeArray[ai][useDaylight];
				break;
			    }
			}
			string.append( timeZone );
			if( timeZone.equals("GMT") ) {
			    // The offset is asked for with the date's own wall-clock fields, so DST at that
			    // moment is included.
			    int timeInMillis = ((calendar.get(calendar.HOUR_OF_DAY)*60 +
						calendar.get(calendar.MINUTE)) * 60 +
						calendar.get(calendar.SECOND)) * 1000 +
						calendar.get(calendar.MILLISECOND);
			    int offset = calendarTZ.getOffset(calendar.get(calendar.ERA),
			                   calendar.get(calendar.YEAR),
			                   calendar.get(calendar.MONTH),
			                   calendar.get(calendar.DAY_OF_MONTH),
			                   calendar.get(calendar.DAY_OF_WEEK),
			                   timeInMillis);

			    // The offset is written as a sign plus two-digit hours and minutes. For example,
			    // -18,000,000 ms is 300 minutes and gives "-05:00". A zero offset leaves plain
			    // "GMT".
			    boolean negative = false;
			    if( offset < 0 ) {
				offset *= -1;
				negative = true;
			    }
			    int offsetMinutes = offset / 60000;
			    int hours = offsetMinutes / 60;
			    int minutes = offsetMinutes % 60;
			    if( offset != 0 ) {
				if( !negative )
				    string.append("+");
				else {
				    string.append("-");
				    offset = 0 - offset;
				}
				if( hours < 10 ) string.append("0");
				string.append(hours);
				string.append(":");
				if( minutes < 10 ) string.append("0");
				string.append(minutes);
			    }
			}
			break;
		} 
	    
		// Begin and end are this element's positions in the output. A field number matches
		// when it equals the element's pattern-character index.
		if (typeMatches( type, field )) {
		    field.setBeginIndex(startpos);
		    field.setEndIndex(string.length());
		}
	    }
	}
	return string;
    }
    private static boolean
    typeMatches( int type, FieldPosition field ) {
	return (type == field.getField());
    }

    //------------------------------------------------------------------------//
    //--> Formatting Of Patterns.
    //------------------------------------------------------------------------//
    /**
     * Get a String describing the pattern used to parse/format dates.
     * @return the pattern String.
     */
    public String
    toPattern() {   
	// LOCALIZE TO USA!!!!!
	return createPattern( new DateFormatSymbols(Locale.US) );
    }

    public String
    toLocalizedPattern() {
	return createPattern( mSymbols );
    }

    private String
    createPattern(DateFormatSymbols symbols) {

	StringBuffer s = new StringBuffer();
	String localPattern = symbols.getLocalPatternChars();

	for(int i=0; i<mPatternElements.length; i++) {
	    if( mPatternElements[i].isText() )
		s.append( mPatternElements[i].getCompleteString() );
	    else {
		int type = mPatternElements[i].type;
		int level = mPatternElements[i].level;
		// Each field letter is repeated level times, so this symbols object must have a pattern
		// character at every type index in use.
		char ch = localPattern.charAt(type);
		for(int j=0; j<level; j++)
		    s.append(ch);
	    }
	}


	return  s.toString();
    }
    
    /**
     * Change the pattern used by this SimpleDateFormat.  The pattern
     * is interpreted using the US pattern characters.
     * @see DateFormat#SHORT
     * @see DateFormat#MEDIUM
     * @see DateFormat#LONG
     * @see DateFormat#FULL
     */
    public void
    applyPattern(String newPattern) {
    	applyPattern(new DateFormatSymbols(Locale.US), newPattern);
    }

    public void
    applyLocalizedPattern(String newPattern) {
	applyPattern(mSymbols, newPattern);
    }

    /**
     *
     * Parse the String that describes the convention for formatting
     * dates for a locale.
     * @param symbols The DateFormatSymbols array for this locale.
     * @param newPattern The String in DateFormat convention.
     */
    private void
    applyPattern(DateFormatSymbols symbols, String newPattern) {
	temppattern = newPattern;
	try {
		PatternParser parsePattern = new PatternParser( symbols, newPattern );
		mPatternElements = parsePattern.getCommandArray();
	}
	catch(ParseException e) {
	    // A ParseException is passed on as an IllegalArgumentException, as an unquoted
	    // letter's already is; the previous element array stays in place.
	    System.err.println("ParseException: "+e);
	    throw new IllegalArgumentException(e.getMessage());
	}
    }

    final
    class PatternParser {

	Vector patternVector = new Vector();
	private String mPatternChars;
	private ParsePosition pp;

	PatternParser(DateFormatSymbols symbols, String newPattern )
	    throws ParseException {
	    mPatternChars = symbols.getLocalPatternChars();
	    parsePattern(newPattern);
	}
	
	PatternElement[] getCommandArray() {
	    PatternElement[] cmdArray = new PatternElement[patternVector.size()];
	    patternVector.copyInto(cmdArray);
	    return cmdArray;
	}
	 
	private void parsePattern(String newPattern)
	    throws ParseException {
	    	    
	    ParsePosition parsePos = new ParsePosition(0);
	    while(processPattern(newPattern, parsePos)) {}
	}

	private boolean
	processPattern(String newPattern, ParsePosition parsePos)
	    throws ParseException {

	    boolean result = false;
	    int pos = parsePos.getIndex();
	    if( newPattern.length() > pos) {
		char ch = newPattern.charAt(pos);
		
		// Pattern characters begin a command and a quote begins quoted text. A stray letter is
		// rejected. Anything else starts literal text.
		if( mPatternChars.indexOf( ch ) == -1 ) {
		    if( ch == '\'' ) {
			readQuotedText(newPattern, parsePos);
		    }
		    // characters that do not have a special interpretation should not be
		    // interpreted as text
		    else if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
			throw new IllegalArgumentException("Invalid character " + ch + " at index " + parsePos.getIndex());
		    } else
		    {
		    	// A letter is rejected only at the start of a run. Once a text run has started, it
		    	// absorbs every character up to the next pattern character or quote.
		    	readText(newPattern, parsePos);
		    }
		}
		else {
		    readCommand(newPattern, parsePos);
		}
		result = true;
	    }
	    return result;
	}   
	
	/**
	 * @param text		String being Parsed.
	 * @param pos		Where reading text begins.
	 */
	private void
	readQuotedText( String text, ParsePosition pos )
	    throws ParseException {
	    int start = pos.getIndex();
	    int index = text.indexOf( '\'', start+1 );
	    if( index == -1 ) {
		throw 
		    new ParseException( "Missing end quote in: " + text, start );
	    }
	    else {
		if( index == start+1 ) {
		    patternVector.addElement( new PatternElement( '\'' ) );
		}
		else {
		    StringBuffer sbuf = new StringBuffer( text.substring(start+1, index) );
		    int endQuote;
		    // a doubled quote stands for a literal quote
		    while( (endQuote=text.indexOf('\'', index+1))<text.length() &&
			   endQuote != -1 && endQuote == index+1 ) {
			index = text.indexOf('\'', endQuote+1);
			if( index == -1 )
			    throw new ParseException( "Mismatched quotes in: " + text, endQuote );
			sbuf.append( text.substring(endQuote, index) );
		    }
		    patternVector.addElement( new PatternElement( sbuf.toString(), true ) );
		}
	    }
	    pos.setIndex(index+1);
	}

	private void
	readText( String text, ParsePosition pos ) {
	    int start = pos.getIndex();
	    char ch = text.charAt(start);
	    int s1 = start;
	    for(; s1<text.length(); s1++ ) {
		char b = text.charAt(s1);
		if( mPatternChars.indexOf(b) != -1 || b == '\'' )
		    break;
	    }
	    if( s1 > start ) {
		String text2 = text.substring( start, s1 );
		patternVector.addElement( new PatternElement(text2, false) );
		pos.setIndex(s1);
	    }
	}
		
	private void
	readCommand( String text, ParsePosition pos ) {
	    int s = pos.getIndex();
	    char ch = text.charAt(s);
	    // The element type is the character's index in the pattern characters, and level is the
	    // run length. For example, "yyyy" has level 4.
	    int type = mPatternChars.indexOf( ch );
	    int s1 = s;
	    int len = 0;
	    for(; s1<text.length(); s1++, len++) {
		if( text.charAt(s1) != ch )
		    break;
	    }
	    PatternElement el = new PatternElement( type, len, s, s1 );
	    patternVector.addElement( el );
	    pos.setIndex(s1);
	}
     
    }
	final class PatternElement {
	    String string;
	    int type;
	    int level;
	    int mStart, mEnd;
	    boolean mDelimit = false;

	    PatternElement( int type, int level, int start, int end ) {
		this(type, level, "", start, end);
	    }
	    PatternElement( char ch ) {
		this(kTEXT, 0,(new StringBuffer().append(""+ch)).toString(), 0, 0);
	    }
	    PatternElement(String string, boolean quotedText) {
		if( quotedText ) {
		    this.type = kQuotedTEXT;
		}
		else { 
		    this.type = kTEXT;
		}
		this.level = 0;
		// A text run marks itself as a delimiter by the same single "/" or "." rule.
		if( string.length() == 1 ) {
		    if( string.equals("/") || string.equals(".") )
		    mDelimit = true;
		}
		this.string = string;
	    }
	    
	    PatternElement(String string) {
		this(string, false);
	    }
	   
	    PatternElement( int type, int level, String string, int start, int end ) {
		this.string = string;
		this.type = type;
		this.level = level;
		this.mStart = start;
		this.mEnd = end;
		// Only a single "/" or "." is a delimiter. Delimiters end the multi-group year and day
		// reads in parse. Command elements carry "" and never qualify.
		if( string.length() == 1 ) {
		    if( string.equals("/") || string.equals(".") )
		    mDelimit = true;
		}
	    }
	    
	    public boolean isText() {
		// Text types start at 100 so they never equal a pattern-character index.
		return  type == kTEXT || type == kQuotedTEXT;
	    }
	    
	    public boolean isNumber() {
		// every field but era, weekday, am/pm, zone and a month given by name
		return type < 17 && type != 0 && type != 9 && type != 14 && (type != 2 || level <= 2);
	    }
	    
	    public boolean isDelimit() {
		return  mDelimit;
	    }
	    
	    public String getCompleteString() {
		if( type == kQuotedTEXT ) {
		    // Embedded quotes are doubled and the whole string is wrapped in quotes. For example,
		    // o'clock becomes 'o''clock', which applyPattern reads back unchanged.
		    if ( string.indexOf('\'') == -1 )
			return (new StringBuffer().append("'").append(string).append("'")).toString();
		    else {
			StringBuffer s1 = new StringBuffer();
			s1.append('\'');
			int index=0, prevIndex = 0;
			while((index = string.indexOf('\'',prevIndex)) > -1) {
			    s1.append(string.substring(prevIndex, (prevIndex = (index + 1)))).append('\'');
			}
			s1.append(string.substring(prevIndex)).append('\'');
			return s1.toString();
		    }
		}
		else if( type == kTEXT && string.equals("'") )
		    return "''";
		else
		    return string;
	    }
	}
	
	
    //------------------------------------------------------------------------//
    //--> Other Public Methods
    //------------------------------------------------------------------------//
    public DateFormatSymbols
    getDateFormatSymbols() {
	return (DateFormatSymbols)mSymbols.clone();
    }

    /**
     * Set at DateFormatSymbols array for this SimpleDateFormat.
     * There should be an array per locale.
     */
    public void
    setDateFormatSymbols(DateFormatSymbols newSymbols) {
	if( newSymbols == null )
	    throw new NullPointerException();
	// The symbols are stored as a copy, so later changes by the caller do not reach this format.
	mSymbols = (DateFormatSymbols)newSymbols.clone();
    }

    public Object
    clone() {
	SimpleDateFormat sdf = (SimpleDateFormat)super.clone();
	// The clone gets a freshly built element array from the US form of the pattern.
	sdf.applyPattern( toPattern() );
	return sdf;
    }

    /**
     * Return the hashcode for this SimpleDateFormat.
     */
    public int
    hashCode() {
	// Equal formats have equal US patterns, so the hash agrees with equals.
	return toPattern().hashCode();
    }

    /**
     * Compare this SimpleDateFormat with another object. 
     * @return True if patterns and symbols are equal, else false.
     */
    public boolean
    equals(Object obj) {
	if( obj == null || !(obj instanceof SimpleDateFormat) )
	    return false;
	if( !toPattern().equals( ((SimpleDateFormat)obj).toPattern() ) )
	    return false;

	if( (getDateFormatSymbols() == null) && (((SimpleDateFormat)obj).getDateFormatSymbols() != null) )
	    return false;
	if(  (getDateFormatSymbols() != null) &&
	     ( ( ((SimpleDateFormat)obj).getDateFormatSymbols() == null) ||
	      ( !getDateFormatSymbols().equals(((SimpleDateFormat)obj).getDateFormatSymbols()) ) ) )
	    return false;
	    
	return true;
    }

    /**
     * Parses String into Date.
     * @param string String to parse.
     */
    public Date
    parse(String string)
	throws ParseException
    {
	ParsePosition pos = new ParsePosition(0);
	Date result = parse(string, pos);
	// A failed parse usually leaves pos at 0, so 0 is the reported error offset.
	if (result == null)
	    throw new ParseException("### Pattern not found in string: "+string+", "+pattern, pos.getIndex() );
	return result;
    }


}   // End SimpleDateFormat.
