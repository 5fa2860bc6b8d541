package java.text;

/**
 * A concrete subclass of BreakIterator.
 * It identifies boundaries for text
 */
abstract class skTextBreakIterator extends BreakIterator {

    /** setPos definitions */
    protected final int POS_BEGIN = 0;
    /**
     * For setpos(), POS_BEGIN counts the offset from the text start, POS_CUR adds it to the
     * carriage, and POS_END subtracts it from the end index.
     */
    protected final int POS_CUR   = 1;
    protected final int POS_END   = 2;

    // work fields
    protected CharacterIterator m_ciText;
    /**
     * Direction of travel: 1 after next(), -1 after previous(). It is 0 until either runs, and
     * getchar() and previewNextChar() treat 0 as backward.
     */
    protected int direction;

    /**
     * Inclusive low-high char ranges tested by isKanji(). A single character appears as equal
     * bounds.
     */
    private static final char kanji[][] = {
        // японская азбука Хираганна
        /* 0 */ {'\u3042','\u3042'},
        /* 1 */ {'\u3044','\u3044'},
        /* 2 */ {'\u3046','\u3046'},
        /* 3 */ {'\u3048','\u3048'},
        /* 4 */ {'\u304a','\u3062'},
        /* 5 */ {'\u3064','\u3082'},
        /* 6 */ {'\u3084','\u3084'},
        /* 7 */ {'\u3086','\u3086'},
        /* 8 */ {'\u3088','\u308d'},
        /* 9 */ {'\u308f','\u3094'},

        // японская азбука Катакана
        /* 10 */ {'\u30A2','\u30A2'},
        /* 11 */ {'\u30A4','\u30A4'},
        /* 12 */ {'\u30A6','\u30A6'},
        /* 13 */ {'\u30A8','\u30A8'},
        /* 14 */ {'\u30AA','\u30C2'},
        /* 15 */ {'\u30C4','\u30E2'},
        /* 16 */ {'\u30E4','\u30E4'},
        /* 17 */ {'\u30E6','\u30E6'},
        /* 18 */ {'\u30E8','\u30ED'},
        /* 19 */ {'\u30EF','\u30F4'},
        /* 20 */ {'\u30F6','\u30FA'},

        // Китайский UniCode
        /* 21 */ {'\u4e00','\u9fa5'},
        /* 22 */ {'\uF900','\uFA2D'},
    };

    /** Default constructor */
    public skTextBreakIterator() {
    }

    /**
     * Get reference to processing text
     *
     * @return processing text
     */
    public CharacterIterator getText() {
        return m_ciText;
    }

    /**
     * Set point and processing of text
     *
     * @param ciText text for processing
     */
    public void setText(CharacterIterator ciText) {
        // The caller's iterator is held directly, so its index moves as parsing proceeds.
        m_ciText = ciText;
    }

    /**
     * Move by the given number of boundaries
     *
     * @param nextNumber number Position
     * @return position of the nearest boundary
     */
    public int next(int nextNumber) {
        // A negative count steps backward that many times, zero does nothing, and a positive count
        // steps forward. The result is the carriage, not the last parse() value.
        if (nextNumber < 0) {
            for (int i = 0; i > nextNumber; i--) {
                previous();
            }
        } else {
            if (nextNumber > 0) {
                for (int i = 0; i < nextNumber; i++) {
                    next();
                }
            }
        }

        return current();
    }

    /**
     * Get current position of boundary
     *
     * @return position of the nearest boundary
     */
    public int current() {
        return m_ciText.getIndex();
    }

    /**
     * Start parsing
     *
     * @return position of the nearest boundary
     */
    public int first() {
        setpos(POS_BEGIN, m_ciText.getBeginIndex());

        return current();
    }

    /**
     * Predict move forward to end
     *
     * @return position of the nearest boundary
     */
    public int last() {
        setpos(POS_END, 0);

        return current();
    }

    /**
     * Find the first boundary following the given position
     *
     * @param offset Position of pointer
     * @return position of the nearest boundary
     */
    public int following(int offset) {
        // next() then sets the direction field to forward.
        setpos(POS_BEGIN, offset);

        return next();
    }

