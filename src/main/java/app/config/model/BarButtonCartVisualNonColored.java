/*
 * Cart visual that carries only an alignment, with equality and hashing based on that one value.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonCartVisualNonColored extends BarButtonCartVisual {
    public final BarButtonAlignment type;

    /**
     * A null type throws. The base constructor discards its argument, so getType returns this
     * class's field.
     */
    public BarButtonCartVisualNonColored(BarButtonAlignment type) {
        super(type, null);
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
    }

    @Override
    public BarButtonAlignment getType() {
        return this.type;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof BarButtonCartVisualNonColored) && Intrinsics.areEqual(this.type, ((BarButtonCartVisualNonColored) other).type);
        }
        return true;
    }

    /**
     * The hash is the enum constant's own hash, so two visuals with the same alignment hash alike.
     */
    public int hashCode() {
        BarButtonAlignment typeValue = this.type;
        return typeValue != null ? typeValue.hashCode() : 0;
    }

    public String toString() {
        return "BarButtonCartVisualNonColored(type=" + this.type + ")";
    }
}
