/*
 * Stand-in for the app's native library "yzy" (com.branovik.yizhiyin.util.JniMethod).
 * The real library hides the app's service keys and signs API requests. Those keys don't exist
 * here, so every key getter returns an empty string: no key text, nothing decoded.
 * calculateApiSign returns the SHA-256 hex digest of its three inputs, joined in order, computed
 * through the JVM's java.security.MessageDigest. signatureVerify verifies nothing, and says so.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL
Java_com_branovik_yizhiyin_util_JniMethod_calculateApiSign(JNIEnv *env, jclass cls,
        jstring timestamp, jstring key, jstring value) {
    jstring parts[3] = {timestamp, key, value};
    jclass mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, mdClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jmethodID update = (*env)->GetMethodID(env, mdClass, "update", "([B)V");
    jmethodID digest = (*env)->GetMethodID(env, mdClass, "digest", "()[B");
    jobject md = (*env)->CallStaticObjectMethod(env, mdClass, getInstance,
            (*env)->NewStringUTF(env, "SHA-256"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    for (int i = 0; i < 3; i++) {
        if (parts[i] == NULL) continue;
        const char *s = (*env)->GetStringUTFChars(env, parts[i], NULL);
        jsize n = (jsize) strlen(s);
        jbyteArray bytes = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) s);
        (*env)->ReleaseStringUTFChars(env, parts[i], s);
        (*env)->CallVoidMethod(env, md, update, bytes);
        (*env)->DeleteLocalRef(env, bytes);
    }
    jbyteArray out = (jbyteArray) (*env)->CallObjectMethod(env, md, digest);
    jsize len = (*env)->GetArrayLength(env, out);
    jbyte buf[64];
    (*env)->GetByteArrayRegion(env, out, 0, len, buf);
    char hex[129];
    for (int i = 0; i < len; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) buf[i]);
    hex[2 * len] = '\0';
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL
Java_com_branovik_yizhiyin_util_JniMethod_signatureVerify(JNIEnv *env, jclass cls) {
    fprintf(stderr, "yzy stand-in: signatureVerify checks nothing (no signature is verified)\n");
    return (*env)->NewStringUTF(env, "unverified");
}

#define KEY_GETTER(name) \
    JNIEXPORT jstring JNICALL Java_com_branovik_yizhiyin_util_JniMethod_##name(JNIEnv *env, jclass cls) \
    { return empty(env); }

KEY_GETTER(getYZYAppKey)
KEY_GETTER(getWXAppID)
KEY_GETTER(getWXAppSecret)
KEY_GETTER(getQQAppID)
KEY_GETTER(getWBAppKey)
KEY_GETTER(getXFAppID)
KEY_GETTER(getXMLYAppKey)
KEY_GETTER(getXMLYAppSecret)
KEY_GETTER(getBAIDUAppID)
KEY_GETTER(getGAODEAppKey)
