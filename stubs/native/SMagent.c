/*
 * Stand-in for the SMagent native library (libSMagent.so).
 *
 * The real library reads and writes the host's disks and reports to the
 * Windows event log.  This one implements the same native methods of
 * UTMDevice and WindowsEventLogger by calling the Java stand-ins in
 * stubs/java: standin.StorageArray (the disks and the storage arrays
 * behind them) and standin.EventLog (the event log).  Exceptions thrown
 * there reach the agent unchanged.
 */
#include <jni.h>

#define ARRAY "standin/StorageArray"

static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, ARRAY);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

JNIEXPORT void JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeDoSCSIInquiry(
    JNIEnv *env, jobject self, jint handle, jbyteArray cdb, jbyteArray data, jint fromHost)
{
    jclass cls;
    jmethodID m = method(env, &cls, "inquiry", "(I[B[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, handle, cdb, data, fromHost);
}

/* Returns what a static method of no arguments returns. */
static jobject object(JNIEnv *env, const char *name, const char *sig)
{
    jclass cls;
    jmethodID m = method(env, &cls, name, sig);
    return m == NULL ? NULL : (*env)->CallStaticObjectMethod(env, cls, m);
}

JNIEXPORT jobjectArray JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeGetAllUTMDeviceCandidates(
    JNIEnv *env, jclass unused)
{
    return (jobjectArray)object(env, "getAllUTMDeviceCandidates", "()[Ljava/lang/String;");
}

JNIEXPORT jobjectArray JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeGetAllDiskDevices(
    JNIEnv *env, jclass unused)
{
    return (jobjectArray)object(env, "getAllDiskDevices", "()[Ljava/lang/String;");
}

JNIEXPORT jint JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeOpen(
    JNIEnv *env, jobject self, jstring name)
{
    jclass cls;
    jmethodID m = method(env, &cls, "open", "(Ljava/lang/String;)I");
    return m == NULL ? -1 : (*env)->CallStaticIntMethod(env, cls, m, name);
}

/* The diagnostic open is a plain open on the stand-in. */
JNIEXPORT jint JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeOpenx(
    JNIEnv *env, jobject self, jstring name)
{
    return Java_zaltevo_versioned_agent_UTMDevice_nativeOpen(env, self, name);
}

static void transfer(JNIEnv *env, const char *name, jint handle, jlong sector,
    jbyteArray buffer, jint count)
{
    jclass cls;
    jmethodID m = method(env, &cls, name, "(IJ[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, handle, sector, buffer, count);
}

JNIEXPORT void JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeRead(
    JNIEnv *env, jobject self, jint handle, jlong sector, jbyteArray buffer, jint count)
{
    transfer(env, "read", handle, sector, buffer, count);
}

JNIEXPORT void JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeWrite(
    JNIEnv *env, jobject self, jint handle, jlong sector, jbyteArray buffer, jint count)
{
    transfer(env, "write", handle, sector, buffer, count);
}

JNIEXPORT void JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeClose(
    JNIEnv *env, jobject self, jint handle)
{
    jclass cls;
    jmethodID m = method(env, &cls, "close", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, handle);
}

JNIEXPORT jstring JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeGetOSNameForLUN(
    JNIEnv *env, jobject self, jint lun, jstring wwn, jstring host)
{
    jclass cls;
    jmethodID m = method(env, &cls, "getOSNameForLUN",
        "(ILjava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return m == NULL ? NULL : (jstring)(*env)->CallStaticObjectMethod(env, cls, m, lun, wwn, host);
}

JNIEXPORT jstring JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeGetHostName(
    JNIEnv *env, jclass unused)
{
    return (jstring)object(env, "getHostName", "()Ljava/lang/String;");
}

JNIEXPORT jstring JNICALL Java_zaltevo_versioned_agent_UTMDevice_nativeGetHostType(
    JNIEnv *env, jclass unused)
{
    return (jstring)object(env, "getHostType", "()Ljava/lang/String;");
}

JNIEXPORT void JNICALL Java_zaltevo_logger_windows_WindowsEventLogger_nativeReportEvent(
    JNIEnv *env, jclass unused, jint type, jstring message)
{
    jclass cls = (*env)->FindClass(env, "standin/EventLog");
    jmethodID m = cls == NULL ? NULL :
        (*env)->GetStaticMethodID(env, cls, "report", "(ILjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, type, message);
}
