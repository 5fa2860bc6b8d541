package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Hungarian.
 */
public class LocaleCollatorRes_hu extends LocaleCollatorResources {

    /**
     * Constructor.
     */
    public LocaleCollatorRes_hu() {
        super();
    }

    /**
        Gets an array of the localized data of Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
    // cs, gy, ly, sz and zs sort as single letters after their first letter. Each case form must
    // be listed. Example: "cza" sorts before "csa", because cs follows every c.
    return new Object[][] {
            { "CORN",
        "& "
        + "C "
        + "< cs , cS , Cs , CS "
        + "& D "
        + "< \u0111, \u0110 "
        + "& G "
        + "< gy, Gy, gY, GY "
        + "& L "
        + "< ly, Ly, lY, LY "
        + "& O "
        + "< o\u0308 "     // o with diaeresis
        + ", O\u0308 "
        + "< o\u030b "     // o with double acute
        + ", O\u030b "
        + "& S "
        + "< sz , sZ , Sz , SZ "
        + "& U "
        + "< u\u0308 "     // u with diaeresis
        + ", U\u0308 "
        + "< u\u030b "     // u with double acute
        + ", U\u030b "
        + "& Z "
        + "< zs , zS , Zs , ZS "
            }
        };
    }
}
