/*
 * Maps a cart button click to the navbar event sent to the listener, once per click.
 */
package app.cart.button.click;

import app.navbar.event.NavbarEvent;

public interface ClickBehavior {
    NavbarEvent createEvent();
}
