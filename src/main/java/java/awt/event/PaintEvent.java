package java.awt.event;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * A PaintEvent represents the request for a painter thread to paint on a
 * component.
 */
public class PaintEvent
  extends ComponentEvent
{
  /**
   * The first value in the PaintEvent range.
   */
  public static final int PAINT_FIRST = 800;

  /**
   * The last value in the PaintEvent range.
   */  
  public static final int PAINT_LAST = 801;

  /**
   * ID indicating that the Component has been painted.
   */  
  public static final int PAINT = 800;

  /**
   * ID indicating that the Component has been updated.
   */    
  public static final int UPDATE = 801;

  // A rectangle indicating the area that needs to be redrawn.
  Rectangle updateRect;

  /** 
   * Creates a PaintEvent for the given Component.
   * 
   * @param source The Component which was painted (or needs to be painted).
   * @param id The type of event. This is one of the numeric constants.
   * @param updateRect A rectangle indicating the area affected by the painting.
   */
  public PaintEvent(Component source, int id, Rectangle updateRect)
  {
    super(source, id);
    // The rectangle is kept by reference. Later changes to the caller's Rectangle, or those made
    // by reuse, show through getUpdateRect.
    this.updateRect = updateRect;    
  }

  /**
   * Returns a rectangle indicating the area affected by the painting, or to be painted.
   */
  public Rectangle getUpdateRect()
  {
    return updateRect;
  }

  /** 
   * Sets the rectangle indicating the area affected by the painting, or to be painted.
   * 
   * @param updateRect A rectangle indicating the area affected by the painting.
   */  
  public void setUpdateRect(Rectangle updateRect)
  {
    this.updateRect = updateRect;
  }

  /**
   * Returns a String version of this PaintEvent.
   */  
  public String paramString()
  {
    String paint;
    if (id == PAINT)
      paint = "PAINT";
    else if (id == UPDATE)
      paint = "UPDATE";
    else
      paint = super.paramString();

    // Example: PAINT with a 10x20 area gives "PAINT,updateRect=" followed by the Rectangle's own
    // text.
    return paint + ",updateRect=" + updateRect;
  }

  // Reinitializes this event in place, reusing its update rectangle.
  public final void reuse(Component source, int id, int x, int y, int w, int h)
  {
    // Clearing consumed lets a recycled event be dispatched again.
    this.consumed = false;
    this.source = source;
    this.id = id;
    // updateRect must not be null. It is changed in place, so anyone holding it sees the new
    // bounds. The id is not checked against 800..801.
    updateRect.x = x;
    updateRect.y = y;
    updateRect.width = w;
    updateRect.height = h;
  }
}
