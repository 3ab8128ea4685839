/*
 * Ties a visible multi-step login section to session events and to the URLs it loads. The
 * constructor registers a MultiStepLoginListener with the shared SessionStateRepository and a
 * MultiStepUrlListener on the section's web view bridge, and both signal the listener list held
 * here. If the user was logged in last time, it adds the persistent login script to an
 * InjectionList resolved with MultiStepScopeSupplier's parameters and leaves loginReady false;
 * otherwise loginReady starts true.
 */
package app.login.flow;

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

public final class MultiStepLoginController implements KoinComponent {
    public final SessionStateRepository loginEvents;
    public boolean loginReady;
    public final LoginInfoRepository loginStore;
    public final List<PageEventListener> listeners = new ArrayList();
    public final MultiStepLoginListener loginListener;

    public interface MultiStepView {
    }

    public MultiStepLoginController(MultiStepView view, MultiStepLoginConfig config, Injection persistentLoginInjection) {
        this.loginEvents = (SessionStateRepository) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(SessionStateRepository.class), null, null);
        this.loginStore = (LoginInfoRepository) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null);
        this.loginListener = new MultiStepLoginListener(this, this.loginEvents);
        this.loginEvents.addListener(this.loginListener);
        // The view is cast to MultiStepLoginSection to reach its bridge, so any other
        // MultiStepView implementation fails here. The section passes itself in before its own
        // controller field has been assigned.
        MultiStepLoginSection section = (MultiStepLoginSection) view;
        section.getWebViewBridge().addCallback(new MultiStepUrlListener(this, config.urlsToHide));
        if (this.loginStore.wasLoggedInLastTime()) {
            MultiStepScopeSupplier multiStepScopeSupplier = MultiStepScopeSupplier.INSTANCE;
            InjectionList injectionList = (InjectionList) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(InjectionList.class), null, multiStepScopeSupplier);
            injectionList.add(persistentLoginInjection);
            return;
        }
        this.loginReady = true;
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinExtensions.globalKoin();
    }
}
