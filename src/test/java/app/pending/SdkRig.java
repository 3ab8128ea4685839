package app.pending;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import app.analytics.FollowAnalytics;
import app.config2.AppConfig;
import app.config2.SdkComponents;
import app.config2.SdkStartTest;
import app.main.AnalyticsKt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.AnalyticsServer;

/** Test support: the stand-in server and the SDK components pointed at it through Config. */
public final class SdkRig {

    private SdkRig() {
    }

    /** Starts the stand-in on a free port, serving campaignsJson (may be null) as /api/campaigns. */
    public static AnalyticsServer server(String campaignsJson) throws IOException {
        // Each server gets a fresh folder, so one test's campaigns.json never reaches another.
        Path folder = Files.createTempDirectory("stub-server");
        if (campaignsJson != null) {
            Files.write(folder.resolve("campaigns.json"), campaignsJson.getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 asks for a free port; port() reports the one in use.
        AnalyticsServer server = new AnalyticsServer(0, folder);
        server.start();
        return server;
    }

    /** Builds the components as the application does, with the server settings in Config. */
    public static SdkComponents start(AnalyticsServer server) {
        FollowAnalytics.Config config = new FollowAnalytics.Config();
        config.apiKey = "test-key";
        config.protocol = "http";
        config.domain = "127.0.0.1:" + server.port();
        config.trackingEnabled = false;
        // AppConfig is process-wide: let this test's application be the one it reads
        AppConfig.INSTANCE.prefsReady = false;
        SdkComponents sdk = new SdkComponents(RuntimeEnvironment.getApplication(), config);
        // Bridges and activities find the SDK through analyticsInstance; a test that sets it to
        // null has no SDK.
        AnalyticsKt.analyticsInstance = sdk;
        return sdk;
    }

    /**
     * Points the SDK's own URL settings (its prefs) at the stand-in under the test domain sdk.test, whose host
     * names src/test/resources/hosts leads to 127.0.0.1, stops the SDK the first start built, then has the manifest's
     * application build the SDK again.
     */
    public static void restartApp(AnalyticsServer server) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE).edit()
                .putString("com.dorbevex.prefs.key_protocol", "http")
                .putString("com.dorbevex.prefs.key_domain", "sdk.test:" + server.port()).commit();
        SdkStartTest.resetSdk();
        // Running onCreate again makes the application build the SDK as it does at launch.
        app.onCreate();
    }

    /** The SDK works on its own threads: idle the main looper until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 20 s, the same limit the latch waits use.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Posted main-thread work has to run while the SDK threads progress; the short sleep
            // avoids a busy spin.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static int count(SdkComponents sdk, String sql, String... args) {
        try (Cursor c = sdk.repository.getDatabase().rawQuery(sql, args)) {
            // COUNT(*) always yields one row, so the result of moveToFirst is not checked; the
            // query must select a single integer first.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
