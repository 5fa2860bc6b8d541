package java.util;

/**
 * This class is a concrete implementation of ResourceBundle. The resources
 * are taken from the table returned by <code>getContents</code> and are
 * loaded on first use.
 *
 */
public abstract class ListResourceBundle extends ResourceBundle {
    /**
     * The resources, which are stored as a Hashtable.
     */
    private Hashtable contents;

    /**
     * Get an object out of the resource bundle with the specified name. Loads
     * the resources in case they have not been found.
     *
     * @param key the name of the desired resource.
     * @return the object of the resource.
     */
    public final Object handleGetObject(String key) {
        // The table is built on first lookup, not in the constructor, so getContents runs only
        // when a resource is first needed.
        if (contents == null) {
            initialize();
        }
        return contents.get(key);
    }

    /**
     * Get an Enumeration of the keys that can be passed to the
     * <code>handleGetObject</code> method. Loads the resources in case they
     * have not been found.
     *
     * @return an Enumeration of the keys of the whole bundle.
     */
    public Enumeration getKeys() {
        if (contents == null)
            initialize();

        // With a parent, this table's keys come first, then any parent keys not already in this
        // table, so each key appears once.
        return parent != null
                ? new ResourceBundleEnumeration(contents, parent.getKeys())
                : contents.keys();
    }

    /**
     * Load up the resources into the Hashtable.
     */
    private synchronized void initialize() {
        // Checked again under the lock, so two threads that both passed the unsynchronized null
        // check build the table only once.
        if (contents == null) {
            Object[][] table = getContents();
            Hashtable temp;
            if (table.length == 0)
                temp = new Hashtable(4);
            else {
                // Capacity of twice the row count keeps the table half full, e.g. 10 rows give
                // capacity 20. A later row with the same key replaces an earlier one.
                temp = new Hashtable(table.length * 2);
                for (int i = 0; i < table.length; i++)
                    temp.put(table[i][0], table[i][1]);
            }
            contents = temp;
        }
    }

    /**
     * Return the resources available. You should return a table whose rows
     * hold the resource key in the first column and the object to return for
     * that resource in the second column.
     *
     * @return the resources available in the given locale.
     */
    protected abstract Object[][] getContents();
}
