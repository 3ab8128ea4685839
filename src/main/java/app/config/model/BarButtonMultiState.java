/*
 * Bar button made of an id, a script and a list of other bar buttons held as its states. Equality
 * and hashing go through List.equals and List.hashCode. So both depend on the order of the states
 * and on each state's own equals and hashCode, and a state may itself be another multi-state
 * button.
 */
package app.config.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class BarButtonMultiState extends BarButton {
    public final String id;
    @NotNull
    public final String script;
    /**
     * Elements are BarButton, so nested BarButtonMultiState values make equals and hashCode
     * recurse through every level.
     */
    @NotNull
    public final List<BarButton> states;

    public BarButtonMultiState(String id, @NotNull String script, @NotNull List<? extends BarButton> states) {
        super(id, null);
        this.id = id;
        this.script = script;
        // The unchecked cast only widens the element type; the caller's list reference is stored
        // without copying it.
        this.states = (List<BarButton>) states;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BarButtonMultiState) {
                BarButtonMultiState that = (BarButtonMultiState)other;
                // Two buttons with the same states in a different order are not equal, because
                // List.equals compares element by element.
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.script, that.script) && Intrinsics.areEqual(this.states, that.states)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.id;
        int idHash = text != null ? text.hashCode() : 0;
        text = this.script;
        int scriptHash = text != null ? text.hashCode() : 0;
        List<BarButton> stateList = this.states;
        // An empty states list hashes to 1 by the List contract, so with id and script both null
        // the result is (0*31 + 0)*31 + 1 = 1.
        return ((idHash * 31 + scriptHash) * 31 + (stateList != null ? stateList.hashCode() : 0));
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BarButtonMultiState(id=").append(this.id).append(", script=").append(this.script).append(", states=").append(this.states).append(")");
        return builder.toString();
    }
}
