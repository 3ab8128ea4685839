/*
 * Bar button that toggles against a JavaScript selector, holding a normal icon and an optional
 * active icon. Its id goes to the BarButton constructor and is also kept in buttonId, which getId
 * returns. Equality, hashing and toString all read the id through getId rather than through the
 * field.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BarButtonToggleJsSelector extends BarButton {
    public final String buttonId;
    public final String jsSelector;
    public final boolean hideButtonWhenNotAvailable;
    public final BarButtonIcon icon;
    public final BarButtonIcon activeIcon;

    /**
     * jsSelector and icon must be non-null or the checks throw; id and activeIcon are not checked
     * and may be null.
     */
    public BarButtonToggleJsSelector(String id, String jsSelector, boolean hideButtonWhenNotAvailable, BarButtonIcon icon, BarButtonIcon activeIcon) {
        super(id, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(jsSelector, "jsSelector");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.buttonId = id;
        this.jsSelector = jsSelector;
        this.hideButtonWhenNotAvailable = hideButtonWhenNotAvailable;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return this.buttonId;
    }

    /**
     * Identity returns true; otherwise all five values must match, with the flag compared by ==
     * and the rest by null-aware equality.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof BarButtonToggleJsSelector) && Intrinsics.areEqual(this.getId(), ((BarButtonToggleJsSelector) other).getId()) && Intrinsics.areEqual(this.jsSelector, ((BarButtonToggleJsSelector) other).jsSelector) && this.hideButtonWhenNotAvailable == ((BarButtonToggleJsSelector) other).hideButtonWhenNotAvailable && Intrinsics.areEqual(this.icon, ((BarButtonToggleJsSelector) other).icon) && Intrinsics.areEqual(this.activeIcon, ((BarButtonToggleJsSelector) other).activeIcon);
        }
        return true;
    }

    /**
     * Folds the five values with multiplier 31 in declaration order, and the flag adds 1 when true
     * and 0 when false. Flipping only the flag therefore shifts the hash by 961 (31 squared), with
     * int overflow wrapping.
     */
    public int hashCode() {
        int result = this.getId() != null ? this.getId().hashCode() : 0;
        String selector = this.jsSelector;
        result = (result * 31) + (selector != null ? selector.hashCode() : 0);
        int hide = this.hideButtonWhenNotAvailable ? 1 : 0;
        result = result * 31 + hide;
        BarButtonIcon iconValue = this.icon;
        result = result * 31 + (iconValue != null ? iconValue.hashCode() : 0);
        BarButtonIcon activeIconValue = this.activeIcon;
        result = result * 31 + (activeIconValue != null ? activeIconValue.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "BarButtonToggleJsSelector(id=" + this.getId() + ", jsSelector=" + this.jsSelector + ", hideButtonWhenNotAvailable=" + this.hideButtonWhenNotAvailable + ", icon=" + this.icon + ", activeIcon=" + this.activeIcon + ")";
    }
}
