package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Romanian.
 */
public class LocaleCollatorRes_ro extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_ro() {
        super();
    }

    /**
     * Gets an array of the localized data of Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        return new Object[][] {
            { "CORN",
        "& A < a\u0306 , A\u0306 "
        + "& D < \u0111, \u0110 "
        + "& I < i\u0302 , I\u0302 "
        + "& S < s\u0327 , S\u0327 "
        + "& \u00de < t\u0327 , T\u0327" // this is the thorn character
        + "& Z < z\u0307 , Z\u0307 "
            }
        };
    }
}
