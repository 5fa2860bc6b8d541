package java.text.resources;

/**
 * An array that contains the localized data of Locale.
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for hindi and marathi languages.
 */
public class LocaleCollatorRes_hi_IN extends LocaleCollatorResources {

    /**
        Constructor.
    */
    public LocaleCollatorRes_hi_IN() {
      super();
    }

    /**
        Gets an array of the localized data of Locale.
        @return the localized data array.
     */
    public Object[][] getContents() {
    return new Object[][] {
        {"CORN",

    /* Define a new collation rule that will be used to compare Hindi */

    "< \u0901 < \u0902 < \u0903 < \u0905"
    + "< \u0906 < \u0907 < \u0908 < \u0909"
    + "< \u090a < \u090b < \u0960 < \u090e"
    + "< \u090f < \u090c < \u0961 < \u0910"
    + "< \u090d < \u0912 < \u0913 < \u0914"
    + "< \u0911 < \u0915 < \u0958 < \u0916"
    + "< \u0959 < \u0917 < \u095a < \u0918"
    + "< \u0919 < \u091a < \u091b < \u091c"
    + "< \u095b < \u091d < \u091e < \u091f"
    + "< \u0920 < \u0921 < \u095c < \u0922"
    + "< \u095d < \u0923 < \u0924 < \u0925"
    + "< \u0926 < \u0927 < \u0928 < \u0929"
    + "< \u092a < \u092b < \u095e < \u092c"
    + "< \u092d < \u092e < \u092f < \u095f"
    + "< \u0930 < \u0931 < \u0932 < \u0933"
    + "< \u0934 < \u0935 < \u0936 < \u0937"
    + "< \u0938 < \u0939 < \u093e < \u093f"
    + "< \u0940 < \u0941 < \u0942 < \u0943"
    + "< \u0944 < \u0946 < \u0947 < \u0948"
    + "< \u0945 < \u094a < \u094b < \u094c"
    + "< \u0949 < \u094d < \u093c < \u093d"
    + "< \u0950 < \u0951 < \u0952 < \u0953"
    + "< \u0954 < \u0962 < \u0963 < \u0964"
    + "< \u0965 < \u0966 < \u0967 < \u0968"
    + "< \u0969 < \u096a < \u096b < \u096c"
    + "< \u096d < \u096e < \u096f < \u0970"
        }
     };
  }
}
