/*
 * Marker interface with no methods; the cart code casts it to NavBar to deliver events.
 */
package app.navbar.event;

public interface NavbarListener {
}
