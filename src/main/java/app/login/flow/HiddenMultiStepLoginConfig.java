/*
 * Value holder for the URL the hidden login section loads, with equality, hash and text form all
 * based on that single URL.
 */
package app.login.flow;

import kotlin.jvm.internal.Intrinsics;

import app.util.text.TextHelper;

public final class HiddenMultiStepLoginConfig {
    public final String targetLoggedInUrl;

    public HiddenMultiStepLoginConfig(String targetLoggedInUrl) {
        this.targetLoggedInUrl = targetLoggedInUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HiddenMultiStepLoginConfig)) {
            return false;
        }
        return Intrinsics.areEqual(this.targetLoggedInUrl, ((HiddenMultiStepLoginConfig) obj).targetLoggedInUrl);
    }

    @Override
    public int hashCode() {
        String str = this.targetLoggedInUrl;
        // A null URL hashes to 0, which agrees with areEqual treating two null URLs as equal.
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return TextHelper.appendAndBuild(TextHelper.newBuilderFrom("HiddenMultiStepLoginConfig(targetLoggedInUrl="), this.targetLoggedInUrl, ")");
    }
}
