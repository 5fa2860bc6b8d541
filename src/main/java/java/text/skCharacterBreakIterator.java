package java.text;

/**
 * Character Break Iterator implementation.
 */
final class skCharacterBreakIterator extends skTextBreakIterator
{

    /**
     * Perform the actual break calculation
     * N.B.: This method may alter the position of the iterator.
     * @return the position of the next or previous break or -1.
     */
    protected int parse()
    {
        // Every character boundary is a break, so each call moves one char. Returns -1 at the end
        // going forward or at the begin going backward.
        int ret = -1;

        // direction 1 means forward iteration, anything else backward
        if( direction == 1 )
        {
            if( m_ciText.getIndex() < m_ciText.getEndIndex() )
            {
                m_ciText.next();
                ret = m_ciText.getIndex();
            }
        }
        else
        {
            if( m_ciText.getIndex() > m_ciText.getBeginIndex() )
            {
                m_ciText.previous();
                ret = m_ciText.getIndex();
            }
        }

        return ret;
    }
}
