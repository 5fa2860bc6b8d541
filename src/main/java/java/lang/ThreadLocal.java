package java.lang;

/**
 * ThreadLocal provides thread-specific storage.  The current value for
 * each thread is kept in that thread's ThreadLocalHashTable.  The current
 * value may be accessed by get() and set(), and is initialized by
 * initialValue().
 */
public class ThreadLocal {
    /**
     * Marker returned by the table when no value is stored yet.
     */
    static Object UNUSED = new Object();

    /**
     * Returns the value of the thread-local variable for the current thread.
     */
    public Object get() {
         // The table is created on first use for the current thread.
         ThreadLocalHashTable tbl = getOrCreateHashtable();
         // UNUSED tells a missing entry apart from a stored null.
         Object result = tbl.get(this, UNUSED);

         if (result == UNUSED) {
             result = initialValue();
             // A null initial value is not stored, so initialValue() runs again on each get()
             // until a value is set; set(null) stores null and stops this.
             if (result != null) {
                 tbl.put(this, result);
             }
         }

         return result;
    }

    /**
     * Returns the initial value for the current thread and the current
     * instance.  Subclasses may override this.
     * <p/>
     * The default case returns null.
     */
    protected Object initialValue() {
        return null;
    }

    /**
     * Sets the value of the thread-local variable for the current thread.
     */
    public void set(Object value) {
        ThreadLocalHashTable tbl = getOrCreateHashtable();
        // Replaces any earlier value for this ThreadLocal in the current thread only.
        tbl.put(this, value);
    }

    /**
     * The package-local method is to get the hashtable w/out incurring
     * the cost of creating it.  This is useful for some internal methods.
     */
    ThreadLocalHashTable getHashtable() {
        Thread ct = Thread.currentThread();
        // May be null when this thread has never used a ThreadLocal.
        return ct.tlsHashtable;
    }

    /**
     * We need to get the hashtable or create a new one if it doesn't exist.
     */
    ThreadLocalHashTable getOrCreateHashtable() {
        Thread ct = Thread.currentThread();
        if (ct.tlsHashtable == null) {
            ct.tlsHashtable = new ThreadLocalHashTable();
        }
        return ct.tlsHashtable;
    }

    /**
     * Copies all values to a new ThreadLocalHashTable.
     */
    static ThreadLocalHashTable copyInheritHashTable(ThreadLocalHashTable p) {
        // Entries are copied but values are shared, so both threads see the same value objects.
        return new ThreadLocalHashTable(p);
    }
}
