/*
 * Exercises the JavaScript bridge classes and the push receiver against the SDK instance the
 * application built. Results are checked by counting rows in its database with SdkRig.count, or by
 * reading notifications from the shadow NotificationManager. receive wraps a payload in a Bundle
 * under "message" and hands it to the app's messaging service as a RemoteMessage. The SDK is reset
 * after each test, so stored rows and SDK state are not carried into the next test.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import app.analytics.FollowAnalytics;
import app.config2.SdkComponents;
import app.config2.SdkStartTest;
import app.pending.SdkRig;
import app.push.PushData;
import app.push.model.InboxMessage;

import com.google.firebase.messaging.RemoteMessage;
import com.mivario.Acac.BuildFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issues 5, 6 and 8: attributes, pushes, the inbox and location logs on the SDK the application built. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgesTest {

    /**
     * The SDK part sits under aps.other.FA with i set to c1. The push test expects c1 as the
     * notification tag and c1's hashCode as its id.
     */
    private static final String PUSH = "{\"aps\":{\"title\":\"T\",\"alert\":\"M\",\"other\":{\"FA\":{\"i\":\"c1\"}}}}";

    @After
    public void reset() {
        SdkStartTest.resetSdk();
    }

    /**
     * Runs a COUNT query with bind arguments against the current SDK's database.
     */
    private static int count(String sql, String... args) {
        return SdkRig.count(FollowAnalytics.sdk, sql, args);
    }

    private static void receive(String payload) {
        Bundle data = new Bundle();
        data.putString("message", payload);
        Robolectric.buildService(BuildFirebaseMessagingService.class).get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void refusedAttributeKeysAreNotStored() {
        // Of the three writes only city is stored; the key current_user and a blank key are
        // refused.
        UserBridge bridge = new UserBridge();
        bridge.setString("current_user", "x");
        bridge.setString(" ", "x");
        bridge.setCity("Paris");
        assertEquals(1, count("SELECT COUNT(*) FROM user_attribute"));
        assertEquals(1, count("SELECT COUNT(*) FROM user_attribute WHERE attribute_key = 'city'"));
    }

    @Test
    public void removingFromASetDropsThePendingAdd() {
        UserBridge bridge = new UserBridge();
        // Removing a value whose ADD is still pending drops that row and leaves one REMOVE row.
        bridge.addToSet("tags", "a");
        bridge.removeFromSet("tags", "a");
        assertEquals(0, count("SELECT COUNT(*) FROM user_attribute WHERE action_type = 'ADD'"));
        assertEquals(1, count("SELECT COUNT(*) FROM user_attribute WHERE action_type = 'REMOVE'"));
    }

    @Test
    public void pushFromFirebaseIsShownAndArchived() {
        receive(PUSH);
        NotificationManager nm = FollowAnalytics.sdk.context.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification("c1", "c1".hashCode());
        assertNotNull(n);
        assertEquals("default_notification_fa", n.getChannelId());
        assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("M", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shown push is also kept in fa_push_message with the type filter_notification.
        assertEquals(1, count("SELECT COUNT(*) FROM fa_push_message WHERE type = 'filter_notification'"));
    }

    @Test
    public void payloadWithoutTheSdkPartIsIgnored() {
        // One payload has an other block without FA and one has no other block; neither may show a
        // notification or store a row.
        receive("{\"aps\":{\"title\":\"T\",\"alert\":\"M\",\"other\":{\"x\":1}}}");
        receive("{\"aps\":{\"title\":\"T\",\"alert\":\"M\"}}");
        NotificationManager nm = FollowAnalytics.sdk.context.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, count("SELECT COUNT(*) FROM fa_push_message"));
    }

    @Test
    public void inboxBridgesListMarkAndDeleteAStoredMessage() throws Exception {
        // A message parsed from the same payload is given id m1 and stored through applyFilters,
        // so the bridge finds it by that id.
        InboxMessage message = PushData.parse(PUSH).toNotification();
        message.id = "m1";
        FollowAnalytics.sdk.pushMessageStore.applyFilters(message);
        NotificationBridge bridge = new NotificationBridge();

        JSONArray all = new JSONArray(bridge.getAll());
        assertEquals(1, all.length());
        assertEquals("T", all.getJSONObject(0).getString("inbox_title"));
        assertEquals("M", all.getJSONObject(0).getString("inbox_body"));
        assertEquals("m1", new JSONObject(bridge.get("m1")).getString("inbox_id"));

        // markAsRead leaves the row with state 0 and markAsUnread with state -1.
        bridge.markAsRead("m1");
        assertEquals(1, count("SELECT COUNT(*) FROM fa_push_message WHERE id = 'm1' AND state = 0"));
        bridge.markAsUnread("m1");
        assertEquals(1, count("SELECT COUNT(*) FROM fa_push_message WHERE id = 'm1' AND state = -1"));
        bridge.delete("m1");
        assertEquals(0, new JSONArray(bridge.getAll()).length());
        // The in-app bridge lists an empty array, since no in-app message was stored.
        assertEquals("[]", new InAppBridge().getAll());
    }

    @Test
    public void farLocationIsLoggedAndNearOneIsNot() {
        EventBridge bridge = new EventBridge();
        // The second point is 0.0001 degrees from the first and is not logged, while the third,
        // 0.1 degrees of latitude away, is. That leaves two rows, one of them holding 48.5,2.25.
        assertTrue(bridge.logLocation(48.5, 2.25));
        assertFalse(bridge.logLocation(48.5001, 2.2501));
        assertTrue(bridge.logLocation(48.6, 2.25));
        assertEquals(2, count("SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameLocation'"));
        assertEquals(1, count("SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameLocation' AND log_details LIKE ?", "%48.5,2.25%"));
    }
}
