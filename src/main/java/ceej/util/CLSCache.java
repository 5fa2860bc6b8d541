package ceej.util;

import ceej.lang.VMSupport;

import java.util.Hashtable;

/**
 * Caches values per class, kept with the class loader of the class, so that each loader's
 * classes have their own entries.
 */
public final class CLSCache {

    private CLSCache() {
    }

    /**
     * Returns the value cached under cacheId for the class key, or null.
     */
    public static Object get(String cacheId, Class key) {
        Hashtable cache = (Hashtable) VMSupport.getClassLoaderSpecific(key.getClassLoader(), cacheId);
        return cache == null ? null : cache.get(key);
    }

    /**
     * Caches value under cacheId for the class key.
     */
    public static synchronized void put(String cacheId, Class key, Object value) {
        ClassLoader loader = key.getClassLoader();
        Hashtable cache = (Hashtable) VMSupport.getClassLoaderSpecific(loader, cacheId);
        if (cache == null) {
            cache = new Hashtable();
            VMSupport.setClassLoaderSpecific(loader, cacheId, cache);
        }
        cache.put(key, value);
    }

    /**
     * Returns the class loader of the code running now: that of the nearest class on the stack
     * that came through a class loader, or null.
     */
    public static ClassLoader getCurrentClassLoader() {
        return VMSupport.getCallingClassLoader();
    }
}
