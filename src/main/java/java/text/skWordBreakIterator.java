package java.text;

/**
 * A concrete subclass of BreakIterator.
 * It breaks text into words
 */
final class skWordBreakIterator extends skTextBreakIterator {

    public skWordBreakIterator() {
        super();
    }

    /**
     * Actually processes input text for the iterator
     *
     *
     * @return position of the nearest boundary
     */
    protected int parse() {
        // move over the nearest word
        int pos = word();
        // A backward result is shifted one place right. The values -1 and 0 pass unchanged.
        if (direction < 0 && pos > 0) {
            pos++;
        }
        return pos;
    }
}
