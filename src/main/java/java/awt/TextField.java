package java.awt;

import ceej.awt.DrawRoutines;
import ceej.util.DelayedNotification;
import ceej.util.DelayedNotifier;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * <code>TextField</code> component.
 */

public class TextField extends TextComponent {

  /**
   * The action listener of this text field.
   */
  private ActionListener actionListeners = null;

  /**
   * The characters of this text field.
   */
  char[] textChars = new char[48];

  /**
   * The number of characters in the textChars array.
   */
  int textLength;

  /**
   * True if the cursor is to be "off" during the next update.
   * This is alternatively set true/false by the text field's cursor flasher.
   */
  boolean flashingCursor;

  /**
   * Thread-like class used to regularly update the text field cursor.
   * XXX Undocumented classes can't be final?
   */
  class CursorFlasher implements DelayedNotification {
    TextField field;
    boolean stopped;

    CursorFlasher(TextField field) {
      this.field = field;
    }

    /**
     * The first toggle comes after 500 ms and each tick reschedules itself for another 500 ms, so
     * the cursor changes state twice a second.
     */
    void start() {
      DelayedNotifier.doNotification(
	  this,
	  null,
	  500);
    }

    void stop() {
      // Set before removing the notification so that a tick already being delivered sees stopped
      // and returns at the check in handleNotification.
      stopped = true;
      DelayedNotifier.removeNotification(
	  this,
	  null);
    }

    public void handleNotification(
	Object arg,
	long delay) {

      // A flasher that was replaced or stopped can still get one pending notification; returning
      // here without rescheduling ends its chain, so only the current flasher keeps ticking.
      if (field.cursorFlasher != this
	  || !field.focused
	  || stopped) {

	return;
      }

      /* Flash cursor */
      if (field.flashingCursor) {
	field.flashingCursor = false;
      } else {
	field.flashingCursor = true;
      }
      // Paint draws the cursor only when the selection is empty, so toggling needs no repaint
      // while a range is selected.
      if (field.selStart == field.selEnd) {
	field.repaint();
      }

      /* Set up next timer */

      /* Find out if we own the active window.
       * If not, do nothing.
       */
      Component c;
      // The loop body is empty; it only walks up the parents until it reaches a Window or the
      // topmost component.
      for (c = field;
	   c.parent != null && !(c instanceof Window);
	   c = c.parent) {
      }
      // When the field has no Window ancestor or is not its window's focus owner, the tick returns
      // before rescheduling, so the flashing ends.
      if (!(c instanceof Window)) {
	return;
      }
      if (((Window) c).getFocusOwner() != field) {
	return;
      }

      DelayedNotifier.doNotification(
	  this,
	  null,
	  500);
    }
  }

  /**
   * This is the cursor flasher associated with this component, when
   * there is a cursor flasher.  Only existsts when the component has
   * focus.  If not-null, the owner of this cursor flasher is the
   * focus owner.
   */
  CursorFlasher cursorFlasher;

  /**
   * Cached rectangle used when drawing the border.
   */
  private transient Rectangle cachedDrawRect;

  /**
   * The text field's scroll offset.
   */
  int scrollOffset = 0;

  /**
   * The text field's selection start. 0 means the 1st character of the text
   * field is selected.
   */
  int selStart;

  /**
   * The text field's selection end. char position after selection.
   * Relative to string. -1 means no current selection.
   */
  int selEnd;

  /**
   * Indicates whether the component currently has focus.
   * Initially false.
   */
  boolean focused;

  /**
   * Default x insets of the TextField component.
   */
  static final int X_OFFSET = 3;

  /* Pressed x for drag events.  Text starts after X_OFFSET,
   * adjusted for scrolloffset.
   */
  int pressedX;

  /**
   * Constructs a TextField object with an empty string.
   */
  public TextField() {
    this(null, -1);
  }

  /**
   * Constructs a new TextField object with the specified String.
   * @param text the String to be displayed
   */
  public TextField(String text) {
    this(text, -1);
  }

  /**
   * Constructs a TextField object with an empty string and
   * the specified number of columns.
   *
   * @param numCols number of columns; a negative numCols defaults to 10 columns
   *
   */
  public TextField(int numCols) {
    this(null, numCols);
  }

