package java.util.zip;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/*
 * This subclass of InflaterInputStream reads entries from a
 * zip file.
 */

public class ZipInputStream extends InflaterInputStream implements ZipConstants {
	/**
	 * entry is null between entries, so read returns -1 until getNextEntry opens another one.
	 */
	private ZipEntry entry;
	private CRC32 crc = new CRC32();
	private long bytesToRead;
	private long bytesRead;

	private boolean closed, haveEOF;

	byte[] tempArray = new byte[1024];

	public ZipInputStream(InputStream in) {
		// The pushback buffer matches the 512-byte inflater buffer, so finishRead can always
		// unread whatever the inflater fetched past an entry's end. Inflater(true) takes raw
		// deflate data with no zlib header, as zip entries hold.
		super(new PushbackInputStream(
			(in instanceof BufferedInputStream) ?
			(BufferedInputStream)in :
			new BufferedInputStream(in),
			512), 
			new Inflater(true),
			512
		);

		// This check runs after the call to super, which must come first.
		if(in == null)
			throw new NullPointerException();
	}

	/*
	 *opens the next entry in the zip file, closing any open entries
	 */
	public ZipEntry getNextEntry() throws IOException {
		if(closed)
			throw new IOException();

		// Draining the old entry runs its crc and size checks and leaves the stream at the next
		// header.
		if(entry != null) //close the old entry
			closeEntry();


		entry = readNextEntry(); //read a new entry
		if(entry != null) {
			if(entry.method == ZipEntry.STORED) { //STORED
				bytesToRead = entry.size;
				bytesRead = 0;
			}
			else if(entry.method == ZipEntry.DEFLATED) { //DEFLATED
				bytesToRead = Math.max(entry.size, entry.compressedSize); 
				bytesRead = 0;
			}
			else 
				len = 0;

			crc.reset();

			// The checksum and the inflater are shared by all entries and must start fresh for
			// each one.
			inf.reset();


			haveEOF = false;
			
		}

		return entry;

	}
	
	/*
	 * Verify that the crc is correct, etc
	 */
	private void finishRead(ZipEntry entry) throws IOException {
		// The inflater reads ahead in chunks of buf, so the last getRemaining bytes of buf belong
		// to what follows the entry. Pushing them back puts the stream at the footer or the next
		// header. For example, len 512 with 40 remaining unreads buf[472..511].
		if(entry.method == ZipEntry.DEFLATED) { //DEFLATED
			((PushbackInputStream)in).unread(buf, len - inf.getRemaining(), inf.getRemaining()); //reset the position with push back...

		}
		if(entry.hasExt) {
			// With the EXT flag, the real crc and sizes only follow the data, so they must be read
			// before the checks below.
			long sig = readUInt32(in);
			if(sig != EXTSIG) { //EXT signature
				throw new ZipException("Expected EXT section"); 
			}

			readLocalFileFooter();
		}

		if(entry.getCrc() != crc.getValue()) {
			throw new ZipException("Invalid crc, corrupted zip stream");
		}

		if(entry.method == ZipEntry.DEFLATED) { //DEFLATED
			if(entry.compressedSize != inf.getTotalIn() || entry.size != inf.getTotalOut()) {
				throw new ZipException("Invalid entry size, corrupted zip stream");
			}
		}

		else {
			// A stored entry is valid only when both recorded sizes equal the bytes actually read.
			if(entry.compressedSize != bytesRead || entry.size != bytesRead) {
				throw new ZipException("Invalid entry size, corrupted zip stream");
			}	
		}
	}

	/*
	 * closes an entry and positions the input at the start of the next entry
	 */
	public void closeEntry() throws IOException {
		if(closed)
			throw new IOException();

		// Reading to the end, rather than skipping, keeps the crc in step and lets read call
		// finishRead. With no open entry this returns at once.
		while(read(tempArray, 0, tempArray.length) != -1) {
			
		}
		
	
		haveEOF = true;
	
	}
	

