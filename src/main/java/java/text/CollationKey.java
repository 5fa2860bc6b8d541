package java.text;

/**
 * A string's collation key: comparing two keys of one collator orders their sources as that
 * collator's compare does.
 */
public final class CollationKey implements Comparable<CollationKey> {

    private final String mSource;
    private final String mKey;

    CollationKey(String source, String key) {
        mSource = source;
        mKey = key;
    }

    public int compareTo(CollationKey target) {
        int result = mKey.compareTo(target.mKey);
        return result < 0 ? -1 : (result > 0 ? 1 : 0);
    }

    public String getSourceString() {
        return mSource;
    }
}
