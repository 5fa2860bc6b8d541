package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Hebrew.
 */
public class LocaleCollatorRes_iw extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_iw() {
        super();
    }

    /**
        Gets an array of the localized data of Locale
        @return the localized data array.
     */
    public Object[][] getContents() {
        return new Object[][] {
           { "CORN",
        "& \u0361 = \u05c4 "
        + "& \u030d = \u0591 ; \u0592 ; \u0593 ; \u0594 ; \u0595 ; \u0596 ; \u0597 ; \u0598 ; \u0599 "
        + "& \u0301 = \u059a "
        + "& \u0300 = \u059b "
        + "& \u0307 = \u059c ; \u059d "
        + "& \u0302 = \u059e "
        + "& \u0308 = \u059f "
        + "& \u030c = \u05a0 "
        + "& \u0306 = \u05a1 "
        + "& \u0304 = \u05a3 ; \u05a4 "
        + "& \u0303 = \u05a5 "
        + "& \u030a = \u05a6 "
        + "& \u0328 = \u05a7 "
        + "& \u0327 = \u05a8 "
        + "& \u030b = \u05a9 "
        + "& \u0336 = \u05aa "
        + "& \u0337 = \u05ab "
        + "& \u0338 = \u05ac ; \u05ad ; \u05ae ; \u05af ; \u05b0 ; \u05b1 ; \u05b2 ; \u05b3 ; \u05b4 ; \u05b5 ; \u05b6 ; \u05b7 ; \u05b8 ; \u05b9 ; \u05bb ; \u05bc ; \u05bd ; \u05bf ; \u05c0 ; \u05c1 ; \u05c2 "
        + "& \u00b5 < \u05be < \u05c3 < \u05f3 < \u05f4 "
        + "& Z < \u05d0 "      // Hebrew letter alef
        + "< \u05d1 "          // Hebrew letter bet
        + "< \u05d2 "          // Hebrew letter gimel
        + "< \u05d3 "          // Hebrew letter dalet
        + "< \u05d4 "          // Hebrew letter he
        + "< \u05d5 "          // Hebrew letter vav
        + "< \u05f0 "          // Hebrew ligature double vav
        + "< \u05f1 "          // Hebrew ligature vav yod
        + "< \u05d6 "          // Hebrew letter zayin
        + "< \u05d7 "          // Hebrew letter het
        + "< \u05d8 "          // Hebrew letter tet
        + "< \u05d9 "          // Hebrew letter yod
        + "< \u05f2 "          // Hebrew ligature double yod
        + "< \u05da , \u05db " // Hebrew letter kaf, with final form
        + "< \u05dc "          // Hebrew letter lamed
        + "< \u05dd , \u05de " // Hebrew letter mem, with final form
        + "< \u05df , \u05e0 " // Hebrew letter nun, with final form
        + "< \u05e1 "          // Hebrew letter samekh
        + "< \u05e2 "          // Hebrew letter ayin
        + "< \u05e3 , \u05e4 " // Hebrew letter pe, with final form
        + "< \u05e5 , \u05e6 " // Hebrew letter tsadi, with final form
        + "< \u05e7 "          // Hebrew letter qof
        + "< \u05e8 "          // Hebrew letter resh
        + "< \u05e9 "          // Hebrew letter shin
        + "< \u05ea "          // Hebrew letter tav
            }
        };
    }
}
