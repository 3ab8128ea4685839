/*
 * Configuration for the voice search feature: a scanner position, an optional icon, a language
 * string and a URL pattern. It extends ConfigBase, passing null to its constructor, and is
 * compared and hashed by all four values.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigFeatureVoiceSearch extends ConfigBase {
    public final ScannerPosition position;
    public final BarButtonIcon icon;
    public final String language;
    public final String urlPattern;

    /**
     * position, language and urlPattern throw when null; icon is optional.
     */
    public ConfigFeatureVoiceSearch(ScannerPosition position, BarButtonIcon icon, String language, String urlPattern) {
        super(null);
        Intrinsics.checkNotNullParameter(position, "position");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(urlPattern, "urlPattern");
        this.position = position;
        this.icon = icon;
        this.language = language;
        this.urlPattern = urlPattern;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ConfigFeatureVoiceSearch) && Intrinsics.areEqual(this.position, ((ConfigFeatureVoiceSearch) other).position) && Intrinsics.areEqual(this.icon, ((ConfigFeatureVoiceSearch) other).icon) && Intrinsics.areEqual(this.language, ((ConfigFeatureVoiceSearch) other).language) && Intrinsics.areEqual(this.urlPattern, ((ConfigFeatureVoiceSearch) other).urlPattern);
        }
        return true;
    }

    /**
     * Multiplies by 31 after each of the first three terms rather than before the next. This
     * yields the same ((position * 31 + icon) * 31 + language) * 31 + urlPattern, and a null icon
     * adds 0.
     */
    public int hashCode() {
        ScannerPosition positionValue = this.position;
        int result = (positionValue != null ? positionValue.hashCode() : 0) * 31;
        BarButtonIcon iconValue = this.icon;
        result = (result + (iconValue != null ? iconValue.hashCode() : 0)) * 31;
        String languageValue = this.language;
        result = (result + (languageValue != null ? languageValue.hashCode() : 0)) * 31;
        String urlPatternValue = this.urlPattern;
        result = result + (urlPatternValue != null ? urlPatternValue.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "ConfigFeatureVoiceSearch(position=" + this.position + ", icon=" + this.icon + ", language=" + this.language + ", urlPattern=" + this.urlPattern + ")";
    }
}
