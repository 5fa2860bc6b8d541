package java.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is a concrete implementation of ResourceBundle, using a
 * property file. The property file is a plain text file with &quot;key=value&quot;
 * lines. Comments are allowed only on lines starting with # or !.
 *
 *
 */
public class PropertyResourceBundle extends ResourceBundle {

    /**
     * The property file which holds the keys and values.
     */
    private Properties props;

    /**
     * Create a new PropertyResourceBundle with the given InputStream, by
     * constructing a Properties object out of the file and storing it as the
     * properties that are used to resolve the resources.
     *
     * @param propertiesFile the PropertyFile of this resource bundle
     * @throws java.io.IOException whenever the putative property file can not be read.
     * @throws NullPointerException if propertiesFile is null.
     */
    public PropertyResourceBundle(InputStream propertiesFile)
            throws IOException {
        // The whole stream is read here, so later lookups do no I/O.
        if (propertiesFile == null) {
            throw new NullPointerException();
        }
        props = new Properties();
        props.load(propertiesFile);
    }

    /**
     * See if this key is in the bundle, and is so, return the object for it.
     *
     * @param key the key of the resource
     * @return an Object of the resource, or null if not found.
     */
    public Object handleGetObject(String key) {
        // A missing key gives null, which makes getObject go on to the parent.
        return props.getProperty(key);
    }

    /**
     * Returns an Enumeration of all keys in the bundle. Both bundle specific
     * and parents are included.
     *
     * @return  AN Enumeration of all keys in the bundle.
     */
    public Enumeration getKeys() {
        if (this.parent == null) {
            return props.keys();
        } else {
            // Parent keys that also appear in this file are skipped by the enumeration, so each
            // key is listed once.
            return new ResourceBundleEnumeration(props, parent.getKeys());
        }
    }
}
