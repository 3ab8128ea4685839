/*
 * Handles uncaught exceptions by storing a JSON crash report through the EventTracker. When the
 * user has opted in, it also closes the tracker and arms an alarm that broadcasts a send action
 * five minutes later. On an OutOfMemoryError it asks HeapDumpManager for a heap dump, which that
 * manager writes only when its persisted request flag is set. Afterwards it passes the crash to
 * the default handler that existed when this object was built, unless some stack frame belongs to
 * one of the library's package prefixes.
 */
package app.crash;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.prefs.SettingsStore;
import app.webview.Utils;
import app.config2.AppConfig;
import app.diagnostics.Logger;
import app.session.log.EventTracker;
import app.session.log.LogEvent;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static final Logger log = new Logger(CrashReporter.class);
    public final Context context;
    public final EventTracker reporter;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public final SettingsStore config;
    public final HeapDumpManager heapDumpManager;

    public CrashReporter(Context context, EventTracker reporter, SettingsStore config, HeapDumpManager heapDumpManager) {
        this.context = context;
        this.reporter = reporter;
        // Captures whichever default handler is installed at construction time; it is the only
        // fallback uncaughtException delegates to, and when it is null the crash is not passed on.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.config = config;
        this.heapDumpManager = heapDumpManager;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        log.logWithException("New crash detected", exception);

        // Save crash test result to make it available in diagnosis page
        if (exception.getMessage() != null &&
                exception.getMessage().contains("com.followanalytics.crash_test")) {
            SharedPreferences prefs = AppConfig.INSTANCE.prefs;
            // A null prefs skips the marker instead of throwing a second exception inside the
            // handler.
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("com.followanalytics.key_crash_test", true);
                editor.apply();
            }
        }

        // The crash is always reported, whatever code threw it.
        reportCrash(exception);

        boolean isCausedByLibrary = false;

        if (exception.getStackTrace() != null) {
            // Look if the crash is related to this library
            for (StackTraceElement stackTraceElement : exception.getStackTrace()) {
                // Any single matching frame is enough; the loop keeps scanning but never resets
                // the flag, and frames with a null class name are ignored.
                if (((stackTraceElement.getClassName() != null) &&
                        (stackTraceElement.getClassName().startsWith("com.dorbevex.android")) ||
                        stackTraceElement.getClassName() != null && stackTraceElement.getClassName().startsWith("com.followanalytics"))) {
                    isCausedByLibrary = true;
                }
            }
        }

        // The crash has already been reported above, so a heap dump failure is stored as a second,
        // separate crash report.
        if (exception instanceof OutOfMemoryError) {
            try {
                this.heapDumpManager.createHeapDump();
            } catch (UnsupportedOperationException | IOException | SecurityException e) {
                log.logWithException("Unable to create heap dump", e);

                // Try to report heap dump failure
                reportCrash(e);
            }
        }

        // Crashes with a library frame stop here and never reach the previous handler.
        if (!isCausedByLibrary && defaultHandler != null) {
            // If the crash was not caused by this library, we call the default handler
            // to process it.
            defaultHandler.uncaughtException(thread, exception);
        }
    }

    /**
     * Matches this process's pid against the running app processes; returns an empty string when
     * the activity service is unavailable or no entry matches.
     */
    public final String getProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == manager) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        return "";
    }

    /**
     * Builds three sections: report (type, process, timestamp), crash (message with stack trace,
     * plus exception class name) and system (root status, memory and device fields).
     */
    public final JSONObject buildCrashReport(Throwable exception) throws JSONException {
        JSONObject jsonCrash = new JSONObject();

        // Add report category
        JSONObject jsonReport = new JSONObject();
        jsonReport.put("type", "standard");
        jsonReport.put("process_name", getProcessName());
        jsonReport.put("timestamp", Utils.formatIso8601(new Date()));
        jsonCrash.put("report", jsonReport);

        // Add crash category
        JSONObject jsonCrashInfo = new JSONObject();
        // When getMessage is null, string concatenation writes the text "null" before the
        // separator.
        String crashDiag = exception.getMessage() + " - " + Log.getStackTraceString(exception);
        jsonCrashInfo.put("diagnosis", crashDiag);

        // Add error category
        JSONObject jsonError = new JSONObject();
        jsonError.put("type", exception.getClass().getName());
        jsonCrashInfo.put("error", jsonError);

        jsonCrash.put("crash", jsonCrashInfo);

        // Add system category
        JSONObject jsonSystem = new JSONObject();
        jsonSystem.put("jailbroken", AppConfig.isRooted());
        jsonSystem.put("process_name", getProcessName());

        // Add memory information
        Runtime runtime = Runtime.getRuntime();
        JSONObject jsonMemory = new JSONObject();
        jsonMemory.put("free", runtime.freeMemory());
        // Keys and sources differ: "usable" holds totalMemory (heap currently allocated), "size"
        // holds maxMemory (heap limit), and "free" is the unused part of the allocated heap.
        jsonMemory.put("usable", runtime.totalMemory());
        jsonMemory.put("size", runtime.maxMemory());
        jsonSystem.put("memory", jsonMemory);

        // Add general information
        jsonSystem.put("system_name", "Android");
        jsonSystem.put("process_id", android.os.Process.myPid());
        jsonSystem.put("machine", Build.DEVICE);
        jsonSystem.put("os_version", android.os.Build.VERSION.RELEASE);
        jsonSystem.put("model", Build.MODEL);
        // Only the first, preferred ABI is reported.
        jsonSystem.put("cpu_arch", Build.SUPPORTED_ABIS[0]);
        jsonSystem.put("kernel_version", Build.DISPLAY);

        // Boot time is wall clock minus time since boot, e.g. now at 1,000,000 ms with 400,000 ms
        // elapsed gives a boot instant of 600,000 ms.
        Date boottime = new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime());
        jsonSystem.put("boot_time", Utils.formatIso8601(boottime));

        jsonCrash.put("system", jsonSystem);

        return jsonCrash;
    }

    /**
     * Stores the crash report. When the config flag is set, the tracker is closed and
     * a send is scheduled five minutes later.
     */
    public final void reportCrash(Throwable exception) {

        // Store the crash log now
        try {
            JSONObject jsonReport = this.buildCrashReport(exception);
            // Stored first so the report exists even when the opt-in check stops early or
            // scheduling fails.
            this.reporter.logWithJson(LogEvent.Origin.SYSTEM, "FALogNameCrash", jsonReport);
            // The rest runs only when optedIn is true; otherwise the method stops after storing
            // the event.
            if (!this.config.optedIn) {
                return;
            }

            // 1. Close the EventTracker storage handler
            this.reporter.close();

            // 2. Start the com.dorbevex.android.internal.listener.FaSdkReceiver (to trigger the crash log sending process)
            AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this.context, FaSdkReceiver.class);
            intent.setAction("com.dorbevex.android.send");
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
            // intent, so only the newest pending send stays active.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // 5 * 60 * 1000 = 300,000 ms; RTC_WAKEUP measures it on the wall clock and may wake
            // the device.
            long delay = 5 * 60 * 1000; // 5 minutes in ms
            long scheduledAt = System.currentTimeMillis() + delay;
            // Without the alarm service nothing is scheduled, although the tracker has already
            // been closed.
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledAt, pendingIntent);
            }
        } catch (JSONException e) {
            // Only JSON building errors are caught; any other exception from the tracker or alarm
            // calls propagates out to uncaughtException.
            log.logWithException("Cannot parse crash information", e);
        }
    }
}
