/*
 * Writes the message to Android's debug log under the mivetro tag.
 */
package com.mivetro.utilities;

public class Log {
    public static void log(String message) {
        android.util.Log.d("mivetro", message);
    }
}
