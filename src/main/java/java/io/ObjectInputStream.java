package java.io;

import java.lang.reflect.Array;
import java.util.Vector;

/**
  * Reads back the object streams ObjectOutputStream writes: the stream
  * header, primitive data (framed as block data outside of objects and in
  * a class's own writeObject data), strings, arrays, classes, class
  * descriptors, back references, resets, the exception of an aborted write,
  * and objects, whose class's readObject method or the default field
  * reading restores each serializable class's part from the topmost
  * superclass down.
  */
public class ObjectInputStream extends InputStream implements ObjectInput, ObjectStreamConstants {

  // the stream the object data is read from
  DataInputStream in;

  // primitive data reader layered on this stream (read() follows the block data)
  private DataInputStream din;

  // objects read so far, in handle order
  private Vector handles = new Vector();

  // block data mode, and the bytes left in the current block
  private boolean blockDataMode;
  private int blockRemaining;

  // a type code read ahead at the end of block data, or -1
  private int peek = -1;

  // object and stream class descriptor whose readObject method runs
  private Object curObject;
  private ObjectStreamClass curClass;

  /**
    * Reads and checks the stream header. Primitive data between objects
    * is read as block data, as the writer leaves it.
    *
    * @exception StreamCorruptedException if the header is not that of an object stream
    */
  public ObjectInputStream(InputStream in) throws IOException {
    this.in = new DataInputStream(in);
    din = new DataInputStream(this);
    if (this.in.readShort() != STREAM_MAGIC || this.in.readShort() != STREAM_VERSION)
      throw new StreamCorruptedException("not an object stream header");
    blockDataMode = true;
  }

  /**
    * Reads the next object, null or reference.
    *
    * @exception OptionalDataException if primitive data, or the end of a
    * class's writeObject data, comes first
    * @exception StreamCorruptedException for a type code out of place
    */
  public final Object readObject() throws IOException, ClassNotFoundException {
    if (blockDataMode && (refill() || peekTag() == TC_ENDBLOCKDATA))
      throw new OptionalDataException(blockRemaining == 0, blockRemaining);
    boolean oldMode = blockDataMode;
    blockDataMode = false;
    try {
      return readObjectInternal();
    } finally {
      blockDataMode = oldMode;
    }
  }

  private Object readObjectInternal() throws IOException, ClassNotFoundException {
    int tc = readTag();
    switch (tc) {
    case TC_NULL:
      return null;
    case TC_REFERENCE:
      int handle = in.readInt() - baseWireHandle;
      if (handle < 0 || handle >= handles.size())
	throw new StreamCorruptedException("bad handle " + handle);
      return handles.elementAt(handle);
    case TC_STRING:
      String s = in.readUTF();
      handles.addElement(s);
      return s;
    case TC_CLASS:
      Class cl = ((ObjectStreamClass) readObjectInternal()).forClass();
      handles.addElement(cl);
      return cl;
    case TC_CLASSDESC:
      return readClassDesc();
    case TC_ARRAY:
      return readArray();
    case TC_OBJECT:
      return readOrdinaryObject();
    case TC_EXCEPTION:
      // the writer reset its handles before and after writing the exception
      handles.removeAllElements();
      Exception ex = (Exception) readObjectInternal();
      handles.removeAllElements();
      throw new WriteAbortedException("writing aborted", ex);
    default:
      throw new StreamCorruptedException("type code 0x" + Integer.toHexString(tc) + " out of place");
    }
  }

  /**
    * Reads a class descriptor (after TC_CLASSDESC) in the order the writer
    * takes: handle, name, SUID, flags, fields, annotation, superclass. The
    * local class is bound once the superclass is read.
    */
  private ObjectStreamClass readClassDesc() throws IOException, ClassNotFoundException {
    ObjectStreamClass osc = new ObjectStreamClass(in.readUTF(), in.readLong());
    handles.addElement(osc);
    osc.flags = in.readByte();
    osc.load(this);
    // Class.forName looks in the class loader of the nearest caller that has one
    Class cl = Class.forName(osc.getName());
    skipCustomData();
    osc.superClass = (ObjectStreamClass) readObjectInternal();
    osc.setClass(this, cl);
    return osc;
  }

  // reads an array (after TC_ARRAY); its handle follows the descriptor's
  private Object readArray() throws IOException, ClassNotFoundException {
    ObjectStreamClass osc = (ObjectStreamClass) readObjectInternal();
    int length = in.readInt();
    Object array = Array.newInstance(osc.forClass().getComponentType(), length);
    handles.addElement(array);
    for (int i = 0; i < length; i++) {
      Array.set(array, i, readValue(osc.getName().charAt(1)));
    }
    return array;
  }

  /**
    * Reads an object (after TC_OBJECT). A serializable object is made by
    * the no-argument constructor of its first non-serializable superclass,
    * an Externalizable one by its own. readResolve's result takes the
    * object's place, in its handle too.
    */
  private Object readOrdinaryObject() throws IOException, ClassNotFoundException {
    ObjectStreamClass osc = (ObjectStreamClass) readObjectInternal();
    Class cl = osc.forClass();
    Class initCl = cl;
    while (!osc.isExternalizable() && Serializable.class.isAssignableFrom(initCl))
      initCl = initCl.getSuperclass();
    Object o = allocateObject(cl, initCl);
    if (o == null)
      throw new InvalidClassException(cl.getName(), "no valid constructor");
    int handle = handles.size();
    handles.addElement(o);
    if (osc.isExternalizable()) {
      ((Externalizable) o).readExternal(this);
    } else {
      readSerObject(o, osc);
    }
    o = nativeResolveObject(o);
    handles.setElementAt(o, handle);
    return o;
  }

