/*
 * Click behavior that emits a new ToggleSelectorNavbarEvent carrying the configured selector on
 * every call.
 */
package app.cart.button.click;

import app.navbar.event.NavbarEvent;
import app.navbar.event.ToggleSelectorNavbarEvent;

import kotlin.jvm.internal.Intrinsics;

public final class SelectorClick implements ClickBehavior {
    public final String selector;

    @Override
    public NavbarEvent createEvent() {
        return new ToggleSelectorNavbarEvent(this.selector);
    }

    public SelectorClick(String selector) {
        // The selector is stored as given, and an empty string passes the null check.
        Intrinsics.checkNotNullParameter(selector, "selector");
        this.selector = selector;
    }
}
