/*
 * Serializes object graphs into a byte stream. writeObject handles null, earlier-written objects
 * (written as TC_REFERENCE plus handle), classes, descriptors, strings, arrays and ordinary
 * objects, and gives each newly written item the next handle in an identity table. Primitive
 * values collect in a 1024-byte buffer that drain sends to the underlying stream, with a
 * block-data header only while block-data mode is on. setBlockData drains before every mode
 * switch, so buffered bytes are framed by the mode they were written in. Serializable objects are
 * written one class at a time, topmost superclass first, while curObject and curClass mark the
 * active object for defaultWriteObject.
 */
package java.io;

import ceej.util.ObjIdentityHashtable;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

public class ObjectOutputStream extends OutputStream implements ObjectOutput, ObjectStreamConstants {

	/**
	 * Receives bytes only through drain, writeInternal's large-write paths, flush and close; every
	 * other write stays in the buffer until then.
	 */
	OutputStream out;

	// primitive data writer layered on this stream
	DataOutputStream dout;

	// number of bytes in output buffer
	private int count;

	// internal output buffer
	private byte[] buf = new byte[1024];

	// enable replaceObject?
	private boolean replaceObject;

	// objects encountered in stream
	private ObjIdentityHashtable objects;

	// objects replaced
	private ObjIdentityHashtable replacements;

	// next handle to allocate
	private int nextHandle;

	// current object being serialized
	private Object curObject;

	// Class descriptor of curObject
	private ObjectStreamClass curClass;

	// recursive calls to writeObject
	private int recurse;

	// cached primitive Class objects
	private static final Class booleanClass = boolean.class;
	/**
	 * These, with booleanClass, are compared by identity with an array's component type in
	 * writeArray to pick the element writer.
	 */
	private static final Class byteClass = byte.class;
	private static final Class charClass = char.class;
	private static final Class shortClass = short.class;
	private static final Class intClass = int.class;
	private static final Class floatClass = float.class;
	private static final Class longClass = long.class;
	private static final Class doubleClass = double.class;

	// block data mode
	private boolean blockDataMode;

	public ObjectOutputStream(OutputStream out) throws IOException {
		this.out = out;
		// The DataOutputStream wraps this stream rather than out, so writeUTF, writeBytes and
		// writeChars come back through write() and are buffered and framed like other primitive
		// data.
		dout = new DataOutputStream(this);
		writeStreamHeader();
		// Block mode is still off while the header is buffered; internalReset switches it on, and
		// that switch drains the header unframed.
		internalReset();
	}

	public final void writeObject(Object o) throws IOException {
		// setBlockData returns the previous mode, which the finally block restores.
		boolean oldModeVal = setBlockData(false);
		try {
			recurse++;
			writeObjectInternal(o, false); // call internal version
		} catch (IOException e) {
			// Nested calls only rethrow. Only the outermost call clears the tables, writes
			// TC_EXCEPTION and the serialized exception, clears them again and rethrows; a failure
			// while doing so becomes StreamCorruptedException.
			if (recurse > 1) {
				throw e;
			}
			try {
				internalReset();
				setBlockData(false);
				writeTag(TC_EXCEPTION);
				writeObject(e);
				internalReset();
			} catch (IOException e2) {
				throw new StreamCorruptedException("IOException occured in stream: " + e.toString());
			}
			throw e;
		} finally {
			recurse--;
			setBlockData(oldModeVal);
		}
	}

