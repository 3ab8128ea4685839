/*
 * Base for behaviors that install a native side menu through a navbar listener in setup and remove
 * it in teardown.
 */
package app.cart.button.click;

import app.navbar.event.NavbarListener;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SideMenuBehavior {

    public SideMenuBehavior(DefaultConstructorMarker constructorMarker) {
    }

    public abstract void setup(NavbarListener listener);

    public abstract void teardown(NavbarListener listener);
}
