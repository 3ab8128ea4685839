/*
 * Holds the left and right lists of bar buttons. Equality and hashing use List.equals and
 * List.hashCode on each side. Order within a list matters, and so does which side a button is on.
 */
package app.config.model;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ConfigNavigationBarButtons {
    @NotNull
    public final List<BarButton> leftButtons;
    @NotNull
    public final List<BarButton> rightButtons;

    public ConfigNavigationBarButtons(@NotNull List<? extends BarButton> leftButtons, @NotNull List<? extends BarButton> rightButtons) {
        // The unchecked casts only widen the element type; both caller lists are stored by
        // reference without copying.
        this.leftButtons = (List<BarButton>) leftButtons;
        this.rightButtons = (List<BarButton>) rightButtons;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigNavigationBarButtons) {
                ConfigNavigationBarButtons that = (ConfigNavigationBarButtons)other;
                // Swapping the left and right lists makes two otherwise identical values unequal.
                if (Intrinsics.areEqual(this.leftButtons, that.leftButtons) && Intrinsics.areEqual(this.rightButtons, that.rightButtons)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        List<BarButton> buttons = this.leftButtons;
        int leftHash = buttons != null ? buttons.hashCode() : 0;
        buttons = this.rightButtons;
        // Each empty list hashes to 1 by the List contract, so two empty sides give 1*31 + 1 = 32.
        return leftHash * 31 + (buttons != null ? buttons.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigNavigationBarButtons(leftButtons=").append(this.leftButtons).append(", rightButtons=").append(this.rightButtons).append(")");
        return builder.toString();
    }
}
