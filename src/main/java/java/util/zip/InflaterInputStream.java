/*
 * Reads decompressed bytes by passing the wrapped stream's data through an Inflater. read calls
 * inflate, and when that yields nothing and the inflater wants input, it refills buf from the
 * wrapped stream and tries again. End of data is reported once the inflater is finished or needs a
 * dictionary, and reachEOF then drives available. The Inflater is ended on close only when this
 * stream created it.
 */
package java.util.zip;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InflaterInputStream extends FilterInputStream {
	
	protected Inflater inf;
	
	protected byte[] buf;
	
	/**
	 * Byte count of the most recent fill from the wrapped stream.
	 */
	protected int len;
	
	private boolean closed, reachEOF, privateInflater;
	
	private static final int DEFAULT = 1024;
	
	byte[] tempByteArray = new byte[1];
	
	public InflaterInputStream(InputStream in, Inflater inf, int bufSize) {
		super(in);
		
		if(in == null || inf == null)
			throw new NullPointerException();
		
		if(bufSize < 0)
			throw new IllegalArgumentException();
		
		len = 0;
		this.inf = inf;
		buf = new byte[bufSize];
	}
	
	public InflaterInputStream(InputStream in, Inflater inf) {
		this(in, inf, DEFAULT);
	}
	
	public InflaterInputStream(InputStream in) {
		this(in, new Inflater(), DEFAULT);
		
		privateInflater = true;
	}
	
	public int read() throws IOException {
		// Masking keeps byte 0xFF as 255 so it is not mistaken for the -1 end marker.
		return (read(tempByteArray, 0, 1) != -1 ? tempByteArray[0] & 0xff : -1);
	}
	
	public int read(byte[] buffer, int offset, int length) throws IOException {
		
		// Any negative term sets the sign bit of the OR, which also catches offset+length
		// overflowing; offset 2 and length 5 on a 6-byte buffer gives 6-7=-1 and throws.
		if((offset|length|(offset+length)|(buffer.length-(offset+length))) < 0) {
			throw new IndexOutOfBoundsException();
		}
		
		if(length == 0) {
			return 0;
		}
		
		while(true) {
			try {
				int n = inf.inflate(buffer, offset, length);
				
				if(n > 0)
					return n;
				
				// A needed dictionary is also treated as end of data, since this stream never
				// supplies one.
				if(inf.needsDictionary() || inf.finished()) {
					reachEOF = true;
					return -1;
				}
				
				if(inf.needsInput()) {
					try {
						fill();
					} catch(IOException e) {
						// Underlying stream exhausted or failed
						throw e;
					}
				}
			} catch(DataFormatException e) {
				throw new ZipException(e.getMessage());
			}
		}
	}
	
	public long skip(long n) throws IOException {
		long length = 0;
		
		byte[] b = new byte[1024];
		
		long count;
		
		while(length < n) {
			long sleft = n-length;
			
			if(sleft < b.length) {
				count = read(b, 0, (int)sleft);
			} else  {
				count = read(b, 0, b.length);
			}
			
			if(count == -1) {
				break;
			}
			
			length += count;
		}
		
		return length;
	}
	
	protected void fill() throws IOException {
		len = in.read(buf, 0, buf.length);
		if(len != -1) {
			inf.setInput(buf, 0, len);
		} else {
			// The wrapped stream ended before the inflater finished, so read surfaces this
			// EOFException rather than returning -1.
			throw new EOFException("bad input stream");
		}
	}
	
	public int available() throws IOException {
		// Only signals whether read has returned -1; it is 1 until then and does not count bytes.
		return (reachEOF ? 0 : 1);
	}
	
	public void close() throws IOException {
		if(privateInflater)
			inf.end();
		closed = true;
		super.close();
	}
	
}
