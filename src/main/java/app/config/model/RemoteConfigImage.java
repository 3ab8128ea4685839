/*
 * Icon that points to a remote image by url. Two instances are equal exactly when their urls are
 * equal, and the hash is the url's String hash.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class RemoteConfigImage extends BarButtonIcon {
    @NotNull
    public final String url;

    public RemoteConfigImage(@NotNull String url) {
        // The cast selects BarButtonIcon's marker constructor; no data is passed up.
        super((DefaultConstructorMarker) null);
        this.url = url;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RemoteConfigImage) {
                RemoteConfigImage that = (RemoteConfigImage)other;
                if (Intrinsics.areEqual(this.url, that.url)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.url;
        // A url of "a" hashes to 97, and a null url hashes to 0.
        return text != null ? text.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        return "RemoteConfigImage(url=" + this.url + ")";
    }
}
