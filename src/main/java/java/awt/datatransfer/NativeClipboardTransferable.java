/*
 * Reads the system clipboard as a string from native code on each transfer, instead of the stored
 * placeholder. When the platform replies asynchronously, the read clears Clipboard.clipData and
 * waits on the Clipboard class until gotClipResponse fills it or five seconds pass.
 */
package java.awt.datatransfer;

// Used by system Clipboard
class NativeClipboardTransferable
  extends StringSelection
{
  NativeClipboardTransferable()
  {
    super("NativeSelection");
  }

  String getStringData()
  {
    boolean needToWait = Clipboard.needsToWaitForClipRequest();
    // Clearing first lets the later null check tell a fresh reply from an old one.
    if (needToWait)
      Clipboard.clipData = null;

    String r = Clipboard.getNativeClipboardContents();

    // A non-null result returns at once without waiting.
    if (r == null && needToWait)
      {
        Class c = clipboardClass == null ?
                    (clipboardClass = classForName("java.awt.datatransfer.Clipboard")) :
                    clipboardClass;
        synchronized (c)
        {
          // Checked under the lock so a reply that arrived earlier is not missed by waiting.
          if (Clipboard.clipData == null)
          {
            // Wait up to five seconds for the native response.
            try
              {
                (clipboardClass == null ?
                   (clipboardClass = classForName("java.awt.datatransfer.Clipboard")) :
                   clipboardClass).wait(5000);
              }
            catch (InterruptedException ignore)
              {
              }

          }
        }
        // After a timeout this is still null, which the method then returns.
        r = Clipboard.clipData;
      }

    return r;
  }

  /**
   * Ignored.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }

  static Class classForName(String s)
  {
    try
      {
        return Class.forName(s);
      }
    catch (ClassNotFoundException actual)
      {
        throw new NoClassDefFoundError(actual.getMessage());
      }
  }
  static Class clipboardClass;
}
