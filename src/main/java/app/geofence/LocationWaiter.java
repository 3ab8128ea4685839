/*
 * Stores the delivered location, possibly null, in slot 0 of a caller-supplied array, then counts
 * down the latch. A thread blocked in await can then read the result.
 */
package app.geofence;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.CountDownLatch;

public class LocationWaiter implements OnSuccessListener<Location> {
    public final CountDownLatch latch;
    public final Location[] result;

    public LocationWaiter(LocationHelper locationProvider, Location[] result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onSuccess(Location location) {
        this.result[0] = location;
        this.latch.countDown();
    }
}
