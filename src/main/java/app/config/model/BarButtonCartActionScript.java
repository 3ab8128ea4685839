/*
 * Cart action that carries a single script string. Two instances are equal exactly when their
 * scripts are equal, and the hash is the script's own String hash.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonCartActionScript extends BarButtonCartAction {
    @NotNull
    public final String script;

    public BarButtonCartActionScript(@NotNull String script) {
        // The cast selects the base constructor that takes the marker; the null passed there
        // carries no value.
        super((DefaultConstructorMarker) null);
        this.script = script;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarButtonCartActionScript) {
                BarButtonCartActionScript that = (BarButtonCartActionScript)other;
                if (Intrinsics.areEqual(this.script, that.script)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.script;
        // A null script hashes to 0; a script of "a" hashes to 97, the String hash of that one
        // character.
        return text != null ? text.hashCode() : 0;
    }

    @NotNull
    public String toString() {
        return "BarButtonCartActionScript(script=" + this.script + ")";
    }
}
