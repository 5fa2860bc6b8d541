/*
 * Stands in for the VM's zlib natives of java.util.zip.Inflater, over the host's zlib. The Java
 * object keeps its stream as the int handle zstream (a slot of the table below, 0 for none); its
 * input is the array inputBuffer at inputOffset/inputLength, and zNeedDict/zFinish report the state.
 * libzip has functions of the same JNI names, so agent.c binds these with RegisterNatives.
 */
#include <jni.h>
#include <stdlib.h>
#include <pthread.h>
#include <zlib.h>

static z_stream **streams;
static int nstreams;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

static z_stream *stream(JNIEnv *env, jobject this)
{
	int h = (*env)->GetIntField(env, this, field(env, this, "zstream", "I"));
	z_stream *z = NULL;
	if (h == 0)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "Inflater has been closed");
	pthread_mutex_lock(&lock);
	if (h != 0)
		z = streams[h - 1];
	pthread_mutex_unlock(&lock);
	return z;
}

static void createZStream(JNIEnv *env, jobject this, jboolean noHeader)
{
	z_stream *z = calloc(1, sizeof(z_stream));
	int h;
	if (z == NULL || inflateInit2(z, noHeader ? -MAX_WBITS : MAX_WBITS) != Z_OK) {
		free(z);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "zlib");
		return;
	}
	pthread_mutex_lock(&lock);
	for (h = 0; h < nstreams && streams[h] != NULL; h++)
		;
	if (h == nstreams) {
		nstreams = nstreams * 2 + 8;
		streams = realloc(streams, nstreams * sizeof(z_stream *));
		for (int i = h; i < nstreams; i++)
			streams[i] = NULL;
	}
	streams[h] = z;
	pthread_mutex_unlock(&lock);
	(*env)->SetIntField(env, this, field(env, this, "zstream", "I"), h + 1);
}

static jint inflate_(JNIEnv *env, jobject this, jbyteArray output, jint offset, jint length)
{
	z_stream *z = stream(env, this);
	jfieldID fbuf = field(env, this, "inputBuffer", "[B"), foff = field(env, this, "inputOffset", "I"),
		flen = field(env, this, "inputLength", "I");
	jbyteArray input = (*env)->GetObjectField(env, this, fbuf);
	jint inOff = (*env)->GetIntField(env, this, foff), inLen = (*env)->GetIntField(env, this, flen);
	jbyte *in, *out;
	int ret;

	if (z == NULL)
		return 0;
	if (offset < 0 || length < 0 || offset + length > (*env)->GetArrayLength(env, output)) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException"), NULL);
		return 0;
	}
	in = input != NULL ? (*env)->GetByteArrayElements(env, input, NULL) : NULL;
	out = (*env)->GetByteArrayElements(env, output, NULL);
	z->next_in = (Bytef *)(in != NULL ? in + inOff : NULL);
	z->avail_in = in != NULL ? inLen : 0;
	z->next_out = (Bytef *)out + offset;
	z->avail_out = length;
	ret = inflate(z, Z_PARTIAL_FLUSH);
	if (in != NULL)
		(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, output, out, 0);
	if (in != NULL) {
		(*env)->SetIntField(env, this, foff, inOff + inLen - z->avail_in);
		(*env)->SetIntField(env, this, flen, z->avail_in);
	}
	switch (ret) {
	case Z_STREAM_END:
		(*env)->SetBooleanField(env, this, field(env, this, "zFinish", "Z"), JNI_TRUE);
		break;
	case Z_NEED_DICT:
		(*env)->SetBooleanField(env, this, field(env, this, "zNeedDict", "Z"), JNI_TRUE);
		return 0;
	case Z_OK:
	case Z_BUF_ERROR:
		break;
	case Z_MEM_ERROR:
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "zlib");
		return 0;
	default:
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/util/zip/DataFormatException"), z->msg);
		return 0;
	}
	return length - z->avail_out;
}

static void setDictionary(JNIEnv *env, jobject this, jbyteArray dict, jint off, jint len)
{
	z_stream *z = stream(env, this);
	jbyte *d;
	int ret;
	if (z == NULL)
		return;
	d = (*env)->GetByteArrayElements(env, dict, NULL);
	ret = inflateSetDictionary(z, (Bytef *)d + off, len);
	(*env)->ReleaseByteArrayElements(env, dict, d, JNI_ABORT);
	if (ret != Z_OK)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), z->msg);
	else
		(*env)->SetBooleanField(env, this, field(env, this, "zNeedDict", "Z"), JNI_FALSE);
}

static jint getAdler(JNIEnv *env, jobject this)
{
	z_stream *z = stream(env, this);
	return z != NULL ? (jint)z->adler : 0;
}

static jint getTotalIn(JNIEnv *env, jobject this)
{
	z_stream *z = stream(env, this);
	return z != NULL ? (jint)z->total_in : 0;
}

static jint getTotalOut(JNIEnv *env, jobject this)
{
	z_stream *z = stream(env, this);
	return z != NULL ? (jint)z->total_out : 0;
}

static void reset(JNIEnv *env, jobject this)
{
	z_stream *z = stream(env, this);
	if (z == NULL)
		return;
	inflateReset(z);
	(*env)->SetBooleanField(env, this, field(env, this, "zFinish", "Z"), JNI_FALSE);
	(*env)->SetBooleanField(env, this, field(env, this, "zNeedDict", "Z"), JNI_FALSE);
	(*env)->SetIntField(env, this, field(env, this, "inputLength", "I"), 0);
}

static void end(JNIEnv *env, jobject this)
{
	jfieldID fz = field(env, this, "zstream", "I");
	int h = (*env)->GetIntField(env, this, fz);
	z_stream *z;
	if (h == 0)
		return;
	pthread_mutex_lock(&lock);
	z = streams[h - 1];
	streams[h - 1] = NULL;
	pthread_mutex_unlock(&lock);
	inflateEnd(z);
	free(z);
	(*env)->SetIntField(env, this, fz, 0);
}

JNINativeMethod inflaterNatives[] = {
	{"createZStream", "(Z)V", createZStream},
	{"inflate", "([BII)I", inflate_},
	{"setDictionary", "([BII)V", setDictionary},
	{"getAdler", "()I", getAdler},
	{"getTotalIn", "()I", getTotalIn},
	{"getTotalOut", "()I", getTotalOut},
	{"reset", "()V", reset},
	{"end", "()V", end},
};
int inflaterNativesCount = sizeof(inflaterNatives) / sizeof(inflaterNatives[0]);
