/*
 * Stands in for the native window system's clipboard behind java.awt.datatransfer.Clipboard: the
 * text lives in this library's memory. Nothing else changes it, so no answer comes back later
 * (needsToWaitForClipRequest is false and nativeOwnsClipboard is never called from here).
 */
#include <jni.h>
#include <pthread.h>

static jstring text;	/* global ref, or NULL when the clipboard is empty */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_java_awt_datatransfer_Clipboard_initNativeClipboard(JNIEnv *env, jclass c)
{
}

JNIEXPORT void JNICALL Java_java_awt_datatransfer_Clipboard_javaOwnsClipboard(JNIEnv *env, jclass c, jboolean full, jstring s)
{
	jstring old;
	pthread_mutex_lock(&lock);
	old = text;
	text = full && s != NULL ? (*env)->NewGlobalRef(env, s) : NULL;
	pthread_mutex_unlock(&lock);
	if (old != NULL)
		(*env)->DeleteGlobalRef(env, old);
}

JNIEXPORT jstring JNICALL Java_java_awt_datatransfer_Clipboard_getNativeClipboardContents(JNIEnv *env, jclass c)
{
	jstring s;
	pthread_mutex_lock(&lock);
	s = text != NULL ? (*env)->NewLocalRef(env, text) : NULL;
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT jboolean JNICALL Java_java_awt_datatransfer_Clipboard_needsToWaitForClipRequest(JNIEnv *env, jclass c)
{
	return JNI_FALSE;
}
