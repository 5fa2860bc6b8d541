/*
 * Sending end of a byte pipe: each written byte is handed to the connected PipedInputStream's
 * receive, which may block until the reader makes room. Connecting either end links both, and
 * closing drops the link so the reader gets end of stream once the buffer is empty.
 */
package java.io;

public class PipedOutputStream extends OutputStream {

  private PipedInputStream pipedIn = null;

  public PipedOutputStream(PipedInputStream src) throws IOException {
    connect(src);
  }

  public PipedOutputStream() {
  }

  public void connect(PipedInputStream src) throws IOException {
    if (pipedIn == null) {
      pipedIn = src;
      pipedIn.connect(this);
    } else if (pipedIn != src) {
      throw new IOException();
    }
  }

  public void write(int oneByte) throws IOException {
    if (!closed()) {
      pipedIn.receive(oneByte);
    } else {
      throw new IOException();
    }
  }

  public void write(byte[] buf, int off, int len) throws IOException {
    if (null == buf)
      throw new NullPointerException();
    if (len == 0)
      return;
    if (len < 0 || len > buf.length - off || off < 0 || off >= buf.length) {
      throw new IndexOutOfBoundsException();
    }
    for (int i = off; i < len + off; i++) {
      write(buf[i]);
    }
  }

  /**
   * Wakes a reader waiting on the input's monitor so it checks for data again.
   */
  public synchronized void flush() throws IOException {
    if (pipedIn != null) {
      synchronized (pipedIn) {
        pipedIn.notifyAll();
      }
    }
  }

  public void close() throws IOException {
    flush();
    pipedIn = null;
  }

  boolean closed() {
    return pipedIn == null;
  }
}
