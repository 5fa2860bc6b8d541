/*
 * Provides a multi-line text editor whose text lives in a chain of TextFragment chunks held in the
 * fragments vector, each chunk carrying its own first line and first character offset. Edits go
 * through the *_internal helpers, then checkNeedsRebalance may rebuild the chunks, and then
 * selection, scrolling, painting, scrollbar state and text-change notification follow in that
 * order. Painting draws each visible line into a one-line offscreen image and copies it out, using
 * visLine and hOffset as the scroll position that updateScrollBars mirrors into the scrollbars.
 * Mouse, key and focus handlers move the selection; DelayedNotifier callbacks drive drag
 * autoscrolling every 333 ms and caret blinking every 500 ms while focused.
 */
package java.awt;

import ceej.awt.DrawRoutines;
import ceej.util.DelayedNotification;
import ceej.util.DelayedNotifier;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

public class TextArea extends TextComponent {


	/**
	 * Policies for the four-argument constructor; the shorter constructors pass 0, so they get
	 * both scrollbars, and any policy without a horizontal scrollbar turns on line wrapping.
	 */
	public static final int SCROLLBARS_NONE = 3;
	public static final int SCROLLBARS_VERTICAL_ONLY = 1;
	public static final int SCROLLBARS_HORIZONTAL_ONLY = 2;
	public static final int SCROLLBARS_BOTH = 0;

	/**
	 * A negative value means unset: getRows reports 0 and preferredSize falls back to 10 rows; the
	 * default constructors pass -1.
	 */
	int rows;
	
	/**
	 * Only read back by getScrollbarVisibility; whether scrollbars exist is decided once, in the
	 * constructor.
	 */
	int scrollbarVis;
	
	/**
	 * The press that began the current drag. Its location is kept in startLocation as the
	 * selection anchor. It is cleared on release.
	 */
	MouseEvent startEvent;
	/**
	 * Character offset under the press; while startEvent is non-null, extendSelection keeps this
	 * end of the selection fixed.
	 */
	int startLocation;
	/**
	 * Latest press or drag event, replayed by doAutoScroll so the selection follows the pointer
	 * while the view scrolls; cleared on release.
	 */
	MouseEvent lastEvent;
	
	/**
	 * True from the first drag until release; stops startAutoScroll from scheduling a second
	 * ScrollThread.
	 */
	boolean autoScroll=false;
	
	/**
	 * Last pointer position in component coordinates, read by doAutoScroll to pick the scroll
	 * direction and step.
	 */
	int lastMouseX=0;
	int lastMouseY=0;

	/**
	 * Cached for metricFont; getFontMetrics rebuilds both when the text font object is a different
	 * instance.
	 */
	FontMetrics metrics;
	Font metricFont;

	/**
	 * Pixel width of four spaces, recomputed with the metrics; doAutoScroll uses it as the small
	 * horizontal step.
	 */
	int tabWidth=25;

    /**
     * Index of the first visible line; hOffset is the horizontal scroll in pixels. scrollBy and
     * scrollLocationVisible clamp both, and updateScrollBars copies them into the scrollbars.
     */
    int visLine=0;
    int hOffset=0;
    /**
     * Stays -1 until calcNumVisLines or paint_skel computes it; updateScrollBars computes it on
     * demand.
     */
    int numVisLines=-1;
    private int numHPixels=-1;
   
    // number of pixels tall each line is
    int lineHeight=-1;
    
    /**
     * Set by processFocusEvent_skel only when the enclosing window agrees this component owns the
     * focus; gates caret drawing and blinking.
     */
    boolean isFocused;

    // x position kept while moving the cursor up and down
    int lastArrowX=-1;

    /**
     * Set when there is no horizontal scrollbar; isWordWrapping derives the same answer from
     * hScrollbar being null.
     */
    boolean lineWrap;
    
	/**
	 * Null when the policy leaves them out; every size calculation subtracts 16 pixels for each
	 * one present.
	 */
	Scrollbar hScrollbar,vScrollbar;
	
    /**
     * Hosts the scrollbars as sub-components: it is painted in paint_skel and gets the first
     * chance at each mouse event.
     */
    SubComponentProxy componentProxy; 

  // list of text fragments
	Vector fragments=new Vector();

	/**
	 * Created once and passed to DrawRoutines.drawRaisedRect on each paint; the returned rectangle
	 * is taken as the text region inside the border.
	 */
	Rectangle cachedDrawRect;
	/**
	 * One line high and as wide as the text region; paint_skel recreates it whenever either size
	 * differs.
	 */
	Image offscreenImage;

	
    /**
     * Constructs an empty text area.
     */

    public TextArea()
    {
	this("",-1,-1,0);
    }

    /**
     * Constructs a text area with the specified text.
     *
     * @param text the text
     */

    public TextArea(String text) {
		this(text,-1,-1,0);
    }
    
    /**
     * Constructs a new text area with the specified number of 
     * rows and columns and an empty string as text.
     *
     * @param rows the number of rows
     * @param columns the number of columns
     */

    public TextArea(int rows, int columns) {
		this("",rows,columns,0);
    }

    public TextArea(String text, int rows, int columns) {
		this(text,rows,columns,0);
    }

    /**
     * Constructs a new text area with the specified text,
     * number of rows and columns and scrollbar visibility.
     *
     * @param text the text
     * @param rows the number of rows
     * @param cols the number of columns
     * @param scrollbarVis the scrollbar visibility, the value of which should
     *    be one of SCROLLBARS_BOTH, SCROLLBARS_VERTICAL_ONLY,
     *    SCROLLBARS_HORIZONTAL_ONLY, or SCROLLBARS_NONE.
     */

    public TextArea(String text, int rows, int cols, int scrollbarVis)
    {
    	// Rows and columns are stored as given, so -1 from the shorter constructors keeps the
    	// fallback sizes in preferredSize.
    	this.scrollbarVis=scrollbarVis;
    	
		this.rows = rows;
		this.cols = cols;
		
		baseName = "textarea";
		
		opaque=true;
		lightweight=false;
		
		this.setFocusTraversable(true);
		
		// The proxy must exist before the scrollbars below get it as their parentProxy.
		componentProxy = new SubComponentProxy(this);
    	
		if ((scrollbarVis == SCROLLBARS_VERTICAL_ONLY) || (scrollbarVis == SCROLLBARS_BOTH)) {
	    	vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
	    	// A zero range here is the same state updateScrollBars uses for a disabled scrollbar,
	    	// until the text needs scrolling.
	    	vScrollbar.setValues(0,10,0,0);
	    	vScrollbar.parentProxy=componentProxy;
		}

		if ((scrollbarVis == SCROLLBARS_HORIZONTAL_ONLY) || (scrollbarVis == SCROLLBARS_BOTH)) {
	    	hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
	    	hScrollbar.setValues(0,10,0,0);
	    	hScrollbar.parentProxy=componentProxy;
		}
		else
		{
			// Without a horizontal scrollbar, lines wrap to the width instead of scrolling
			// sideways.
			lineWrap=true;
		}

		
		if (vScrollbar!=null)
		    componentProxy.addComponent(vScrollbar);
		
		if (hScrollbar!=null)
		    componentProxy.addComponent(hScrollbar);
		    
		// A null argument becomes empty text so setText always receives a string.
		if (text==null)
		    text="";
		
		setText(text);
    }

    /**
     * Inserts the specified text at the specified position.
     *
     * @param text      the text to insert
     * @param location  the position at which to insert.
     */

    public void insert(String text, int location)
    {
    	insertText(text,location);   
    }
    
    /**
     * Appends the given text to the text area's current text.
     * @param text the text to be appended
     */

    public void append(String text)
    {
    	appendText(text);
    }
    
    /**
     * Replaces text in the range [i, j) with the given text.
     * @param text the text to use as replacement
     * @param i the start position
     * @param j the end position
     */

    public void replaceRange(String text, int i, int j)
    {
	replaceText(text,i,j);
    }

    /**
     *  Gets the number of rows in the text area.
     */

    public int getRows(){
    	// Negative rows, meaning unset, are reported as 0.
    	if (rows<0)
    		return 0;
		else	    
    		return rows;
    }

    /**
     * Sets the number of rows for this text area.
     * This is a request and may not be honored
     *
     * @param rows the number of rows
     * @exception IllegalArgumentException if the value supplied
     *		     for rows is < 0
     */

