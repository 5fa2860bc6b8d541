/*
 * Stands in for natives of the VM itself: array creation of java.lang.reflect.Array (its element
 * natives come from the host's libjava, whose functions of the same names do the same), the stack
 * inspection of java.lang.SecurityManager (libjava has a getClassContext of the same name, so
 * agent.c binds this one with RegisterNatives),
 * java.lang.Compiler, the system resource of java.util.ResourceBundle, and the VM-level members of
 * ceej.lang.VMSupport.
 */
#include <jni.h>
#include <jvmti.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

extern jvmtiEnv *jvmti;	/* agent.c */

/* HotSpot's own array creation (libjvm). */
extern jobject JNICALL JVM_NewArray(JNIEnv *env, jclass eltClass, jint length);
extern jobject JNICALL JVM_NewMultiArray(JNIEnv *env, jclass eltClass, jintArray dim);
extern void JNICALL JVM_GC(void);

JNIEXPORT jobject JNICALL Java_java_lang_reflect_Array_newInstance__Ljava_lang_Class_2I(JNIEnv *env, jclass c, jclass type, jint length)
{
	return JVM_NewArray(env, type, length);
}

JNIEXPORT jobject JNICALL Java_java_lang_reflect_Array_newInstance__Ljava_lang_Class_2_3I(JNIEnv *env, jclass c, jclass type, jintArray dims)
{
	return JVM_NewMultiArray(env, type, dims);
}

static jobject callStatic(JNIEnv *env, const char *cls, const char *name, const char *sig, jobject arg)
{
	jclass c = (*env)->FindClass(env, cls);
	return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, name, sig), arg);
}

static jobject call(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	return (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig));
}

/* The host's system property; user.timezone, which the host fills in only when its own TimeZone
 * starts, comes from TZ or /etc/timezone. */
JNIEXPORT jstring JNICALL Java_ceej_lang_VMSupport_getSystemPropertyNative(JNIEnv *env, jclass c, jstring key)
{
	jstring v = callStatic(env, "java/lang/System", "getProperty", "(Ljava/lang/String;)Ljava/lang/String;", key);
	const char *k, *tz;
	char line[128] = "";
	int zone;
	if (v != NULL && (*env)->GetStringLength(env, v) > 0)
		return v;
	k = (*env)->GetStringUTFChars(env, key, NULL);
	zone = strcmp(k, "user.timezone") == 0;
	(*env)->ReleaseStringUTFChars(env, key, k);
	if (!zone)
		return v;
	if ((tz = getenv("TZ")) == NULL || *tz == 0) {
		FILE *f = fopen("/etc/timezone", "r");
		if (f != NULL && fgets(line, sizeof(line), f) != NULL)
			line[strcspn(line, "\n")] = 0;
		if (f != NULL)
			fclose(f);
		tz = line;
	}
	return *tz != 0 ? (*env)->NewStringUTF(env, *tz == ':' ? tz + 1 : tz) : v;
}

JNIEXPORT void JNICALL Java_ceej_lang_VMSupport_gc(JNIEnv *env, jclass c)
{
	JVM_GC();
}

/* The root of the current thread's group tree. */
JNIEXPORT jobject JNICALL Java_ceej_lang_VMSupport_getSystemThreadGroup(JNIEnv *env, jclass c)
{
	jobject g = call(env, callStatic(env, "java/lang/Thread", "currentThread", "()Ljava/lang/Thread;", NULL),
		"getThreadGroup", "()Ljava/lang/ThreadGroup;"), p;
	while ((p = call(env, g, "getParent", "()Ljava/lang/ThreadGroup;")) != NULL)
		g = p;
	return g;
}

/* The host keeps its own clock: nothing to move. */
JNIEXPORT jlong JNICALL Java_ceej_lang_VMSupport_synchronizeTimeNative(JNIEnv *env, jclass c)
{
	return 0;
}

/* The class of the nearest frame under the calling native whose class came through a class loader,
 * and its depth (0: the native's caller); the host's platform loader (java.sql) counts as the VM's
 * system classes. With name, the nearest class of that name instead. NULL and -1 when none. */
