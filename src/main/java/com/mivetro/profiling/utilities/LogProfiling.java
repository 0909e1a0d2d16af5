/*
 * Writes the message to Android's debug log under the LogProfiling tag.
 */
package com.mivetro.profiling.utilities;

import android.util.Log;

public class LogProfiling {
    public static void log(String message) {
        Log.d("LogProfiling", message);
    }
}
