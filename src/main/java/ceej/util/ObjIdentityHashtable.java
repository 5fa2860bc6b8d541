package ceej.util;

import java.util.IdentityHashMap;

/**
 * A table whose keys match only themselves (==), whatever their equals and hashCode say.
 */
public class ObjIdentityHashtable {
    private final IdentityHashMap map = new IdentityHashMap();

    /**
     * Stores value under key and returns the value stored before, or null.
     */
    public synchronized Object put(Object key, Object value) {
        return map.put(key, value);
    }

    /**
     * Returns the value stored under this very key object, or null.
     */
    public synchronized Object get(Object key) {
        return map.get(key);
    }
}
