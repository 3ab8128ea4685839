/*
 * Builds, for a login form, a one-line script that calls the page's username-fill function with
 * the stored login, or returns an empty string when no login is stored.
 */
package app.injection.script;

import org.json.JSONObject;

import app.login.state.LoginInfoRepository;
import kotlin.jvm.internal.Intrinsics;

public final class UsernameFillInjection extends ScriptTemplate {

    public final LoginInfoRepository loginInfoRepository;

    public UsernameFillInjection(LoginInfoRepository loginInfoRepository) {
        super();
        Intrinsics.checkParameterIsNotNull(loginInfoRepository, "loginInfoRepository");
        this.loginInfoRepository = loginInfoRepository;
    }

    @Override
    public String buildScriptFor(String formSelector) {
        Intrinsics.checkParameterIsNotNull(formSelector, "formSelector");
        // getStoredLogin must not return null, because length() is called on it. For a stored
        // login bob, the script is fillUsernameInLoginForm("bob"); followed by a newline.
        if (loginInfoRepository.getStoredLogin().length() > 0) {
            // The stored login is passed as a quoted JS string literal.
            return "window.FABuild.internal.fillUsernameInLoginForm("
                    + JSONObject.quote(loginInfoRepository.getStoredLogin()) + ");\n";
        }
        return "";
    }
}
