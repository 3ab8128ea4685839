package app.login;

import com.mivario.Acac.MainActivity;
import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.analytics.AnalyticsSdk;
import app.core.UserSessionController;

import util.log.Logger;

/**
 * Keeps the analytics customer id in step with login state. It is set from the session store on
 * login and replaced with null on logout.
 */
public final class UserLoginListener extends LoginEventListener {
    public final UserSessionController sessionController;
    public MainActivity activity;

    public UserLoginListener(UserSessionController userSessionController) {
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
        // onLoggedIn and onLoginSuccessful set the same id, so either event alone is enough.
        AnalyticsSdk.setCustomerId(this.sessionController.store.getCustomerId());
    }

    @Override
    public void onLoginSuccessful() {
        AnalyticsSdk.setCustomerId(this.sessionController.store.getCustomerId());
    }

    @Override
    public void onLoginFailed() {
        MainActivity it = this.activity;
    }

    @Override
    public void onLoggedOut() {
        MainActivity it = this.activity;
        // On logout, null is passed in place of a stored customer id.
        AnalyticsSdk.setCustomerId(null);
    }
}
