package app.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.util.Log;

import app.analytics.FollowAnalytics;
import app.config2.SdkStartTest;
import app.pending.SdkRig;
import campaign.rules.TagRule;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Issue 8: the geofences of the SDK the application built. */
@RunWith(RobolectricTestRunner.class)
public class TagSenderTest {

    /**
     * These tests use the SDK the manifest's application built, so it is torn down after each one.
     */
    @After
    public void reset() {
        SdkStartTest.resetSdk();
    }

    /**
     * Failed geofence calls show up only as error logs under this tag.
     */
    private static long errors() {
        return ShadowLog.getLogsForTag("FA:TagSender").stream().filter(l -> l.type == Log.ERROR).count();
    }

    @Test
    public void withoutLocationPermissionNoGeofenceCallIsMade() throws Exception {
        TagSender sender = FollowAnalytics.sdk.tagSender;
        TagRule area = new TagRule();
        area.name = "a1";
        area.latitude = 48.5;
        area.longitude = 2.25;
        // Without the permission this call makes no request and logs no error.
        sender.addGeofences(Collections.singletonList(area));

        // Granted, the same request reaches Play Services, which Robolectric lacks: the call fails
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sender.addGeofences(Collections.singletonList(area));
        SdkRig.waitFor("the failed call", () -> errors() > 0);
        // Runs the pending main-thread callbacks, so a late failure would be counted too.
        shadowOf(Looper.getMainLooper()).idle();
        // Failures come back in call order: only the granted call was made
        assertEquals(1, errors());
        // Neither call stored a geofence.
        assertTrue(sender.preferences.getAll().isEmpty());
    }
}
