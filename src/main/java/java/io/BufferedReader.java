package java.io;

/**
 * max is the number of valid chars in buf, or -1 at end of stream or after close. A null buf means
 * the reader is closed.
 */
public class BufferedReader
  extends Reader
{
  private char[] buf;
  
  protected int pos;
  private int markpos = -1;
  
  private int max;
  
  private int marklimit;
  
  private Reader reader;
  
  private boolean lastWasCR;
  
  /** Set when readLine ended a line on CR: read and read(char[]) then skip the LF after it. */
  private boolean skipLF;
  
  private boolean mark_lastWasCR;
  
  private boolean mark_skipLF;
  
  public BufferedReader(Reader reader, int size)
  {
    if (size <= 0) {
      throw new IllegalArgumentException();
    }
    this.reader = reader;
    this.buf = new char[size];
  }
  
  public BufferedReader(Reader reader)
  {
    this(reader, 8192);
  }
  
  public int read()
    throws IOException
  {
    int c = read1();
    if (this.skipLF && c == 10) {
      c = read1();
    }
    this.skipLF = false;
    // Remembering a trailing CR lets readLine skip the LF of a CRLF that is split across calls.
    this.lastWasCR = (c == 13);
    return c;
  }
  
  private int read1()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      if (this.max == -1) {
        return -1;
      }
      if (this.max <= this.pos) {
        fillBuffer();
      }
      if (this.max <= this.pos) {
        return -1;
      }
      return this.buf[(this.pos++)];
    }
  }
  
  public int read(char[] chars, int offset, int length)
    throws IOException
  {
    // An over-long length is clipped to fit the array rather than rejected.
    if (offset + length > chars.length) {
      length = chars.length - offset;
    }
    if ((offset < 0) || (length < 0)) {
      throw new IndexOutOfBoundsException();
    }
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      if (this.max < 0) {
        return -1;
      }
      if (this.skipLF && ((this.pos < this.max) || (fillBuffer() > 0)) && (this.buf[this.pos] == 10)) {
        this.pos += 1;
      }
      this.skipLF = false;
      int copied = 0;
      // After the first char, copying also stops once pos is exactly marklimit past markpos.
      for (; (copied < length) && ((copied <= 0) || (this.pos - this.markpos != this.marklimit)); copied++)
      {
        // after some data has been copied, only refill a completely filled buffer
        if ((this.pos >= this.max) && (((copied > 0) && (this.max != this.buf.length)) || (fillBuffer() <= 0)))
        {
          // Returns -1 only when nothing was copied, so partial data is never lost.
          copied = copied != 0 ? copied : -1;
          break;
        }
        chars[(offset++)] = this.buf[(this.pos++)];
      }
      return copied;
    }
  }
  
  public String readLine()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      if (this.max == -1) {
        return null;
      }
      if (this.max - this.pos <= 0) {
        fillBuffer();
      }
      if (this.max <= this.pos) {
        return null;
      }
      this.skipLF = false;
      StringBuffer line = null;
      char[] chars = this.buf;
      boolean lineEnded = false;
      while ((this.max != -1) && (!lineEnded))
      {
        if ((this.max - this.pos <= 0) && (fillBuffer() == -1)) {
          break;
        }
        chars = this.buf;
        int terminatorLength = 0;
        int start = this.pos;
        while (this.pos < this.max)
        {
          char c = chars[this.pos];
          // CR ends the line. An LF that directly follows it is skipped on the next scan through
          // lastWasCR, or by the next read through skipLF.
          if (c == 13)
          {
            this.pos += 1;
            terminatorLength = 1;
            this.lastWasCR = true;
            this.skipLF = true;
            lineEnded = true;
            if (line != null) {
              break;
            }
            return this.pos - start - terminatorLength > 0 ? new String(chars, start, this.pos - start - terminatorLength) : "";
          }
          if (c != 10)
          {
            this.lastWasCR = false;
            this.pos += 1;
          }
          else
          {
            if (this.lastWasCR)
            {
              // LF following a CR belongs to the previous line
              this.pos += 1;
              start++;
              this.lastWasCR = false;
            }
            else
            {
              this.pos += 1;
              terminatorLength = 1;
              this.lastWasCR = false;
              lineEnded = true;
              if (line != null) {
                break;
              }
              return this.pos - start - terminatorLength > 0 ? new String(chars, start, this.pos - start - terminatorLength) : "";
            }
          }
        }
        // No terminator was found in this buffer, so the chunk is kept and the scan continues
        // after a refill.
        if (line == null) {
          line = new StringBuffer(this.pos - start - terminatorLength);
        }
        line.append(this.buf, start, this.pos - start - terminatorLength);
      }
      // End of stream with nothing collected yields null rather than an empty line.
      if ((line == null) || ((!lineEnded) && (line.length() == 0))) {
        return null;
      }
      return line.toString();
    }
  }
  
  public long skip(long n)
    throws IOException
  {
    long skipped = 0L;
    synchronized (this.lock)
    {
      if (n < 0L) {
        n = 0L;
      }
      // Reaching end of stream before n chars throws EOFException instead of returning a short
      // count.
      char[] skipBuffer = new char[1024];
      while (n > 0L)
      {
        int read = read(skipBuffer, 0, (int)Math.min(n, skipBuffer.length));
        if (read == -1) {
          throw new EOFException();
        }
        skipped += read;
        n -= read;
      }
    }
    return skipped;
  }
  
  public boolean ready()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.buf == null) {
        throw new IOException();
      }
      return (this.pos == -1) || (this.max > this.pos) || (this.reader.ready());
    }
  }
  
  public boolean markSupported()
  {
    return true;
  }
  
  public void mark(int readAheadLimit)
    throws IOException
  {
    if (readAheadLimit < 0) {
      throw new IllegalArgumentException();
    }
    synchronized (this.lock)
    {
      if ((this.max == -1) || (this.buf == null)) {
        throw new IOException();
      }
      this.marklimit = readAheadLimit;
      this.markpos = this.pos;
      // make room for the marked region at the start of a large enough buffer
      if (this.marklimit > this.buf.length - this.pos)
      {
        char[] newBuf = new char[this.marklimit > this.buf.length ? this.marklimit : this.buf.length];
        System.arraycopy(this.buf, this.pos, newBuf, 0, this.max - this.pos);
        this.max = (this.max - this.pos);
        this.markpos = 0;
        this.pos = 0;
        this.buf = newBuf;
      }
    }
    // Saved so that reset also restores the CR state that the reads depend on.
    this.mark_lastWasCR = this.lastWasCR;
    this.mark_skipLF = this.skipLF;
  }
  
  public void reset()
    throws IOException
  {
    synchronized (this.lock)
    {
      if ((this.markpos == -1) || (this.buf == null)) {
        throw new IOException();
      }
      this.pos = this.markpos;
      this.lastWasCR = this.mark_lastWasCR;
      this.skipLF = this.mark_skipLF;
    }
  }
  
  public void close()
    throws IOException
  {
    synchronized (this.lock)
    {
      if (this.reader != null)
      {
        this.reader.close();
        this.reader = null;
      }
      // After close, read1 and readLine return end of stream, and the other methods throw
      // IOException.
      this.max = -1;
      this.markpos = -1;
      this.buf = null;
    }
  }
  
  private int fillBuffer()
    throws IOException
  {
    if (this.buf == null) {
      throw new IOException();
    }
    if (this.max == -1) {
      return -1;
    }
    if (this.markpos == -1)
    {
      this.pos = 0;
    }
    else if (this.pos - this.markpos >= this.marklimit)
    {
      this.pos = 0;
      this.markpos = -1;
    }
    else
    {
      // keep the marked region at the start of a fresh buffer
      char[] newBuf = new char[this.buf.length];
      // Only the chars from the mark up to pos are kept, and the buffer size stays the same.
      System.arraycopy(this.buf, this.markpos, newBuf, 0, this.pos - this.markpos);
      this.pos -= this.markpos;
      this.markpos = 0;
      this.buf = newBuf;
    }
    int read = this.reader.read(this.buf, this.pos, this.buf.length - this.pos);
    // With no marked chars kept, end of stream sets max to -1. Otherwise max = pos, so the marked
    // chars remain readable.
    if ((read == -1) && (this.pos == 0)) {
      this.max = -1;
    } else if (read == -1) {
      this.max = this.pos;
    } else {
      this.max = (read + this.pos);
    }
    return read;
  }
}
