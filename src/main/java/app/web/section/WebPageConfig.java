/*
 * Immutable settings for a web page section: zoom and pull-to-refresh switches, a user agent
 * suffix, transition loader options, URL regexes, an optional barcode button feature, external
 * link policies and a style. The constructor rejects null for the suffix, regex list, link
 * policies and style, but accepts a null barcode feature. equals, hashCode and toString cover all
 * ten fields in constructor order, so configs built from equal arguments compare equal and hash
 * alike.
 */
package app.web.section;

import app.config.model.ConfigExternalLinkPoliticsSet;
import app.config.model.ConfigStyle;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import app.util.text.TextHelper;
import kotlin.text.Regex;

public final class WebPageConfig {

    /**
     * This is the only reference field the constructor lets be null. equals and hashCode handle
     * the null case, and toString prints "null".
     */
    public final BarcodeFeature barcodeScannerButtonPattern;

    public final boolean allowPullToRefresh;

    /**
     * WebPagePresenter searches the custom list first, then falls back to sameDomain or
     * differentDomain by comparing hosts.
     */
    public final ConfigExternalLinkPoliticsSet externalLinkPolitic;

    /**
     * Compared as a list, element by element in order, so the same regexes in a different order
     * make configs unequal.
     */
    public final List<Regex> handlesUrls;

    /**
     * No range is enforced here. equals compares it directly, and the hash uses Integer.hashCode,
     * which is the value itself.
     */
    public final int maxPercentageTransitionLoaderShown;

    public final boolean shouldPreventScrollingWhileLoading;

    public final boolean shouldPreventZooming;

    /**
     * When true, WebPagePresenter.tryInjectedHandler shows progress for any URL that no login
     * callback claimed.
     */
    public final boolean shouldShowTransitionLoader;

    public final ConfigStyle configStyle;

    public final String userAgentSuffix;

