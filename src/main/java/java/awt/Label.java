/*
 * Heavyweight text label with left, center or right alignment. The setters act only on a real
 * change, then invalidate the layout and repaint. paint_skel and getPreferredSize_skel measure the
 * text with the current font to draw and size it.
 */
package java.awt;

public class Label extends Component {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    
    private String text;
    private int align;
    
    public Label () {
	this("", LEFT);
    }
    
    public Label (String text) {
	this(text, LEFT);
    }
    
    /**
     * Marks the label opaque and heavyweight before the setters run. Text is stored as given, null
     * included.
     */
    public Label (String text, int align) {
	opaque = true;
	lightweight = false;
	baseName = "label";
	
	setText(text);
	setAlignment(align);
    }
    
    public int getAlignment () {
	return align;
    }
    
    /**
     * Values other than the three constants are rejected before any state changes.
     */
    public synchronized void setAlignment (int alignment) {
	if (alignment != LEFT && 
            alignment != CENTER && 
            alignment != RIGHT) {
	    throw new IllegalArgumentException();
	}
	if (this.align != alignment) {
	    this.align = alignment;
		
	    invalidate();
	    if (isVisible()) {
		repaint();
	    }
	}
    }
    
    public String getText () {
	return text;
    }

    public synchronized void setText (String text) {
	// Reference equality catches the unchanged case first. The null checks keep equals from being
	// called on a null string.
	if (text != this.text && 
	    (text == null || this.text == null ||
	    !text.equals(this.text))) {
	    this.text = text;
		
	    invalidate();
	    if (isShowing()) {
		repaint();
	    }
	}
    }
    
    public void addNotify () {
	super.addNotify();
    }
    
    protected String paramString () {
	return new StringBuffer().append(super.paramString()).append(",")
		.append("align=").append(align == LEFT ? "left" : 
					(align == CENTER ? "center" : "right")).append(",")
		.append("text=").append(text).toString();
    }

    void paint_skel (Graphics g) {
	g.setColor(getBackground());
	g.fillRect(0, 0, getSize().width, getSize().height);
			
	g.setColor(getForeground());
	g.setFont(getFont());
		
	FontMetrics fm = getFontMetrics(getFont());
    
	int textHeight = fm.getHeight();
	int textWidth = fm.stringWidth(text);
	int x, y;
	
	// Centres the baseline vertically. For example, height 30, text height 14 and ascent 11 give y
	// = 11 + 8 = 19.
	y = fm.getAscent() + (height - textHeight)/2;
	if (align == RIGHT) {
	    x = width - textWidth;
	    g.drawString(text, x, y);
	} else if (align == CENTER) {
	    // Splits the spare width evenly. Text wider than the label gives a negative x and is
	    // clipped on both sides.
	    x = (width - textWidth)/2;
	    g.drawString(text, x, y);
	} else {
	    // default LEFT.
	    x = 0;
	    g.drawString(text, x, y);
	}
    }
    
    Dimension getPreferredSize_skel () {
	int textWidth, textHeight;
		
	FontMetrics fm = getFontMetrics(getFont());
	textWidth = fm.stringWidth(text);
	textHeight = fm.getHeight();
	// Pads the measured text by 10 pixels across and 4 down. The minimum size reuses this same
	// value.
	return new Dimension(textWidth + 10, textHeight + 4);
    }
    
    Dimension getMinimumSize_skel () {
	return getPreferredSize_skel();
    }
}
