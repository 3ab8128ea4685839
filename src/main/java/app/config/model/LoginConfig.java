package app.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base of the three login modes: ConfigLoginForcePreLogin, ConfigLoginPersistent and
 * ConfigLoginNonPersistent.
 */
public abstract class LoginConfig {
    /**
     * The arguments are ignored; subclasses keep the values and expose them through the getters.
     */
    public LoginConfig(ConfigLoginInfo loginData, ConfigLoggedInCheck loggedInStateCheck, DefaultConstructorMarker marker) {
    }

    public abstract ConfigLoginInfo getLoginData();

    public abstract ConfigLoggedInCheck getLoggedInStateCheck();
}