    public void setRows(int rows)
    {
		// invalidate makes the next layout ask for the preferred size again with the new row
		// count.
		if (rows<0)
			throw new IllegalArgumentException("invalid value for rows");
	
		this.rows = rows;
		invalidate();	    
    }

    /**
     * Gets the number of columns in this text area.
     */

    public int getColumns(){
    	if (cols<0)
    		return 0;
		else	    
    		return cols;
    }
    
    /**
     * Sets the number of columns for this text area.
     * This is a request and may not be honored
     *
     * @param cols the number of columns
     * @exception IllegalArgumentException if the value supplied
     * 		       for columns is < 0
     */

    public void setColumns(int cols)
    {
    	// Same rule as setRows: a negative count is rejected, anything else takes effect at the
    	// next layout.
    	if (cols<0)
			throw new IllegalArgumentException("invalid value for columns");	
		     
		this.cols = cols;	
		invalidate();	    
    }

    /**
     * Returns the visibility policy for the scrollbars.
     * It could be one of SCROLLBARS_NONE, SCROLLBARS_VERTICAL_ONLY,
     * SCROLLBARS_HORIZONTAL_ONLY or SCROLLBARS_BOTH
     */

    public int getScrollbarVisibility()
    {
		return scrollbarVis;	    
    }	

    public Dimension getMinimumSize()
    {
		return minimumSize(rows, cols);
    }

	public Dimension getMinimumSize(int rows, int cols)
    {
		return minimumSize(rows, cols);
    }

    public Dimension getPreferredSize()
    {
		return preferredSize(rows, cols);
    }
    
    public Dimension getPreferredSize(int rows, int cols)
    {
		return preferredSize(rows, cols);
    }

    /**
     * Notifies this component to create its native windowing system peer. 
     * Most programmers do not need to call this directly.
     */
    public void addNotify()
    {
		super.addNotify();	    
    }

    void widgetDispose() {
    	if (cursorFlasher!=null) {
    		cursorFlasher.stop();
    		cursorFlasher=null;
    	}
		super.widgetDispose();
    }
    
    
    /**
     * The caret lands just after the inserted text, e.g. inserting "ab" at 3 puts it at 5.
     * Rebalancing comes before the selection so later lookups see the rebuilt chunks.
     */
    public synchronized void insertText(String str, int location) {
		insertCharsAt_internal(str, location);
		
		checkNeedsRebalance();
		int i = location+str.length();
		skelmir_select(i,i);
		scrollCursorVisible();
		
		repaintImmediately();
		
		updateScrollBars();
		fireTextChanged();
    }

    /**
     * Deletes end-start chars at start and inserts at the same spot; replacing [2,5) with "xy"
     * removes 3 chars and leaves the caret at 4.
     */
    public synchronized void replaceText(String str, int start, int end) {
		deleteCharRange_internal(start, end - start);
		insertCharsAt_internal(str, start);
		
		checkNeedsRebalance();
		skelmir_select(start+str.length(),start+str.length());
		scrollCursorVisible();
		
		repaintImmediately();
		
		updateScrollBars();
		fireTextChanged();
    }
    
    /**
     * Inserting at the current char count adds the text at the end; the caret then moves to the
     * new end of the text.
     */
    public synchronized void appendText(String str) {
		insertCharsAt_internal(str, getCharCount());
		
		checkNeedsRebalance();
		int sz = getCharCount();
		skelmir_select(sz,sz);
		scrollCursorVisible();

		repaintImmediately();
		
		updateScrollBars();
		fireTextChanged();
    }
    
    public Dimension minimumSize()
    {
		return minimumSize(rows,cols);	    
    }

    /**
     * Minimum size is the same as the preferred size for the given rows and columns.
     */
    public Dimension minimumSize(int rows, int columns)
    {
		return preferredSize(rows,columns);	    
    }
    	

    public Dimension preferredSize()
    {
		return preferredSize(rows,cols);
    }

    /**
     * Width is the 'M' width times columns plus 6, height the line height times rows plus 6, then
     * 16 for each scrollbar. With 'M' 7 px wide, 15 px lines and unset sizes (40 columns, 10 rows)
     * that gives 286 x 156, or 302 x 172 with both scrollbars.
     */
    public Dimension preferredSize(int rows, int cols)
    {
	    FontMetrics m = getFontMetrics();
	        

	    int wpad = 6;
	    int hpad = 6;
	    
	    
	    int c2 = cols;
	    
	    if (c2<0)c2=40;
	    
	    int r2 = rows;
	    
	    if (r2<0)r2=10;
	    
	    Dimension d = new Dimension((m.charWidth('M') * c2) + wpad,
			                         (m.getHeight() * r2) + hpad);
					 

		if (vScrollbar!=null) {
	    	d.width+=16;
		}

		if (hScrollbar!=null) {
	    	d.height+=16;
		}
    
	    return d;	
    }

    protected String paramString()
    {
		return (super.paramString() + ",echoChar=" + echoCh +
			",rows=" + getRows() + ",columns=" + getColumns() + 
			",scrollbars=" + getScrollbarVisibility());	    
    }
    
    
    /**
     * Paints at once through getGraphics so edits show without waiting for an update; falls back
     * to a queued repaint when no graphics is available, and does nothing while not showing.
     */
    void repaintImmediately() {
    	if (isShowing()) {
    		Graphics g = getGraphics();
    		
    		if (g!=null) {
        		paint(g);
        		g.dispose();
    		}
    		else
    		{
    			repaint();
    		}
    	}
    }
    
    /**
     * Copies every character out of the fragment chain into one new string.
     */
    synchronized String skelmir_getText() {
    	return new String(getTextChars(0,getCharCount()));
    }
    
  /**
   * Rebuilds all fragments from a copy of the text, then puts the caret at 0 and scrolls to the
   * top-left before updating scrollbars, notifying and painting.
   */
  synchronized void skelmir_setText(String text) {
  
	char[] chars = new char[text.length()];
    text.getChars(0,text.length(),chars,0);
	initChunksWithText(chars);
	
	selectionStart = 0;
	selectionEnd=0;
	
	visLine=0;
	hOffset=0;
	updateScrollBars();
	
	fireTextChanged();
	
	repaintImmediately();
	
   }
    

    /**
     * The vertical maximum is total lines minus visible lines: 50 lines with 20 visible gives
     * value visLine, visible amount 20, maximum 30. setValues runs only when one of these differs;
     * when everything fits the scrollbar is reset and disabled. The horizontal scrollbar follows
     * the same scheme in pixels with a unit step of 10.
     */
    void updateScrollBars()
    {
		if (vScrollbar!=null) {
			
			int numTotalLines = getLineCount();
		    
		    if (numVisLines==-1)
		    {
		        calcNumVisLines();
		    }
		    
		    int maxLine = numTotalLines-numVisLines;
		    
		    if (maxLine<=0)
		    {
				if (vScrollbar.isEnabled())
				{
				    vScrollbar.setValues(0,10,0,0);
				    vScrollbar.setEnabled(false);
				}
		    }
		    else
		    {
				if ((vScrollbar.getValue()!=visLine) || 
				    (vScrollbar.getVisibleAmount()!=numVisLines) || 
				    (vScrollbar.getMaximum()!=maxLine))
				{
				    
				    vScrollbar.setValues(visLine,numVisLines,0,maxLine);
				    vScrollbar.setBlockIncrement(numVisLines);
				}
	
				if (!vScrollbar.isEnabled())
				{
				    vScrollbar.setEnabled(true);
				}
		    }
		}	

		if (hScrollbar!=null) {
			
			int totalMaxHScroll = getMaxHScroll();
		    
		    if (numHPixels==-1)
		    {
		        calcNumHPixels();
		    }
		    
		    int maxHPos = totalMaxHScroll-numHPixels;
		    
		    if (maxHPos<=0)
		    {
				if (hScrollbar.isEnabled())
				{
				    hScrollbar.setValues(0,10,0,0);
				    hScrollbar.setEnabled(false);
				}
		    }
		    else
		    {
				if ((hScrollbar.getValue()!=hOffset) || 
				    (hScrollbar.getVisibleAmount()!=numHPixels) || 
				    (hScrollbar.getMaximum()!=maxHPos))
				{
				    
				    hScrollbar.setValues(hOffset,numHPixels,0,maxHPos);
				    hScrollbar.setUnitIncrement(10);
				    hScrollbar.setBlockIncrement(numHPixels);
				}
	
				if (!hScrollbar.isEnabled())
				{
				    hScrollbar.setEnabled(true);
				}
		    }
		}

    }
    
