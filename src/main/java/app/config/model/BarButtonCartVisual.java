/*
 * Base type for cart visuals; subclasses keep the alignment themselves and expose it through
 * getType.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BarButtonCartVisual {
    public BarButtonCartVisual(BarButtonAlignment type, DefaultConstructorMarker marker) {
    }

    public abstract BarButtonAlignment getType();
}
