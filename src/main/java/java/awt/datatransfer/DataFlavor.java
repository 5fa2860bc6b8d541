package java.awt.datatransfer;

/**
 * A mechanism for storing data in different ways during a Drag and Drop
 * or a cut-and-paste operation.
 */
public class DataFlavor
{
  /**
   * A DataFlavor for plain, unicode text.
   */
  public static final DataFlavor plainTextFlavor
      = new DataFlavor("text/plain;charset=unicode", "Plain Text");

  /**
   * A DataFlavor for holding a java.lang.String. Its MIME type
   * is "application/x-java-serialized-object".
   */
  public static final DataFlavor stringFlavor;

  private static final long serialVersionUID = 8367026044764648243L;

  String name;
  String mimeType;
  Class representationClass;

  /**
   * Create a DataFlavor from a MIME type representing an InputStream.
   *
   * @param mimeType The MIME type.
   * @param name The description of the DataFlavor.
   */
  public DataFlavor(String mimeType, String name)
  {
    this.name = name;
    // A flavor built from a MIME type is always represented as an InputStream. This is why
    // StringSelection hands plainTextFlavor data over as a stream.
    this.representationClass = inputStreamClass == null ?
      (inputStreamClass = classForName("java.io.InputStream")) :
      inputStreamClass;
    this.mimeType = mimeType;
  }

  /**
   * Create a DataFlavor for serialized objects, where the type of the
   * data is the given Class.
   *
   * @param representationClass The class which the data is.
   * @param name The description of the DataFlavor.
   */
  public DataFlavor(Class representationClass, String name)
  {
    this.name = name;
    this.representationClass = representationClass;
    // The MIME type is fixed whatever class is given, so two class flavors compare equal only when
    // their classes are identical.
    this.mimeType = "application/x-java-serialized-object";
  }

  /**
   * Returns the MIME type.
   *
   * @return The MIME type.
   */
  public String getMimeType()
  {
    return mimeType;
  }

  /**
   * Returns the type of the data.
   *
   * @return The type of the data.
   */
  public Class getRepresentationClass()
  {
    return representationClass;
  }

  /**
   * Returns the description.
   *
   * @return The description.
   */
  public String getHumanPresentableName()
  {
    return name;
  }

  /**
   * Sets the description.
   *
   * @param name The description.
   */
  public void setHumanPresentableName(String name)
  {
    this.name = name;
  }

  /**
   * Returns whether or not this DataFlavor is equal to another. The
   * MIME types and representation classes must be equal.
   *
   * This behavior is inconsistent with <code>equals</code> in
   * Object. <i>Caveat hacker</i>.
   */
  public boolean equals(DataFlavor d)
  {
    // A null argument gives false. Example: plainTextFlavor against stringFlavor compares
    // "text/plain" with "application/x-java-serialized-object" and fails before the classes are
    // checked.
    if (d != null)
      {                      
	if (isMimeTypeEqual(d))
	  return getRepresentationClass() == d.getRepresentationClass();
      }

    return false;
  }  

  /**
   * Compares the MIME types of this DataFlavor and some other,
   * ignoring any parameters.
   *
   * @param mimeType The other MIME type.
   */
  public boolean isMimeTypeEqual(String mimeType)
  {
    // Parameters are cut at the first ';', e.g. "text/plain;charset=unicode" becomes "text/plain".
    // The match is case-sensitive and untrimmed, so "text/plain ;x" does not match. this.mimeType
    // must not be null. A null argument gives false.
    String t = this.mimeType;
    int semiColonIndex = t.indexOf(";");
    if (semiColonIndex != -1)
      t = t.substring(0, semiColonIndex);

    String other = mimeType;
    if (other != null)
      {
        semiColonIndex = other.indexOf(";");
        if (semiColonIndex != -1)
          other = other.substring(0, semiColonIndex);
      }

    return t.equals(other);      
  }

  /**
   * Compares the MIME types of this DataFlavor and a DataFlavor.
   *
   * @param d The other DataFlavor.
   */
  public final boolean isMimeTypeEqual(DataFlavor d)
  {
    // d must not be null.
    return isMimeTypeEqual(d.getMimeType());
  }

  /**
   * Returns a normalized version of the parameter so that it will
   * match the normalized MIME type.
   *
   * @param name The parameter name.
   * @param value The parameter value.
   */
  protected String normalizeMimeTypeParameter(String name, String value)
  {
    // No case folding or quoting, e.g. ("charset", "unicode") gives "charset=unicode".
    return name + "=" + value;
  }

  // Returns the MIME type unchanged.
  protected String normalizeMimeType(String mimeType)
  {    
    return mimeType;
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

  static Class stringClass;
  static Class inputStreamClass;

  static
  {
    // plainTextFlavor is built first and fills inputStreamClass on the way. That value survives
    // because these cache fields have no initializers that would reset them.
    stringFlavor = new DataFlavor(stringClass == null ?
                                 (stringClass = classForName("java.lang.String")) :
                                 stringClass,
                               "Unicode String");
  };
}
