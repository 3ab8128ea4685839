/*
 * Value holding a section's web_content block. Its three lists match the inputs of
 * InjectionFactory's injectCss, hideElements and buildScripts, which turn them into injections;
 * cartFillSelector is the only nullable part.
 */
package app.config.model;

import java.util.List;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

/**
 * The web_content block of a section: the cart counter selector (may be null), the elements to
 * hide, the CSS rules and the scripts to inject.
 */
public final class WebContentConfig {
    public final String cartFillSelector;
    public final List<ConfigSelectorToRemove> hideElements;
    public final List<ConfigCssItem> css;
    public final List<ConfigScript> scripts;

    public WebContentConfig(String cartFillSelector, List<ConfigSelectorToRemove> hideElements, List<ConfigCssItem> css, List<ConfigScript> scripts) {
        // Empty lists pass these checks. injectCss returns NoScriptInjection for empty css, and
        // hideElements and buildScripts return empty lists.
        Intrinsics.checkNotNullParameter(hideElements, "hideElements");
        Intrinsics.checkNotNullParameter(css, "css");
        Intrinsics.checkNotNullParameter(scripts, "scripts");
        this.cartFillSelector = cartFillSelector;
        this.hideElements = hideElements;
        this.css = css;
        this.scripts = scripts;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WebContentConfig)) {
            return false;
        }
        WebContentConfig other = (WebContentConfig) o;
        // areEqual compares a null cartFillSelector safely; the lists compare element by element
        // in order.
        return Intrinsics.areEqual(this.cartFillSelector, other.cartFillSelector) && Intrinsics.areEqual(this.hideElements, other.hideElements) && Intrinsics.areEqual(this.css, other.css) && Intrinsics.areEqual(this.scripts, other.scripts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cartFillSelector, hideElements, css, scripts);
    }

    @Override
    public String toString() {
        return "WebContentConfig(cartFillSelector=" + this.cartFillSelector + ", hideElements=" + this.hideElements + ", css=" + this.css + ", scripts=" + this.scripts + ")";
    }
}
