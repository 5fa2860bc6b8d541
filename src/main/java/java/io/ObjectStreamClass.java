package java.io;

import ceej.lang.VMSupport;
import ceej.util.CLSCache;

import java.lang.reflect.Modifier;
import java.util.Vector;

/**
  * This is a "meta-class" providing information on a Serializable
  * class, such as how its data should be saved in an object stream. In
  * addition, the ObjectStreamClass holds information about the fields
  * in the class.
  *
  * A set of static methods is provided for acquiring an
  * ObjectStreamClass, the most notable of which being lookup().
  */
public class ObjectStreamClass implements Serializable {
  /**
   * Fixed value, so the stream form of an ObjectStreamClass does not depend on a computed hash.
   */
  static final long serialVersionUID = -6120832682080437368L;

  // internal flags
  static final boolean NO_FIELDMAPPING_CACHE =
    VMSupport.getSystemPropertyBool("java.io.objectstreamclass.disablecache") ||
    VMSupport.getSystemPropertyBool("ceej.strict");

  // class name that follows TC_CLASSDESC in stream
  String name;

  // serialVersionUID; either this is taken from the data stream (if
  // a SUID was found there) or calcSUID() sets it.
  long SUID;

  // flags for serialization, defined in ObjectStreamConstants
  byte flags;

  // the class, either loaded from local disk or as part of deserialization
  private Class thisClass;

  // the ObjectStreamClass for this class' superclass
  ObjectStreamClass superClass;

  // Used when loading from a stream to find the classes for instances
  // that appear on the stream (for cases when classes have been removed
  // from or added to a class).
  ObjectStreamClass localOSClass;

  // the fields from the deserialized instance
  private ObjectStreamField[] fields;
  // what the spec calls the "serializable fields", i.e the actual fields
  // that will be read from the stream
  private ObjectStreamField[] loadFields;

  // fieldMapping is used when reading objects into instances. It is an
  // integer array with two ints per field; first is the typeCode of
  // the field as read from the object stream. The second field in the
  // pair is the position in the local class where this field resides,
  // or -1 if there is no matching local field.
  private int[] fieldMapping;

  // saveFieldMapping holds information on which fields in saveFields use
  // which corresponding field in the original field arrays.
  private int[] saveFieldMapping;
  /**
   * True only while save() sorts saveFields, so that compareTo puts primitive fields first. Every
   * other sort orders by name, then type.
   */
  private boolean amSaving; // used in compareTo
  
  // inheritance order of the saved classes and the local classes,
  // built by getInheritanceOrder()
  private InheritanceOrder[] inheritanceOrder;
    
  // the interface classes that getFlags() compares against
  static Class extClass =
    (ObjectStreamClass.externalizableClass == null) ?
    (ObjectStreamClass.externalizableClass = classForName("java.io.Externalizable")) :
    ObjectStreamClass.externalizableClass;

  static Class serClass =
    (ObjectStreamClass.serializableClass == null) ?
    (ObjectStreamClass.serializableClass = classForName("java.io.Serializable")) :
    ObjectStreamClass.serializableClass;

  // cache identifier used with CLSCache
  private static final String OSC_CACHE = "java.io.ObjectStreamClass.cache";

  // the fields written by save(); filtered and sorted on first use
  private ObjectStreamField[] saveFields = null;

  /**
   * Left empty; lookup() fills thisClass, name, flags and SUID itself.
   */
  ObjectStreamClass() {
    // package-private constructor
  }

  // package-private constructor
  ObjectStreamClass(String name, long SUID) {
    this.name = name;
    this.SUID = SUID;
  }

