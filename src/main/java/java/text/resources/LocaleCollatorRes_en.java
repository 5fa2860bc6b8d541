package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for English.
 */
public class LocaleCollatorRes_en extends LocaleCollatorResources {

    /**
     * Constructor.
     */
    public LocaleCollatorRes_en() {
        super();
    }

    /**
     * Gets an array of the localized data of Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        // No rows: this bundle adds no collation rules.
        return new Object[0][];
    }
}
