package java.util.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

public class ZipOutputStream extends DeflaterOutputStream implements ZipConstants {
	public static final int STORED = 0;	
	public static final int DEFLATED = 8;
	private String zipComment;
	/**
	 * -1 means no default is set, and entries without a valid method then fall back to DEFLATED.
	 */
	private int zipMethod = -1;
	/**
	 * -1 means no level is set, and deflated entries then use level 6.
	 */
	private int zipLevel = -1;
	private boolean isFinished = false;
	private ZipEntry currentEntry;
	private long bytesWritten;
	private CRC32 crc = new CRC32();
	/**
	 * Counts the uncompressed bytes of the current entry, which become its size.
	 */
	private int totalIn;
	/**
	 * Holds the same objects that closeEntry fills with crc and sizes, so finish writes the final
	 * values into the central directory.
	 */
	private Vector entries = new Vector();

	/*
	 * Compresses the data using the deflate algorithm
	 */

	public ZipOutputStream(OutputStream out) {
		// Produces raw deflate output with no zlib header, as zip entries hold.
		super(out, new Deflater(6, true)); 
		if(out == null) {
			throw new NullPointerException("OutputStream==null");
		}
	}

	/*
	 * Sets the comment field for the zip file
	 */
	public void setComment(String comment) {
		if(comment != null && comment.length() > 0xFFFF)
			throw new IllegalArgumentException("Zip comment string is too long"); //string is too long to be stored

		this.zipComment = comment;
	}

	/*
	 * Sets the default compression method, STORED or DEFLATED.
	 */
	public void setMethod(int method) {
		if(method != STORED && method != DEFLATED) //invalid compression method
			throw new IllegalArgumentException("Invalid value for the compression method");

		this.zipMethod = method;
	}

	/*
	 * Sets the default DEFLATED compression level. 
	 *  0-9 is the level of compression
	 */
	
	public void setLevel(int level) {
		if(level >= 0 && level <= 9) {
			this.zipLevel = level;
			return;
		}
		throw new IllegalArgumentException("Invalid value for the compression level");
	}
	

	/*
	 * Starts writing a new zip entry, writes entry headers
	 * immediately. The closeEntry() and finish() methods must 
	 * be called to make sure all data gets flushed to the 
	 * underlying stream 
	 */

		
	public void putNextEntry(ZipEntry entry) throws IOException {
		if(isFinished)
			throw new ZipException("ZipFile.finish() already called"); 

		// Closing first writes the previous entry's EXT record before the new header.
		if(currentEntry != null) 
			closeEntry();
		currentEntry = new ZipEntry(entry);

		entries.addElement(currentEntry);


		// The entry's own method wins, otherwise the stream default, otherwise DEFLATED.
		if(currentEntry.method != STORED && currentEntry.method != DEFLATED)
			currentEntry.method = zipMethod;
	
		if(currentEntry.method != STORED && currentEntry.method != DEFLATED) {
			currentEntry.method = DEFLATED;
		}

		if(currentEntry.method == STORED && (currentEntry.size < 0 || currentEntry.crc < 0)) {
			entries.removeElement(currentEntry);
			currentEntry = null;
			throw new ZipException("STORED entry missing size or crc");
		}

		if(currentEntry.method == DEFLATED) {
			//set compression level on deflater from zip level
			
			if(zipLevel != -1)
				def.setLevel(zipLevel);
			
			else 
				def.setLevel(6);
			
			// Reset clears the totals of the previous entry so getTotalOut counts only this one.
			def.reset();

		}

		// The local header offset, later stored in the central directory, must be taken before any
		// header bytes are counted.
		currentEntry.fPos = bytesWritten;

		// write LOCAL entry header

		writeUInt32(LOCSIG);
		writeUInt16(20); //Version of PkWare (20 for deflate)
		// Bit 3 set means the crc and sizes below are zero and the real values follow the data in
		// the EXT record. STORED entries carry the crc and size set on the entry instead.
		writeUInt16(currentEntry.method == STORED ? 0 : 8); // flag: crc and sizes follow in the EXT section
		writeUInt16(currentEntry.method); //compression method

		Date date = new Date(currentEntry.getTime());
		writeUInt16(cvtDateToDOSTime(date));
		writeUInt16(cvtDateToDOSDate(date));

		//CRC, compressed size, uncompressed size
		writeUInt32(currentEntry.method == STORED ? currentEntry.crc : 0);
		writeUInt32(currentEntry.method == STORED ? currentEntry.size : 0);
		writeUInt32(currentEntry.method == STORED ? currentEntry.size : 0);

		//Name and extra lengths
		byte[] nameBytes = currentEntry.getName().getBytes();
		// The name is encoded with the platform default charset, and its byte length is what gets
		// written.
		writeUInt16(nameBytes.length);

		//cannot assume other packages have used this lengths value correctly
		if(currentEntry.getExtra() == null) {
			writeUInt16(0);
		}
		else {
			writeUInt16(currentEntry.getExtra().length); //the extra part

		}
	
		//NAME + Extra, don't write a comment to header or body
		writeUInt8Array(nameBytes);

		if(currentEntry.getExtra() != null) {
			writeUInt8Array(currentEntry.getExtra());

		}
		crc.reset();
		totalIn = 0;
		
	}


