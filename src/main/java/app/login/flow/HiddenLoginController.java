/*
 * Decides whether the page listeners of a hidden login section may start now or must wait for a
 * login outcome. If the stored login info says the user was logged in last time, the constructor
 * registers a HiddenLoginListener with the shared SessionStateRepository. It also adds the
 * persistent login script to an InjectionList resolved with HiddenLoginScopeSupplier's parameters,
 * and that listener later sets loginReady and starts the waiting listeners. Otherwise loginReady
 * is true at once, so HiddenLoginSection starts new listeners immediately instead of queueing
 * them.
 */
package app.login.flow;

import app.webview.links.WebLinkKt;
import app.login.state.LoginInfoRepository;
import app.login.state.SessionStateRepository;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import platform.support.di.global.KoinExtensions;
import app.injection.script.Injection;
import app.injection.script.InjectionList;
import app.webview.bridge.callback.PageEventListener;

public final class HiddenLoginController implements KoinComponent {
    public final List<PageEventListener> listeners = new ArrayList();
    public boolean loginReady;
    public final LoginInfoRepository loginStore;
    /**
     * Stays null when no earlier login was recorded, because no session listener is registered in
     * that case.
     */
    public HiddenLoginListener loginListener;

    public HiddenLoginController(Injection persistentLoginInjection) {
        this.loginStore = (LoginInfoRepository) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null);
        if (this.loginStore.wasLoggedInLastTime()) {
            this.loginListener = new HiddenLoginListener(this);
            ((SessionStateRepository) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(SessionStateRepository.class), null, null)).addListener(this.loginListener);
            HiddenLoginScopeSupplier hiddenLoginScopeSupplier = HiddenLoginScopeSupplier.INSTANCE;
            InjectionList injectionList = (InjectionList) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(InjectionList.class), null, hiddenLoginScopeSupplier);
            injectionList.add(persistentLoginInjection);
            return;
        }
        this.loginReady = true;
        WebLinkKt.forEachSafe(this.listeners, ListenerInvoker.INSTANCE);
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinExtensions.globalKoin();
    }
}
