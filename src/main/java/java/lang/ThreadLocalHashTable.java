package java.lang;

/**
 * This class implements a simple Hashtable for using with ThreadLocal.  It
 * deals with Object's only, and compares keys by hash code and equals().
 * <p/>
 * It works like java.util.Hashtable, without its overhead.
 */
class ThreadLocalHashTable {
    /**
     * Table capacity, and load factor information.
     */
    private static final int kDefaultCapacity = 11;
    private static final float kDefaultLoadFactor = 0.75f;

    /**
     * Simple entry/link class to support hashtable entries and chaining
     * for collisions.
     */
    static class Entry {
        int code;
        Object key, value;
        Entry link;

        Entry() {
        }

        Entry(int c, Object k, Object v, Entry l) {
            code = c;
            key = k;
            value = v;
            link = l;
        }
    }

    /**
     * Instance fields, and privates.
     */
    private transient Entry table[];
    private transient int count;
    private transient int tblLength;
    private int threshold;
    private float loadFactor;

    /**
     * Main constructor -- need to initialize all of the data.
     */
    ThreadLocalHashTable(int initialCapacity, float loadFactor) {
        // 11 is raised to 16, giving threshold (int)(16 * 0.75) = 12 and mask 15.
        initialCapacity = adjustPow2(initialCapacity);

        table = new Entry[initialCapacity];
        this.loadFactor = loadFactor;
        this.threshold = (int) (table.length * loadFactor);
        // The mask replaces a modulo only because the length is a power of two.
        tblLength = table.length - 1;    // for efficient mod
    }

    /**
     * Default constructor with default capacity and load factor.
     */
    public ThreadLocalHashTable() {
        this(kDefaultCapacity, kDefaultLoadFactor);
    }

    /**
     * Clone another hashtable (assume a single-threaded access).
     */
    public ThreadLocalHashTable(ThreadLocalHashTable p) {
        // The same capacity keeps each entry at the same index i.
        table = new Entry[p.table.length];
        this.loadFactor = p.loadFactor;
        this.threshold = p.threshold;
        tblLength = p.tblLength;
        count = p.count;

        for (int i = 0; i < table.length; ++i) {
            Entry e = p.table[i];
            while (e != null) {
                // Add each at the head of the chain.
                table[i] = new Entry(e.code, e.key, e.value, table[i]);
                e = e.link;
            }
        }
    }

    /**
     * Get the element stored with the key from the hashtable.
     *
     * @param key          The key to look for.
     * @param defaultValue The value to use if none found.
     */
    public synchronized Object get(Object key, Object defaultValue) {
        Object ret = null;

        // A null key throws NullPointerException here.
        int code = key.hashCode();
        // Masking also clears the sign bit, so a negative hash code still gives a valid index: -1
        // & 15 = 15.
        Entry e = table[code & tblLength];
        while (e != null) {
            // The stored code is compared first so equals() runs only on likely matches.
            if ((code == e.code) && key.equals(e.key)) {
                return e.value;
            }
            e = e.link;
        }

        return defaultValue; // not found
    }

    /**
     * Add a new entry into the hashtable.  Return the previous value,
     * if it was already set, or null if it didn't exist yet.
     */
    public synchronized Object put(Object key, Object value) {
        int code = key.hashCode();
        int index = (code & tblLength);

        // An existing key is updated in place; count is unchanged and no rehash happens.
        for (Entry e = table[index]; e != null; e = e.link) {
            if ((code == e.code) && key.equals(e.key)) {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }

        // Not found -- add a new entry
        if (count >= threshold) {
            rehash();

            // The mask changed in rehash(), so the index must be recomputed.
            index = (code & tblLength);
        }

        table[index] = new Entry(code, key, value, table[index]);
        count++;
        return null;
    }

    /**
     * Enlarge the hashtable and re-position in the re-sized table.
     */
    protected void rehash() {
        int i;
        Entry oldTable[] = table;
        Entry newTable[] = new Entry[adjustPow2(table.length * 2)];

        int oldCapacity = oldTable.length;
        int newCapacity = newTable.length;

        // The mask is updated before the loop because the loop uses it.
        tblLength = newCapacity - 1;
        threshold = (int) (newCapacity * loadFactor);

        for (i = 0; i < oldCapacity; ++i) {
            Entry current, next;

            current = oldTable[i];
            while (current != null) {
                next = current.link;

                // The cached code is reused, so hashCode() is not called again.
                int index = (current.code & tblLength);
                current.link = newTable[index];
                newTable[index] = current;

                current = next;
            }
        }

        table = newTable;
    }

    /**
     * Return the number of entries in this table.
     */
    public synchronized int size() {
        return count;
    }

    /**
     * Simple method for adjusting a number to be a power of 2.  The number
     * is increased to the smallest power of 2 that is at least 16 and not
     * below it.
     */
    private static final int adjustPow2(int i) {
        // Don't worry about the sign bit.
        int twopow = i << 1;

        // If we get a negative number or went too large, return the value.
        // This does the check for signs in one place, plus alleviates us
        // from having to check for too-big twopows.
        if (twopow < 0 || twopow < i) {
            return i;
        }

        // This is a naive method of finding the next-largest power of two.
        // It saves us from doing any division at some expense when we
        // loop through.
        //
        // Starting at 16 skips the smaller powers of two.
        for (twopow = 16; twopow < Integer.MAX_VALUE; twopow <<= 1) {
            // Any value up to 16 gives 16, and 17 gives 32.
            if (twopow >= i) return twopow;
        }

        // If we couldn't find a power of 2 less than the max, but not equal
        // to it, return the max.
        return Integer.MAX_VALUE;
    }
}
