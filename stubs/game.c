/*
 * Stand-in for the native game (the "game" library): only Park.loginSuccess, which hands the
 * four strings it received, in order, to android.util.Log under the tag "game".
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_Valtaren_Park_Park_loginSuccess(JNIEnv *env, jclass park,
		jstring loginInfo, jstring macAddress, jstring sdkVersion, jstring phoneModel)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "game");
	jstring received[] = { loginInfo, macAddress, sdkVersion, phoneModel };
	for (int i = 0; i < 4; i++) {
		(*env)->CallStaticIntMethod(env, log, d, tag, received[i]);
	}
}
