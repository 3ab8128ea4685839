/*
 * Abstract base type for bar button icons; it declares no members of its own.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BarButtonIcon {
    public BarButtonIcon(DefaultConstructorMarker marker) {
    }
}
