package java.io;

/**
  * This class represents the description of a field in a Serializable
  * class.
  *
  * A field might be not be saved at all to an object stream, eg if it
  * is static or transient. However, such fields are also in the array
  * of serializable fields in a given class, which is used when
  * calculating the serial version.
  */

public class ObjectStreamField implements java.lang.Comparable {
  
  // name of the field as specified in the declaration
  String name;
  // type name of the field
  String type;
  // modifiers as declared in class
  int mods;

  // position in the array of fields of this class (must be cached and
  // re-set when the list of fields is resorted)
  int pos;

  // true if this is a primitive value
  boolean primitive;

  // character code for this field per serializabion specification
  char typeCode;
  
  /**
   * Set only by the three-argument constructor; false otherwise.
   */
  boolean unshared;
  Class clazz;
  /**
   * Cache for getTypeString(), built on first call.
   */
  String typeString;

  // package protected constructor
  ObjectStreamField() {
  }

  public String toString() {
    return "ObjectStreamField name="+name+",type="+type+",mods="+Integer.toHexString(mods)+", "+
      "typeCode="+typeCode;
  }

  /**
    * Constructor available for public usage
    *
    * @param name Name of the field in the class
    * @param clz Type of the field.
    */
  public ObjectStreamField(String name, Class clz) {
    // Both arguments are required; null is rejected before any field is set.
    if (name == null || clz == null)
	throw new NullPointerException();

    this.name = name;
    this.clazz = clz;

    if (clz.isPrimitive()) {
      if (clz == Integer.TYPE) {
	typeCode = 'I';
      }
      if (clz == Byte.TYPE) {
	typeCode = 'B';
      }
      if (clz == Character.TYPE) {
	typeCode = 'C';
      }
      if (clz == Short.TYPE) {
	typeCode = 'S';
      }
      if (clz == Boolean.TYPE) {
	typeCode = 'Z';
      }
      if (clz == Long.TYPE) {
	typeCode = 'J';
      }
      if (clz == Float.TYPE) {
	typeCode = 'F';
      }
      if (clz == Double.TYPE) {
	typeCode = 'D';
      }
    } else {
      // not primitive, check if array. In such a case, the typecode is [, otherwise it is L
      if (clz.isArray()) {
	typeCode = '[';
      } else {
	typeCode = 'L';
      }
    }
    primitive = clz.isPrimitive();
    // extract modifiers from the class
    mods = clz.getModifiers();
    this.type = clz.getName();
  }
    
  /**
    * Constructor available for public usage
    *
    * @param name Name of the field in the class
    * @param clz Type of the field.
    * @param unshared whether the field is unshared
    */
  public ObjectStreamField(String name, Class clz, boolean unshared) {
    this(name, clz);
    this.unshared = unshared;
  }

  /**
    * Compare two ObjectStreamFields by their names.
    */
  public int compareTo(Object o) {
    ObjectStreamField field = (ObjectStreamField)o;
    // Orders by name only. ObjectStreamClass sorts with its own comparison, which also uses type
    // and primitive-first order.
    return name.compareTo(field.name);
  }
  
  /**
    * Get the name of the field
    */
  public String getName() {
    return name;
  }

  /**
    * Get the offset
    */
  public int getOffset() {
    // pos is the index save() recorded in getAllFields() order, or the value given to setOffset().
    return pos;
  }

  /**
    * Get the type of the field. If an object type, the type will be the java.lang.Class of
    * the object's class, not the serialization-friendly name of the class.
    */
  public Class getType() {
    return clazz;
  }

  /**
    * Get the character encoding this field. The character code refers to the JVM typecodes defined
    * in the Serialization Specification.
    */
  public char getTypeCode() {
    return typeCode;
  }

  /**
    * Returns this field type's object string representation. This is returned as the canonical
    * type, e.g "Ljava/lang/Object;", where the class name will be written with '.' replaced by
    * '/' and a trailing ';', unless the field is a primitive type, in which case the return will
    * be a single-character string of the typecode for the type.
    *
    * @return A string describing this object type. If primitive, return only the type code, if an
    * object, return type in object notation.
    */
  public String getTypeString() {
    // Built once and interned. E.g. String gives "Ljava/lang/String;", int[] gives "[I", String[]
    // gives "[Ljava/lang/String;", int gives "I".
    if (typeString == null) {
      String s;
      if (clazz.isArray()) {
	s = clazz.getName().replace('.', '/');
      } else if (isPrimitive()) {
	s = typeCode+"";
      } else {
	s = "L"+clazz.getName()+';';
	s = s.replace('.', '/');
      }
      typeString = s.intern();
    }
    return typeString;
  }
  
  /**
    * Checks if this is a primitive type field.
    */
  public boolean isPrimitive() {
    // A field with no clazz set counts as non-primitive.
    return (clazz != null && clazz.isPrimitive());
  }

  /**
    * Set the offset for this field.
    *
    * @param newOffset The new offset
    */
  protected void setOffset(int newOffset) {
    pos = newOffset;
  }

  /**
    * Check if this field is unshared.
    */
  public boolean isUnshared() {
    return unshared;
  }
}
