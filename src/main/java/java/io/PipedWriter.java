/*
 * Writes chars into a pipe by splitting each into two bytes, high then low, and sending them
 * through an inner PipedOutputStream connected to the PipedReader's inner stream. A null stream
 * marks this writer as closed.
 */
package java.io;

public class PipedWriter extends Writer {

  PipedOutputStream stream = new PipedOutputStream();

  private byte[] buffer;

  public PipedWriter() {
  }

  public PipedWriter(PipedReader src) throws IOException {
    this();
    connect(src);
  }

  public void connect(PipedReader src) throws IOException {
    synchronized (lock) {
      if (stream == null) {
        throw new IOException();
      }
      stream.connect(src.stream);
    }
  }

  public void write(char[] chars, int start, int len) throws IOException {
    synchronized (lock) {

      if (stream == null) {
        throw new IOException();
      }

      // Example: 'A' (0x0041) becomes bytes 0x00 and 0x41; only the first length bytes of the
      // reused buffer are sent.
      int length = len << 1;
      if (buffer == null || buffer.length < length) {
        buffer = new byte[length];
      }

      int i = 0;
      while (i < length) {
        char c = chars[start + (i >> 1)];
        buffer[i] = (byte) (c >> 8);
        buffer[i + 1] = (byte) c;
        i += 2;
      }
      stream.write(buffer, 0, length);
    }
  }

  public void flush() throws IOException {
    synchronized (lock) {
      if (stream == null) {
        throw new IOException();
      }
      stream.flush();
    }
  }

  public void close() throws IOException {
    synchronized (lock) {
      if (stream != null) {
        stream.close();
        stream = null;
      }
    }
  }
}
