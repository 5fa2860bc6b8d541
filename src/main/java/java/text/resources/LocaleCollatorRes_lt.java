package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Lithuanian.
 */
public class LocaleCollatorRes_lt extends LocaleCollatorResources {

    /** Constructor */
    public LocaleCollatorRes_lt() {
        super();
    }

    /**
        Gets an array of the localized data of Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
        return new Object[][] {
            { "CORN",
        "@"
        + "& C < c\u030c , C\u030c "
        + "& I ; y = \u0131 , Y = \u0130 "
        + "& S < s\u030c , S\u030c "
        + "& X < y\u0301, Y\u0301 < y\u0302 , Y\u0302 < y\u0308, Y\u0308 "
        + "& Z < z\u030c , Z\u030c "
            }
        };
    }
}
