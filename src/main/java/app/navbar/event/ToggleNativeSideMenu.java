/*
 * Event asking the listener to toggle the native side menu on one side, compared by side alone.
 */
package app.navbar.event;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleNativeSideMenu extends NavbarEvent {

    public final NavbarSide side;

    public ToggleNativeSideMenu(NavbarSide side) {
        super(null);
        Intrinsics.checkNotNullParameter(side, "side");
        this.side = side;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ToggleNativeSideMenu) && Intrinsics.areEqual(this.side, ((ToggleNativeSideMenu) other).side);
        }
        return true;
    }

    /**
     * This reuses the side enum's identity hash, which is stable only within one run.
     */
    public int hashCode() {
        NavbarSide navbarSide = this.side;
        if (navbarSide != null) {
            return navbarSide.hashCode();
        }
        return 0;
    }

    public String toString() {
        return "ToggleNativeSideMenu(side=" + this.side + ")";
    }
}
