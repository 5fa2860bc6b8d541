package java.awt;

/**
 * A single buffer, or fragment, of the text held by a TextArea.
 * Each fragment has an array of chars, along with the offsets at which
 * each line in that buffer starts.
 *
 * Positions passed to the methods of this class are indexes into this
 * fragment's own char array.
 */

class TextFragment {

    /** Every fragment must have a TextArea to retrieve font and tab
     * information from. */
    TextArea textArea;
    /** Keeps track of the offset positions for every line number, in order
        to quickly translate between character position and line:column.	*/
    int[] lines;
    /** The first line number covered by this fragment */
    int startLine;
    /** The number of lines covered by this fragment */
    int numLines;
    /** The text data for this fragment */
    char[] chars;
    /** The first character location covered by this fragment */
    int startChar;
    /** The number of characters buffered in this fragment */
    int numChars;

    /** Constructor: creates an empty fragment whose char array has
     * room for the given number of chars.
     */
    TextFragment(TextArea tArea, int initialSiz) {

	textArea = tArea;
	initialSize = initialSiz;

	numLines = 0;
	// Twenty-five slots start the offset table, but numLines stays 0, so the first insertCharAt
	// calls reCalcLines and rebuilds the table from the text.
	lines = new int[25];
	numChars = 0;
	chars = new char[initialSize];
    }
    TextFragment(TextArea tArea, char[] text, int pos, int len) {
	textArea = tArea;
	initialSize = len;

	setText(text, pos, len);
    }
    

    // Returns the character at the given position in this fragment.
    public final char charAt(int ch)  {	return chars[ch];	}

    // Inserts a single char at the indicated position.
    public void insertCharAt(int pos, char c) {
	int line, i;
	maxLineLength = -1; // Set to "none"
	// Grow the array first if it is full.
	if (chars.length == numChars) {
	    // When the array is full, it grows by 1024 chars at once, so typing a run of chars does
	    // not copy the array on every keystroke.
	    char[] temp =  new char[chars.length + 1024];
	    System.arraycopy(chars, 0, temp, 0, numChars);
	    chars = temp;
	}	
	// Insert the new char directly into the char array.
	// Move all chars "to the right" of the new char over by 1.
	if(numChars > pos) {
	    for(i=numChars; i > pos; i--) {
		chars[i] = chars[i-1];
	    }
	}
	else { // Just set pos to last char.
	    // A position past the end is clamped, so the char is appended rather than leaving a gap.
	    if(pos > numChars) pos = numChars;
	}
	chars[pos] = c;
	numChars++;

	/* If we have no line info, or we've inserted a newline, we need to
	   recalculate all line info. */
	if (c == '\n'  ||  numLines == 0) {
	    reCalcLines();
	    return;
	}
	
	// A non-newline char lengthens only its own line, so only the start offsets of the following
	// lines move by one.
	line = findLineForPos(pos); // find line position falls within
	/* Move the line indexes of all lines after line over by one, since
	   c isn't a newline, we don't have to move any chars positions. */
	for (i=line+1; i<numLines; i++)
	    lines[i]++;
    }

    // Inserts the specified string into this fragment's char array at the
    // given position, and then recalculates all of the line offsets based
    // on the newly-expanded character array.
    public void insertStringAt(int absPos, String s) {
	int i;
	int len;
	// Growth adds 128 spare chars beyond the string. For example, with length 100, numChars 90 and
	// a 10-char string, the test is 100 <= 100, so the new length is 238.
	if (chars.length <= (numChars + s.length())) {
	    char[] temp =  new char[(chars.length + 128 + s.length())];
	    System.arraycopy(chars, 0, temp, 0, numChars);
	    chars = temp;
	}	
	int end = numChars;
	char[] destChars = chars;
	int strLength = len = s.length();
	// The shift walks from the right end backwards, so chars are moved before their old slots are
	// overwritten.
	for (i = end - 1; i >= absPos; i--)
	    destChars[i+strLength] = destChars[i];
	s.getChars(0, len, destChars, absPos);
	numChars = numChars + len;
	reCalcLines();
    }

    /* Deletes the characters from start to start+count in this list, and
       correctly updates the line index and total char count. */
    public void deleteCharRange(int start, int count) {
	int i;
	// A negative start is clipped to 0 and the count shrinks to match. Start -3 with count 5
	// becomes start 0 with count 2. If nothing is left, the method returns.
	if (start < 0) {
	    count += start;
	    start = 0;
	    if (count <= 0)
		return;
	}
	// When the deleted range reaches the end of the text, no chars follow it, so only the count
	// changes.
	if (start+count < numChars) {
	    int dPos = numChars - count;
	    char[] dChars = chars;
	    for (i=start; i<dPos; i++)
		dChars[i] = dChars[i+count];
	}
	numChars -= count; // Decrease length by amount deleted.
	reCalcLines(); // Recalculate the lines array
    }
    