	// writeObject internal utility method
	private final void writeObjectInternal(Object o, boolean unshared) throws IOException {

		// handle null object
		if (o == null) {
			writeTag(TC_NULL);
			return;
		}

		// handle previously replaced obj
		Object p = getReplacedObject(o);
		if (p != null) {
			o = p;
		}

		// handle previously written obj
		Integer handle = getWrittenObjectHandle(o);
		if (handle != null) {
			writeTag(TC_REFERENCE);
			writeInt(handle.intValue());
			return;
		}

		// simple cases
		if (o instanceof Class) {
			// The Class gets its handle after its descriptor and superclass descriptors have taken
			// theirs.
			ObjectStreamClass osc = findOSClass((Class) o);
			if (osc == null) {
				throw new NotSerializableException(((Class) o).getName());
			}
			writeTag(TC_CLASS);
			writeObjectStreamClass(osc);
			objects.put(o, new Integer(nextHandle++));
			return;
		} else if (o instanceof ObjectStreamClass) {
			writeObjectStreamClass((ObjectStreamClass) o);
			return;
		}

		// run replacement computations
		Object p2 = handleReplacements(o);
		// The mapping is stored before the checks below so later occurrences of o reuse p2.
		if (p2 != o) {
			replacements.put(o, p2);
			if (p2 == null) {
				writeTag(TC_NULL);
				return;
			}
			// The replacement may itself have been replaced or written before, so those checks
			// repeat for p2.
			p = getReplacedObject(p2);
			if (p != null) {
				p2 = p;
			}
			handle = getWrittenObjectHandle(p2);
			if (handle != null) {
				writeTag(TC_REFERENCE);
				writeInt(handle.intValue());
				return;
			}
			// handle Class and ObjectStreamClass cases again
			if (p2 instanceof Class) {
				ObjectStreamClass osc = findOSClass((Class) p2);
				if (osc == null) {
					throw new NotSerializableException(((Class) p2).getName());
				}
				writeTag(TC_CLASS);
				writeObjectStreamClass(osc);
				objects.put(p2, new Integer(nextHandle++));
				return;
			}
			if (p2 instanceof ObjectStreamClass) {
				writeObjectStreamClass((ObjectStreamClass) p2);
				return;
			}
		}

		// When nothing was replaced, p2 is o itself.
		o = p2; // o is post-replacement object

		// handle Strings
		if (o instanceof String) {
			String str = (String) o;
			writeTag(TC_STRING);
			writeUTF(str);
			objects.put(o, new Integer(nextHandle++));
			return;
		}

		// handle arrays
		if (o.getClass().isArray()) {
			writeArray(o);
			return;
		}

		// The tag is buffered before the descriptor lookup, so a NotSerializableException thrown
		// below follows an already written TC_OBJECT.
		writeTag(TC_OBJECT);
		ObjectStreamClass osc = findOSClass(o.getClass());
		if (osc == null) {
			throw new NotSerializableException(o.getClass().getName());
		}
		writeObjectStreamClass(osc);
		// The handle is taken before any field is written, so a field that refers back to o is
		// written as a reference instead of recursing without end.
		objects.put(o, new Integer(nextHandle++));
		if (osc.isExternalizable()) {
			((Externalizable) o).writeExternal(this);
		} else if (osc.isSerializable()) {
			writeSerObject(o, osc);
		} else {
			throw new NotSerializableException(osc.getName());
		}
	}

	// utility method for writing out a ObjectStreamClass
	private void writeObjectStreamClass(ObjectStreamClass osc) throws IOException {
		// A descriptor is written in full once; later uses become references. It takes its handle
		// before save and its superclass chain.
		Integer handle = getWrittenObjectHandle(osc);
		if (handle != null) {
			writeTag(TC_REFERENCE);
			writeInt(handle.intValue());
			return;
		}
		objects.put(osc, new Integer(nextHandle++));
		osc.save(this);
		// Annotation bytes are written in block mode and drained when the old mode is restored,
		// then closed by TC_ENDBLOCKDATA.
		boolean oldModeVal = setBlockData(true);
		annotateClass(osc.forClass());
		setBlockData(oldModeVal);
		writeTag(TC_ENDBLOCKDATA);
		// Goes through writeObject, so a null superclass ends the chain as TC_NULL and a shared
		// superclass descriptor becomes a reference.
		writeObject(osc.superClass);
	}

