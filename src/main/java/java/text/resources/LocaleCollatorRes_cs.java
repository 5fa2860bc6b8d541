package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Czech.
 */
public class LocaleCollatorRes_cs extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_cs() {
        super();
    }

    /**
     * Gets an array of the localized data of a Locale
     * @return the localized data array
     */
    public Object[][] getContents() {
        return new Object[][]
        {
            { "CORN",
        "& \u0361 ; \u0308 = \u030d"
        + "& C < c\u030c , C\u030c"
        + "& H < ch , cH , Ch , CH "
        + "& R < r\u030c , R\u030c"
        + "& S < s\u030c , S\u030c"
        + "& Z < z\u030c , Z\u030c" }
        };
    }
}