    /** Draws the line of text indicated to the graphics context specified.
	X and Y are the start points of the string, and start and end select
	bounds should be normalized (start <= end), and indicate any portion
	of the text that is selected, and should be drawn w/ the
	selectedBackground. */
    public void drawLine(int lineNum, Graphics g, int x, int y,
		  			  					int selStart, int selEnd, boolean focused) {
	FontMetrics fm = textArea.getFontMetrics();
	int fontDescent = fm.getDescent();
	int width          = textArea.size().width;
	
	int start = lines[lineNum];
	int end   = numChars;
	int endY   = y - fontDescent;
	int i;
	
	if (lineNum+1 < numLines)
	    end = lines[lineNum+1];
	g.setColor(textArea.getTextForegroundColor());
	g.setFont(textArea.getTextFont());
	int curX = x;
	int endNoWhitespace = end;
	
	// Leave trailing newlines and carriage returns out of the drawn text.
	for (i=end; i>start  &&  (chars[i-1] == '\n'  ||  chars[i-1] == '\r'); i--)
	    endNoWhitespace--;

	/* If the selection starts after this line, make the selection
	   empty by setting selStart to -1. */
	if (selStart > end)	selStart = -1;
	// A selection that starts among the trailing line-end chars is dropped, unless it starts
	// exactly at this line's first char.
	if ((selStart > end - (end-endNoWhitespace))
	    && (lines[lineNum] != selStart) ) selStart = -1;
	/* If the selection ends before this line, make the selection empty
	   by setting selStart to -1. */
	if (selEnd < start)	selStart = -1;

        
	// If there is no selection on this line, just draw the string
	if (selStart == -1)
	    drawChars(g, start, endNoWhitespace - start,
		      curX, endY, fm, null);
        // If there is an empty selection, draw the string with an
	// insertion point cursor at the position indicated by selStart
	else if (selStart == selEnd) {
	    drawChars(g, start, endNoWhitespace - start,
		      curX, endY, fm, null);
	
	    if (focused) {
		// The caret's x is the width of the chars from the line start up to selStart, offset by
		// the line's x.
		int selX        = fm.charsWidth(chars,start,selStart-start);
		g.drawLine(selX + x, endY - 1, selX + x,
			   endY - fm.getHeight() + 4);
	    }
	}
        
	// There is a selection, so draw the selected and unselected portions
	// of the string.
	else {
	    // This equals endNoWhitespace, the end of the visible text.
	    int afterEol = end - (end - endNoWhitespace);

	    if (selStart < start) selStart = start;
	    if (selEnd > afterEol) selEnd = afterEol;
	    
	    Color selBackground
		= textArea.getTextSelectionBackgroundColor();
	    int selX = drawChars(g, start, selStart-start,
				 curX, endY, fm, null);
	    g.setColor(textArea.getTextSelectionForegroundColor());
	    int selXend = drawChars(g, selStart, selEnd - selStart,
				    selX, endY, fm, selBackground);

	    // When the selection runs to the end of the visible text, the highlight is filled out to
	    // the component's width.
	    if (afterEol == selEnd) {
		g.setColor(selBackground);
		g.fillRect(selXend, 0, width - selXend, fm.getHeight());
		g.setColor(textArea.getTextForegroundColor());
	    }
	    else {
		g.setColor(textArea.getTextForegroundColor());
		drawChars(g, selEnd, afterEol - selEnd, selXend, endY, fm, null);
	    }
	}
    }
        
    /**
     * Returns the x just past the drawn chars. A length of zero or less draws nothing and returns
     * x unchanged. The fill spans the font height, starting at y 0.
     */
    int drawChars(Graphics g, int start, int len,
		  int x, int y, FontMetrics fm, Color fill) {
	if (len <= 0) return x;
	int width = fm.charsWidth(chars, start, len);
	if (fill != null) {
	    Color old = g.getColor();
	    g.setColor(fill);
	    g.fillRect(x, 0, width, fm.getHeight());
	    g.setColor(old);
	}
	g.drawChars(chars, start, len, x, y);
	return x + width;
    }
    
    /**	Constructs a String from the character data in this fragment
     * for the specified line.
     */
    public String getStringForLine(int index, boolean keepReturns) {
	int start = 0;
	int end = numChars;
	if (index < numLines) {
	    start = lines[index];
	}
	if ((index+1) < numLines) {
	    end = lines[index+1];
	}
	if (keepReturns) {
	    return new String(chars, start, end - start);
	}
	else {
	    if (start == end) {
		return emptyString;
	    }
		// A trailing newline is dropped as the line terminator. An empty range returns the
		// shared emptyString.
		return new String(chars, start, end - start - (chars[end-1] == '\n' ? 1 : 0));
	}
    }
    
