/*
 * Immutable value holding a cart button's id, visual, action, shouldShowZero flag and two icons.
 * The equals, hashCode and toString methods all use these six fields in declaration order. So two
 * carts are equal only when every field matches, and any change to the field list must be made in
 * all three methods together.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonCart extends BarButton {
    /**
     * Shadows the base-class id; the constructor sets both fields from the same argument, and
     * getId reads this copy.
     */
    public final String id;
    @NotNull
    public final BarButtonCartVisual visual;
    @NotNull
    public final BarButtonCartAction action;
    /**
     * Compared by value in equals, and contributes 1 for true or 0 for false to the hash.
     */
    public final boolean shouldShowZero;
    @NotNull
    public final BarButtonIcon icon;
    /**
     * Not marked NotNull, so it may be null; equals then matches only another null, and hashCode
     * counts it as 0.
     */
    public final BarButtonIcon activeIcon;

    public BarButtonCart(String id, @NotNull BarButtonCartVisual visual, @NotNull BarButtonCartAction action, boolean shouldShowZero, @NotNull BarButtonIcon icon, BarButtonIcon activeIcon) {
        // The null second argument fills the base constructor's marker parameter, which the base
        // ignores.
        super(id, null);
        this.id = id;
        this.visual = visual;
        this.action = action;
        this.shouldShowZero = shouldShowZero;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarButtonCart) {
                BarButtonCart that = (BarButtonCart)other;
                // Intrinsics.areEqual is null-safe, so two carts whose ids or activeIcons are both
                // null still compare equal.
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.visual, that.visual) && Intrinsics.areEqual(this.action, that.action) && this.shouldShowZero == that.shouldShowZero && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
        int idHash = idValue != null ? idValue.hashCode() : 0;
        BarButtonCartVisual visualValue = this.visual;
        int visualHash = visualValue != null ? visualValue.hashCode() : 0;
        BarButtonCartAction actionValue = this.action;
        int actionHash = actionValue != null ? actionValue.hashCode() : 0;
        int zeroHash = this.shouldShowZero ? 1 : 0;
        BarButtonIcon image = this.icon;
        int iconHash = image != null ? image.hashCode() : 0;
        image = this.activeIcon;
        // Folds the fields as h = h * 31 + next in declaration order. With every object field null
        // and shouldShowZero true: 0, 0, 0, then 1, then 1*31 = 31, then 31*31 = 961.
        return ((((idHash * 31 + visualHash) * 31 + actionHash) * 31 + zeroHash) * 31 + iconHash) * 31 + (image != null ? image.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BarButtonCart(id=").append(this.id).append(", visual=").append(this.visual).append(", action=").append(this.action).append(", shouldShowZero=").append(this.shouldShowZero).append(", icon=").append(this.icon).append(", activeIcon=").append(this.activeIcon).append(")");
        return builder.toString();
    }
}
