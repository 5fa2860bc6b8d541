/*
 * Wraps a Reader with a buffer of pushed-back chars, which are returned before any more are read
 * from the wrapped reader. Pushed chars fill buf from its end, pos marks the next one to return,
 * and reads and unreads hold lock. close sets buf to null, after which reads, unreads and ready
 * fail with IOException, in some cases by catching the NullPointerException the null buffer
 * causes.
 */
package java.io;

public class PushbackReader extends FilterReader {

	private char[] buf;
	private int pos;

    public PushbackReader (Reader in, int buffer) {
        super(in);
        buf = new char [buffer];
        pos = buffer;
    }

    public PushbackReader (Reader in) {
        this(in, 1);
    }

    public int read() throws IOException {
        int c = -1;
        try {
                synchronized (lock) {
                        if (buf.length > pos) {
                                return buf[pos++];
                        } else {
                                c = in.read();
                        }
			}
        } catch (NullPointerException e) {
		    throw new IOException();
        }
        return c;
    }

    /**
     * Here buf is the caller's array; the pushback buffer is this.buf.
     */
    public int read(char[] buf, int offset, int length) throws IOException {
        int result = 0;
        if (offset < 0 || length < 0 || offset + length > buf.length) {
			throw new ArrayIndexOutOfBoundsException();
        }
        synchronized (lock) {
                if (this.buf == null) {
                    throw new IOException();
                }

                if (pos < this.buf.length) {
                    result = Math.min(length,
                            this.buf.length - pos);
                    System.arraycopy(this.buf, pos, buf,
                            offset, result);
                    offset += result;
                    pos += result;
                    length -= result;
                }

                // The wrapped reader is asked for the rest even when length has dropped to 0.
                int c = in.read(buf, offset, length);
                if (c != -1) {
                    result = result + c;
                }
        }
        // Example: two chars pushed back and five asked for returns 2 even when the wrapped reader
        // is at end; -1 comes only when nothing was read and chars were still wanted.
        return result == 0 && length > 0 ? -1 : result;
    }

    public void unread (int oneChar) throws IOException {
		try {
			synchronized (lock) {
				if (pos <= 0) {
					throw new IOException();
				}
				buf[--pos] = (char) oneChar;
			}
		} catch (NullPointerException e) {
			throw new IOException();
        }
	}

    public void unread (char[] buf, int offset, int count) throws IOException {
        if (offset < 0 || count < 0 || offset + count > buf.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        synchronized (lock) {
                if (this.buf == null || count > pos) {
                    throw new IOException();
                }
                pos -= count;
                System.arraycopy(buf, offset, this.buf, pos, count);
        }
    }

    public void unread (char[] buf) throws IOException {
        unread(buf, 0, buf.length);
    }

    public boolean ready() throws IOException {
        try {
            // Pending pushback makes the reader ready without asking the wrapped one.
            return (buf.length > pos) || in.ready();
        } catch (NullPointerException e) {
            throw new IOException();
        }
    }

    public boolean markSupported() {
        return false;
    }

    public void close() throws IOException {
        buf = null;
        in.close();
    }
}
