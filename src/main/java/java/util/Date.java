package java.util;

import ceej.lang.VMSupport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date is a representation of a specific instant in time, with millisecond
 * precision.
 *
 * @see Calendar
 * @see java.text.DateFormat
 * @see TimeZone
 */
public class Date 
	implements Serializable, Cloneable, Comparable
{
	private static final long serialVersionUID = 7523967970034938905L;

	// Constants used for formatting and parsing
    private static final String kDefaultFormatString = "EEE MMM dd HH:mm:ss zzz yyyy";
	private static final String kFormatString = "E MMM dd HH:mm:ss z yyyy";
	
	private static final String kGMTFormatString = "d MMM yyyy HH:mm:ss 'GMT'";

	/*
	 * The Calendar which represents this Date.  A value of null simply means
	 * that it hasn't been calculated yet.
	 */
	transient Calendar calendar;

	// Cache to speed up the default format function
	private static DateFormat defaultFormat;
	// Cache to speed up the locale format function
	private static DateFormat localeDateFormat;
	// Cache to speed up the GMT format function
	private static SimpleDateFormat gmtDateFormat;
	
	/*
	 * The current time in millis.  This value is not used if a <code> calendar</code>
	 * is set.
	 */
	private transient long millisWithoutCalendar;
	
	private static Calendar sUTC;
	private static Calendar sDefaulCalendar;
	
	private static final int kInvalid = -10000;
	
	/*
	 * Cached class object, used as the lock when the shared formats are
	 * created lazily.
	 */
	static Class dateClass;

	/**
	 * Get the int value for the specified field
	 * 
	 * @param field one of Calendar.YEAR, MONTH, DATE, AM_PM, HOUR, ...
	 * @return time
	 */
	int calendarGet(int field)
	{
		// The calendar is built lazily from millisWithoutCalendar. Once it exists, it holds the
		// time, and millisWithoutCalendar is no longer read.
		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millisWithoutCalendar);
		}
		return calendar.get(field);
	}
	
	/**
	 * Set the int value for the specified field
	 * 
	 * @param field one of Calendar.YEAR, MONTH, DATE, AM_PM, HOUR, ...
	 * @param value
	 */
	private void calendarSet(int field, int value)
	{
		if (calendar == null) {
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(millisWithoutCalendar);
		}
		calendar.set(field, value);
	}

	/**
	 * Constructs a new Date for the current time.
	 */
	public Date() {
		millisWithoutCalendar = System.currentTimeMillis();
	}

	/** Internal use only to propagate a calendar that is known to be initialized */
	Date(Calendar calendar) {
		// The calendar is cloned so that later changes by the caller do not alter this Date.
		this.calendar = (Calendar)calendar.clone();
	}
	
	/**
	 * Constructs a new Date with the supplied number of milliseconds since Jan
	 * 1 1970 GMT. Negative values represent dates occurring prior to 1970.
	 * 
	 * @param time
	 *            milliseconds since Jan 1, 1970.
	 */
	public Date(long time) {
		millisWithoutCalendar = time;
	}

	/**
	 * Constructs a new Date initialized with the given year, month and day at
	 * 00:00
	 */
	public Date(int year, int month, int day) {
		this(year, month, day, 0, 0);
	}

	/**
	 * Constructs a new Date initialized with the given year, month, day, hour
	 * and minute
	 */
	public Date(int year, int month, int day, int hour, int minute) {
		this(year, month, day, hour, minute, 0);
	}

	/**
	 * Constructs a new Date initialized with the given year, month, day, hour,
	 * minute and second
	 */
	public Date(int year, int month, int day, int hour, int minute, int second) {
		// Every instance shares one calendar, so all use of it happens under its own lock.
		synchronized (getDefaultCalendar()) {
			Calendar cal = getDefaultCalendar();
			// The zone is set on every call so that a change of the default zone is seen by later
			// constructions.
			cal.setTimeZone(TimeZone.getDefault());
			// The calendar is shared, so clear() drops fields left over from earlier use, such as
			// milliseconds, before the new fields are set.
			cal.clear();
			cal.set(1900 + year, month, day, hour, minute, second);
			millisWithoutCalendar = cal.getTimeInMillis();
		}
	}

	/**
	 * Constructs a new Date initialized with the values in the supplied String,
	 * as read by {@link #parse(String)}.
	 */
	public Date(String string) {
		this.millisWithoutCalendar = Date.parse(string);
	}
    
    /**
     * Gets the Coordinated Universal Time (UTC) of the given date and time
     */
    public static long UTC(int year, int month, int day, int hour, int minute, int second) {
        Calendar utcCalendar = getDefaultUTCCalendar();
        long utc = 0L;
		synchronized (utcCalendar) {
			utcCalendar.set(1900 + year, month, day, hour, minute, second);
			utc =  utcCalendar.getTimeInMillis();
		}
        // Clear milliseconds, rounding down also before 1970
        return utc - (utc % 1000 + 1000) % 1000;
    }

	/**
	 * Gets the millisecond number which represents the instant in time that the
	 * given String represents. The String should be in one of the following
	 * forms:
	 * <ul>
	 * <li> &quot;Wed, Jul 4, 2001 12:08:56 PM&quot;
	 * <li> &quot;Wed, Jul 4 2001 12:08&quot;
	 * <li> &quot;12 May 1997 16:18:00 GMT&quot;
	 * <li> or the form produced by the toString method.
	 * </ul>
	 */
	public static long parse(String string) {
		ParsePosition position = new ParsePosition(0);
		int year = kInvalid, month = kInvalid, date = kInvalid, hour = kInvalid, minute = kInvalid, second = kInvalid, zone = kInvalid, offset = 0;
		String[] zoneArray = new String[] {"GMT", "UTC", "UT", "EST", "CST", "MST", "PST", "EDT", "CDT", "MDT", "PDT"};
		int[] offsetArray = new int[] {0, 0, 0, -5, -6, -7, -8, -4, -5, -6, -7};
		
		do {
			int startPos = position.getIndex();
			readWhiteSpaceAndNestedParentheses(string, position);
			if (position.getIndex() >= string.length()) {
				break;
			}
			char currentChar = string.charAt(position.getIndex());
			if (currentChar == ',' || currentChar == ':'
					|| currentChar == '/' || (currentChar == '-' && year == kInvalid)) {
				position.setIndex(startPos + 1);
			} else if (currentChar == '+'
					|| (currentChar == '-' && year != kInvalid)) {
				int number = getNumber(string, position);
				if (position.getIndex() != startPos) {
					offset = number;
				}
				if (offset > 24 || offset < -24) {
					// An offset beyond 24 either way is read as hhmm, otherwise as whole hours; both
					// become minutes, e.g. "+0530" gives 5*60+30 = 330, "-0430" gives -270 and "+5"
					// gives 300.
					offset = (offset / 100) * 60 + (offset % 100);
				} else {
					offset = offset * 60;
				}
			} else { // Number or text
				int number = getNumber(string, position);
				if (number != kInvalid) {
					int nextChar;
					if (position.getIndex() < string.length()) {
						nextChar = string.charAt(position.getIndex());
					} else {
						nextChar = kInvalid;
					}
					// A first number above 70 is taken as the year. Two-digit values such as 97 go
					// through VMSupport.resolveYear.
					if (year == kInvalid && number > 70) {
						year = number;
						if (year < 100) {
							// Make it relative using the VMSupport
							year = VMSupport.resolveYear(year);
						}
					} else if (year == kInvalid && month != kInvalid
							&& date != kInvalid && hour == kInvalid && nextChar != ':') {
						// Make it relative using the VMSupport
						year = VMSupport.resolveYear(number);
					} else if (nextChar == ':') {
						if (hour == kInvalid) {
							hour = number;
						} else {
							minute = number;
						}
					} else if (nextChar == '-' || nextChar == '/') {
						if (month == kInvalid) {
							month = number - 1;
						} else {
							date = number;
						}
					} else if (!Character.isWhitespace((char) nextChar)
							&& nextChar != ',' && nextChar != '-'
							&& nextChar != kInvalid) {
						throw new IllegalArgumentException("Number "
								+ string.substring(startPos)
								+ " was not understood");
					} else if (hour != kInvalid && minute == kInvalid) {
						minute = number;
					} else if (minute != kInvalid && second == kInvalid) {
						second = number;
					} else {
						date = number;
					}
				} else { // Not a number
					// This must be text
				    String[] words_am_pm = new String[] {"am", "pm"};
					int amOrPM = getWordFromList(string, position, words_am_pm, 0);
					if (amOrPM != kInvalid) {
						// 12 AM becomes hour 0, and 1..11 AM keep their value. The hour must
						// already be parsed and lie in 1..12.
						if (amOrPM == 0) {
							if (hour != kInvalid && hour >= 1 && hour <= 12) {
								if (hour == 12) {
									hour = 0;
								}
							} else {
								throw new IllegalArgumentException(
										"Got 'AM' but hour value was invalid");
							}
						} else {
							if (hour != kInvalid && hour >= 1 && hour <= 12) {
								// 12 PM is noon and keeps its value
								if (hour != 12) {
									// 1..11 PM become 13..23.
									hour += 12;
								}
							} else {
								throw new IllegalArgumentException(
										"Got 'PM' but hour value was invalid");
							}
						}
					} else if (getWordFromList(string, position,
							new String[] { "monday", "tuesday", "wednesday",
									"thursday", "friday", "saturday", "sunday" },
							3) != kInvalid) {
						continue;
					} else {
						String[] month_names = new String[] { "january",
								"february", "march", "april", "may", "june",
								"july", "august", "september", "october",
								"november", "december" };
						int monthIndex = getWordFromList(string, position,
								month_names, 3);
						if (monthIndex != kInvalid) {
							month = monthIndex;
						} else {
							// Zone names use minimum 0, meaning the whole name must match. The
							// index lines up with offsetArray.
							zone = getWordFromList(string, position, zoneArray, 0);
						}
					}
				}
			}
			// Every pass must consume input, which ends the loop; text that matches nothing throws
			// here.
			if (position.getIndex() == startPos) {
				throw new IllegalArgumentException("Could not parse '"
						+ string.substring(startPos) + "'");
			}
		} while (position.getIndex() < string.length());
		// Missing time fields default to 0, but a missing year or month fails.
		if (hour == kInvalid) {
			hour = 0;
		}
		if (minute == kInvalid) {
			minute = 0;
		}
		if (second == kInvalid) {
			second = 0;
		}
		if (year == kInvalid || hour == kInvalid || month == kInvalid
				|| minute == kInvalid || date == kInvalid) {
			throw new IllegalArgumentException("Failed to parse the date/time");
		}
		
		if (second == kInvalid) {
		    second = 0;
		}
		if (zone != kInvalid || offset != 0) {
			// The zone's hour offset and a "+hhmm" offset are subtracted to reach UTC, e.g. 10:00
			// EST (offset -5) is passed as hour 15.
			return Date.UTC(year - 1900, month, date, hour - (zone != kInvalid ? offsetArray[zone] : 0),
					minute - offset, second);
		}
		return new Date(year - 1900, month, date, hour, minute, second)
				.getTime();
	}

	private static void readWhiteSpaceAndNestedParentheses(String string,
			ParsePosition position) {
		int nestingDepth = 0;
		int idx = position.getIndex();
		do {
			// Skips whitespace and parenthesised comments, nested ones included, such as "(EST
			// (local))".
			if (idx >= string.length()) {
				if (nestingDepth > 0) {
					throw new IllegalArgumentException("Could not parse '" + string + "'");
				}
				position.setIndex(idx);
				return;
			}
			char currentChar = string.charAt(idx++);
			if (nestingDepth > 0 && currentChar == ')') {
				nestingDepth--;
			} else {
				if (currentChar == '(') {
					nestingDepth++;
					continue;
				}
				if (!Character.isWhitespace(currentChar) && nestingDepth <= 0) {
					break;
				}
			}
		} while (true);
		// idx was post-incremented past the first significant character, so back up by one.
		position.setIndex(idx - 1);
	}

	private static boolean getString(String string, ParsePosition position,
			String stringToParse, int minimumMatchSize) {
		int matchSize = 0;
		int idx = position.getIndex();
		// The match is case-insensitive and grows while a longer prefix of stringToParse still
		// matches, never past the end of the input. With a minimum of 3, "Sept" matches
		// "september" with 4 characters.
		for (int i = minimumMatchSize; idx + i <= string.length(); i++) {
			if (string.regionMatches(true, idx, stringToParse, 0, i)) {
				matchSize = i;
				continue;
			}
			break;
		}
		// Without a match, matchSize stays 0 and the position is left unchanged.
		position.setIndex(idx + matchSize);
		return matchSize != 0;
	}

	private static int getNumber(String string, ParsePosition position) {
		int startPos = position.getIndex();
		int endPos = string.length();
		int idx = startPos;
		do {
			if (idx < endPos) {
				char currentChar = string.charAt(idx);
				if (Character.isDigit(currentChar)
						|| currentChar == '+'
						|| currentChar == '-') {
					idx++;
					continue;
				}
			}
			if (idx > startPos) {
			    int position_number = startPos;
				// A leading '+' is dropped before parsing.
				if (string.charAt(position_number) == '+') {
					position_number++;
				}
				int number_value = Integer.parseInt(string.substring(
						position_number, idx));
				position.setIndex(idx);
				return number_value;
			}
			// Returns kInvalid without moving the position when no digit or sign starts here.
			return kInvalid;
		} while (true);
	}

	private static int getWordFromList(String string, ParsePosition position,
			String[] words, int minimumMatch) {
		for (int i = 0; i < words.length; i++) {
		    int wordLength =  minimumMatch;
			if (wordLength == 0) {
				wordLength = words[i].length();
			}
			if (getString(string, position, words[i], wordLength)) {
				return i;
			}
		}
		return kInvalid;
	}

	/**
	 * Constructs and returns the year of this Date, as an int (value = year -
	 * 1900).
	 */
	public int getYear() {
		// The year is offset by 1900, e.g. 2001 is returned as 101.
		return calendarGet(Calendar.YEAR) - 1900;
	}
	
	/** For internal use only 
	 * @return The actual int value of the year
	 */
	protected int getBigYear() {
		return calendarGet(Calendar.YEAR);
	}

	/**
	 * Changes the year field to the supplied year. See getYear() for a
	 * description of year.
	 */
	public void setYear(int year) {
		calendarSet(Calendar.YEAR, 1900 + year);
	}

	/**
	 * Constructs and returns the month of this Date, as an int ( values =
	 * 0..11), where 0 is January and 11 is December.
	 */
	public int getMonth() {
		return calendarGet(Calendar.MONTH);
	}

	/**
	 * Changes the month field to the supplied month. See getMonth() for a
	 * description of month.
	 */
	public void setMonth(int month) {
		calendarSet(Calendar.MONTH, month);
	}

	/**
	 * Constructs and returns the date field of this date as an int (values =
	 * 1..31).
	 */
	public int getDate() {
		return calendarGet(Calendar.DATE);
	}

	/**
	 * Changes the date field to the supplied date. See getDate() for a
	 * descripion of date.
	 */
	public void setDate(int day) {
		calendarSet(Calendar.DATE, day);
	}

	/**
	 * Constructs and returns the day field of this date as an int (values = 0
	 * .. 6), where 0 is sunday and 6 is saturday.
	 */
	public int getDay() {
		// Calendar.DAY_OF_WEEK starts at 1 for Sunday
		return calendarGet(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Constructs and returns the hour field of this date as an int (values = 0
	 * .. 23), where 0 is midnight and 23 is 11pm (from now on known as 2300
	 * hours).
	 */
	public int getHours() {
		return calendarGet(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Changes the hour field to the supplied hour. See getHours() for a
	 * description of hour.
	 */
	public void setHours(int hour) {
		calendarSet(Calendar.HOUR_OF_DAY, hour);
	}

	/**
	 * Constructs and returns the minute field of this date as an int (values =
	 * 0..59).
	 */
	public int getMinutes() {
		return calendarGet(Calendar.MINUTE);
	}

	/**
	 * Changes the minute field to the supplied minute. See getMinute() for a
	 * description of minute.
	 */
	public void setMinutes(int minute) {
		calendarSet(Calendar.MINUTE, minute);
	}

	/**
	 * Constructs and returns the seconds field of this date as an int (values =
	 * 0..59).
	 */
	public int getSeconds() {
		return calendarGet(Calendar.SECOND);
	}

	/**
	 * Changes the second field to the supplied second. See getSecond() for a
	 * description of second.
	 */
	public void setSeconds(int second) {
		calendarSet(Calendar.SECOND, second);
	}

	/**
	 * Gets the time represented by this Date object, in milliseconds since Jan
	 * 1 1970 GMT.
	 * 
	 * @return the time represented by this Date.
	 * @see #setTime
	 */
	public long getTime() {
		// The calendar, when present, is the only source of the time.
		return calendar == null ? millisWithoutCalendar : calendar.getTimeInMillis();
	}

	/**
	 * Sets the time of this Date to the supplied milliseconds since Jan 1 1970
	 * GMT.
	 * 
	 * @param milliseconds
	 * @see #Date(long)
	 * @see #getTime
	 */
	public void setTime(long milliseconds) {
		if (calendar == null)
			millisWithoutCalendar = milliseconds;
		else
			calendar.setTimeInMillis(milliseconds);
	}

	/**
	 * Returns true if this Date occurs before the supplied date, and false
	 * otherwise.
	 */
	public boolean before(Date date) {
		return getTime() < date.getTime();
	}

	/**
	 * Returns true if this Date occurs after the supplied date, and false
	 * otherwise.
	 */
	public boolean after(Date date) {
		return getTime() > date.getTime();
	}

	/**
	 * Returns true if this Date occurs at the same instant in time as the given
	 * Object, and false otherwise.
	 */
	public boolean equals(Object object) {
		if (object instanceof Date && object != null) {
			return getTime() == ((Date) object).getTime();
		}
		return false;
	}

	/**
	 * Gets the hashCode for this object.
	 */
	public int hashCode() {
		long time = getTime();
		// Folds the high and low 32 bits of the time into the hash.
		return (int) (time >> 32) ^ (int) time;
	}

	/**
	 * Constructs and returns a String representation of this Date immediately
	 * respecting the current TimeZone.
	 */
	public String toString() {
		if (defaultFormat == null) {
		    Class c;
		    if (dateClass == null) {
		        c = classForName("java.util.Date");
		        dateClass = c;
		    } else {
		        c = dateClass;
            }
			// The format is created once, under the Date class lock, and checked again inside the
			// lock.
			synchronized (c) {
			    if (defaultFormat == null) {
                    // Locale.US keeps day and month names fixed whatever the default locale is.
                    defaultFormat = new SimpleDateFormat(kDefaultFormatString, Locale.US);
				}
			}
		} 
		// The shared format has its zone changed on every call, so setting the zone and formatting
		// happen under one lock.
		synchronized (defaultFormat) {
			defaultFormat.setTimeZone(TimeZone.getDefault());
			return defaultFormat.format(this);
		}
	}

	/**
	 * Constructs and returns a locale dependent representation of this Date.
	 */
	public String toLocaleString() {
		if (localeDateFormat == null) {
		    Class c;
		    if (dateClass == null) {
		        c = classForName("java.util.Date");
		        dateClass = c;
		    } else {
		        c = dateClass;
            }
			synchronized (c) {
				if (localeDateFormat == null) {
					localeDateFormat = DateFormat.getDateTimeInstance();
				}
			}
		}
		synchronized (localeDateFormat) {
			// A Date that holds a calendar is formatted in that calendar's zone.
			localeDateFormat.setTimeZone(calendar == null ? TimeZone.getDefault() : calendar.getTimeZone());
			return localeDateFormat.format(this);
		}
	}

	/**
	 * Constructs and returns a GMT representation of this Date
	 */
	public String toGMTString() {
		if (gmtDateFormat == null) {
		    Class c;
		    if (dateClass == null) {
		        c = classForName("java.util.Date");
		        dateClass = c;
		    } else {
		        c = dateClass;
            }
			synchronized (c) {
				if (gmtDateFormat == null) {
					gmtDateFormat = new SimpleDateFormat(kGMTFormatString, Locale.US);
					// The GMT zone is set once, when the format is created.
					gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
			}
		}
		synchronized (gmtDateFormat) {
			return gmtDateFormat.format(this);
		}
	}

	/**
	 * Returns the offset of the localTimeZone from GMT in minutes at the
	 * current time. Negative values are returned for time zones east of the
	 * prime meridian, and positive values for the west.
	 */
	public int getTimezoneOffset() {
		// Offset in minutes with the sign flipped, e.g. a zone one hour east with no DST gives
		// -(3600000+0)/60000 = -60.
		return -(calendarGet(Calendar.ZONE_OFFSET) + calendarGet(Calendar.DST_OFFSET)) / (60 * 1000);
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {		
		// Only the time is restored. The calendar stays null until a field is read or set.
		millisWithoutCalendar = ois.readLong();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {			
		// The stream form is a single long of milliseconds.
		oos.writeLong(calendar == null ? millisWithoutCalendar : calendar.getTimeInMillis());
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object another) {
		// An argument that is not a Date throws ClassCastException.
		return compareTo((Date)another);
	}
	
	
	public Object clone() {
		// need clone to do a deep copy, not just a shallow copy; super.clone keeps the subclass
		try {
			Date d = (Date) super.clone();
			if (null != calendar) {
				d.calendar = (Calendar) calendar.clone();
			}
			return d;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
	
	 /**
     * Compares two Dates for ordering.
     * 
     * @param date
     *            the Date to compare to this Date
     * @return a negative integer, zero or a positive integer as this Date is
     *         less than, equal to or greater than the given Date.
     */
	public int compareTo(Date date) {
		long thisTime = getTime();
		long anotherTime = date.getTime();
		if (thisTime == anotherTime) {
			return 0;
		}
		return thisTime < anotherTime ? -1 : 1;
	}
	
	/**
	 * Creates the shared calendar only once. Callers still lock on the calendar while they use it.
	 */
	private static synchronized Calendar getDefaultCalendar()
	{
		if (sDefaulCalendar == null)
			sDefaulCalendar = Calendar.getInstance();
		return sDefaulCalendar;
	}
	
	private static synchronized Calendar getDefaultUTCCalendar()
	{
		if (sUTC == null)
			sUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return sUTC;
	}
	
	
    static Class classForName(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				// Turns the checked exception into an error, so the callers need no throws clause.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}	
}
