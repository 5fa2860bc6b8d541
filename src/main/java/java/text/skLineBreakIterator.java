package java.text;

/**
 * A concrete subclass of BreakIterator.
 * It breaks text at hyphens, spaces and kanji symbols
 */
final class skLineBreakIterator extends skTextBreakIterator {

    public skLineBreakIterator() {
        super();
    }

    /**
     * Actually processes input text for the iterator.
     *
     * @return position of the nearest boundary
     */
    protected int parse() {
        // Position where this call started; the result is -1 if the carriage never moves from it.
        int body;                      // new position
        int prev = current();          // start position

        // Whole words never end a line here, so the loop repeats. It stops after a hyphen, before
        // a kanji character, or after whitespace.
        for (;;) {

            // hyphen symbol
            if (isHyphen(m_ciText.current()))  {
                symbol();
                body = current();
                // A backward move reports the boundary two positions past the carriage. A boundary
                // at 0 is reported unchanged.
                if (direction < 0 && body > 0) {
                    body += 2;
                }
                break;
            }

            // kanji symbol
            if (isKanji(previewNextChar())) {
                getchar();
                body = current();
                break;
            }

            // spaces symbols
            int pos = current();
            whitespaces();
            if (current() != pos) {
                body = current();
                if (direction < 0 && body > 0) {
                    body += 2;
                }
                break;
            }

            // word
            body = word();
            if (body != -1) {
                continue;
            }

            // Nothing more could be consumed, so the text bound is the boundary.
            body = current();
            if (direction < 0 && body > 0) {
                body += 2;
            }
            break;
        }
        // item is found?
        return (prev != current()) ? body : -1;
    }

    boolean isHyphen(char c) {
        return c == '-';
    }
}
