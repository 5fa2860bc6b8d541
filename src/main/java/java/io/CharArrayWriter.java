/*
 * Collects characters in a growable char array under the Writer lock, where count is the number of
 * chars held. growArray sets the capacity to twice the old size plus the extra needed. reset
 * empties the writer, and toCharArray and toString return its current contents. flush and close
 * have no effect.
 */
package java.io;

public class CharArrayWriter
  extends Writer
{
  protected char[] buf;
  protected int count;
  
  public CharArrayWriter()
  {
    this(2048);
  }
  
  public CharArrayWriter(int initialSize)
  {
    if (initialSize < 0) {
      throw new IllegalArgumentException();
    }
    this.buf = new char[initialSize];
  }
  
  public void write(int c)
  {
    synchronized (this.lock)
    {
      if (this.count >= this.buf.length) {
        growArray(1);
      }
      this.buf[(this.count++)] = ((char)c);
    }
  }
  
  public void write(char[] chars, int offset, int length)
  {
    if ((offset < 0) || (length < 0) || (offset + length > chars.length)) {
      throw new IndexOutOfBoundsException();
    }
    synchronized (this.lock)
    {
      // Growth happens even when the data would exactly fill the array: capacity 2048, count 2040
      // and length 8 grow it to 4104.
      if (this.count + length >= this.buf.length) {
        growArray(length);
      }
      System.arraycopy(chars, offset, this.buf, this.count, length);
      this.count += length;
    }
  }
  
  public void write(String str, int offset, int length)
  {
    if (length < 0) {
      throw new StringIndexOutOfBoundsException();
    }
    synchronized (this.lock)
    {
      if (this.count + length >= this.buf.length) {
        growArray(length);
      }
      try
      {
        // An invalid offset surfaces as StringIndexOutOfBoundsException, and count advances only
        // after the copy succeeds.
        str.getChars(offset, offset + length, this.buf, this.count);
      }
      catch (StringIndexOutOfBoundsException e)
      {
        throw new StringIndexOutOfBoundsException();
      }
      this.count += length;
    }
  }
  
  public void writeTo(Writer out)
    throws IOException
  {
    out.write(this.buf, 0, this.count);
  }
  
  public void reset()
  {
    synchronized (this.lock)
    {
      this.count = 0;
      // An array larger than 2048 is replaced by a fresh 2048-char one on reset.
      if (this.buf.length > 2048) {
        this.buf = new char[2048];
      }
    }
  }
  
  public char[] toCharArray()
  {
    synchronized (this.lock)
    {
      char[] copy = new char[this.count];
      System.arraycopy(this.buf, 0, copy, 0, this.count);
      return copy;
    }
  }
  
  public int size()
  {
    return this.count;
  }
  
  public String toString()
  {
    synchronized (this.lock)
    {
      return new String(this.buf, 0, this.count);
    }
  }
  
  /**
   * The data lives only in memory, so there is nothing to flush or release.
   */
  public void flush() {}
  
  public void close() {}
  
  private void growArray(int extra)
  {
    char[] grown = new char[this.buf.length * 2 + extra];
    System.arraycopy(this.buf, 0, grown, 0, this.count);
    this.buf = grown;
  }
}