  /**
   * Constructs a TextField object with an specified initial string and
   * with the specified number of columns.
   *
   * @param text The text prepopulating the TextField
   * @param numCols Number of columns; a negative numCols defaults to 10 columns
   */
  public TextField(String text, int numCols) {
    opaque = true;
    lightweight = false;
    baseName = "textfield";

    setFocusTraversable(true);

    if (text != null) {
      setText(text);
    }

    /* Max # of columns field can show in window */
    cols = numCols;

    // The selection is always empty at position 0 after construction, replacing any placement the
    // setText call above made.
    selStart = 0;
    selEnd = selStart;
  }

  /**
   * Determines if an echo character is set.
   * @return true if an echo character is in use, else false
   */
  public boolean echoCharIsSet() {
    return (echoCh != 0);
  }

  /**
   * Gets the echo character. In case the echo char is unset, then the
   * return value is 0.
   * @return The echo character, or 0 if the TextField has no echo character
   */
  public char getEchoChar() {
    return echoCh;
  }

  /**
   * Sets the echo character of this TextField. If c is 0, then 
   * the TextField will contain the actually characters that are typed,
   * otherwise every character that is typed in this TextField object is 
   * replaced with the specified echo character. Unsets the echo character of
   * this TextField when this is set to null (\0).
   * @param c The echo character
   */
  public void setEchoChar(char c) {
    setEchoCharacter(c);
  }

  /**
   * Gets the columns length of this TextField.
   * @return The columns length of this TextField
   */
  public int getColumns() {
    // A negative cols means "use the default of 10"; callers see it as 0.
    if (cols < 0) {
      return 0;
    }

    return cols;
  }

  /**
   * Sets the length of the TextField
   * @param columns The length of the TextField
   * @exception IllegalArgumentException If the length is less than zero
   */
  public synchronized void setColumns(int columns) {
    // Negative counts are rejected here, so the 10-column default can only come from a
    // constructor.
    if (columns < 0) {
      throw new IllegalArgumentException("invalid value for columns");
    }

    cols = columns;
  }

  /**
   * Gets the size for the TextComponent
   * @return The size for the TextComponent
   */
  public Dimension getMinimumSize() {
    return minimumSize();
  }

  /**
   * Gets the minimum dimensions of this TextField
   * @param columns number of columns in this TextField
   * @return The minimum dimensions of this TextField
   */
  public Dimension getMinimumSize(int columns) {
    return minimumSize(columns);
  }

  /**
   * Gets the preferred dimensions of this TextField
   * @return The preferred dimensions of this TextField
   */
  public Dimension getPreferredSize() {
    return preferredSize();
  }

  /**
   * Gets the preferred dimensions of this TextField.
   * @param columns Number of columns in this component
   * @return The preferred dimensions of this TextField with the specified
   * number of columns
   */
  public Dimension getPreferredSize(int columns) {
    return preferredSize(columns);
  }

  /**
   * Add an ActionListener to this component.
   * @param l The ActionListener to add to this component.
   */
  public synchronized void addActionListener(ActionListener l) {
    enableEvents(AWTEvent.ACTION_EVENT_MASK);
    actionListeners = AWTEventMulticaster.add(actionListeners, l);
  }

  /**
   * Remove an ActionListener from this component.
   * @param l The ActionListener to remove from this component.
   */
  public synchronized void removeActionListener(ActionListener l) {
    actionListeners = AWTEventMulticaster.remove(actionListeners, l);
  }

  public void addNotify() {
    super.addNotify();
  }

  /**
   * Called when the receiver's peer is being disposed; cleans up
   * resources allocated by the receiver.  Includes stopping the
   * CursorFlasher.
   */
  void widgetDispose() {
    CursorFlasher cf = cursorFlasher;
    if (cf != null) {
      cf.stop();
      cursorFlasher = null;
    }

    super.widgetDispose();
  }

  public synchronized void setEchoCharacter(char c) {
    echoCh = c;

    if (isVisible()) {
      repaint();
    }
  }

  /* Painting stuff. */

  /**
   * Gets the minimum size for this TextField.
   * @return the minimum size for this TextField
   */
  public Dimension minimumSize() {
    return minimumSize(cols);
  }

  /**
   * Gets the minimum size for this TextField.
   * @param columns the number of columns in this TextField
   * @return the minimum size for this TextField
   */
  public Dimension minimumSize(int columns) {
    // The minimum is the preferred size, so the field never asks for less room than its column
    // count needs.
    return preferredSize(columns);
  }