	public int read(byte[] b, int offset, int length) throws IOException {
		// This is checked before closed, so a zero-length read never throws.
		if(length == 0)
			return 0;

		if(closed)
			throw new IOException();
		
		if(entry == null) 
			return -1;

		if(entry.method == ZipEntry.DEFLATED) { //DEFLATED
			int rv = super.read(b, offset, length);
			if(rv == -1) {
				finishRead(entry);
				haveEOF = true;
				entry = null;
			}

			else {
				crc.update(b, offset, rv);
				bytesToRead -= rv;
				bytesRead += rv;
			}

			return rv;

		}

		else if(entry.method == ZipEntry.STORED) { //STORED
			if(bytesToRead <= 0) {
				finishRead(entry);
				haveEOF = true;
				entry = null;
				return -1;
			}
			// Clamping stops the read at the entry's end so the next header is not consumed. The
			// cast fits because bytesToRead is below length here.
			if(length > bytesToRead) {
				length = (int)bytesToRead;
			}
			
			int rv = in.read(b, offset, length);
			if(rv == -1) 
				throw new ZipException("Unexpected end of stream");
			
			if(rv > 0) 
				crc.update(b, offset, rv);
			
			bytesToRead -= rv;
			bytesRead += rv;

			return rv;
		}

		else 
			throw new ZipException("Unsupported compression type");
	}
	

	/*
	 * Skips n bytes
	 */
	public long skip(long n) throws IOException {
		if(closed)
			throw new IOException();

		if(n < 0)
			throw new IllegalArgumentException();

		long count = 0;
		while(n > 0) {
			// Skipping goes through read so the crc also covers skipped bytes. The cast fits since
			// the count is at most 1024.
			int rv = read(tempArray, 0, (int)Math.min(n, tempArray.length));
			if(rv == -1) {
				haveEOF = true;
				break;
			}
			n -= rv;
			count += rv;
		
		}

		return count;
	}

	public void close() throws IOException {
		super.close();
		closed = true;
	}


	/*
	 * Indicates whether another zip entry can be read or not
	 */
	public int available() throws IOException {
		if(closed)
			throw new IOException();
		// Returns 1 or 0 as a hint that an entry is still open, not a byte count.
		return haveEOF == true ? 0 : 1;
	}


