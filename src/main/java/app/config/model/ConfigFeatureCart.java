/*
 * Configuration value holding a single shouldShowZero flag. Equality compares the flag, and the
 * hash is 1 for true and 0 for false.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

public final class ConfigFeatureCart extends ConfigBase {
    public final boolean shouldShowZero;

    public ConfigFeatureCart(boolean shouldShowZero) {
        // The cast selects ConfigBase's marker constructor; no configuration data is passed up.
        super((DefaultConstructorMarker) null);
        this.shouldShowZero = shouldShowZero;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigFeatureCart) {
                ConfigFeatureCart that = (ConfigFeatureCart)other;
                if (this.shouldShowZero == that.shouldShowZero) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Only two hash values are possible, which matches the two distinct states equals can tell
        // apart.
        return this.shouldShowZero ? 1 : 0;
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigFeatureCart(shouldShowZero=").append(this.shouldShowZero).append(")");
        return builder.toString();
    }
}