  /**
   * Gets the preferred size for this TextField.
   * @return the preferred size for this TextField
   */
  public Dimension preferredSize() {
    return preferredSize(cols);
  }

  /**
   * Gets the preferred size for this TextField.
   * @param columns the number of columns in this TextField
   * @return the preferred size for this TextField
   */
  public Dimension preferredSize(int columns) {
    Font f = getTextFont();

    FontMetrics fontMetrics = getToolkit().getFontMetrics(f);

    /* Room for border */
    int w = 2 * X_OFFSET;  // left and right border	layout offset.
    // 3 pixels at top and bottom match the 3-pixel vertical inset used in paint_skel. Example: 10
    // columns with an 8-pixel 'M' and a 13-pixel font height give 6 + 80 = 86 by 6 + 13 = 19.
    int h = 6;	// top and bottom border	layout offset.

    /* Room for contents */
    /* Default column count */
    int numCols = columns;
    if (numCols < 0) {
      numCols = 10;
    }
    w +=  numCols * fontMetrics.charWidth('M');
    h += fontMetrics.getHeight();

    return new Dimension(w, h);
  }

  protected void processEvent(AWTEvent e) {
    int eid = e.getID();

    // The two comparisons together mean "not ACTION_PERFORMED"; every other event goes to the
    // superclass.
    if (eid < ActionEvent.ACTION_PERFORMED ||
	eid > ActionEvent.ACTION_PERFORMED) {
      super.processEvent(e);
      return;
    }
    processActionEvent((ActionEvent) e);
  }

  protected void processActionEvent(ActionEvent e) {
    /* XXX For now, follow JDK way of doing things. */
    if (actionListeners != null &&
	(events & AWTEvent.ACTION_EVENT_MASK) != 0 &&
	e.id == ActionEvent.ACTION_PERFORMED) {

      actionListeners.actionPerformed(e);
    }
  }

  protected String paramString() {
    return super.paramString()
      + "," + "echoChar=" + echoCh
      + "," + "text=\"" + getText() + "\"";
  }

  void fireActionEvent(KeyEvent ke) {
    ActionEvent e;
    EventQueue eq;


    if (! isEnabled()) {
      return;
    }

    // With no event mask enabled at all, Enter is delivered through the old Event model, carrying
    // the key char, modifiers and text.
    if (events == 0) {
      postEvent(
	new Event(
	  this,
	  System.currentTimeMillis(),
	  Event.ACTION_EVENT,
	  x,
	  y,
	  ke.getKeyChar(),
	  ke.getModifiers(),
	  getText()));

      return;
    }

    // The action mask is turned on by addActionListener; without it Enter queues nothing.
    if ((events & AWTEvent.ACTION_EVENT_MASK) == 0) {
      return;
    }

    e = new ActionEvent(
	this,
	ActionEvent.ACTION_PERFORMED,
	getText());

    // The event is queued rather than dispatched, so listeners run later through processEvent and
    // processActionEvent.
    eq = getSystemEventQueue_skel();
    eq.postEvent(e);
  }

