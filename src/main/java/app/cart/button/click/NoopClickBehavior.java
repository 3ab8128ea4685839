/*
 * Click behavior whose clicks all emit the shared NoopNavbarEvent instance, so they allocate
 * nothing.
 */
package app.cart.button.click;

import app.navbar.event.NavbarEvent;
import app.navbar.event.NoopNavbarEvent;

public final class NoopClickBehavior implements ClickBehavior {

    static public final NoopClickBehavior INSTANCE = new NoopClickBehavior();

    public NoopClickBehavior() {
    }

    @Override
    public NavbarEvent createEvent() {
        return NoopNavbarEvent.INSTANCE;
    }
}
