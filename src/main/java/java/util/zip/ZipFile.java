/*
 * Opens an archive read-only and builds its entry table up front. The end-of-central-directory
 * record is found by scanning backwards from the file's end, its entry count and directory offset
 * are read, and each central directory record becomes a ZipEntry. getInputStream looks an entry up
 * by name, reads past its local header and returns a length-limited stream over the member's data,
 * wrapped in an inflater for DEFLATED entries. All streams share the one RandomAccessFile, which
 * close releases and skel_restoreObject reopens while the object is not closed.
 */
package java.util.zip;

import ceej.util.ArrayEnumeration;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;

public class ZipFile implements ZipConstants {
	
	public static final int OPEN_READ = 1, OPEN_DELETE = 4;
	
	File deleteFile;
	
	boolean closed;
	String name;
	ZipEntry[] entries;
	RandomAccessFile file;
	
	File orgfile;
	String orgfilename;
	
	/**
	 * Names the file field, the RandomAccessFile that skel_restoreObject opens again.
	 */
	private static final String[] skel_transientFields = {"file"};
	
	/**
	 * Shared by all conversions, so cvtDOSDateTimeToLong locks and clears it before each use.
	 */
	static Calendar calendar = Calendar.getInstance();
	
	public ZipFile(String filename) throws IOException {
		name = filename;
		
		if(System.getSecurityManager() != null)
			System.getSecurityManager().checkRead(name);
		
		file = new RandomAccessFile(name, "r");
		
		// On a parse failure the file is closed before rethrowing, so a failed constructor leaves
		// no open handle.
		try {
			entries = parseEntries();
		} catch(IOException e) {
			file.close();
			throw e;
		}
		
		// Stored for reopen
		orgfilename = filename;
	}
	
	public ZipFile(File f) throws ZipException, IOException {
		name = f.getPath();
		
		if(System.getSecurityManager() != null)
			System.getSecurityManager().checkRead(name);
		
		file = new RandomAccessFile(f, "r");
		
		try {
			entries = parseEntries();
		} catch(IOException e) {
			file.close();
			throw e;
		}
		
		// Stored for reopen
		orgfile = f;
	}
	
	public ZipFile(File f, int mode) throws IOException {
		
		if(mode != OPEN_READ && mode != (OPEN_READ | OPEN_DELETE))
			throw new IllegalArgumentException("Invalid value for mode");
		
		name = f.getPath();
		
		if(System.getSecurityManager() != null)
			System.getSecurityManager().checkRead(name);
		
		file = new RandomAccessFile(f, "r");
		
		try {
			entries = parseEntries();
		} catch(IOException e) {
			file.close();
			throw e;
		}
		
		// Remembered so close or finalize deletes the file afterwards.
		if((mode & OPEN_DELETE) != 0)
			deleteFile = f;
		
		// Stored for reopen
		orgfile = f;
	}
	
	public int size() {
		return entries.length;
	}
	
	protected void finalize() throws IOException {
		close();
		if(deleteFile != null) {
			deleteFile.delete();
			deleteFile = null;
		}
	}
	
	/**
	 * Exact names are tried first; failing that, "docs" matches a "docs/" entry and a copy renamed
	 * to "docs" is returned, leaving the stored entry untouched, and that copy's isDirectory is
	 * false.
	 */
	public ZipEntry getEntry(String name) {
		for(int i = 0; i < entries.length; i++) {
			if(name.equals(entries[i].name))
				return entries[i];
		}
		
		// Maybe the entry was a directory and has no entry itself?
		if(!name.endsWith("/")) {
			String otherEntry = name + "/";
			for(int i = 0; i < entries.length; i++) {
				if(otherEntry.equals(entries[i].name)) {
					ZipEntry ret = new ZipEntry(entries[i]);
					ret.name = name;
					return ret;
				}
			}
		}
		
		return null;
	}
	
	public InputStream getInputStream(ZipEntry entry) throws IOException {
		// Looks up by name instead of using the passed object, and returns null if no entry has
		// that name.
		ZipEntry entry2 = getEntry(entry.getName());
		
		if(entry2 == null)
			return null;
		
		RandomAccessInputStream in = new RandomAccessInputStream(file, entry2.fPos);
		in.seek(entry2.fPos);
		// Reads the local header, leaving the stream at the member's data; it also writes that
		// header's time fields and, when present, extra into entry2, which for an exact match is
		// the entry held in entries.
		parseEntry(entry2, in);
		
		// Set after the header was read, so only the member's compressedSize bytes count toward
		// the limit.
		in.setRemainingLength((int)entry2.compressedSize);
		
		if(entry2.method == ZipEntry.STORED) {
			return in;
		}
		
		if(entry2.method == ZipEntry.DEFLATED) {
			// True selects no header, matching the raw deflate data that zip members store.
			Inflater inf = new Inflater(true);
			return new InflaterInputStream(in, inf, 512);
		}
		
		throw new ZipException(new StringBuffer().append("unsupported method : ").append(name).toString());
	}
	
