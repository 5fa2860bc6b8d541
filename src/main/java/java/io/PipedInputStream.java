/*
 * Carries bytes from a writing thread to a reading thread through a ring buffer of PIPE_SIZE
 * bytes, guarded by this object's monitor. The connected PipedOutputStream calls receive for each
 * byte, which blocks while the ring is full; the read methods take bytes out and block in
 * waitForData while it is empty. Each side waits at most one second at a time, wakes the other
 * with notifyAll, and throws IOException once the recorded thread of the other side has died. A
 * null pipedOut means not connected, or closed by this end.
 */
package java.io;

public class PipedInputStream extends InputStream {

  private final static int TIMEOUT = 1000;
  protected final static int PIPE_SIZE = 1024;

  protected byte[] buffer = new byte[PIPE_SIZE];
  /**
   * in is the next slot to fill and out the next to read; in == -1 marks an empty buffer, and
   * otherwise in == out marks a full one.
   */
  protected int in = -1;
  protected int out = 0;

  private PipedOutputStream pipedOut = null;
  private Object writeLock = new Object();
  private Thread fReadThread;
  private Thread fReceiveThread;
  private Boolean isClosed;

  public PipedInputStream() {
  }

  public PipedInputStream(PipedOutputStream src) throws IOException {
    connect(src);
  }

  public void connect(PipedOutputStream src) throws IOException {
    if (pipedOut == null) {
      pipedOut = src;
      pipedOut.connect(this);
    } else if (pipedOut != src) {
      throw new IOException();
    }
  }

  protected synchronized void receive(int oneByte) throws IOException {
    fReceiveThread = Thread.currentThread();
    if (pipedOut == null) {
      throw new IOException();
    }
    while (in == out) {
      if (fReadThread != null && !fReadThread.isAlive()) {
        throw new IOException();
      }
      notifyAll();
      try {
        wait(1000);
      } catch (Exception e) {
        throw new InterruptedIOException();
      }

      if (fReadThread != null && !fReadThread.isAlive()
          || buffer == null) {
        throw new IOException();
      }
    }

    if (in == -1) {
      out = 0;
      in = 0;
    }

    buffer[in++] = (byte) (oneByte & 0xFF);
    if (in == buffer.length)
      in = 0;
  }

  /**
   * Returns the count of bytes now ready, or -1 when the buffer is empty and either the writer or
   * this end has closed.
   */
  private synchronized int waitForData() throws IOException {
    int res = available();
    while (res == 0) {
      if (pipedOut.closed())
        return -1;
      if (fReceiveThread != null && !fReceiveThread.isAlive()) {
        throw new IOException();
      }

      notifyAll();
      try {
        wait(1000);
      } catch (InterruptedException e) {
        throw new InterruptedIOException();
      }

      if (pipedOut == null)
        return -1;

      res = available();

      if (res == 0 && pipedOut.closed()) {
        return -1;
      }

      if (pipedOut == null || res == 0
          && fReceiveThread != null && !fReceiveThread.isAlive()) {
        throw new IOException();
      }
    }
    return res;
  }

  public synchronized int read() throws IOException {
    fReadThread = Thread.currentThread();
    if (pipedOut == null) {
      throw new IOException();
    }

    if (available() == 0) {
      if (waitForData() == -1)
        return -1;
    }

    int res = 0xFF & buffer[out++];
    if (out == buffer.length)
      out = 0;
    // Taking the last byte resets to the empty state, so the next receive starts again at slot 0.
    if (in == out) {
      in = -1;
      out = 0;
    }
    return res;
  }

  public synchronized int read(byte[] buf, int start, int len) throws IOException {
    fReadThread = Thread.currentThread();
    if (null == buf)
      throw new NullPointerException();
    if (pipedOut == null)
      throw new IOException();
    if (len == 0)
      return len;
    if (len < 0 || len > buf.length - start || start < 0 || start >= buf.length)
      throw new IndexOutOfBoundsException();

    int res = available();
    if (res == 0)
      res = waitForData();

    // When waitForData returned -1, len becomes -1, the copy loop is skipped and -1 is returned as
    // end of stream.
    len = (res < len) ? res : len;
    if (len > 0) {
      for (int i = 0; i < len; i++) {
        buf[start++] = buffer[out++];
        if (out == buffer.length)
          out = 0;
        if (in == out) {
          in = -1;
          out = 0;
        }
      }
    }
    return len;
  }

  public synchronized int available() throws IOException {
    if (pipedOut == null)
      return 0;
    if (in == -1)
      return 0;

    // Example with 1024 slots: in = 5 and out = 1000 give 5 + 1024 - 1000 = 29 bytes, wrapped past
    // the end.
    if (in < out) {
      return in + buffer.length - out;
    } else if (out < in) {
      return in - out;
    }

    return buffer.length;
  }

  public void close() throws IOException {
    synchronized (this) {
      notifyAll();
      pipedOut = null;
    }
  }
}
