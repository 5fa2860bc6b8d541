package java.text;

public class ParsePosition {
    /**
     * Any int is accepted, including negative indexes.
     */
    public ParsePosition(int i) {
        setIndex(i);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }

    // The JDK's Format and ChoiceFormat read and write these two fields directly.
    int index;
    int errorIndex = -1;
}
