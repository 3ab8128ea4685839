/*
 * Cart action that carries a single url string. Two instances are equal exactly when their urls
 * are equal, and the hash is the url's own String hash.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonCartActionUrl extends BarButtonCartAction {
    @NotNull
    public final String url;

    public BarButtonCartActionUrl(@NotNull String url) {
        // The cast selects the base constructor that takes the marker; the null passed there
        // carries no value.
        super((DefaultConstructorMarker) null);
        this.url = url;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarButtonCartActionUrl) {
                BarButtonCartActionUrl that = (BarButtonCartActionUrl)other;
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
        // A null url hashes to 0; a url of "a" hashes to 97, the String hash of that one
        // character.
        return text != null ? text.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        return "BarButtonCartActionUrl(url=" + this.url + ")";
    }
}
