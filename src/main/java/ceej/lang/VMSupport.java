package ceej.lang;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The library's way to the VM: system properties as the VM sees them, the system thread group,
 * the calling class loader, system resources and a per class loader store.
 *
 * <p>Its members are called from static initializers of java.lang, java.io and java.util, so
 * this class uses none of the classes that call it while it initializes.
 */
public final class VMSupport {

    /**
     * Answers already fetched from the VM, by key. A key the VM has no value for maps to NONE.
     * Cleared by flushCachedSystemProperties.
     */
    private static final Hashtable propertyCache = new Hashtable();
    private static final Object NONE = new Object();

    /**
     * Per class loader tables of key/value pairs. The tables of the null (system) loader are held
     * under the key loaderStores itself, since a Hashtable takes no null key.
     */
    private static final Hashtable loaderStores = new Hashtable();

    /**
     * WeakReferences to the TimeChangedListeners, so a listener that is no longer used elsewhere
     * can be finalized (Timer's task runner removes itself in finalize).
     */
    private static final Vector timeListeners = new Vector();

    private VMSupport() {
    }

    /**
     * Returns the value of a system property, or null when it is not set.
     */
    public static String getSystemProperty(String key) {
        Object value = propertyCache.get(key);
        if (value == null) {
            value = getSystemPropertyNative(key);
            // the library's own toolkit, unless the VM names another
            if (value == null && key.equals("awt.toolkit")) {
                value = "ceej.awt.CEEJToolkit";
            }
            propertyCache.put(key, value == null ? NONE : value);
        }
        return value == NONE ? null : (String) value;
    }

    /**
     * Returns the value of a system property, or def when it is not set.
     */
    public static String getSystemProperty(String key, String def) {
        String value = getSystemProperty(key);
        return value == null ? def : value;
    }

    /**
     * Returns true when the property's value is "true" (in any case), false otherwise.
     */
    public static boolean getSystemPropertyBool(String key) {
        return getSystemPropertyBool(key, false);
    }

    /**
     * Returns def when the property is not set, else whether its value is "true" (in any case).
     */
    public static boolean getSystemPropertyBool(String key, boolean def) {
        String value = getSystemProperty(key);
        return value == null ? def : value.equalsIgnoreCase("true");
    }

    /**
     * Drops the cached answers, so the next lookups ask the VM again (System.setProperties calls
     * this after it replaced the properties).
     */
    public static void flushCachedSystemProperties() {
        propertyCache.clear();
    }

    /**
     * The VM's current value of a system property (the system properties table once System has
     * set it up), or null.
     */
    private static native String getSystemPropertyNative(String key);

    /**
     * Collects garbage right away.
     */
    public static native void gc();

    /**
     * Returns the root thread group, "system", that the VM created.
     */
    public static native ThreadGroup getSystemThreadGroup();

    /**
     * Sets the VM's clock from the system's clock. When that moves the clock, every registered
     * TimeChangedListener is told by how much.
     */
    public static void synchronizeTime() {
        long diff = synchronizeTimeNative();
        if (diff == 0) {
            return;
        }
        Object[] refs;
        synchronized (timeListeners) {
            refs = new Object[timeListeners.size()];
            timeListeners.copyInto(refs);
        }
        for (int i = 0; i < refs.length; i++) {
            TimeChangedListener l = (TimeChangedListener) ((WeakReference) refs[i]).get();
            if (l != null) {
                l.timeChanged(diff);
            } else {
                timeListeners.removeElement(refs[i]);
            }
        }
    }

    /**
     * Sets the VM's clock from the system's clock and returns how many milliseconds it moved.
     */
    private static native long synchronizeTimeNative();

    public static void addTimeChangeListener(TimeChangedListener l) {
        timeListeners.addElement(new WeakReference(l));
    }

    public static void removeTimeChangeListener(TimeChangedListener l) {
        synchronized (timeListeners) {
            for (int i = timeListeners.size() - 1; i >= 0; i--) {
                Object o = ((WeakReference) timeListeners.elementAt(i)).get();
                if (o == l || o == null) {
                    timeListeners.removeElementAt(i);
                }
            }
        }
    }

    /**
     * Returns the class loader of the nearest method on the calling thread's stack whose class
     * came through a class loader, or null when only system classes are on the stack.
     */
    public static native ClassLoader getCallingClassLoader();

    /**
     * Returns the value stored for key with the given loader (null for the system loader), or
     * null.
     */
    public static Object getClassLoaderSpecific(ClassLoader loader, String key) {
        Hashtable store = (Hashtable) loaderStores.get(loader == null ? (Object) loaderStores : loader);
        return store == null ? null : store.get(key);
    }

    /**
     * Stores value for key with the given loader (null for the system loader); a null value
     * removes the key.
     */
    public static void setClassLoaderSpecific(ClassLoader loader, String key, Object value) {
        Object storeKey = loader == null ? (Object) loaderStores : loader;
        synchronized (loaderStores) {
            Hashtable store = (Hashtable) loaderStores.get(storeKey);
            if (store == null) {
                store = new Hashtable();
                loaderStores.put(storeKey, store);
            }
            if (value == null) {
                store.remove(key);
            } else {
                store.put(key, value);
            }
        }
    }

    /**
     * Turns a two-digit year into the year of the century that starts 80 years before the current
     * one; other years are returned as they are.
     */
    public static int resolveYear(int year) {
        long days = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        int current = 1970;
        for (int len = 365; days >= len; len = isLeap(current) ? 366 : 365) {
            days -= len;
            current++;
        }
        return resolveYear(year, current - 80);
    }

    private static boolean isLeap(int year) {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    /**
     * Turns a two-digit year (0 to 99) into the year from windowStart to windowStart + 99 that
     * ends in the same two digits; other years are returned as they are. For example 5 with the
     * window starting at 1931 gives 2005, and 45 gives 1945.
     */
    public static int resolveYear(int year, int windowStart) {
        if (year < 0 || year > 99) {
            return year;
        }
        int resolved = windowStart - windowStart % 100 + year;
        return resolved < windowStart ? resolved + 100 : resolved;
    }

    /**
     * Makes sure that an object the VM restored from a saved image has its native state back.
     */
    public static native void ensureObjectRestored(Object o);

    /**
     * Returns the bytes of a resource on the VM's system class path, or null when there is none.
     */
    public static native byte[] getSystemResourceAsArray(String name);

    /**
     * Returns a URL, res:/name, whose connection serves the given bytes.
     */
    public static URL createResURL(String name, byte[] data) throws MalformedURLException {
        return new URL("res", "", -1, "/" + name, new ResourceHandler(data));
    }

    /**
     * The stream handler of one URL made by createResURL.
     */
    private static class ResourceHandler extends URLStreamHandler {
        private final byte[] data;

        ResourceHandler(byte[] data) {
            this.data = data;
        }

        protected URLConnection openConnection(URL u) {
            return new URLConnection(u) {
                public void connect() {
                    connected = true;
                }

                public InputStream getInputStream() {
                    connected = true;
                    return new ByteArrayInputStream(data);
                }
            };
        }
    }
}
