/*
 * Injection whose script asks the page to set up its login-submit listener, logging each time the
 * script is requested. Matching and result handling come from BaseInjection: an empty handler and
 * a match on any page until the handler first runs.
 */
package app.injection.script;

import kotlin.jvm.internal.Intrinsics;

import util.logging.Logger;

public final class LoginSubmitInjection extends BaseInjection {

    public LoginSubmitInjection(String passwordSelector, String submitSelectorString) {
        // Both selectors must be non-null, or these checks throw.
        Intrinsics.checkParameterIsNotNull(passwordSelector, "passwordSelector");
        Intrinsics.checkParameterIsNotNull(submitSelectorString, "submitSelector");
    }

    @Override
    public String getScript() {
        Logger.log("Running presaving listener set up");
        return "window.FABuild.internal.addLoginSubmitListener()";
    }
}
