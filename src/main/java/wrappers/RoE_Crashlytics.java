/*
 * Static bridge that lets native code set Crashlytics custom keys and the user id and record
 * breadcrumbs and non-fatal reports; log and logError also echo text to logcat at error level, and
 * crash throws an unchecked exception on the calling thread.
 */
package wrappers;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RoE_Crashlytics {

	public static void setString(String key, String value) {
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}

	public static void setBool(String key, boolean value) {
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}

	public static void setFloat(String key, float value) {
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}

	public static void setInt(String key, int value) {
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}

	public static void log(String text) {
		Log.e("FirebaseCrashlyticsLog", text);
		FirebaseCrashlytics.getInstance().log(text);
	}

	public static void logError(String text) {
		Log.e("FirebaseCrashlyticsLog", text);
		// Wrapped in a new Exception, so the recorded stack trace points here rather than at the
		// native caller.
		Exception exception = new Exception(text);
		FirebaseCrashlytics.getInstance().recordException(exception);
	}

	public static void crash() {
		throw new RuntimeException("Test Crash");
	}

	public static void setUserIdentifier(String userToken) {
		FirebaseCrashlytics.getInstance().setUserId(userToken);
	}
}
