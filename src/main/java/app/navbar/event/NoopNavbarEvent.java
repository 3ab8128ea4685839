/*
 * Event with no payload; the shared INSTANCE is what NoopClickBehavior emits.
 */
package app.navbar.event;

public final class NoopNavbarEvent extends NavbarEvent {
    static public final NoopNavbarEvent INSTANCE = new NoopNavbarEvent();

    public NoopNavbarEvent() {
        super(null);
    }
}
