/*
 * Marker interface with no methods; CartButton2 casts a value of this type to BaseWebSection.
 */
package app.navbar.event;

public interface NavbarMarker {

}