	// utility method for serializing arrays
	private void writeArray(Object array) throws IOException {
		writeTag(TC_ARRAY);
		writeObjectStreamClass(findOSClass(array.getClass()));
		// The handle is taken before the elements, so an Object[] that contains itself writes that
		// element as a reference.
		objects.put(array, new Integer(nextHandle++));
		int length = Array.getLength(array);
		writeInt(length);
		Class ccl = array.getClass().getComponentType();
		if (ccl.isPrimitive()) {
			if (booleanClass == ccl) {
				boolean v[] = (boolean[]) array;
				for (int i = 0; i < length; i++) {
					writeBoolean(v[i]);
				}
			} else if (byteClass == ccl) {
				byte v[] = (byte[]) array;
				// copy=true: when block mode is off and the bytes do not fit, they go out in full
				// 1024-byte chunks and the remainder stays buffered.
				writeInternal(v, 0, v.length, true);
			} else if (charClass == ccl) {
				char v[] = (char[]) array;
				for (int i = 0; i < length; i++) {
					writeChar(v[i]);
				}
			} else if (shortClass == ccl) {
				short v[] = (short[]) array;
				for (int i = 0; i < length; i++) {
					writeShort(v[i]);
				}
			} else if (intClass == ccl) {
				int v[] = (int[]) array;
				for (int i = 0; i < length; i++) {
					writeInt(v[i]);
				}
			} else if (floatClass == ccl) {
				float v[] = (float[]) array;
				for (int i = 0; i < length; i++) {
					writeFloat(v[i]);
				}
			} else if (longClass == ccl) {
				long v[] = (long[]) array;
				for (int i = 0; i < length; i++) {
					writeLong(v[i]);
				}
			} else if (doubleClass == ccl) {
				double v[] = (double[]) array;
				for (int i = 0; i < length; i++) {
					writeDouble(v[i]);
				}
			}
		} else {
			// Each element goes through writeObject, so null elements become TC_NULL and repeated
			// ones become references.
			for (int i = 0; i < length; i++) {
				writeObject(Array.get(array, i));
			}
		}
	}

	private Integer getWrittenObjectHandle(Object o) {
		return (Integer) objects.get(o);
	}

	private Object getReplacedObject(Object o) {
		return replacements.get(o);
	}

	// recursively finds class and superclass descriptors
	private ObjectStreamClass findOSClass(Class cl) {
		ObjectStreamClass osc = ObjectStreamClass.lookup(cl);
		if (osc != null) {
			// Recursion stops at the first class for which lookup returns null, which ends the
			// superClass chain. The chain is stored on the looked-up descriptors.
			osc.superClass = findOSClass(cl.getSuperclass());
		}
		return osc;
	}

	// writes serializable object, topmost superclass first
	private void writeSerObject(Object o, ObjectStreamClass osc) throws IOException {
		ObjectStreamClass localDesc = null;
		Object oldObject = curObject;
		ObjectStreamClass oldClass = curClass;

		// Each pass finds the descriptor whose superClass is the one just written. For a chain C,
		// B, A, null the passes pick A (superclass null), then B, then C == osc, and the loop
		// ends.
		while (localDesc != osc) {
			// find the descriptor whose superclass is the one just written
			ObjectStreamClass next;
			for (next = osc; next.superClass != localDesc; next = next.superClass) {
			}
			localDesc = next;
			try {
				curObject = o;
				curClass = localDesc;
				// A class's own writer runs in block mode so its primitive data is framed; its
				// output is closed with TC_ENDBLOCKDATA.
				if (localDesc.hasWriteObject()) {
					setBlockData(true);
					invokeObjectWriter(o, localDesc.forClass());
					setBlockData(false);
					writeTag(TC_ENDBLOCKDATA);
				} else {
					defaultWriteObject();
				}
			} catch (InvocationTargetException e) {
				Throwable iex = e.getTargetException();
				// Only IOExceptions from the writer propagate. Any other failure is dropped, and
				// the block data it began is still closed with the end marker.
				if (iex instanceof IOException) {
					throw (IOException) iex;
				}
				setBlockData(false);
				writeTag(TC_ENDBLOCKDATA);
			} finally {
				// Restoring the outer values keeps nested serialization from disturbing an
				// enclosing writer; at top level they return to null.
				curObject = oldObject;
				curClass = oldClass;
			}

		}
	}

	public final void defaultWriteObject() throws IOException {
		// Only valid while writeSerObject is handling an object; elsewhere curObject is null.
		if (curObject == null) {
			throw new NotActiveException();
		}
		int[] map = curClass.getSaveFieldMapping();
		// A null or empty field map writes nothing and leaves the block mode as it is.
		if (map == null || map.length == 0) {
			return;
		}
		boolean oldModeVal = setBlockData(false);
		writeFieldsNative(curObject, curClass.forClass(), map);
		setBlockData(oldModeVal);
	}

	public void reset() throws IOException {
		// Refused in the middle of an object. TC_RESET is written unframed, then the handle and
		// replacement tables start over from the base handle.
		if (curObject != null) {
			throw new IOException("reset() called while writing object.");
		}
		setBlockData(false);
		writeTag(TC_RESET);
		internalReset();
	}

