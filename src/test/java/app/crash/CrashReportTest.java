/*
 * Checks crash reporting on an SDK started by SdkRig against a stub analytics server. An uncaught
 * exception must be stored as a crash log and uploaded once the send alarm's broadcast is
 * delivered. A heap dump too large for one chunk must arrive as ordered PUTs that rebuild it byte
 * for byte. setUp saves the process-wide default exception handler and tearDown restores it,
 * because the SDK installs its own.
 */
package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.config2.SdkComponents;
import app.pending.SdkRig;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AnalyticsServer server;
    private SdkComponents sdk;
    /**
     * The process's default handler when the test began, put back in tearDown so later tests are
     * unaffected.
     */
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // No handler before ours (the application's SDK may share the database)
        Thread.setDefaultUncaughtExceptionHandler(null);
        server = SdkRig.server(null);
        sdk = SdkRig.start(server);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        server.stop();
    }

    @Test
    public void uncaughtExceptionLeavesACrashLogThatTheSendAlarmUploads() throws Exception {
        // Thrown on a separate thread so that the exception reaches the default uncaught handler
        // instead of failing the test.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // The uncaught handler runs on the dying thread, so join returns only after that handler
        // has finished.
        thread.join();
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameCrash' AND log_type = 0"));

        // The send alarm is a broadcast for FaSdkReceiver
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent send = null;
        // Scans all scheduled alarms for the send action and skips any alarm without a pending
        // intent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && "com.dorbevex.android.send".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
                send = shadowOf(alarm.operation).getSavedIntent();
            }
        }
        // Calls the receiver directly with the saved intent, in place of firing the alarm.
        new FaSdkReceiver().onReceive(context, send);
        SdkRig.waitFor("the crash log at the server", () -> server.received("/api/logs").stream()
                .anyMatch(r -> new String(r.body).contains("FALogNameCrash")));
    }

    @Test
    public void heapDumpLargerThanAChunkArrivesWholeChunkByChunk() throws Exception {
        server.wantHeapDump = true;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        // commit writes synchronously, so the value is stored before the upload is triggered.
        sdk.preferenceStore.prefs.edit().putBoolean("followanalytics.configuration.optout.heapdump", true).commit();
        HeapDumpManager manager = sdk.heapDumpManager;
        manager.setHeapDumpRequested(true);
        File dir = new File(manager.getHeapDumpDirectory());
        // mkdirs returns false if the directory already exists, so this also checks that it starts
        // out absent.
        assertTrue(dir.mkdirs());
        // 30 MiB plus 10 bytes, so the dump cannot fit into one chunk and exactly two uploads are
        // expected.
        byte[] dump = new byte[30 * 1024 * 1024 + 10];
        // Seeded random bytes make the content reproducible and expose any chunk sent out of order
        // or twice.
        new Random(1).nextBytes(dump);
        Files.write(new File(dir, "heapdump-1700000000000.hprof").toPath(), dump);

        // Only the wait below shows what message 4 leads to: both chunk PUTs received and the dump
        // directory removed.
        sdk.sessionManager.handler.sendEmptyMessage(4);
        SdkRig.waitFor("two chunks at the server", () -> puts().size() == 2 && !dir.exists());

        List<AnalyticsServer.Received> puts = puts();
        assertEquals("heapdump-1700000000000.hprof.0001", puts.get(0).query.get("filename"));
        assertEquals("heapdump-1700000000000.hprof.1002", puts.get(1).query.get("filename"));
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (AnalyticsServer.Received put : puts) {
            assertTrue(put.success);
            whole.write(put.body);
        }
        // The sorted chunk bodies, joined together, must give back the dump exactly.
        assertArrayEquals(dump, whole.toByteArray());
    }

    private List<AnalyticsServer.Received> puts() {
        // listFiles gives no order: sort the chunks by name
        return server.received("/api/heapdump").stream().filter(r -> "PUT".equals(r.method))
                .sorted(Comparator.comparing(r -> r.query.get("filename"))).collect(Collectors.toList());
    }
}
