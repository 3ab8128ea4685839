/*
 * Abstract base for bar buttons that stores each button's id; the marker argument is ignored.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BarButton {
    public final String id;

    public BarButton(String id, DefaultConstructorMarker marker) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
