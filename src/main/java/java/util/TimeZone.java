package java.util;

import ceej.lang.VMSupport;
import ceej.util.CEEJTimeZone;
import ceej.util.CLSCache;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public abstract class TimeZone
        implements Serializable, Cloneable
{
    public static final int SHORT = 0;
    public static final int LONG = 1;

    private String ID;

    private static TimeZone sDefaultTimeZone;
    private static boolean sHaveDefaultTimezones;
    /**
     * Static initializers run in textual order, so msInHour and sTimeZoneCache must stay declared
     * above the static block; below it, the block would see msInHour as 0 and a null cache.
     */
    private static int msInHour = 60 * 60 * 1000;

    private static final boolean USE_SIMPLETIMEZONE = VMSupport.getSystemPropertyBool("ceej.simpletimezone");
    private static final boolean DEFAULT_TZ_CLS = VMSupport.getSystemPropertyBool("java.util.timezone.cls");

    /**
     * Cache of all timezones present in the system.
     */
    private static Hashtable sTimeZoneCache = new Hashtable();

    /**
     * Key of the class loader specific default timezone.
     */
    private static final String CLS_TIMEZONE_KEY = "java.util.timezone.default";

    static final long serialVersionUID = 3581463369166924961L;


    // Used internally to build list of default timezones.
    //
    static {

        // if we use SimpleTimeZone as implementation of TimeZone, the known
        // zones are defined statically here.
        //
        if (USE_SIMPLETIMEZONE) {
            
            // Offsets to GMT are given in +/- millisec.
            // Half-hour offsets are cast to int after the floating point math.
        
            addToCache(new SimpleTimeZone(0, "GMT"));
        
            addToCache(new SimpleTimeZone(-5 * msInHour, "EST", 
                                          Calendar.APRIL, 1, Calendar.SUNDAY, 1 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
      
            addToCache(new SimpleTimeZone( -6 * msInHour, "CST", 
                                           Calendar.APRIL, 1, Calendar.SUNDAY, 2 * msInHour,
                                           Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
 
       
            addToCache(new SimpleTimeZone(-8 * msInHour, "PST", 
                                          Calendar.APRIL, 1, Calendar.SUNDAY, 2 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));

            addToCache(new SimpleTimeZone(-1 * msInHour, "CAT"));
            addToCache(new SimpleTimeZone(-3 * msInHour, "AGT"));
    
            // The start month, October, comes after the end month, March, so the daylight period
            // spans the turn of the year. AET below uses the same order.
            addToCache(new SimpleTimeZone(-3 * msInHour, "BET", 
                                          Calendar.OCTOBER, 1, -1, 0,
                                          Calendar.MARCH, 11, -1, 0));
            
                
            // Example: (int)(-3.5 * 3600000) = -12600000. Likewise 5.5 h gives 19800000 and 9.5 h
            // gives 34200000.
            addToCache(new SimpleTimeZone((int) (-3.5 * msInHour), "CNT", 
                                          Calendar.APRIL, 1, Calendar.SUNDAY, 2 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
                   

            addToCache(new SimpleTimeZone(-4 * msInHour, "PRT"));
            addToCache(new SimpleTimeZone(-5 * msInHour, "IET"));
            addToCache(new SimpleTimeZone(-7 * msInHour, "PNT"));
   

            addToCache(new SimpleTimeZone(-9 * msInHour, "AST", 
                                          Calendar.APRIL, 1, Calendar.SUNDAY, 2 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
    
            addToCache(new SimpleTimeZone(-10 * msInHour, "HST"));
            addToCache(new SimpleTimeZone(-11 * msInHour, "MIT"));
      
            addToCache(new SimpleTimeZone(0, "UTC"));
      
            addToCache(new SimpleTimeZone(-7 * msInHour, "MST", 
                                          Calendar.APRIL, 1, Calendar.SUNDAY, 2 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
                
            addToCache(new SimpleTimeZone(0, "WET"));
    
            addToCache(new SimpleTimeZone(1 * msInHour, "ECT", 
                                          Calendar.MARCH, -1, Calendar.SUNDAY, 2 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
    
                
            addToCache( new SimpleTimeZone(1 * msInHour, "CET",
                                           Calendar.MARCH, -1, Calendar.SUNDAY, 2 * msInHour,
                                           Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
    
            addToCache(new SimpleTimeZone(2 * msInHour, "EET", 
                                          Calendar.MARCH, -1, Calendar.SUNDAY, 3 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 3 * msInHour));                 
    
            addToCache(new SimpleTimeZone(2 * msInHour, "ART", 
                                          Calendar.APRIL, -1, Calendar.FRIDAY, 0, 
                                          Calendar.SEPTEMBER, -1, Calendar.FRIDAY, 0));

            addToCache(new SimpleTimeZone(3 * msInHour, "EAT"));
            addToCache(new SimpleTimeZone(1 * msInHour, "MET", 
                                          Calendar.MARCH, -1, Calendar.SUNDAY, 2 * msInHour,
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
            addToCache(new SimpleTimeZone(4 * msInHour, "NET"));
            addToCache(new SimpleTimeZone(5 * msInHour, "PLT"));
            addToCache(new SimpleTimeZone((int)(5.5 * msInHour), "IST"));
            addToCache(new SimpleTimeZone(6 * msInHour, "BST"));
            addToCache(new SimpleTimeZone(7 * msInHour, "VST"));
            addToCache(new SimpleTimeZone(8 * msInHour, "CTT"));
            addToCache(new SimpleTimeZone(9 * msInHour, "JST"));
            addToCache(new SimpleTimeZone((int)(9.5 * msInHour), "ACT"));
            addToCache(new SimpleTimeZone(10 * msInHour, "AET", 
                                          Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour,
                                          Calendar.MARCH, -1, Calendar.SUNDAY, 3 * msInHour));
            addToCache(new SimpleTimeZone(11 * msInHour, "SST"));
            addToCache(new SimpleTimeZone(12 * msInHour, "NST"));
      
	    
            addToCache( new SimpleTimeZone(1 * msInHour, "Europe/Berlin", 
                                           Calendar.MARCH, -1, Calendar.SUNDAY, 2 * msInHour,
                                           Calendar.OCTOBER, -1, Calendar.SUNDAY, 2 * msInHour));
 
	    
        } // if: USE_SIMPLETIMEZONE
        
    }


    /**
     * Gets a list of all TimeZones installed in this system.
     * @return An array of Strings which labels all of the TimeZones that the
     * method knows about.
     */
    public static synchronized String[] getAvailableIDs()
    {
        // The array is sized from the cache and filled in Hashtable enumeration order, which is
        // unspecified. Zones cached later by getTimeZone or getDefault are listed too.
        buildDefaultTimezones();

        String ids[] = new String[sTimeZoneCache.size()];        
        Enumeration e = sTimeZoneCache.elements();
        int ix = 0;
        
        while (e.hasMoreElements()) {
            TimeZone tz = (TimeZone)e.nextElement();
            ids[ix++] = tz.getID();
        }
        
        return ids;
    }

    /**
     * Creates the default list of TimeZone objects.
     */
    private static synchronized void buildDefaultTimezones() {
        // In this mode the static block has already filled the cache.
        if (USE_SIMPLETIMEZONE) return;
        if (!sHaveDefaultTimezones) {
            // The flag is set before the lookups, so the list is built at most once. A null lookup
            // result is skipped by addToCache.
            sHaveDefaultTimezones = true;
        
            // add all default timezones known by CEEJ
            addToCache(CEEJTimeZone.getInstance("GMT"));
            addToCache(CEEJTimeZone.getInstance("EST"));
            addToCache(CEEJTimeZone.getInstance("CST"));
            addToCache(CEEJTimeZone.getInstance("PST"));
            addToCache(CEEJTimeZone.getInstance("CAT"));
            addToCache(CEEJTimeZone.getInstance("AGT"));
            addToCache(CEEJTimeZone.getInstance("CNT"));
            addToCache(CEEJTimeZone.getInstance("PRT"));
            addToCache(CEEJTimeZone.getInstance("IET"));
            addToCache(CEEJTimeZone.getInstance("PNT"));
            addToCache(CEEJTimeZone.getInstance("HST"));
            addToCache(CEEJTimeZone.getInstance("MIT"));
            addToCache(CEEJTimeZone.getInstance("UTC"));
            addToCache(CEEJTimeZone.getInstance("MST"));
            addToCache(CEEJTimeZone.getInstance("WET"));
            addToCache(CEEJTimeZone.getInstance("ECT"));
            addToCache(CEEJTimeZone.getInstance("CET"));
            addToCache(CEEJTimeZone.getInstance("EET"));
            addToCache(CEEJTimeZone.getInstance("ART"));
            addToCache(CEEJTimeZone.getInstance("EAT"));
            addToCache(CEEJTimeZone.getInstance("MET"));
            addToCache(CEEJTimeZone.getInstance("NET"));
            addToCache(CEEJTimeZone.getInstance("PLT"));
            addToCache(CEEJTimeZone.getInstance("BST"));
            addToCache(CEEJTimeZone.getInstance("VST"));
            addToCache(CEEJTimeZone.getInstance("CTT"));
            addToCache(CEEJTimeZone.getInstance("JST"));
            addToCache(CEEJTimeZone.getInstance("AET"));
            addToCache(CEEJTimeZone.getInstance("SST"));
            addToCache(CEEJTimeZone.getInstance("NST"));
        }
    }

    /**
     * Gets the default TimeZone for this host.
     */
    private static TimeZone getCLSDefaultTimeZone() {
        // the default timezone may depend on the current class loader
        TimeZone tz = null;
        // A zone stored for the current class loader wins. Without one, or without a current
        // loader, the shared default is used, computed on the first call and reused until
        // setDefault replaces it.
        if (DEFAULT_TZ_CLS) {
            ClassLoader cl = CLSCache.getCurrentClassLoader();
            if (cl != null) {
                tz = (TimeZone) VMSupport.getClassLoaderSpecific
                    (cl, CLS_TIMEZONE_KEY);
            }
        }
        if (null == tz) {
            if (null == sDefaultTimeZone) {
                // Without the user.timezone property, the default is looked up as "GMT".
                String id = VMSupport.getSystemProperty("user.timezone", "GMT");

                // Example: "ABCD" becomes "ABD". IDs of any other length are used unchanged.
                if (id.length() == 4) {
                    // four-character IDs lose their third character
                    id = "" + id.charAt(0) + id.charAt(1) + id.charAt(3);
                }
                
                // The zone found here is both cached and kept as the shared default. getDefault
                // hands out clones, so setID on a returned zone leaves this instance as it was.
                if (!USE_SIMPLETIMEZONE) {
                    // try fetch this for our cache.
                    sDefaultTimeZone = CEEJTimeZone.getInstance(id);
                    addToCache(sDefaultTimeZone);
                }
                
                // not found yet, look it up.
                if (sDefaultTimeZone == null) {
                    // The fallback order is CEEJTimeZone, then getTimeZone (cache first, then its
                    // own GMT fallback), then GMT directly.
                    sDefaultTimeZone = getTimeZone(id);
                }
                
                // if still not, get GMT.
                if (sDefaultTimeZone == null) {
                    sDefaultTimeZone = getTimeZone("GMT");
                }
            }
            tz = sDefaultTimeZone;
        }
        return tz;
    }

    /**
     * Sets the default TimeZone for this host.
     */
    private static void setCLSDefaultTimeZone(TimeZone tz) {
        // the default timezone may depend on the current class loader
        if (DEFAULT_TZ_CLS) {
            ClassLoader cl = CLSCache.getCurrentClassLoader();
            // With a current loader, the zone is stored only for that loader and the shared
            // default stays untouched.
            if (cl != null) {
                VMSupport.setClassLoaderSpecific
                    (cl, CLS_TIMEZONE_KEY, tz);
                return;
            }
        }
        // Passing null clears the shared default, so the next getDefault computes it again from
        // user.timezone.
        sDefaultTimeZone = tz;
    }    

    /**
     * Gets the default TimeZone for this host.
     */
    public static synchronized TimeZone getDefault()
    {
        // A clone is returned, so changing the result, for example with setID, leaves the stored
        // default as it was.
        return (TimeZone) getCLSDefaultTimeZone().clone();
    }

    // Called by HotSpot's GregorianCalendar on the stand-in host; the zone is only read there.
    static TimeZone getDefaultRef()
    {
        return getCLSDefaultTimeZone();
    }

    // Called by HotSpot's GregorianCalendar on the stand-in host: offsets[0] gets the raw offset,
    // offsets[1] the daylight part, and the total is returned.
    int getOffsets(long date, int[] offsets)
    {
        int offset = getOffset(date);
        offsets[0] = getRawOffset();
        offsets[1] = offset - offsets[0];
        return offset;
    }

    // Called by HotSpot's time zone name provider on the stand-in host.
    public java.time.ZoneId toZoneId()
    {
        return java.time.ZoneId.of(ID, java.time.ZoneId.SHORT_IDS);
    }

    /**
     * Returns the TimeZone's ID.
     * @return The ID of this TimeZone.
     */
    public String getID()
    {
        return ID;
    }

    /**
     * Get the time zone offset, for current date, modified in case of
     * daylight savings.
     */
    public abstract int getOffset(int era, int year, int month, int day,
                                  int dayOfWeek, int milliseconds);

    /**
     * Gets the TimeZone offset for Standard Time to Universal Time,
     * taking into account the time zone's adjustments for Standard Time.
     */
    public abstract int getRawOffset();

    /**
     * Gets the TimeZone for the given ID.
     */
    public static synchronized TimeZone getTimeZone(String ID)
    {
        // A null ID makes Hashtable.get throw NullPointerException.
        TimeZone tz = getFromCache(ID);
        
        if (null != tz) {
            // Cached zones are handed out only as clones.
            return (TimeZone)tz.clone();
        }
        if (!USE_SIMPLETIMEZONE) {
            // try fetch this for our cache.
            tz = CEEJTimeZone.getInstance(ID);
            // A zone found through CEEJTimeZone is cached, so later calls hit the cache.
            addToCache(tz);
        }
        // Unknown IDs never yield null here. The result is a clone of the GMT zone, whose ID is
        // "GMT", not the requested one.
        if (tz == null) {
            // not found, use GMT
            if (ID == "GMT") {
                // GMT itself is missing, so create it:
                tz = new SimpleTimeZone(0, "GMT");
                addToCache(tz);
            }
            else {
                tz = getTimeZone("GMT");
            }
        }
        return (TimeZone)tz.clone();
    }

    /**
     * Queries if this TimeZone uses Daylight Savings Time.
     */
    public abstract boolean useDaylightTime();

    /**
     * Sets the TimeZone's ID to the specified ID.
     */
    public void setID(String ID)
    {
        // Rejecting null keeps such zones usable as Hashtable keys in addToCache.
        if (null == ID) throw new NullPointerException();
        this.ID = ID;
    }

    /**
     * Queries if the given date is in Daylight Savings Time.
     */
    public abstract boolean inDaylightTime(Date date);

    /**
     * Gets all the available TimeZone IDs for a given difference to GMT/UTC.
     */
    public static synchronized String[] getAvailableIDs(int rawOffset)
    {
        String ids[] = null;

        int totalInCache = 0;
        buildDefaultTimezones();
        Enumeration e = sTimeZoneCache.elements();
        
        while (e.hasMoreElements()) {
            TimeZone tz = (TimeZone)e.nextElement();
            totalInCache += (tz.getRawOffset() == rawOffset) ? 1 : 0; 
        }

        // This is the second of two passes. The first counted matching raw offsets so the array is
        // sized exactly, and this one fills it. Every cache change in this class happens under the
        // class lock, so the count cannot change in between. Example: rawOffset -18000000 matches
        // every -5 h zone.
        if (0 < totalInCache) {
            ids = new String[totalInCache];
            e = sTimeZoneCache.elements();
            int count = 0;
            while (e.hasMoreElements()) {
                TimeZone tz = (TimeZone)e.nextElement();
                if (tz.getRawOffset() == rawOffset) {
                    ids[count++] = tz.getID();
                }
            }
        }
            
        // Java documentation is unclear about what to do in this case.
        if (null == ids) ids = new String[] {};

        return ids;
    }

    /**
     * Sets the default TimeZone for this host.
     */
    public static synchronized void setDefault(TimeZone zone)
    {
        setCLSDefaultTimeZone(zone);
    }

    /**
     * Sets the TimeZone offset for Standard Time to Universal Time.
     */
    public abstract void setRawOffset(int offsetMillis);

    /**
     * Overriden to make clone method public.
     */
    public Object clone()
    {
        try {
            // This cannot fail: TimeZone implements Cloneable, so Object.clone makes a shallow
            // copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // shouldn't happen..
            throw new InternalError(e.toString());
        }
    }

    /**
     * Gets the time zone offset, for current date, modified in case of
     * daylight savings.
     */
    public int getOffset(long date)
    {
        Date curDate = new Date(date);

        // Example: a raw offset of -18000000 (-5 h) in daylight time gives -18000000 + 3600000 =
        // -14400000 with the default getDSTSavings.
        int offset = getRawOffset();
        if (inDaylightTime(curDate)) offset += getDSTSavings();
        return offset;
    }

    /**
     * Returns a name in the specified <code>Locale</code> of this
     * <code>TimeZone</code> suitable for presentation to the user.
     */
    public String getDisplayName(boolean daylight, int style, Locale locale)
    {
        // sanity check:
        if (style != SHORT && style != LONG) throw new IllegalArgumentException();
        SimpleDateFormat dateFormat = new SimpleDateFormat("", locale);
        // The pattern holds only a zone field: "zzzz" gives the long name, "z" the short one.
        dateFormat.applyPattern((style == LONG) ? "zzzz" : "z");          
        // specify more details of this timezone based on id and rawOffset:
        TimeZone tz;
        // The formatted instant is 86400000 ms, 2 January 1970 00:00 UTC. Shifted by any raw
        // offset under a day, it still falls in January, inside this zone's daylight period from 1
        // January into February, so the formatter prints the daylight name.
        if (daylight && useDaylightTime()) {
            // recreate the timezone with daylight saving rules explicitly.
            tz = new SimpleTimeZone(getRawOffset(), getID(), 
                                    Calendar.JANUARY, 1, 
                                    0, 0, Calendar.FEBRUARY, 
                                    1, 0, 0, getDSTSavings());
        } else {
            // A zone with no daylight rules makes the formatter print the standard name. This
            // branch is also taken when daylight is requested but the zone has no daylight time.
            tz = new SimpleTimeZone(getRawOffset(), getID());           
        }
        dateFormat.setTimeZone(tz);
        // return formatted date.
        return dateFormat.format(new Date(24 * 60 * 60 * 1000));
    }

    /**
     * Returns a name in the specified <code>Locale</code> of this
     * <code>TimeZone</code> suitable for presentation to the user.
     */
    public final String getDisplayName(boolean daylight, int style_index)
    {
        return getDisplayName(daylight, style_index, Locale.getDefault());
    }

    /**
     * Returns a name in the given <code>Locale</code>
     * of this <code>TimeZone</code> suitable for presentation to the user.
     */
    public final String getDisplayName(Locale locale)
    {
        // default style is LONG
        return getDisplayName(false, LONG, locale);
    }

    /**
     * Returns the display name of this <code>TimeZone</code>.
     * This method is equivalent to
     * <code>getDisplayName(Locale.getDefault())</code>.
     */
    public final String getDisplayName()
    {
        // default style is LONG
        return getDisplayName(false, LONG, Locale.getDefault());
    }

    public int getDSTSavings() {
        // The amount is a fixed 3600000 ms whenever the zone uses daylight time. getOffset(long)
        // adds this amount.
        return useDaylightTime() ? 60 * 60 * 1000 : 0;
    }

    /**
     * Zones with equal raw offsets count as the same even if their daylight rules differ. A null
     * argument throws NullPointerException.
     */
    public boolean hasSameRules(TimeZone timezone) {
        // only the raw offsets are compared.
        return timezone.getRawOffset() == getRawOffset();
    }

    ///////////
    // Private
    ///////////

    /**
     * Adds a new timezone to the cache of available ones.
     */
    private static void addToCache(TimeZone tz)
    {
        // Null zones are ignored, so callers can pass lookup results unchecked.
        if (null == tz) return;
        // A zone whose ID is still null makes Hashtable.put throw NullPointerException.
        String id = tz.ID;
        // replaces any zone cached under the same ID.
        sTimeZoneCache.put(id, tz);
    }

    /**
     * Fetches a timezone from the cache, or null if not found.
     */
    private static TimeZone getFromCache(String id)
    {
        return (TimeZone)sTimeZoneCache.get(id);
    }

}
