package java.text.resources;

/**
 * An array that contains the localized data of Locale
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Norwegian.
 */
public class LocaleCollatorRes_no extends LocaleCollatorResources {

    /**
     * Constructor.
     */
    public LocaleCollatorRes_no() {
        super();
    }

    /**
     * Gets an array of the localized data of Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        // After Z, the order is ae, a with diaeresis, o with stroke, o with diaeresis, o with
        // double acute, a with ring. aa in every case form ties with a with ring at tertiary
        // level. w is a tertiary variant of V.
        return new Object[][] {
            { "CORN",
        "& "
        + "Z < \u00e6"
        + ", \u00c6  "
        + "< a\u0308"
        + ", A\u0308"
        + "< \u00f8"
        + ", \u00d8 "
        + "< o\u0308"
        + ", O\u0308"
        + "< o\u030b"
        + ", O\u030b "
        + "< a\u030a"
        + ", A\u030a"
        + ", aa , aA , Aa , AA  "
        + "& V, w, W "
            }
        };
    }
}
