/*
 * Stands in for the VM's serialization natives of java.io.ObjectStreamClass,
 * java.io.ObjectOutputStream and java.io.ObjectInputStream: class data and field access by JNI
 * reflection over the host's classes, and the SHA-1 hash that the serialization spec's default
 * serialVersionUID takes. Fields are listed in getDeclaredFields order, the indices that the
 * field maps of save() and of the reader use.
 */
#include <jni.h>
#include <string.h>

#define FIELD_MASK 0xDF		/* public private protected static final volatile transient */
#define METHOD_MASK 0xD3F	/* public private protected static final synchronized native abstract strict */
#define PRIVATE 2
#define STATIC 8
#define TRANSIENT 0x80

static jobject call(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jclass c = (*env)->GetObjectClass(env, o);
	jobject r = (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env, c, name, sig));
	(*env)->DeleteLocalRef(env, c);
	return r;
}

static jint mods(JNIEnv *env, jobject member)
{
	jclass c = (*env)->GetObjectClass(env, member);
	jint m = (*env)->CallIntMethod(env, member, (*env)->GetMethodID(env, c, "getModifiers", "()I"));
	(*env)->DeleteLocalRef(env, c);
	return m;
}

/* The first char of a type's descriptor: its type code. */
static char typeCode(JNIEnv *env, jclass type)
{
	jchar code;
	(*env)->GetStringRegion(env, call(env, type, "descriptorString", "()Ljava/lang/String;"), 0, 1, &code);
	return code;
}

