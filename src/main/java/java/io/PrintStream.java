/*
 * Prints values as text and passes raw bytes to the OutputStream held in out. Text goes through a
 * PrintWriter built over that stream, while raw bytes are written to out directly. Writes never
 * throw I/O failures: they set error, which checkError reports together with the PrintWriter's own
 * flag. A null stream marks the print stream as closed, and later writes then set error instead.
 */
package java.io;

import ceej.lang.VMSupport;

public class PrintStream extends FilterOutputStream {
  private String lineSeparator;
  private PrintWriter stream;
  /**
   * The stream the current PrintWriter was built over; it is compared with out to notice a
   * replaced target.
   */
  private OutputStream prevout;
  private boolean error;
  private boolean autoflush;

  public PrintStream(OutputStream outStream) {
    this(outStream, false);
    lineSeparator = VMSupport.getSystemProperty("line.separator", "\n");
    prevout = outStream;
  }

  public PrintStream(OutputStream outStream, boolean autoFlush) {
    super(outStream);
    stream = new PrintWriter(outStream, autoFlush);
    lineSeparator = VMSupport.getSystemProperty("line.separator", "\n");
    autoflush = autoFlush;
    prevout = outStream;
  }

  /**
   * Builds a new PrintWriter over out when out no longer matches prevout, flushing the old one
   * first so its buffered text is not lost.
   */
  void checkOutputChanged() {
    if (stream != null && out != prevout) {
      stream.flush();
      stream = new PrintWriter(out, autoflush);
    }
  }

  public void flush() {
    checkOutputChanged();
    if (stream == null) {
      error = true;
    } else {
      stream.flush();
    }
  }

  public void close() {
    checkOutputChanged();
    synchronized(this) {
      if (stream != null) {
        stream.flush();
        stream.close();
      }
      stream = null;
    }
  }

  public void write(int oneByte) {
    if (stream == null) {
      error = true;
    } else {
      // Wraps the byte in a one-element array so the autoflush scan for '\n' and '\r' applies to
      // it too.
      write(new byte[] {(byte) oneByte}, 0, 1);
    }
  }

  public void write(byte[] buf, int offset, int count) {
    if (stream == null) {
      error = true;
    } else {
      // Bytes go to out unchanged; the PrintWriter writes its chars through to out at once, so
      // the order holds. With autoflush on, a '\n' or '\r' among them flushes out.
      if (offset >= 0 && count >= 0
          && offset + count <= buf.length) {
        checkOutputChanged();
        try {
          out.write(buf, offset, count);
          for (int i = offset; autoflush && i < offset + count; i++) {
            if (buf[i] == '\n' || buf[i] == '\r') {
              out.flush();
              break;
            }
          }
        } catch (IOException e) {
          error = true;
        }
      } else {
        // A bad range is thrown to the caller rather than recorded in error.
        throw new ArrayIndexOutOfBoundsException();
      }
    }
  }

  private void writeInternal(String out) {
    if (out == null) {
      out = "null";
    }
    // The PrintWriter encodes the string once, in the default encoding.
    if (stream == null) {
      error = true;
    } else {
      checkOutputChanged();
      stream.write(out);
    }
  }

  public void print(boolean b) {
    // Appending to a StringBuffer gives the value's text form, such as "true" or "42".
    String str = (new StringBuffer()).append("").append(b).toString();
    writeInternal(str);
  }

  public void print(char c) {
    String str = (new StringBuffer()).append("").append(c).toString();
    writeInternal(str);
  }

  public void print(int inum) {
    String str = (new StringBuffer()).append("").append(inum).toString();
    writeInternal(str);
  }

  public void print(long lnum) {
    String str = (new StringBuffer()).append("").append(lnum).toString();
    writeInternal(str);
  }

  public void print(float fnum) {
    String str = (new StringBuffer()).append("").append(fnum).toString();
    writeInternal(str);
  }

  public void print(double dnum) {
    String str = (new StringBuffer()).append("").append(dnum).toString();
    writeInternal(str);
  }

  public void print(char[] charArray) {
    int len = charArray.length;
    // Writes one char at a time and stops as soon as error is set, as when the stream is closed.
    for (int i = 0; i < len; i++) {
      if (error) {
        return;
      }
      writeInternal(String.valueOf(charArray[i]));
    }
  }

  public void print(String out) {
    writeInternal(out);
  }

  public void print(Object o) {
    String str = (new StringBuffer()).append("").append(o).toString();
    writeInternal(str);
  }

  public void println() {
    // The separator comes from the line.separator property, "\n" when unset.
    writeInternal(lineSeparator);
  }

  public void println(boolean b) {
    // Holding this monitor keeps the value and the separator together against other println calls
    // on this stream.
    synchronized (this) {
      print(b);
      println();
    }
  }

  public void println(char c) {
    synchronized (this) {
      print(c);
      println();
    }
  }

  public void println(int inum) {
    synchronized (this) {
      print(inum);
      println();
    }
  }

  public void println(long lnum) {
    synchronized (this) {
      print(lnum);
      println();
    }
  }

  public void println(float fnum) {
    synchronized (this) {
      print(fnum);
      println();
    }
  }

  public void println(double dnum) {
    synchronized (this) {
      print(dnum);
      println();
    }
  }

  public void println(char[] charArray) {
    synchronized (this) {
      print(charArray);
      println();
    }
  }

  public void println(String out) {
    synchronized (this) {
      print(out);
      println();
    }
  }

  public void println(Object o) {
    synchronized (this) {
      print(o);
      println();
    }
  }

  public boolean checkError() {
    // Flushing first lets errors from buffered text show up before the flags are read.
    if (stream != null) {
      flush();
    }
    return error || (stream != null && stream.checkError());
  }

  protected void setError() {
    error = true;
  }
}
