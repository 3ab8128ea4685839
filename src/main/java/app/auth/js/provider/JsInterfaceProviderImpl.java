/*
 * Builds the two JavaScript bridge objects that a section's WebView exposes, each naming its
 * window property through getToken. createInterface turns the config's first-stage login selectors
 * into a JSON string once, when the bridge is built, and the page reads that string back through
 * getLoginSelectors. Without a login config or a first stage, the string is "{}". Both bridges
 * pass the credentials a page hands over to the same LoginInfoRepository, so they share its
 * presaved pair.
 */
package app.auth.js.provider;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.model.Config;
import app.config.model.ConfigAuthSelectorsFirstStage;
import app.injection.provider.TokenProvider;
import app.login.state.LoginInfoRepository;

/**
 * Credentials that a page hands over are only presaved; they are saved once the login succeeds.
 */
public final class JsInterfaceProviderImpl implements JsInterfaceProvider {
    public final LoginInfoRepository loginInfoRepository;

    public JsInterfaceProviderImpl(LoginInfoRepository loginInfoRepository) {
        this.loginInfoRepository = loginInfoRepository;
    }

    @Override
    public TokenProvider createInterface(Config config) {
        JSONObject selectors = new JSONObject();
        // A null config.login or a login without first-stage selectors leaves the object empty, so
        // the page receives "{}".
        ConfigAuthSelectorsFirstStage stage = config.login != null ? config.login.getLoginData().authSelectorsFirstStage : null;
        if (stage != null) {
            // With org.json, a null selector value removes its key instead of storing null, so a
            // missing username selector leaves "username" out of the JSON. The keys are constants,
            // so the checked exception is only rewrapped as an unchecked one.
            try {
                selectors.put("form", stage.formSelector);
                selectors.put("username", stage.usernameFieldSelector);
                selectors.put("password", stage.passwordFieldSelector);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        // The selectors are serialized here, once; a later config change reaches the page only
        // through a new interface.
        return new LoginInterface(loginInfoRepository, selectors.toString());
    }

    @Override
    public TokenProvider createExportedInterface() {
        return new ExportedInterface(loginInfoRepository);
    }

    /**
     * window.fa_login, used by the page library (window.FABuild.internal).
     */
    public static final class LoginInterface implements TokenProvider {
        public final LoginInfoRepository loginInfoRepository;
        public final String selectors;

        public LoginInterface(LoginInfoRepository loginInfoRepository, String selectors) {
            this.loginInfoRepository = loginInfoRepository;
            this.selectors = selectors;
        }

        @Override
        public String getToken() {
            return "fa_login";
        }

        @JavascriptInterface
        public String getLoginSelectors() {
            return selectors;
        }

        @JavascriptInterface
        public void presaveCredentials(String login, String password) {
            loginInfoRepository.presaveCredentials(login, password);
        }
    }

    /**
     * window.fa_api, used by the public window.FABuild API.
     */
    public static final class ExportedInterface implements TokenProvider {
        public final LoginInfoRepository loginInfoRepository;

        public ExportedInterface(LoginInfoRepository loginInfoRepository) {
            this.loginInfoRepository = loginInfoRepository;
        }

        @Override
        public String getToken() {
            return "fa_api";
        }

        @JavascriptInterface
        public void saveCredentials(String login, String password) {
            // Like LoginInterface.presaveCredentials, this hands the pair to presaveCredentials;
            // it does not call the repository's saveCredentials.
            loginInfoRepository.presaveCredentials(login, password);
        }
    }
}
