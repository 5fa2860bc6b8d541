package java.util;

import ceej.lang.VMSupport;

import java.io.IOException;
import java.io.InputStream;

/**
 * The ResourceBundle is uses to aid in locale-specific information such as
 * strings. For example, an applet should choose the strings for GUI elements
 * based on the country and language of the user.
 *
 * For the example, let's suppose you want to write an applet that prints out
 * today's date in the user's language. To begin, choose the country and
 * language settings - the "locale":
 *
 * <pre>
 * Locale&nbsp;&nbsp;swissGerman&nbsp;=&nbsp;new&nbsp;Locale(&quot;de&quot;, &quot;CH&quot;);
 * Locale&nbsp;&nbsp;usEnglish&nbsp;=&nbsp;new&nbsp;Locale(&quot;en&quot;, &quot;US&quot;);
 * </pre>
 *
 * Next, we will create <code>ResourceBundle</code> objects containing our
 * data for each locale:
 *
 * <pre>
 * ResourceBundle&nbsp;&nbsp;gerResource&nbsp;=&nbsp;ResourceBundle.getBundle(&quot;DateBundle&quot;,&nbsp;&nbsp;swissGerman,&nbsp;&nbsp;loader);
 * ResourceBundle&nbsp;&nbsp;engResource&nbsp;=&nbsp;ResourceBundle.getBundle(&quot;DateBundle&quot;,&nbsp;&nbsp;usEnglish,&nbsp;&nbsp;loader);
 * </pre>
 *
 * Where DateBundle is a class that extends ResourceBundle, or a datafile called
 * DateBundle.properties, which looks like this:
 *
 * <pre>
 * today=Heute
 * </pre>
 *
 * Now for the applet
 *
 * <pre>
 * public class DateApplet{
 * 
 *     ResourceBundle translation;
 * 
 *     public void init() {
 *         translation = ResourceBundle.getBundle(&quot;DateBundle&quot;,
 *             Locale.getDefault(), this.getClass().getClassLoader());
 *     }
 * 
 *     public void paint(Graphics page) {
 *         page.drawString(translation.getString(&quot;today&quot;),20,20);
 *         page.drawString(new Date().toString(),40,40);
 *     }
 * }
 * </pre>
 *
 *  
 */
public abstract class ResourceBundle {

    /**
     * The locale for this Resource Bundle.
     */
    Locale locale;

    /**
     * Keys of the cache hashtables kept at the ClassLoader level.
     */
    private static final String FC_KEY =
            "java.util.ResourceBundle.foundcache";
    private static final String NFC_KEY =
            "java.util.ResourceBundle.notfoundcache";

    /**
     * The parent of this Resource Bundle.
     */
    protected ResourceBundle parent;

    private static Hashtable foundCache;
    private static Hashtable notFoundCache;
    /**
     * Get the locale of this resource bundle.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Get a string resource out of this ResourceBundle, or a parent if
     * possible.
     *
     * @param key the name of the resource
     * @return the String value of the resource.
     *
     */
    public final String getString(String key)
            throws MissingResourceException {
        // A resource that is not a String throws ClassCastException.
        return (String) getObject(key);
    }

    /**
     * Get a String[] resource out of this ResourceBundle, or a parent
     * if possible.
     *
     * @param key the name of the resource.
     */
    public final String[] getStringArray(String key)
            throws MissingResourceException {
        return (String[]) getObject(key);
    }

    /**
     * Get an object out of this ResourceBundle, or parent if possible.
     * Each bundle in the parent chain is asked through
     * <code>handleGetObject(key)</code>.
     *
     * @param key the name of the resource.
     */
    public final Object getObject(String key)
            throws MissingResourceException {
        ResourceBundle lastParent = this;
        // The first non-null answer along the parent chain wins. Null means "not in this bundle".
        for (ResourceBundle res = this; res != null; res = res.parent) {
            Object resObj = res.handleGetObject(key);
            if (resObj != null) {
                return resObj;
            }
            lastParent = res;
        }

        // The exception names the class of the last bundle asked.
        throw new MissingResourceException("Could not find resource",
                lastParent.getClass().getName(), key);
    }

