/*
 * Click behavior that emits a new OpenUrlNavbarEvent carrying the configured link on every call.
 */
package app.cart.button.click;

import app.navbar.event.NavbarEvent;
import app.navbar.event.OpenUrlNavbarEvent;

import kotlin.jvm.internal.Intrinsics;

public final class LinkClick implements ClickBehavior {
    public final String link;

    @Override
    public NavbarEvent createEvent() {
        return new OpenUrlNavbarEvent(this.link);
    }

    public LinkClick(String link) {
        // A null link is rejected here, so the event constructor's check never fails.
        Intrinsics.checkNotNullParameter(link, "link");
        this.link = link;
    }
}
