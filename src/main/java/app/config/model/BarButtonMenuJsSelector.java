/*
 * Bar button described by an id, a jsSelector string, a hideButtonWhenNotAvailable flag and normal
 * and active icons. The equals, hashCode and toString methods cover all five fields in declaration
 * order. Fields compared with Intrinsics.areEqual treat two nulls as equal.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonMenuJsSelector extends BarButton {
    /**
     * Shadows the base-class id; the constructor sets both fields from the same argument, and
     * getId reads this copy.
     */
    public final String id;
    /**
     * Not annotated NotNull, so it may be null; equals and hashCode handle a null selector as
     * matching another null and hashing to 0.
     */
    public final String jsSelector;
    public final boolean hideButtonWhenNotAvailable;
    /**
     * The field carries no NotNull annotation, although the constructor parameter does; hashCode
     * still guards against null.
     */
    public final BarButtonIcon icon;
    public final BarButtonIcon activeIcon;

    public BarButtonMenuJsSelector(String id, String jsSelector, boolean hideButtonWhenNotAvailable, @NotNull BarButtonIcon icon, BarButtonIcon activeIcon) {
        super(id, null);
        this.id = id;
        this.jsSelector = jsSelector;
        this.hideButtonWhenNotAvailable = hideButtonWhenNotAvailable;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarButtonMenuJsSelector) {
                BarButtonMenuJsSelector that = (BarButtonMenuJsSelector)other;
                // The boolean is compared with ==, while the other fields go through the null-safe
                // Intrinsics.areEqual.
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.jsSelector, that.jsSelector) && this.hideButtonWhenNotAvailable == that.hideButtonWhenNotAvailable && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
        // Multiplies by 31 after adding each field rather than before, which gives the same result
        // as the other classes. With id "a" and every other field null or false: 97*31 = 3007,
        // then 93217, then 2889727, then 89581537, and the final addition of 0 leaves 89581537.
        int idHash = (idValue != null ? idValue.hashCode() : 0) * 31;
        String selectorValue = this.jsSelector;
        int result = (idHash + (selectorValue != null ? selectorValue.hashCode() : 0)) * 31;
        int hideHash = this.hideButtonWhenNotAvailable ? 1 : 0;
        result = (result + hideHash) * 31;
        BarButtonIcon image = this.icon;
        result = (result + (image != null ? image.hashCode() : 0)) * 31;
        image = this.activeIcon;
        return result + (image != null ? image.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BarButtonMenuJsSelector(id=").append(this.id).append(", jsSelector=").append(this.jsSelector).append(", hideButtonWhenNotAvailable=").append(this.hideButtonWhenNotAvailable).append(", icon=").append(this.icon).append(", activeIcon=").append(this.activeIcon).append(")");
        return builder.toString();
    }
}
