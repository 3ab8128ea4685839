/*
 * Robolectric tests that run in-app campaign handling against a local HTTP server serving one
 * campaign, c1, which fires once an event named X has been logged and is cancelled by an event
 * named U. setUp starts the server, builds the SDK components pointed at it, opens a session so
 * the campaigns are fetched, and blocks until c1 is in the repository. Each test then logs events
 * through log, which waits for the event tracker's handler so their effects are stored before the
 * assertions run. Results are read back as SQL counts through SdkRig.count and from the campaign
 * reporter's queues.
 */
package app.pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ads.model.element.Campaign;
import app.config2.SdkComponents;
import app.main.AnalyticsKt;
import app.session.log.LogEvent;

import com.clubautomation.atlantic.coast.R;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AnalyticsServer;

/** A campaign served by the stand-in is stored; logged events are matched against its rules. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTriggerTest {

    /**
     * One classic campaign, c1, with a single button, b1, whose action opens a URL. Its trigger
     * needs the event X counted at least once (threshold 1, operator >=) with every_time false,
     * and its unless list cancels it on U. SdkRig.server writes this text to campaigns.json, which
     * the server serves as /api/campaigns.
     */
    private static final String CAMPAIGNS = "{\"c1\":{\"type\":\"classic\",\"identifier\":\"c1\",\"name\":\"C1\","
            + "\"start_date\":0,\"end_date\":4102444800,"
            + "\"contents\":{\"message_title\":\"Title\",\"message_contents\":\"Body\",\"dismiss_btn\":\"Close\","
            + "\"buttons\":[{\"identifier\":\"b1\",\"text\":\"Go\",\"action\":\"url\",\"url\":\"https://example.org/x\"}]},"
            + "\"triggers_conf\":{\"every_time\":false,\"boolean_logic\":\"and\","
            + "\"triggers\":[{\"boolean_logic\":\"and\",\"events_conf\":[{\"identifier\":\"X\",\"threshold\":1,\"operator\":\">=\","
            + "\"event\":{\"type\":2,\"name\":\"X\"}}]}],"
            + "\"unless_events\":{\"boolean_logic\":\"or\",\"events\":[{\"type\":2,\"name\":\"U\"}]}}}}";

    /**
     * A new server for each test, stopped in tearDown.
     */
    private AnalyticsServer server;
    /**
     * SdkRig.start also stores these components in AnalyticsKt.analyticsInstance, so activities
     * built in the tests use the same SDK.
     */
    private SdkComponents sdk;

    @Before
    public void setUp() throws Exception {
        // Writes CAMPAIGNS into a temporary folder and starts the server on port 0, which picks a
        // free port.
        server = SdkRig.server(CAMPAIGNS);
        sdk = SdkRig.start(server);
        // The session start asks the server for the campaigns
        sdk.eventTracker.getCurrentSession();
        // Every test depends on c1 being stored; waitFor idles the main looper every 20 ms and
        // fails after 20 s.
        SdkRig.waitFor("campaign c1 stored", () -> sdk.repository.getCampaign("c1") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventMeetingTheRulesShowsTheDialogAndItsButtonLogsTheAction() throws Exception {
        // In the foreground the triggered campaign's dialog is started at once instead of being
        // queued, unlike in unlessEventCancelsTheTriggeredCampaign.
        sdk.activityTracker.inForeground = true;
        // Y matches no trigger, so nothing is marked triggered and nothing is queued for display
        // or delayed.
        log("Y");
        assertEquals(0, SdkRig.count(sdk, "SELECT COUNT(*) FROM campaigns WHERE triggered = 1"));
        assertTrue(sdk.campaignReporter.displayQueue.isEmpty() && sdk.delayedTaskHandler.pendingTasks.isEmpty());

        log("X");
        // A one-element array lets the polling lambda keep the intent it finds, because locals
        // captured by a lambda must be effectively final.
        Intent[] started = new Intent[1];
        SdkRig.waitFor("dialog started",
                () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DialogActivity.class.getName(), started[0].getComponent().getClassName());

        // Building the activity from the intent that was started gives it the campaign the SDK put
        // in that intent.
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, started[0]).setup().get();
        // The assertions that follow treat button2 as button b1: its click starts an activity for
        // result whose data is b1's url.
        activity.dialog.findViewById(R.id.button2).performClick();
        assertEquals("https://example.org/x", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        // The same click logs exactly one dismissed log whose details map the campaign id to the
        // clicked button id.
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameInAppDismissed' AND log_details = ?",
                "{\"c1\":\"b1\"}"));
    }

    @Test
    public void unlessEventCancelsTheTriggeredCampaign() throws Exception {
        // Waits for the reception log of c1, whose details are exactly the JSON text given here.
        SdkRig.waitFor("reception of c1 logged", () -> SdkRig.count(sdk,
                "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameDidReceiveTheCampaign' AND log_details = ?", "{\"\":\"c1\"}") == 1);
        // inForeground is not set here, and the assertion below expects the triggered campaign to
        // wait in the display queue.
        log("X");
        // In the background the campaign waits in the display queue
        assertTrue(sdk.campaignReporter.displayQueue.contains("c1"));
        // The trigger's counter for X is stored in event_conf and reaches 1 after this single log.
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM event_conf WHERE identifier = 'X' AND count = 1"));

        // U is in the unless list, so c1 ends up both triggered and canceled.
        log("U");
        assertEquals(1, SdkRig.count(sdk, "SELECT COUNT(*) FROM campaigns WHERE identifier = 'c1' AND triggered = 1 AND canceled = 1"));
    }

    /** Issue 25: a template campaign id that storage does not hold finishes the activity and logs the SDK error with that id. */
    @Test
    public void unknownTemplateCampaignLogsCampaignNotFoundWithItsId() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppTemplateActivity.class)
                .putExtra("com.dorbevex.internal.CAMPAIGN_ID", "gone");
        // Only create() runs, and the activity is already finishing by then.
        assertTrue(Robolectric.buildActivity(InAppTemplateActivity.class, intent).create().get().isFinishing());
        // The two LIKE patterns find the error type and the campaign id anywhere in the JSON
        // details, whatever their order.
        SdkRig.waitFor("the SDK error logged", () -> SdkRig.count(sdk, "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameSDKError'"
                + " AND log_details LIKE ? AND log_details LIKE ?", "%\"type\":\"CampaignNotFound\"%", "%\"campaignId\":\"gone\"%") == 1);
    }

    /** Issue 30: a URL campaign that storage does not hold, or a template shown without the SDK, closes its activity at once. */
    @Test
    public void campaignActivityWithNothingToShowCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppUrlActivity.class)
                .putExtra("com.dorbevex.internal.CAMPAIGN_ID", "gone");
        assertTrue(Robolectric.buildActivity(InAppUrlActivity.class, intent).create().get().isFinishing());

        // Clearing the global instance makes the template activity start with no SDK, and its
        // intent carries no campaign id.
        AnalyticsKt.analyticsInstance = null;
        assertTrue(Robolectric.buildActivity(InAppTemplateActivity.class).create().get().isFinishing());
    }

    /** Issue 30: with nothing queued, the stored local notification without triggers is scheduled once and marked viewed. */
    @Test
    public void localNotificationWithoutTriggersIsScheduledFromAnEmptyQueue() throws Exception {
        // A local notification, n1, with a 60 delay and no triggers_conf, parsed and then inserted
        // directly, so it is stored without any server fetch.
        for (Campaign campaign : Campaign.parseCampaigns(new JSONObject("{\"n1\":{\"type\":\"local_notif\",\"identifier\":\"n1\","
                + "\"name\":\"N1\",\"start_date\":0,\"end_date\":4102444800,\"delay\":60,"
                + "\"contents\":{\"aps\":{\"alert\":\"M\",\"other\":{\"FA\":{\"i\":\"n1\"}}}}}}"), sdk.messageHandler)) {
            sdk.repository.insertCampaign(campaign, sdk.pushMessageStore);
        }
        sdk.activityTracker.inForeground = true;
        // Nothing is queued for display, so the assertion below requires displayNext to find n1 in
        // storage.
        sdk.campaignReporter.displayNext();
        // Scheduling appears as an alarmIntents entry keyed by n1, and showing it sets viewed = 1
        // in the campaigns table.
        SdkRig.waitFor("n1 scheduled and viewed", () -> sdk.campaignReporter.alarmIntents.containsKey("n1")
                && SdkRig.count(sdk, "SELECT COUNT(*) FROM campaigns WHERE identifier = 'n1' AND viewed = 1") == 1);
    }

    /** Issue 31: a campaigns request that the server refuses keeps the stored campaigns. */
    @Test
    public void refusedCampaignsRequestKeepsTheStoredCampaign() throws Exception {
        server.reject("/api/campaigns", true);
        sdk.sessionManager.requestCampaignsLoad(false);
        // The latch is counted down only after the session manager's handler has run the messages
        // queued ahead of it.
        CountDownLatch loaded = new CountDownLatch(1);
        sdk.sessionManager.handler.post(loaded::countDown);
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        List<AnalyticsServer.Received> requests = server.received("/api/campaigns");
        // The most recent /api/campaigns request is the refused one.
        assertFalse(requests.get(requests.size() - 1).success);
        assertNotNull(sdk.repository.getCampaign("c1"));
    }

    /** Logs a custom event and waits until the log processor has handled it. */
    private void log(String name) throws InterruptedException {
        sdk.eventTracker.logWithValue(LogEvent.Origin.CUSTOM, name, null);
        CountDownLatch processed = new CountDownLatch(1);
        // The nested handler is the Android Handler the event tracker posts to, so this latch
        // falls only after the logged event has been handled.
        sdk.eventTracker.handler.handler.post(processed::countDown);
        assertTrue(processed.await(20, TimeUnit.SECONDS));
    }
}
