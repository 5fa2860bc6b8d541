package java.text;

/**
 * A string's collation key: comparing two keys of one collator orders their sources as that
 * collator's compare does.
 */
public final class CollationKey {

    private final String mSource;
    private final String mKey;

    CollationKey(String source, String key) {
        mSource = source;
        mKey = key;
    }

    public int compareTo(CollationKey target) {
        return mKey.compareTo(target.mKey);
    }

    public String getSourceString() {
        return mSource;
    }
}