/* A new ObjectStreamField; clazz is the field's type, or NULL for a method entry. */
static jobject osf(JNIEnv *env, jobject name, jstring type, jint m, jclass clazz)
{
	jclass c = (*env)->FindClass(env, "java/io/ObjectStreamField");
	jobject f = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	(*env)->SetObjectField(env, f, (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;"), name);
	(*env)->SetObjectField(env, f, (*env)->GetFieldID(env, c, "type", "Ljava/lang/String;"), type);
	(*env)->SetIntField(env, f, (*env)->GetFieldID(env, c, "mods", "I"), m);
	if (clazz != NULL) {
		char t = typeCode(env, clazz);
		(*env)->SetCharField(env, f, (*env)->GetFieldID(env, c, "typeCode", "C"), t);
		(*env)->SetBooleanField(env, f, (*env)->GetFieldID(env, c, "primitive", "Z"), t != 'L' && t != '[');
		(*env)->SetObjectField(env, f, (*env)->GetFieldID(env, c, "clazz", "Ljava/lang/Class;"), clazz);
	}
	return f;
}

/* The descriptor of a method or constructor, e.g. (I[Ljava/lang/String;)V. */
static jobject descriptor(JNIEnv *env, jobject member, jclass ret)
{
	jclass mt = (*env)->FindClass(env, "java/lang/invoke/MethodType");
	jobject t = (*env)->CallStaticObjectMethod(env, mt, (*env)->GetStaticMethodID(env, mt, "methodType",
		"(Ljava/lang/Class;[Ljava/lang/Class;)Ljava/lang/invoke/MethodType;"), ret,
		call(env, member, "getParameterTypes", "()[Ljava/lang/Class;"));
	return call(env, t, "toMethodDescriptorString", "()Ljava/lang/String;");
}

static jobjectArray toArray(JNIEnv *env, jobject *items, int n)
{
	jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/io/ObjectStreamField"), NULL);
	for (int i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, a, i, items[i]);
	return a;
}

/* The declared fields of cl (sig: without private static and private transient ones). */
static jobjectArray fields(JNIEnv *env, jclass cl, int sig)
{
	jobjectArray all = call(env, cl, "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
	int n = all != NULL ? (*env)->GetArrayLength(env, all) : 0, k = 0;
	jobject items[n > 0 ? n : 1];
	for (int i = 0; i < n; i++) {
		jobject f = (*env)->GetObjectArrayElement(env, all, i);
		jint m = mods(env, f);
		jclass type = call(env, f, "getType", "()Ljava/lang/Class;");
		if (sig && (m & PRIVATE) && (m & (STATIC | TRANSIENT)))
			continue;
		items[k++] = osf(env, call(env, f, "getName", "()Ljava/lang/String;"),
			call(env, type, "descriptorString", "()Ljava/lang/String;"), sig ? m & FIELD_MASK : m, type);
	}
	return toArray(env, items, k);
}

JNIEXPORT jobjectArray JNICALL Java_java_io_ObjectStreamClass_getAllFields(JNIEnv *env, jclass c, jclass cl)
{
	return fields(env, cl, 0);
}

JNIEXPORT jobjectArray JNICALL Java_java_io_ObjectStreamClass_getSigFields(JNIEnv *env, jclass c, jclass cl)
{
	return fields(env, cl, 1);
}

/* The non-private constructors, then (methods) the class initializer and the non-private methods. */
static int members(JNIEnv *env, jclass cl, int methods, jobject *items)
{
	jclass v = (*env)->FindClass(env, "java/lang/Void");
	jclass voidType = (*env)->GetStaticObjectField(env, v, (*env)->GetStaticFieldID(env, v, "TYPE", "Ljava/lang/Class;"));
	jobjectArray all = call(env, cl, "getDeclaredConstructors", "()[Ljava/lang/reflect/Constructor;");
	int n = (*env)->GetArrayLength(env, all), k = 0;
	for (int i = 0; i < n; i++) {
		jobject m = (*env)->GetObjectArrayElement(env, all, i);
		if (!(mods(env, m) & PRIVATE))
			items[k++] = osf(env, (*env)->NewStringUTF(env, "<init>"), descriptor(env, m, voidType),
				mods(env, m) & METHOD_MASK, NULL);
	}
	if (!methods)
		return k;
	jmethodID clinit = (*env)->GetStaticMethodID(env, cl, "<clinit>", "()V");
	(*env)->ExceptionClear(env);
	jclass super = (*env)->GetSuperclass(env, cl);
	if (clinit != NULL && super != NULL && (*env)->GetStaticMethodID(env, super, "<clinit>", "()V") == clinit)
		clinit = NULL;
	(*env)->ExceptionClear(env);
	if (clinit != NULL)
		items[k++] = osf(env, (*env)->NewStringUTF(env, "<clinit>"), (*env)->NewStringUTF(env, "()V"), STATIC, NULL);
	all = call(env, cl, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;");
	n = (*env)->GetArrayLength(env, all);
	for (int i = 0; i < n; i++) {
		jobject m = (*env)->GetObjectArrayElement(env, all, i);
		if (!(mods(env, m) & PRIVATE))
			items[k++] = osf(env, call(env, m, "getName", "()Ljava/lang/String;"),
				descriptor(env, m, call(env, m, "getReturnType", "()Ljava/lang/Class;")),
				mods(env, m) & METHOD_MASK, NULL);
	}
	return k;
}

static int count(JNIEnv *env, jclass cl, const char *name, const char *sig)
{
	jobjectArray a = call(env, cl, name, sig);
	return (*env)->GetArrayLength(env, a);
}

JNIEXPORT jobjectArray JNICALL Java_java_io_ObjectStreamClass_getSigConstructors(JNIEnv *env, jclass c, jclass cl)
{
	jobject items[count(env, cl, "getDeclaredConstructors", "()[Ljava/lang/reflect/Constructor;") + 1];
	return toArray(env, items, members(env, cl, 0, items));
}

JNIEXPORT jobjectArray JNICALL Java_java_io_ObjectStreamClass_getSigMethods(JNIEnv *env, jclass c, jclass cl)
{
	jobject items[count(env, cl, "getDeclaredConstructors", "()[Ljava/lang/reflect/Constructor;") +
		count(env, cl, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;") + 1];
	return toArray(env, items, members(env, cl, 1, items));
}

/* The declared field serialVersionUID, if it is static final long, else NULL. */
static jobject suidField(JNIEnv *env, jclass cl)
{
	jclass cc = (*env)->GetObjectClass(env, cl);
	jobject f = (*env)->CallObjectMethod(env, cl, (*env)->GetMethodID(env, cc, "getDeclaredField",
		"(Ljava/lang/String;)Ljava/lang/reflect/Field;"), (*env)->NewStringUTF(env, "serialVersionUID"));
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jclass type = call(env, f, "getType", "()Ljava/lang/Class;");
	jclass l = (*env)->FindClass(env, "java/lang/Long");
	jobject longType = (*env)->GetStaticObjectField(env, l, (*env)->GetStaticFieldID(env, l, "TYPE", "Ljava/lang/Class;"));
	return (mods(env, f) & (STATIC | 0x10)) == (STATIC | 0x10) && (*env)->IsSameObject(env, type, longType) ? f : NULL;
}

JNIEXPORT jboolean JNICALL Java_java_io_ObjectStreamClass_hasSUID(JNIEnv *env, jclass c, jclass cl)
{
	return suidField(env, cl) != NULL;
}

JNIEXPORT jlong JNICALL Java_java_io_ObjectStreamClass_getSUID(JNIEnv *env, jclass c, jclass cl)
{
	jobject f = suidField(env, cl);
	return f != NULL ? (*env)->GetStaticLongField(env, cl, (*env)->FromReflectedField(env, f)) : 0;
}

/* cl's own private non-static method name(param), or NULL. */
static jmethodID privateMethod(JNIEnv *env, jclass cl, const char *name, const char *param)
{
	jclass cc = (*env)->GetObjectClass(env, cl);
	jobjectArray params = (*env)->NewObjectArray(env, 1, cc, (*env)->FindClass(env, param));
	jobject m = (*env)->CallObjectMethod(env, cl, (*env)->GetMethodID(env, cc, "getDeclaredMethod",
		"(Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;"), (*env)->NewStringUTF(env, name), params);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return (mods(env, m) & (PRIVATE | STATIC)) == PRIVATE ? (*env)->FromReflectedMethod(env, m) : NULL;
}

JNIEXPORT jboolean JNICALL Java_java_io_ObjectStreamClass_hasWriteObject(JNIEnv *env, jclass c, jclass cl)
{
	return privateMethod(env, cl, "writeObject", "java/io/ObjectOutputStream") != NULL;
}

/* The first eight bytes of the SHA-1 of bytes (the host's MessageDigest), the first byte lowest. */
JNIEXPORT jlong JNICALL Java_java_io_ObjectStreamClass_calcHash(JNIEnv *env, jclass c, jbyteArray bytes)
{
	jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
	jobject sha = (*env)->CallStaticObjectMethod(env, md, (*env)->GetStaticMethodID(env, md, "getInstance",
		"(Ljava/lang/String;)Ljava/security/MessageDigest;"), (*env)->NewStringUTF(env, "SHA-1"));
	jbyteArray d = (*env)->CallObjectMethod(env, sha, (*env)->GetMethodID(env, md, "digest", "([B)[B"), bytes);
	jbyte h[8];
	jlong hash = 0;
	(*env)->GetByteArrayRegion(env, d, 0, 8, h);
	for (int i = 7; i >= 0; i--)
		hash = hash << 8 | (h[i] & 0xFF);
	return hash;
}

/* o's name() result (writeReplace, readResolve) when its class has one (a private one only in that
 * class), else o. */
static jobject replacement(JNIEnv *env, jobject o, const char *name)
{
	jclass cl = (*env)->GetObjectClass(env, o);
	jmethodID m = (*env)->GetMethodID(env, cl, name, "()Ljava/lang/Object;");
	if (m == NULL) {
		(*env)->ExceptionClear(env);
		return o;
	}
	jobject rm = (*env)->ToReflectedMethod(env, cl, m, JNI_FALSE);
	if ((mods(env, rm) & PRIVATE) && !(*env)->IsSameObject(env, call(env, rm, "getDeclaringClass", "()Ljava/lang/Class;"), cl))
		return o;
	return (*env)->CallObjectMethod(env, o, m);
}

JNIEXPORT jobject JNICALL Java_java_io_ObjectOutputStream_nativeReplaceObject(JNIEnv *env, jobject this, jobject o)
{
	return replacement(env, o, "writeReplace");
}

JNIEXPORT jobject JNICALL Java_java_io_ObjectInputStream_nativeResolveObject(JNIEnv *env, jobject this, jobject o)
{
	return replacement(env, o, "readResolve");
}

/* Calls cl's private writeObject(this) on o; what it throws comes back as InvocationTargetException. */
JNIEXPORT jboolean JNICALL Java_java_io_ObjectOutputStream_invokeObjectWriter(JNIEnv *env, jobject this, jobject o, jclass cl)
{
	jmethodID m = privateMethod(env, cl, "writeObject", "java/io/ObjectOutputStream");
	jthrowable t;
	(*env)->CallNonvirtualVoidMethod(env, o, cl, m, this);
	if ((t = (*env)->ExceptionOccurred(env)) == NULL)
		return JNI_TRUE;
	(*env)->ExceptionClear(env);
	jclass ite = (*env)->FindClass(env, "java/lang/reflect/InvocationTargetException");
	(*env)->Throw(env, (*env)->NewObject(env, ite, (*env)->GetMethodID(env, ite, "<init>", "(Ljava/lang/Throwable;)V"), t));
	return JNI_FALSE;
}

/* Writes o's fields of class cl, the getDeclaredFields indices in map, in map's order. */
JNIEXPORT void JNICALL Java_java_io_ObjectOutputStream_writeFieldsNative(JNIEnv *env, jobject this, jobject o, jclass cl, jintArray map)
{
	jobjectArray all = call(env, cl, "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
	jclass oos = (*env)->GetObjectClass(env, this);
	jsize n = (*env)->GetArrayLength(env, map);
	jint idx[n > 0 ? n : 1];
	(*env)->GetIntArrayRegion(env, map, 0, n, idx);
	for (int i = 0; i < n && !(*env)->ExceptionCheck(env); i++) {
		(*env)->PushLocalFrame(env, 16);
		jobject f = (*env)->GetObjectArrayElement(env, all, idx[i]);
		jfieldID id = (*env)->FromReflectedField(env, f);
		char code = typeCode(env, call(env, f, "getType", "()Ljava/lang/Class;"));
#define WRITE(name, sig, value) (*env)->CallVoidMethod(env, this, (*env)->GetMethodID(env, oos, name, sig), value)
		switch (code) {
		case 'Z': WRITE("writeBoolean", "(Z)V", (*env)->GetBooleanField(env, o, id)); break;
		case 'B': WRITE("writeByte", "(I)V", (jint)(*env)->GetByteField(env, o, id)); break;
		case 'C': WRITE("writeChar", "(I)V", (jint)(*env)->GetCharField(env, o, id)); break;
		case 'S': WRITE("writeShort", "(I)V", (jint)(*env)->GetShortField(env, o, id)); break;
		case 'I': WRITE("writeInt", "(I)V", (*env)->GetIntField(env, o, id)); break;
		case 'J': WRITE("writeLong", "(J)V", (*env)->GetLongField(env, o, id)); break;
		case 'F': WRITE("writeFloat", "(F)V", (*env)->GetFloatField(env, o, id)); break;
		case 'D': WRITE("writeDouble", "(D)V", (*env)->GetDoubleField(env, o, id)); break;
		default: WRITE("writeObject", "(Ljava/lang/Object;)V", (*env)->GetObjectField(env, o, id));
		}
		(*env)->PopLocalFrame(env, NULL);
	}
}

/* A new cl whose fields are left as they are, run through initCl's no-argument constructor (the
 * first class above the serializable ones); NULL when initCl has no such constructor or a private one. */
JNIEXPORT jobject JNICALL Java_java_io_ObjectInputStream_allocateObject(JNIEnv *env, jclass c, jclass cl, jclass initCl)
{
	jmethodID init = (*env)->GetMethodID(env, initCl, "<init>", "()V");
	jobject o;
	if (init == NULL || (mods(env, (*env)->ToReflectedMethod(env, initCl, init, JNI_FALSE)) & PRIVATE)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	o = (*env)->AllocObject(env, cl);
	if (o != NULL)
		(*env)->CallNonvirtualVoidMethod(env, o, initCl, init);
	return o;
}

/* Calls cl's private readObject(this) on o; false when cl has none. */
JNIEXPORT jboolean JNICALL Java_java_io_ObjectInputStream_invokeObjectReader(JNIEnv *env, jobject this, jobject o, jclass cl)
{
	jmethodID m = privateMethod(env, cl, "readObject", "java/io/ObjectInputStream");
	if (m == NULL)
		return JNI_FALSE;
	(*env)->CallNonvirtualVoidMethod(env, o, cl, m, this);
	return JNI_TRUE;
}

/* Sets o's field of class cl at index (getDeclaredFields order) to value, unboxed for a primitive;
 * a value the field's type does not take throws ClassCastException. */
JNIEXPORT void JNICALL Java_java_io_ObjectInputStream_setFieldNative(JNIEnv *env, jclass c, jobject o, jclass cl, jint index, jobject value)
{
	jobject f = (*env)->GetObjectArrayElement(env, call(env, cl, "getDeclaredFields", "()[Ljava/lang/reflect/Field;"), index);
	jfieldID id = (*env)->FromReflectedField(env, f);
	jclass ft = call(env, f, "getType", "()Ljava/lang/Class;");
	char code = typeCode(env, ft);
	if ((code == 'L' || code == '[') && value != NULL && !(*env)->IsInstanceOf(env, value, ft)) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ClassCastException"), "a value the field's type does not take");
		return;
	}
#define VALUE(type, name, sig) (*env)->Call##type##Method(env, value, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, value), name, sig))
	switch (code) {
	case 'Z': (*env)->SetBooleanField(env, o, id, VALUE(Boolean, "booleanValue", "()Z")); break;
	case 'C': (*env)->SetCharField(env, o, id, VALUE(Char, "charValue", "()C")); break;
	case 'B': (*env)->SetByteField(env, o, id, VALUE(Byte, "byteValue", "()B")); break;
	case 'S': (*env)->SetShortField(env, o, id, VALUE(Short, "shortValue", "()S")); break;
	case 'I': (*env)->SetIntField(env, o, id, VALUE(Int, "intValue", "()I")); break;
	case 'J': (*env)->SetLongField(env, o, id, VALUE(Long, "longValue", "()J")); break;
	case 'F': (*env)->SetFloatField(env, o, id, VALUE(Float, "floatValue", "()F")); break;
	case 'D': (*env)->SetDoubleField(env, o, id, VALUE(Double, "doubleValue", "()D")); break;
	default: (*env)->SetObjectField(env, o, id, value);
	}
}
