/*
 * Forwards login lifecycle events to the analytics SDK. On login or a successful login it sets the
 * analytics customer id to the stored login, read from the session controller's store at that
 * moment. On logout it clears the id with null. Login-required and re-login-required events are
 * only logged at debug level, and a failed login does nothing.
 */
package app.login;

import com.mivario.Acac.MainActivity;
import com.mivario.mobile.framework.LoginCredentialsSaver;
import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.analytics.FollowAnalytics;

import util.logging.Logger;

public final class UserLoginListener extends LoginEventListener {
    public final LoginCredentialsSaver sessionController;
    public MainActivity activity;

    public UserLoginListener(LoginCredentialsSaver userSessionController) {
        this.sessionController = userSessionController;
    }

    @Override
    public void onLoginRequired() {
        Logger.debug("Login flow onLoginRequired");
    }

    @Override
    public void onReLoginRequired() {
        Logger.debug("Login flow onReLoginRequired");
    }

    @Override
    public void onLoggedIn() {
        FollowAnalytics.setCustomerId(this.sessionController.store.getStoredLogin());
    }

    @Override
    public void onLoginSuccessful() {
        FollowAnalytics.setCustomerId(this.sessionController.store.getStoredLogin());
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoggedOut() {
        FollowAnalytics.setCustomerId(null);
    }
}
