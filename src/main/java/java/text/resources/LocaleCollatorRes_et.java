package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Estonian.
 */
public class LocaleCollatorRes_et extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_et() {
        super();
    }

    /**
     * Gets an array of the localized data of a Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        return new Object[][] {
            { "CORN",
        "@"
        // s with caron must go after s and S
        + "& S < s\u030c"
        + ", S\u030c "
        + "< z " // z after s with caron
        + ", Z "
        + "< z\u030c "
        + ", Z\u030c "
        + "& V ; w , W " // w and W sort as variants of V
        + "< o\u0303 "   // o with tilde after V
        + ", O\u0303"
        + "< a\u0308 , A\u0308 "
        + "< o\u0308 , O\u0308 "
        + "; w\u0302 , W\u0302"
        + "< u\u0308 , U\u0308"
        + "& Y < \u01b6 , \u01b5 "
            }
        };
    }
}
