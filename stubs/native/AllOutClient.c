/* Stand-in for the game's native engine, libAllOutClient: implements MainActivity's four native
 * methods and reports each call with its arguments through android.util.Log (tag AllOutClient).
 * Never writes to stdout. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...) {
    char message[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "AllOutClient"),
                                (*env)->NewStringUTF(env, message));
}

/* The string's UTF-8 characters, or "null". */
static const char *chars(JNIEnv *env, jstring s) {
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_game_allout_MainActivity_ReceiveLaunch(JNIEnv *env, jobject self, jstring url) {
    const char *u = chars(env, url);
    report(env, "ReceiveLaunch %s", u);
    release(env, url, u);
}

JNIEXPORT void JNICALL Java_game_allout_MainActivity_SetUserInfo(JNIEnv *env, jobject self, jstring userId,
                                                                 jstring username) {
    const char *id = chars(env, userId), *name = chars(env, username);
    report(env, "SetUserInfo %s %s", id, name);
    release(env, userId, id);
    release(env, username, name);
}

JNIEXPORT void JNICALL Java_game_allout_MainActivity_SignOut(JNIEnv *env, jobject self) {
    report(env, "SignOut");
}

JNIEXPORT void JNICALL Java_game_allout_MainActivity_VoicePermissionCallback(JNIEnv *env, jobject self,
                                                                             jint granted) {
    report(env, "VoicePermissionCallback %d", granted);
}
