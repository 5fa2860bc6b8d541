package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Polish.
 */
public class LocaleCollatorRes_pl extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_pl() {
        super();
    }

    /**
        Gets an array of the localized data of Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
        // Each diacritic letter is its own primary letter right after its base. z with acute
        // precedes z with dot above, and both follow Z.
        return new Object[][] {
            { "CORN",
        "& A < a\u0328 , A\u0328 "
        + "& C < c\u0301 , C\u0301 "
        + "& D < \u0111, \u0110 "
        + "& E < e\u0328 , E\u0328 "
        + "& L < \u0142 , \u0141 "
        + "& N < n\u0301 , N\u0301 "
        + "& O < o\u0301 , O\u0301 "
        + "& S < s\u0301 , S\u0301 "
        + "& Z < z\u0301 , Z\u0301 < z\u0307 , Z\u0307 "
            }
        };
    }
}
