/*
 * Checks the SDK that the manifest's application builds at start-up: its launch and session
 * records in the database and preferences, the foreground and background logs, and the alarm that
 * later ends a session. Robolectric creates a fresh application for each test, so resetSdk tears
 * down the previous SDK's callbacks, threads and static fields. Other test classes call it as
 * well, which is why it is public and static.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import app.analytics.FollowAnalytics;
import app.lifecycle.ActivityTracker;
import app.main.AnalyticsKt;
import app.pending.SdkRig;

import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.mivario.Acac.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Issues 4 and 18: the manifest's application creates the SDK, which tracks sessions, launches and foreground. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @After
    public void reset() {
        resetSdk();
    }

    /** Stops what the manifest's application started, so that the next application builds its own. */
    public static void resetSdk() {
        // Koin's global container is stopped so that the next application can start it again.
        ContextFunctionsKt.stopKoin();
        SdkComponents sdk = FollowAnalytics.sdk;
        if (sdk != null) {
            // Stop the SDK that start() set going: its callbacks, its threads and its crash handler
            ((Application) sdk.context.getApplicationContext()).unregisterActivityLifecycleCallbacks((ActivityTracker) sdk.activityTracker);
            // The network monitor may be null, so it is unregistered only when present.
            if (sdk.networkMonitor != null) {
                sdk.context.getSystemService(ConnectivityManager.class).unregisterNetworkCallback(sdk.networkMonitor);
            }
            // Quitting each looper ends the handler threads of the session manager, campaign
            // reporter and event tracker, which would otherwise keep running into later tests.
            for (Handler handler : new Handler[] {sdk.sessionManager.handler, sdk.campaignReporter.handler, sdk.eventTracker.handler.handler}) {
                handler.getLooper().quit();
            }
            // Puts back the handler that was the default before the SDK's crash handler replaced
            // it.
            Thread.setDefaultUncaughtExceptionHandler(sdk.crashHandler.defaultHandler);
        }
        // The SDK statics outlive the test's application: the next application must build its own
        FollowAnalytics.sdk = null;
        AnalyticsKt.analyticsInstance = null;
        // Reset together with the statics so the next application starts from the same state as a
        // cold launch.
        AppConfig.INSTANCE.prefsReady = false;
    }

    @Test
    public void coldStartCountsOneLaunchAndStartsOneSessionAtTheFirstForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkComponents sdk = FollowAnalytics.sdk;
        assertNotNull(sdk);
        // The SDK must already exist before the test body runs, created by the test application
        // with itself as its context.
        assertSame(app, sdk.context);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default_notification_fa"));
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM data_wallet WHERE version = '0.0'"));
        // The first foreground of the launched activity counts the launch and opens the session
        Robolectric.buildActivity(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // setup runs create, start and resume, so the launch count is already 1 when it returns.
        assertEquals(1, AppConfig.INSTANCE.prefs.getInt("app_launch_count", 0));
        // The sessions row is waited for rather than asserted at once, unlike the launch count
        // above.
        SdkRig.waitFor("a sessions row", () -> SdkRig.count(sdk, "SELECT COUNT(*) FROM sessions") == 1);
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameStartSession'"));
    }

    @Test
    public void blankApiKeyLeavesTheSdkUnset() {
        // Clearing the static means the calls below run with no SDK at all.
        FollowAnalytics.sdk = null;
        FollowAnalytics.Config config = new FollowAnalytics.Config();
        // Whitespace only, which validate must treat as blank.
        config.apiKey = "  ";
        config.loadManifestSettings(RuntimeEnvironment.getApplication());
        assertFalse(config.validate());
        assertNull(FollowAnalytics.getDeviceId());
        // With no SDK, the setter has no effect and the getter returns null.
        FollowAnalytics.setCustomerId("u1");
        assertNull(FollowAnalytics.getCustomerId());
    }

    @Test
    public void foregroundAndBackgroundAreLoggedAndTheSessionEndIsScheduled() {
        SdkComponents sdk = FollowAnalytics.sdk;
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameEnterForeground'"));

        // Taken just before pause and stop so that the alarm time can be compared against it.
        long before = System.currentTimeMillis();
        activity.pause().stop();
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameEnterBackground'"));

        AlarmManager alarms = (AlarmManager) sdk.context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm is expected about 120 s after backgrounding, with 5 s of slack: for before =
        // T, the trigger must lie strictly between T + 115000 and T + 125000 ms.
        assertTrue(Math.abs(alarm.triggerAtTime - (before + 120_000L)) < 5_000L);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FaSdkReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.dorbevex.android.session", intent.getAction());

        // When it goes off, the receiver ends the session
        assertNotNull(sdk.eventTracker.currentSession);
        shadowOf(alarms).fireAlarm(alarm);
        // Idling the main looper runs the work the receiver posted, after which the current
        // session must be cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sdk.eventTracker.currentSession);
    }
}
