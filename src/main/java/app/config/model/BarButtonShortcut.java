/*
 * Bar button that holds an id, a target url and normal and active icons. The equals, hashCode and
 * toString methods use the four fields in declaration order. Two shortcuts are equal only when all
 * four fields match, and fields compared with Intrinsics.areEqual treat two nulls as equal.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonShortcut extends BarButton {
    /**
     * Shadows the base-class id; the constructor sets both fields from the same argument, and
     * getId reads this copy.
     */
    public final String id;
    @NotNull
    public final String url;
    @NotNull
    public final BarButtonIcon icon;
    /**
     * Not marked NotNull, so it may be null; equals then matches only another null, and hashCode
     * adds 0 for it.
     */
    public final BarButtonIcon activeIcon;

    public BarButtonShortcut(String id, @NotNull String url, @NotNull BarButtonIcon icon, BarButtonIcon activeIcon) {
        super(id, null);
        this.id = id;
        this.url = url;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarButtonShortcut) {
                BarButtonShortcut that = (BarButtonShortcut)other;
                // Fields are checked left to right and the check stops at the first mismatch; the
                // order does not change the result.
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.url, that.url) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.id;
        int idHash = text != null ? text.hashCode() : 0;
        text = this.url;
        int urlHash = text != null ? text.hashCode() : 0;
        BarButtonIcon image = this.icon;
        int iconHash = image != null ? image.hashCode() : 0;
        image = this.activeIcon;
        // Folds the fields as h = h * 31 + next. For a null id, url "a" and null icons: 0*31 + 97
        // = 97, then 97*31 = 3007, then 3007*31 = 93217.
        return (((idHash * 31 + urlHash) * 31 + iconHash) * 31 + (image != null ? image.hashCode() : 0));
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BarButtonShortcut(id=").append(this.id).append(", url=").append(this.url).append(", icon=").append(this.icon).append(", activeIcon=").append(this.activeIcon).append(")");
        return builder.toString();
    }
}
