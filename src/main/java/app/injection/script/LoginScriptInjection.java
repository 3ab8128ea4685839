package app.injection.script;

import org.json.JSONObject;

import app.login.state.LoginInfoRepository;

/**
 * Fills the stored login and password into one login stage's form and submits it. The
 * credentials are read when the script is built, so the latest saved ones are used.
 */
public final class LoginScriptInjection extends BaseInjection {
    public final LoginInfoRepository loginInfoRepository;
    public final String formSelector;
    public final String usernameSelector;
    public final String passwordSelector;
    public final String submitSelector;

    /**
     * usernameSelector and passwordSelector may be null: a stage without the field skips it.
     */
    public LoginScriptInjection(LoginInfoRepository loginInfoRepository, String formSelector,
            String usernameSelector, String passwordSelector, String submitSelector) {
        this.loginInfoRepository = loginInfoRepository;
        this.formSelector = formSelector;
        this.usernameSelector = usernameSelector;
        this.passwordSelector = passwordSelector;
        this.submitSelector = submitSelector;
    }

    /**
     * Arguments go in the order form, username field, login, password field, password, submit.
     * This order must match submitLoginForm's parameters. quote escapes quotes, backslashes and
     * line breaks in the stored login and password, so each stays one JS string, and a null stored
     * value becomes the empty string literal.
     */
    @Override
    public String getScript() {
        // JSONObject.quote turns a null selector into the empty string literal.
        return "window.FABuild.internal.submitLoginForm("
                + JSONObject.quote(formSelector) + ", "
                + JSONObject.quote(usernameSelector) + ", "
                + JSONObject.quote(loginInfoRepository.getStoredLogin()) + ", "
                + JSONObject.quote(passwordSelector) + ", "
                + JSONObject.quote(loginInfoRepository.getStoredPassword()) + ", "
                + JSONObject.quote(submitSelector) + ");\n";
    }
}
