package java.text.resources;

/**
 * An array that contains the localized data of Locale
 * This class is a concrete localized subclass of LocaleCollatorResources.
 * This class provides collation rules for Icelandic.
 */
public class LocaleCollatorRes_is extends LocaleCollatorResources {

    /**
     * Constructor.
     */
    public LocaleCollatorRes_is() {
        super();
    }

    /**
     * Gets an array of the localized data of Locale.
     * @return the localized data array.
     */
    public Object[][] getContents() {
        // "@" compares accents from the end of the string. Each acute vowel is a separate primary
        // letter after its base, so "az" sorts before a with acute followed by "a".
        return new Object[][] {
            { "CORN",
      "@"
      +"& A < a\u0301, A\u0301 "
      +"& D < \u00f0, \u00d0"
      +"& E < e\u0301, E\u0301 "
      +"& I < i\u0301, I\u0301 "
      +"& O < o\u0301, O\u0301 "
      +"& U < u\u0301, U\u0301 "
      +"& Y < y\u0301, Y\u0301 "
      +"& Z < \u00fe, \u00de " // this is the thorn character
      +"< \u00e6, "
      +"\u00c6"
      +"< o\u0308, O\u0308 "
      +"; \u00f8, \u00d8" // o-with stroke only different at secondary level
            }
        };
    }
}
