package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Finnish.
 */
public class LocaleCollatorRes_fi extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_fi() {
        super();
    }

    /**
        Gets an array of the localized data of a Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
        // Each relation continues from the previous item, so the letters after Z keep this order.
        // o with stroke differs from o with double acute only at secondary level. u with double
        // acute and u with diaeresis differ from Y only at secondary level.
        return new Object[][] {
            { "CORN",
        "& V ; w , W "
        // force w,W into the collation order after V,v but before X,x
        + "& Z < a\u030a , A\u030a"
        // ring above (Angstroem) after Z,z
        + "< a\u0308 , A\u0308 "
        // umlaut after Ring above
        + "< o\u0308 , O\u0308"
        + "; o\u030b , O\u030b "
        + "; \u00f8 , \u00d8"
        // o-with stroke only distinguishable at secondary level
        + "&  Y ; u\u030b, U\u030b "
        + "; u\u0308 , U\u0308"
            }
        };
    }
}