    public WebPageConfig(boolean shouldPreventZooming, boolean allowPullToRefresh, String userAgentSuffix, boolean shouldShowTransitionLoader, int maxPercentageTransitionLoaderShown, boolean shouldPreventScrollingWhileLoading, List<Regex> list, BarcodeFeature barcodeFeature, ConfigExternalLinkPoliticsSet configExternalLinkPoliticsSet, ConfigStyle configStyle) {
        Intrinsics.checkParameterIsNotNull(userAgentSuffix, "userAgentSuffix");
        Intrinsics.checkParameterIsNotNull(list, "handlesUrls");
        Intrinsics.checkParameterIsNotNull(configExternalLinkPoliticsSet, "externalLinkPolitic");
        Intrinsics.checkParameterIsNotNull(configStyle, "configStyle");
        this.shouldPreventZooming = shouldPreventZooming;
        this.allowPullToRefresh = allowPullToRefresh;
        this.userAgentSuffix = userAgentSuffix;
        this.shouldShowTransitionLoader = shouldShowTransitionLoader;
        this.maxPercentageTransitionLoaderShown = maxPercentageTransitionLoaderShown;
        this.shouldPreventScrollingWhileLoading = shouldPreventScrollingWhileLoading;
        this.handlesUrls = list;
        this.barcodeScannerButtonPattern = barcodeFeature;
        this.externalLinkPolitic = configExternalLinkPoliticsSet;
        this.configStyle = configStyle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof WebPageConfig) {
                WebPageConfig webPageConfig = (WebPageConfig)obj;
                // Equal only when all ten fields match: the booleans and the int by ==, the
                // references through null-aware areEqual. The doubled negation is plain equality.
                if (this.shouldPreventZooming == webPageConfig.shouldPreventZooming && this.allowPullToRefresh == webPageConfig.allowPullToRefresh && !(Intrinsics.areEqual(this.userAgentSuffix, webPageConfig.userAgentSuffix) ^ true) && this.shouldShowTransitionLoader == webPageConfig.shouldShowTransitionLoader && this.maxPercentageTransitionLoaderShown == webPageConfig.maxPercentageTransitionLoaderShown && this.shouldPreventScrollingWhileLoading == webPageConfig.shouldPreventScrollingWhileLoading && !(Intrinsics.areEqual(this.handlesUrls, webPageConfig.handlesUrls) ^ true) && !(Intrinsics.areEqual(this.barcodeScannerButtonPattern, webPageConfig.barcodeScannerButtonPattern) ^ true) && !(Intrinsics.areEqual(this.externalLinkPolitic, webPageConfig.externalLinkPolitic) ^ true) && !(Intrinsics.areEqual(this.configStyle, webPageConfig.configStyle) ^ true)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash folds h = 31 × h + fieldHash over the ten fields in constructor order, with
        // each boolean counting 1 or 0. For example, zoom on and pull-to-refresh off give (1 × 31
        // + 0) × 31 = 961 before the suffix is added.
        boolean z = this.shouldPreventZooming;
        // i starts at 1 and is set to 0 below only when scrolling-while-loading is off, so it
        // serves as that field's boolean hash.
        int i = 1;
        int i2 = z ? 1 : 0;
        boolean z3 = this.allowPullToRefresh;
        int i3 = ((i2 * 31) + (z3 ? 1 : 0)) * 31;
        String str = this.userAgentSuffix;
        int i4 = 0;
        // The null checks here and below give 0. The constructor already rejects nulls for every
        // field except the barcode feature.
        int hashCode = (i3 + (str != null ? str.hashCode() : 0)) * 31;
        boolean z4 = this.shouldShowTransitionLoader;
        int i5 = z4 ? 1 : 0;
        int i6 = (Integer.hashCode(this.maxPercentageTransitionLoaderShown) + ((hashCode + i5) * 31)) * 31;
        boolean z5 = this.shouldPreventScrollingWhileLoading;
        if (!z5) {
            i = 0;
        }
        int i7 = (i6 + i) * 31;
        List<Regex> list = this.handlesUrls;
        int hashCode2 = (i7 + (list != null ? list.hashCode() : 0)) * 31;
        BarcodeFeature barcodeFeature = this.barcodeScannerButtonPattern;
        int hashCode3 = (hashCode2 + (barcodeFeature != null ? barcodeFeature.hashCode() : 0)) * 31;
        ConfigExternalLinkPoliticsSet configExternalLinkPoliticsSet = this.externalLinkPolitic;
        int hashCode4 = (hashCode3 + (configExternalLinkPoliticsSet != null ? configExternalLinkPoliticsSet.hashCode() : 0)) * 31;
        ConfigStyle configStyle2 = this.configStyle;
        if (configStyle2 != null) {
            i4 = configStyle2.hashCode();
        }
        return hashCode4 + i4;
    }

    @Override
    public String toString() {
        // Produces text such as `WebPageConfig(shouldPreventZooming=true,
        // allowPullToRefresh=false, …, configStyle=…)`, with fields in constructor order.
        StringBuilder n = TextHelper.newBuilderFrom("WebPageConfig(shouldPreventZooming=");
        n.append(this.shouldPreventZooming);
        n.append(", allowPullToRefresh=");
        n.append(this.allowPullToRefresh);
        n.append(", userAgentSuffix=");
        n.append(this.userAgentSuffix);
        n.append(", shouldShowTransitionLoader=");
        n.append(this.shouldShowTransitionLoader);
        n.append(", maxPercentageTransitionLoaderShown=");
        n.append(this.maxPercentageTransitionLoaderShown);
        n.append(", shouldPreventScrollingWhileLoading=");
        n.append(this.shouldPreventScrollingWhileLoading);
        n.append(", handlesUrls=");
        n.append(this.handlesUrls);
        n.append(", barcodeScannerButtonPattern=");
        n.append(this.barcodeScannerButtonPattern);
        n.append(", externalLinkPolitic=");
        n.append(this.externalLinkPolitic);
        n.append(", configStyle=");
        n.append(this.configStyle);
        n.append(")");
        return n.toString();
    }
}