    Color getTextForegroundColor() {
    	return SystemColor.textText;
    }    
    
    /**
     * A disabled or read-only area is drawn on light gray; otherwise the component background, or
     * white when it has none.
     */
    Color getTextBackgroundColor() {
    	if (isEnabled() && isEditable())
    		return background!=null?background:Color.white;
    	else
    		return Color.lightGray;
    }

    Color getTextSelectionBackgroundColor() {
    	return SystemColor.textHighlight;
    } 
    
    Color getTextSelectionForegroundColor() {
    	return SystemColor.textHighlightText;
    } 
    
	/**
	 * Compares identity with the last vector element; an empty vector gives false.
	 */
	boolean isLastFragment(TextFragment frag) {
		if (fragments.size()==0)
			return false;
			
		TextFragment last = (TextFragment)fragments.elementAt(fragments.size()-1);
		
		return (frag==last);
    }
    
    /**
     * The widest line in pixels across all fragments, used as the full horizontal scroll extent.
     */
    int getMaxHScroll() {
    	FontMetrics m = getFontMetrics();
    	
    	int maxHScroll = 0;
    	
    	for (int i=0;i<fragments.size();i++) {
    		TextFragment f = (TextFragment)fragments.elementAt(i);
    		
    		int maxLen = f.getMaxLineLength(m);
    		
    		maxHScroll = Math.max(maxHScroll,maxLen);
    	}
    	
    	return maxHScroll;
    }
    
    
    /**
     * Subtracts 16 for a horizontal scrollbar and 4 for the border, then divides by the line
     * height, dropping a partial line: 200 px high with the scrollbar and 15 px lines gives 180/15
     * = 12. Also sets lineHeight.
     */
    void calcNumVisLines()
    {
		FontMetrics m = getFontMetrics();
		Dimension d = getSize();
		
		int h = d.height;
		
	    if (hScrollbar!=null)h-=16;
	    		
		lineHeight = m.getHeight();
		
		numVisLines = (h-4)/lineHeight;
    }
  
    
    /**
     * Text width in pixels: the width minus 16 for a vertical scrollbar and 4 for the border.
     */
    void calcNumHPixels() {
		Dimension d = getSize();
		
		int w = d.width;
		
	    if (vScrollbar!=null)w-=16;
	    		
		numHPixels = w-4;
    }
    
    /**
     * Reads the scroll position back from the scrollbars, the reverse of updateScrollBars, and
     * repaints to show it.
     */
    void syncContentsToScrollBars()
    {
		if (vScrollbar!=null) {
			visLine = vScrollbar.getValue();
		}
		
		if (hScrollbar!=null) {
			hOffset = hScrollbar.getValue();
		}
		
		if (isShowing())
		{
		    repaint();
		}	    
    }
    
    

    /**
     * Clamps len to the characters after start, skips fragments that end before start, copies the
     * tail of the first fragment, then copies from following fragments until numCopied drops to
     * zero or below. Fragments of 10 and 10 chars with start 8 and len 5 copy 2 chars from the
     * first and 3 from the second. A start exactly at a fragment end stays in that fragment,
     * copies nothing from it and takes everything from the next.
     */
    char[] getTextChars(int start,int len) {
            int chunkOffset = 0;

            if ((start+len)>getCharCount()) {
            	len = getCharCount()-start;
            }
            
            char[] returnedChars = new char[len];

            if (fragments.size()>0) {
	            TextFragment f = (TextFragment)fragments.elementAt(0);

    	        while ((f!=null) && ((chunkOffset+f.getCharCount()) < start)) {
        	        chunkOffset+=f.getCharCount();
            	    f=f.next();
	            }
	
    	        if (f==null)
        	        return returnedChars;
       		
       			// get chars from first chunk
                f.getText(returnedChars,0,start-chunkOffset,Math.min(len,f.getCharCount()-(start-chunkOffset)));
	                
            	int numCopied = len - (f.getCharCount()-(start-chunkOffset));
            	int destOffset = f.getCharCount()-(start-chunkOffset);
            	chunkOffset+=f.getCharCount();
            	
            	f=f.next();
	                
            	// get chars from the remaining chunks
        	    while ((f!=null) && (numCopied > 0)) {
            	    f.getText(returnedChars,destOffset,0,Math.min(numCopied,f.getCharCount()));
                	destOffset+=f.getCharCount();
                	numCopied-=f.getCharCount();
                	f=f.next();
            	};
            }

            return returnedChars;
    }
    
    /**
     * An empty selection yields an empty string rather than null.
     */
    String skelmir_getSelectedText() {
    	if (selectionStart==selectionEnd)
    		return new String();
    		
    	return new String(getTextChars(selectionStart,selectionEnd-selectionStart));
    }
    
    
    boolean skelmir_isEditable() {
    	return editable;
    }
    
  
    /**
     * Starts a caret flasher when the area becomes editable while enabled and focused with none
     * running; becoming read-only leaves any flasher alone, since paint_skel draws the caret only
     * for editable areas.
     */
    synchronized void skelmir_setEditable(boolean b) {
		if (editable!=b)
		{
			editable=b;

		    if (editable && isEnabled() && isFocused && (cursorFlasher==null))
		    {
				cursorFlasher = new CursorFlasher(this);
				cursorFlasher.start();
		    }

		    if (isShowing()) {
		    	repaint();
		    }
		}       
    }
    
    
    int skelmir_getSelectionStart() {
    	return selectionStart;
    }
    
    
    /**
     * Keeps the other end and lets skelmir_select clamp: with 2..5 selected, setting the start to
     * 7 makes the end 7 as well.
     */
    void skelmir_setSelectionStart(int sels) {
    	skelmir_select(sels,this.selectionEnd);
    }
    
    
    int skelmir_getSelectionEnd() {
    	return selectionEnd;
    }
    
    
    void skelmir_setSelectionEnd(int sele) {
    	skelmir_select(this.selectionStart,sele);
    }
    
    
    /**
     * Clamps the start to [0, char count] and the end to [start, char count]. If there was no selection before or after, and the
     * caret stays on the same line, only that line is repainted. Otherwise the whole area is.
     * Resetting flashingCursor makes the caret show at once after a move.
     */
    synchronized void skelmir_select(int s,int e) {	
    	int oldSelectedLine = -1;
    	int selectedLine = -1;
    	
    	// The caret line is recorded before the change only when there was no selection, so a
    	// caret move within one line can repaint just that line.
    	boolean hadSelection = hasSelection();
    	
    	if (!hadSelection)
    		oldSelectedLine = getLineForLocation(this.selectionEnd);
    		
		this.selectionStart = s;
	    this.selectionEnd = e;
	    
		int size = getCharCount();
	    if (this.selectionStart > size) this.selectionStart = size;
	    if (this.selectionStart < 0) this.selectionStart = 0;
	
	    if (this.selectionEnd > size) this.selectionEnd = size;
	    if (this.selectionEnd < this.selectionStart) this.selectionEnd = this.selectionStart;
	
	    flashingCursor = false;

		boolean hasSelection = hasSelection();
		
		if (!hadSelection && !hasSelection)
    		selectedLine = getLineForLocation(this.selectionEnd);
    	
    	// selectedLine stays -1 whenever either state had a selection, which forces the full
    	// repaint below.
    	if ((oldSelectedLine!=-1) && (oldSelectedLine==selectedLine))
    	{
    		repaintLine(selectedLine);
    	}
    	else
    	{
	    	repaint();
    	}
    }
    
  
    void skelmir_selectAll() {
    	skelmir_select(0,getCharCount());
    }
    
    /**
     * Sums the fragment counts on every call, so the cost grows with the number of fragments.
     */
    int getCharCount() {
    	int numChars = 0;
    	
    	for (int i=0;i<fragments.size();i++)
    	{
    		numChars+=((TextFragment)fragments.elementAt(i)).getCharCount();
    	}
    	
    	return numChars;
    }
    
