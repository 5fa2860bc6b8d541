package java.awt.datatransfer;

import java.io.IOException;
import java.io.StringBufferInputStream;

/**
 * Objects of this class are Transferable objects holding a String.
 * The supported DataFlavors are <code>DataFlavor.stringFlavor</code> and
 * <code>DataFlavor.plainTextFlavor</code>.
 */
public class StringSelection
  implements Transferable, ClipboardOwner
{
  // The data (a String).
  String string;

  /**
   * Every caller gets this same array, so changing it affects all instances.
   */
  static DataFlavor[] flavors =
  {
    DataFlavor.stringFlavor,
    DataFlavor.plainTextFlavor,
  };

  /**
   * Creates a new StringSelection object that contains the String.
   *
   * @param string The String to be in the StringSelection object; null is
   * stored as an empty String.
   */
  public StringSelection(String string)
  {
    this.string = string;
    if (this.string == null) {
        this.string = "";
    }
  }

  /**
   * Returns an array of DataFlavors for this object.
   */
  public synchronized DataFlavor[] getTransferDataFlavors()
  {
    return flavors;
  }

  /**
   * Returns true if the DataFlavor is supported by this object.
   *
   * @param flavor The flavor to compare with.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Matching ignores MIME parameters. For example, "text/plain;charset=utf-8" with an
    // InputStream class counts as supported.
    if (DataFlavor.stringFlavor.equals(flavor))
      return true;
    else if (DataFlavor.plainTextFlavor.equals(flavor))
      return true;      
    else
      return false;
  }

  /**
   * Returns the data if the flavor matches.
   *
   * @param flavor The flavor to compare with.
   * @throws UnsupportedFlavorException if the flavor is not supported.
   */
  public synchronized Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // Both flavors read through getStringData(), so a subclass's data reaches both. Each
    // plain-text request gets a new stream.
    if (DataFlavor.stringFlavor.equals(flavor))
      return getStringData();
    else if (DataFlavor.plainTextFlavor.equals(flavor))
      return new StringBufferInputStream(getStringData());
    else
      throw new UnsupportedFlavorException(flavor);
  }

  // Overridden by NativeClipboardTransferable.
  String getStringData()
  {
    return string;
  }

  /**
   * Ignored.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }
}