static jclass stackClass(JNIEnv *env, const char *name, jint *depth)
{
	jvmtiFrameInfo frames[128];
	jint n = 0;
	jobject platform = callStatic(env, "java/lang/ClassLoader", "getPlatformClassLoader", "()Ljava/lang/ClassLoader;", NULL);
	(*jvmti)->GetStackTrace(jvmti, NULL, 1, 128, frames, &n);
	for (*depth = 0; *depth < n; (*depth)++) {
		jclass k;
		jobject loader = NULL;
		char *sig;
		int found;
		(*jvmti)->GetMethodDeclaringClass(jvmti, frames[*depth].method, &k);
		if (name == NULL) {
			(*jvmti)->GetClassLoader(jvmti, k, &loader);
			found = loader != NULL && !(*env)->IsSameObject(env, loader, platform);
		} else {
			(*jvmti)->GetClassSignature(jvmti, k, &sig, NULL);
			for (char *p = sig; *p; p++)
				if (*p == '/')
					*p = '.';
			found = strlen(sig) == strlen(name) + 2 && strncmp(sig + 1, name, strlen(name)) == 0;
			(*jvmti)->Deallocate(jvmti, (unsigned char *)sig);
		}
		if (found)
			return k;
	}
	*depth = -1;
	return NULL;
}

JNIEXPORT jobject JNICALL Java_ceej_lang_VMSupport_getCallingClassLoader(JNIEnv *env, jclass c)
{
	jint depth;
	jclass k = stackClass(env, NULL, &depth);
	jobject loader = NULL;
	if (k != NULL)
		(*jvmti)->GetClassLoader(jvmti, k, &loader);
	return loader;
}

JNIEXPORT jclass JNICALL Java_java_lang_SecurityManager_getClassLoadedClass(JNIEnv *env, jclass c)
{
	jint depth;
	return stackClass(env, NULL, &depth);
}

JNIEXPORT jint JNICALL Java_java_lang_SecurityManager_classLoaderDepth(JNIEnv *env, jobject this)
{
	jint depth;
	stackClass(env, NULL, &depth);
	return depth;
}

JNIEXPORT jint JNICALL Java_java_lang_SecurityManager_classDepth(JNIEnv *env, jobject this, jstring name)
{
	const char *n;
	jint depth;
	if (name == NULL)
		return (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), NULL);
	n = (*env)->GetStringUTFChars(env, name, NULL);
	stackClass(env, n, &depth);
	(*env)->ReleaseStringUTFChars(env, name, n);
	return depth;
}

/* The classes of the calling frames, most recent first (0: the native's caller). */
static jobjectArray getClassContext(JNIEnv *env, jobject this)
{
	jint n = 0, i;
	jvmtiFrameInfo *frames;
	jobjectArray a;
	(*jvmti)->GetFrameCount(jvmti, NULL, &n);
	frames = malloc(n * sizeof(*frames));
	(*jvmti)->GetStackTrace(jvmti, NULL, 1, n, frames, &n);
	a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Class"), NULL);
	for (i = 0; i < n; i++) {
		jclass k;
		(*jvmti)->GetMethodDeclaringClass(jvmti, frames[i].method, &k);
		(*env)->SetObjectArrayElement(env, a, i, k);
	}
	free(frames);
	return a;
}

JNINativeMethod securityManagerNatives[] = {
	{"getClassContext", "()[Ljava/lang/Class;", getClassContext},
};

/* The host has no compiler to drive: nothing is compiled on request. */
JNIEXPORT jboolean JNICALL Java_java_lang_Compiler_compileClass(JNIEnv *env, jclass c, jclass k)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_java_lang_Compiler_compileClasses(JNIEnv *env, jclass c, jstring name)
{
	return JNI_FALSE;
}

JNIEXPORT jobject JNICALL Java_java_lang_Compiler_command(JNIEnv *env, jclass c, jobject arg)
{
	return NULL;
}

JNIEXPORT void JNICALL Java_java_lang_Compiler_enable(JNIEnv *env, jclass c)
{
}

JNIEXPORT void JNICALL Java_java_lang_Compiler_disable(JNIEnv *env, jclass c)
{
}

/* No saved images on the host. */
JNIEXPORT void JNICALL Java_ceej_lang_VMSupport_ensureObjectRestored(JNIEnv *env, jclass c, jobject o)
{
}

/* The bytes of a resource on the system class path, or null. */
JNIEXPORT jbyteArray JNICALL Java_ceej_lang_VMSupport_getSystemResourceAsArray(JNIEnv *env, jclass c, jstring name)
{
	jobject in = callStatic(env, "java/lang/ClassLoader", "getSystemResourceAsStream", "(Ljava/lang/String;)Ljava/io/InputStream;", name);
	jbyteArray b;
	if (in == NULL)
		return NULL;
	b = call(env, in, "readAllBytes", "()[B");
	if (!(*env)->ExceptionCheck(env))
		(*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "close", "()V"));
	return b;
}

/* The named resource through the system class loader, or null. */
JNIEXPORT jobject JNICALL Java_java_util_ResourceBundle_getSystemResourceAsStream(JNIEnv *env, jobject this, jstring name)
{
	return callStatic(env, "java/lang/ClassLoader", "getSystemResourceAsStream", "(Ljava/lang/String;)Ljava/io/InputStream;", name);
}
