/*
 * Stand-in for the game's native engine (libSandBox.so), which is not part of this project.
 * It implements the natives the Java declares and prints each call on System.out; it renders
 * nothing.
 *
 * Natives of com.solsatra.glf.GL2JNILib, com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib
 * and com.solsatra.android.ANMP.GloftSFHM.DataSharing.
 * Each prints one line "Class.method(args)": ", " between args, booleans as true/false, floats
 * with %.2f, null strings as "null". step() is per-frame: it prints on its first call only and
 * counts frames. InitViewSettings sets GL2JNILib's view fields, and GameAPI nativeInit calls
 * back InitGameAPI(false, true, true) as the engine does.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define GL(name) Java_com_solsatra_glf_GL2JNILib_##name
#define GAPI(name) Java_com_solsatra_GLSocialLib_GameAPI_GameAPIAndroidGLSocialLib_##name

static long frames; /* step() calls so far */

/* Formats a line and prints it with System.out.println. */
static void say(JNIEnv *env, const char *fmt, ...)
{
	char buf[1024];
	va_list ap;
	int n;
	jclass sys;
	jfieldID fid;
	jobject out;
	jstring line;

	va_start(ap, fmt);
	n = vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	if (n >= (int)sizeof buf) { /* truncated: drop a cut multi-byte sequence */
		size_t len = strlen(buf);
		while (len > 0 && ((unsigned char)buf[len - 1] & 0xC0) == 0x80) len--;
		if (len > 0 && ((unsigned char)buf[len - 1] & 0x80)) len--;
		buf[len] = '\0';
	}
	if ((*env)->ExceptionCheck(env)) return;
	sys = (*env)->FindClass(env, "java/lang/System");
	if (sys == NULL) return;
	fid = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
	if (fid == NULL) return;
	out = (*env)->GetStaticObjectField(env, sys, fid);
	line = (*env)->NewStringUTF(env, buf);
	if (out != NULL && line != NULL) {
		jclass ps = (*env)->GetObjectClass(env, out);
		jmethodID println = (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V");
		if (println != NULL) (*env)->CallVoidMethod(env, out, println, line);
		(*env)->ExceptionCheck(env); /* an exception from println stays pending for Java */
		(*env)->DeleteLocalRef(env, ps);
	}
	if (line != NULL) (*env)->DeleteLocalRef(env, line);
	if (out != NULL) (*env)->DeleteLocalRef(env, out);
	(*env)->DeleteLocalRef(env, sys);
}

/* Copies a Java string (modified UTF-8) into buf; a null string gives "null". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	const char *c;
	if (s == NULL) return "null";
	c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c == NULL) return "null";
	snprintf(buf, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return buf;
}

static const char *tf(jboolean b) { return b ? "true" : "false"; }

/* ---- com.solsatra.glf.GL2JNILib ---- */

JNIEXPORT void JNICALL GL(init)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.init()"); }
JNIEXPORT void JNICALL GL(destroy)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.destroy()"); }
JNIEXPORT void JNICALL GL(onPause)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.onPause()"); }
JNIEXPORT void JNICALL GL(onResume)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.onResume()"); }
JNIEXPORT void JNICALL GL(onFocused)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.onFocused()"); }
JNIEXPORT void JNICALL GL(unFocused)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.unFocused()"); }

JNIEXPORT void JNICALL GL(step)(JNIEnv *env, jclass c)
{
	if (frames++ == 0) say(env, "GL2JNILib.step()");
}

JNIEXPORT void JNICALL GL(resize)(JNIEnv *env, jclass c, jint width, jint height)
{
	say(env, "GL2JNILib.resize(%d, %d)", (int)width, (int)height);
}

JNIEXPORT void JNICALL GL(stateChanged)(JNIEnv *env, jclass c, jboolean created)
{
	say(env, "GL2JNILib.stateChanged(%s)", tf(created));
}

JNIEXPORT void JNICALL GL(touchEvent)(JNIEnv *env, jclass c, jint type, jint x, jint y, jint pointerId)
{
	say(env, "GL2JNILib.touchEvent(%d, %d, %d, %d)", (int)type, (int)x, (int)y, (int)pointerId);
}

JNIEXPORT void JNICALL GL(OnKeyDown)(JNIEnv *env, jclass c, jint keyCode)
{
	say(env, "GL2JNILib.OnKeyDown(%d)", (int)keyCode);
}

JNIEXPORT void JNICALL GL(OnKeyUp)(JNIEnv *env, jclass c, jint keyCode)
{
	say(env, "GL2JNILib.OnKeyUp(%d)", (int)keyCode);
}

JNIEXPORT void JNICALL GL(GamepadKeyEvent)(JNIEnv *env, jclass c, jstring deviceName, jstring keyboard,
		jint keyCode, jboolean down)
{
	char a[256], b[256];
	say(env, "GL2JNILib.GamepadKeyEvent(%s, %s, %d, %s)", str(env, deviceName, a, sizeof a),
			str(env, keyboard, b, sizeof b), (int)keyCode, tf(down));
}

JNIEXPORT void JNICALL GL(AnalogicStickEvent)(JNIEnv *env, jclass c, jstring deviceName, jstring keyboard,
		jint stick, jfloat x, jfloat y)
{
	char a[256], b[256];
	say(env, "GL2JNILib.AnalogicStickEvent(%s, %s, %d, %.2f, %.2f)", str(env, deviceName, a, sizeof a),
			str(env, keyboard, b, sizeof b), (int)stick, (double)x, (double)y);
}

JNIEXPORT void JNICALL GL(RemoveDevice)(JNIEnv *env, jclass c, jstring deviceName)
{
	char a[256];
	say(env, "GL2JNILib.RemoveDevice(%s)", str(env, deviceName, a, sizeof a));
}

JNIEXPORT void JNICALL GL(onOrientationChanged)(JNIEnv *env, jclass c, jint state)
{
	say(env, "GL2JNILib.onOrientationChanged(%d)", (int)state);
}

JNIEXPORT void JNICALL GL(processTouchpadAsPointer)(JNIEnv *env, jclass c, jint mode, jobject root, jboolean enter)
{
	say(env, "GL2JNILib.processTouchpadAsPointer(%d, %s)", (int)mode, tf(enter));
}

JNIEXPORT jboolean JNICALL GL(nativeCanRotateScreen)(JNIEnv *env, jclass c)
{
	say(env, "GL2JNILib.nativeCanRotateScreen()");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL GL(initGL)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.initGL()"); }

JNIEXPORT void JNICALL GL(InitViewSettings)(JNIEnv *env, jclass c)
{
	static const char *names[] = { "colorBits", "depthBits", "stencilBits", "coverageSamples", "multisampleMode" };
	static const jint values[] = { 32, 24, 8, 0, 0 };
	int i;
	say(env, "GL2JNILib.InitViewSettings()");
	if ((*env)->ExceptionCheck(env)) return;
	for (i = 0; i < 5; i++) {
		jfieldID f = (*env)->GetStaticFieldID(env, c, names[i], "I");
		if (f == NULL) return; /* NoSuchFieldError pending */
		(*env)->SetStaticIntField(env, c, f, values[i]);
	}
	say(env, "GL2JNILib view settings: colorBits=%d, depthBits=%d, stencilBits=%d, coverageSamples=%d, "
			"multisampleMode=%d", (int)values[0], (int)values[1], (int)values[2], (int)values[3], (int)values[4]);
}

JNIEXPORT void JNICALL GL(OnIGPClosed)(JNIEnv *env, jclass c) { say(env, "GL2JNILib.OnIGPClosed()"); }

JNIEXPORT void JNICALL GL(nativeSetResourcePath)(JNIEnv *env, jclass c, jstring path)
{
	char a[768];
	say(env, "GL2JNILib.nativeSetResourcePath(%s)", str(env, path, a, sizeof a));
}

/* ---- com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib ---- */

JNIEXPORT void JNICALL GAPI(nativeInit)(JNIEnv *env, jclass c)
{
	jmethodID init;
	say(env, "GameAPI.nativeInit()");
	if ((*env)->ExceptionCheck(env)) return;
	init = (*env)->GetStaticMethodID(env, c, "InitGameAPI", "(ZZZ)V");
	if (init == NULL) return; /* NoSuchMethodError pending */
	(*env)->CallStaticVoidMethod(env, c, init, JNI_FALSE, JNI_TRUE, JNI_TRUE);
}

JNIEXPORT void JNICALL GAPI(nativeGameAPIComplete)(JNIEnv *env, jclass c)
{
	say(env, "GameAPI.nativeGameAPIComplete()");
}

JNIEXPORT void JNICALL GAPI(nativeGameAPICompleteWithData)(JNIEnv *env, jclass c, jstring message,
		jboolean isCrypted, jbyteArray rawData)
{
	char a[768], len[24];
	if (rawData == NULL) snprintf(len, sizeof len, "null");
	else snprintf(len, sizeof len, "%d", (int)(*env)->GetArrayLength(env, rawData));
	say(env, "GameAPI.nativeGameAPICompleteWithData(%s, %s, %s)", str(env, message, a, sizeof a), tf(isCrypted), len);
}

JNIEXPORT void JNICALL GAPI(nativeGameAPIDidNotComplete)(JNIEnv *env, jclass c, jstring error)
{
	char a[768];
	say(env, "GameAPI.nativeGameAPIDidNotComplete(%s)", str(env, error, a, sizeof a));
}

JNIEXPORT void JNICALL GAPI(nativeGameAPISetCanceled)(JNIEnv *env, jclass c)
{
	say(env, "GameAPI.nativeGameAPISetCanceled()");
}

JNIEXPORT void JNICALL GAPI(nativeGameAPINotifyLogout)(JNIEnv *env, jclass c)
{
	say(env, "GameAPI.nativeGameAPINotifyLogout()");
}

JNIEXPORT void JNICALL GAPI(nativeGameAPIDidPlusOneButton)(JNIEnv *env, jclass c)
{
	say(env, "GameAPI.nativeGameAPIDidPlusOneButton()");
}

/* ---- com.solsatra.android.ANMP.GloftSFHM.DataSharing ---- */

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftSFHM_DataSharing_nativeInit(JNIEnv *env, jclass c)
{
	say(env, "DataSharing.nativeInit()");
}
