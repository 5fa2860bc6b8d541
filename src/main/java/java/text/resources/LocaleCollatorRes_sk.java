package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Slovak.
 */
public class LocaleCollatorRes_sk extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_sk() {
        super();
    }

    /**
        Gets an array of the localized data of Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
        return new Object[][] {
            { "CORN",
        "& \u0361 ; \u0308 = \u030d "
        + "& A < a\u0308 , A\u0308 "
        + "& C < c\u030c , C\u030c "
        + "& D < \u0111, \u0110 "
        + "& H < ch , cH , Ch , CH "
        + "& L < \u0142 , \u0141 "
        + "& O < o\u0302 , O\u0302 "
        + "& R < r\u030c , R\u030c "
        + "& S < s\u030c , S\u030c "
        + "& Z < z\u030c , Z\u030c < z\u0307 , Z\u0307 "
            }
        };
   }
}
