/*
 * Reads from a caller-supplied byte array, keeping a reference to it rather than a copy, and
 * serves bytes from pos up to count. mark and reset save and restore a single position, and the
 * readLimit argument has no effect.
 */
package java.io;

public class ByteArrayInputStream
  extends InputStream
{
  protected byte[] buf;
  protected int pos;
  protected int mark;
  protected int count;
  
  public ByteArrayInputStream(byte[] buf)
  {
    this.buf = buf;
    this.count = buf.length;
  }
  
  public ByteArrayInputStream(byte[] buf, int offset, int length)
  {
    this.buf = buf;
    this.pos = offset;
    this.mark = offset;
    // count is clipped to the array: offset 4 and length 20 on a 10-byte array give count 10.
    this.count = (offset + length);
    if (this.count > buf.length) {
      this.count = buf.length;
    }
  }
  
  public synchronized int read()
  {
    if (this.pos >= this.count) {
      return -1;
    }
    return 0xFF & this.buf[(this.pos++)];
  }
  
  public synchronized int read(byte[] b, int off, int len)
  {
    if ((off < 0) || (len < 0)) {
      throw new IndexOutOfBoundsException();
    }
    // At the end of the data the result is -1, even when len is 0; otherwise len is cut down to
    // the bytes left.
    int remaining = this.count - this.pos;
    if (remaining <= 0) {
      return -1;
    }
    if (len > remaining) {
      len = remaining;
    }
    System.arraycopy(this.buf, this.pos, b, off, len);
    this.pos += len;
    return len;
  }
  
  public synchronized long skip(long n)
  {
    if (n < 0L) {
      n = 0L;
    }
    // Negative n becomes 0, and the skip stops at count: with pos 8, count 10 and n = 5, 2 is
    // returned.
    if (n + this.pos >= this.count) {
      n = this.count - this.pos;
    }
    this.pos = ((int)(this.pos + n));
    return n;
  }
  
  public synchronized int available()
  {
    return this.count - this.pos;
  }
  
  public boolean markSupported()
  {
    return true;
  }
  
  public void mark(int readLimit)
  {
    this.mark = this.pos;
  }
  
  public synchronized void reset()
  {
    this.pos = this.mark;
  }
}