    /**
     * Set the parent of the ResourceBundle.
     *
     * @param parentBundle the new parent of this resource bundle.
     */
    protected void setParent(ResourceBundle parentBundle) {
        this.parent = parentBundle;
    }

    /**
     * Override this to get a value given a key.
     *
     * @param key the key of the resource
     * @return the object assoicated with this key.
     */
    protected abstract Object handleGetObject(String key)
            throws MissingResourceException;

    /**
     * Get the keys of this object.
     */
    public abstract Enumeration getKeys();

    /**
     * Get an ResourceBundle for the given baseName and the default locale. See
     * <code>getBundle(baseName,locale)</code> for more details.
     *
     * @param baseName the base for the resource files to look for.
     */
    public final static ResourceBundle getBundle(String baseName)
            throws MissingResourceException {

        if (baseName == null) {
            throw new NullPointerException();
        }

        Locale locale = Locale.getDefault();
        ClassLoader loader = VMSupport.getCallingClassLoader();
        // Only the default locale is tried, e.g. "Msgs_en_US" and then its shorter forms.
        ResourceBundle bundle = getNamedBundle(baseName + "_" + locale,
                locale, loader);

        if (bundle != null) {
            return bundle;
        } else {
            throw new MissingResourceException("Resource bundle not found.",
                    baseName, "");
        }
    }

    /**
     * Get an ResourceBundle for the given baseName and locale, falling back
     * to the default locale. See
     * <code>getBundle(baseName,locale,loader)</code> for more details.
     *
     * @param baseName the base for the resource files to look for. The '.'
     * signifies seperate directories
     * @param locale the locale to load
     */
    public final static ResourceBundle getBundle(String baseName,
            Locale locale)
            throws MissingResourceException {

        if (baseName == null || locale == null) {
            throw new NullPointerException();
        }

        ClassLoader loader = VMSupport.getCallingClassLoader();
        ResourceBundle bundle = getNamedBundle(baseName + "_" + locale,
                locale, loader);

        // The default locale is tried only when the requested name found nothing at all. The check
        // compares references, so an equal default may be searched again, and the not-found cache
        // answers it.
        if (bundle == null && locale != Locale.getDefault()) {
            bundle = getNamedBundle(baseName + "_" + Locale.getDefault(),
                    Locale.getDefault(), loader);
        }
        if (bundle != null) {
            return bundle;
        } else {
            throw new MissingResourceException("Resource bundle not found.",
                    baseName, "");
        }
    }

    /**
     * Get a ResourceBundle for the given baseName and locale. It works by
     * trying to split the name by '_' - like java.util.MyResources_fr_CH.class,
     * then MyResources_fr.class, then MyResources.class. If any of these
     * classes are loaded, they become part of the parent chain of the
     * resources.
     *
     * If this fails, it looks for .properties files you can use
     * PropertyResourceBundle instead of this class. For example you may have a
     * MyResources.properties and a MyResources_fr.properties.
     *
     * For each one it finds, it uses the Class.newInstance method to
     * instantiate - so they must be public, with an empty constructor.
     *
     * If this does not work, you get a MissingResourceException.
     *
     * @param baseName the base for the resource files to look for. The '.'
     * signifies seperate directories
     * @param locale the locale to load
     * @param loader the class loader to load the resources with
     *
     *
     */
    public static ResourceBundle getBundle(String baseName,
            Locale locale, ClassLoader loader) {

        if (baseName == null || locale == null || loader == null) {
            throw new NullPointerException();
        }

        ResourceBundle bundle = getNamedBundle(baseName + "_" + locale,
                locale, loader);

        if (bundle == null && locale != Locale.getDefault()) {
            bundle = getNamedBundle(baseName + "_" + Locale.getDefault(),
                    Locale.getDefault(), loader);
        }

        if (bundle != null) {
            return bundle;
        } else {
            throw new MissingResourceException("Resource bundle not found.",
                    baseName, "");
        }

    }

