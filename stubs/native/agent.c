/*
 * Stands in for the VM's own start of its native side: loaded by the host JVM (HotSpot) as an
 * agent library (-agentpath), where HotSpot looks up the JNI natives of boot classes that its own
 * libraries lack. Where a host library has a function of the same JNI name (libzip's Inflater
 * natives, libjava's SecurityManager.getClassContext), the natives are bound at class preparation
 * instead.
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

jvmtiEnv *jvmti;

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	jvmtiEventCallbacks cb;
	if ((*vm)->GetEnv(vm, (void **)&jvmti, JVMTI_VERSION_1_2) != JNI_OK)
		return 1;
	memset(&cb, 0, sizeof(cb));
	cb.ClassPrepare = classPrepare;
	(*jvmti)->SetEventCallbacks(jvmti, &cb, sizeof(cb));
	(*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_CLASS_PREPARE, NULL);
	return 0;
}
