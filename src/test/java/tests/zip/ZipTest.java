/*
 * Writes zip archives with ZipOutputStream and reads them back through ZipFile and ZipInputStream,
 * a plain JVM via PlainJvm and, where installed, the unzip tool. It also tests raw zlib data
 * through InflaterInputStream. archive builds the shared three-entry temporary file. stored
 * prepares a STORED entry, whose size and CRC must be known before its data is written. read and
 * lines produce the texts to compare. Further tests check that entry times survive the archive.
 * They also check that damaged, truncated or misused archives and streams throw rather than yield
 * short or wrong data.
 */
package tests.zip;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.junit.Test;
import tests.io.PlainJvm;

/** Zip files and streams, deflate data. */
public class ZipTest {

	static final String TEXT = "stored text\n", LINE = "deflated line\n";

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[100];
		// All bytes are collected before decoding, so a multi-byte char split across two reads
		// still decodes whole.
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return new String(b.toByteArray(), "UTF-8");
	}

	static String lines(int n) {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < n; i++)
			s.append(LINE);
		return s.toString();
	}

	static ZipEntry stored(String name, byte[] data) {
		ZipEntry e = new ZipEntry(name);
		// The local header of a STORED entry carries size and CRC ahead of the data, so both are
		// set before putNextEntry.
		e.setMethod(ZipEntry.STORED);
		e.setSize(data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		e.setCrc(crc.getValue());
		return e;
	}

	/** An archive with a STORED entry, a DEFLATED one and a directory. */
	static File archive() throws IOException {
		File f = File.createTempFile("ziptest", ".zip");
		f.deleteOnExit();
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(f));
		zo.setComment("made by ZipTest");
		// Entries are written in the order zipRead expects from entries() and from ZipInputStream.
		zo.putNextEntry(stored("a/stored.txt", TEXT.getBytes()));
		zo.write(TEXT.getBytes());
		// With no method set, the entry takes the stream's default, DEFLATED, and its sizes and
		// CRC are filled in at closeEntry.
		zo.putNextEntry(new ZipEntry("a/deflated.txt"));
		zo.write(lines(200).getBytes());
		zo.closeEntry();
		// The trailing "/" makes isDirectory true. Empty data gives size 0 and the CRC of no
		// bytes.
		zo.putNextEntry(stored("a/empty/", new byte[0]));
		// close ends the open entry and writes the central directory, including the comment.
		zo.close();
		return f;
	}

	@Test
	public void zipRead() throws IOException {
		ZipFile zf = new ZipFile(archive());
		assertEquals(3, zf.size());
		List<String> names = new ArrayList<String>();
		for (Enumeration e = zf.entries(); e.hasMoreElements();)
			names.add(((ZipEntry) e.nextElement()).getName());
		assertEquals(Arrays.asList("a/stored.txt", "a/deflated.txt", "a/empty/"), names);
		ZipEntry d = zf.getEntry("a/deflated.txt");
		assertEquals(ZipEntry.DEFLATED, d.getMethod());
		// getSize is the uncompressed length: 200 lines of 14 bytes, 2800.
		assertEquals(200 * LINE.length(), d.getSize());
		assertTrue(d.getCompressedSize() < d.getSize());
		assertEquals(lines(200), read(zf.getInputStream(d)));
		assertEquals(TEXT, read(zf.getInputStream(zf.getEntry("a/stored.txt"))));
		assertTrue(zf.getEntry("a/empty/").isDirectory());
		assertNull(zf.getEntry("missing"));
		zf.close();

		// zf.getName() is the temp file's path, so the same archive is read again as a stream.
		ZipInputStream zi = new ZipInputStream(new FileInputStream(zf.getName()));
		assertEquals("a/stored.txt", zi.getNextEntry().getName());
		assertEquals(TEXT, read(zi));
		ZipEntry e = zi.getNextEntry();
		assertEquals("a/deflated.txt", e.getName());
		assertEquals(lines(200), read(zi));
		assertEquals("a/empty/", zi.getNextEntry().getName());
		// After the last entry getNextEntry returns null, not an exception.
		assertNull(zi.getNextEntry());
		zi.close();
	}

	@Test
	public void zipWriteReadByStandardReaders() throws Exception {
		File f = archive();
		String lines = lines(200);
		// The expected output gives each entry's name, method (0 for STORED, 8 for DEFLATED), size
		// and text, then each name and text again.
		assertEquals("a/stored.txt 0 12 " + TEXT + "\na/deflated.txt 8 " + lines.length() + " " + lines
				+ "\na/empty/ 0 0 \na/stored.txt " + TEXT + "\na/deflated.txt " + lines + "\na/empty/ \n",
				PlainJvm.run("zip", f.getPath()));
		// The unzip check runs only where the tool exists. Both its exit code and its report must
		// show no errors.
		if (new File("/usr/bin/unzip").exists()) {
			Process p = new ProcessBuilder("/usr/bin/unzip", "-t", f.getPath()).redirectErrorStream(true).start();
			String out = read(p.getInputStream());
			assertEquals(out, 0, p.waitFor());
			assertTrue(out, out.contains("No errors detected"));
		}
	}

	@Test
	public void inflaterStream() throws Exception {
		ByteArrayOutputStream zlib = new ByteArrayOutputStream();
		DeflaterOutputStream dz = new DeflaterOutputStream(zlib);
		// DeflaterOutputStream writes zlib-wrapped data, the form InflaterInputStream with a
		// default Inflater expects.
		dz.write(lines(50).getBytes());
		dz.close();
		// a small buffer makes the stream feed the inflater many times
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(zlib.toByteArray()), new Inflater(), 16);
		// skip counts inflated bytes, not compressed ones.
		assertEquals(10, in.skip(10));
		assertEquals(lines(50).substring(10), read(in));
		assertEquals(0, in.available());
		try {
			// These six bytes are not valid zlib data, so the read throws ZipException.
			read(new InflaterInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6 })));
			fail();
		} catch (ZipException expected) {
		}
		// data cut short is an error, not a shorter text
		try {
			// Half the compressed bytes end the input before the final block.
			read(new InflaterInputStream(new ByteArrayInputStream(zlib.toByteArray(), 0, zlib.size() / 2)));
			fail("truncated data read as the end");
		} catch (EOFException expected) {
		}
	}

	@Test
	public void entryTimesSurviveTheArchive() throws IOException {
		Calendar c = Calendar.getInstance();
		// clear also drops the milliseconds, so both times fall on whole seconds.
		c.clear();
		c.set(2001, Calendar.JULY, 4, 0, 0, 0);
		// Entry times are kept in the DOS local-time format, which has two-second resolution.
		// Midnight and 13:45:30 both fall on even seconds and so survive exactly.
		long midnight = c.getTimeInMillis();
		File f = File.createTempFile("ziptime", ".zip");
		f.deleteOnExit();
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(f));
		ZipEntry e = new ZipEntry("midnight");
		e.setTime(midnight);
		zo.putNextEntry(e);
		zo.write(1);
		c.set(2001, Calendar.JULY, 4, 13, 45, 30);
		e = new ZipEntry("afternoon");
		e.setTime(c.getTimeInMillis());
		zo.putNextEntry(e);
		// The afternoon entry holds no data, yet close still writes its headers and time.
		zo.close();
		ZipFile zf = new ZipFile(f);
		assertEquals(midnight, zf.getEntry("midnight").getTime());
		assertEquals(c.getTimeInMillis(), zf.getEntry("afternoon").getTime());
		zf.close();
	}

	@Test(timeout = 20000)
	public void badArchivesAndMisuse() throws Exception {
		// a short file with no end record is refused, not scanned for ever
		File f = File.createTempFile("notzip", ".zip");
		f.deleteOnExit();
		FileOutputStream fo = new FileOutputStream(f);
		// Thirty zero bytes hold no end-of-central-directory signature.
		fo.write(new byte[30]);
		fo.close();
		try {
			new ZipFile(f);
			fail();
		} catch (ZipException expected) {
		}
		// an archive that is only the end record opens empty
		File empty = File.createTempFile("empty", ".zip");
		empty.deleteOnExit();
		// With no entries, close writes only the end record.
		new ZipOutputStream(new FileOutputStream(empty)).close();
		ZipFile ez = new ZipFile(empty);
		assertEquals(0, ez.size());
		ez.close();
		// a STORED entry whose data does not match its crc: the writer refuses it, the reader
		// finds it in the archive
		ZipOutputStream zo = new ZipOutputStream(new ByteArrayOutputStream());
		zo.putNextEntry(stored("x", TEXT.getBytes()));
		// Upper-case text has the same length but a different CRC from the one stored set, so
		// closeEntry throws.
		zo.write(TEXT.toUpperCase().getBytes());
		try {
			zo.closeEntry();
			fail("crc not checked on write");
		} catch (ZipException expected) {
		}
		File g = File.createTempFile("badcrc", ".zip");
		g.deleteOnExit();
		zo = new ZipOutputStream(new FileOutputStream(g));
		zo.putNextEntry(stored("x", TEXT.getBytes()));
		zo.write(TEXT.getBytes());
		zo.close();
		try {
			// After close the stream refuses new entries.
			zo.putNextEntry(new ZipEntry("late"));
			fail();
		} catch (ZipException expected) {
		}
		// the data follows the 30-byte local header and the name "x"
		RandomAccessFile raf = new RandomAccessFile(g, "rw");
		// Offset 31 is the 30-byte header plus the one byte of "x". Text of equal length keeps
		// every size right and breaks only the CRC.
		raf.seek(31);
		raf.write(TEXT.toUpperCase().getBytes());
		raf.close();
		ZipInputStream zi = new ZipInputStream(new FileInputStream(g));
		// The header still carries the old CRC, so the mismatch shows once read reaches the end of
		// the entry data.
		zi.getNextEntry();
		try {
			read(zi);
			fail("crc not checked");
		} catch (ZipException expected) {
		}
		// an archive cut inside a local header is an error, not the end of the entries
		zi = new ZipInputStream(new ByteArrayInputStream(new byte[] { 'P', 'K', 3, 4, 10, 0 }));
		try {
			// Only the local header signature and two more bytes are present.
			zi.getNextEntry();
			fail("truncated header read as the end");
		} catch (ZipException expected) {
		}
		// OPEN_DELETE removes the file on close
		ZipFile zf = new ZipFile(archive(), ZipFile.OPEN_READ | ZipFile.OPEN_DELETE);
		File name = new File(zf.getName());
		assertTrue(name.exists());
		zf.close();
		assertFalse(name.exists());
	}
}
