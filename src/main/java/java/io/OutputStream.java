package java.io;

/**
 * This is the base class for all output streams. It implements an interface
 * for writing bytes as primitive data.
 */
public abstract class OutputStream {

  /**
   * Writes the byte <code>b</code> to the stream. Only the least significant
   * byte of the integer <code>b</code> is written.
   *
   * @param b the byte to be written
   */
  public abstract void write(int b) throws IOException;
	
  /**
   * Writes the <code>byte[] b</code> to the stream.
   *
   * @param b a byte array containing the bytes to be written
   */
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }
  
  /** 
   * Writes the <code>byte[] b</code> from the position <code>offset</code>
   * to the stream. Write <code>len</code> bytes.
   *
   * @param b the byte array which contains the data
   * @param off the offset in the array where to start writing
   * @param len the number of bytes to write
   */
  public void write(byte[] b, int off, int len) throws IOException {
    // A zero length returns before any check, so no bounds are checked on b, off or len.
    if (len == 0) {
      return;
    }
    // Written as b.length - off so that a large off + len cannot overflow. E.g. length 4, off 2:
    // len 2 passes and len 3 throws.
    if (len < 0 || len > b.length - off ||
       off < 0 || off >= b.length) throw new ArrayIndexOutOfBoundsException();
    
    int stop = off + len;
    for (int i = off; i < stop; i++) {
      // Each byte goes through write(int), which writes only its low 8 bits.
      write(b[i]);
    }
  }
  
  /**
   * Package-private hook that flush() calls. It does nothing here.
   */
  void flushInternal() {
  }

  /**
   * Flush's the stream. This means that all the buffered bytes
   * are sent to the destination. It does nothing if the stream
   * doesn't implement any buffering.
   */
  public void flush() throws IOException {
    flushInternal();
  }
  
  /**
   * Closes the stream.  This method does nothing by default but subclasses
   * often override this method to implement useful behaviour.
   *
   * @exception IOException if an I/O error occurs
   */
  public void close() throws IOException {
  }
}
