/*
 * Holds the selector strings for a first-stage login form: the form itself, the username and
 * password fields and the submit button. It is a plain value type whose equals, hashCode and
 * toString cover all four strings in declaration order.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigAuthSelectorsFirstStage {
    public final String formSelector;
    public final String usernameFieldSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

    /**
     * formSelector, usernameFieldSelector and submitButtonSelector throw when null.
     * passwordFieldSelector is unchecked, so a null password selector is accepted and stored.
     */
    public ConfigAuthSelectorsFirstStage(String formSelector, String usernameFieldSelector, String passwordFieldSelector, String submitButtonSelector) {
        Intrinsics.checkNotNullParameter(formSelector, "formSelector");
        Intrinsics.checkNotNullParameter(usernameFieldSelector, "usernameFieldSelector");
        Intrinsics.checkNotNullParameter(submitButtonSelector, "submitButtonSelector");
        this.formSelector = formSelector;
        this.usernameFieldSelector = usernameFieldSelector;
        this.passwordFieldSelector = passwordFieldSelector;
        this.submitButtonSelector = submitButtonSelector;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ConfigAuthSelectorsFirstStage) && Intrinsics.areEqual(this.formSelector, ((ConfigAuthSelectorsFirstStage) other).formSelector) && Intrinsics.areEqual(this.usernameFieldSelector, ((ConfigAuthSelectorsFirstStage) other).usernameFieldSelector) && Intrinsics.areEqual(this.passwordFieldSelector, ((ConfigAuthSelectorsFirstStage) other).passwordFieldSelector) && Intrinsics.areEqual(this.submitButtonSelector, ((ConfigAuthSelectorsFirstStage) other).submitButtonSelector);
        }
        return true;
    }

    /**
     * Computes ((form * 31 + username) * 31 + password) * 31 + submit, with a null password
     * selector counting as 0. For example, all four set to "a" (hash 97) gives 97 * (29791 + 961 +
     * 31 + 1) = 2986048.
     */
    public int hashCode() {
        String formValue = this.formSelector;
        int result = formValue != null ? formValue.hashCode() : 0;
        String usernameValue = this.usernameFieldSelector;
        result = (result * 31) + (usernameValue != null ? usernameValue.hashCode() : 0);
        String passwordValue = this.passwordFieldSelector;
        result = (result * 31) + (passwordValue != null ? passwordValue.hashCode() : 0);
        String submitValue = this.submitButtonSelector;
        result = result * 31;
        return result + (submitValue != null ? submitValue.hashCode() : 0);
    }

    public String toString() {
        return "ConfigAuthSelectorsFirstStage(formSelector=" + this.formSelector + ", usernameFieldSelector=" + this.usernameFieldSelector + ", passwordFieldSelector=" + this.passwordFieldSelector + ", submitButtonSelector=" + this.submitButtonSelector + ")";
    }
}
