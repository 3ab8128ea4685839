/*
 * Event asking the listener to remove the native side menu on one side.
 */
package app.navbar.event;

import kotlin.jvm.internal.Intrinsics;

public final class TearDownNativeSideMenu extends NavbarEvent {

    public final NavbarSide side;

    public TearDownNativeSideMenu(NavbarSide side) {
        super(null);
        Intrinsics.checkNotNullParameter(side, "side");
        this.side = side;
    }

    public boolean equals(Object other) {
        if (this != other) {
            // Two events are equal exactly when they name the same side.
            return (other instanceof TearDownNativeSideMenu) && Intrinsics.areEqual(this.side, ((TearDownNativeSideMenu) other).side);
        }
        return true;
    }

    /**
     * The hash is the enum constant's identity hash, so it matches equals but can differ between
     * runs.
     */
    public int hashCode() {
        NavbarSide navbarSide = this.side;
        if (navbarSide != null) {
            return navbarSide.hashCode();
        }
        return 0;
    }

    public String toString() {
        return "TearDownNativeSideMenu(side=" + this.side + ")";
    }
}