    /**
     * Returns the pixel x coordinate for the line/char indicated.
     * Line and char are zero based. Tabs advance to the next tab stop;
     * newline characters add no width.
     */
    public int getXforLineChar(int line, int charnum) {
	int x = 0;
	int lineStart = lines[line];
	int end = lineStart + charnum;
	char[] chars = this.chars;
	int i;
	for (i=lineStart; i < end; i++) {
	    int c = chars[i];
	    if (c == '\t') {
		// A tab moves x to the next multiple of tabWidth and always advances. With tabWidth 32, x
		// 40 becomes 64 and x 64 becomes 96.
		x = (x / textArea.tabWidth + 1) * textArea.tabWidth;
	    }
	    else if (c != '\n') {
		x += textArea.getFontMetrics().charWidth((char) c);
	    }
	}
	return x;
    }
    
    // Returns a pixel x coordinate for the specified location
    public int getXforLocation(int sLoc) {
        int line = findLineForPos(sLoc);
	int lineStart = lines[line];
	int lineEnd = sLoc;
	int x = 0;
	char[] chars = this.chars;
	int i;
	for (i=lineStart; i < lineEnd; i++) {
	    int c = chars[i];
	    if (c == '\t') {
		x = (x / textArea.tabWidth + 1) * textArea.tabWidth;
	    }
	    else if (c != '\n') {
		x += textArea.getFontMetrics().charWidth((char) c);
	    }
	}
	return x;
    }
	
    // Returns the location of the character nearest to the given pixel X
    // coordinate on the indicated line.
    public int getLocationForLineX(int line, int x) {
	int lineStart = lines[line];
        char[] chars = this.chars; // Avoid extra array derefs.
	int curX      = 0;
        // lineEnd is the index of the line's last char. Only the final line's end is taken from
        // numChars, with a trailing newline stepped over.
        int lineEnd   = numChars - 1;
        int lastX     = 0;        
        int i;
        
	if (lineEnd > 0  &&  chars[lineEnd] == '\n')
	    lineEnd--;
	if ((line + 1) < numLines) {
	    lineEnd = lines[line+1] - 1;
	}

	// If x is 0, or the line is empty, the location is the
	// start of the line.
	if (x == 0  ||  lineEnd < lineStart) {
	    return lineStart;
	}
	else {
	    for (i=lineStart; i<=lineEnd; i++) {
		int c = chars[i];
		if (c == '\t') {
		    curX = (curX / textArea.tabWidth + 1) * textArea.tabWidth;
		}
		else if (c != '\n') {
		    FontMetrics fm = textArea.getFontMetrics();
		    curX += fm.charWidth((char) c);
		}
		else {
		    return lineEnd;
		}
		if (curX >= x) {
		    // This snaps to the nearer edge of char i. With lastX 10 and curX 20, x 14 is left of
		    // the midpoint 15, so i is returned; x 16 returns i+1.
		    if (x < (curX + lastX) / 2) {
			return i;
		    }
		    else {
			return i+1;
		    }
		}
		lastX = curX;
	    }

	    if (chars[lineEnd] == '\n') {
		return lineEnd;
	    }
	    else {
		return lineEnd+1;
	    }
	}
    }

    // Finds the index of the line 'num' falls within or on
    // and returns the index into the lines array for this fragment.
    public int findLineForPos(int num) {
        // This binary search returns the last line whose start offset is <= num. For lines
        // {0,5,12}, num 7 gives 1 and num 12 gives 2.
        if (num == 0 || numLines == 0)  return 0;
        int start = 0;
        int end   = numLines - 1;        
        while ((start+1) < end) {
            int lineToTry = ((start+end) >> 1);
            if (lines[lineToTry] == num) return lineToTry;
            else if (lines[lineToTry] > num)
                end   = lineToTry;
            else start = lineToTry;
        }

        if ((start == end)
         || (lines[end] > num)) 
            return start;
        else return end;
    }
    
    // Returns the location of the specified line begin.
    public int getLocationForLineStart(int line) {
        return lines[line];
    }

    // Returns number of lines in this fragment
    public int getLineCount() {
	return numLines;
    }

    // Returns the number of chars in this fragment
    public int getCharCount() {
	return numChars;
    }


    // Returns the number of characters in the indicated line.
    public int getNumCharsInLine(int line) {
	int lineEnd;
	lineEnd = (line+1 < numLines ? lines[line+1] : numChars);
	return lineEnd - lines[line];
    }	
    