	/*
	 * STORED data goes directly to the underlying stream,
	 * DEFLATED data to the DeflaterOutputStream
	 */
	public synchronized void write(byte[] buf, int off, int len) throws IOException {
		if(isFinished)
			throw new ZipException("ZipFile.finish() already called"); 
		if(currentEntry == null)
			throw new ZipException("No current entry");

		if(currentEntry.method == STORED) {
			//out is the underlying stream
			out.write(buf, off, len);
		} else {
			super.write(buf, off, len);

		}

		totalIn += len;
		// The crc covers the uncompressed bytes for both methods.
		crc.update(buf, off, len);
	}

	/*
	 * Closes the current entry, updates
	 * the bytesWritten taking into account if it is STORED
	 * or DEFLATED
	 */
	public void closeEntry() throws IOException {
		if(isFinished) 
			throw new ZipException("ZipFile.finish() already called"); 
	
		if(currentEntry != null) {
			//finish writing all pending data into output stream
			if(currentEntry.method == DEFLATED)
				super.finish();

			if(currentEntry.method == STORED) {
				//output in out, size and compressed size are the same
				if(currentEntry.size != totalIn || currentEntry.crc != crc.getValue())
					throw new ZipException("STORED entry size or crc does not match the data written");
				currentEntry.size = totalIn;
				currentEntry.compressedSize = totalIn;
			}
			else {
				currentEntry.size = totalIn;
				currentEntry.compressedSize = def.getTotalOut(); 
			}

			currentEntry.crc = crc.getValue();
			// Entry data is written outside the helper methods, so its length is added here to
			// keep later offsets right.
			bytesWritten += currentEntry.compressedSize;

			//write EXT header 
			if(currentEntry.method == DEFLATED) {
				writeUInt32(EXTSIG);
				writeUInt32(currentEntry.crc);
				writeUInt32(currentEntry.compressedSize);
				writeUInt32(currentEntry.size);
			}

			
		}

		currentEntry = null; //nothing to close
	}

