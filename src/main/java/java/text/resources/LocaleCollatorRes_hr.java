package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Croatian.
 */

public class LocaleCollatorRes_hr extends LocaleCollatorResources {

    /**
     * Constructor
     */
    public LocaleCollatorRes_hr() {
        super();
    }
    /**
     * Gets an array of the localized data of a Locale.
    @return the localized data array.
     */
    public Object[][] getContents() {
        return new Object[][] {
            { "CORN",
        "& \u200f = \u030c & \u0306 = \u030d "
        + "& C "
        + "< c\u030c , C\u030c "
        + "< c\u0301 , C\u0301 "
        + "& D "
        + "< \u01f3 , \u01f2 , \u01f1 "
        + "< dz , dZ , Dz , DZ "
        + "< \u01c6 , \u01c5 , \u01c4 "
        + "< \u0111 , \u0110 "
        + "& L "
        + "< lj , lJ , Lj , LJ "
        + "& N "
        + "< nj , nJ , Nj , NJ "
        + "& S "
        + "< s\u030c , S\u030c "
        + "& Z "
        + "< z\u030c , Z\u030c "
            }
        };
    }
}
