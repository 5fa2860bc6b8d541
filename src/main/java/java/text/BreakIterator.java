package java.text;

import java.util.Locale;

/**
 * Finds boundaries in text. The factories return the project's sk*BreakIterator classes; the
 * same iterators serve every locale.
 */
public abstract class BreakIterator {

    public static final int DONE = -1;

    protected BreakIterator() {
    }

    public abstract int first();

    public abstract int last();

    public abstract int next(int n);

    public abstract int next();

    public abstract int previous();

    public abstract int following(int offset);

    public abstract int current();

    public abstract CharacterIterator getText();

    public abstract void setText(CharacterIterator newText);

    public void setText(String newText) {
        setText(new StringCharacterIterator(newText));
    }

    public static BreakIterator getCharacterInstance() {
        return new skCharacterBreakIterator();
    }

    public static BreakIterator getCharacterInstance(Locale where) {
        return new skCharacterBreakIterator();
    }

    public static BreakIterator getWordInstance() {
        return new skWordBreakIterator();
    }

    public static BreakIterator getWordInstance(Locale where) {
        return new skWordBreakIterator();
    }

    public static BreakIterator getLineInstance() {
        return new skLineBreakIterator();
    }

    public static BreakIterator getLineInstance(Locale where) {
        return new skLineBreakIterator();
    }

    public static BreakIterator getSentenceInstance() {
        return new skSentenceBreakIterator();
    }

    public static BreakIterator getSentenceInstance(Locale where) {
        return new skSentenceBreakIterator();
    }
}
