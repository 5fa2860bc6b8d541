/*
 * Formats values as text and writes them to a Writer, wrapping an OutputStream in an
 * OutputStreamWriter when given one. Each write, flush and close catches IOException and
 * NullPointerException and records them in error instead of throwing; a null out marks the writer
 * closed, so later calls raise error. With autoFlush on, writing a '\n' or '\r' flushes the
 * target. The wrapped Writer also serves as the lock, and the println variants hold it across the
 * text and the line separator.
 */
package java.io;

import ceej.lang.VMSupport;

public class PrintWriter extends Writer {
	private boolean error;
	private boolean autoFlush;
    /**
     * Read once per instance; kept as chars in newLine for println.
     */
    private String lineSeparator =
        VMSupport.getSystemProperty("line.separator", "\n");
    private char[] newLine = lineSeparator.toCharArray();
    private Writer out;

    public PrintWriter (Writer writer, boolean autoFlush) {
        super(writer);
        out = writer;
        this.autoFlush = autoFlush;
    }

    public PrintWriter (Writer writer) {
        this(writer, false);
    }

    public PrintWriter (OutputStream stream, boolean autoFlush) {
        this(new OutputStreamWriter(stream), autoFlush);
    }

    public PrintWriter (OutputStream stream) {
        this(stream, false);
    }

    public void flush() {
        try {
            synchronized (lock) {
                if (out == null) {
                    // Thrown only to be caught below, turning a closed writer into the error flag.
                    throw new IOException();
                }
                out.flush();
            }
        } catch (IOException e) {
            error = true;
        } catch (NullPointerException e) {
            error = true;
        }
    }

    public void close() {
        try {
            synchronized (lock) {
                if (out != null) {
                	out.close();
                }
                // out is cleared once close returns, so a second close does nothing and later
                // writes record an error.
                out = null;
            }
        } catch (IOException e) {
            error = true;
        } catch (NullPointerException e) {
            error = true;
        }
    }

    public boolean checkError() {
        // Flushes only while open, so a closed writer reports just the error already recorded.
        if (out != null) {
            flush();
        }
        return error;
    }

    protected void setError() {
        error = true;
    }

    public void write(int oneChar) {
        try {
            synchronized (lock) {
                if (out == null) {
                    throw new IOException();
                }
                out.write(oneChar);
                if (autoFlush &&
                        ((oneChar == '\n') || (oneChar == '\r'))) {
                    flush();
                }
            }
        } catch (IOException e) {
            error = true;
        } catch (NullPointerException e) {
            error = true;
        }
    }

    public void write(char[] buf, int offset, int count) {
        try {
            synchronized (lock) {
                if (out == null) {
                    throw new IOException();
                }
                out.write(buf, offset, count);
                if (!autoFlush) {
                    return;
                }
                // Scans the written chars for the first '\n' or '\r' and flushes at most once; the
                // scan moves offset and count, which are not used afterwards.
                while (count > 0) {
                    if (buf[offset] == '\n' || buf[offset] == '\r') {
                        flush();
                        break;
                    }
                    count--;
                    offset++;
                }
            }
        } catch (IOException e) {
            error = true;
        } catch (NullPointerException e) {
            error = true;
        }
    }

    public void write(char[] buf) {
        write(buf, 0, buf.length);
    }

    public void write (String str, int offset, int count) {
        if (str == null) {
            // A null string prints as "null", and offset and count are ignored in that case.
            write(String.valueOf((Object) null));
        } else {
            // Strings are copied to a char array so they take the char write path and its
            // autoflush scan.
            char[] buf = str.toCharArray();
            write(buf, offset, count);
        }
    }

    public void write (String str) {
        if (str == null) {
            write(String.valueOf((Object) null));
        } else {
            char[] buf = str.toCharArray();
            write(buf, 0, buf.length);
        }
    }

    public void print (boolean bool) {
        write(bool ? "true": "false");
    }

    public void print (char ch) {
        // Goes through write(int), so a lone '\n' char triggers autoflush.
        write(ch);
    }

    public void print (int inum) {
        // Radix 10 gives the plain decimal form, with a leading '-' for negatives.
        write(Integer.toString(inum, 10));
    }

    public void print (long lnum) {
        write(Long.toString(lnum));
    }

    public void print (float fnum) {
        write(Float.toString(fnum));
    }

    public void print (double dnum) {
        write(Double.toString(dnum));
    }

    public void print (char[] chars) {
        write(chars, 0, chars.length);
    }

    public void print (String str) {
        write(str);
    }

    public void print (Object obj) {
        // String.valueOf gives "null" for a null object and its toString otherwise.
        write(String.valueOf(obj));
    }

    public void println () {
        synchronized (lock) {
            write(newLine, 0, newLine.length);
        }
    }

    public void println (boolean bool) {
        // The lock is reentrant, so the nested write and println take it again without blocking.
        synchronized (lock) {
            write(bool ? "true": "false");
            println();
        }
    }

    public void println (char ch) {
        synchronized (lock) {
            write(ch);
            println();
        }
    }

    public void println (int inum) {
        synchronized (lock) {
            write(Integer.toString(inum, 10));
            println();
        }
    }

    public void println (long lnum) {
        synchronized (lock) {
            write(Long.toString(lnum));
            println();
        }
    }

    public void println (float fnum) {
        synchronized (lock) {
            write(Float.toString(fnum));
            println();
        }
    }

    public void println (double dnum) {
        synchronized (lock) {
            write(Double.toString(dnum));
            println();
        }
    }

    public void println (char[] chars) {
        synchronized (lock) {
            write(chars, 0, chars.length);
            println();
        }
    }

    public void println (String str) {
        synchronized (lock) {
            write(str);
            println();
        }
    }

    public void println (Object obj) {
        synchronized (lock) {
            write(String.valueOf(obj));
            println();
        }
    }
}
