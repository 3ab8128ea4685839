/*
 * Config model of the back button: an id, a required icon and an optional active icon, compared
 * and hashed by value over all three.
 */
package app.config.model;

import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Back navigation button.
 */
public final class BackButton extends BarButton {
    public final String id;
    public final BarButtonIcon icon;
    public final BarButtonIcon activeIcon;

    public BackButton(String id, BarButtonIcon icon, BarButtonIcon activeIcon) {
        // The id goes both to BarButton and to this class's own field, and getId returns this
        // field.
        super(id, (DefaultConstructorMarker) null);
        // Only icon is checked, so id and activeIcon may be null; areEqual and Objects.hash accept
        // null.
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.id = id;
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
        if (!(o instanceof BackButton)) {
            return false;
        }
        BackButton other = (BackButton) o;
        return Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.icon, other.icon) && Intrinsics.areEqual(this.activeIcon, other.activeIcon);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, icon, activeIcon);
    }

    @Override
    public String toString() {
        return "BackButton(id=" + this.id + ", icon=" + this.icon + ", activeIcon=" + this.activeIcon + ")";
    }
}