    /**
     * Looks for resources bundles in the Strings specified by name.
     *
     * Used by the getBundle methods.
     */
    private static ResourceBundle getNamedBundle(String bundleName,
            Locale locale, ClassLoader loader) {

        // Slashes form the resource path and the cache key. They are turned back into dots to load
        // a class.
        bundleName = bundleName.replace('.', '/');

        if (foundCache == null) {
            foundCache = new Hashtable();
        }

        if (notFoundCache == null) {
            notFoundCache = new Hashtable();
        }

        Hashtable localFoundCache = foundCache;
        Hashtable localNotFoundCache = notFoundCache;

        // Each loader keeps its own caches, so bundles loaded through different loaders never mix.
        // The static caches serve only a null loader.
        if (loader != null) {
            localFoundCache = (Hashtable)VMSupport.getClassLoaderSpecific(loader,FC_KEY);
            if (localFoundCache == null) {
                localFoundCache = new Hashtable();
                VMSupport.setClassLoaderSpecific(loader,FC_KEY,localFoundCache);
            }
            localNotFoundCache = (Hashtable)VMSupport.getClassLoaderSpecific(loader,NFC_KEY);
            if (localNotFoundCache == null) {
                localNotFoundCache = new Hashtable();
                VMSupport.setClassLoaderSpecific(loader,NFC_KEY,localNotFoundCache);
            }
        }

        ResourceBundle res = null;
        ResourceBundle base = null;
        String localeName = locale.toString();
        int nameLength = bundleName.length();

        // Each pass drops one "_" suffix, e.g. "Msgs_fr_CH", then "Msgs_fr", then "Msgs", then "".
        // Each bundle found becomes the parent of the previous one, so the most specific name is
        // the base.
        while (bundleName.length() > 0) {

            ResourceBundle result
                    = (ResourceBundle) localFoundCache.get(bundleName);

            // A name recorded as not found is never looked up again for this loader.
            if (result == null && localNotFoundCache.get(bundleName) == null) {
                // Try to load it from a class file
                try {
                    String name = bundleName.replace('/', '.');
                    Class bundleClass = null;
                    if (null == loader) {
                        bundleClass = Class.forName(name);
                    } else {
                        bundleClass = loader.loadClass(name);
                    }

                    // The class needs a public no-argument constructor. Any Exception, including a
                    // class that is not a ResourceBundle, falls through to the properties file.
                    result = (ResourceBundle) bundleClass.newInstance();

                } catch (Exception e) {
                }
                // If it is not loaded, try to load from a property file.
                try {
                    if (result == null) {
                        String name = bundleName + ".properties";
                        InputStream s = null;
                        if (loader == null) {
                            s = ClassLoader.getSystemResourceAsStream(
                                    name);
                        } else {
                            s = loader.getResourceAsStream(name);
                        }

                        if (s != null) {
                            try {
                                result = new PropertyResourceBundle(s);
                            } finally {
                                s.close();
                            }
                        }
                    }
                } catch (IOException e) {
                }
            }

            if (result == null) {
                // The table itself is stored only as a non-null marker.
                localNotFoundCache.put(bundleName, localNotFoundCache);
            } else {
                localFoundCache.put(bundleName, result);
                if (base == null) {
                    base = result;
                    // the part of the locale left in this name, e.g. "fr" of "Msgs_fr" for fr_CH
                    localeName = localeName.substring(0, Math.max(0,
                            localeName.length() - (nameLength - bundleName.length())));
                }

                if (res != null) {
                    // Bundles come from a shared cache, so this also changes the chain seen by
                    // earlier callers holding the same bundle.
                    res.parent = result;
                }
                res = result;
            }

            int index = bundleName.lastIndexOf('_');
            if (index == -1) {
                // With no '_' left, the name becomes empty and the loop ends.
                index = 0;
            }
            bundleName = bundleName.substring(0, index);
        }

        if (base != null) {
            base.locale = localeName.equals(locale.toString()) ? locale
                    : new Locale(localeName.length() > 0 ? locale.getLanguage() : "",
                    localeName.length() > locale.getLanguage().length() + 1 ? locale.getCountry() : "");
        }
        return base;
    }

    private native InputStream getSystemResourceAsStream(String bundleName);

}
