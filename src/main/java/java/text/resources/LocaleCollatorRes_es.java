package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Spanish.
 */
public class LocaleCollatorRes_es extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_es() {
        super();
    }

    /**
        Gets an array of the localized data of a Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
        // n with tilde is its own letter right after N, and its capital is a tertiary variant. The
        // pieces join into one rule string.
        return new Object[][] {
            { "CORN",
            "& N " +
            "< n\u0303" + // n with tilde after n
            ", N\u0303 " }
        };
    }
}
