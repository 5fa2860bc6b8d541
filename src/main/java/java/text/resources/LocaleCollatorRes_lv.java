package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Latvian.
 */
public class LocaleCollatorRes_lv extends LocaleCollatorResources {

    /** Constructor */
    public LocaleCollatorRes_lv() {
        super();
    }

    /**
     * Gets an array of the localized data of Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        // y and Y become a primary letter right after I. The cedilla letters g, k, l and n, and
        // the caron letters c, s and z, each follow their base letter.
        return new Object[][] {
            { "CORN",
        "@"
        + "& C < c\u030c , C\u030c "
        + "& G < g\u0327 , G\u0327 "
        + "& I < y, Y"
        + "& K < k\u0327 , K\u0327 "
        + "& L < l\u0327 , L\u0327 "
        + "& N < n\u0327 , N\u0327 "
        + "& S < s\u030c , S\u030c "
        + "& Z < z\u030c , Z\u030c "
            }
        };
    }
}
