/*
 * Immutable root of the configuration, gathering versioning, the remote file location, navigation,
 * link policy, sections, login, style and custom JSON into one value. Every field is public and
 * final and is assigned once in the constructor. Equals, hashCode and toString each cover all ten
 * fields, so two configs match only when every part matches.
 */
package app.config.model;

import com.google.gson.JsonObject;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class Config {
    public final int schemaVersion;
    public final int configVersion;
    public final String configFileUrl;
    public final boolean shouldAutoPullConfig;
    public final ConfigNavigationBarItem navigationBar;
    public final ConfigExternalLinkPoliticsSet externalLinksPolitics;
    /**
     * The list reference is stored as passed, so equality relies on the list's element-wise
     * equals.
     */
    public final List<ConfigSection> sections;
    /**
     * May be null, because the constructor does not check it.
     */
    public final LoginConfig login;
    public final ConfigStyle style;
    /**
     * Arbitrary JSON kept as a Gson JsonObject; it may be null and takes part in equality through
     * JsonObject.equals.
     */
    public final JsonObject custom;

    /**
     * configFileUrl, navigationBar, externalLinksPolitics, sections and style throw when null.
     * login and custom are optional, and the two versions and the flag are primitives.
     */
    public Config(int schemaVersion, int configVersion, String configFileUrl, boolean shouldAutoPullConfig, ConfigNavigationBarItem navigationBar, ConfigExternalLinkPoliticsSet externalLinksPolitics, List<ConfigSection> sections, LoginConfig login, ConfigStyle style, JsonObject custom) {
        Intrinsics.checkNotNullParameter(configFileUrl, "configFileUrl");
        Intrinsics.checkNotNullParameter(navigationBar, "navigationBar");
        Intrinsics.checkNotNullParameter(externalLinksPolitics, "externalLinksPolitics");
        Intrinsics.checkNotNullParameter(sections, "sections");
        Intrinsics.checkNotNullParameter(style, "style");
        this.schemaVersion = schemaVersion;
        this.configVersion = configVersion;
        this.configFileUrl = configFileUrl;
        this.shouldAutoPullConfig = shouldAutoPullConfig;
        this.navigationBar = navigationBar;
        this.externalLinksPolitics = externalLinksPolitics;
        this.sections = sections;
        this.login = login;
        this.style = style;
        this.custom = custom;
    }

    public boolean equals(Object other) {
        if (this != other) {
            // The int and boolean fields are compared directly; object fields go through Intrinsics.areEqual,
            // which also handles null login and custom.
            return (other instanceof Config) && this.schemaVersion == ((Config) other).schemaVersion && this.configVersion == ((Config) other).configVersion && Intrinsics.areEqual(this.configFileUrl, ((Config) other).configFileUrl) && this.shouldAutoPullConfig == ((Config) other).shouldAutoPullConfig && Intrinsics.areEqual(this.navigationBar, ((Config) other).navigationBar) && Intrinsics.areEqual(this.externalLinksPolitics, ((Config) other).externalLinksPolitics) && Intrinsics.areEqual(this.sections, ((Config) other).sections) && Intrinsics.areEqual(this.login, ((Config) other).login) && Intrinsics.areEqual(this.style, ((Config) other).style) && Intrinsics.areEqual(this.custom, ((Config) other).custom);
        }
        return true;
    }

    /**
     * Starts from Integer.hashCode, which returns the int itself. With schemaVersion 2 and
     * configVersion 5, the running value is 2 * 31 + 5 = 67 before the URL is folded in. The flag
     * then adds 1 or 0, and a null login or custom adds 0.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.schemaVersion);
        result = (result * 31) + Integer.hashCode(this.configVersion);
        String urlValue = this.configFileUrl;
        result = (result * 31) + (urlValue != null ? urlValue.hashCode() : 0);
        int autoPull = this.shouldAutoPullConfig ? 1 : 0;
        result = (result * 31) + autoPull;
        ConfigNavigationBarItem navigationBarValue = this.navigationBar;
        result = (result * 31) + (navigationBarValue != null ? navigationBarValue.hashCode() : 0);
        ConfigExternalLinkPoliticsSet politicsValue = this.externalLinksPolitics;
        result = (result * 31) + (politicsValue != null ? politicsValue.hashCode() : 0);
        List<ConfigSection> sectionsValue = this.sections;
        result = (result * 31) + (sectionsValue != null ? sectionsValue.hashCode() : 0);
        LoginConfig loginValue = this.login;
        result = (result * 31) + (loginValue != null ? loginValue.hashCode() : 0);
        ConfigStyle styleValue = this.style;
        result = (result * 31) + (styleValue != null ? styleValue.hashCode() : 0);
        JsonObject customValue = this.custom;
        result = result * 31;
        return result + (customValue != null ? customValue.hashCode() : 0);
    }

    public String toString() {
        return "Config(schemaVersion=" + this.schemaVersion + ", configVersion=" + this.configVersion + ", configFileUrl=" + this.configFileUrl + ", shouldAutoPullConfig=" + this.shouldAutoPullConfig + ", navigationBar=" + this.navigationBar + ", externalLinksPolitics=" + this.externalLinksPolitics + ", sections=" + this.sections + ", login=" + this.login + ", style=" + this.style + ", custom=" + this.custom + ")";
    }
}