  /**
    * Retrieves the ObjectStreamClass for a specified class, or null if
    * the class is neither Serializable nor Externalizable.
    *
    * Unless caching is disabled, the result is cached for later lookups.
    * 
    * @param cl the class for which an ObjectStreamClass should be retrieved
    */
  public static ObjectStreamClass lookup(final Class cl) {
    // try to grab this OSC from the cache
    ObjectStreamClass osc = (ObjectStreamClass) CLSCache.get(OSC_CACHE, cl);
    // A cached instance is shared by every caller. findOSClass() later overwrites its thisClass
    // and superClass.
    if (osc != null) {
      return osc;
    }
    // no cache, or not cached
    // Gather more information on the Class, e.g whether it implements
    // Externalizable or Serializable, directly or through its interfaces
    // and superclasses.
    int flags = getFlags(cl);
    // create and set data in the return class
    osc = new ObjectStreamClass();
    // thisClass and name must be set before calcSUID(), which reads both.
    osc.thisClass = cl;
    osc.name = cl.getName();
    osc.flags = (byte) flags; // flags set in getFlags
    if (!osc.isExternalizable() && !osc.isSerializable()) {
      // Non-serializable classes are never cached, so each lookup of one recomputes its flags.
      return null;
    }
    // mark classes that provide their own writeObject method
    if (hasWriteObject(cl)) {
      // Set before the Externalizable reset below, which drops this bit again for Externalizable
      // classes.
      osc.flags |= ObjectStreamConstants.SC_WRITE_METHOD;
    }
    // an Externalizable class keeps only the externalizable flag
    if ((osc.flags & ObjectStreamConstants.SC_EXTERNALIZABLE) != 0) {
      osc.flags = ObjectStreamConstants.SC_EXTERNALIZABLE;
    }
    // if there is a serialVersionUID defined in the class, just retrieve it and
    // return (SUIDs take precedence over calculated SUIDs).
    osc.SUID = osc.calcSUID();
    // and stuff it into the cache
    if (!NO_FIELDMAPPING_CACHE) {
      // Only the fully built descriptor is cached; the null result above never is.
      CLSCache.put(OSC_CACHE, cl, osc);
    }
    return osc;
  }

  /**
    * This static method returns the correct contents of the "flags"
    * field for a given class. The flags are initialized depending on
    * whether or not the specified class implements the
    * java.io.Externalizable or java.io.Serializable interfaces.
    * 
    * @param cl the class to retrieve flags for
    */
  static byte getFlags(Class cl) {
    // Ends the recursion: getSuperclass() returns null for Object, interfaces and primitive types.
    if (cl == null) {
      return 0x00;
    }
    byte flags = 0x00; // default is none of the flags are set
    // Identity comparison with the interface Class objects loaded by classForName.
    if (cl == extClass) {
      return ObjectStreamConstants.SC_EXTERNALIZABLE;
    }
    if (cl == serClass) {
      // A class can implement this interface through other 
      // interfaces, through its superclasses, or through Serializable itself.
      flags |= ObjectStreamConstants.SC_SERIALIZABLE;
    }
    Class[] interfaces = cl.getInterfaces();
    if (interfaces != null && interfaces.length > 0) {
      for (int i = 0;i < interfaces.length;i++)
	flags |= getFlags(interfaces[i]);
    }
    // Flags are ORed over all interfaces and superclasses, so a flag set anywhere in the hierarchy
    // is inherited.
    flags |= getFlags(cl.getSuperclass());
    // array classes are always serializable
    if (cl.isArray())
      flags |= ObjectStreamConstants.SC_SERIALIZABLE;

    return flags;
  }

  /**
    * Returns the name of the class this object describes.
    */
  public String getName() {
    return name;
  }

  /**
    * Returns a long containing this classes serialVersionUID. This 
    * value is either calculated from the class data or provided from
    * the declaration
    *
    * static final long serialVersionUID = 1234567891234567L;
    */
  public long getSerialVersionUID() {
    return SUID;
  }

  /**
    * The actual class this object stands for.
    */
  public Class forClass() {
    return thisClass;
  }

  /**
    * Returns a string representation of this object. The output will look like:
    *
    * name_of_class: static final long serialVersionUID = 1234567891234567L;
    */
  public String toString() {
    return name+": static final long serialVersionUID = "+SUID+"L;";
  }

  /**
    * Checks if this class implements the Externalizable interface
    */
  boolean isExternalizable() {
    return ((flags & ObjectStreamConstants.SC_EXTERNALIZABLE) != 0);
  }

  /**
    * Checks if this class implements the Serializable interface
    */
  boolean isSerializable() {
    return ((flags & ObjectStreamConstants.SC_SERIALIZABLE) != 0);
  }
  
  /**
    * Checks if the current class provides a writeObject method to help 
    * in saving
    */
  boolean hasWriteObject() {
    return ((flags & ObjectStreamConstants.SC_WRITE_METHOD) != 0);
  }

