/*
 * Immutable tab description holding two icons, a title and a cart badge mode, with value equality
 * over all four fields. Null fields count as equal to null and hash as 0. Items with identical
 * fields therefore compare equal, and ExporterPresenter's indexOf lookup relies on this.
 */
package app.tabbar;

import app.image.source.ImageSource;

import kotlin.jvm.internal.Intrinsics;

public final class CounterItem {
    /**
     * Item icon.
     */
    public final ImageSource icon;

    /**
     * Icon of the active item.
     */
    public final ImageSource activeIcon;

    /**
     * Item title.
     */
    public final String text;

    /**
     * Defines how the cart counter badge is shown on this item.
     */
    public final CounterType cartCounterType;

    public CounterItem(
            ImageSource icon,
            ImageSource activeIcon,
            String text,
            CounterType cartCounterType) {
        this.icon = icon;
        this.activeIcon = activeIcon;
        this.text = text;
        this.cartCounterType = cartCounterType;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once; null or any object that is not a CounterItem returns
        // false.
        if (this != other) {
            if (other instanceof CounterItem) {
                CounterItem item = (CounterItem) other;
                if (Intrinsics.areEqual(icon, item.icon) && Intrinsics.areEqual(activeIcon, item.activeIcon)
                        && Intrinsics.areEqual(text, item.text)
                        && Intrinsics.areEqual(cartCounterType, item.cartCounterType)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ImageSource icon = this.icon;
        int result = 0;
        // The hash is built as ((icon*31 + activeIcon)*31 + text)*31 + type, with each null
        // counted as 0. For example, an item with every field null hashes to 0.
        int hashCode = (icon != null ? icon.hashCode() : 0) * 31;
        ImageSource imageSource = this.activeIcon;
        hashCode = (hashCode + (imageSource != null ? imageSource.hashCode() : 0)) * 31;
        String str = this.text;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        CounterType counterType = this.cartCounterType;
        if (counterType != null)
            result = counterType.hashCode();
        return hashCode + result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TabBarItem(");
        sb.append("icon=");
        sb.append(this.icon);
        sb.append(", activeIcon=");
        sb.append(this.activeIcon);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", cartCounterType=");
        sb.append(this.cartCounterType);
        sb.append(')');
        return sb.toString();
    }
}