  void paint_skel(Graphics g) {
    /* Draw Text Field */
    int width = getSize().width;
    int height = getSize().height;
    Color borderColor =
      background != null ? background : Color.white;

    if (cachedDrawRect == null) {
      cachedDrawRect = new Rectangle();
    }
    Rectangle r;

    r = DrawRoutines.drawRaisedRect(
	g,
	0,
	0,
	width,
	height,
	false,		// hasFocus
	false,		// isPressed
	isEnabled() ? borderColor : Color.lightGray,
	cachedDrawRect);

    /* Draw Text */
    Font f = getTextFont();
    FontMetrics fontMetrics = getToolkit().getFontMetrics(f);

    g.setFont(f);

    Color col = foreground == null ? SystemColor.textText : foreground;
    Color bg = SystemColor.textInactiveText;
    Color selCol = SystemColor.textHighlight;
    Color selBg = SystemColor.textHighlightText;
    Color fg = isEnabled() && isEditable() ? col : bg;
    g.setColor(fg);
    synchronized (this) {
      /* If there is a selected range, highlight it. */
      int drawX = X_OFFSET;

      char[] drawChars = getDrawChars();
      // The clip is set in component coordinates before the translate, so text scrolled out of the
      // bordered area is cut off, while drawing after the translate uses unscrolled text
      // positions.
      g.clipRect(r.x, r.y, r.width, r.height);
      g.translate(-1 * scrollOffset, 0);

      if (selStart != selEnd && focused) {
	// Widths are measured on drawChars, so with an echo character the highlight matches the echo
	// glyphs rather than the real text.
	int selBeg = fontMetrics.charsWidth(drawChars, 0, selStart);
	int selEnd = fontMetrics.charsWidth(drawChars, 0, this.selEnd);
	Color tmp = g.getColor();

	g.setColor(selCol);
	g.fillRect(drawX + selBeg, 3,
	    selEnd - selBeg,
	    height - 2 * 3);
	g.setColor(tmp);

	/* Now draw selected text w. selected text color. */

	g.drawChars(drawChars, 0, textLength, X_OFFSET,
	    height - 3 - getToolkit().getFontMetrics(f).getDescent());

	g.setColor(selBg);
	g.drawChars(drawChars, selStart, this.selEnd - selStart,
	    drawX + selBeg,
	    height - 3 - getToolkit().getFontMetrics(f).getDescent());

	/* Draw cursor if flashing cursor is "on". */
      } else {
	/* Do flashing cursor */
	if (isEnabled() && focused && isEditable() && !flashingCursor) {
	  int cursorLeft = fontMetrics.charsWidth(drawChars, 0, selStart);
	  g.drawLine(
	      drawX + cursorLeft,
	      3,
	      drawX + cursorLeft,
	      height - 2 * 3);
	}

	g.drawChars(drawChars, 0, textLength, X_OFFSET,
	    height - 3 - getToolkit().getFontMetrics(f).getDescent());
      }
    }
  }

  /**
   * Gets the characters that we are to draw.  The default case is
   * simply textChars.  If there is an echo character, then we build
   * up a new array of echo characters.
   */
  char[] getDrawChars() {
    if (!echoCharIsSet()) {
      return textChars;
    }

    // The returned array may be textChars, which can be longer than the text, so callers must
    // bound it by textLength.
    char drawChars[] = new char[textLength];
    char e = getEchoChar();
    int i;

    for (i = 0; i < textLength; i++) {
      drawChars[i] = e;
    }

    return drawChars;
  }

  /**
   * Sets the text of this <code>TextField</code>.
   */
  synchronized void skelmir_setText(String s) {
    boolean textChanged = false;

    if (s == null) {
      // A null string empties the field but leaves textChanged false, so no text-change
      // notification is fired for it.
      textLength = 0;
    } else {
      // The array only grows, with 32 spare slots, and never shrinks when a shorter string is set.
      if (textChars.length < s.length()) {
	textChars = new char[s.length() + 32];
      }

      textLength = s.length();
      s.getChars(0, textLength, textChars, 0);
      textChanged = true;
    }

    /* Set cursor to end of field. */
    selStart = textLength;
    selEnd = selStart;

    // Painting straight away when a Graphics is available shows the new text before setText
    // returns; otherwise a repaint is queued.
    if (isShowing()) {
      Graphics g = getGraphics();

      if (g != null) {
	paint(g);
      } else {
	repaint();
      }
    }

    if (textChanged) {
      fireTextChanged();
    }
  }

  synchronized String skelmir_getText() {
    return new String(textChars, 0, textLength);
  }

  synchronized String skelmir_getSelectedText() {
    // An end of -1 or an empty range both give "".
    if (selEnd == -1 || selStart == selEnd) {
      return "";
    }

    return new String(textChars, selStart, selEnd - selStart);
  }

  boolean skelmir_isEditable() {
    return editable;
  }

  void skelmir_setEditable(boolean ed) {
    if (editable != ed) {
      editable = ed;
      if (isVisible()) {
	repaint();
      }
    }
  }

  synchronized int skelmir_getSelectionStart() {
    return selStart;
  }

  synchronized void skelmir_setSelectionStart(int sel) {
    // Negative values are ignored, not clamped.
    if (selStart == sel
	|| sel < 0) {

      return;
    }

    selStart = sel;

    /* Clip selStart */
    if (selStart > textLength) {
      selStart = textLength;
    }
    if (selEnd < selStart) {
      selEnd = selStart;
    }

    if (isVisible()) {
      repaint();
    }
  }

  synchronized int skelmir_getSelectionEnd() {
    return selEnd;
  }

