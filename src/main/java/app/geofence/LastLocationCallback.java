/*
 * Wraps a location listener so that a null result from the provider is replaced by the helper's
 * lastLocation before being passed on. That fallback can itself be null when no location was
 * restored.
 */
package app.geofence;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

public class LastLocationCallback implements OnSuccessListener<Location> {
    public final OnSuccessListener<Location> delegate;
    public final LocationHelper locationProvider;

    public LastLocationCallback(LocationHelper locationProvider, OnSuccessListener<Location> delegate) {
        this.locationProvider = locationProvider;
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(Location lastLocation) {
        if (lastLocation == null) {
            lastLocation = this.locationProvider.lastLocation;
        }
        this.delegate.onSuccess(lastLocation);
    }
}
