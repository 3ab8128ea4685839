package app.section.view;

import android.webkit.GeolocationPermissions;

/**
 * Host side of a section: asks for the location permission a page wants.
 */
public interface SectionCallback {
    /**
     * The page waits until callback.invoke gives the answer for origin.
     */
    void requestLocationPermission(String origin, GeolocationPermissions.Callback callback);
}
