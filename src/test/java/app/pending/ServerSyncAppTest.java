package app.pending;

import static org.junit.Assert.assertEquals;

import android.os.Handler;

import app.analytics.FollowAnalytics;
import app.config2.AppConfig;
import app.config2.SdkStartTest;
import app.jsbridge.EventBridge;
import app.jsbridge.UserBridge;

import com.mivario.Acac.BuildFirebaseMessagingService;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.server.AnalyticsServer;

/** Issue 5: what the SDK that the application builds records reaches the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncAppTest {

    private AnalyticsServer server;

    @Before
    public void startTheAppAgainstTheStandIn() throws Exception {
        // The server is created first because the restarted app is handed it and sends everything
        // there.
        server = SdkRig.server(null);
        SdkRig.restartApp(server);
    }

    @After
    public void tearDown() {
        // The SDK is reset before the server stops, so the next test's restart starts from a new
        // SDK.
        SdkStartTest.resetSdk();
        server.stop();
    }

    /** Waits as SdkRig does, letting Robolectric's clock run: the SDK uploads again 10 s (on it) after its last upload. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        SdkRig.waitFor(what, () -> {
            // Each poll moves the clock 500 ms, so the 10 s wait before the next upload passes
            // after about 20 polls.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** Whether the server received a log of that name (and, when given, of that user). */
    private boolean received(String name, String user) {
        for (AnalyticsServer.Received r : server.received("/api/logs")) {
            // The body is read as parsed JSON: a list of sessions, each an object holding a list
            // of logs. A body shaped otherwise fails the cast.
            for (Object s : (List<?>) r.get("sessions")) {
                for (Object l : (List<?>) ((Map<?, ?>) s).get("logs")) {
                    Map<?, ?> log = (Map<?, ?>) l;
                    // A null user matches a log of any user.
                    if (name.equals(log.get("logName")) && (user == null || user.equals(log.get("logUserId")))) return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eventsAttributesAndTheUserIdReachTheServer() throws Exception {
        new EventBridge().setUserId("u1");
        new EventBridge().logEvent("Checkout", "cart");
        new UserBridge().setCity("Paris");
        waitFor("the event and the attribute on the server",
                () -> received("Checkout", "u1") && "Paris".equals(server.profile("u1").get("city")));
        // Only the first upload's device id is compared.
        assertEquals(FollowAnalytics.getDeviceId(), server.received("/api/logs").get(0).get("deviceId"));
    }

    @Test
    public void logsTheServerRefusesStayUnsent() throws Exception {
        server.reject("/api/logs", true);
        new EventBridge().logEvent("Checkout");
        waitFor("the upload of the event", () -> received("Checkout", null));
        // the upload's answer is handled on the sync thread: let it finish
        CountDownLatch handled = new CountDownLatch(1);
        // A runnable posted to the sync handler runs after everything already queued there, so the
        // latch opens only once the refused answer has been handled.
        FollowAnalytics.sdk.sessionManager.handler.post(handled::countDown);
        handled.await(20, TimeUnit.SECONDS);
        // The refused log is kept with log_sent = 0, exactly once.
        assertEquals(1, SdkRig.count(FollowAnalytics.sdk, "SELECT COUNT(*) FROM logs WHERE log_name = 'Checkout' AND log_sent = 0"));
    }

    /** Issue 31: a name under 255 characters but over 255 bytes is logged and uploaded. */
    @Test
    public void aNameOfManyMultiByteCharactersIsLogged() throws Exception {
        // 200 copies of é make 200 characters but 400 bytes in UTF-8: under 255 characters, over
        // 255 bytes.
        String name = String.join("", Collections.nCopies(200, "\u00e9"));
        new EventBridge().logEvent(name);
        waitFor("the event on the server", () -> received(name, null));
    }

    /**
     * Issue 31: when the deployment answer is four hours old and the server refuses the next one, the armed
     * pending-action run is dropped; the next answer brings the new country code, and the next log arms a run again.
     */
    @Test
    public void aRunDroppedByARefusedDeploymentLetsTheNextOneBeArmed() throws Exception {
        SessionManager sync = FollowAnalytics.sdk.sessionManager;
        new EventBridge().logEvent("Checkout");
        waitFor("the first upload", () -> received("Checkout", null));
        assertEquals("FR", AppConfig.getCountryCode());
        new EventBridge().logEvent("Basket");
        // Basket is handled by both threads, arming a run, before the deployment request starts
        // being refused.
        syncIdle();
        server.reject("/api/deployment", true);
        // The timestamp is changed on the sync thread, the thread that reads it. Moving it back
        // four hours makes the last deployment answer four hours old.
        sync.handler.post(() -> sync.authTimestamp -= Duration.ofHours(4).toMillis());
        waitFor("the armed run dropped", () -> !sync.handler.hasMessages(1)
                && server.received("/api/deployment").stream().anyMatch(r -> !r.success));
        syncIdle();
        server.reject("/api/deployment", false);
        // Set once the refusals stop, so the next accepted deployment answer carries DE.
        server.countryCode = "DE";
        new EventBridge().logEvent("Cart");
        // Basket was logged before the refusal and must still be uploaded, together with Cart.
        waitFor("the next upload", () -> received("Basket", null) && received("Cart", null));
        assertEquals("DE", AppConfig.getCountryCode());
    }

    /** Waits until the log thread, then the sync thread, have handled what they were sent so far. */
    private static void syncIdle() throws InterruptedException {
        // The log thread is drained first, so anything it posts to the sync thread while handling
        // is queued before the sync thread is drained.
        for (Handler handler : new Handler[] {FollowAnalytics.sdk.eventTracker.handler.handler, FollowAnalytics.sdk.sessionManager.handler}) {
            CountDownLatch handled = new CountDownLatch(1);
            handler.post(handled::countDown);
            // The timeout is not checked: a thread still busy after 20 s lets the test go on.
            handled.await(20, TimeUnit.SECONDS);
        }
    }

    /** Issue 24: a new push token that the server refuses once is sent again by the pending-action run. */
    @Test
    public void aNewTokenRefusedOnceIsSentAgainUntilAccepted() throws Exception {
        BuildFirebaseMessagingService service = new BuildFirebaseMessagingService();
        service.onNewToken("BBB");
        waitFor("BBB accepted", () -> tokenSent("BBB", true));
        server.reject("/api/notification", true);
        service.onNewToken("CCC");
        waitFor("CCC refused", () -> tokenSent("CCC", false));
        server.reject("/api/notification", false);
        // No new token is given here, so this passes only if CCC is sent again on its own.
        waitFor("CCC sent again and accepted", () -> tokenSent("CCC", true));
    }

    private boolean tokenSent(String token, boolean success) {
        for (AnalyticsServer.Received r : server.received("/api/notification")) {
            // A token may be sent several times; any request with the wanted outcome counts.
            if (token.equals(r.get("deviceToken")) && r.success == success) return true;
        }
        return false;
    }
}
