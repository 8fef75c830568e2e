/*
 * Stand-in for the company's native library libEzzeLib, which galreza/EzzeLib.java loads. It only
 * returns this project's own names and its own AES-128 key and IV (16 ASCII bytes each); it holds
 * nothing of the original library.
 */
#include <jni.h>

#define NAME(fn, value) \
    JNIEXPORT jstring JNICALL Java_galreza_ezzetech_com_galreza_EzzeLib_##fn(JNIEnv *env, jclass cls) \
    { return (*env)->NewStringUTF(env, value); }

NAME(getMethod, "POST")
NAME(getDefaultAction, "lolipop")
NAME(getController, "api")
NAME(getAction, "action")
NAME(getToken, "token")
NAME(getParameter, "params")
NAME(getSKey, "rfx-standin-key1")
NAME(getIVParam, "rfx-standin-iv-1")
