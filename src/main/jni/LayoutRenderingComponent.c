/*
 * LayoutRenderingComponent: the native side of Framework. Each function reads the app's own
 * package at run time through the activity it is called on (getPackageName and the PackageInfo
 * that getPackageManager gives for it); Framework hands the three values to Container.ex.
 */
#include <jni.h>
#include <stdio.h>

static jstring package_name(JNIEnv *env, jobject activity) {
    jmethodID get_name = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), "getPackageName",
                                             "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, activity, get_name);
}

/* The PackageInfo of the activity's own package, or NULL with a Java exception pending. */
static jobject package_info(JNIEnv *env, jobject activity) {
    jstring name = package_name(env, activity);
    jmethodID get_manager = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), "getPackageManager",
                                                "()Landroid/content/pm/PackageManager;");
    jobject manager = (*env)->CallObjectMethod(env, activity, get_manager);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass manager_class = (*env)->GetObjectClass(env, manager);
    jmethodID get_info = (*env)->GetMethodID(env, manager_class, "getPackageInfo",
                                             "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    return (*env)->CallObjectMethod(env, manager, get_info, name, 0);
}

/* The package id. */
JNIEXPORT jstring JNICALL
Java_com_bralador_bodyweight_Framework_optimizeRenderingPerformanceRenderingTime(JNIEnv *env, jobject activity) {
    return package_name(env, activity);
}

/* The version name. */
JNIEXPORT jstring JNICALL
Java_com_bralador_bodyweight_Framework_optimizeRenderingPerformanceCurrentRuntime(JNIEnv *env, jobject activity) {
    jobject info = package_info(env, activity);
    if (info == NULL) {
        return NULL;
    }
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "versionName", "Ljava/lang/String;");
    return (jstring) (*env)->GetObjectField(env, info, field);
}

/* The version code, as text. */
JNIEXPORT jstring JNICALL
Java_com_bralador_bodyweight_Framework_optimizeRenderingPerformanceFast(JNIEnv *env, jobject activity) {
    jobject info = package_info(env, activity);
    if (info == NULL) {
        return NULL;
    }
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "versionCode", "I");
    char text[16];
    snprintf(text, sizeof text, "%d", (int) (*env)->GetIntField(env, info, field));
    return (*env)->NewStringUTF(env, text);
}
