/*
 * Icon variant with no fields. Any two instances are equal, all of them hash to 0, and each prints
 * as ResourceConfigImage(id=0).
 */
package app.config.model;

import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResourceConfigImage extends BarButtonIcon {
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Only a non-ResourceConfigImage argument returns false; the same instance skips
            // straight to true.
            if (!(other instanceof ResourceConfigImage)) {
                return false;
            }

            // the resource id is always 0, so any two instances are equal
            Objects.requireNonNull((ResourceConfigImage) other);
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode(0) is 0, which agrees with equals treating every instance as equal.
        return Integer.hashCode(0);
    }

    @Override
    public String toString() {
        return "ResourceConfigImage(id=0)";
    }

    /**
     * Protected and taking no arguments; it passes a null marker to BarButtonIcon.
     */
    protected ResourceConfigImage() {
        super((DefaultConstructorMarker)null);
    }
}
