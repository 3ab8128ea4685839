/*
 * Navigation bar item that shows an image with a titlePosition. Equality compares both fields, and
 * the hash is imageHash*31 + positionHash. The image reuses BarButtonIcon, the icon type that bar
 * buttons use.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ConfigNavigationBarImage extends ConfigNavigationBarItem {
    @NotNull
    public final BarButtonIcon image;
    @NotNull
    public final TitlePosition titlePosition;

    public ConfigNavigationBarImage(@NotNull BarButtonIcon image, @NotNull TitlePosition titlePosition) {
        // The cast selects ConfigNavigationBarItem's marker constructor, which stores nothing.
        super((DefaultConstructorMarker) null);
        this.image = image;
        this.titlePosition = titlePosition;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigNavigationBarImage) {
                ConfigNavigationBarImage that = (ConfigNavigationBarImage)other;
                // Both fields go through the null-safe Intrinsics.areEqual, so the match depends
                // on the equals of BarButtonIcon and TitlePosition.
                if (Intrinsics.areEqual(this.image, that.image) && Intrinsics.areEqual(this.titlePosition, that.titlePosition)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        BarButtonIcon imageValue = this.image;
        int imageHash = imageValue != null ? imageValue.hashCode() : 0;
        TitlePosition position = this.titlePosition;
        // With a null image, the result is just the titlePosition hash.
        return imageHash * 31 + (position != null ? position.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigNavigationBarImage(image=").append(this.image).append(", titlePosition=").append(this.titlePosition).append(")");
        return builder.toString();
    }
}
