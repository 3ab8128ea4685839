/*
 * Base for the events a navbar listener handles; NavbarSide picks the left or right menu.
 */
package app.navbar.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class NavbarEvent {

    static public enum NavbarSide {
        LEFT,
        RIGHT
    }

    public NavbarEvent(DefaultConstructorMarker constructorMarker) {
    }
}