	/*
	 * finishes writing the current entry
	 * and writes the central directory for all entries
	 */
	public void finish() throws IOException {
		if(isFinished) 
			return; //already called finish
		
		if(currentEntry != null) 
			closeEntry();

		//write central directory for all entries
		long centralDirStart = bytesWritten;
		// centralDirStart is the offset written in the end record, and bytesWritten after this
		// loop minus it gives the directory size.
		for(int counter = 0; counter < entries.size(); ++counter) {
			
			ZipEntry entry = (ZipEntry)entries.elementAt(counter);

			writeUInt32(CENSIG); //central directory signature
			// Four zero bytes fill the version made by and version needed fields.
			writeUInt8(0);
			writeUInt8(0);
			writeUInt8(0);
			writeUInt8(0);
			// This is the same flag as in the local header.
			writeUInt16(entry.method == STORED ? 0 : 8);
			writeUInt16(entry.method); //compression method
			Date date = new Date(entry.getTime());
			writeUInt16(cvtDateToDOSTime(date));
			writeUInt16(cvtDateToDOSDate(date));
			writeUInt32(entry.crc);
			writeUInt32(entry.compressedSize);
			writeUInt32(entry.size);

			//name, extra, comment and disk stuff
			byte[] nameBytes = entry.getName().getBytes();
			writeUInt16(nameBytes.length);

			if(entry.getExtra() != null) {
				writeUInt16(entry.getExtra().length);
			} else {
				writeUInt16(0);
			}

			byte[] commentBytes = entry.getComment() != null ? entry.getComment().getBytes() : null;
			if(commentBytes != null) {
				writeUInt16(commentBytes.length);
			} else {
				writeUInt16(0);
			}

			//other stuff
			writeUInt16(0); //disk
			// Internal attributes, then 32-bit external attributes, all zero.
			writeUInt16(0);
			writeUInt32(0);
			writeUInt32(entry.fPos); //entry postion in zip file
			

			//name, extra and comment content
			writeUInt8Array(nameBytes);

			if(entry.getExtra() != null) 
				writeUInt8Array(entry.getExtra());

			if(commentBytes != null) 
				writeUInt8Array(commentBytes);

		}

		//write end of central directory
		long endOffset = bytesWritten;

		//EOD signature
		writeUInt32(ENDSIG);
		writeUInt16(0); //disk
		writeUInt16(0); //disks start
		writeUInt16(entries.size()); //number of entries in file
		// Entries on this disk and in total are equal, as only one disk is written.
		writeUInt16(entries.size());

		writeUInt32(endOffset - centralDirStart);

		writeUInt32(centralDirStart); 

		// The written length counts encoded bytes, not characters.
		if(zipComment != null) {
			byte[] zipCommentBytes = zipComment.getBytes();
			writeUInt16(zipCommentBytes.length);
			writeUInt8Array(zipCommentBytes);	
		}

		else 
			writeUInt16(0);

		//now all data in the buffer is written, but may still be in the lower stream
		flush();
		// Once set, writes and new entries are refused and later calls to finish return at once.
		isFinished = true;
	}

	/*
	 * Finishes all pending data, flushes the output 
	 * stream and passes the call to the super class method
	 */
	public void close() throws IOException {
		// Finishing first writes the central directory before the stream is closed.
		finish();
		super.close();
	}



	/*
	 *Private utility methods 
	 */
	private void writeUInt8(int i) throws IOException {
		out.write(0xff & i);
		bytesWritten += 1;
	}
	/*
	 * Writes a 16 bit integer to the BOS as two bytes, low byte first
	 */
	private  void writeUInt16(int i) throws IOException {
		out.write(0xff & i); //low byte
		out.write(0xff & (i >> 8)); //high byte
		bytesWritten += 2;
	}

	/*
	 * Writes a 32-integer to the BOS as four bytes, low byte first
	*/
	private void writeUInt32(long i) throws IOException {
		out.write(0xff & (int)i); //low-low byte
		// Shift binds tighter than &, so each byte is masked after shifting, and 0x12345678 goes
		// out as 78 56 34 12. The cast keeps the low 32 bits of the long.
		out.write(0xff & (int)i >> 8); //low-middle byte
		out.write(0xff & (int)i >> 16);//high-middle byte
		out.write(0xff & (int)i >> 24);//high-high byte
		bytesWritten += 4;
	}

	/*
	 * Write an n-byte long array of 8-bit values to the BOS
	 */
	private void writeUInt8Array(byte[] b, int offset, int count) throws IOException {
		out.write(b, offset, count);
		bytesWritten += count;
	}
	
	/*
	 * Write an n-byte long array of 8-bit values to the BOS
	 */
	private void writeUInt8Array(byte[] b) throws IOException {
		writeUInt8Array(b, 0, b.length);
	}

	static int cvtDateToDOSDate(Date date) {
		// The day sits in bits 0-4, month 1-12 in bits 5-8 and years since 1980 in bits 9-15.
		// getYear counts from 1900, so subtracting 80 gives that offset, which fits years 1980 to
		// 2107.
		return date.getDate() | ((date.getMonth() + 1) << 5) | ((date.getYear() - 80) << 9);
		
	}

	static int cvtDateToDOSTime(Date date) {
		// Seconds are halved to fit five bits. For example, 13:45:30 gives 15 | 45<<5 | 13<<11 =
		// 15 + 1440 + 26624 = 28079.
		return (date.getSeconds() / 2) | (date.getMinutes()<<5) | (date.getHours()<<11);

	}
}
