package java.io;

/**
 * The base of the output streams that pass their data on to another
 * stream, <code>out</code>, after working on it.
 */
public class FilterOutputStream extends OutputStream {

  /** The stream the data goes on to. */
  protected OutputStream out;

  public FilterOutputStream(OutputStream out) {
    this.out = out;
  }

  public void write(int b) throws IOException {
    out.write(b);
  }

  /**
   * Hands the whole range to <code>out</code> in one call
   * (BufferedOutputStream writes its buffer through this).
   */
  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  public void flush() throws IOException {
    out.flush();
  }

  /**
   * Flushes, then closes <code>out</code>; a failed flush does not keep
   * the stream open.
   */
  public void close() throws IOException {
    try {
      flush();
    } catch (IOException e) {
    }
    out.close();
  }
}
