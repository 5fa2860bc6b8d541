package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Danish.
 */
public class LocaleCollatorRes_da extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_da() {
        super();
    }

    /**
        Gets an array of the localized data of a Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
        // After Z come ae, a with diaeresis at secondary level only, o with stroke, then a with
        // ring. aa in every case form is a tertiary variant of a with ring. w is a tertiary
        // variant of V.
        return new Object[][] {
            { "CORN",
        "& A < \u00e6\u0301 , \u00c6\u0301" // AE with acute
        + "& Z < \u00e6 , \u00c6"
        + "; a\u0308 , A\u0308 "
        + "< \u00f8 , \u00d8 "
        + "; o\u0308 , O\u0308 "
        + "; o\u030b, O\u030b"
        + "< a\u030a , A\u030a"
        + ", aa , aA , Aa , AA  "
        + "& V, w, W "
        + "& Y ; u\u0308 , U\u0308"
            }
        };
    }
}
