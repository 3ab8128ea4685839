/*
 * Event asking the listener to toggle whatever the selector string names, compared by that string
 * alone.
 */
package app.navbar.event;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleSelectorNavbarEvent extends NavbarEvent {

    public final String selector;

    public ToggleSelectorNavbarEvent(String selector) {
        super(null);
        Intrinsics.checkNotNullParameter(selector, "selector");
        this.selector = selector;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Equal selector strings give equal events, whichever objects hold them.
            return (other instanceof ToggleSelectorNavbarEvent) && Intrinsics.areEqual(this.selector, ((ToggleSelectorNavbarEvent) other).selector);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is the selector's string hash, so it agrees with equals.
        String str = this.selector;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    public String toString() {
        return "ToggleSelectorNavbarEvent(selector=" + this.selector + ")";
    }
}
