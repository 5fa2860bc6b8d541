/*
 * Puts an unread buffer in front of another InputStream: pushed-back bytes come out before any
 * further bytes from the wrapped stream. buf fills from its end toward index 0, and pos is the
 * index of the next pushed-back byte, so pos == buf.length means nothing is pending and pos == 0
 * means the buffer is full.
 */
package java.io;

public class PushbackInputStream extends FilterInputStream {
  protected byte[] buf;
  protected int pos;

  public PushbackInputStream(InputStream stream, int size) {
    super(stream);
    buf = new byte[size];
    pos = size;
  }

  public PushbackInputStream(InputStream stream) {
    this(stream, 1);
  }

  public int read() throws IOException {
    if (buf.length > pos) {
      return buf[pos++] & 0xFF;
    } else {
      return super.read();
    }
  }

  public int read(byte[] buffer, int offset, int length) throws IOException {
    if (offset < 0 || length < 0) {
      throw new IndexOutOfBoundsException();
    }

    if (length == 0) {
      return 0;
    }

    int cacheRead = buf.length - pos;

    if (cacheRead > 0) {
      if (cacheRead > length) {
        cacheRead = length;
      }
      System.arraycopy(buf, pos, buffer, offset, cacheRead);
      offset = offset + cacheRead;
      length = length - cacheRead;
    }

    if (length > 0) {
      int realRead = super.read(buffer, offset, length);
      // pos moves only after the wrapped read returns, so if that read throws, the copied pushback
      // bytes are still pending.
      pos += cacheRead;
      if (realRead == -1) {
        if (cacheRead == 0) {
          return -1;
        }
        return cacheRead;
      }
      return cacheRead + realRead;
    } else {
      pos += cacheRead;
      return cacheRead;
    }
  }

  public void unread(int oneByte) throws IOException {
    if (pos == 0) {
      throw new IOException("unread buffer full");
    }
    buf[--pos] = (byte) oneByte;
  }

  public void unread(byte[] buffer, int offset, int length) throws IOException {
    if (length > pos) {
      throw new IOException("unread buffer full");
    }
    // The array keeps its order: with size 4, unread(b) then unread({x, y}) leaves x, y, b in
    // slots 1 to 3, read back in that order.
    pos = pos - length;
    System.arraycopy(buffer, offset, buf, pos, length);
  }

  public void unread(byte[] buffer) throws IOException {
    unread(buffer, 0, buffer.length);
  }

  public int available() throws IOException {
    return super.available() + (buf.length - pos);
  }

  public boolean markSupported() {
    return false;
  }
}