    /**
     * Set position of carriage to processing text
     *
     * @param param_mode move mode (POS_BEGIN, POS_CUR or POS_END)
     * @param param_offset position offset
     */
    protected void setpos(int param_mode, int param_offset) {
        // An unknown mode leaves the carriage where it is. CharacterIterator.setIndex rejects
        // out-of-range positions with IllegalArgumentException.
        switch (param_mode) {
           case POS_BEGIN:
               m_ciText.setIndex(param_offset);
               break;
           case POS_CUR:
               int i = m_ciText.getIndex();
               m_ciText.setIndex(i + param_offset);
               break;
           case POS_END:
               i = m_ciText.getEndIndex();
               m_ciText.setIndex(i - param_offset);
               break;
        }
    }

    /**
     * Get carriage position from processing text
     *
     * @return carriage position
     */
    protected int getpos() {
        return m_ciText.getIndex();
    }

    /**
     * Process spaces in input text for iterator
     *
     */
    protected void whitespaces() {
        // A run of ordinary whitespace is consumed together. A line break or tab is consumed alone
        // and ends the run.
        char c = m_ciText.current();
        while (c != m_ciText.DONE && Character.isWhitespace(c)) {
            switch(c) {
                // only spaces here
                default:
                  break;
                case '\r':
                case '\n':
                case '\t':
                  getchar();
                  return;
            }
            c = getchar();
        }
    }

    /**
     * Process words in input text for iterator
     *
     */
    protected void text() {
        // Letters, digits and apostrophes form a word. The run also stops when the next character
        // in the travel direction is kanji.
        char c = m_ciText.current();
        while (c != m_ciText.DONE &&
               (Character.isLetterOrDigit(c) || c == '\'') &&
               !isKanji(previewNextChar())) {
            c = getchar();
        }
    }

    /**
     * Process symbols in input text for iterator
     *
     */
    protected void symbol() {
        char c = m_ciText.current();
        // Consumes at most one character that is not whitespace, a letter, a digit or an
        // apostrophe.
        if (c != m_ciText.DONE && !Character.isWhitespace(c)) {
            if (!Character.isLetterOrDigit(c) && c != '\'') {
                getchar();
            }
        }
    }

    /**
     * Set backward point for input text for iterator
     *
     * @return end point of processing word
     */
    public int previous() {
        // Marks the travel direction as backward for the helpers that parse() calls.
        direction = -1;

        return parse();
    }

    /**
     * Set forward point for input text for iterator
     *
     * @return end point of processed word
     */
    public int next() {
        // Marks the travel direction as forward for the helpers that parse() calls.
        direction = 1;

        return parse();
    }

    /**
     * Get input character
     *
     * @return character, or '\0' if the text bound is reached
     */
    protected char getchar() {
        // Moves one step in the travel direction. At the text bound the carriage stays put and
        // '\0' is returned.
        char c = '\0';
        int i = m_ciText.getIndex();
        if (direction == 1) {
            if (i < m_ciText.getEndIndex()) {
                c = m_ciText.next();
            }
        }
        else if (i > m_ciText.getBeginIndex()) {
            c = m_ciText.previous();
        }
        return c;
    }

    /**
     * Process words from input text for iterator
     *
     * @return -1 if nothing was processed, otherwise the new position
     */
    protected int word() {
        // CharacterIterator.current() is DONE at the end index, so a backward parse first steps
        // onto the last character.
        if (direction < 0) {
            if (m_ciText.getEndIndex() == m_ciText.getIndex()) {
                m_ciText.setIndex(m_ciText.getIndex() - 1);
            }
        }
        // Tries whitespace, then one symbol, then a word run. The result is -1 only when none of
        // them moves the carriage.
        int pos = current();
        whitespaces();
        if (current() == pos) {
            symbol();
            if (current() == pos) {
                text();
                if (current() == pos) {
                    return -1;
                }
            }
        }
        return current();
    }

    /**
     * Main method for word processing
     *
     * @return position of the nearest boundary, or -1 if none is found
     */
    protected abstract int parse();

    /**
     * If current input symbol is in chinise range
     *
     * @param c symbol
     *
     * @return true - chinise symbol has been found, otherwise - false
     */
    protected static final boolean isKanji(char c) {
        // Linear scan; the first matching range wins.
        for(int i = 0; i < kanji.length; i++) {
            // get symbol range
            if (c >= kanji[i][0] && c <= kanji[i][1]) {
                return true;
            }
        }
      return false;
    }

    /**
     * Lookup next symbol in input text
     *
     * @return next value of character in text
     */
    protected final char previewNextChar() {
        // Peeks one step in the travel direction and restores the index. At a bound the peek
        // yields DONE.
        int i = m_ciText.getIndex();
        char c =  direction > 0 ? m_ciText.next() : m_ciText.previous();
        m_ciText.setIndex(i);

        return c;
    }
}
