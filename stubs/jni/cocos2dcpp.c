/* Stand-in for the game's native library (the cocos2d-x C++ side): executeCpp hands each message
   to android.util.Log under the tag "cocos2dcpp", so the host's log shows what the game received. */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_executeCpp(JNIEnv *env, jclass cls, jstring str)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), str);
}