    int getLineCount() {
    	int numLines = 0;
    	
    	for (int i=0;i<fragments.size();i++)
    	{
    		numLines+=((TextFragment)fragments.elementAt(i)).getLineCount();
    	}
    	
    	return numLines;
    }
    
    void repaintLine(int line)
    {
		if ((line<visLine) || (line>=(visLine+numVisLines)))
	    {
			return;
	    }
	    
	    repaint(2,(line-visLine)*lineHeight,numHPixels,lineHeight);
    }
    
    
    void repaintCursor()
    {
		// repaint only the line holding the cursor
	    int sl=getLineForLocation(this.selectionStart);
	
	    repaintLine(sl);    
    }

    
    /**
     * The text region excludes 16 px for each scrollbar and the raised border drawn by
     * DrawRoutines; r is the area inside that border.
     */
    void paint_skel(Graphics g)
    {
        Dimension d = getSize();
        
		int w = d.width;
		int h = d.height;
		
    	if (vScrollbar!=null)
    	    w-=16;

    	if (hScrollbar!=null)
    	    h-=16;

		if (cachedDrawRect==null)
		   cachedDrawRect = new Rectangle();
			    	    	
        Rectangle r = DrawRoutines.drawRaisedRect(g,0,0,w-1,h-1,false,false,null,cachedDrawRect);
        
        componentProxy.paint(g);
        
	    Font f = getTextFont();
	    FontMetrics m = getFontMetrics();
	    
	    g.setFont(f);
	    
	    // pre-calculate all colors
	    Color fg = getTextForegroundColor();
	        
	    Color bg = getTextBackgroundColor();
	        
	    // Layout values and fragments are read under the component lock so an edit on another
	    // thread cannot change them mid-paint.
	    synchronized (this) {
	    	g.clipRect(r.x, r.y, r.width, r.height);
	    	
		    lineHeight = m.getHeight();
	
	    	// numVisLines counts whole lines; vLines adds one for a partly visible last line, e.g.
	    	// height 185 with 15 px lines gives 12 and 13.
	    	numVisLines = r.height / lineHeight;
	    	numHPixels = r.width;
	    	
	    	int vLines = numVisLines;
	    	
	    	if ((vLines * lineHeight)!=r.height)
			{
		    	vLines++;
			}
	
		    int textLineCount = getLineCount();
		 
		    // The strip image is reused across lines and paints and recreated only when the width
		    // or line height changes.
		    if (offscreenImage==null || offscreenImage.getWidth(null)!=r.width ||
			    offscreenImage.getHeight(null)!=lineHeight)
		    {
				offscreenImage = createImage(r.width,lineHeight);
		    }
		    
		    Rectangle cb = g.getClipBounds();
		    
		    // With no clip bounds nothing is painted, not even the text lines.
		    if (cb==null)return;
		    
		    Graphics ig = offscreenImage.getGraphics();
		    
		    for (int i=0;i<vLines;i++)
		    {
			    int currTop = r.y+i*lineHeight;
			    
			    // Lines lying entirely above or below the clip bounds are skipped, so repaintLine
			    // redraws only its own strip.
			    if ((cb.y+cb.height) <= currTop)
			    {
				// skip line
				continue;
			    }
			    else if (cb.y >= (currTop+lineHeight))
			    {
				// skip line
				continue;
			    }
			    
			    ig.setColor(bg);
			    
			    // Each strip is first cleared to the background, so rows past the end of the text
			    // come out blank.
			    ig.fillRect(0,0,r.width,lineHeight);

			    ig.setColor(fg);

			    if ((i+visLine)<textLineCount)
			    {
				TextFragment frag = getTextFragmentForLine(visLine+i);

				// Passes the line index within the fragment, a shift of -hOffset, the baseline at
				// lineHeight-1 and the selection relative to the fragment start; the caret is
				// drawn only when enabled, focused, editable and flashingCursor is false.
				if (frag!=null)
				    frag.drawLine(visLine+i-frag.startLine,ig,-1*hOffset,lineHeight-1,selectionStart-frag.startChar,selectionEnd-frag.startChar,
							  (isEnabled() && isFocused && isEditable() && !this.flashingCursor));
				else
				{
					System.out.println("frag == null");
				}
			    }
			  
			    g.drawImage(offscreenImage,r.x,r.y+i*lineHeight,null);
				
		    }	    
		    ig.dispose();
	    }
    }
        
    void update_skel(Graphics g)
    {
    	paint_skel(g);	    
    }
    
    /**
     * Recomputes the visible sizes and lays the scrollbars along the right and bottom edges,
     * leaving the corner empty when both exist: at 200 x 100 the vertical bar gets (184,0,16,84)
     * and the horizontal one (0,84,184,16).
     */
    void reshape_skel(int x, int y, int w, int h)
    {
    	super.reshape_skel(x,y,w,h);
    	
    	calcNumHPixels();
    	calcNumVisLines();
    		    
    	if (vScrollbar!=null) {
    	    vScrollbar.reshape(w-16,0,16,h-(hScrollbar==null?0:16));
    	}
    	
    	if (hScrollbar!=null) {
    	    hScrollbar.reshape(0,h-16,w-(vScrollbar==null?0:16),16);
    	}
    	
    	updateScrollBars();    	
    }
    
    
    /**
     * The scrollbars get the event first; a press then requests focus and is ignored inside the 3
     * px border margin. One click places the caret, two select a word, three a line, four the
     * whole text; higher counts only set the drag anchor.
     */
    void processMouseEvent_skel(MouseEvent evt)
    {
		super.processMouseEvent_skel(evt);
		
		if (!isEnabled())return;
		
		if (componentProxy.handleMouseEvent(evt)) {
	    	return;
		}
	
		updateMouseCursor(evt);
	
		lastMouseX = evt.getX();
	
		lastMouseY = evt.getY();
	
		if (evt.getID() == MouseEvent.MOUSE_PRESSED)
		{
		    if (!isFocused)
			requestFocus();

		    lastArrowX=-1;

		    // if we are on the border, 
		    // do not process this mess.
		    
		    if ((evt.getY()<3) || (evt.getY()>(height-6)) ||
			(evt.getX()<3) || (evt.getX()>(width-6)))
		    {
				return;
		    }

		    
		    if (evt.isShiftDown())
		    {
				 extendSelection(evt);
		    }
		    else
		    {
				// The anchor is set before the click selection so a following drag extends from
				// the press point.
				startEvent = evt;
				startLocation = getLocationForMouse(evt);
				
				lastEvent = evt;

				if (evt.getClickCount()==1)
			    {
					int p = getLocationForMouse(evt);
					this.skelmir_select(p,p);
			    }
			    else if (evt.getClickCount()==2)
			    {
					// double click - select word
					try {
					
					    int lineNum = (evt.getY()-3)/lineHeight+visLine;
					    if (lineNum<getLineCount()) {
							int pos = getLocationForMouse(evt);
					
							int lineStart = getLocationStartOfLine(lineNum);			
							int lineEnd = getLocationEndOfLine(lineNum);
			
						    String line = getStringForLine(lineNum);
					
							// A word is the run of characters between any two of these separators.
							String separators = "\n\t\r\" ;()'<>,+-=[]:?!{}\\/";
						
							int startPos = pos-lineStart;
							int endPos = startPos;
							
							if (line.trim().length()==0)
							{
							    // ignore any actions if the line is blank.
							}
							else
							{
								// Grows left while the preceding char is not a separator and right
								// while the current one is not: in "foo(bar)" a click at offset 5
								// selects 4..7, which is "bar".
								while ((startPos>0) && (separators.indexOf(line.charAt(startPos-1))==-1))
								{
									startPos--;
								}
					
								while ((endPos<line.length()) && (separators.indexOf(line.charAt(endPos))==-1))
								{
									endPos++;
								}
								
								this.skelmir_select(lineStart+startPos,lineStart+endPos);
							}
					    }
					}
					catch (StringIndexOutOfBoundsException e)
					{
					    // ignore
					
					}
				
			    }
			    else if (evt.getClickCount()==3)
			    {
					// triple click - select line
					
					int lineNum = (evt.getY()-3)/lineHeight+visLine;
					if (lineNum<getLineCount())
					{
						int lineStart = getLocationStartOfLine(lineNum);
						int lineEnd = getLocationEndOfLine(lineNum);
					
						this.skelmir_select(lineStart,lineEnd);
					}
			    }
			    else if (evt.getClickCount()==4)
			    {
					// quadruple click - select all
					skelmir_selectAll();			
			    }	    
			}
		    
		}
	
		else if (evt.getID() == MouseEvent.MOUSE_RELEASED)
		{
			// Clearing the drag state makes later shift-clicks extend the existing selection ends
			// instead of the old anchor.
			stopAutoScroll();

    	    startEvent=null;
    	    lastEvent=null;
		}	    
    }
    
    
    /**
     * Maps the pointer to a char offset using the 3 px border and the scroll position; a line
     * below the text gives the end of the text, and y above 2 gives 0.
     */
    int getLocationForMouse(MouseEvent evt) {
    	int where = 0;
    	
    	int lineNum=0;
    	int linePos=0;
    	
		linePos = evt.getX()-3+hOffset;
		
	    lineNum = (evt.getY()-3)/lineHeight+visLine;

	    where = getCharCount();

	    if (lineNum < getLineCount()) {
    		where=getLocationFor(lineNum,linePos);
    	}
		    	
		if (where < 0) where=0;

		if (evt.getY()<2) where=0;
		  
		return where;
    	
    }
    
