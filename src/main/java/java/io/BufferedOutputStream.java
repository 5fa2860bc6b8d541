/*
 * Collects bytes in buf and passes them to the wrapped stream in one write when the buffer is
 * full, when it is flushed, or when a block would not fit. count is the number of pending bytes
 * held in buf from index 0.
 */
package java.io;

public class BufferedOutputStream
  extends FilterOutputStream
{
  protected byte[] buf;
  protected int count;
  private static final int kDefaultSize = 2048;
  
  public BufferedOutputStream(OutputStream stream)
  {
    super(stream);
    this.buf = new byte[kDefaultSize];
    this.count = 0;
  }
  
  public BufferedOutputStream(OutputStream stream, int size)
  {
    super(stream);
    this.buf = new byte[size];
    this.count = 0;
  }
  
  protected void finalize()
    throws IOException
  {
    // Pending bytes are written out when the object is finalized.
    flush();
  }
  
  public synchronized void write(int b)
    throws IOException
  {
    // The buffer is flushed only when it is completely full, so the store below always fits.
    if (this.count == this.buf.length) {
      flushBuffer();
    }
    this.buf[(this.count++)] = ((byte)b);
  }
  
  public synchronized void write(byte[] b, int off, int len)
    throws IOException
  {
    if (len == 0) {
      return;
    }
    if ((len < 0) || (len > b.length - off) || (off < 0) || (off >= b.length)) {
      throw new IndexOutOfBoundsException();
    }
    if (len + this.count > this.buf.length)
    {
      // Pending bytes go out first to keep the order: with a 2048-byte buffer, count 2000 and len
      // 100, the 2000 bytes are flushed and the 100 are written directly, unbuffered.
      flushBuffer();
      super.write(b, off, len);
    }
    else
    {
      System.arraycopy(b, off, this.buf, this.count, len);
      this.count += len;
    }
  }
  
  public synchronized void flush()
    throws IOException
  {
    flushBuffer();
    super.flush();
  }
  
  private synchronized void flushBuffer()
    throws IOException
  {
    if (this.count == 0) {
      return;
    }
    super.write(this.buf, 0, this.count);
    this.count = 0;
  }
}
