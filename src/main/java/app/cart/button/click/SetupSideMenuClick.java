/*
 * Side menu behavior that sends SetupNativeSideMenu with the side and items when set up, and
 * TearDownNativeSideMenu for the same side when torn down. Both steps cast the listener to NavBar,
 * so any other listener type throws ClassCastException.
 */
package app.cart.button.click;

import app.navbar.event.NavbarListener;
import app.navbar.event.SetupNativeSideMenu;
import app.navbar.event.TearDownNativeSideMenu;
import app.section.spacer.element.NavBar;
import app.sidemenu.view.MenuItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SetupSideMenuClick extends SideMenuBehavior {
    /**
     * The list is kept by reference, so later changes to it show up in every SetupNativeSideMenu
     * built from it.
     */
    public final List<MenuItem> items;
    public final SideMenuClick.ClickSide side;

    @Override
    public void setup(NavbarListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ((NavBar) listener).handleEvent(new SetupNativeSideMenu(this.side.navSide, this.items));
    }

    @Override
    public void teardown(NavbarListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        ((NavBar) listener).handleEvent(new TearDownNativeSideMenu(this.side.navSide));
    }

    public SetupSideMenuClick(SideMenuClick.ClickSide side, List<MenuItem> items) {
        // The base constructor's marker is unused, so null is passed.
        super(null);
        Intrinsics.checkNotNullParameter(side, "side");
        Intrinsics.checkNotNullParameter(items, "items");
        this.side = side;
        this.items = items;
    }
}