    /**
     * Without a drag anchor (a shift-click), a point before selectionStart moves the start and any
     * other point moves the end: with 5..10 selected, 3 gives 3..10 and 7 gives 5..7. During a
     * drag the selection spans the anchor and the pointer in either order.
     */
    void extendSelection(MouseEvent evt) {
		int newPos = getLocationForMouse(evt);
		
		if (startEvent==null) {
	    	if (newPos < selectionStart) {
				skelmir_select(newPos,selectionEnd);
	    	} else {
				skelmir_select(selectionStart,newPos);
	    	}
		} else {
		    int anchor = startLocation;
		    
		    skelmir_select(Math.min(newPos,anchor),Math.max(newPos,anchor));
		}    	
    }

    
    /**
     * Motion inside the border margin extends the selection on drag and starts autoscrolling;
     * scrollbar drags go to the proxy first.
     */
    void processMouseMotionEvent_skel(MouseEvent evt)
    {
		super.processMouseMotionEvent_skel(evt);	
	
		if (!isEnabled())return;
	
		if (componentProxy.handleMouseEvent(evt)) {
		    return;
		}
	
		updateMouseCursor(evt);
	    
		lastMouseX = evt.getX();
	
		lastMouseY = evt.getY();
	
		// if we are on the border, 
		// do not process this mess.
		if ((evt.getY()<3) || (evt.getY()>(height-6)) ||
		    (evt.getX()<3) || (evt.getX()>(width-6)))
		{
		    return;
		}

		lastArrowX = -1;
	    
		if (evt.getID()==MouseEvent.MOUSE_DRAGGED)
		{
			lastEvent = evt;
			
			extendSelection(evt);
			startAutoScroll();
		}	    
    }
    
    
    /**
     * Scrolls once at once, then schedules a ScrollThread; stopAutoScroll only clears the field,
     * and the pending callback stops rescheduling when it is no longer current.
     */
    void startAutoScroll() {
		if (autoScroll)
		    return;
	
		autoScroll = true;
		doAutoScroll();
		scrollThread = new ScrollThread(this);
		scrollThread.start();	    
    }

    void stopAutoScroll() {
		autoScroll = false;
		scrollThread = null;
    }

    /**
     * scrollBy subtracts its arguments, so positive steps reveal earlier content. Within one line
     * height of an edge the view moves a tab width or one line; past the edge it moves half a
     * page, e.g. 6 lines when 12 are visible. The selection is then re-extended at the last drag
     * point.
     */
    void doAutoScroll()
    {
		if (!autoScroll)return;
	
			    	
		if (lastMouseX < lineHeight)
		{
			    if (lastMouseX < 0)
			    {
					scrollBy(numHPixels/2,0);
			    }
			    else
			    {
					scrollBy(tabWidth,0);		   			    
			    }
		}
		else if (lastMouseX > (numHPixels-lineHeight))
		{
		    if (lastMouseX > numHPixels)
		    {
				scrollBy(-1*numHPixels/2,0);		    		    
		    }
		    else
		    {
				scrollBy(-1*tabWidth,0);		    		    
		    }
		}
	
		if (lastMouseY < lineHeight)
		{
		    if (lastMouseY < 0)
		    {
				scrollBy(0,this.numVisLines/2);		   			    
		    }
		    else
		    {
				scrollBy(0,1);		   			    
		    }
		}
		else if (lastMouseY > (getVisHeight()-lineHeight))
		{
		    if (lastMouseY > getVisHeight())
		    {
				scrollBy(0,-1*this.numVisLines/2);
		    }
		    else
		    {
				scrollBy(0,-1);
		    }
		}
	
		extendSelection(lastEvent);
    }

    /**
     * A gain is ignored unless the nearest enclosing Window names this component as its focus
     * owner, and then the superclass is not told either. Clearing flashingCursor makes the caret
     * show at once on gain.
     */
    void processFocusEvent_skel(FocusEvent evt) {
		
		boolean gotFocus = evt.getID()==FocusEvent.FOCUS_GAINED;
	    
	    if (gotFocus)
		{
		    Component p;
		    
		    // ignore the gain unless the enclosing window says we own the focus
		    for (p=this;(p.parent!=null) && !(p instanceof Window);p=p.parent)
		    {
		    }
		    
		    if ((p instanceof Window) && (((Window)p).getFocusOwner()!=this))
		    {
				return;
		    }
		}
	    
	    CursorFlasher oldFlasher = cursorFlasher;
		
	    isFocused = gotFocus;
	    
	    flashingCursor=false;
	
	    if (isFocused) {
			if (oldFlasher==null)
		    {
				cursorFlasher = new CursorFlasher(this);
				cursorFlasher.start();
		    }
	    } else {
			if (oldFlasher!=null)
		    {
				cursorFlasher.stop();
				cursorFlasher=null;
		    }
	    }
	
	    repaint();
	
		super.processFocusEvent_skel(evt);
	    
    }

    /**
     * Pressed and typed events share one handler, run under the component lock; events already
     * consumed by the superclass are skipped.
     */
    void processKeyEvent_skel(KeyEvent evt)
    {
		super.processKeyEvent_skel(evt);
	
		if (evt.isConsumed())
		    return;
	
		if ((evt.getID() == KeyEvent.KEY_TYPED) || 
			(evt.getID() == KeyEvent.KEY_PRESSED))
		{
			synchronized(this) {
			    singlekeyDown(evt);
			}
		}
    }

    /**
     * Shows a text cursor inside the text region minus scrollbars and a 2–4 px margin; setCursor
     * is called only when the current cursor object differs.
     */
    void updateMouseCursor(MouseEvent evt)
    {
		Cursor currCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		
		int cw = getSize().width;
		int ch = getSize().height;
	
		if (vScrollbar!=null)
		    cw-=16;

		if (hScrollbar!=null)
		    ch-=16;

		if ((evt.getX() > 2) && (evt.getX() < (cw-4)) &&
			(evt.getY() > 2) && (evt.getY() < (ch-4)))
		{
				currCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
		}
	
		if (getCursor() != currCursor)
		{
		    setCursor(currCursor);
		}
    }
    
