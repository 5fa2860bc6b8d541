/*
 * Accumulates written bytes in a growable array, where count is the number of bytes written so
 * far. When a write does not fit, growArray allocates a new array sized to twice the capacity plus
 * the needed extra and copies the used bytes into it. toByteArray returns a copy of those bytes,
 * and the toString variants decode them.
 */
package java.io;

public class ByteArrayOutputStream
  extends OutputStream
{
  protected byte[] buf;
  protected int count;
  private int initialSize;
  
  public ByteArrayOutputStream()
  {
    this.buf = new byte[32];
  }
  
  public ByteArrayOutputStream(int initialSize)
  {
    this.initialSize = initialSize;
    this.buf = new byte[initialSize];
  }
  
  public synchronized void reset()
  {
    // reset discards the contents but keeps the capacity unless it exceeds 2048.
    this.count = 0;
    // only shrink the buffer of this exact class, not of subclasses
    if ((this.buf.length > 2048) && (getClass() == ByteArrayOutputStream.class)) {
      this.buf = new byte[2048];
    }
  }
  
  public int size()
  {
    return this.count;
  }
  
  public synchronized byte[] toByteArray()
  {
    byte[] copy = new byte[this.count];
    System.arraycopy(this.buf, 0, copy, 0, this.count);
    return copy;
  }
  
  public synchronized void write(int b)
  {
    if (this.count + 1 > this.buf.length) {
      growArray(1);
    }
    this.buf[(this.count++)] = ((byte)b);
  }
  
  public synchronized void write(byte[] b, int off, int len)
  {
    if ((off < 0) || (len < 0) || (off + len > b.length)) {
      throw new IndexOutOfBoundsException();
    }
    if (this.count + len > this.buf.length) {
      // Example: capacity 32, count 30, writing 10 bytes grows the array to 32 * 2 + 10 = 74.
      growArray(len);
    }
    System.arraycopy(b, off, this.buf, this.count, len);
    this.count += len;
  }
  
  public synchronized void writeTo(OutputStream out)
    throws IOException
  {
    out.write(this.buf, 0, this.count);
  }
  
  public String toString()
  {
    return new String(this.buf, 0, this.count);
  }
  
  public String toString(String charsetName)
    throws UnsupportedEncodingException
  {
    return new String(this.buf, 0, this.count, charsetName);
  }
  
  public String toString(int hibyte)
  {
    // Uses the String constructor in which hibyte supplies the upper 8 bits of each char.
    return new String(this.buf, hibyte, 0, this.count);
  }
  
  private void growArray(int extra)
  {
    byte[] grown = new byte[this.buf.length * 2 + extra];
    System.arraycopy(this.buf, 0, grown, 0, this.count);
    this.buf = grown;
  }
}
