/*
 * Defines the shared text API for AWT text widgets: the text, selection, caret and editable
 * accessors each delegate to a package-private skelmir_ method, whose versions here do nothing and
 * return null, false or 0. Text changes are reported by fireTextChanged, which posts a TextEvent
 * to the system event queue; processEvent sends that event to processTextEvent, which calls the
 * listener chain built by addTextListener.
 */
package java.awt;

import ceej.awt.CEEJToolkit;

import java.awt.event.TextEvent;

public class TextComponent extends Component
{

  int cols;

  char echoCh;

  boolean editable = true;
  
  protected transient java.awt.event.TextListener textListener;
  
  TextComponent() 
  { 
  }
  
  public synchronized String getText() 
  {
    return skelmir_getText();
  }
  
  public synchronized String getSelectedText() 
  {
    return skelmir_getSelectedText();
  }
    
  public synchronized void setText(String newText) 
  {
    skelmir_setText(newText);
  }
    
  public boolean isEditable() 
  {
    return skelmir_isEditable();
  }
    
  public synchronized void setEditable(boolean editable) 
  {
    skelmir_setEditable(editable);
  }
    
  public synchronized int getSelectionStart() 
  {
    return skelmir_getSelectionStart();
  }
  
  public synchronized void setSelectionStart(int selectionStart)
  {
    skelmir_setSelectionStart(selectionStart);
  }
    
  public synchronized int getSelectionEnd() 
  {
    return skelmir_getSelectionEnd();
  }
    
  public synchronized void setSelectionEnd(int selectionEnd)
  {
    skelmir_setSelectionEnd(selectionEnd);
  }
  
  public synchronized void select(int SelectionStart, int SelectionEnd)
  {
    skelmir_select(SelectionStart, SelectionEnd);
  }
  
  public synchronized void selectAll()
  {
    skelmir_selectAll();
  }
  
  /**
   * The caret is read as the selection start, so a selection of 3..7 reports caret 3.
   */
  public synchronized int getCaretPosition() 
  {
    return skelmir_getSelectionStart();
  }
  
  /**
   * Collapses the selection to an empty range at the position, e.g. setCaretPosition(5) selects
   * 5..5.
   */
  public synchronized void setCaretPosition(int position) 
  {
    skelmir_select(position, position);
  }

  
  public synchronized void addTextListener(java.awt.event.TextListener l) 
  {
    // Turning on the text mask lets both fireTextChanged and processTextEvent pass their mask
    // checks; removeTextListener leaves the mask set.
    enableEvents(AWTEvent.TEXT_EVENT_MASK);
    textListener = AWTEventMulticaster.add(textListener, l);
  }

  public synchronized void removeTextListener(
      java.awt.event.TextListener l) 
  {
    textListener = AWTEventMulticaster.remove(textListener, l);
  }

  protected void processEvent(AWTEvent e) 
  {
    int id = e.getID();

    // The range has the same bound at both ends, so only TEXT_VALUE_CHANGED takes this branch.
    if (id >= TextEvent.TEXT_VALUE_CHANGED && id <= TextEvent.TEXT_VALUE_CHANGED) 
    {
      processTextEvent((TextEvent)e);
    } 
    else 
    {
      super.processEvent(e);
    }
  }

  protected void processTextEvent(TextEvent e) 
  {
    // Delivers only when a listener is registered and text events are still enabled in the mask.
    if (textListener != null && 
        (events & AWTEvent.TEXT_EVENT_MASK) != 0 &&
        e.id == TextEvent.TEXT_VALUE_CHANGED) 
    {
      textListener.textValueChanged(e);
    }
  }

  public void removeNotify() 
  {  
    super.removeNotify();
  }

  protected String paramString() 
  {
    return super.paramString() + ",editable=" + isEditable() + ",selection=" 
               + getSelectedText();
  }

  Font getTextFont() 
  {
    Font f = getFont();
    // Falls back to the toolkit default font when none is set on this component.
    return (f) != null ? f : CEEJToolkit.getDefaultFont();
  }
  
  void fireTextChanged() 
  {
    // No event is posted while the component is disabled or while the event mask lacks the text
    // bit, including when the mask is zero.
    if (!isEnabled()) 
    {
      return;
    } 
    
    if (events != 0)
    {
      if ((events & AWTEvent.TEXT_EVENT_MASK) == 0)
      {
        return;
      }
    } 
    else 
    {
      return;
    }
    
    AWTEvent te = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
    getSystemEventQueue_skel().postEvent(te);
  }
  
  void skelmir_setText(String newText) { }
  
  String skelmir_getText() {return null;}
  
  String skelmir_getSelectedText() {return null;}
    
  boolean skelmir_isEditable() {return false;}
  
  void skelmir_setEditable(boolean editable){}
  
  int skelmir_getSelectionStart() {return 0;}
  
  void skelmir_setSelectionStart(int selectionStart) {}
    
  int skelmir_getSelectionEnd() {return 0;}
    
  void skelmir_setSelectionEnd(int selectionEnd) {}
  
  void skelmir_select(int SelectionStart, int SelectionEnd) {}
  
  void skelmir_selectAll() {}
}
