package java.text;

/**
 * <p>
 * A concrete implementation of CharacterIterator, this class
 * provides a bi-directional iteration over the characters in the
 * string. 
 * </ p>
 */
public final class StringCharacterIterator implements CharacterIterator {

    /** The current index of iteration*/ 
	private int m_iIndex;
	/** the beggining index of the iteration */
	private int m_iBeginIndex;
	/** the end index of the iteration */
	private int m_iEndIndex;
	/** the string that is being iterated over */
	private String m_strText;
	
	/**
	 * Constructs a StringCharacterIterator for the given
	 * string.
	 * @param text the String to be iterated over
	 */
	public StringCharacterIterator(String text) {
		// A null text throws NullPointerException here. The range starts as the whole string.
		m_strText = text;
		m_iBeginIndex = 0;
		m_iIndex = 0;
		m_iEndIndex = m_strText.length();
	}
	/**
	 * Constructs a StringCharacterIterator for the given
	 * string and index.
	 * <p>
	 * The index specified will be the staring point for 
	 * iterating the text.
	 * </p>
	 * @param text the string to be iterated over
	 * @param i the initial index to iterate from
	 */
	public StringCharacterIterator(String text, int i) {
		this(text);
		// setIndex throws IllegalArgumentException for i outside 0 to length.
		setIndex(i);
	}
	/**
	 * Constructs a StringCharacterIterator for the given
	 * string,index and range.
	 * <p>
	 * The index specified will be the staring point for 
	 * iterating the text. The specified range of characters
	 * will be iterated over.
	 * </p>
	 * @param text the string to be iterated over
	 * @param starting start index of range
	 * @param end end index of range
	 * @param i the initial index to iterate from
	 */
	public StringCharacterIterator(String text, int starting, int end, int i) {
		// i is first checked against the whole string, then against the narrower range; begin and
		// end change only after both checks pass.
		this(text, i);
		if(starting < 0 || end > text.length() || starting > end || i < starting || i > end)
			throw new IllegalArgumentException();
		m_iBeginIndex = starting;
		m_iEndIndex = end;
	}
	
	/**
	 * Compares the equality of two StringCharacterIterator objects.
	 * @param o the object to compare for equality
	 * @return true if this object is the same as the one supplied,
	 * false otherwise.
	 */
	public boolean equals(Object o) {
		// Equal only when text, position and range all match; hashCode combines the same four
		// fields.
		boolean result = false;
		if(o instanceof StringCharacterIterator)
		{
			StringCharacterIterator sibItr = (StringCharacterIterator)o;
			if(sibItr.m_strText.equals(m_strText)
				&& sibItr.m_iIndex == m_iIndex
				&& sibItr.m_iBeginIndex == m_iBeginIndex
				&& sibItr.m_iEndIndex == m_iEndIndex)
				result = true;
		}
		return result;
	}

	/**
	 * Set the current iterator position to the beginnning of the string.
	 * @return the first character in the string, or DONE if the
	 * string is empty.
	 */
	public char first() {
		char result = '\uffff';
		// An empty range returns DONE without moving the position.
		if(m_iEndIndex != m_iBeginIndex)
			result = setIndex(m_iBeginIndex);
		return result;
	}
    public int hashCode() {
		return m_strText.hashCode() ^ m_iIndex ^ m_iBeginIndex ^ m_iEndIndex;
	}

	/**
	 * Sets the current iterator position to the end of the string.
	 * @return the last character in the string, or DONE if the
	 * string is empty.
	 */
	public char last() {
		char result = '\uffff';
		if(m_iEndIndex != m_iBeginIndex)
			result = setIndex(m_iEndIndex - 1);
		return result;
	}

	/**
	 * Increments the iterator's position by one and sets the current
	 * character as the one at this position.
	 * @return the character at the new position, or DONE if the
	 * new position is equal to the end index
	 */
	public char next() {
		// Never moves past the end index; at the end, current() returns DONE.
		if(m_iIndex < m_iEndIndex)
			++m_iIndex;
		return current();
	}

	/**
	 * Decrements the iterator's position by one and sets the current
	 * character to the new position.
	 * @return the character at the new position, or DONE if the
	 * position already is the beginning index.
	 */
	public char previous() {
		// At the begin index the position stays put and DONE is returned.
		if(m_iIndex <= m_iBeginIndex)
			return '\uffff';
		--m_iIndex;
		return current();
	}
	/**
	 * Provides a shallow copy of this StringCharacterIterator.
	 * @return a cloned copy of this StringCharacterIterator
	 */
	public Object clone() {
		Object result = null;
		try {
			// The fields are copied and the text String is shared. CharacterIterator extends
			// Cloneable, so the catch is never reached.
			result = super.clone();
		} catch(CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		return (StringCharacterIterator)result;
    }
	
	/**
	 * Returns the character at the current position.
	 * @return the character at the current position, or DONE
	 * if the current position is outside of the range defined 
	 * by the begin or end index.
	 */
	public char current() {
		if(m_iIndex < m_iEndIndex && m_iIndex >= m_iBeginIndex)
			return m_strText.charAt(m_iIndex);
		else
			return '\uffff';
    }
	/**
	 * Returns the index of the first character in the range of
	 * characters being iterated over.
	 * @return the index of the first character being iterated over
	 */
	public int getBeginIndex() {
		return m_iBeginIndex;
    }
	
	/**
	 * Returns the index following the last character in the range of 
	 * characters being iterated over.
	 * @return the end index of the range being iterated over
	 */
	public int getEndIndex() {
		return m_iEndIndex;
    }
	
	/**
	 * Returns the index of the current position.
	 * @return the index of the current position.
	 */
	public int getIndex() {
		return m_iIndex;
    }
	
	/**
	 * Sets the current position to the index defined by the 
	 * parameter and returns the character at that position.
	 * @param i the index that the current position should be set to
	 * @return the character at the newly set position.
	 */
	public char setIndex(int i) {
		// The end index itself is allowed; current() then returns DONE.
		if(i < m_iBeginIndex || i > m_iEndIndex) 
			throw new IllegalArgumentException("Index "+ i + " is not in range (" + m_iBeginIndex + " to " + m_iEndIndex + ")");
		else {
			m_iIndex = i;
			return current();
		}
	}
}