    boolean hasSelection() {
    	return selectionStart!=selectionEnd;
    }

 
    /**
     * KEY_PRESSED handles navigation, deletion and control shortcuts; KEY_TYPED inserts
     * characters. lastArrowX survives only across up and down presses, so vertical moves keep
     * their pixel column.
     */
    void singlekeyDown(KeyEvent evt)
    {
	    if (evt.getID()==KeyEvent.KEY_PRESSED) {	
	
		int key = evt.getKeyCode();
	    
		if (!((key == KeyEvent.VK_UP) || (key == KeyEvent.VK_DOWN)))
		{
			lastArrowX=-1;
		}
		
	    // Shift extends the end by one; otherwise an existing selection collapses to its end, or
	    // the caret moves right one, e.g. from 4 to 5.
	    if (key == KeyEvent.VK_RIGHT)
		{				
			if (selectionEnd < getCharCount())
		    {				
				if (evt.isShiftDown())
				    skelmir_select(selectionStart,selectionEnd+1);
				else if (hasSelection())
					skelmir_select(selectionEnd,selectionEnd);
				else
					skelmir_select(selectionEnd+1,selectionEnd+1);
		    }
		    else
		    {
			if (!evt.isShiftDown() && hasSelection())
			    skelmir_select(selectionEnd,selectionEnd);
		    }
		    
		    scrollLocationVisible(selectionEnd);
	    }
		else if (key == KeyEvent.VK_LEFT)
		{
		    if (selectionStart > 0)
		    {
			if (evt.isShiftDown())
			    skelmir_select(selectionStart-1,selectionEnd);
			else
			{
			    if (selectionStart != selectionEnd)
				skelmir_select(selectionStart,selectionStart);
			    else
				skelmir_select(selectionStart-1,selectionStart-1);
			}
		    }
		    else
		    {
				if (!evt.isShiftDown() && hasSelection())
				    skelmir_select(selectionStart,selectionStart);
		    }
		    
		    scrollLocationVisible(selectionStart);
		}
	    else if (key == KeyEvent.VK_UP)
		{
		    if (evt.isShiftDown())
		    {
				// The pixel column is taken once and reused, so moving up through a short line and
				// on to a long one returns to the original column.
				if (lastArrowX==-1)
				{
				    lastArrowX = this.getXOffsetForLocation(selectionStart);
				}
		    
				int line = getLineForLocation(selectionStart);
				
				if (line>0)
				{
					int newStart = this.getLocationFor(line-1,lastArrowX);
					
					this.skelmir_select(newStart,selectionEnd);
				}
		    }
		    else
		    {
				if (hasSelection())
				{
					skelmir_select(selectionStart,selectionStart);
					lastArrowX=-1;
				}
				else
				{
				    if (lastArrowX==-1)
				    {
				        lastArrowX = this.getXOffsetForLocation(selectionStart);
				    }
			    
					int line = getLineForLocation(selectionStart);
					
					if (line>0)
					{
					    int newStart = this.getLocationFor(line-1,lastArrowX);
					    
					    this.skelmir_select(newStart,newStart);
					}
				    
				}
		    }
		    scrollLocationVisible(selectionStart);
		}
	    else if (key == KeyEvent.VK_DOWN)
	    {
		if (evt.isShiftDown())
		    {
		    	if (lastArrowX==-1)
			    {
			        lastArrowX = this.getXOffsetForLocation(selectionEnd);
		        }
		    
			    int line = getLineForLocation(selectionEnd);
			    
			    if (line < (getLineCount()-1))
				{
					int newEnd = this.getLocationFor(line+1,lastArrowX);
				    this.skelmir_select(selectionStart,newEnd);
				}
				}
		    else
		    	{
			    if (hasSelection())
					{
					    skelmir_select(selectionEnd,selectionEnd);
					    lastArrowX=-1;
					}
				else
					{
				    if (lastArrowX==-1)
					{
					    lastArrowX = this.getXOffsetForLocation(selectionEnd);
					}
				    
				    int line = getLineForLocation(selectionEnd);
				    
				    if (line < (getLineCount()-1))
					{
					    int newPos = getLocationFor(line+1,lastArrowX);
					    
					    this.skelmir_select(newPos,newPos);
					}
				}
			}
		scrollLocationVisible(selectionEnd);			
	    }
		else if (key == KeyEvent.VK_PAGE_UP)
		{
		    	// Moves only the view, not the caret: visLine 5 with 12 visible lines goes to 0.
		    	if (visLine>0)
		    	{
		    		visLine-=numVisLines;
	    		
    				if (visLine<0)
						visLine=0;				
							
			    	repaint();
			    
			    	updateScrollBars();
				}		    
	    }
		else if (key == KeyEvent.VK_PAGE_DOWN)
	    {
		// Clamped to the last full page: 50 lines, 12 visible and visLine 30 give 42, clamped to
		// 38.
		int totLines = getLineCount();
		
		if (visLine<(totLines-this.numVisLines))
		    {
			visLine+=numVisLines;
	
			if (visLine>(totLines-numVisLines))
			    visLine = (totLines-numVisLines);
	    		
	    	repaint();
	    
	    	updateScrollBars();
		    }
	    }
		else if (key == KeyEvent.VK_HOME)
	    {				
		// Start of the line holding selectionStart; without shift an existing selection collapses
		// to its start instead of moving.
		int s = getLocationStartOfLine(getLineForLocation(selectionStart));
		
		if (evt.isShiftDown())
		{
		    this.skelmir_select(s,selectionEnd);
		}
		else
		{
		    if (hasSelection())
				skelmir_select(selectionStart,selectionStart);
		    else
			skelmir_select(s,s);
		}
    		scrollLocationVisible(selectionStart);	
	    }
		else if (key == KeyEvent.VK_END)
			    {
				// Steps back one char unless the line end is the end of the text; the e<s clamp
				// keeps the caret at the start of an empty line.
				int e = getLocationEndOfLine(getLineForLocation(selectionStart));
				
				// go back one char
				if (e!=getCharCount())
				    e--;
					
				int s = getLocationStartOfLine(getLineForLocation(selectionStart));
				
				if (e<s)
				    e=s;

				    if (evt.isShiftDown())
				    {
					this.skelmir_select(selectionStart,e);
				    }
				    else
				    {
					if (hasSelection())
							skelmir_select(selectionEnd,selectionEnd);
						else
						skelmir_select(e,e);
				    }
				scrollLocationVisible(selectionEnd);
			    }
		else if ((key == KeyEvent.VK_BACK_SPACE) && isEnabled() && isEditable())
	    {
		// Removes the selection, or the char before the caret; with the caret at 7, char 6 goes
		// and the caret moves to 6. The fields are set directly here, and textChanged repaints.
		if (hasSelection())
		    {
			deleteSelection_internal();
			checkNeedsRebalance();
			textChanged();
		    }
			else if (selectionStart>0)
				{		    
				deleteCharRange_internal(selectionStart-1,1);		   		    
				selectionEnd = --selectionStart;
				checkNeedsRebalance();
			    textChanged();		    	    
			}
		scrollCursorVisible();
	    }
		else if ((key == KeyEvent.VK_DELETE) && isEnabled() && isEditable())
	    {
		// Removes the selection or the char at the caret; the caret offset stays where it was.
		if (hasSelection())
		    {
			deleteSelection_internal();
			checkNeedsRebalance();
			textChanged();		    
		    }
			else if (selectionStart<getCharCount())
				{
				deleteCharRange_internal(selectionStart,1);
				checkNeedsRebalance();
				textChanged();		    	    
			}
		    scrollCursorVisible();
	    }
		else {
		
			// other keys are only handled together with control
			if ((evt.getModifiers() & KeyEvent.CTRL_MASK)==0)
				return;
		
			if ((evt.getKeyChar()=='c') || (evt.getKeyChar()=='C')) {
		
				// copy to clipboard
				String selText = getSelectedText();
			
				// An empty selection leaves the clipboard untouched.
				if (selText!=null && selText.length()>0) {
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	  			    StringSelection stringSelection = new StringSelection(selText);
				    clipboard.setContents( stringSelection, null );
				}
			} else if ((evt.getKeyChar()=='v') || (evt.getKeyChar()=='V')) {
			
				// paste from clipboard
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// Only string-flavor contents are pasted; they replace the selection and
				// insertText leaves the caret after them. Flavor or I/O failures leave the text
				// unchanged.
				Transferable clipData = clipboard.getContents(this);
				
				if (clipData!=null && clipData.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					try {
						String str = (String)clipData.getTransferData(DataFlavor.stringFlavor);
			
						if (str!=null) {
							if (hasSelection())
								deleteSelection_internal();
							insertText(str,selectionStart);
						}
					} catch (UnsupportedFlavorException e) {
						// ignore
					} catch (IOException e) {
						// ignore
					}
				}
			} else if ((evt.getKeyChar()=='x') || (evt.getKeyChar()=='X')) {
			
				// cut to clipboard
				String selText = getSelectedText();
			
				// Copies first, then deletes, so the clipboard holds the text before it leaves the
				// area.
				if (selText!=null && selText.length()>0) {
			
					// copy
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		  			StringSelection stringSelection = new StringSelection(selText);
				    clipboard.setContents( stringSelection, null );

					// delete selected chars
					deleteSelection_internal();
					textChanged();
				}
			} 
		}
	}
	else if (evt.getID() == KeyEvent.KEY_TYPED) {					

	    // Typed chars are dropped when disabled, read-only, or when control is held without alt,
	    // so shortcuts insert nothing.
	    char keyChar = evt.getKeyChar();
	
	    // filter null and ignored keys
	    if (!isEnabled() || !isEditable() ||
	    	(((evt.getModifiers() & KeyEvent.CTRL_MASK)!=0) && ((evt.getModifiers() & KeyEvent.ALT_MASK)==0)))
			return;
	    
	    switch(keyChar){
			// A carriage return is stored as a newline.
			case '\r':
			    keyChar='\n';
			    break;
			// These chars are consumed without inserting anything. They are the backspace char,
			// the delete char, the tab char and the undefined char. Backspace and delete are
			// handled on KEY_PRESSED.
			case KeyEvent.VK_BACK_SPACE:
			    //fall through
			case KeyEvent.VK_DELETE:
			    //fall through
			case KeyEvent.VK_TAB:
			    //fall through
			case KeyEvent.VK_UNDEFINED:
			   
// all of the above ignored
			    evt.consume();
			    return;
			default:
			    break;
		}
	    
	    // A typed char replaces the selection: with 2..5 selected, typing 'x' removes 3 chars,
	    // inserts at 2 and leaves the caret at 3.
	    if (hasSelection())
	    	deleteSelection_internal();
	    	
		insertCharAt_internal(keyChar,selectionStart);	
		checkNeedsRebalance();
		skelmir_select(selectionStart+1,selectionStart+1);
		scrollCursorVisible();
		textChanged();
				
	}
	
	// Every KEY_PRESSED that reaches this point, and every typed char, is consumed, so no other
	// handler acts on it.
	evt.consume();

    }

