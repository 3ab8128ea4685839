/*
 * Bar button that holds only an id and normal and active icons; its id is marked NotNull, unlike
 * the id of the other shown buttons. The equals, hashCode and toString methods cover the three
 * fields in declaration order.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonNativeCallback extends BarButton {
    @NotNull
    public final String id;
    @NotNull
    public final BarButtonIcon icon;
    /**
     * Not marked NotNull, so it may be null; equals then matches only another null, and hashCode
     * adds 0 for it.
     */
    public final BarButtonIcon activeIcon;

    public BarButtonNativeCallback(@NotNull String id, @NotNull BarButtonIcon icon, BarButtonIcon activeIcon) {
        super(id, null);
        this.id = id;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    @NotNull
    public String getId() {
        return this.id;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarButtonNativeCallback) {
                BarButtonNativeCallback that = (BarButtonNativeCallback)other;
                // Each comparison uses the null-safe Intrinsics.areEqual, so fields that are both
                // null count as equal.
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String idValue = this.id;
        int idHash = (idValue != null ? idValue.hashCode() : 0) * 31;
        BarButtonIcon image = this.icon;
        // Calculates (hash(id)*31 + hash(icon))*31 + hash(activeIcon). For id "a" with both icons
        // null: 97*31 = 3007, then 3007*31 = 93217.
        return (idHash + (image != null ? image.hashCode() : 0)) * 31 + (this.activeIcon != null ? this.activeIcon.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BarButtonNativeCallback(id=").append(this.id).append(", icon=").append(this.icon).append(", activeIcon=").append(this.activeIcon).append(")");
        return builder.toString();
    }
}
