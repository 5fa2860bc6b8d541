package java.awt.datatransfer;

/**
 * This exception is thrown when a requested DataFlavor is not supported
 * by an implementation of Transferable.
 *
 * @see Transferable
 */
public class UnsupportedFlavorException 
  extends Exception
{

  /**
   * Creates a new UnsupportedFlavorException.
   * 
   * @param d The flavor that was not supported.
   */
  public UnsupportedFlavorException(DataFlavor d)
  {
    // The message is the flavor's human-presentable name, and d must not be null.
    super(d.getHumanPresentableName()); 
  }
}