    void scrollCursorVisible()
    {
		scrollLocationVisible(selectionStart);
	}

	synchronized void scrollLocationVisible(int sel)
    {
	    if ((sel < 0) || (sel > getCharCount()))return;
	
		int origVisLine = visLine;
		
		int origHOffset = hOffset;
		
		// vertical
	    int line = getLineForLocation(sel);
	    
	    if (line < visLine || line >= (visLine+numVisLines)) {
			visLine = line-numVisLines/2;
			int maxLine = getLineCount()-numVisLines;
			
			if (visLine>maxLine)
			    visLine=maxLine;				
						
			if (visLine<0)
				visLine=0;
	    }
			    
		//horizontal
		int xOffset = getXOffsetForLocation(sel);
		
		if ((xOffset < hOffset) || 
	    	(xOffset > (hOffset+numHPixels))) {
			
			hOffset=xOffset-numHPixels/2;
			int maxHScroll = getMaxHScroll();
			
			if (hOffset>=(maxHScroll-numHPixels))
		    	hOffset=(maxHScroll-numHPixels);

			if (hOffset<0)
		    	hOffset=0;		    			    	
		}
			
		
		if ((origVisLine!=visLine) || (origHOffset!=hOffset))
		{
			repaint();
			updateScrollBars();
	    }
    }


    /**
     * Positive y moves the view up and positive x moves it left; visLine 3 with y -5 becomes 8,
     * clamped to the last full page and to 0.
     */
    synchronized void scrollBy(int x, int y) {
    	int origVisLine = visLine;		
		int origHOffset = hOffset;
		
		if (y!=0) {
	    	visLine-=y;
			int maxLine = getLineCount()-numVisLines;
			
			if (visLine>maxLine)
			    visLine=maxLine;				
						
			if (visLine<0)
				visLine=0;
		}
			    
		//horizontal
		if (x!=0) {
			hOffset-=x;
		
			int maxHScroll = getMaxHScroll();
					
			if (hOffset>=(maxHScroll-numHPixels))
		    	hOffset=(maxHScroll-numHPixels);

			if (hOffset<0)
		    	hOffset=0;		    			    	
		}
		
		if ((origVisLine!=visLine) || (origHOffset!=hOffset))
		{
			repaint();
			updateScrollBars();
	    }
    }	
    
    
    /**
     * Gives 0 when no fragment holds the offset.
     */
    int getXOffsetForLocation(int loc) {
    	TextFragment f = getTextFragmentForLocation(loc);
	
		if (f==null) return 0;
	
		return f.getXforLocation(loc-f.startChar);
	
    }
    
    
    /**
     * Relies on startChar and startLine having just been refreshed by getTextFragmentForLocation.
     */
    int getLineForLocation(int loc) {
	    TextFragment f = getTextFragmentForLocation(loc);
		
	    if (f==null)
		   return 0;
	
	    return f.findLineForPos(loc-(f.startChar))+f.startLine;
    } 
    
    int getLocationFor(int line, int x) {
    	TextFragment f = getTextFragmentForLine(line);
		    
		if (f==null)
		    return 0;
	
		return f.getLocationForLineX(line-f.startLine,x)+f.startChar;
    }
    
    int getLocationStartOfLine(int line) {
    	TextFragment f = getTextFragmentForLine(line);
		    
		if (f==null)
		    return 0;
	
		return f.getLocationForLineStart(line-f.startLine)+f.startChar;
    }
    
    
    /**
     * The last line ends at the text end; others end at their start plus their char count within
     * the fragment.
     */
    int getLocationEndOfLine(int line) {
    	// the last line ends at the end of the text
		if (line==getLineCount()-1)
		    return getCharCount();
	
		TextFragment f = getTextFragmentForLine(line);
		    
		if (f==null)
		    return 0;
	
		int l2 = line-f.startLine;
	
		int endOfLine = f.getLocationForLineStart(l2)+f.getNumCharsInLine(l2)+f.startChar;
	
		return endOfLine;
    }
    
    /**
     * Null for a line with no fragment, e.g. one past the end.
     */
    String getStringForLine(int line){
    	TextFragment f = getTextFragmentForLine(line);
		    
		if (f==null)
		    return null;
	
		return f.getStringForLine(line-f.startLine,true);	    
    }

    /**
     * Collapses the caret to the old start but neither repaints nor notifies; callers follow with
     * textChanged or insertText.
     */
    void deleteSelection_internal() {
    	if (!hasSelection())
    		return;
		
		deleteCharRange_internal(selectionStart,selectionEnd-selectionStart);
    	selectionEnd = selectionStart;
    }
	
	
    /**
     * Clearing flashingCursor makes the caret visible right after the edit.
     */
    void textChanged()
    {
		if (isShowing())
		{			
		    flashingCursor=false;
		    repaint();
		}
		
		updateScrollBars();
		fireTextChanged();
    }	
 
    
    FontMetrics getFontMetrics()
    {
		if ((metrics==null) || (metricFont!=getTextFont()))
		{
	    	metricFont=getTextFont();
	    			    		    	
		    metrics = getToolkit().getFontMetrics(metricFont);
	
		    tabWidth = metrics.stringWidth("    ");
		}
	
		return metrics;
    }
        

    synchronized TextFragment getTextFragmentForLine(int line) {
		if ((line<0) || (fragments.size()==0))
	    	return null;
		
		int firstLine=0;
	
		int firstChar=0;
		
		if ((line==0) && (fragments.size()==1))
	 	   return (TextFragment)fragments.elementAt(0);
	
		for (int i=0;i<fragments.size();i++)
		{
		    TextFragment f = (TextFragment)fragments.elementAt(i);
	    		
	    		f.startLine = firstLine;
	    	
	    		firstLine+=f.numLines;
	    	
				f.startChar = firstChar;
			
				firstChar+=f.numChars;
	    	
	    		if ((f.startLine+f.numLines) > line)
	    		{
					return f;
				}
		}
	
		return null;    
    }

  
    /**
     * An offset equal to the total char count maps to the last fragment through the second test:
     * fragments of 100 and 50 chars give the second one for both 100 and 150.
     */
    synchronized TextFragment getTextFragmentForLocation(int loc) {
		if (loc<0)
	    	return null;
		
		int firstLine=0;

		int firstChar=0;
		
		for (int i=0;i<fragments.size();i++) {
		    TextFragment f = (TextFragment)fragments.elementAt(i);
	    		
	    		f.startLine = firstLine;
	    	
	    		firstLine+=f.numLines;
	    	
				f.startChar = firstChar;
			
				firstChar+=f.numChars;
	    	
	    		if ((f.startChar+f.numChars) > loc)
	    		{
					return f;
			}
			
			
			if (((f.startChar+f.numChars)>=loc) &&
				 (f.isLastFragment())) {
				return f;			   
			} 
		}
	
		return null;
		
    }
    