	/*
	 * Create a new zip entry for the given name. 
	 */	
	protected ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}





	/*
	 * Local helper methods
	 */

	/*
	 * Reads a new file and returns a ZipEntry, or null at the end of the stream
	 */
	private ZipEntry readNextEntry() throws IOException {
		boolean atBoundary = true;
		try {
			while(true) {

			
				atBoundary = true;
				long intBuffer = readUInt32(in);
				atBoundary = false;
			

				// All four signatures fit in an int, so the cast loses nothing.
				switch((int)intBuffer) {
					case 33639248: //Central directory entry
						skipCentralDirectoryEntry();
						break;
					case 101010256: //marks the end of the central directory
						skipCentralDirectoryFooter();
						break;
					case 67324752: //Local file header
						return readLocalFileHeader();

					case 134695760: // there shouldnt be an EXT section, they are taken care of in read() +finishRead()
						throw new ZipException("Corrupted zip file, unexpected EXT section");
			
					default: // Invalid signature
						throw new ZipException("Corrupted zip file");

				}

			}
		} catch(EOFException eof) {
			// An end of stream at a signature ends the entry list with null; partway through a
			// record it means the stream is corrupted.
			if(!atBoundary)
				throw new ZipException("Unexpected end of stream");
			return null;
		}

		
	}


	/*
	 * Assumes the signature has been read and skipped
	*/
	private ZipEntry readLocalFileHeader() throws IOException {
		
		// Skips the version needed to extract.
		internalSkip(2);
		
		int flag = readUInt16(in);

		if((flag & 1) == 1) { // zip contains encrypted entries - not supported
			throw new ZipException("Encrypted zip entries not supported");
			
		}

		ZipEntry entry = new ZipEntry();

		entry.method = readUInt16(in);

		entry.hasExt = ((flag >> 3) & 1) == 1;

		// Without sizes in the header, stored data has no marker of where it ends.
		if(entry.hasExt && entry.method != ZipEntry.DEFLATED) {//STORED can NOT have an EXT FIELD
			throw new ZipException("Must have length information for STORED entries");
		}

		entry.dosTime = readUInt16(in);
		entry.dosDate = readUInt16(in);
		
		if(entry.hasExt) 
			internalSkip(12); //skip crc, compressedSize, size
		
		else {
			entry.crc = readUInt32(in);

			entry.compressedSize = readUInt32(in);

			entry.size = readUInt32(in);
		}

		int nameLength = readUInt16(in);

		if(nameLength == 0) {
			throw new ZipException("Entry name is missing");
		}

		int extraLength = readUInt16(in);
		
		byte[] b = new byte[nameLength];
		
		readFully(in, b); 
		
		// Uses the platform default charset, matching getBytes in ZipOutputStream.
		entry.name = new String(b);
		

		if(extraLength != 0) {
			entry.extra = new byte[extraLength];
			readFully(in, entry.extra);
		}

		return entry;
	}

	 /*
	  * Used to read the local file footer
	  * ASSUMES the EXT signature is read
	  */
	private void readLocalFileFooter() throws IOException {
		
		
		entry.crc = readUInt32(in);

		entry.compressedSize = readUInt32(in);

		entry.size = readUInt32(in);
	}
	/*
	 * Used to skip a directory entry from the central directory
	 * EXPECTS the central directory signature is already read and skipped
	 */
	private void skipCentralDirectoryEntry() throws IOException {

		// These 24 bytes are two versions, flags, method, time, date, crc and both sizes.
		internalSkip(24); //skip crc, compressedSize, etc. 
		
		int nameLength = readUInt16(in) ;
		int extraLength = readUInt16(in);
		int commentLength = readUInt16(in);
		internalSkip(12); //skip disk number, internal and ext attributes, local header offset
		internalSkip(nameLength);
		internalSkip(extraLength);
		internalSkip(commentLength);		
	}

	/*
	 * skips the central directory footer
	 * EXPECTS that the end signature is read and skipped
	 */
	private void skipCentralDirectoryFooter() throws IOException {
		internalSkip(16); //skip disk fields, entry counts, directory size and offset
		int commentLength = readUInt16(in);
		internalSkip(commentLength);
	}

	/*
	 * Reads and returns a UInt16 from the given input stream, low byte first
	 */
	private final int readUInt16(InputStream in) throws IOException {
		int ch1 = in.read(); 
		int ch2 = in.read();

		if(ch1 == -1 || ch2 == -1) {
			throw new EOFException();
		}

		// Low byte first, so bytes 0x34 then 0x12 give 0x1234.
		return (ch2<<8) |( ch1);
	}




	/*
	 * Reads and returns a UInt32 from the given input stream
	 */
	private final long readUInt32(InputStream in) throws IOException {
		// When the high word is at or above 0x8000, shifting it by 16 makes a negative int that
		// sign-extends when widened. The mask restores the unsigned value.
		long ret = readUInt16(in) | (readUInt16(in) << 16);
		return ret & 0xffffffffL;
	}

	/*
	 * Reads b.length bytes from the input stream
	 */
	private final void readFully(InputStream in, byte[] b) throws IOException {
		int count = 0, len = b.length;
		while(len > 0) {
			// read may return fewer bytes than asked, so this loops until the array is full.
			int n = in.read(b, count, len);
			if(n == -1) 
				throw new EOFException();
			count += n;
			len -= n;
		}

	}

	/*
	 * Used internally to skip a certain number of bytes
	 */
	private void internalSkip(long len) throws IOException {
		if (len <= 0) {
			return;
		}

		while(len > 0) {
			int rv = in.read(tempArray, 0, (int)Math.min(len, tempArray.length));
			if(rv == -1) 
				throw new EOFException();
			
			len -= rv;
		}
	}
}
