package java.text;

/**
 * A concrete subclass of BreakIterator.
 * It breaks text at the end of sentences
 */
final class skSentenceBreakIterator extends skTextBreakIterator {

    public skSentenceBreakIterator() {
        super();
    }

    /**
     * Actually processes input text for the iterator.
     *
     * @return position of the nearest boundary
     */
    protected int parse() {
        return sentence();
    }

    /**
     * Identifies sentence
     *
     * @return position of the nearest boundary
     */
    private int sentence() {
        // The sign of direction, set by next() or previous(), picks the scan direction.
        return (direction < 0) ? sentenceBackward() : sentenceForward();
    }

    /**
     * Identifies sentence in forward direction
     *
     * @return position of the nearest boundary
     */
    private int sentenceForward() {
        int prev = current();         // start position
        int pos = 0;                  // position of ( token
        boolean found = false;        // end position is found, sentenceForward parsing loop
        boolean dottag = false;       // sentenceForward end found, dot symbol
        // The first '.', '?' or '!' arms the end mark. Further marks keep it armed; an uppercase
        // letter after whitespace ends the sentence. A lowercase letter or digit disarms the mark.
        while (!found) {

            // get character
            char ch = m_ciText.current();
            if (isPunctuation(m_ciText.current())) {
                dottag = true;
            } else if (dottag && !Character.isWhitespace(ch)) {
                // A quote after the mark is passed over, so it neither ends nor disarms the
                // sentence.
                if (ch != '"') {    // skip " symbol
                    if (Character.isLetterOrDigit(ch)) {
                        if (Character.isUpperCase(ch)) {
                            found = true;
                        } else {
                            dottag = false;
                            pos = 0;
                        }
                    } else {
                        if (ch == '(') {
                            // The break is reported at this '(' instead of at the carriage, so the
                            // bracket opens the next sentence.
                            pos = current();
                        }
                    }
                }
            }

            // end found?
            if (!found && word() == -1) {
                found = true;
            }
        }
        if (prev != current()) {
            return (pos > 0) ? pos : current();
        }
        return -1;
    }

    /**
     * Identifies sentence in backward direction
     *
     * @return position of the nearest boundary
     */
    private int sentenceBackward() {
        // At the start there is no earlier sentence to reach.
        if (current() == 0) {
            return -1;
        }

        int i_start = 0;
        int state = 0;
        // States: 0 looks for an uppercase letter, 1 needs whitespace just before it, 2 skips more
        // whitespace and accepts a '.', '?' or '!'. Any other character restarts at state 0.
        while (true) {
            // get character
            char ch = m_ciText.previous();
            if (ch == CharacterIterator.DONE) {
                // Reaching the text start counts as a boundary at 0.
                return 0;
            }
            switch (state) {
                case 0:
                    // capital letter, remember start word position
                    if (Character.isLetter(ch) && Character.isUpperCase(ch)) {
                        state = 1;
                        i_start = m_ciText.getIndex();
                    }
                    break;

                case 1:
                    // spaces symbol expected before word
                    if (!Character.isWhitespace(ch)) {
                        state = 0;
                        i_start = 0;
                    } else {
                        state = 2;
                    }
                    break;

                case 2:
                    // skip spaces symbols before word
                    if (!Character.isWhitespace(ch)) {
                        // check for tag
                        if (isPunctuation(ch)) {
                            // The carriage is left on the whitespace before the uppercase letter,
                            // so the next backward call scans before this sentence start.
                            m_ciText.setIndex(i_start - 1);

                            return i_start;
                        }
                        state = 0;
                        i_start = 0;
                    }
                    break;
            }
        }
    }

    /**
     * Compares with punctuation characters
     *
     * @param c character input character
     * @return boolean comparison outcome result
     */
    private boolean isPunctuation(char c) {
        return (c == '.' || c == '?' || c == '!');
    }

    /**
     * Compares with sentence explicit symbols
     *
     * @param c character input character
     * @return boolean comparison outcome result
     */
    private boolean isSentenceToken(char c) {
        return (c == '(' || c == '"');
    }
}
