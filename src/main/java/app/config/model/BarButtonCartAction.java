package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Common base for what a cart button does when pressed.
 */
public abstract class BarButtonCartAction {
    public BarButtonCartAction(DefaultConstructorMarker marker) {
    }
}