	public String getName() {
		return name;
	}
	
	public Enumeration entries() {
		return new ArrayEnumeration(entries);
	}
	
	public void close() throws IOException {
		closed = true;
		if(file != null) {
			file.close();
			file = null;
		}
		if(deleteFile != null) {
			deleteFile.delete();
			deleteFile = null;
		}
	}
	
	void skel_restoreObject() {
		if(!closed) {
			try {
				if(orgfilename != null) {
					file = new RandomAccessFile(orgfilename, "r");
				} else if(orgfile != null) {
					file = new RandomAccessFile(orgfile, "r");
				}
				
				entries = parseEntries();
			} catch(IOException e) {
				// Set us to closed to ensure that the file doesn't get closed again
				closed = true;
				
				if(file != null) {
					try {
						file.close();
					} catch(IOException e2) {
					}
					
					file = null;
				}
				
				if(deleteFile != null) {
					deleteFile.delete();
					deleteFile = null;
				}
			}
		}
	}
	
	private ZipEntry[] parseEntries() throws IOException {
		// The returned offset is that of the end record itself, whose signature the next read
		// skips.
		long centDirStart = findEndOfCentralDir();
		
		RandomAccessInputStream stream = new RandomAccessInputStream(file, centDirStart);
		
		readUInt32(stream);
		
		// Disk numbers
		readUInt16(stream);
		readUInt16(stream);
		
		// Entries
		readUInt16(stream); // entries on this disk
		final int numEntries = readUInt16(stream);
		
		// Size of central dir
		readUInt32(stream);
		
		final long centDirOffset = readUInt32(stream);
		
		// The central directory records are read back to back from this offset.
		stream.seek(centDirOffset);
		
		final ZipEntry[] zipEntries = new ZipEntry[numEntries];
		
		entries = zipEntries;
		
		for(int i = 0; i < numEntries; i++) {
			zipEntries[i] = readZipTOCEntry(stream);
		}
		
		return zipEntries;
	}
	
	private long findEndOfCentralDir() throws IOException {
		synchronized(file) {
			// The record cannot start later than ENDHDR bytes before the end, and its trailing
			// comment of at most 0xffff bytes bounds how far back it can start.
			long end = file.length() - ENDHDR;
			long start = end - 0xffff;
			
			if(start < 0)
				start = 0;
			
			// A file shorter than ENDHDR cannot hold the end record.
			if(end < 0) {
				throw new ZipException(new StringBuffer().append("Not a valid zip file : ").append(name).toString());
			}
			
			byte[] buffer = new byte[8192];
			
			// Scan backwards in blocks for the end-of-central-directory signature
			for(long filePtr = end + 4, minPtr = start + 3; filePtr > minPtr; ) {
				
				// filePtr is the exclusive end of the block to read; starting it at end+4 lets the
				// first block hold a signature that begins exactly at end.
				int count = buffer.length;
				long readFrom = filePtr - count;
				
				if(readFrom < 0) {
					readFrom = 0;
					count = (int)filePtr;
				}
				
				file.seek(readFrom);
				file.readFully(buffer, 0, count);
				
				// The next block ends 3 bytes into this one, so a signature split across blocks is
				// still seen.
				filePtr -= count - 3;
				
				// index is the last of four bytes assembled little-endian, so the match starts at
				// index-3 and the returned offset is readFrom+index-3.
				for(int index = count; index-- >= 4; ) {
					int v = ((buffer[index - 0] & 0xff) << 24) |
							((buffer[index - 1] & 0xff) << 16) |
							((buffer[index - 2] & 0xff) << 8) |
							((buffer[index - 3] & 0xff) << 0);
					
					if(v == ENDSIG) {
						end = readFrom + index - 4 + 1;
						return end;
					}
				}
			}
		}
		
		throw new ZipException(new StringBuffer().append("Not a valid zip file : ").append(name).toString());
	}
	
	private void parseEntry(ZipEntry entry, InputStream stream) throws IOException {
		if(readUInt32(stream) != LOCSIG) {
			throw new ZipException(new StringBuffer().append("Invalid local file signature : ").append(name).toString());
		}
		
		readUInt16(stream); // Version
		readUInt16(stream); // Flags
		
		readUInt16(stream); // Method
		entry.dosTime = readUInt16(stream);
		entry.dosDate = readUInt16(stream);
		// Reset so getTime recomputes from the local header's date and time instead of a cached
		// value.
		entry.time = -1;
		readUInt32(stream); // CRC
		readUInt32(stream); // Compressed length
		readUInt32(stream); // Uncompressed length
		final int nameLength = readUInt16(stream);
		final int extraLength = readUInt16(stream);
		
		byte[] nameBytes = new byte[nameLength];
		
		readFully(stream, nameBytes);
		
		if(extraLength != 0) {
			entry.extra = new byte[extraLength];
			readFully(stream, entry.extra);
		}
	}
	