    // Returns the number of 'visible' characters in the indicated line
    // visible characters are characters that would "appear" on a line.
    // InvisibleChars are newlines that aren't displayed.
    public int getNumVisCharsInLine(int line) {
	int lastChar  = numChars;
	if (line + 1 < numLines) {
	    lastChar = lines[line+1];
	    if (chars[lastChar - 1] == '\n')
		return (lastChar - lines[line] - 1);
	}
	return (lastChar - lines[line]);
    }

    // returns Maximum line length in this fragment
    int maxLineLength;  // Contains "length" of the line of max length
    public int getMaxLineLength(FontMetrics fm) {
	// A value of -1 marks the cache as stale. insertCharAt and reCalcLines set it after every
	// change.
	if (maxLineLength != -1)  return maxLineLength;
	maxLineLength = 0;
	int nLines = numLines;
        for (int i=0; i < nLines; i++) {
	    int numVisChars = getNumVisCharsInLine(i);  
	    maxLineLength = Math.max(maxLineLength,
                             fm.charsWidth(chars, lines[i], numVisChars));
	}
	return maxLineLength;
    }
        
    /** Links to the neighbouring fragments. */
    TextFragment previous;
    public TextFragment previous() {
        return previous;
    }
	
    TextFragment next;
    public TextFragment next() {
        return next;
    }

    /** Reduces the size of the arrays for this fragment to only the
     * number of chars/lines present within this fragment.
     */
    public void trim() {
	// The arrays are cut to the exact size, so the next insert has to grow the char array again.
	char[] newChs = new char[numChars];
	System.arraycopy(chars,0,newChs,0,numChars);
	chars = newChs;
	int[] newLines = new int[numLines];
	System.arraycopy(lines,0,newLines,0,numLines);
	lines = newLines;
    }

    /**
     * Sets the text of this buffer to a copy of the specified chars, then
     * recalculates the line offsets - may contain multiple lines worth of
     * data.
     */
    public void setText(char[] text, int textStart, int numTextChars) {
	// 128 spare chars are added. initialSize becomes the full capacity, and needsRebalance
	// measures growth against it.
	chars = new char[numTextChars + 128];
	initialSize = chars.length;
	numChars = numTextChars;
	System.arraycopy(text, textStart, chars, 0, numTextChars);
 	reCalcLines();	
    }

    /** getText copies part or all of the data buffered in this fragment
     * into the given char array.
     */
    public void getText(char[] chars, int destPos, int start, int len) {
	System.arraycopy(this.chars, start, chars, destPos, len);
    }


    int initialSize;	// The initial buffer allocation size (#of chars)

    /**
     * A fragment needs rebalancing when it has grown past four times its initial size, or is
     * empty, or is not last yet has no lines. It also needs it when it is not last and does not
     * end on a newline, since every fragment but the last must end on a line boundary.
     */
    public boolean needsRebalance() {
	if (numChars > initialSize * 4) {
	    return true;
	}
	if (numChars == 0) {
	    return true;
	}
	if ((numLines == 0) && (next != null)) {
	    return true;
	}
	if (next != null) { // Is not last fragment
	    if (chars[numChars-1] != '\n') {
		return true;
	    }
	}
	return false;
    }



    /** reCalcLines computes the line array for this fragment. It fills
     * in the lines array for each line. Called whenever the list
     * of characters changes (setText, insertChar, etc.) The array
     * is built by counting newlines in the array of characters.
     * This method is safe to call even when there is no
     * data currently being buffered.
     */
    void reCalcLines() {
	maxLineLength = -1; // Reset the length of the maximum line
        char[] chars = this.chars;
	int numChars = this.numChars;
	int i, lineOn = 0;

	// First, count number of line separators ('\n's) in the buffer
	for (i=0;  i<numChars; i++) {
	    if (chars[i] == '\n') lineOn++; // if in any of the lines, incr
        }
        // The last fragment also counts the line after its final newline. "ab\ncd" gives 2 lines
        // with offsets {0,3}, while a non-last fragment holding "ab\n" has 1 line.
        if (isLastFragment()) {lineOn++; } // Add the curr/end line
        // Three spare slots are left beyond the counted lines.
        lines = new int[lineOn + 3]; // Reset line positions array
	int lineCount = lineOn;
	lineOn = 1;
        lines[0] = 0;
        for (i=0; i<numChars; i++) {
            if (chars[i] == '\n') {
                // Each line after the first starts just past a newline.
                lines[lineOn] = i + 1;
                lineOn++;
            }
        }
        numLines = lineCount;
    }
	
    boolean isLastFragment() {
	return (next == null);
    }

    static String emptyString = "";

    public String toString() {
	return "TextFragment[charCount=" 
	    + numChars + ",lineCount=" + numLines + "]";
    }

} // TextFragment
