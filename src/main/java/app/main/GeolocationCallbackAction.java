/*
 * Wraps a WebView geolocation permission callback and its origin as a one-argument Kotlin
 * function, so an answer given later can be passed back for that origin.
 */
package app.main;

import android.webkit.GeolocationPermissions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GeolocationCallbackAction extends Lambda implements Function1 {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeolocationCallbackAction(GeolocationPermissions.Callback callback, String origin) {
        super(1);
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public Object invoke(Object allowed) {
        // The argument is cast to Boolean and unboxed, so null fails here; the third argument true
        // asks the WebView to retain the decision.
        this.callback.invoke(this.origin, (Boolean) allowed, true);
        return Unit.INSTANCE;
    }
}