	private ZipEntry readZipTOCEntry(InputStream stream) throws IOException {
		long signature = readUInt32(stream);
		
		if(signature != CENSIG)
			throw new ZipException(new StringBuffer().append("Invalid CENSIG sigtature : ").append(name).toString());
		
		// version created by
		readUInt16(stream); 
		
		// version required
		readUInt16(stream);
		
		
		ZipEntry entry = new ZipEntry();
		
		// flags
		readUInt16(stream); 
		
		entry.method = readUInt16(stream);
		entry.dosTime = readUInt16(stream);
		entry.dosDate = readUInt16(stream);
		entry.time = -1;
		
		// crc and both sizes come only from this central record; parseEntry skips the local
		// header's copies.
		entry.crc = readUInt32(stream);
		entry.compressedSize = readUInt32(stream);
		entry.size = readUInt32(stream);
		
		int nameLength = readUInt16(stream);
		int extraLength = readUInt16(stream);
		int commentLength = readUInt16(stream);
		
		// start number
		readUInt16(stream); 
		
		// attributes int
		readUInt16(stream); 
		
		// attributes ext
		readUInt32(stream); 
		
		// Offset of the member's local header, where getInputStream starts reading.
		entry.fPos = readUInt32(stream);
		
		byte[] nameBytes = new byte[nameLength];
		
		readFully(stream, nameBytes);
		
		// Backslash separators become '/' so getEntry and ZipEntry.isDirectory see one form.
		for(int i = 0; i < nameLength; i++) {
			if(nameBytes[i] == '\\')
				nameBytes[i] = '/';
		}
		
		entry.name = new String(nameBytes);
		
		if(extraLength != 0) {
			entry.extra = new byte[extraLength];
			
			readFully(stream, entry.extra);
		}
		
		if(commentLength != 0) {
			byte[] comment = new byte[commentLength];
			
			readFully(stream, comment);
			
			entry.comment = new String(comment);
		}
		
		return entry;
	}
	
	private final int readUInt16(InputStream stream) throws IOException {
		int lowByte = stream.read();
		int highByte = stream.read();
		
		if((lowByte == -1) || (highByte == -1)) {
			throw new EOFException();
		}
		
		// Little-endian: bytes 0x34 then 0x12 give 0x1234; -1 from either read means the stream
		// ended mid-field.
		return ((highByte & 0xff) << 8) | (lowByte & 0xff);
	}
	
	private final long readUInt32(InputStream stream) throws IOException {
		int lowShort = readUInt16(stream);
		int highShort = readUInt16(stream);
		
		long result = lowShort | (highShort << 16);
		// highShort << 16 is an int, so 0x8000 shifts to a negative value that sign-extends when
		// widened; the mask restores 0x80000000.
		return result & 0xffffffffl;
	}
	
	private final void readFully(InputStream stream, byte[] buffer) throws IOException {
		int offset = 0;
		int remaining = buffer.length;
		
		// Loops because read may return fewer bytes than asked; an early end of stream throws
		// EOFException.
		while(remaining > 0) {
			int count = stream.read(buffer, offset, remaining);
			
			if(count == -1) {
				throw new EOFException();
			}
			
			offset += count;
			remaining -= count;
		}
	}
	
	/**
	 * Converts a packed DOS date and time to milliseconds since the epoch.
	 */
	static long cvtDOSDateTimeToLong(int dosDate, int dosTime) {
		// Year counts from 1980 in bits 15-9, month 1-12 in bits 8-5 and day in bits 4-0; the
		// month is lowered by one because Calendar months start at 0.
		int year = (dosDate >> 9) + 80;
		int month = ((dosDate >> 5) & 0xf) - 1;
		int day = dosDate & 0x1f;
		
		int hour = (dosTime >> 11);
		int min = (dosTime >> 5) & 0x3f;
		// Seconds are stored halved; dosTime 0x6A2F gives hour 13, minute 17 and seconds 15*2=30.
		int sec = (dosTime & 0x1f) * 2;
		
		synchronized(calendar) {
			// clear zeroes leftover fields such as milliseconds from a prior call; the result uses
			// the calendar's default time zone.
			calendar.clear();
			
			calendar.set(Calendar.ERA, GregorianCalendar.AD);
			calendar.set(year + 1900, month, day, hour, min, sec);
			
			return calendar.getTimeInMillis();
		}
	}
	
}
