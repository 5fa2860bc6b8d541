package java.text.resources;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Vector;

/**
 * Base of the java.text locale bundles. They are found through ResourceBundle.getBundle, so a
 * bundle for "de_DE" falls back to "de" and then to the root bundle for each key it lacks.
 */
public abstract class LocaleResources extends ListResourceBundle {

    /**
     * Returns the locales that have a LocaleRes bundle of their own holding key; the root bundle
     * that serves every other locale is not counted.
     */
    public static Locale[] getLocalesWithKey(String key) {
        Locale[] all = Locale.getAvailableLocales();
        Vector found = new Vector();
        for (int i = 0; i < all.length; i++) {
            try {
                LocaleResources res = (LocaleResources)
                        Class.forName("java.text.resources.LocaleRes_" + all[i]).newInstance();
                if (res.handleGetObject(key) != null) {
                    found.addElement(all[i]);
                }
            } catch (Exception e) {
                // no bundle of its own for this locale
            }
        }
        Locale[] result = new Locale[found.size()];
        found.copyInto(result);
        return result;
    }
}
