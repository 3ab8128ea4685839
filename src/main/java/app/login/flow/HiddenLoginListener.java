/*
 * Turns session events into a start signal for the listeners queued in a HiddenLoginController.
 * Logged-in, login-failed, login-required and login-successful events each set the controller's
 * loginReady flag. They then pass its listener list to forEachSafe with ListenerInvoker, which
 * calls onStart, so the page goes ahead whatever the outcome.
 */
package app.login.flow;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.webview.links.WebLinkKt;

public final class HiddenLoginListener extends LoginEventListener {
    public final HiddenLoginController controller;

    public HiddenLoginListener(HiddenLoginController controller) {
        this.controller = controller;
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoggedIn() {
        // Listeners stay in the list after being started, so a later event starts them again;
        // listeners added from now on are started at once.
        this.controller.loginReady = true;
        WebLinkKt.forEachSafe(this.controller.listeners, ListenerInvoker.INSTANCE);
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoginFailed() {
        this.controller.loginReady = true;
        WebLinkKt.forEachSafe(this.controller.listeners, ListenerInvoker.INSTANCE);
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoginRequired() {
        this.controller.loginReady = true;
        WebLinkKt.forEachSafe(this.controller.listeners, ListenerInvoker.INSTANCE);
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoginSuccessful() {
        this.controller.loginReady = true;
        WebLinkKt.forEachSafe(this.controller.listeners, ListenerInvoker.INSTANCE);
    }

    /**
     * A re-login request leaves loginReady and the listener list untouched, so queued listeners
     * keep waiting for one of the other events.
     */
    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onReLoginRequired() {
    }
}
