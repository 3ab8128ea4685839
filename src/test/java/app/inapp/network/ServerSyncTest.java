/*
 * Starts a local stub analytics server on a free port and checks two paths of the SDK's network
 * code against it. The first test sends a deployment request built through UrlManager and
 * CampaignHttpClient, then compares its parsed JSON answer with the values the stub serves. The
 * second test runs a data-wallet policy round trip through the session manager's handler. Each
 * test starts the server first and stops it in a finally block, so a failed assertion still frees
 * the port.
 */
package app.inapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.analytics.FollowAnalytics;
import app.config2.AppConfig;
import app.config2.SdkComponents;
import app.config2.UrlManager;
import app.pending.SdkRig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    /** The deployment call, built from the SDK's URL settings, reaches the server and its answer is read as SessionManager reads it. */
    @Test
    public void deploymentRequestReachesServerAndAnswerIsParsed() throws Exception {
        // Port 0 lets the stub pick a free port, which is read back through server.port(). Unlike
        // the second test, no folder of answer files is given here.
        AnalyticsServer server = new AnalyticsServer(0, null);
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Config.protocol, environment, domain and trackingEnabled, as SdkComponents passes them
            UrlManager urls = new UrlManager(context, "http", "", "127.0.0.1:" + server.port(), false);

            // The request carries the PROD environment and the full URL. The FAID assertion below
            // shows that the stub records the app key under that name for this path.
            CampaignResponse response = new CampaignHttpClient(context)
                    .sendRequest(new FaidRequest(FollowAnalytics.Environment.PROD, urls.buildUrl("/api/deployment")));

            // The body arrives already parsed, so the cast fails at once if the client hands back
            // another type.
            JSONObject body = (JSONObject) response.body;
            assertTrue(body.getBoolean("success"));
            assertEquals(server.serviceDomain, body.getJSONObject("result").getString("service_domain"));
            assertEquals(server.countryCode, body.getJSONObject("result").getString("countryCode"));
            assertEquals(AppConfig.getAppKey(), server.received("/api/deployment").get(0).get("FAID"));
        } finally {
            server.stop();
        }
    }

    /** Issue 31: a data-wallet policy answer while data_wallet holds no version is handled, and the sync thread goes on. */
    @Test
    public void policyAnswerWithNoStoredVersionLeavesTheSyncThreadRunning() throws Exception {
        // A policy.json that holds a version goes into a temporary folder, and the stub is given
        // that folder. The policy answer therefore has a version while the local table has none.
        Path folder = Files.createTempDirectory("stub-server");
        Files.write(folder.resolve("policy.json"), "{\"version\":\"1.0\"}".getBytes(StandardCharsets.UTF_8));
        AnalyticsServer server = new AnalyticsServer(0, folder);
        server.start();
        try {
            SdkComponents sdk = SdkRig.start(server);
            // Emptying data_wallet leaves no stored version to compare with the answer.
            sdk.repository.getDatabase().delete("data_wallet", null, null);
            sdk.sessionManager.handler.sendEmptyMessage(6);
            // Waiting only proves that the request left. The runnable posted behind it proves the
            // handler's thread survived handling the answer, because it must run within 20
            // seconds.
            SdkRig.waitFor("the policy request", () -> !server.received("/api/data_wallet/policy").isEmpty());
            CountDownLatch handled = new CountDownLatch(1);
            sdk.sessionManager.handler.post(handled::countDown);
            assertTrue(handled.await(20, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
}
