/*
 * Declares the abstract boundary-moving operations of a text break iterator; setText(String) wraps
 * the string in a StringCharacterIterator for the abstract setText, and each factory, taking no
 * locale, returns a new instance of one fixed subclass.
 */
package java.text;

/**
 * Finds boundaries in text. The factories return the project's sk*BreakIterator classes.
 */
public abstract class BreakIterator {

    public static final int DONE = -1;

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

    /**
     * Each call builds a fresh iterator, so callers never share position or text through a
     * factory's result.
     */
    public static BreakIterator getCharacterInstance() {
        return new skCharacterBreakIterator();
    }

    public static BreakIterator getWordInstance() {
        return new skWordBreakIterator();
    }

    public static BreakIterator getLineInstance() {
        return new skLineBreakIterator();
    }

    public static BreakIterator getSentenceInstance() {
        return new skSentenceBreakIterator();
    }
}
