/*
 * Models a time zone with a fixed raw offset from UTC and one optional yearly daylight-saving
 * rule. The rule is a start and an end, each a month, day, day-of-week code and time of day.
 * Constructors and setters validate each rule through checkBounds, store it and raise the
 * recalculate flag. Both getOffset methods and inDaylightTime end in dateIsInDaylightTime, which
 * takes local standard-time calendar fields, derives the weekday of January 1 from the queried
 * date, turns both rules into day-of-year numbers with the getDate helpers and compares them. All
 * day-of-year arithmetic uses the monthLength table, in which February has 28 days.
 */
package java.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SimpleTimeZone extends TimeZone {

    static final long serialVersionUID = -403250971215465050L;
    private final static int ONE_HOUR_IN_MILLISECONDS = 1000 * 60 * 60;
    private final static int ONE_DAY_IN_MILLISECONDS = ONE_HOUR_IN_MILLISECONDS * 24;
    /**
     * Months are Calendar month numbers 0..11 and times are milliseconds after midnight from 0 to
     * 86400000. rawOffset and millisecondsSavedDuringDST are in milliseconds, and startYear is the
     * first year in which the rule applies.
     */
    private int startMonth, startDay, startDayOfWeek, startTime, endMonth, endDay, endDayOfWeek, endTime, startYear, rawOffset, millisecondsSavedDuringDST;
    /**
     * Each is WALL_TIME, STANDARD_TIME or UTC_TIME and tells dateIsInDaylightTime how to read
     * startTime and endTime.
     */
    private int startTimeMode, endTimeMode;
    private boolean useDaylight;
    /**
     * Cached day of year (January 1 is 1) of the start and end transitions, -1 until
     * dateIsInDaylightTime computes them.
     */
    private int m_iStartDate;
    private int m_iEndDate;
    /**
     * Weekday of January 1 in the year last queried, from 1 (Sunday) to 7 (Saturday), or -1 before
     * any computation.
     */
    private int m_iWeekdayOfJanFirst;
    /**
     * Set by each constructor and rule setter; while true, every check of a start or end month in
     * dateIsInDaylightTime recomputes the three cached values above.
     */
    private boolean m_bRecalculateDates;
    /**
     * Days per month from January, with February fixed at 28; checkBounds reads it directly and
     * the day-of-year helpers read it through monthLength.
     */
    private static final byte[] monthLengthStatic = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private final byte[] monthLength = monthLengthStatic;

    public SimpleTimeZone(int rawOffset, String ID) {
        initSTZ(rawOffset, ID);
    }

    public SimpleTimeZone(int rawOffset, String ID, int startMonth, int startDay, int startDayOfWeek, int startTime, int endMonth, int endDay, int endDayOfWeek, int endTime) {
        initSTZ(rawOffset, ID, startMonth, startDay, startDayOfWeek, startTime, WALL_TIME, endMonth, endDay, endDayOfWeek, endTime, WALL_TIME, ONE_HOUR_IN_MILLISECONDS);
    }

    private void initSTZ(int rawOffset, String ID) {
        setID(ID);
        setRawOffset(rawOffset);
        setStartYear(0);
        // setStartYear turns useDaylight on as a side effect, so it has to be reset after that
        // call; a zone built from only an offset and ID then observes no daylight time.
        useDaylight = false;
        m_iStartDate = -1;
        m_bRecalculateDates = true;
        m_iEndDate = -1;
        m_iWeekdayOfJanFirst = -1;
        millisecondsSavedDuringDST = ONE_HOUR_IN_MILLISECONDS;
        startTimeMode = WALL_TIME;
        endTimeMode = WALL_TIME;
    }

    private void initSTZ(int rawOffset, String ID, int startMonth, int startDay, int startDayOfWeek, int startTime, int startTimeMode, int endMonth, int endDay, int endDayOfWeek, int endTime, int endTimeMode, int millisecondsSavedDuringDST) {
        // The basic setup runs first, so the modes and savings assigned next overwrite its
        // WALL_TIME and one-hour defaults; the two rule setters then validate the rules and enable
        // daylight time.
        initSTZ(rawOffset, ID);
        this.startTimeMode = startTimeMode;
        this.endTimeMode = endTimeMode;
        this.millisecondsSavedDuringDST = millisecondsSavedDuringDST;
        setStartRule(startMonth, startDay, startDayOfWeek, startTime);
        setEndRule(endMonth, endDay, endDayOfWeek, endTime);
    }

    /**
     * Calling this also enables daylight time; dates in years before year are never in daylight
     * time.
     */
    public void setStartYear(int year) {
        useDaylight = true;
        startYear = year;
        m_bRecalculateDates = true;
    }

    /**
     * Enforces three rule encodings. dayOfWeek 0 makes day an exact day of the month. dayOfWeek
     * 1..7 means the day-th such weekday, counted from the month end when day is negative (-1 is
     * the last one). dayOfWeek -1..-7 means that weekday on or after day, or on or before -day
     * when day is negative. Day limits use the 28-day February, so February 29 is rejected.
     */
    private void checkBounds(int month, int day, int dayOfWeek, int time) {
        if (month < Calendar.JANUARY || month > Calendar.DECEMBER || time < 0 || time > ONE_DAY_IN_MILLISECONDS) {
            throw new IllegalArgumentException();
        }
        if (dayOfWeek >= Calendar.SUNDAY) {
            if (dayOfWeek > Calendar.SATURDAY) {
                throw new IllegalArgumentException("If dayOfWeek is >= Calendar.SUNDAY then it should be <=Calendar.SATURDAY");
            }
            if (day < -5 || day > 5) {
                throw new IllegalArgumentException("If dayOfWeek is >Calendar.SUNDAY, then day should be -5..5");
            }
        } else if (dayOfWeek < 0) {
            if (-dayOfWeek < Calendar.SUNDAY || -dayOfWeek > Calendar.SATURDAY) {
                throw new IllegalArgumentException("If dayOfWeek is < 0, then it should be a -Calendar.SUNDAY to -Calendar.SATURDAY");
            }
            if (day < -monthLengthStatic[month]) {
                throw new IllegalArgumentException("If dayOfWeek is < 0, then day should be 1..31 or -1..-31");
            }
            if (day == 0 || day > monthLengthStatic[month]) {
                throw new IllegalArgumentException("If dayOfWeek is < 0, then day should be 1..31 or -1..-31");
            }
        } else if (dayOfWeek == 0) {
            if (day <= 0 || day > monthLengthStatic[month]) {
                throw new IllegalArgumentException("If dayOfWeek is 0, then day should be 1..31");
            }
        }
    }

    /**
     * Validation runs before any field changes, so an invalid rule throws and leaves the previous
     * start rule in place.
     */
    public void setStartRule(int month, int day, int dayOfWeek, int time) {
        checkBounds(month, day, dayOfWeek, time);
        useDaylight = true;
        startMonth = month;
        startDay = day;
        startDayOfWeek = dayOfWeek;
        startTime = time;
        m_bRecalculateDates = true;
    }

    /**
     * Like setStartRule, an invalid rule throws before any end field is touched.
     */
    public void setEndRule(int month, int day, int dayOfWeek, int time) {
        checkBounds(month, day, dayOfWeek, time);
        useDaylight = true;
        endMonth = month;
        endDayOfWeek = dayOfWeek;
        endDay = day;
        endTime = time;
        m_bRecalculateDates = true;
    }

    /**
     * Takes a local standard-time date; the era must be AD and the year no earlier than startYear
     * for the savings to be added.
     */
    public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
        int egmtOffset = rawOffset;
        if (dateIsInDaylightTime(era, year, month, day, dayOfWeek, millis)) {
            egmtOffset += millisecondsSavedDuringDST;
        }
        return egmtOffset;
    }

    public int getRawOffset() {
        return rawOffset;
    }

    public void setRawOffset(int rawOffset) {
        this.rawOffset = rawOffset;
    }

    public boolean useDaylightTime() {
        return useDaylight;
    }

    public Object clone() {
        return super.clone();
    }

    /**
     * XOR of the offset and the rule fields only; ID, savings, modes and start year are left out,
     * so zones that are equal still hash alike.
     */
    public synchronized int hashCode() {
        return rawOffset ^ endMonth ^ endDayOfWeek ^ endDay ^ endTime ^ startMonth ^ startDayOfWeek ^ startDay ^ startTime;
    }

    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else {
                if (obj instanceof SimpleTimeZone) {
                    SimpleTimeZone that = (SimpleTimeZone) obj;
                    // Only another SimpleTimeZone with the same ID and the same rules is equal;
                    // other TimeZone types never are.
                    equal = hasSameRules(that, true);
                }
            }
        }
        return equal;
    }

    /**
     * Compares every rule field, the offset, the savings, both time modes and the start year;
     * check_ID adds the ID comparison that equals needs and the public hasSameRules skips.
     */
    private boolean hasSameRules(SimpleTimeZone other, boolean check_ID) {
        boolean idOK = true;
        if (check_ID) {
            idOK = (getID().equals(other.getID()));
        }
        return (idOK &&
                startDay == other.startDay &&
                startTime == other.startTime &&
                startDayOfWeek == other.startDayOfWeek &&
                startMonth == other.startMonth &&
                endDay == other.endDay &&
                endTime == other.endTime &&
                endDayOfWeek == other.endDayOfWeek &&
                endMonth == other.endMonth &&
                useDaylight == other.useDaylight &&
                rawOffset == other.rawOffset &&
                millisecondsSavedDuringDST == other.millisecondsSavedDuringDST &&
                startTimeMode == other.startTimeMode &&
                endTimeMode == other.endTimeMode &&
                startYear == other.startYear);
    }

    public String toString() {
        return getClass().getName() + "[id=" + getID() + ",offset=" + rawOffset + ",useDaylight=" + useDaylight + ",startYear="
                + startYear + ",startMonth=" + startMonth + ",startDay=" + startDay + ",startDayOfWeek=" + startDayOfWeek
                + ",startTime=" + startTime + ",endMonth=" + endMonth + ",endDay=" + endDay + ",endDayOfWeek=" + endDayOfWeek + ",endTime=" + endTime + "]";
    }

    public boolean inDaylightTime(Date date) {
        boolean bResult = false;
        if (useDaylightTime()) {
            // A zone with the same raw offset but no daylight rule makes the calendar report local
            // standard time, which is the time base dateIsInDaylightTime expects.
            SimpleTimeZone stz = new SimpleTimeZone(rawOffset, "ZTT");
            long time = date.getTime();
            Calendar cal = new GregorianCalendar(stz, Locale.getDefault());
            cal.setTimeInMillis(time);
            // Milliseconds of the day are rebuilt from the fields; for example 02:30:00.000 gives
            // (2 * 60 + 30) * 60 * 1000 = 9000000.
            bResult = dateIsInDaylightTime(cal.get(Calendar.ERA), cal.get(Calendar.YEAR), cal
                    .get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.DAY_OF_WEEK),
                    ((cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60 + cal.get(Calendar.SECOND)) * 1000
                            + cal.get(Calendar.MILLISECOND));
        }
        return bResult;
    }

    public SimpleTimeZone(int rawOffset, String ID, int startMonth, int startDay,
                          int startDayOfWeek, int startTime, int endMonth, int endDay,
                          int endDayOfWeek, int endTime, int millisecondsSavedDuringDST) {
        initSTZ(rawOffset, ID, startMonth, startDay, startDayOfWeek, startTime, WALL_TIME, endMonth, endDay, endDayOfWeek, endTime, WALL_TIME, millisecondsSavedDuringDST);
    }

    public SimpleTimeZone(int rawOffset, String ID, int startMonth, int startDay, int startDayOfWeek, int startTime, int startTimeMode, int endMonth, int endDay, int endDayOfWeek, int endTime, int endTimeMode, int millisecondsSavedDuringDST) {
        initSTZ(rawOffset, ID, startMonth, startDay, startDayOfWeek, startTime, startTimeMode, endMonth, endDay, endDayOfWeek, endTime, endTimeMode, millisecondsSavedDuringDST);
    }

    /**
     * Passing dayOfWeek 0 makes day an exact day of the month.
     */
    public void setStartRule(int month, int day, int time) {
        setStartRule(month, day, 0, time);
    }

    public void setEndRule(int month, int day, int time) {
        setEndRule(month, day, 0, time);
    }

    /**
     * When after is true only the weekday is negated (on or after day); when it is false day is
     * negated as well (on or before day). Example: the Sunday on or after March 8 is stored as day
     * 8, dayOfWeek -1.
     */
    public void setStartRule(int month, int day, int dayOfWeek, int time, boolean after) {
        if (after) {
            setStartRule(month, day, -dayOfWeek, time);
        } else {
            setStartRule(month, -day, -dayOfWeek, time);
        }
    }

    public void setEndRule(int month, int day, int dayOfWeek, int time, boolean after) {
        if (after) {
            setEndRule(month, day, -dayOfWeek, time);
        } else {
            setEndRule(month, -day, -dayOfWeek, time);
        }
    }

    /**
     * Goes through inDaylightTime, which first converts the instant to local standard-time fields.
     */
    public int getOffset(long time) {
        int egmtOffset = rawOffset;
        if (inDaylightTime(new Date(time))) {
            egmtOffset += millisecondsSavedDuringDST;
        }
        return egmtOffset;
    }

    /**
     * Reports zero while daylight time is off, even if a savings amount is stored.
     */
    public int getDSTSavings() {
        if (useDaylight) {
            return millisecondsSavedDuringDST;
        } else {
            return 0;
        }
    }

    public void setDSTSavings(int millisecondsSavedDuringDst) {
        millisecondsSavedDuringDST = millisecondsSavedDuringDst;
    }

    /**
     * Same comparison as equals but without the ID; only another SimpleTimeZone can match.
     */
    public boolean hasSameRules(TimeZone other) {
        boolean equal = false;
        if (other != null) {
            if (other == this) {
                equal = true;
            } else {
                if (other instanceof SimpleTimeZone) {
                    SimpleTimeZone that = (SimpleTimeZone) other;
                    equal = hasSameRules(that, false);
                }
            }
        }
        return equal;
    }

    /**
     * Expects month, day, weekday (Sunday = 1) and milliseconds of the day, all in local standard
     * time.
     */
    private boolean dateIsInDaylightTime(int era, int year, int month, int day, int dayOfWeek, int millis) {
        if (useDaylight && era == GregorianCalendar.AD && year >= startYear) {
            // a rule that starts in a later month than it ends spans the turn of the year
            boolean south = startMonth > endMonth;
            // For a rule that wraps the year a month counts when it is on or after the start month
            // or on or before the end month; otherwise it must lie between them. Example: with a
            // start in October and an end in March, January qualifies.
            if (south ? (month >= startMonth || month <= endMonth) : (month >= startMonth && month <= endMonth)) {
                // Months strictly inside the range need no day check.
                if (south ? (month > startMonth || month < endMonth) : (month > startMonth && month < endMonth)) {
                    return true;
                } else {
                    // Only the start or end month gets here; the weekday of January 1 is derived
                    // from the queried date so that weekday-based rules resolve to that year's
                    // days.
                    if (m_bRecalculateDates) {
                        calculateWeekDayOfJanFirstUsing(month, day, dayOfWeek);
                        m_iStartDate = getDate(startMonth, startDay, startDayOfWeek);
                        m_iEndDate = getDate(endMonth, endDay, endDayOfWeek);
                    }
                    // Day of year of the query with a 28-day February; for example March 12 gives
                    // 31 + 28 + 12 = 71.
                    int iDate = getDate(month, day);
                    if (south ? (iDate > m_iStartDate || iDate < m_iEndDate) : (iDate > m_iStartDate && iDate < m_iEndDate)) {
                        return true;
                    } else {
                        if (iDate == m_iStartDate) {
                            int realStartTime; // in milliseconds
                            // A UTC start time gets rawOffset added to land in local standard
                            // time; wall and standard start times are used as given, because
                            // before the switch wall time equals standard time.
                            if (startTimeMode == UTC_TIME) {
                                realStartTime = startTime + rawOffset;
                            } else {
                                realStartTime = startTime;
                            }
                            return (realStartTime <= millis);
                        } else {
                            if (iDate == m_iEndDate) {
                                int realEndTime; // in milliseconds
                                // At the end, wall time runs ahead of standard time by the
                                // savings, so a wall end time is moved back; for example a 02:00
                                // wall end with one hour saved ends at 01:00 standard time.
                                if (endTimeMode == UTC_TIME) {
                                    realEndTime = endTime + rawOffset;
                                } else if (endTimeMode == WALL_TIME) {
                                    realEndTime = endTime - millisecondsSavedDuringDST;
                                } else {
                                    realEndTime = endTime;
                                }
                                // The start instant counts as daylight time, while the end instant
                                // itself does not.
                                return (millis < realEndTime);
                            } else {
                                return false;
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 1-based day of year from a 0-based month, with no leap day.
     */
    private int getDate(int month, int day) {
        int iDate = day;
        for (int i = 0; i < month; i++) {
            iDate += monthLength[i];
        }
        return iDate;
    }

    /**
     * Resolves a rule to a day of year using the cached weekday of January 1.
     */
    private int getDate(int month, int day, int dayOfWeek) {
        int iDate = 0;
        if (dayOfWeek == 0) {
            return getDate(month, day);
        } else if (dayOfWeek >= 1) {
            if (day < 0) {
                // Counting from the end, offset1 is how far the last matching weekday lies before
                // the month's last day, and each step below -1 moves back one week. Example: March
                // 31 on a Tuesday (3), last Sunday: offset1 = (7 - 1 + 3) % 7 = 2, giving 90 - 2 =
                // 88, March 29.
                int offset1 = (7 - dayOfWeek + getWeekday(month, monthLength[month])) % 7;
                iDate = getDate(month, monthLength[month]) - offset1 + (7 * (day + 1));
            } else {
                // Counting from the start, offset1 is the gap from the 1st to the first matching
                // weekday. Example: March 1 on a Wednesday (4), second Sunday: offset1 = (7 - 4 +
                // 1) % 7 = 4, giving 60 + 4 + 7 = 71, March 12.
                int offset1 = (7 - getFirstWeekdayOfMonth(month) + dayOfWeek) % 7;
                iDate = getDate(month, 1) + offset1 + 7 * (day - 1);
            }
        } else if (dayOfWeek < 0) {
            int absDayOfWeek = -dayOfWeek;
            if (day < 0) {
                int iDayFromEnd = -day;
                // On or before -day: steps back from that day to the nearest matching weekday,
                // zero steps if it already matches.
                int offset1 = (7 - absDayOfWeek + getWeekday(month, iDayFromEnd)) % 7;
                iDate = getDate(month, iDayFromEnd) - offset1;
            } else {
                // On or after day: steps forward to the nearest matching weekday, and the result
                // may run past the month's end.
                int offset1 = (7 - getWeekday(month, day) + absDayOfWeek) % 7;
                iDate = getDate(month, day) + offset1;
            }
        }
        return iDate;
    }

    /**
     * Gives a weekday from 1 to 7 with Saturday as 7, because a remainder of 0 is mapped to 7.
     */
    private int getWeekday(int month, int day) {
        int iWeekDay = (getFirstWeekdayOfMonth(month) + day - 1) % 7;
        return iWeekDay == 0 ? 7 : iWeekDay;
    }

    /**
     * Adds the days of the earlier months to the weekday of January 1; for example, with January 1
     * on a Sunday (1), March gives (1 + 59) % 7 = 4, a Wednesday.
     */
    private int getFirstWeekdayOfMonth(int month) {
        int iDay = m_iWeekdayOfJanFirst;
        for (int i = 0; i < month; i++) {
            iDay += monthLength[i];
        }
        iDay = iDay % 7;
        return iDay == 0 ? 7 : iDay;
    }

    /**
     * Works back from a known weekday by subtracting the days since the 1st and the lengths of the
     * earlier months. Example: Sunday March 12 gives 1 - 11 - 28 - 31 = -69, and -69 % 7 = -6,
     * plus 7 = 1, so January 1 is a Sunday.
     */
    private void calculateWeekDayOfJanFirstUsing(int month, int day, int dayOfWeek) {
        int weekday = dayOfWeek - (day - 1);
        for (int i = month - 1; i >= Calendar.JANUARY; i--) {
            weekday -= monthLength[i];
        }
        weekday %= 7;
        // Java's % keeps the sign of the dividend, so zero and negative remainders are shifted
        // into 1..7.
        if (weekday <= 0) {
            weekday += 7;
        }
        m_iWeekdayOfJanFirst = weekday;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Default serialization restores every field, including the cached dates and the
        // recalculate flag.
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    /**
     * Values for startTimeMode and endTimeMode.
     */
    public static final int WALL_TIME = 0;
    public static final int STANDARD_TIME = 1;
    public static final int UTC_TIME = 2;
}