  // package private, used when loading data into an existing instance.
  void setClass(ObjectInputStream ois, Class cl) throws InvalidClassException {
    thisClass = cl;
    localOSClass = ObjectStreamClass.findOSClass(ois, cl);
    if (localOSClass == null) {
      throw new InvalidClassException(cl.getName()+" is not Serializable.");
    }
    // check whether the class implements Externalizable
    if (isExternalizable() && !localOSClass.isExternalizable()) {
      throw new InvalidClassException("Local class does not implement Externalizable ("+
				      localOSClass.getName()+")");
    }
    if (isSerializable() && !localOSClass.isSerializable()) {
      throw new InvalidClassException("Local class is not Serializable ("+
				      localOSClass.getName()+")");
    }
    // check that the SUIDs match
    if (!isExternalizable() && SUID != localOSClass.SUID)
      throw new InvalidClassException("Incompatible class change ("+
				      name+", old serialVersionUID="+SUID+
				      ", new SUID="+localOSClass.SUID+")");
    createFieldMapping();
  }

  /**
    * Finds the local ObjectStreamClass for this class, recursively linking
    * the local ObjectStreamClasses of its superclasses.
    */
  static ObjectStreamClass findOSClass(ObjectInputStream ois, Class cl) {
    ObjectStreamClass rt = ObjectStreamClass.lookup(cl);
    if (rt!=null) {
      // Mutates the shared, possibly cached descriptor, linking superClass all the way up to
      // Object.
      rt.thisClass = cl;
      if (cl.getSuperclass() != null)
	rt.superClass = findOSClass(ois,cl.getSuperclass());
    }
    return rt;
  }
  
  /**
    * Loads a serialized ObjectStreamClass from ois into this ObjectStreamClass instance.
    */
  synchronized void load(ObjectInputStream ois) throws IOException, ClassNotFoundException {

    // read the number of fields
    short numberOfFields = ois.in.readShort();
    // numberOfFields is a signed short; a negative count makes this allocation throw
    // NegativeArraySizeException.
    fields = new ObjectStreamField[numberOfFields];
    for (int i=0;i<numberOfFields;i++) {
      ObjectStreamField osf = new ObjectStreamField();
      fields[i] = osf;
      osf.typeCode = (char)ois.in.readUnsignedByte();
      osf.name = ois.in.readUTF();
      switch (osf.typeCode) {
      case 'L':
      case '[':
	// object type, name is in stream as serialized object
	osf.type = (String)ois.readObject();
	// E.g. "Ljava/lang/String;" becomes "java.lang.String". Array names such as
	// "[Ljava/lang/String;" keep their brackets and only get '.' separators, which is the form
	// Class.forName expects.
	String localTypeName = osf.type.replace('/','.');
	if (localTypeName.startsWith("L") && localTypeName.endsWith(";"))
	  localTypeName = localTypeName.substring(1, localTypeName.length()-1);
	osf.clazz = Class.forName(localTypeName);
	break;
      case 'I':
      case 'Z':
      case 'B':
      case 'C':
      case 'D':
      case 'F':
      case 'J':
      case 'S':
	// primitive types
	osf.type = osf.typeCode+"";
	osf.primitive = true;
	// grab the Class for this primitive type
	switch (osf.typeCode) {
	case 'I':
	  osf.clazz = int.class;
	  break;
	case 'B':
	  osf.clazz = byte.class;
	  break;
	case 'C':
	  osf.clazz = char.class;
	  break;
	case 'S':
	  osf.clazz = short.class;
	  break;
	case 'Z':
	  osf.clazz = boolean.class;
	  break;
	case 'J':
	  osf.clazz = long.class;
	  break;
	case 'F':
	  osf.clazz = float.class;
	  break;
	case 'D':
	  osf.clazz = double.class;
	  break;
	}
	break;
      default:
	// unknown typeCode; stream is corrupted.
	throw new StreamCorruptedException();
      }
    }
    // add fields to appropriate array
    setLoadFields(fields);
  }

