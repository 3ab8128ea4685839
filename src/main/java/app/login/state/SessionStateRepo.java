/*
 * Tracks whether the session is logged in and turns each change into LoginEventListener callbacks,
 * chosen by comparing with the last notified state. setLoggedIn() is the entry point: it ignores
 * repeats of that state, picks one Notify* function and runs it over the listeners with
 * forEachSafe. It also updates LoginInfoRepository's last-time flag on every change except a plain
 * login or re-login prompt. That stored flag, together with setReLoginPending(), decides between a
 * re-login prompt and a plain login prompt. reset() clears all state and every listener.
 */
package app.login.state;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.webview.links.WebLinkKt;

import java.util.ArrayList;
import java.util.List;

import util.logging.Logger;

public final class SessionStateRepo implements SessionStateRepository {

    /**
     * Both are null until the first report. A null lastNotifiedState makes a first true report
     * send onLoggedIn rather than onLoginSuccessful, and a first false report send a login prompt
     * rather than onLoggedOut.
     */
    public Boolean loggedIn;
    public Boolean lastNotifiedState;
    public int pendingCount;
    public boolean reLoginPending;
    public final LoginInfoRepository loginInfoRepo;
    public final List<LoginEventListener> listeners;

    public SessionStateRepo(LoginInfoRepository loginInfoRepo) {
        this.loginInfoRepo = loginInfoRepo;
        listeners = new ArrayList<>();
    }

    @Override
    public void notifyLoginFailed() {
        WebLinkKt.forEachSafe(listeners, NotifyLoginFailed.INSTANCE);
    }

    @Override
    public void reset() {
        loggedIn = null;
        lastNotifiedState = null;
        listeners.clear();
        pendingCount = 0;
        reLoginPending = false;
    }

    @Override
    public void addListener(LoginEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setLoggedIn(boolean isLoggedIn) {
        // A repeat of the notified state does nothing here. For example, setLoggedIn(true) after
        // true was already notified is ignored.
        if (!Boolean.valueOf(isLoggedIn).equals(lastNotifiedState)) {
            Logger.log("SessionStateRepo - setting isLoggedIn to " + isLoggedIn);
            if (Boolean.valueOf(isLoggedIn).equals(loggedIn)) {
                pendingCount++;
            } else {
                loggedIn = isLoggedIn;
                pendingCount = 1;
            }

            // Either branch above leaves pendingCount at 1 or more, so the notification below runs
            // on every state change.
            if (pendingCount > 0) {
                pendingCount = 0;

                if (isLoggedIn) {
                    if (Boolean.FALSE.equals(lastNotifiedState)) {
                        // was not logged in last time, now logged in
                        Logger.log("SessionStateRepository - onLoginSuccessful()");
                        WebLinkKt.forEachSafe(listeners, NotifyLoginSuccessful.INSTANCE);
                    } else {
                        Logger.log("SessionStateRepository - onLoggedIn()");
                        WebLinkKt.forEachSafe(listeners, NotifyLoggedIn.INSTANCE);
                    }
                    loginInfoRepo.setWasLoggedInLastTime(true);
                } else if (!isLoggedIn) {
                    if (Boolean.TRUE.equals(lastNotifiedState)) {
                        // this value was true last time
                        Logger.log("SessionStateRepository - onLoggedOut");
                        // Stored first: a login section rebuilt by a listener reads it.
                        loginInfoRepo.setWasLoggedInLastTime(false);
                        WebLinkKt.forEachSafe(listeners, NotifyLoggedOut.INSTANCE);
                    } else {
                        // A re-login prompt needs both the stored last-time flag and a pending
                        // re-login. On a first start the flag is false, so onLoginRequired is sent
                        // instead.
                        if (loginInfoRepo.wasLoggedInLastTime() && reLoginPending) {
                            Logger.log("SessionStateRepository - onReLoginRequired()");
                            WebLinkKt.forEachSafe(listeners, NotifyReLoginRequired.INSTANCE);
                        } else {
                            Logger.log("SessionStateRepository - onLoginRequired()");
                            WebLinkKt.forEachSafe(listeners, NotifyLoginRequired.INSTANCE);
                        }
                    }
                }

                // Later reports are compared against this value. A false report that was only a
                // prompt still counts as the notified state.
                lastNotifiedState = isLoggedIn;
            }
        } else if (!isLoggedIn && reLoginPending && loginInfoRepo.wasLoggedInLastTime()) {
            // Still logged out after onReLoginRequired had the stored credentials submitted: the
            // re-login failed.
            Logger.log("SessionStateRepository - onLoginFailed()");
            // Clearing the flag means a further false report sends onLoginFailed only after
            // setReLoginPending(true) is called again.
            reLoginPending = false;
            notifyLoginFailed();
        }
    }

    @Override
    public void removeListener(LoginEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setReLoginPending(boolean flag) {
        // setLoggedIn() reads this only on false reports, and reset() clears it.
        reLoginPending = flag;
    }
}
