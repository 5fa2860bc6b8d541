package java.awt.datatransfer;

/**
 * A mechanism for transferring data between AWT and the rest of the windowing
 * world.
 */
public class Clipboard
{
  private String name;

  /**
   * The Clipboard's contents.
   */
  protected Transferable contents;

  /**
   * The Clipboard's owner.
   */
  protected ClipboardOwner owner;

  /**
   * Set only by the constructor for a Clipboard named "system". It selects whether setContents
   * also writes to the native clipboard.
   */
  private boolean isSystemClipboard = false;
  /**
   * This is the last "system" Clipboard constructed. nativeOwnsClipboard does nothing while it is
   * null.
   */
  static Clipboard systemClipboard;
  // Set while Java itself changes the native clipboard, so that the
  // native notification is not taken as a foreign change.
  static boolean javaChangingClipboard = false;
  // Guarded by the Clipboard class object; waiters are notified when it arrives.
  static String clipData;
  static Class clipboardClass;

  /**
   * Creates a new Clipboard.
   *
   * A Clipboard named "system" is tied to the native clipboard.
   *
   * @param name The name of this Clipboard.
   */
  public Clipboard(String name)
  {
    this.name = name;
    if ("system".equals(this.name))
      {
        isSystemClipboard = true;
        systemClipboard = this;

        // systemClipboard is already set here, so a native notification during init would
        // otherwise replace the contents before they are assigned below.
        javaChangingClipboard = true;
        initNativeClipboard();
        javaChangingClipboard = false;
    
        // The same object is both owner and contents, so reading the contents asks the native
        // clipboard each time.
        owner = new NativeClipboardTransferable();
        contents = (Transferable)owner;
      }
  }

  /**
   * Returns the name.
   *
   * @return The name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Notifies the current owner that the owner has changed, and then
   * replaces the contents with the new contents and the new owner.
   *
   * @param contents The new contents.
   * @param owner The new owner.
   */
  public synchronized void setContents(Transferable contents,
				       ClipboardOwner owner)
  {
    // The old owner is told first and receives the old contents, before they are overwritten.
    if (this.owner != null)
      this.owner.lostOwnership(this, this.contents);
    
    this.contents = contents;
    this.owner = owner;

    try
      {
	// Contents that came from the native side are not written back to it.
	if (isSystemClipboard && !(contents instanceof NativeClipboardTransferable))
	  {
	    javaChangingClipboard = true;
	    // Null or non-text contents mark the native clipboard as empty.
	    if (contents != null &&
		contents.isDataFlavorSupported(DataFlavor.stringFlavor))
	      javaOwnsClipboard(true, (String)contents.getTransferData(DataFlavor.stringFlavor));
	    else
	      javaOwnsClipboard(false, null);
	  }
      }
    catch (Exception e)
      {
      }
    finally
      {
	javaChangingClipboard = false;
      }
}

  /**
   * Returns the current contents.
   *
   * @param requestor The object that's requesting the contents. This is
   * reserved, but may be null. (Though it should never actually be null.)
   */
  public synchronized Transferable getContents(Object requestor)
  {
    return contents;
  }

  /**
   * Called from native code.
   */
  private static void nativeOwnsClipboard()
  {
    if (systemClipboard == null || javaChangingClipboard)
      return;

    NativeClipboardTransferable nativeContents = new NativeClipboardTransferable();
    // setContents tells the previous owner it lost ownership. It skips the native write because
    // the contents are native.
    systemClipboard.setContents(nativeContents, nativeContents);
  }

  /**
   * Called with the native response. It stores the response under the Clipboard class lock and
   * wakes threads waiting in getStringData. Null is stored as "" because null in clipData means no
   * response has arrived yet.
   */
  private static void gotClipResponse(String clipboard)
  {
    Class c = clipboardClass == null ?
                 (clipboardClass = classForName("java.awt.datatransfer.Clipboard")) :
                 clipboardClass;
    synchronized (c)
    {
      clipData = clipboard;
      if (clipData == null) clipData = "";
      (clipboardClass == null ?
         (clipboardClass = classForName("java.awt.datatransfer.Clipboard")) :
         clipboardClass).notifyAll();
    }
  }

  static native void initNativeClipboard();
  static native void javaOwnsClipboard(boolean clipboardFull, String s);
  static native String getNativeClipboardContents();
  static native boolean needsToWaitForClipRequest();

  /**
   * Turns the checked exception into an error, so the lazy class lookups need no try block.
   */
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
}