	private void internalReset() throws IOException {
		objects = new ObjIdentityHashtable();
		replacements = new ObjIdentityHashtable();
		nextHandle = 8257536; // baseWireHandle
		// The switch drains anything buffered unframed, and primitive writes after a reset are
		// framed as block data.
		setBlockData(true);
	}

	protected void annotateClass(Class cl) throws IOException {
		// do nothing
	}

	protected Object replaceObject(Object o) throws IOException {
		return o;
	}

	private native Object nativeReplaceObject(Object o) throws IOException;

	/**
	 * When replaceObject is enabled, the subclass hook receives the result of the native
	 * replacement (writeReplace) and may replace it again.
	 */
	private Object handleReplacements(Object o) throws IOException {
		// The native replacement always runs; the subclass hook only runs when enabled and sees
		// the native result.
		Object p = nativeReplaceObject(o);
		if (replaceObject) {
			p = replaceObject(p);
		}
		return p;
	}

	protected final boolean enableReplaceObject(boolean enable) throws SecurityException {
		// Enabling needs this stream's class to have a null class loader. Disabling is always
		// allowed, and the previous setting is returned.
		if (enable && getClass().getClassLoader() != null) {
			throw new SecurityException();
		}
		boolean p = replaceObject;
		replaceObject = enable;
		return p;
	}

	protected void writeStreamHeader() throws IOException {
		writeShort(STREAM_MAGIC);
		writeShort(STREAM_VERSION);
	}

	public void write(int b) throws IOException {
		// A full buffer is drained before the byte is stored, so count never passes buf.length.
		if (count >= buf.length) {
			drain();
		}
		buf[count++] = (byte) b;
	}

	public void write(byte[] buf) throws IOException {
		write(buf, 0, buf.length);
	}

	public void write(byte[] buf, int offset, int length) throws IOException {
		writeInternal(buf, offset, length, false);
	}

	private void writeInternal(byte[] buf, int offset, int length, boolean copy) throws IOException {
		if (length < 0) {
			throw new IndexOutOfBoundsException();
		}
		// Data that fits the free space is only buffered.
		if (length <= (this.buf.length - count)) {
			System.arraycopy(buf, offset, this.buf, count, length);
			count += length;
		} else if (blockDataMode || !copy) {
			// In block mode, or for plain write() calls, pending bytes are drained and the data
			// goes straight to out. In block mode it gets its own header.
			drain();
			if (blockDataMode) {
				if (length <= 0xff) {
					out.write(TC_BLOCKDATA);
					out.write(length);
				} else {
					out.write(TC_BLOCKDATALONG);
					out.write((length >> 24) & 0xFF);
					out.write((length >> 16) & 0xFF);
					out.write((length >> 8) & 0xFF);
					out.write(length & 0xFF);
				}
			}
			out.write(buf, offset, length);
		} else { // direct writes
			// Example with count 1000 and length 3000: 24 bytes fill the buffer and 1024 go out;
			// two more 1024-byte chunks follow, and 928 bytes stay buffered.
			int spaceLeft = (this.buf.length - count);
			if (length > spaceLeft) {
				System.arraycopy(buf, offset, this.buf, count, spaceLeft);
				offset += spaceLeft;
				length -= spaceLeft;
				out.write(this.buf, 0, this.buf.length);
				count = 0;
				while (length >= this.buf.length) {
					System.arraycopy(buf, offset, this.buf, 0, this.buf.length);
					out.write(this.buf, 0, this.buf.length);
					offset += this.buf.length;
					length -= this.buf.length;
				}
			}
			if (length != 0) {
				System.arraycopy(buf, offset, this.buf, count, length);
				count += length;
			}
		}
	}

	public void flush() throws IOException {
		// The buffer is drained in the current mode before out is flushed.
		drain();
		out.flush();
	}

