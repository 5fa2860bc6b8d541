/*
 * Wraps another input stream with a byte buffer that supports mark and reset. Reads are served
 * from buf between pos and count, and fillBuffer refills it from the wrapped stream; when a mark
 * is set, fillBuffer keeps the bytes from markpos onward. updateMark drops the mark once more than
 * marklimit bytes have been read past it. The public methods synchronize on the instance, and
 * reset, skip and both reads first check that the wrapped stream is non-null.
 */
package java.io;

public class BufferedInputStream extends FilterInputStream
{
  protected byte[] buf;
  
  protected int count;
  
  protected int pos;
  
  /**
   * Index in buf that reset returns to, or -1 when no mark is set.
   */
  protected int markpos;
  
  protected int marklimit;
  
  private static final int DEFAULTSIZE = 2048;
  
  public BufferedInputStream(InputStream stream)
  {
    this(stream, DEFAULTSIZE);
  }
  
  public BufferedInputStream(InputStream stream, int size)
  {
    super(stream);
    this.buf = new byte[size];
    this.markpos = -1;
  }
  
  public synchronized int available()
    throws IOException
  {
    // The result adds the bytes still buffered to the wrapped stream's own estimate.
    int buffered = bytesInBuffer();
    return super.available() + buffered;
  }
  
  public synchronized void mark(int readLimit)
  {
    this.marklimit = readLimit;
    this.markpos = this.pos;
  }
  
  public boolean markSupported()
  {
    return true;
  }
  
  public synchronized void reset()
    throws IOException
  {
    checkOpen();
    if (this.markpos == -1) {
      throw new IOException("Can't reset - markpos invalid.");
    }
    this.pos = this.markpos;
  }
  
  public synchronized long skip(long n)
    throws IOException
  {
    checkOpen();
    if (n <= 0L) {
      return 0L;
    }
    long available = bytesInBuffer();
    if (available <= 0L)
    {
      // With an empty buffer and no mark, no bytes need keeping for a later reset, so the skip
      // goes straight to the wrapped stream.
      if (this.markpos < 0) {
        return this.in.skip(n);
      }
      fillBuffer();
      available = bytesInBuffer();
      if (available <= 0L) {
        return 0L;
      }
    }
    // Only buffered bytes are skipped: with 10 buffered and n = 100, pos advances by 10 and 10 is
    // returned.
    available = available < n ? available : n;
    this.pos = ((int)(this.pos + available));
    return available;
  }
  
  public synchronized int read()
    throws IOException
  {
    checkOpen();
    if ((bytesInBuffer() <= 0) && (!fillBuffer())) {
      return -1;
    }
    updateMark();
    return this.buf[(this.pos++)] & 0xFF;
  }
  
  public synchronized int read(byte[] b, int off, int len)
    throws IOException
  {
    checkOpen();
    if ((off < 0) || (len < 0) || (off + len > b.length)) {
      throw new ArrayIndexOutOfBoundsException();
    }
    if (len == 0) {
      return 0;
    }
    // -1 is returned only if this first call hits end of stream; once bytes have been copied, the
    // count is returned instead.
    int first = internal_read(b, off, len);
    if (first == -1) {
      return -1;
    }
    int total = first;
    // keep reading while more data is available without blocking
    while ((total < len) && (this.in.available() > 0))
    {
      int chunk = internal_read(b, off + total, len - total);
      if (chunk <= 0) {
        break;
      }
      total += chunk;
    }
    updateMark();
    return total;
  }
  
  private int internal_read(byte[] b, int off, int len)
    throws IOException
  {
    // An empty buffer is refilled unless the read can go straight through.
    int available = bytesInBuffer();
    if (available <= 0)
    {
      // large unmarked reads bypass the buffer
      if ((this.markpos < 0) && (this.buf.length <= len)) {
        return super.read(b, off, len);
      }
      if (!fillBuffer()) {
        return -1;
      }
      available = bytesInBuffer();
    }
    int copied = available < len ? available : len;
    System.arraycopy(this.buf, this.pos, b, off, copied);
    this.pos += copied;
    return copied;
  }
  
  private boolean fillBuffer()
    throws IOException
  {
    if (this.markpos == -1)
    {
      // With no mark, the old contents can be dropped and the buffer refilled from index 0.
      this.pos = 0;
      this.count = 0;
    }
    else if (this.markpos > 0)
    {
      // move the marked region to the start of the buffer
      System.arraycopy(this.buf, this.markpos, this.buf, 0, this.count - this.markpos);
      // Example: markpos 100, count 300 and pos 250 become count 200, pos 150 and markpos 0.
      this.count -= this.markpos;
      this.pos -= this.markpos;
      this.markpos = 0;
    }
    else if (this.marklimit > this.buf.length)
    {
      // grow the buffer towards the mark limit once it is full
      if (this.buf.length - this.count <= 0)
      {
        // Capacity doubles but is capped at marklimit: a 2048-byte buffer with marklimit 3000
        // grows to 3000.
        long newSize = 2L * this.buf.length;
        if ((newSize > this.marklimit) && (this.marklimit > this.buf.length)) {
          newSize = this.marklimit;
        }
        byte[] grown = new byte[(int)newSize];
        System.arraycopy(this.buf, 0, grown, 0, this.count);
        this.buf = grown;
      }
    }
    else
    {
      // Raising pos by one around updateMark makes the check count the byte about to be read.
      this.pos += 1;
      updateMark();
      this.pos -= 1;
      // the buffer is dropped only once the mark is no longer valid
      if (this.markpos == -1)
      {
        this.pos = 0;
        this.count = 0;
      }
    }
    // New bytes are appended after count, so marked bytes before it stay in place.
    int read = super.read(this.buf, this.count, this.buf.length - this.count);
    if (read < 0) {
      return false;
    }
    this.count += read;
    return true;
  }
  
  /**
   * Clears the mark once pos is more than marklimit past markpos; with a marklimit of zero, the
   * mark is cleared only when pos has reached the end of buf.
   */
  private void updateMark()
  {
    if ((this.markpos >= 0) && (this.pos - this.markpos > this.marklimit)) {
      if ((this.marklimit > 0) || (this.pos >= this.buf.length)) {
        this.markpos = -1;
      }
    }
  }
  
  private int bytesInBuffer()
  {
    return this.count - this.pos;
  }
  
  private void checkOpen()
    throws IOException
  {
    if (this.in == null) {
      throw new IOException("InputStream is null!");
    }
  }
}
