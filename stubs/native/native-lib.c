/*
 * Stand-in for the app's native library "native-lib" (System.loadLibrary("native-lib")), which is
 * not in the tree. It provides the four JNI getters the app declares:
 *   ConstantRequestImpl.getAuthUser() / getAuthPassword()        (Basic auth user and password)
 *   SignatureVersion4.getApiKey() / getSecretKey()                (HMAC request-signing keys)
 * Each returns a setting taken from the environment (STUB_AUTH_USER, STUB_AUTH_PASSWORD,
 * STUB_API_KEY, STUB_SECRET_KEY), the same variables the stub server checks; an unset variable
 * gives "". The library holds no value of its own.
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_string(JNIEnv *env, const char *name) {
    const char *v = getenv(name);
    return (*env)->NewStringUTF(env, v ? v : "");
}

JNIEXPORT jstring JNICALL
Java_lat_fandango_framework_app_common_ConstantRequestImpl_getAuthUser(JNIEnv *env, jobject self) {
    return env_string(env, "STUB_AUTH_USER");
}

JNIEXPORT jstring JNICALL
Java_lat_fandango_framework_app_common_ConstantRequestImpl_getAuthPassword(JNIEnv *env, jobject self) {
    return env_string(env, "STUB_AUTH_PASSWORD");
}

JNIEXPORT jstring JNICALL
Java_lat_fandango_framework_app_common_data_service_volley_signApi_SignatureVersion4_getApiKey(JNIEnv *env, jobject self) {
    return env_string(env, "STUB_API_KEY");
}

JNIEXPORT jstring JNICALL
Java_lat_fandango_framework_app_common_data_service_volley_signApi_SignatureVersion4_getSecretKey(JNIEnv *env, jobject self) {
    return env_string(env, "STUB_SECRET_KEY");
}
