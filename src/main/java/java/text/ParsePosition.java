package java.text;

public class ParsePosition {
    /**
     * Any int is accepted, including negative indexes.
     */
    public ParsePosition(int i) {
        setIndex(i);
    }

    public int getIndex() {
        return m_iIndex;
    }

    public void setIndex(int i) {
        m_iIndex = i;
    }

    private int m_iIndex;
}
