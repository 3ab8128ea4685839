/*
 * Side menu behavior that installs and removes nothing.
 */
package app.cart.button.click;

import app.navbar.event.NavbarListener;

import kotlin.jvm.internal.Intrinsics;

public final class NoopSideMenuBehavior extends SideMenuBehavior {

    static public final NoopSideMenuBehavior INSTANCE = new NoopSideMenuBehavior();

    public NoopSideMenuBehavior() {
        super(null);
    }

    @Override
    public void setup(NavbarListener listener) {
        // A null listener is still rejected, keeping the same precondition as SetupSideMenuClick.
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    @Override
    public void teardown(NavbarListener listener) {
        // Teardown does nothing, so it is harmless whether or not setup ran first.
        Intrinsics.checkNotNullParameter(listener, "listener");
    }
}
