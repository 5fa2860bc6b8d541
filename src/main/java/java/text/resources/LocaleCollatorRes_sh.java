package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Serbo-Croatian.
 */
public class LocaleCollatorRes_sh extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_sh() {
        super();
    }

    /**
        Gets an array of the localized data of Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
        return new Object[][] {
    {"CORN",
        "& D < dz, Dz, dZ, DZ < \u0111, \u0110"
        + "& L < lj, Lj, lJ, LJ < \u0142, \u0141"
        + "& N < nj, Nj, nJ, NJ"
        + "& Z < \u017c, \u017b"
    }
    };
    }
}
