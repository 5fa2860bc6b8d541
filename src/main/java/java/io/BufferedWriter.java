/*
 * Buffers characters in a fixed char array and hands them to the wrapped Writer on flush, when the
 * array fills, and on close. Every write funnels into write(char[], int, int), which synchronizes
 * on lock. close flushes, closes the wrapped writer and clears both references, so any later write
 * or flush throws IOException.
 */
package java.io;

import ceej.lang.VMSupport;

public class BufferedWriter
  extends Writer
{
  private Writer writer;
  private char[] buffer;
  private int position;
  private int size;
  private static final int kDefaultSize = 1024;
  /**
   * Line separator read from the system property, defaulting to "\n"; newLine writes it.
   */
  private char[] lineSeparator = VMSupport.getSystemProperty("line.separator", "\n").toCharArray();
  
  public BufferedWriter(Writer writer, int size)
  {
    if (writer == null) {
      throw new NullPointerException();
    }
    if (size <= 0) {
      throw new IllegalArgumentException();
    }
    this.writer = writer;
    this.position = 0;
    this.size = size;
    this.buffer = new char[this.size];
  }
  
  public BufferedWriter(Writer writer)
  {
    if (writer == null) {
      throw new NullPointerException();
    }
    this.writer = writer;
    this.position = 0;
    this.size = kDefaultSize;
    this.buffer = new char[this.size];
  }
  
  public void write(int c)
    throws IOException
  {
    char[] single = new char[1];
    single[0] = ((char)c);
    write(single, 0, 1);
  }
  
  public void write(char[] chars, int offset, int length)
    throws IOException
  {
    synchronized (this.lock)
    {
      if ((offset < 0) || (length < 0) || (offset + length > chars.length)) {
        throw new StringIndexOutOfBoundsException();
      }
      if (this.buffer == null) {
        throw new IOException();
      }
      // Characters are copied one at a time, and a full buffer triggers flush, which also flushes
      // the wrapped writer. Example: with size 4 and position 3, writing 3 chars stores 1,
      // flushes, then stores 2.
      for (int written = 0; written < length;) {
        if (this.position < this.size) {
          this.buffer[(this.position++)] = chars[(offset++)];
          written++;
        } else {
          flush();
        }
      }
    }
  }
  
  public void write(String str, int offset, int length)
    throws IOException
  {
    // A zero or negative length returns before the offset is checked.
    if (length <= 0) {
      return;
    }
    write(str.toCharArray(), offset, length);
  }
  
  public void newLine()
    throws IOException
  {
    write(this.lineSeparator, 0, this.lineSeparator.length);
  }
  
  public void flush()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.writer == null) {
        throw new IOException();
      }
      this.writer.write(this.buffer, 0, this.position);
      this.position = 0;
      // Restores size to the full array length after the buffer is emptied.
      this.size = this.buffer.length;
      this.writer.flush();
    }
  }
  
  public void close()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.writer != null)
      {
        flush();
        this.writer.close();
      }
      this.writer = null;
      this.buffer = null;
    }
  }
}
