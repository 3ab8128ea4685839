/*
 * Event asking the listener to open a URL. Two events are equal exactly when their URL strings are
 * equal.
 */
package app.navbar.event;

import kotlin.jvm.internal.Intrinsics;

public final class OpenUrlNavbarEvent extends NavbarEvent {

    public final String url;

    public OpenUrlNavbarEvent(String url) {
        super(null);
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Intrinsics.areEqual compares the strings by equals, so the content counts, not the
            // reference.
            return (other instanceof OpenUrlNavbarEvent) && Intrinsics.areEqual(this.url, ((OpenUrlNavbarEvent) other).url);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is the URL string's hash, which agrees with equals.
        String str = this.url;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    public String toString() {
        return "OpenUrlNavbarEvent(url=" + this.url + ")";
    }
}
