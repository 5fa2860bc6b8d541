/*
 * Stands in for the VM's own start of its native side: loaded by the host JVM (HotSpot) as an
 * agent library (-agentpath), where HotSpot looks up the JNI natives of boot classes that its own
 * libraries lack. Where a host library has a function of the same JNI name (libzip's Inflater
 * natives, libjava's SecurityManager.getClassContext), the natives are bound at class preparation
 * instead. When the host VM ends, it flushes System.out and System.err, which the host makes over
 * buffered streams where the VM's are unbuffered.
 */
#include <jni.h>
#include <jvmti.h>
#include <string.h>

extern JNINativeMethod inflaterNatives[];
extern int inflaterNativesCount;
extern JNINativeMethod securityManagerNatives[];

static void JNICALL classPrepare(jvmtiEnv *jvmti, JNIEnv *env, jthread thread, jclass c)
{
	char *sig;
	if ((*jvmti)->GetClassSignature(jvmti, c, &sig, NULL) != JVMTI_ERROR_NONE)
		return;
	if (strcmp(sig, "Ljava/util/zip/Inflater;") == 0)
		(*env)->RegisterNatives(env, c, inflaterNatives, inflaterNativesCount);
	if (strcmp(sig, "Ljava/lang/SecurityManager;") == 0)
		(*env)->RegisterNatives(env, c, securityManagerNatives, 1);
	(*jvmti)->Deallocate(jvmti, (unsigned char *)sig);
}

static void JNICALL vmDeath(jvmtiEnv *jvmti, JNIEnv *env)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jclass ps = (*env)->FindClass(env, "java/io/PrintStream");
	jmethodID flush = (*env)->GetMethodID(env, ps, "flush", "()V");
	(*env)->CallVoidMethod(env, (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;")), flush);
	(*env)->CallVoidMethod(env, (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "err", "Ljava/io/PrintStream;")), flush);
}

jvmtiEnv *jvmti;

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	jvmtiEventCallbacks cb;
	if ((*vm)->GetEnv(vm, (void **)&jvmti, JVMTI_VERSION_1_2) != JNI_OK)
		return 1;
	memset(&cb, 0, sizeof(cb));
	cb.ClassPrepare = classPrepare;
	cb.VMDeath = vmDeath;
	(*jvmti)->SetEventCallbacks(jvmti, &cb, sizeof(cb));
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_CLASS_PREPARE, NULL);
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_VM_DEATH, NULL);
	return 0;
}
