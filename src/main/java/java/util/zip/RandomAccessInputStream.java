/*
 * Gives an InputStream view of a RandomAccessFile from a given position, with an 8192-byte read
 * buffer. Several streams can share one file: each keeps its own filepos and seeks to it inside
 * synchronized(file) before every file read, so they do not move each other's position.
 * remainingLength caps how many bytes may still be returned, with -1 meaning no cap and 0 meaning
 * end.
 */
package java.util.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessInputStream extends InputStream {
	
	RandomAccessFile file;
	long filepos;
	boolean closed;
	int remainingLength = -1;
	
	byte[] buffer;
	int bufferCount;
	int bufferPos;
	
	final static int INBUFSIZE = 8192;
	
	byte[] temp = new byte[1];
	
	public RandomAccessInputStream(RandomAccessFile file, long startpos) throws IOException {
		this.file = file;
		seek(startpos);
		
		buffer = new byte[INBUFSIZE];
	}
	
	public int read() throws IOException {
		if(read(temp, 0, 1) == -1)
			return -1;
		return 0xff & temp[0];
	}
	
	/**
	 * Drops any buffered bytes so the next read starts at the new position.
	 */
	void seek(long filepos) throws IOException {
		this.filepos = filepos;
		bufferPos = 0;
		bufferCount = 0;
	}
	
	private boolean fillBuffer() throws IOException {
		bufferPos = 0;
		bufferCount = 0;
		
		int read;
		
		synchronized(file) {
			file.seek(filepos);
			if((read = file.read(buffer, 0, buffer.length)) >= 0) {
				filepos += read;
			}
		}
		
		if(read >= 0) {
			bufferCount += read;
			return true;
		}
		
		return false;
	}
	
	private int internal_read(byte[] array, int offset, int count) throws IOException {
		
		// Is there any data left in the buffer?
		int avail = bufferCount - bufferPos;
		if(avail <= 0) {
			
			// If the buffer is too small, read without a buffer.
			if(buffer.length <= count) {
				// With the buffer empty, a request at least as large as the buffer, such as 10000
				// bytes, goes straight into the caller's array without copying through buffer.
				synchronized(file) {
					file.seek(filepos);
					
					int read = file.read(array, offset, count);
					
					if(read > 0) {
						filepos += read;
					}
					
					return read;
				}
			} else {
				// Try to fill buffer
				if(!fillBuffer()) {
					return -1;
				}
				
				avail = bufferCount - bufferPos;
			}
		}
		
		int read = (avail < count ? avail : count);
		
		System.arraycopy(buffer, bufferPos, array, offset, read);
		bufferPos += read;
		
		return read;
	}
	
	public int read(byte[] array, int offset, int count) throws IOException {
		if(closed || remainingLength == 0)
			return -1;
		
		if(offset < 0 || count < 0 || offset + count > array.length)
			throw new ArrayIndexOutOfBoundsException();
		
		int read;
		
		synchronized(file) {
			if(remainingLength > 0) {
				// A positive cap of 100 with a request of 500 reads at most 100; -1 leaves count
				// unchanged.
				count = Math.min(count, remainingLength);
			}
			
			read = internal_read(array, offset, count);
			
			if(read > 0 && remainingLength > 0) {
				remainingLength -= read;
			}
		}
		
		return read;
	}
	
	public void close() throws IOException {
		closed = true;
	}
	
	void setRemainingLength(int remainingLength) {
		this.remainingLength = remainingLength;
	}
	
}
