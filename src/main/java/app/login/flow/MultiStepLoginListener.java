/*
 * Maps session events to page-listener signals for a multi-step login. Logged-in and
 * login-successful events start the listeners through ListenerInvoker and then unregister this
 * listener from the repository, so it hears no later events. Failure and login-required events
 * finish the listeners, and a re-login request reports an error to each of them.
 */
package app.login.flow;

import app.login.state.SessionStateRepository;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.webview.links.WebLinkKt;

import app.webview.bridge.callback.PageEventListener;

public final class MultiStepLoginListener extends LoginEventListener {
    public final MultiStepLoginController controller;
    public final SessionStateRepository loginEvents;

    public MultiStepLoginListener(MultiStepLoginController controller, SessionStateRepository loginEvents) {
        this.controller = controller;
        this.loginEvents = loginEvents;
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoggedIn() {
        WebLinkKt.forEachSafe(this.controller.listeners, ListenerInvoker.INSTANCE);
        // Removal comes after the listeners are started, so this event still reaches all of them.
        this.loginEvents.removeListener(this);
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoginFailed() {
        // Setting loginReady here lets UrlHidingListener.onPageReady finish listeners on pages
        // shown later; onLoginRequired does not set it.
        this.controller.loginReady = true;
        for (PageEventListener listener : this.controller.listeners) {
            listener.onFinish();
        }
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoginRequired() {
        for (PageEventListener listener : this.controller.listeners) {
            listener.onFinish();
        }
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onLoginSuccessful() {
        WebLinkKt.forEachSafe(this.controller.listeners, ListenerInvoker.INSTANCE);
        this.loginEvents.removeListener(this);
    }

    @Override // com.mivario.mobile.framework.data.login.LoginEventListener
    public void onReLoginRequired() {
        for (PageEventListener listener : this.controller.listeners) {
            listener.onError();
        }
    }
}