  /**
    * Saves the data about this ObjectStreamClass to the ObjectOutputStream oos. The
    * non-static, non-transient fields are written with primitive fields first,
    * each group ordered by name and type.
    */
  synchronized void save(ObjectOutputStream oos) throws IOException {
    oos.writeByte('r');
    oos.writeUTF(name);
    oos.writeLong(SUID);
    oos.writeByte(flags);

    // An Externalizable class always writes a field count of 0 and no field entries.
    if (isExternalizable()) {
      oos.writeShort(0);
      return;
    }

    // Filtering and sorting happen once. saveFields and saveFieldMapping are then reused by every
    // later save() on this descriptor.
    if (saveFields == null) {
      saveFields = getAllFields(thisClass);
      ObjectStreamField[] tmpFields;

      // drop static and transient fields, they are not written
      int unsharedFields = 0;
      for (int i=0;i<saveFields.length;i++) {
	ObjectStreamField osf = saveFields[i];
	// pos is the index in getAllFields() order, taken before filtering. E.g. {t transient, b, a}
	// gives pos 0, 1, 2. After filtering and sorting, saveFields is {a, b} and saveFieldMapping is
	// {2, 1}.
	osf.pos = i; // remember the field's original position
	if ((osf.mods & Modifier.STATIC) != 0 || (osf.mods & Modifier.TRANSIENT) != 0) {
	  // set to null for the time being
	  saveFields[i] = null;
	} else {
	  unsharedFields++;
	}
      }
      if (unsharedFields < saveFields.length) {
	// some fields are not written,  create and fill the tmp array
	tmpFields = new ObjectStreamField[unsharedFields];
	// fill tmp array from saveFields
	for (int i=0,j=0;i<saveFields.length;i++) {
	  if (saveFields[i] != null) {
	    tmpFields[j++] = saveFields[i];
	  }
	}
	saveFields = tmpFields;
      }
      // now all statics and transients have been removed from the array.
      //
      // an array needs to be created holding the "old" position of
      // each field so that it can be set for writing
      try {
	// The finally block resets the flag even if sort throws, so later sorts do not get the
	// primitive-first ordering.
	amSaving = true;
	sort(saveFields);
      } finally {
	amSaving = false;
      }
      saveFieldMapping = new int[saveFields.length];
      for (int i=0;i < saveFields.length;i++) {
	saveFieldMapping[i] = saveFields[i].pos;
      }
    }
    oos.writeShort(saveFields.length);

    // all fields have been adjusted, we can save these as they are now.
    for (int i=0;i < saveFields.length;i++) {
      ObjectStreamField field = saveFields[i];

      oos.writeByte(field.typeCode);
      oos.writeUTF(field.name);
      if (!field.primitive) {
	// Only object fields carry a type string, written as an object.
	oos.writeObject(field.getTypeString());
      }
    }
  }

  /**
   * Maps each index in the written field order to the field's index in getAllFields(). It is null
   * until save() has run once.
   */
  synchronized int[] getSaveFieldMapping() {
    return saveFieldMapping;
  }

  boolean isPrimitive() {
    return thisClass.isPrimitive();
  }

  /**
    * generate a serialVersionUID value for the current class. uses the sun method 
    * (whose specification may be read using javadoc java.io.Serializable). 
    */
  private long calcSUID() {
    long hash = 0;

    // if the class is an enum then it cannot have a SUID
    if ((thisClass.getModifiers() & 0x4000) != 0)
	return 0L;

    // if the class has a SUID, then return that
    if (hasSUID(thisClass)) {
      return getSUID(thisClass);
    }

    // otherwise, do an expensive calculation here
    ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);
      
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      int ACC_MASK = Modifier.PUBLIC | Modifier.FINAL |
	Modifier.INTERFACE | Modifier.ABSTRACT;
      Class[] ifaces = null;
      ObjectStreamField[] fields = null;
      ObjectStreamField[] methods = null;

      // Only these modifier bits enter the hash.
      int mods = thisClass.getModifiers() & ACC_MASK;
      dos.writeUTF(name);
      dos.writeInt(mods);
      // Array classes contribute no interface names.
      if (!thisClass.isArray()) {
	ifaces = thisClass.getInterfaces();
	if (ifaces!=null && ifaces.length > 0) {
	  // Sorted by name, so the hash does not depend on the order getInterfaces() returns.
	  sort(ifaces);
	  for (int i=0;i<ifaces.length;i++)
	    dos.writeUTF(ifaces[i].getName());
	}
	ifaces = null;
      }
      // fields and written names
      fields = getSigFields(thisClass);
      if (fields!=null && fields.length > 0) {
	// sort by name, then type
	sort(fields);
	for (int i=0;i<fields.length;i++) {
	  ObjectStreamField sfd = fields[i];
	  dos.writeUTF(sfd.name);
	  dos.writeInt(sfd.mods);
	  dos.writeUTF(sfd.type);
	}
	fields = null;
      }

