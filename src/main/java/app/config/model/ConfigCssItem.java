/*
 * Immutable value holding three strings: label, selector and properties. It extends no shown base
 * class. The equals, hashCode and toString methods use the three fields in declaration order, so
 * two items are equal only when all three strings match.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ConfigCssItem {
    @NotNull
    public final String label;
    @NotNull
    public final String selector;
    @NotNull
    public final String properties;

    public ConfigCssItem(@NotNull String label, @NotNull String selector, @NotNull String properties) {
        this.label = label;
        this.selector = selector;
        this.properties = properties;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigCssItem) {
                ConfigCssItem that = (ConfigCssItem)other;
                // Compared with the null-safe Intrinsics.areEqual, so fields that are both null
                // count as equal despite the NotNull annotations.
                if (Intrinsics.areEqual(this.label, that.label) && Intrinsics.areEqual(this.selector, that.selector) && Intrinsics.areEqual(this.properties, that.properties)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.label;
        int labelHash = text != null ? text.hashCode() : 0;
        text = this.selector;
        int selectorHash = text != null ? text.hashCode() : 0;
        text = this.properties;
        // Calculates (hash(label)*31 + hash(selector))*31 + hash(properties). For label "a" and
        // the other two fields null: 97*31 = 3007, then 3007*31 = 93217.
        return ((labelHash * 31 + selectorHash) * 31 + (text != null ? text.hashCode() : 0));
    }

    @NotNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ConfigCssItem(label=").append(this.label).append(", selector=").append(this.selector).append(", properties=").append(this.properties).append(")");
        return builder.toString();
    }
}
