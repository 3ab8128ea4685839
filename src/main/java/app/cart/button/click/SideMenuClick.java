/*
 * Click behavior that emits a new ToggleNativeSideMenu for its configured side on every click.
 */
package app.cart.button.click;

import app.navbar.event.NavbarEvent;
import app.navbar.event.NavbarEvent.NavbarSide;
import app.navbar.event.ToggleNativeSideMenu;

import kotlin.jvm.internal.Intrinsics;

public final class SideMenuClick implements ClickBehavior {
    public final ClickSide side;

    @Override
    public NavbarEvent createEvent() {
        return new ToggleNativeSideMenu(this.side.navSide);
    }

    /**
     * Click-side values map one to one onto the event package's NavbarSide, which each carries in
     * navSide.
     */
    static public enum ClickSide {
        LEFT(NavbarSide.LEFT),
        RIGHT(NavbarSide.RIGHT);

        public final NavbarSide navSide;

        private ClickSide(NavbarSide navSide) {
            this.navSide = navSide;
        }
    }

    public SideMenuClick(ClickSide side) {
        Intrinsics.checkNotNullParameter(side, "side");
        this.side = side;
    }
}