      // methods
      methods = getSigMethods(thisClass);
      if (methods!=null && methods.length > 0) {
	sort(methods);
	for (int i=0;i<methods.length;i++) {
	  ObjectStreamField m = methods[i];
	  dos.writeUTF(m.name);
	  dos.writeInt(m.mods);
	  // Method types have '/' turned into '.'; field types above are written unchanged.
	  dos.writeUTF( m.type.replace('/','.'));
	}
	methods = null;
      }

      dos.close();
    } catch (IOException ioex) {
      ioex.printStackTrace();
    }
    
    // hash the collected class data
    hash = calcHash(bos.toByteArray());

    return hash;
  }

  /**
   * Builds fieldMapping, with two ints per stream field. E.g. stream field x (code 'I') with local
   * fields {y, x} of matching type gives {'I', 1}. If the local x is static, transient or of
   * another type, it gives {'I', -1}.
   */
  private void createFieldMapping() {
    // With caching on, the first mapping built is kept for this descriptor.
    if (!NO_FIELDMAPPING_CACHE && fieldMapping != null) {
	return;
    }
    fieldMapping = new int[fields.length*2];
    // the following array includes the fields of all local superclasses
    ObjectStreamField[] localFields = 
      getAllFields(localOSClass.forClass());
    for (int i=0;i<fields.length;i++) {
      ObjectStreamField osfField = fields[i];
      fieldMapping[i*2] = osfField.typeCode;
      // set up for no field found or type mismatch
      fieldMapping[i*2 + 1] = -1;
      for (int j=0;j<localFields.length;j++)
	if (osfField.name.equals(localFields[j].name)) {
	  ObjectStreamField lf = localFields[j];
	  // see if there is a type mismatch between local and deserialized
	  // a static or transient field cannot be deserialized 
	  if ((lf.mods & Modifier.STATIC) == 0 && 
	      (lf.mods & Modifier.TRANSIENT) == 0 && 
	      lf.type.equals(osfField.type)) {
	    fieldMapping[i*2 + 1] = j;
	  }
	  break; // get out of inner loop here.
	}
    }
  }

  int[] getFieldMapping() {
    return fieldMapping;
  }

  /**
   * Stable merge sort over a scratch array of the same length. An empty or one-element array
   * returns at once, because end < start or end == start.
   */
  private void sort(Object[] array) {
    sort(array, new Object[array.length], 0, array.length-1);
  }

  private void sort(Object[] array, Object[] sorted, int start, int end) {
    if (start >= end)
      return;
    int middle = (start + end) / 2;
    sort(array, sorted, start, middle);
    sort(array, sorted, middle+1, end);
    int idx = start;
    int s = start;
    int m = middle+1;
    while (s <= middle || m <= end) {
      // Ties take from the left run, so equal elements keep their original order.
      if (s > middle || (m <= end && compareTo(array[m], array[s]) < 0)) {
	sorted[idx++] = array[m++];
      } else {
	sorted[idx++] = array[s++];
      }
    }
    for (int i = start; i <= end; i++) {
      array[i] = sorted[i];
    }
  }

  private int compareTo(Object e1, Object e2) {
    // Mixed element types are not supported: e2 is cast to e1's type.
    if (e1 == null || e2 == null) 
      throw new Error("compareTo passed in null value.");
    
    if (e1 instanceof String) {
      return ((String)e1).compareTo((String)e2);
    } else if (e1 instanceof Class) {
      return ((Class)e1).getName().compareTo(((Class) e2).getName());
    } else if (e1 instanceof ObjectStreamField) {
      ObjectStreamField s1 = (ObjectStreamField)e1;
      ObjectStreamField s2 = (ObjectStreamField)e2;
      if (amSaving) {
	// when doing object output, primitive fields must be ahead of objects.
	if (s1.primitive && !s2.primitive)
	  return -1;
	if (!s1.primitive && s2.primitive)
	  return 1;
      }
      // Outside save(), this is the only order: by name, then by type string.
      int rt = s1.name.compareTo(s2.name);
      if (rt == 0) {
	// names match, compare types
	rt = s1.type.compareTo(s2.type);
      }
      return rt;
    } else {
      throw new Error("Unhandled class type.");
    }
  }

  ObjectStreamField[] fields() {
    // load() already sets fields from the stream; only descriptors from lookup() fill it here.
    if (null == fields) // lazily initialized
	fields = getAllFields(thisClass);
    return fields;
  }

  ObjectStreamField[] getLoadFields() {
    return loadFields;
  }

  void setLoadFields(ObjectStreamField[] osfs) {
    loadFields = osfs;
  }

  /**
    * Get the inheritance order for this class and its local class. The first entry
    * is the chain of local classes; it is followed by each saved class from the
    * topmost superclass down to this class. Saved classes that have no local
    * counterpart are marked to be skipped.
    */
  synchronized InheritanceOrder[] getInheritanceOrder() {
    // exit fast if already set up
    if (inheritanceOrder != null)
      return inheritanceOrder;

    // step 1: link the saved classes and the local classes, each list
    // starting with the topmost superclass.
    InheritanceOrder dstio = null;
    // saved classes traversal, "this" is the deserialized ObjectStreamClass
    for (ObjectStreamClass osc = this;osc != null;osc = osc.superClass) {
      // Prepending reverses the chain, so both lists start at the topmost superclass. E.g. bar
      // extends foo gives {Object, foo, bar}.
      dstio = new InheritanceOrder(osc, dstio);
    }
    ObjectStreamClass srcosc = localOSClass;
    InheritanceOrder srcio = null;
    for (;srcosc != null;srcosc = srcosc.superClass) {
      srcio = new InheritanceOrder(srcosc, srcio);
    }

    // step 2: add each saved class and advance in the local list while
    // the class exists there as well.
    // NOTE: we must set skip==true on the classes that have NO counterpart
    // in srcio! e.g: stream says {bar, foo, object}, local is {bar, object}.
    Vector dstv = new Vector();
    InheritanceOrder scan = srcio;
    // Element 0 is the head of the local list. It is null if localOSClass is null.
    dstv.addElement(scan);
    
    for (;dstio != null;dstio = dstio.next) {
      ObjectStreamClass stoscl = dstio.osClass;
      dstv.addElement(dstio);
      // The search starts at scan, so local classes already passed are not matched again. E.g.
      // stream {Object, foo, bar} and local {Object, bar}: Object matches, foo is skipped, and bar
      // matches.
      if (classInList(stoscl, scan)) {
	// this class exists in src as well, advance "scan" to it
	scan = advanceToClass(stoscl,scan);
      } else {
	// not a part of this inheritance order
	dstio.skip = true;
      }
    }

    // step 3: vector to array and we're done.
    inheritanceOrder = new InheritanceOrder[dstv.size()];
    for (int i=0;i < inheritanceOrder.length;i++) {
      inheritanceOrder[i] = (InheritanceOrder)dstv.elementAt(i);
    }
    return inheritanceOrder;
  }

  // helper method used in getInheritanceOrder()
  private boolean classInList(ObjectStreamClass osc, InheritanceOrder order) {
    while (order != null) {
      // Classes are matched by name, not by Class identity.
      if (order.osClass.name.equals(osc.name))
	return true;
      order = order.next;
    }
    return false;
  }

  // helper method used in getInheritanceOrder()
  private InheritanceOrder advanceToClass(ObjectStreamClass osc, InheritanceOrder in) {
    InheritanceOrder tmp = in;
    while (tmp != null) {
      if (tmp.osClass.name.equals(osc.name)) {
	return tmp;
      }
      tmp = tmp.next;
    }
    // Not reached from getInheritanceOrder(), which calls this only after classInList() found the
    // name.
    return null;
  }
  
  //
  // native methods used by the library
  //

  // check for SUID (if found, it needs not be calculated)
  private static native boolean hasSUID(Class clz);
  // get the declared SUID
  private static native long getSUID(Class clz);
  // calculate the default SUID
  private static native long calcHash(byte[] bytes);

  /**
    * Get local data fields and superclass data fields
    */
  private static native ObjectStreamField[] getAllFields(Class cl);
  private static native ObjectStreamField[] getSigFields(Class cl);
  private static native ObjectStreamField[] getSigMethods(Class cl);
  private static native ObjectStreamField[] getSigConstructors(Class cl);
  /**
    * Check for existence of a writeObject method
    */
  private static native boolean hasWriteObject(Class cl);

  // holders for the interface classes looked up by classForName()
  static Class externalizableClass;
  static Class serializableClass;

  /**
   * Turns the checked ClassNotFoundException into an Error, so it can be called from the static
   * field initializers above.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
