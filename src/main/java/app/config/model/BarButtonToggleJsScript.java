/*
 * Bar button that holds an id, a jsScript string and normal and active icons. The equals, hashCode
 * and toString methods use the four fields in declaration order, matching the layout of
 * BarButtonShortcut with jsScript in place of url. Since the two classes differ, equal field
 * values never make a toggle equal to a shortcut.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonToggleJsScript extends BarButton {
    /**
     * Shadows the base-class id; the constructor sets both fields from the same argument, and
     * getId reads this copy.
     */
    public final String id;
    @NotNull
    public final String jsScript;
    @NotNull
    public final BarButtonIcon icon;
    /**
     * Not marked NotNull, so it may be null; equals then matches only another null, and hashCode
     * adds 0 for it.
     */
    public final BarButtonIcon activeIcon;

    public BarButtonToggleJsScript(String id, @NotNull String jsScript, @NotNull BarButtonIcon icon, BarButtonIcon activeIcon) {
        super(id, null);
        this.id = id;
        this.jsScript = jsScript;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public boolean equals(Object other) {
        if (this != other) {
            // The instanceof check limits equality to this exact final class, so other BarButton
            // subclasses with the same fields are never equal.
            if (other instanceof BarButtonToggleJsScript) {
                BarButtonToggleJsScript that = (BarButtonToggleJsScript)other;
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.jsScript, that.jsScript) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
        text = this.jsScript;
        int scriptHash = text != null ? text.hashCode() : 0;
        BarButtonIcon image = this.icon;
        int iconHash = image != null ? image.hashCode() : 0;
        image = this.activeIcon;
        // Folds the fields as h = h * 31 + next. For id "a" with everything else null: 97, then
        // 3007, then 93217, then 2889727.
        return (((idHash * 31 + scriptHash) * 31 + iconHash) * 31 + (image != null ? image.hashCode() : 0));
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BarButtonToggleJsScript(id=").append(this.id).append(", jsScript=").append(this.jsScript).append(", icon=").append(this.icon).append(", activeIcon=").append(this.activeIcon).append(")");
        return builder.toString();
    }
}