  synchronized void skelmir_setSelectionEnd(int sel) {
    /* Clip selEnd */
    if (sel < selStart) {
      sel = selStart;
    }
    if (sel > textLength) {
      sel = textLength;
    }

    selEnd = sel;

    if (isVisible()) {
      repaint();
    }
  }

  /**
   * Example with 10 chars: select(-5, 100) gives 0..10, and select(7, 3) gives an empty selection
   * at 7.
   */
  synchronized void skelmir_select(int selS, int selE) {
    /* Clip selStart and selEnd */

    if (selS > textLength) {
      selS = textLength;
    }
    if (selS < 0) {
      selS = 0;
    }

    if (selE < selS) {
      selE = selS;
    }
    if (selE > textLength) {
      selE = textLength;
    }

    selStart = selS;
    selEnd = selE;

    if (isVisible()) {
      repaint();
    }
  }

  synchronized void skelmir_selectAll() {
    skelmir_select(0, textLength);
  }

  void processKeyEvent_skel(KeyEvent ke) {
    super.processKeyEvent_skel(ke);

    /* The TextComponent already consumed it if it wanted it */
    if (!isEditable() || !isEnabled() || ke.isConsumed()) {
      return;
    }

    int keyCode = ke.getKeyCode();
    char keyChar = ke.getKeyChar();

    // The char typed with a Control shortcut is not text; the shortcut is handled on KEY_PRESSED.
    if (ke.getID() == KeyEvent.KEY_TYPED && !(ke.isControlDown() && !ke.isAltDown())) {

      switch (keyChar) {
	// Modifier keys arrive with keyChar 0. Newline, backspace, return, tab and delete are not
	// inserted as text; Enter, backspace and delete are handled on KEY_PRESSED below.
	case 0:
	  /* Ignore modifier keys */
	  break;

	case '\n':
	case '\b':
	case '\r':
	case '\t':
	case KeyEvent.VK_DELETE:
	  break;

	default:
	  {
	    addChar(keyChar);
	    updateScrollOffset(null, true);
	    repaint();
	    fireTextChanged();
	    break;
	  }
      }

    } else if (ke.getID() == KeyEvent.KEY_PRESSED) {

      if (ke.isControlDown()) {
	if (keyCode == KeyEvent.VK_C) {
	  String data = getSelectedText();

	  if (data.length() > 0) {
	    StringSelection strSel = new StringSelection(data);
	    Clipboard clipboard = getToolkit().getSystemClipboard();
	    if (clipboard != null) {
	      clipboard.setContents(strSel, strSel);
	    }
	  }

	} else if (keyCode == KeyEvent.VK_X) {
	  String data = getSelectedText();

	  // The selected text is read before deleteChar removes it, and reaches the clipboard only
	  // after the deletion.
	  if (data.length() > 0) {
	    deleteChar();
	    updateScrollOffset(null, true);
	    repaint();
	    fireTextChanged();

	    /* Copy deleted text onto the clipboard */
	    StringSelection strSel = new StringSelection(data);
	    Clipboard clipboard = getToolkit().getSystemClipboard();
	    if (clipboard != null) { 
	      clipboard.setContents(strSel, strSel);
	    }
	  }

	} else if (keyCode == KeyEvent.VK_V) {
	  String data = null;
	  Clipboard clipboard = getToolkit().getSystemClipboard();

	  if (clipboard != null) {
	    Transferable contents;
	    try {
	      contents = clipboard.getContents(this);
	      // Any exception while reading the clipboard leaves data null, so the paste does nothing.
	      if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
		data = (String) contents.getTransferData(DataFlavor.stringFlavor);
	      }
	    } catch (Exception e) {
	      /* The contents of the clipboard are unavailable; ignore it. */
	    }
	  }

	  if (data != null && data.length() > 0) {
	    // insertText adds one char at a time, so a selected range is replaced by the first pasted
	    // char and the rest follow it.
	    insertText(data);
	    updateScrollOffset(null, true);
	    repaint();
	    fireTextChanged();
	  }
	}

      } else {
	if (keyCode == KeyEvent.VK_ENTER) {

	  fireActionEvent(ke);

	} else if (keyCode == KeyEvent.VK_BACK_SPACE) {

	  backSpaceChar();
	  updateScrollOffset(null, true);
	  repaint();
	  fireTextChanged();

	} else if (keyCode == KeyEvent.VK_DELETE) {

	  deleteChar();
	  updateScrollOffset(null, true);
	  repaint();
	  fireTextChanged();

	} else if (keyChar == '\t') {

	  // Tab returns before the consume at the end, so the key event stays unconsumed.
	  return;

	} else {
	  switch (keyCode) {
	    default:
	      break;
	    case KeyEvent.VK_PAGE_UP:
	    case KeyEvent.VK_UP:
	    case KeyEvent.VK_HOME:
	      {
		boolean shiftDown = ke.isShiftDown();

		// With a selection and no Shift, the key collapses it to its start instead of moving the
		// cursor.
		if (selStart != selEnd			// had a selection
		    && !shiftDown) {

		  selEnd = selStart;
		  updateScrollOffset(null, false);
		  repaint();
		  break;
		}

		/* Move start of selection to 0.
		 * Can have keyboard selection or region selected by
		 * mouse drag and then switch to keyboard.
		 */
		if (selStart > 0) {
		  selStart = 0;
		  if (!shiftDown) {
		    selEnd = selStart;
		  }
		  updateScrollOffset(null, true);
		  repaint();
		}
	      }
	      break;

	    case KeyEvent.VK_PAGE_DOWN:
	    case KeyEvent.VK_DOWN:
	    case KeyEvent.VK_END:
	      {
		boolean shiftDown = ke.isShiftDown();

		if (selStart != selEnd			// had a selection
		    && !shiftDown) {

		  selStart = selEnd;
		  updateScrollOffset(null, false);
		  repaint();
		  break;
		}

		if (selEnd < textLength) {
		  selEnd = textLength;
		  if (!shiftDown) {
		    selStart = selEnd;
		  }
		  updateScrollOffset(null, false);
		  repaint();
		}
		break;
	      }

	    case KeyEvent.VK_LEFT:
	      {
		boolean shiftDown = ke.isShiftDown();

		if (selStart != selEnd			// had a selection
		    && !shiftDown) {

		  selEnd = selStart;
		  updateScrollOffset(null, false);
		  repaint();
		  break;
		}

		if (selStart > 0) {
		  selStart--;
		  if (!shiftDown) {
		    selEnd = selStart;
		  }
		  updateScrollOffset(null, true);
		  repaint();
		}
		break;
	      }

	    case KeyEvent.VK_RIGHT:
	      {
		boolean shiftDown = ke.isShiftDown();

		if (selStart != selEnd			// had a selection
		    && !shiftDown) {

		  selStart = selEnd;
		  updateScrollOffset(null, false);
		  repaint();
		  break;
		}

		if (selEnd < textLength) {
		  selEnd++;
		  if (!shiftDown) {
		    selStart = selEnd;
		  }
		  updateScrollOffset(null, false);
		  repaint();
		}

		break;
	      }
	  }
	}
      }
    }

