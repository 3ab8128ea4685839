/*
 * Event asking the listener to install a native side menu on one side with the given items.
 * Equality and hashing cover the side and the item list.
 */
package app.navbar.event;

import app.sidemenu.view.MenuItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SetupNativeSideMenu extends NavbarEvent {

    public final List<MenuItem> items;
    public final NavbarSide side;

    public SetupNativeSideMenu(NavbarSide side, List<MenuItem> items) {
        super(null);
        Intrinsics.checkNotNullParameter(side, "side");
        Intrinsics.checkNotNullParameter(items, "items");
        this.side = side;
        this.items = items;
    }

    /**
     * Lists compare element by element through their equals, so two different lists holding equal
     * items in the same order match.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof SetupNativeSideMenu) && Intrinsics.areEqual(this.side, ((SetupNativeSideMenu) other).side) && Intrinsics.areEqual(this.items, ((SetupNativeSideMenu) other).items);
        }
        return true;
    }

    /**
     * The side's hash times 31 plus the list's hash; enum hashes are identity-based, so this value
     * can differ between runs.
     */
    public int hashCode() {
        NavbarSide navbarSide = this.side;
        int hashCode = (navbarSide != null ? navbarSide.hashCode() : 0) * 31;
        List<MenuItem> list = this.items;
        return hashCode + (list != null ? list.hashCode() : 0);
    }

    public String toString() {
        return "SetupNativeSideMenu(side=" + this.side + ", items=" + this.items + ")";
    }
}
