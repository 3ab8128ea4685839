/*
 * Cart visual that pairs an alignment with a color string, and is compared and hashed by both
 * values.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonCartVisualColored extends BarButtonCartVisual {
    public final BarButtonAlignment type;
    public final String color;

    /**
     * Both arguments must be non-null, or the checks throw before any field is set. The base
     * constructor ignores the type it receives, so getType reads only this class's field.
     */
    public BarButtonCartVisualColored(BarButtonAlignment type, String color) {
        super(type, null);
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(color, "color");
        this.type = type;
        this.color = color;
    }

    @Override
    public BarButtonAlignment getType() {
        return this.type;
    }

    /**
     * Identity returns true at once; otherwise only another colored visual with equal type and
     * color matches, and null fails the instanceof test.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof BarButtonCartVisualColored) && Intrinsics.areEqual(this.type, ((BarButtonCartVisualColored) other).type) && Intrinsics.areEqual(this.color, ((BarButtonCartVisualColored) other).color);
        }
        return true;
    }

    /**
     * Computes 31 * hash(type) + hash(color); the null branches never apply, since the constructor
     * rejects nulls and the fields are final.
     */
    public int hashCode() {
        BarButtonAlignment typeValue = this.type;
        int result = typeValue != null ? typeValue.hashCode() : 0;
        String colorValue = this.color;
        result = result * 31;
        return result + (colorValue != null ? colorValue.hashCode() : 0);
    }

    public String toString() {
        return "BarButtonCartVisualColored(type=" + this.type + ", color=" + this.color + ")";
    }
}