  /**
    * Reads each saved class's part of o, topmost superclass first. A class
    * the local hierarchy lacks has its fields read and dropped. Data a
    * writeObject method left unread is skipped up to its TC_ENDBLOCKDATA.
    */
  private void readSerObject(Object o, ObjectStreamClass osc) throws IOException, ClassNotFoundException {
    InheritanceOrder[] order = osc.getInheritanceOrder();
    Object oldObject = curObject;
    ObjectStreamClass oldClass = curClass;
    try {
      // element 0 is the local chain
      for (int i = 1; i < order.length; i++) {
	curObject = order[i].skip ? null : o;
	curClass = order[i].osClass;
	blockDataMode = curClass.hasWriteObject();
	if (curObject == null || !invokeObjectReader(o, curClass.forClass())) {
	  readFields(curObject, curClass);
	}
	if (blockDataMode) {
	  skipCustomData();
	}
      }
    } finally {
      curObject = oldObject;
      curClass = oldClass;
    }
  }

  /**
    * Reads the fields of the current class in the stream's order. Only
    * valid inside a class's readObject method.
    *
    * @exception NotActiveException outside a readObject method
    */
  public void defaultReadObject() throws IOException, ClassNotFoundException {
    if (curObject == null)
      throw new NotActiveException("not in a readObject method");
    readFields(curObject, curClass);
  }

  // reads osc's fields outside block data, setting those with a local field when o is not null
  private void readFields(Object o, ObjectStreamClass osc) throws IOException, ClassNotFoundException {
    int[] map = osc.getFieldMapping();
    boolean oldMode = blockDataMode;
    blockDataMode = false;
    for (int i = 0; i < map.length; i += 2) {
      Object value = readValue((char) map[i]);
      if (o != null && map[i + 1] >= 0) {
	setFieldNative(o, osc.forClass(), map[i + 1], value);
      }
    }
    blockDataMode = oldMode;
  }

  // a value of the type code, primitives boxed
  private Object readValue(char typeCode) throws IOException, ClassNotFoundException {
    switch (typeCode) {
    case 'Z': return new Boolean(readBoolean());
    case 'B': return new Byte(readByte());
    case 'C': return new Character(readChar());
    case 'S': return new Short(readShort());
    case 'I': return new Integer(readInt());
    case 'J': return new Long(readLong());
    case 'F': return new Float(readFloat());
    case 'D': return new Double(readDouble());
    default: return readObject();
    }
  }

  // skips block data and objects up to and including TC_ENDBLOCKDATA
  private void skipCustomData() throws IOException, ClassNotFoundException {
    blockDataMode = true;
    while (true) {
      while (read() >= 0) {
      }
      if (peekTag() == TC_ENDBLOCKDATA)
	break;
      readObject();
    }
    readTag();
    blockDataMode = false;
  }

  private int peekTag() throws IOException {
    if (peek < 0) {
      // a reset between objects clears the handles
      while ((peek = in.readUnsignedByte()) == TC_RESET)
	handles.removeAllElements();
    }
    return peek;
  }

  private int readTag() throws IOException {
    int tc = peekTag();
    peek = -1;
    return tc;
  }

  // reads block headers until data is left; false when another type code ends the block data
  private boolean refill() throws IOException {
    while (blockRemaining == 0) {
      int tc = peekTag();
      if (tc == TC_BLOCKDATA) {
	blockRemaining = in.readUnsignedByte();
      } else if (tc == TC_BLOCKDATALONG) {
	blockRemaining = in.readInt();
      } else {
	return false;
      }
      peek = -1;
    }
    return true;
  }

  /**
    * In block data mode returns -1 at the end of the block data, as at the
    * end of the stream.
    */
  public int read() throws IOException {
    if (!blockDataMode)
      return in.read();
    try {
      if (!refill())
	return -1;
    } catch (EOFException e) {
      return -1;
    }
    blockRemaining--;
    return in.read();
  }

  public void close() throws IOException {
    in.close();
  }

  public void readFully(byte[] b) throws IOException {
    din.readFully(b);
  }

  public void readFully(byte[] b, int off, int len) throws IOException {
    din.readFully(b, off, len);
  }

  public int skipBytes(int n) throws IOException {
    return din.skipBytes(n);
  }

  public boolean readBoolean() throws IOException {
    return din.readBoolean();
  }

  public byte readByte() throws IOException {
    return din.readByte();
  }

  public int readUnsignedByte() throws IOException {
    return din.readUnsignedByte();
  }

  public short readShort() throws IOException {
    return din.readShort();
  }

  public int readUnsignedShort() throws IOException {
    return din.readUnsignedShort();
  }

  public char readChar() throws IOException {
    return din.readChar();
  }

  public int readInt() throws IOException {
    return din.readInt();
  }

  public long readLong() throws IOException {
    return din.readLong();
  }

  public float readFloat() throws IOException {
    return din.readFloat();
  }

  public double readDouble() throws IOException {
    return din.readDouble();
  }

  public String readLine() throws IOException {
    return din.readLine();
  }

  public String readUTF() throws IOException {
    return din.readUTF();
  }

  // a new cl made by initCl's no-argument constructor, or null if initCl has none usable
  private static native Object allocateObject(Class cl, Class initCl);

  // calls cl's private readObject on o; false if cl has none
  private native boolean invokeObjectReader(Object o, Class cl) throws IOException, ClassNotFoundException;

  // sets o's field of class cl at index (getAllFields order) to value, unboxed for a primitive field
  private static native void setFieldNative(Object o, Class cl, int index, Object value);

  // o's readResolve() result when its class has one, else o
  private native Object nativeResolveObject(Object o) throws ObjectStreamException;
}
