/*
 * Supplies recent device locations in two ways: synchronously from the platform LocationManager,
 * preferring GPS over network, or asynchronously from the Play Services fused provider through a
 * listener. Both paths pass a location on only if its timestamp is less than two hours old. The
 * asynchronous path reports staleness and failure as a null location. A location saved in shared
 * preferences is restored into lastLocation at construction.
 */
package app.geofence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.analytics.FollowAnalytics.LogLevel;
import app.diagnostics.Logger;
import app.util.text.TextHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class LocationHelper {
    /**
     * Equals 3,600,000 ms (one hour); isRecent applies its own two-hour window.
     */
    public static final long MAX_LOCATION_AGE_MS = TimeUnit.SECONDS.toMillis(3600);
    public static final Logger logger = new Logger(LocationHelper.class);
    public final Context context;
    public final boolean enabled;
    public final FusedLocationProviderClient googleApi;
    /**
     * Restored from preferences in the constructor and null when no provider was saved;
     * LastLocationCallback falls back on it.
     */
    public Location lastLocation;
    public final LocationManager locationManager;
    public final LocationPreferences preferences;

    public LocationHelper(Context context, boolean enabled) {
        Location location;
        LocationPreferences preferences = new LocationPreferences(context);
        this.context = context;
        this.enabled = enabled;
        // "location" is the system service name of LocationManager.
        this.locationManager = (LocationManager) context.getSystemService("location");
        this.preferences = preferences;
        String provider = this.preferences.sharedPreferences.getString("provider", null);
        // Coordinates are kept as the raw long bits of doubles, so they round-trip exactly;
        // missing keys decode to 0.0.
        double latitude = Double.longBitsToDouble(this.preferences.sharedPreferences.getLong("latitude", Double.doubleToLongBits(0.0d)));
        double longitude = Double.longBitsToDouble(this.preferences.sharedPreferences.getLong("longitude", Double.doubleToLongBits(0.0d)));
        long time = this.preferences.sharedPreferences.getLong("time", 0);
        // The saved provider name alone decides whether a location is rebuilt: without it
        // lastLocation is null even if coordinates or time were stored.
        if (provider == null) {
            location = null;
        } else {
            location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(time);
        }
        this.lastLocation = location;
        this.googleApi = LocationServices.getFusedLocationProviderClient(context);
    }

    public boolean isRecent(Location l) {
        // The window is 7,200,000 ms. For example, a fix taken 90 minutes ago is recent, and one
        // taken 2 h 1 min ago is not. A timestamp in the future gives a negative age and counts as
        // recent.
        long placeValidityPeriodMs = TimeUnit.HOURS.toMillis(2);
        boolean isRecent = System.currentTimeMillis() - l.getTime() < placeValidityPeriodMs;
        if (!isRecent) {
            logger.debug("Location is not recent, FollowAnalytics SDK won't process it.");
        }
        return isRecent;
    }

    public static boolean checkPermission(Context context, String permission) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public Location getLastKnownLocation() {
        // A recent GPS fix wins. A missing or stale GPS fix falls through to the network provider
        // instead of being returned.
        Location raw = this.locationManager.getLastKnownLocation("gps");
        if (raw != null && isRecent(raw)) {
            return raw;
        }
        Location raw2 = this.locationManager.getLastKnownLocation("network");
        // Null when neither provider has a fix younger than two hours.
        if (raw2 == null || !isRecent(raw2)) {
            return null;
        }
        return raw2;
    }

    public final void requestFusedLocation(final OnSuccessListener<Location> listener) {
        // Ask Play Services for the last location
        Task<Location> task = this.googleApi.getLastLocation();
        OnSuccessListener<Location> successListener = new OnSuccessListener<Location>() {

            @Override
            public void onSuccess(Location location) {
                LocationHelper.logger.debug("Location retrieved with Google Play Services. Result : " + (location != null ? location.toString() : null));
                // Stale fixes become null, so the listener only ever sees a recent location or
                // null.
                if (!(location == null || LocationHelper.this.isRecent(location))) {
                    location = null;
                }
                listener.onSuccess(location);
            }
        };
        // Both callbacks run on the main thread, so a caller waiting for the result must not block
        // that thread.
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnSuccessListener(executor, successListener);
        task.addOnFailureListener(executor, new OnFailureListener() {

            @Override
            public void onFailure(Exception e) {
                LocationHelper.logger.log(TextHelper.newBuilderFrom("Location could not retrieved with Google Play Services. Result : ").append(e.toString()).toString(), LogLevel.Error);
                // Failure is reported through onSuccess with null, giving the listener a single
                // entry point for both outcomes.
                listener.onSuccess(null);
            }
        });
    }

    /**
     * Wraps the private preferences file that holds the provider, latitude, longitude and time
     * keys read in the constructor.
     */
    public static final class LocationPreferences {
        public final SharedPreferences sharedPreferences;

        public LocationPreferences(Context context) {
            this.sharedPreferences = context.getSharedPreferences("followanalytics.preferences.falocationmanager", 0);
        }
    }
}