    /**
     * Computed on first use when neither layout nor painting has set it yet.
     */
    int getNumHPixels() {
    	if (this.numHPixels==-1)
    		calcNumHPixels();
    		
    	return this.numHPixels;
    }
    
    /**
     * Height of the text region: minus 16 for a horizontal scrollbar and 4 for the border;
     * doAutoScroll treats it as the bottom edge.
     */
    int getVisHeight() {
		int visHeight = getSize().height;
		
		if (hScrollbar!=null) {
			visHeight-=16;
		}
		
		visHeight-=4;
		return visHeight;
    }
    
    boolean isWordWrapping() {
    	return (hScrollbar==null);
    }
    
    /**
     * Copies the whole text out and splits it into fresh chunks.
     */
    synchronized void rebalanceText() {
    	initChunksWithText(this.getTextChars(0,getCharCount()));
    }
    
    /**
     * Any fragment reporting needsRebalance triggers one full rebuild of all fragments.
     */
    void checkNeedsRebalance() {
		for (int i=0;i<fragments.size();i++)	
		{
		    if (((TextFragment)fragments.elementAt(i)).needsRebalance())
		    {
		    	rebalanceText();
				return;
		    }
		}	    	    		
    }
  
    /**
     * Chunk size grows with the log of the length with a floor of 1024: 100000 chars give
     * (11.51-9)*2000, about 5025, while 10000 chars give 420, raised to 1024.
     */
    int chunkSizeForTextSize(int len) {
		int sz = (int)( (((float)Math.log(len))-9)*2000);
	
		if (sz<1024)sz=1024;
	
		return sz;
    }
    
    
    /**
     * A chunk ends only at a newline reached after at least cz chars, so with cz 1024 a newline at
     * index 1500 closes a first chunk of 1501 chars. Text without such a newline stays in one
     * chunk, and empty text still gets one empty chunk, so fragments is never empty afterwards.
     * The chunks are then linked and their line counts computed.
     */
    synchronized void initChunksWithText(char[] c) {
    	int cz = chunkSizeForTextSize(c.length);
    	
   	 	// create new text chunks
    	int currPos = 0;
    	
    	int start = 0;
    	
    	int size = c.length;
    	
    	fragments = new Vector(Math.max(size/cz,5));
    	
    	while (currPos < size) {
    		if ((currPos-start)>=cz) {
			    if (c[currPos]=='\n')
	       		{
					TextFragment frag = new TextFragment(this,c,start,(currPos-start)+1);
					
			    	start = currPos+1;
		    	
				    fragments.addElement(frag);
				}
			}
    	
    		currPos++;
    	}
    		
    	if ((start!=size) || (size==0))
    	{
			// create the last fragment if needed
			TextFragment frag = new TextFragment(this,c,start,size-start);
			    
			fragments.addElement(frag);
    	}
		    	
	    // link all fragments together
    	for (int i=0;i<fragments.size();i++) {
    		TextFragment f = (TextFragment)fragments.elementAt(i);
    		
    		if (i!=0)
    	    	f.previous = (TextFragment)fragments.elementAt(i-1);
    	
    		if (i!=(fragments.size()-1))
    	    	f.next = (TextFragment)fragments.elementAt(i+1);
    	
    		f.reCalcLines();
		}
	 
    }
	
    /**
     * Expects at least one fragment. An offset equal to a fragment's count inserts at its end:
     * with fragments of 10 and 10, offset 10 goes to the end of the first and 15 to position 5 of
     * the second. An offset past the text inserts nothing.
     */
    void insertCharsAt_internal(String str, int pos)
    {
	    // first, find the fragment holding pos
    	TextFragment frag = (TextFragment)fragments.elementAt(0);
    	
    	while((frag!=null) && (pos > frag.getCharCount()))
    	{
    		pos-=frag.getCharCount();
    		frag=frag.next();
    	}

    	if (frag==null)
    		return;
    	
   		frag.insertStringAt(pos,str);	    	    	
   	}
    
    
   	/**
   	 * Same fragment walk as insertCharsAt_internal, for a single char.
   	 */
   	void insertCharAt_internal(char c, int pos)
   	{
	    // first, find the fragment holding pos
    	TextFragment frag = (TextFragment)fragments.elementAt(0);
    	
    	while((frag!=null) && (pos > frag.getCharCount()))
    	{
    		pos-=frag.getCharCount();
    		frag=frag.next();
    	}

    	if (frag==null)
    		return;
    	
   		frag.insertCharAt(pos,c);
   	}
   	
	
   	/**
   	 * The first fragment loses up to its remaining chars after start and later ones lose chars
   	 * from their beginning until len is used up: fragments of 10 and 10 with start 8 and len 5
   	 * lose 2 and 3 chars.
   	 */
   	synchronized void deleteCharRange_internal(int start,int len)
   	{
   		int origLen = len;
   		int origStart = start;
	    
	    if (fragments.size()==0)
	    	return;
    	
    		// find first chunk
		TextFragment fc = (TextFragment)fragments.elementAt(0);
		
		while((fc!=null) && (start > fc.getCharCount()))
	    {
			start-=fc.getCharCount();
	    	
			fc=fc.next();
	    }
	
		if (fc==null)
		    return;
	    
		int chunkLen = Math.min(len,fc.getCharCount()-start);
		
		int bytesLeft = len-chunkLen;
		
		fc.deleteCharRange(start,chunkLen);
				    
		fc = fc.next();
		
		// delete until last chunk is reached
		while (fc!=null && bytesLeft > 0)
		{
			int delLen = Math.min(bytesLeft,fc.getCharCount());
			fc.deleteCharRange(0,delLen);
		    
			bytesLeft-=delLen;
		    
			fc=fc.next();		    		    		    
		}
	}
	
	
	/**
	 * Reschedules itself every 333 ms only while it is still the component's scrollThread;
	 * stopAutoScroll ends the chain by clearing that field.
	 */
	class ScrollThread implements DelayedNotification {
		TextArea textArea;
	
		ScrollThread(TextArea tc) {
		    textArea = tc;		    	
		}
	
		void start() {
		    DelayedNotifier.doNotification(this,null,333);
		}
	
		public void handleNotification(Object token, long elapsed) {
			if (textArea.scrollThread==this) {
			    textArea.doAutoScroll();
			    DelayedNotifier.doNotification(this,null,333);
			}
		}
    }
	
	CursorFlasher cursorFlasher;
	ScrollThread scrollThread;
	
	/**
	 * skelmir_select keeps 0 <= selectionStart <= selectionEnd <= char count; equal values mean a
	 * plain caret.
	 */
	int selectionStart;
	int selectionEnd;
	
  	/**
  	 * True hides the caret, since paint_skel draws it only when this is false; it starts true and
  	 * the flasher toggles it.
  	 */
  	boolean flashingCursor = true;

    /**
     * Every 500 ms, while current and focused, toggles the caret and repaints only the caret line
     * when nothing is selected, then reschedules; losing focus or being replaced ends the chain,
     * and stop removes the pending callback.
     */
    class CursorFlasher implements DelayedNotification {
	
		TextArea textArea;
		boolean stopped;
	
		CursorFlasher(TextArea tc) {
		    textArea = tc;		    	
		}
	
		void start() {
		    DelayedNotifier.doNotification(this,null,500);
		}
	
		void stop() {
			stopped=true;
		    DelayedNotifier.removeNotification(this,null);
		}
	
		public void handleNotification(Object token, long elapsed) {
			if ((textArea.cursorFlasher==this) && textArea.isFocused) {
				textArea.flashingCursor = !textArea.flashingCursor;
				
				if ((textArea.selectionStart==textArea.selectionEnd))
				    textArea.repaintCursor();
	
				DelayedNotifier.doNotification(this,null,500);
			}
			
		}
    }
    
    
}
