package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for French.
 */
public class LocaleCollatorRes_fr extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_fr() {
        super();
    }

    /**
     Gets an array of the localized data of a Locale.
     @return the localized data array.
     */
    public Object[][] getContents() {
        // "@" alone turns on French secondary order, which compares accent differences from the
        // end of the string. No other rules are added.
        return new Object[][] {
        {  "CORN",
        "@" }
        };
    }
}
