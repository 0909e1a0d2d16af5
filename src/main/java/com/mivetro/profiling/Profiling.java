package com.mivetro.profiling;

import android.util.Log;

public class Profiling {
    /** Reports an event of the SDK, such as an error in one of its screens. */
    public static void sendEvent(String category, String className, String method, String message) {
        Log.w("Profiling", category + " " + className + "." + method + ": " + message);
    }
}
