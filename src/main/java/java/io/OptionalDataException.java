package java.io;

/**
  * This exception is used by the ObjectInputStream to signal faulty reads from a
  * stream. It contains two fields, int length and boolean eof.
  *
  * @see java.io.DataInput
  * @see java.io.Externalizable
  *
  */
public class OptionalDataException extends ObjectStreamException {
  static final long serialVersionUID = -8011121865681257820L;
  public int length;
  public boolean eof;
  /**
   * Package-private: only java.io code creates this, giving eof first and then length.
   */
  OptionalDataException(boolean eof,int length) {
    this.eof = eof;
    this.length = length;
  }
}