    // Every other key that gets this far is consumed, including Ctrl keys and arrows that changed
    // nothing.
    ke.consume();
  }

  /* Starts or stops the cursor flasher as focus is gained or lost. */
  void processFocusEvent_skel(FocusEvent fe) {
    Component c;
    boolean gotFocus = fe.getID() == FocusEvent.FOCUS_GAINED;

    /* Ignore a focus gain unless this is the focus owner of its window.
    */
    if (gotFocus) {
      // A focus gain is ignored when this field's window names another focus owner. With no Window
      // ancestor the gain is accepted.
      for (c = this; c.parent != null && !(c instanceof Window); c = c.parent) {
      }
      if (c instanceof Window && ((Window) c).getFocusOwner() != this) {
	return;
      }
    }

    CursorFlasher oldCursorFlasher = cursorFlasher;

    focused = gotFocus;
    // The cursor is drawn while flashingCursor is false, so clearing it here shows the cursor at
    // once on focus gain instead of after the first tick.
    flashingCursor = false;

    if (focused) {
      // A new flasher is made only when none exists, so repeated focus gains never start a second
      // chain that would toggle the cursor twice as often.
      if (oldCursorFlasher == null) {
	oldCursorFlasher = cursorFlasher =
	  new CursorFlasher(this);
	oldCursorFlasher.start();
      }
    } else if (cursorFlasher != null) {
      cursorFlasher.stop();
      cursorFlasher = null;
    }
    repaint();

    super.processFocusEvent_skel(fe);
  }

  synchronized void addChar(char ch) {
    /* XXX Doesn't garbage-collect array space at all. */

    if (selStart == selEnd) {
      if (selStart >= textLength) {
	text_appendChar(ch);
	selStart++;
	selEnd++;
      } else {
	text_insertChar(selStart, ch);
	selStart++;
	selEnd = selStart;
      }
    } else {
      /* Selection range, so delete range */
      text_deleteRange(selStart, selEnd - selStart);
      text_insertChar(selStart, ch);
      selStart++;	// XXX dup'ed logic from case above, combine?
      selEnd = selStart;
    }
  }

  synchronized void deleteChar() {
    // Delete removes the char after the cursor and leaves the cursor in place; with a range it
    // removes the range.
    if (selStart == selEnd && selStart < textLength) {
      text_deleteRange(selStart, 1);
    } else if (selStart != selEnd) {
      text_deleteRange(selStart, selEnd - selStart);
      selEnd = selStart;
    }
  }

  synchronized void backSpaceChar() {
    // Backspace removes the char before the cursor and moves the cursor back one.
    if (selStart == selEnd && selStart > 0) {
      text_deleteRange(selStart - 1, 1);
      selStart--;
      selEnd--;	// XXX dup'ed logic from case above, combine?
    } else if (selStart != selEnd) {
      text_deleteRange(selStart, selEnd - selStart);
      selEnd = selStart;
    }
  }

  synchronized void insertText(String str) {
    char[] strChars = str.toCharArray();

    /* XXX Insert them at once instead! */
    for (int i = 0; i < strChars.length; i++) {
      addChar(strChars[i]);
    }
  }

  /**
   * Given a mouse event, figure out what to do with it.
   */
  void processMouseEvent_skel(MouseEvent me) {
    super.processMouseEvent_skel(me);

    if (!isEnabled()) {
      return;
    }

    if (me.getID() == MouseEvent.MOUSE_PRESSED) {
      // pressedX is measured from the left text inset; the scroll offset is added later in x2pos.
      pressedX = me.getX() - X_OFFSET;

      if (me.getClickCount() > 1) {
	/* Select All */
	selectAll();
      } else if (updateSelection(pressedX, pressedX)) {
	updateScrollOffset(me, false);
	repaint();
      }

      // A press on an unfocused field requests focus after the selection is placed.
      if (!focused) {
	requestFocus();
	repaint();
      }
    }
  }

  void processMouseMotionEvent_skel(MouseEvent me) {
    super.processMouseMotionEvent_skel(me);

    if (!isEnabled()) {
      return;
    }

    if (me.getID() == MouseEvent.MOUSE_DRAGGED) {
      int x = me.getX() - X_OFFSET;

      /* If mouse goes past end of text, then the !(< textStringLength)
       * situation will take care of things.
       */

      if (updateSelection(Math.min(x, pressedX),
	    Math.max(x, pressedX))) {

	updateScrollOffset(me, false);
	repaint();
      }
    }
  }

  void update_skel(Graphics g) {
    paint_skel(g);
  }

  /* @return true if it selection changed, else false */
  synchronized boolean updateSelection(
      int x0,
      int x1) {

    int clipped_x0 = x2pos(x0);
    int clipped_x1 = x2pos(x1);

    if (clipped_x0 == selStart && clipped_x1 == selEnd) {
      /* Nothing changed */
      return false;
    }

    selStart = clipped_x0;
    selEnd = clipped_x1;
    return true;
  }

  /* Given x, calculate position in text (offset) */
  int x2pos(int x) {
    /* How much are we clipped w/ respect to textLength? */
    int scrolledX = x + scrollOffset;

    // Points left of the text start map to position 0.
    if (scrolledX < 0) {
      return 0;
    }

    if (echoCharIsSet()) {
      FontMetrics fm = getFontMetrics(getTextFont());
      int offset;

      for (offset = 0; offset <= textLength; offset++) {
	// Every echo glyph has the same width. Example: width 8 and scrolledX 10 stop at offset 2,
	// returning 1.
	if (scrolledX < offset * fm.charWidth(getEchoChar())) {
	  return offset - 1;
	}
      }

      return textLength;
    }

    FontMetrics fm = getFontMetrics(getTextFont());
    int offset;

    for (offset = 0; offset <= textLength; offset++) {
      if (scrolledX < fm.charsWidth(textChars, 0, offset)) {
	return offset - 1;
      }
    }

    return textLength;
  }

  /* Given position, return its x offset within the text */
  int pos2x(int pos) {
    if (echoCharIsSet()) {
      // Echo glyphs all share one width, so the x of pos is width times pos.
      return getFontMetrics(getTextFont()).charWidth(getEchoChar()) * pos;
    }

    return getFontMetrics(getTextFont()).charsWidth(textChars, 0, pos);
  }

  void text_appendChar(char ch) {
    // Growth happens while one free slot is still left. Example: 47 chars in a 48-slot array are
    // copied into 94 slots.
    if (textLength >= textChars.length - 1) {
      char[] newArr = new char[textLength * 2];

      System.arraycopy(textChars, 0, newArr, 0, textLength);
      textChars = newArr;
    }

    textChars[textLength++] = ch;
  }

  void text_insertChar(int index, char ch) {
    int i;

    if (textLength >= textChars.length - 1) {
      // The extra 2 slots leave room for the insert. Example: 47 chars in 48 slots go to 96.
      char[] newArr = new char[textLength * 2 + 2];

      System.arraycopy(textChars, 0, newArr, 0, textLength);
      textChars = newArr;
    }

    /* Shift chars up one */
    for (i = textLength - 1; i >= index; i--) {
      textChars[i + 1] = textChars[i];
    }

    textChars[index] = ch;
    textLength++;
  }

  void text_deleteRange(int index, int length) {
    int i;

    // A range past the end throws; a length of zero or less, or an empty text, changes nothing.
    if (index + length > textLength) {
      throw new ArrayIndexOutOfBoundsException(
	  "index + length > textLength");
    }

    if (length <= 0 || textLength == 0) {
      return;
    }

    // The tail after the range is moved down over it; slots past the new textLength keep stale
    // chars.
    for (i = index + length; i < textLength; i++) {
      textChars[i - length] = textChars[i];
    }

    textLength -= length;
  }

  /* selStart changed, scroll offset accordingly.
   * - changed selStart, so had to set scrollOffset
   * - Repaint, if scrollOffset changed
   * @param entry Generating mouse event (or null if non-mouse-generated event)
   * @param selAtStart true if selStart most important, else selEnd.
   */
  void updateScrollOffset(
      MouseEvent entry,
      boolean selAtStart) {

    int oldScrollOffset = scrollOffset;
    Rectangle broundsRect = getBounds();
    // The rectangle is in unscrolled text coordinates, so contains() tells whether a text x is
    // visible.
    broundsRect.x = scrollOffset;
    broundsRect.y = 3;
    broundsRect.width -= 2 * X_OFFSET;
    broundsRect.height -= 2 * 3;
    int xRight = pos2x(selStart);
    int xLeft = pos2x(selEnd);

    // When the selection is wider than the visible width only one end can be shown; it is centred,
    // and a mouse event right of the selection's middle picks the selEnd side.
    if (xLeft - xRight > broundsRect.width) {
      boolean selAtRight = selAtStart;

      if (entry != null
	  && entry.getX() + scrollOffset > (xRight + xLeft) / 2) {

	selAtRight = false;
      }

      /* Scroll bounds.x so that selection at left is on screen */
      if (selAtRight) {
	scrollOffset = xRight - broundsRect.width / 2;

	/* Scroll bounds.x so that selection at right is on screen */
      } else {
	scrollOffset = xLeft - broundsRect.width / 2;
      }

    } else if (selStart == selEnd) {
      /* If can show most of string, scroll so cursor pos is in center */
      if (!broundsRect.contains(xRight, broundsRect.y)) {
	scrollOffset = xRight - broundsRect.width / 2;
      }
    } else if (!broundsRect.contains(xRight, broundsRect.y)
	|| !broundsRect.contains(xLeft, broundsRect.y)) {

      scrollOffset =
	(xRight + xLeft) / 2 - broundsRect.width / 2;
    }

    /* Don't scroll off back end */
    if (scrollOffset < broundsRect.width / 2) {
      scrollOffset = 0;
    }

    if (scrollOffset != oldScrollOffset) {
      /* Compensate for drag scroll, keeping selection pos constant. */
      pressedX -= scrollOffset - oldScrollOffset;
      repaint();
    }
  }

}
