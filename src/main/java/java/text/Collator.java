package java.text;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Compares strings by locale. getInstance builds a RuleBasedCollator from the default rules of
 * the root LocaleCollatorRes bundle followed by the "CORN" tail of the locale's own bundle.
 */
public abstract class Collator implements Cloneable {

    public static final int PRIMARY = 0;
    public static final int SECONDARY = 1;
    public static final int TERTIARY = 2;

    public static final int NO_DECOMPOSITION = 0;
    public static final int CANONICAL_DECOMPOSITION = 1;

    private static final String BUNDLE = "java.text.resources.LocaleCollatorRes";

    // read by RuleBasedCollator when it builds keys
    int mStrength = TERTIARY;
    int mDecompositionMode = CANONICAL_DECOMPOSITION;

    public static Collator getInstance(Locale locale) {
        String rules = ResourceBundle.getBundle(BUNDLE, new Locale("")).getString("CORN");
        String tail = ResourceBundle.getBundle(BUNDLE, locale).getString("CORN");
        // a locale without a tail of its own finds the root rules again
        if (!tail.equals(rules)) {
            rules = rules + " " + tail;
        }
        try {
            return new RuleBasedCollator(rules);
        } catch (ParseException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public abstract int compare(String source, String target);

    public abstract CollationKey getCollationKey(String source);

    public boolean equals(String source, String target) {
        return compare(source, target) == 0;
    }

    public void setStrength(int newStrength) {
        mStrength = newStrength;
    }

    public void setDecomposition(int decompositionMode) {
        mDecompositionMode = decompositionMode;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
