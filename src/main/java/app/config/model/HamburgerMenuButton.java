/*
 * Config model of the side menu button: an id, its menu items, a required icon and an optional
 * active icon, with value equality over all four.
 */
package app.config.model;

import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Button that opens the side menu with its items.
 */
public final class HamburgerMenuButton extends BarButton {
    public final String id;
    public final List<MenuItem> items;
    public final BarButtonIcon icon;
    public final BarButtonIcon activeIcon;

    public HamburgerMenuButton(String id, List<MenuItem> items, BarButtonIcon icon, BarButtonIcon activeIcon) {
        // The id goes both to BarButton and to this class's own field, and getId returns this
        // field.
        super(id, (DefaultConstructorMarker) null);
        // items and icon must be non-null, but an empty items list passes. id and activeIcon may
        // be null.
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.id = id;
        this.items = items;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HamburgerMenuButton)) {
            return false;
        }
        HamburgerMenuButton other = (HamburgerMenuButton) o;
        // items uses List.equals, so two buttons are equal only with equal menu items in the same
        // order.
        return Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.items, other.items) && Intrinsics.areEqual(this.icon, other.icon) && Intrinsics.areEqual(this.activeIcon, other.activeIcon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, items, icon, activeIcon);
    }

    @Override
    public String toString() {
        return "HamburgerMenuButton(id=" + this.id + ", items=" + this.items + ", icon=" + this.icon + ", activeIcon=" + this.activeIcon + ")";
    }
}
