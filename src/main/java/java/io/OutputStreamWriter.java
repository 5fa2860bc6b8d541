package java.io;

import ceej.io.TextEncodingConverter;

/** 
 * Class OutputStreamWriter writes streams of characters to a stream of bytes,
 * using either the default encoding or a specified one.
 */
public class OutputStreamWriter extends Writer {
  
  private static final int kDefaultSize = 1024;
  
  private OutputStream stream;
  private TextEncodingConverter converter;
  /**
   * Fixed 1024-byte chunk for converter output. Longer output is drained in several writes.
   */
  private byte[] buffer = new byte[kDefaultSize];
  private boolean isClosed = false;

  /**
   * Constructs a new OutputStreamWriter, with <code>stream</code> to write
   * the converted characters to.
   *
   * @param stream the OutputStream to write to
   */
  public OutputStreamWriter(OutputStream stream) {
    this.stream = stream;
    converter = TextEncodingConverter.getDefault();
  }
  
  /**
   * Constructs a new OutputStreamWriter, with <code>stream</code> to write the 
   * converted characters to and the character encoding of converted stream
   * is specified by the string <code>charsetName</code>.
   *
   * @param stream the OutputStream to write to
   * @exception UnsupportedEncodingException if <code>charsetName</code> contains
   * an unknown charset encoding
   */
  public OutputStreamWriter(OutputStream stream, String charsetName) 
    throws UnsupportedEncodingException {
    this.stream = stream;
    converter = TextEncodingConverter.getConverter(charsetName);
  }

  /**
   * Returns the name of the character encoding being used, or null
   * if the writer has been closed.
   */
  public String getEncoding() {
    if (converter == null) {
      return null;
    } else {
      return converter.getEncodingName();
    }
  }

  /** 
   * Flushes all buffered bytes to the underlying stream.
   *
   * @exception IOException if an I/O error occurs
   */
  public void flush() throws IOException {
    if (stream == null) {
      throw new IOException();
    }
    stream.flush();
  }
  
  /** 
   * Closes the stream after flushing all buffers.
   *
   * @exception IOException if an I/O error occurs
   */
  public void close() throws IOException {
    // A second close does nothing. If flush throws, the stream is left open and isClosed stays
    // false.
    if (!isClosed)  {
      flush();
      stream.close();
      // With stream null, later write and flush calls throw IOException. With converter null,
      // getEncoding returns null.
      stream = null;
      converter = null;
      isClosed = true;
    }
  }
    
  /**
   * Writes one character <code>ch</code> to the stream.
   *
   * @param ch the integer representation of the character to write
   * @exception IOException if an I/O error occurs
   */
  public void write(int ch) throws IOException {
    if (stream == null) {
      throw new IOException();
    }
    char[] buf = new char[1];
    // Only the low 16 bits of ch are kept.
    buf[0] = (char)ch;
    write(buf, 0, 1);
  }
  
  /**
   * Writes several characters to the stream which are stored in the 
   * array <code>buf</code>. The characters start at position <code>offset</code>
   * to the stream and <code>count</code> characters are written.
   *
   * @param buf the array that contains the characters to write
   * @param offset the offset in <code>buf</code> to start writing the characters
   * @param count the amount of characters that should be written
   * @exception IOException if an I/O error occurs
   */    
  public void write(char[] buf, int offset, int count) throws IOException {
    
    // Bounds are checked before the closed check, so bad arguments throw even after close.
    if (offset < 0 || count < 0 || (offset + count) > buf.length)
      throw new ArrayIndexOutOfBoundsException();
    
    // lock comes from Writer and serializes use of the shared converter and buffer.
    synchronized (lock) {
      if (stream == null) {
	throw new IOException();
      }
      
      int bytesRead;
      
      converter.writeChars(buf, offset, count);
      bytesRead = converter.readBytes(buffer);
      stream.write(buffer, 0, bytesRead);
      
      // Repeats until the converter holds no bytes, so the whole conversion is written before the
      // lock is released.
      while (converter.bytesAvailable() > 0) {
	bytesRead = converter.readBytes(buffer);
	stream.write(buffer, 0, bytesRead);
      }
    }
  }
  
  /**
   * Writes several characters to the stream which are stored in the 
   * string <code>buf</code>. The characters start at position <code>offset</code>
   * to the stream and <code>count</code> characters are written.
   *
   * @param buf a string that contains characters
   * @param offset the offset in <code>buf</code> to start writing
   * @param count the amount of characters that should be written
   * @exception IOException if an I/O error occurs
   */
  public void write(String buf, int offset, int count) throws IOException {
    // Converts the whole string. offset and count are then checked against that copy.
    write(buf.toCharArray(), offset, count);
  }
}
