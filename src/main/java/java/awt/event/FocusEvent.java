package java.awt.event;

import java.awt.Component;

/**
 * A FocusEvent indicates when a Component has gained or lost the input focus.
 */
public class FocusEvent
  extends ComponentEvent
{
  /**
   * First index in the range of focus ids.
   */
  public static final int FOCUS_FIRST = 1004;

  /**
   * Indicates that the focus was gained by the target Component.
   */  
  public static final int FOCUS_GAINED = 1004;

  /**
   * Indicates that the Component lost focus.
   */  
  public static final int FOCUS_LOST = 1005;

  /**
   * Last index in the range of focus ids.
   */  
  public static final int FOCUS_LAST = 1005;

  /**
   * Whether the focus change is temporary.
   */  
  boolean temporary;

  /**
   * Creates a FocusEvent for the given Component.
   *
   * @param component The Component whose focus changed.
   * @param id The id of the event: one of the numeric constants.
   * @param temporary Whether the focus change is temporary.
   */    
  public FocusEvent(Component component, int id, boolean temporary)
  {
    super(component, id);
    this.temporary = temporary;
  }

  /** 
   * Creates a permanent FocusEvent for the given Component.
   * 
   * @param component The Component whose focus changed.
   * @param id The id of the event: one of the numeric constants.
   */  
  public FocusEvent(Component component, int id)
  {
    // Events from this form are always permanent.
    this(component, id, false);
  }

  /**
   * Returns whether or not the focus change was temporary.
   */  
  public boolean isTemporary()
  {
    return temporary;
  }

  /**
   * Returns a String representation of this event.
   */  
  public String paramString()
  {
    // The temporary/permanent suffix is always added. Example: FOCUS_LOST, temporary gives
    // "FOCUS_LOST,temporary". Ids outside 1004..1005 use the superclass text plus the suffix.
    if (id == FOCUS_GAINED)
      return "FOCUS_GAINED" + (temporary ? ",temporary" : ",permanent");
    else if (id == FOCUS_LOST)
      return "FOCUS_LOST" + (temporary ? ",temporary" : ",permanent");
    else
      return super.paramString() + (temporary ? ",temporary" : ",permanent");
  }
}
