/*
 * Holds the three CSS selectors of the second login stage, each checked non-null at construction,
 * with value equality over all three. InjectionFactory.stageTwo builds the second-stage login
 * script from formSelector, passwordFieldSelector and submitButtonSelector, passing no username
 * selector, and findForm wraps formSelector in the form lookup.
 */
package app.config.model;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

/**
 * Selectors of the second login stage (for example a one-time code form); all three are required.
 */
public final class ConfigAuthSelectorsSecondStage {
    public final String formSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

    public ConfigAuthSelectorsSecondStage(String formSelector, String passwordFieldSelector, String submitButtonSelector) {
        // The checks run before any field is assigned, so a null selector fails construction
        // instead of producing a partly filled object.
        Intrinsics.checkNotNullParameter(formSelector, "formSelector");
        Intrinsics.checkNotNullParameter(passwordFieldSelector, "passwordFieldSelector");
        Intrinsics.checkNotNullParameter(submitButtonSelector, "submitButtonSelector");
        this.formSelector = formSelector;
        this.passwordFieldSelector = passwordFieldSelector;
        this.submitButtonSelector = submitButtonSelector;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigAuthSelectorsSecondStage)) {
            return false;
        }
        ConfigAuthSelectorsSecondStage other = (ConfigAuthSelectorsSecondStage) o;
        return Intrinsics.areEqual(this.formSelector, other.formSelector) && Intrinsics.areEqual(this.passwordFieldSelector, other.passwordFieldSelector) && Intrinsics.areEqual(this.submitButtonSelector, other.submitButtonSelector);
    }

    @Override
    public int hashCode() {
        // The hash covers the same three fields as equals, so equal stage configs hash alike.
        return Objects.hash(formSelector, passwordFieldSelector, submitButtonSelector);
    }

    @Override
    public String toString() {
        return "ConfigAuthSelectorsSecondStage(formSelector=" + this.formSelector + ", passwordFieldSelector=" + this.passwordFieldSelector + ", submitButtonSelector=" + this.submitButtonSelector + ")";
    }
}
