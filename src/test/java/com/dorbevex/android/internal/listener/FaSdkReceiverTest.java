/*
 * Robolectric tests that give the SDK held in FollowAnalytics.sdk two inputs the platform would
 * send: a geofence transition delivered to TagSender's PendingIntent, and a tap on a notification
 * built from a push message. The first is checked through the logs table, the second through the
 * activity started and the notifications left. The SDK is reset after each test.
 */
package com.dorbevex.android.internal.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import app.analytics.FollowAnalytics;
import app.config2.SdkStartTest;
import app.pending.SdkRig;

import com.google.android.gms.location.Geofence;
import com.google.firebase.messaging.RemoteMessage;
import com.mivario.Acac.BuildFirebaseMessagingService;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issues 6 and 8: what Play Services and an opened notification hand to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class FaSdkReceiverTest {

    @After
    public void reset() {
        // Resetting after each test gives the next test a freshly built SDK.
        SdkStartTest.resetSdk();
    }

    @Test
    public void geofenceTransitionFromPlayServicesLogsTheArea() throws Exception {
        // An area a1 with a 100 m radius that never expires, reporting entry.
        Geofence area = new Geofence.Builder().setRequestId("a1").setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(48.5, 2.25, 100).setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        // Play Services parcels each triggering geofence and fills the extras into TagSender's PendingIntent
        Parcel parcel = Parcel.obtain();
        ((Parcelable) area).writeToParcel(parcel, 0);
        // Each triggering geofence goes in the list as its marshalled parcel bytes; the parcel is
        // recycled once it has been copied.
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        // Extras under these names fill in the pending intent when it is sent, just as a real
        // transition would.
        Intent fillIn = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
        FollowAnalytics.sdk.tagSender.pendingIntent.send(RuntimeEnvironment.getApplication(), 0, fillIn);
        // The entry log must name a1 in its details, and exactly one such log must exist.
        SdkRig.waitFor("the area log", () -> SdkRig.count(FollowAnalytics.sdk,
                "SELECT COUNT(*) FROM logs WHERE log_name = 'FALogNameUserEnteredArea' AND log_details LIKE '%a1%'") == 1);
    }

    @Test
    public void openingAPushStartsItsDeepLink() throws Exception {
        Bundle data = new Bundle();
        // "i" carries the campaign id c1 and "dlu" the deep link that opening the notification
        // must start.
        data.putString("message", "{\"aps\":{\"title\":\"T\",\"alert\":\"M\",\"other\":{\"FA\":{\"i\":\"c1\",\"dlu\":\"https://example.org/p\"}}}}");
        Robolectric.buildService(BuildFirebaseMessagingService.class).get().onMessageReceived(new RemoteMessage(data));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // The notification is posted with tag c1 and id "c1".hashCode(); sending its content
        // intent acts as the user's tap.
        shadowOf(nm).getNotification("c1", "c1".hashCode()).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/p", started.getDataString());
        // No notification is left after the tap.
        assertEquals(0, shadowOf(nm).size());
    }
}
