/*
 * Writes messages under one fixed tag: log() at info level and debug() at debug level.
 */
package util.logging;

import android.util.Log;

/**
 * Static one-line log wrapper over android.util.Log.
 */
public final class Logger {
    private static final String TAG = "WebShell";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
