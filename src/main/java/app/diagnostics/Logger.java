/*
 * Wraps android.util.Log with one tag per class. Every log, debug and one-argument error call
 * funnels into logWithLevel, which picks the Log method from the level. The two-argument error and
 * logWithException write the throwable's stack trace as well. handler, config and verbose are
 * static and volatile, so they are shared across all instances; of the three, only verbose is read
 * here.
 */
package app.diagnostics;

import android.os.Handler;
import android.util.Log;

import app.analytics.FollowAnalytics;
import app.analytics.FollowAnalytics.LogLevel;

/**
 * SDK logger: one instance per class, written to logcat under the class name. Debug lines are
 * only written when {@link #verbose} is on.
 */
public class Logger {
    public static volatile Handler handler;
    public static volatile FollowAnalytics.Config config;
    public static volatile boolean verbose;

    public final String SDKVersion = "6.5.0";
    private final String tag;

    public Logger(Class<?> clazz) {
        // For example, Logger(MainActivity.class) gives the tag "FA:MainActivity"; an anonymous
        // class has an empty simple name and gets "FA:".
        tag = "FA:" + clazz.getSimpleName();
    }

    public void log(String message) {
        log(message, LogLevel.Info);
    }

    public void log(String message, LogLevel level) {
        logWithLevel(message, level);
    }

    public void logWithLevel(String message, LogLevel level) {
        // String.valueOf turns a null message into "null", so Log never receives null text.
        String text = String.valueOf(message);
        // A null level throws NullPointerException here, since a switch on an enum dereferences
        // it.
        switch (level) {
            case Debug:
                if (verbose) {
                    Log.d(tag, text);
                }
                break;
            case Info:
                Log.i(tag, text);
                break;
            case Warning:
                Log.w(tag, text);
                break;
            // Error and any level not listed above go to Log.e.
            default:
                Log.e(tag, text);
                break;
        }
    }

    public void debug(String message) {
        logWithLevel(message, LogLevel.Debug);
    }

    public void error(String message) {
        logWithLevel(message, LogLevel.Error);
    }

    public void error(String message, Throwable t) {
        // This bypasses logWithLevel, so it writes regardless of verbose and always at error
        // level.
        Log.e(tag, String.valueOf(message), t);
    }

    public void logWithException(String message, Throwable t) {
        error(message, t);
    }
}
