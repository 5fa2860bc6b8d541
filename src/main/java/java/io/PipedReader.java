/*
 * Reads chars from a PipedWriter by pulling bytes from an inner PipedInputStream and joining each
 * pair, high byte first, into one char. The inner stream is also the Reader lock, so char reads
 * share its monitor with the byte pipe.
 */
package java.io;

public class PipedReader extends Reader {

  PipedInputStream stream = new PipedInputStream();

  private byte[] buffer;
  private int remaining;

  public PipedReader() {
    super.lock = stream;
  }

  public PipedReader(PipedWriter src) throws IOException {
    this();
    connect(src);
  }

  public void connect(PipedWriter src) throws IOException {
    synchronized (lock) {
      if (stream == null) {
        throw new IOException();
      }
      src.connect(this);
    }
  }

  public int read(char[] cbuf, int offset, int count) throws IOException {
    synchronized (lock) {
      if (stream == null) {
        throw new IOException();
      }
      // Asks for two bytes per wanted char. Example: count = 3 and remaining = 1 read up to 5
      // bytes; if 4 arrive, read becomes 5, two chars are built from bytes 0 to 3, and byte 4 is
      // kept as the next leftover.
      int length = count << 1;
      if (buffer == null || buffer.length < length) {
        byte[] old = buffer;
        buffer = new byte[length];
        if (remaining > 0) {
          buffer[0] = old[0];
        }
      }

      // a byte left over from the previous read sits at buffer[0]
      int read = stream.read(buffer, remaining, length - remaining);
      if (read >= 0) {
        int i = 0;
        read += remaining;
        while (i + 1 < read) {
          cbuf[offset + (i >> 1)] =
              (char) (((buffer[i] & 0xFF) << 8) |
                  (buffer[i + 1] & 0xFF));
          i += 2;
        }

        if (read % 2 != 0) {
          buffer[0] = buffer[read - 1];
          remaining = 1;
        } else {
          remaining = 0;
        }
        // with only half a char arrived, wait for the rest rather than return 0
        return read == 1 ? read(cbuf, offset, count) : read / 2;
      }
      return -1;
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
