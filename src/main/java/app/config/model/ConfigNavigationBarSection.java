/*
 * Navigation bar choice that carries a title position, and is compared and hashed by that position
 * alone.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigNavigationBarSection extends ConfigNavigationBarItem {
    public final TitlePosition titlePosition;

    /**
     * titlePosition must be non-null, or the check throws.
     */
    public ConfigNavigationBarSection(TitlePosition titlePosition) {
        super((DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(titlePosition, "titlePosition");
        this.titlePosition = titlePosition;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ConfigNavigationBarSection) && Intrinsics.areEqual(this.titlePosition, ((ConfigNavigationBarSection) other).titlePosition);
        }
        return true;
    }

    /**
     * Returns the enum constant's hash directly, so equal positions give equal hashes.
     */
    public int hashCode() {
        TitlePosition position = this.titlePosition;
        return position != null ? position.hashCode() : 0;
    }

    public String toString() {
        return "ConfigNavigationBarSection(titlePosition=" + this.titlePosition + ")";
    }
}
