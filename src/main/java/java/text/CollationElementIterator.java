package java.text;

/**
 * Walks the collation elements of a text under a RuleBasedCollator. An element holds the primary
 * order in bits 16 to 31, the secondary in bits 8 to 15 and the tertiary in bits 0 to 7.
 */
public final class CollationElementIterator {

    public static final int NULLORDER = 0xffffffff;

    private final int[] mOrders;
    private int mIndex;

    CollationElementIterator(String text, RuleBasedCollator collator) {
        // the text is decomposed as getCollationKey decomposes it
        char[] chars = collator.mDecompositionMode == Collator.NO_DECOMPOSITION ? text.toCharArray()
                : collator.decomposeCharacterArray(text.toCharArray(), 0);
        mOrders = collator.getCollationValues(chars, 0);
    }

    public int next() {
        return mIndex < mOrders.length ? mOrders[mIndex++] : NULLORDER;
    }

    public static final int primaryOrder(int order) {
        return order >>> 16;
    }

    public static final short secondaryOrder(int order) {
        return (short) ((order >> 8) & 0xff);
    }
}
