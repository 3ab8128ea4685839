/*
 * Icon that names a local image by a nullable name string. Two instances are equal exactly when
 * their names are equal, and the hash is the name's String hash, or 0 for null.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class LocalConfigImage extends BarButtonIcon {
    public final String name;

    public LocalConfigImage(String name) {
        // The cast selects BarButtonIcon's marker constructor; no data is passed up.
        super((DefaultConstructorMarker) null);
        this.name = name;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LocalConfigImage) {
                LocalConfigImage that = (LocalConfigImage)other;
                if (Intrinsics.areEqual(this.name, that.name)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.name;
        // A name of "a" hashes to 97, and a null name hashes to 0, the same as an empty-string
        // name.
        return text != null ? text.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        return "LocalConfigImage(name=" + this.name + ")";
    }
}