	protected void drain() throws IOException {
		if (count == 0) {
			return;
		}
		if (blockDataMode) {
			// Up to 255 bytes take TC_BLOCKDATA and a one-byte length. For 300 bytes the header is
			// TC_BLOCKDATALONG and the big-endian bytes 0, 0, 1, 44.
			if (count <= 0xFF) {
				out.write(TC_BLOCKDATA);
				out.write(count);
			} else {
				out.write(TC_BLOCKDATALONG);
				out.write((count >> 24) & 0xFF);
				out.write((count >> 16) & 0xFF);
				out.write((count >> 8) & 0xFF);
				out.write(count & 0xFF);
			}
		}
		out.write(buf, 0, count);
		count = 0;
	}

	public void close() throws IOException {
		flush();
		out.close();
	}

	public void writeBoolean(boolean value) throws IOException {
		if (count >= buf.length) {
			drain();
		}
		buf[count++] = (byte) ((value) ? 1 : 0);
	}

	public void writeByte(int value) throws IOException {
		if (count >= buf.length) {
			drain();
		}
		buf[count++] = (byte) (value);
	}

	public void writeShort(int value) throws IOException {
		// Draining when fewer than two bytes are free keeps a value whole within one block.
		// writeChar, writeInt, writeLong, writeFloat and writeDouble follow the same rule.
		if (count + 2 > buf.length) {
			drain();
		}
		buf[count++] = (byte) (value >>> 8);
		buf[count++] = (byte) value;
	}

	public void writeChar(int value) throws IOException {
		if (count + 2 > buf.length) {
			drain();
		}
		buf[count++] = (byte) (value >>> 8);
		buf[count++] = (byte) value;
	}

	public void writeInt(int value) throws IOException {
		if (count + 4 > buf.length) {
			drain();
		}
		buf[count++] = (byte) (value >>> 24);
		buf[count++] = (byte) (value >>> 16);
		buf[count++] = (byte) (value >>> 8);
		buf[count++] = (byte) value;
	}

	public void writeLong(long value) throws IOException {
		if (count + 8 > buf.length) {
			drain();
		}
		buf[count++] = (byte) (value >>> 56);
		buf[count++] = (byte) (value >>> 48);
		buf[count++] = (byte) (value >>> 40);
		buf[count++] = (byte) (value >>> 32);
		buf[count++] = (byte) (value >>> 24);
		buf[count++] = (byte) (value >>> 16);
		buf[count++] = (byte) (value >>> 8);
		buf[count++] = (byte) value;
	}

	public void writeFloat(float value) throws IOException {
		// The raw IEEE bit pattern is written big-endian.
		int val = Float.floatToIntBits(value);
		if (count + 4 > buf.length) {
			drain();
		}
		buf[count++] = (byte) (val >>> 24);
		buf[count++] = (byte) (val >>> 16);
		buf[count++] = (byte) (val >>> 8);
		buf[count++] = (byte) val;
	}

	public void writeDouble(double value) throws IOException {
		long val = Double.doubleToLongBits(value);
		if (count + 8 > buf.length) {
			drain();
		}
		buf[count++] = (byte) (val >>> 56);
		buf[count++] = (byte) (val >>> 48);
		buf[count++] = (byte) (val >>> 40);
		buf[count++] = (byte) (val >>> 32);
		buf[count++] = (byte) (val >>> 24);
		buf[count++] = (byte) (val >>> 16);
		buf[count++] = (byte) (val >>> 8);
		buf[count++] = (byte) val;
	}

	public void writeBytes(String value) throws IOException {
		dout.writeBytes(value);
	}

	public void writeChars(String value) throws IOException {
		dout.writeChars(value);
	}

	public void writeUTF(String value) throws IOException {
		dout.writeUTF(value);
	}

	private void writeTag(int tag) throws IOException {
		// Tags are buffered like data, so callers turn block mode off first to keep them out of a
		// block.
		writeByte(tag);
	}

	private boolean setBlockData(boolean enable) throws IOException {
		// Either branch returns the mode held on entry.
		if (blockDataMode != enable) {
			drain();
			blockDataMode = enable;
			return !enable;
		}
		return enable;
	}

	/**
	 * Runs cl's own writer on o. Its failures arrive wrapped in InvocationTargetException, which
	 * writeSerObject unwraps.
	 */
	private native boolean invokeObjectWriter(Object o, Class cl) throws InvocationTargetException;

	/**
	 * Writes o's fields selected by map for class cl; defaultWriteObject calls it with block mode
	 * off.
	 */
	private native void writeFieldsNative(Object o, Class cl, int[] map) throws IOException;
}
