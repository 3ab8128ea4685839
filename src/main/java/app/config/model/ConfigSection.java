/*
 * Immutable value for one configured section. equals and hashCode cover all seventeen fields,
 * while toString prints only title, type and url, so the lists and nested configs stay out of log
 * lines.
 */
package app.config.model;

import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

/**
 * One section of the app: its start URL, tab title and icons, loading behaviour, navigation bar
 * and buttons, injected web content and features. navigationBar and externalLinksPolitics may be
 * null, which means the app-wide ones apply.
 */
public final class ConfigSection {
    public final String title;
    public final BarButtonIcon icon;
    public final BarButtonIcon secondaryIcon;
    public final ConfigTargetKind type;
    public final String url;
    /**
     * No range check is made here, so any int, including a negative one, is stored as given.
     */
    public final int maxPercentageTransitionLoaderShown;
    public final boolean allowScrollingWhileLoading;
    public final boolean shouldShowTransitionLoader;
    public final boolean shouldPreventZooming;
    public final boolean allowPullToRefresh;
    public final ConfigNavigationBarItem navigationBar;
    public final ConfigNavigationBarButtons navBarButtons;
    /**
     * Holds the section's web_content block; per InjectionFactory.buildCartInjection, its
     * cart_fill selector is what the section's cart counter is read from.
     */
    public final WebContentConfig injections;
    public final List<ConfigBase> items;
    public final List<String> redirectHints;
    public final List<ConfigCheckByUrl> handlesUrls;
    public final ConfigExternalLinkPoliticsSet externalLinksPolitics;

    public ConfigSection(String title, BarButtonIcon icon, BarButtonIcon secondaryIcon, ConfigTargetKind type, String url, int maxPercentageTransitionLoaderShown, boolean allowScrollingWhileLoading, boolean shouldShowTransitionLoader, boolean shouldPreventZooming, boolean allowPullToRefresh, ConfigNavigationBarItem navigationBar, ConfigNavigationBarButtons navBarButtons, WebContentConfig injections, List<ConfigBase> items, List<String> redirectHints, List<ConfigCheckByUrl> handlesUrls, ConfigExternalLinkPoliticsSet externalLinksPolitics) {
        // The checks run before any assignment. title, icon, secondaryIcon, navigationBar and
        // externalLinksPolitics are not checked and may be null.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(navBarButtons, "navBarButtons");
        Intrinsics.checkNotNullParameter(injections, "injections");
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(redirectHints, "redirectHints");
        Intrinsics.checkNotNullParameter(handlesUrls, "handlesUrls");
        this.title = title;
        this.icon = icon;
        this.secondaryIcon = secondaryIcon;
        this.type = type;
        this.url = url;
        this.maxPercentageTransitionLoaderShown = maxPercentageTransitionLoaderShown;
        this.allowScrollingWhileLoading = allowScrollingWhileLoading;
        this.shouldShowTransitionLoader = shouldShowTransitionLoader;
        this.shouldPreventZooming = shouldPreventZooming;
        this.allowPullToRefresh = allowPullToRefresh;
        this.navigationBar = navigationBar;
        this.navBarButtons = navBarButtons;
        this.injections = injections;
        // The lists are stored by reference, so equality and hashing reflect their contents at the
        // time of the call.
        this.items = items;
        this.redirectHints = redirectHints;
        this.handlesUrls = handlesUrls;
        this.externalLinksPolitics = externalLinksPolitics;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigSection)) {
            return false;
        }
        ConfigSection other = (ConfigSection) o;
        // type is an enum and is compared by identity, the int and booleans by value, and the rest
        // with null-safe areEqual. The lists compare element by element in order.
        return Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.icon, other.icon) && Intrinsics.areEqual(this.secondaryIcon, other.secondaryIcon) && this.type == other.type && Intrinsics.areEqual(this.url, other.url) && this.maxPercentageTransitionLoaderShown == other.maxPercentageTransitionLoaderShown && this.allowScrollingWhileLoading == other.allowScrollingWhileLoading && this.shouldShowTransitionLoader == other.shouldShowTransitionLoader && this.shouldPreventZooming == other.shouldPreventZooming && this.allowPullToRefresh == other.allowPullToRefresh && Intrinsics.areEqual(this.navigationBar, other.navigationBar) && Intrinsics.areEqual(this.navBarButtons, other.navBarButtons) && Intrinsics.areEqual(this.injections, other.injections) && Intrinsics.areEqual(this.items, other.items) && Intrinsics.areEqual(this.redirectHints, other.redirectHints) && Intrinsics.areEqual(this.handlesUrls, other.handlesUrls) && Intrinsics.areEqual(this.externalLinksPolitics, other.externalLinksPolitics);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the primitives and hashes the same seventeen fields that equals
        // compares, so equal sections hash alike.
        return Objects.hash(title, icon, secondaryIcon, type, url, maxPercentageTransitionLoaderShown, allowScrollingWhileLoading, shouldShowTransitionLoader, shouldPreventZooming, allowPullToRefresh, navigationBar, navBarButtons, injections, items, redirectHints, handlesUrls, externalLinksPolitics);
    }

    @Override
    public String toString() {
        return "ConfigSection(title=" + this.title + ", type=" + this.type + ", url=" + this.url + ")";
    }
}
