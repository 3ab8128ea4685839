/*
 * Bar button for voice search, carrying a language, a URL pattern, an icon and an optional active
 * icon. The id is passed to the BarButton constructor and stored in buttonId for getId. Equals,
 * hashCode and toString use getId instead of reading the field directly.
 */
package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BarButtonVoiceSearch extends BarButton {
    public final String buttonId;
    public final String language;
    public final String urlPattern;
    public final BarButtonIcon icon;
    public final BarButtonIcon activeIcon;

    /**
     * language, urlPattern and icon are required and throw when null; id and activeIcon pass
     * through unchecked.
     */
    public BarButtonVoiceSearch(String id, String language, String urlPattern, BarButtonIcon icon, BarButtonIcon activeIcon) {
        super(id, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(urlPattern, "urlPattern");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.buttonId = id;
        this.language = language;
        this.urlPattern = urlPattern;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return this.buttonId;
    }

    /**
     * Identity returns true; otherwise only another voice search button whose five values all
     * match compares equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof BarButtonVoiceSearch) && Intrinsics.areEqual(this.getId(), ((BarButtonVoiceSearch) other).getId()) && Intrinsics.areEqual(this.language, ((BarButtonVoiceSearch) other).language) && Intrinsics.areEqual(this.urlPattern, ((BarButtonVoiceSearch) other).urlPattern) && Intrinsics.areEqual(this.icon, ((BarButtonVoiceSearch) other).icon) && Intrinsics.areEqual(this.activeIcon, ((BarButtonVoiceSearch) other).activeIcon);
        }
        return true;
    }

    /**
     * Folds id, language, urlPattern, icon and activeIcon in that order with multiplier 31. A null
     * id or activeIcon adds 0, and int overflow simply wraps.
     */
    public int hashCode() {
        int result = this.getId() != null ? this.getId().hashCode() : 0;
        String languageValue = this.language;
        result = (result * 31) + (languageValue != null ? languageValue.hashCode() : 0);
        String urlPatternValue = this.urlPattern;
        result = (result * 31) + (urlPatternValue != null ? urlPatternValue.hashCode() : 0);
        BarButtonIcon iconValue = this.icon;
        result = (result * 31) + (iconValue != null ? iconValue.hashCode() : 0);
        BarButtonIcon activeIconValue = this.activeIcon;
        result = result * 31;
        return result + (activeIconValue != null ? activeIconValue.hashCode() : 0);
    }

    public String toString() {
        return "BarButtonVoiceSearch(id=" + this.getId() + ", language=" + this.language + ", urlPattern=" + this.urlPattern + ", icon=" + this.icon + ", activeIcon=" + this.activeIcon + ")";
    }
}
