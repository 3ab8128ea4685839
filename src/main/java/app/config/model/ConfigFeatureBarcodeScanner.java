/*
 * Configuration value that pairs a ScannerPosition with a urlPattern string, passing only a null
 * marker to ConfigBase. Equality compares both fields, and hashCode combines them as
 * positionHash*31 + patternHash. Since ScannerPosition is an enum, its hashCode is the identity
 * hash, so the combined hash can differ between runs while equals stays stable.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ConfigFeatureBarcodeScanner extends ConfigBase {
    @NotNull
    public final ScannerPosition position;
    @NotNull
    public final String urlPattern;

    public ConfigFeatureBarcodeScanner(@NotNull ScannerPosition position, @NotNull String urlPattern) {
        // The cast selects ConfigBase's marker constructor; no configuration data is passed up.
        super((DefaultConstructorMarker) null);
        this.position = position;
        this.urlPattern = urlPattern;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigFeatureBarcodeScanner) {
                ConfigFeatureBarcodeScanner that = (ConfigFeatureBarcodeScanner)other;
                // Enum constants are singletons, so Intrinsics.areEqual on position reduces to an
                // identity comparison.
                if (Intrinsics.areEqual(this.position, that.position) && Intrinsics.areEqual(this.urlPattern, that.urlPattern)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        ScannerPosition positionValue = this.position;
        int positionHash = positionValue != null ? positionValue.hashCode() : 0;
        String pattern = this.urlPattern;
        // With a null urlPattern, the result is just positionHash*31.
        return positionHash * 31 + (pattern != null ? pattern.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigFeatureBarcodeScanner(position=").append(this.position).append(", urlPattern=").append(this.urlPattern).append(")");
        return builder.toString();
    }
}
