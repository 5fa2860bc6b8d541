/*
 * Carries the metadata of one archive member; -1 in time, size, crc, method and compressedSize
 * marks a value not yet known. ZipFile fills the package-private fields directly while parsing,
 * and the public setters check the ranges of the format's 16-bit and 32-bit fields.
 */
package java.util.zip;

public class ZipEntry implements ZipConstants, Cloneable {
	
	public static final int STORED = 0, DEFLATED = 8;
	
	String name;
	
	/**
	 * Packed DOS time and date as read from the archive; getTime converts them when first asked.
	 */
	int dosTime, dosDate;
	long time = -1;
	
	long size = -1;
	long crc = -1;
	
	int method = -1;
	
	byte[] extra;
	String comment;
	
	/**
	 * Offset of this entry's local header, read from the central directory and used by
	 * ZipFile.getInputStream.
	 */
	long fPos;
	
	long compressedSize = -1;
	
	boolean hasExt;
	
	public ZipEntry(String name) {
		if(name.length() > 0xffff)
			throw new IllegalArgumentException("Name length is limited to 65536");
		this.name = name;
	}
	
	ZipEntry() {
	}
	
	/**
	 * Copies every field; extra is assigned, so both entries share the same array.
	 */
	public ZipEntry(ZipEntry zipEntry) {
		name = zipEntry.name;
		dosTime = zipEntry.dosTime;
		dosDate = zipEntry.dosDate;
		time = zipEntry.time;
		size = zipEntry.size;
		crc = zipEntry.crc;
		method = zipEntry.method;
		extra = zipEntry.extra;
		comment = zipEntry.comment;
		fPos = zipEntry.fPos;
		compressedSize = zipEntry.compressedSize;
		hasExt = zipEntry.hasExt;
	}
	
	public void setCompressedSize(long size) {
		compressedSize = size;
	}
	
	public int hashCode() {
		return name.hashCode();
	}
	
	public Object clone() {
		return new ZipEntry(this);
	}
	
	public String getName() {
		return name;
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public long getTime() {
		// Computed once and cached. A dosDate of 0 counts as no DOS time, and then the current
		// time is stored instead.
		if(time == -1) {
			if(dosDate != 0)
				time = ZipFile.cvtDOSDateTimeToLong(dosDate, dosTime);
			else
				time = System.currentTimeMillis();
		}
		return time;
	}
	
	/**
	 * Accepts 0 through 0xffffffff, the range of an unsigned 32-bit field.
	 */
	public void setSize(long size) {
		if(size < 0 || size > 0xffffffffl)
			throw new IllegalArgumentException("Invalid value for size");
		this.size = size;
	}
	
	public long getSize() {
		return size;
	}
	
	public void setCrc(long crc) {
		if(crc < 0 || crc > 0xffffffffl)
			throw new IllegalArgumentException("Invalid CRC value");
		this.crc = crc;
	}
	
	public long getCrc() {
		return crc;
	}
	
	public void setMethod(int method) {
		if(method != STORED && method != DEFLATED)
			throw new IllegalArgumentException("Invalid compression method");
		this.method = method;
	}
	
	public int getMethod() {
		return method;
	}
	
	public void setExtra(byte[] extra) {
		if(extra != null && extra.length > 0xffff)
			throw new IllegalArgumentException("Extra data length limited to 65535");
		this.extra = extra;
	}
	
	public byte[] getExtra() {
		return extra;
	}
	
	public void setComment(String comment) {
		if(comment != null && comment.length() > 0xffff)
			throw new IllegalArgumentException("Comment field length is limited to 65536");
		this.comment = comment;
	}
	
	public String getComment() {
		return comment;
	}
	
	public long getCompressedSize() {
		return compressedSize;
	}
	
	/**
	 * A name ending in '/' marks a directory; ZipFile turns backslashes into '/' when reading
	 * names, so archives using backslash separators match too.
	 */
	public boolean isDirectory() {
		if(name == null) {
			return false;
		}
		
		return name.endsWith("/");
	}
	
	public String toString() {
		return new StringBuffer().append("ZipEntry ").append(name).toString();
	}
	
}
