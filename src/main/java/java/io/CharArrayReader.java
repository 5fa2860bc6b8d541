package java.io;

/**
 * A null buf means the reader is closed, and every method except close then throws IOException.
 */
public class CharArrayReader
  extends Reader
{
  protected char[] buf;
  protected int pos;
  protected int markedPos;
  protected int count;
  
  public CharArrayReader(char[] buf)
  {
    this.buf = buf;
    this.count = buf.length;
  }
  
  public CharArrayReader(char[] buf, int offset, int length)
  {
    this.buf = buf;
    this.pos = offset;
    this.markedPos = offset;
    // count is an exclusive end index clipped to the array. For example, offset 2 and length 10 on
    // a 6-char array give count 6.
    this.count = (offset + length);
    if (this.count > buf.length) {
      this.count = buf.length;
    }
  }
  
  public int read()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      if (this.pos >= this.count) {
        return -1;
      }
      // The char is returned unsigned, in the range 0 to 65535.
      return this.buf[(this.pos++)];
    }
  }
  
  public int read(char[] chars, int offset, int length)
    throws IOException
  {
    if ((offset < 0) || (length < 0) || (offset + length > chars.length)) {
      throw new IndexOutOfBoundsException();
    }
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      if (this.pos >= this.count) {
        return -1;
      }
      // Returns a short count when fewer chars remain than requested.
      if (length > this.count - this.pos) {
        length = this.count - this.pos;
      }
      System.arraycopy(this.buf, this.pos, chars, offset, length);
      this.pos += length;
      return length;
    }
  }
  
  public long skip(long n)
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      if (n < 0L) {
        n = 0L;
      }
      // Clamps the skip at the end, so the returned count is what was actually skipped.
      if (n + this.pos >= this.count) {
        n = this.count - this.pos;
      }
      this.pos = ((int)(this.pos + n));
      return n;
    }
  }
  
  public boolean ready()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      return this.pos < this.count;
    }
  }
  
  public boolean markSupported()
  {
    return true;
  }
  
  public void mark(int readAheadLimit)
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      // readAheadLimit is ignored, because the whole array stays available.
      this.markedPos = this.pos;
    }
  }
  
  public void reset()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      this.pos = this.markedPos;
    }
  }
  
  public void close()
  {
    synchronized (this.lock)
    {
      this.buf = null;
    }
  }
}
