/*
 * Value holder for a visible multi-step login: the URL checks whose pages must stay hidden and the
 * URL to open once logged in. Equality, hashing and the text form cover both fields.
 */
package app.login.flow;

import app.config.model.ConfigCheckByUrl;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.util.text.TextHelper;

public final class MultiStepLoginConfig {
    public final String targetLoggedInUrl;
    public final List<ConfigCheckByUrl> urlsToHide;

    /**
     * The constructor takes the list first and the URL second.
     */
    public MultiStepLoginConfig(List<ConfigCheckByUrl> urlsToHide, String targetLoggedInUrl) {
        this.urlsToHide = urlsToHide;
        this.targetLoggedInUrl = targetLoggedInUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MultiStepLoginConfig)) {
            return false;
        }
        MultiStepLoginConfig multiStepLoginConfig = (MultiStepLoginConfig) obj;
        // Lists are compared through their equals, so the same checks in a different order make
        // the configs unequal.
        if (!Intrinsics.areEqual(this.urlsToHide, multiStepLoginConfig.urlsToHide) || !Intrinsics.areEqual(this.targetLoggedInUrl, multiStepLoginConfig.targetLoggedInUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<ConfigCheckByUrl> list = this.urlsToHide;
        int i = 0;
        // The hash is 31 times the list hash plus the URL hash, with a null field counting as 0;
        // for example, a null list and a URL hashing to 5 give 0 * 31 + 5 = 5.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        String str = this.targetLoggedInUrl;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return TextHelper.appendAndBuild(TextHelper.newBuilderFrom("MultiStepLoginConfig(urlsToHide=").append(this.urlsToHide).append(", targetLoggedInUrl="), this.targetLoggedInUrl, ")");
    }
}
