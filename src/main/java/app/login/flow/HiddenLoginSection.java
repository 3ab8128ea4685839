/*
 * Web section that runs login in the background. It shows only a SpaceElement where a navigation
 * bar would be and opens the configured logged-in URL. Its page config sets every boolean setting
 * to false, uses an empty string and empty lists, keeps external links in the current web view and
 * leaves every style field null. Listener handling goes through a HiddenLoginController, created
 * after the base section, so adding a listener either starts it at once or queues it until a login
 * outcome arrives.
 */
package app.login.flow;

import androidx.appcompat.app.AppCompatActivity;

import app.config.model.ConfigExternalLinkPoliticsSet;
import app.config.model.ConfigStyle;
import app.config.model.LinkPolicy;
import app.section.view.Section;
import app.section.spacer.element.SpaceElement;
import app.web.section.BaseWebSection;
import app.web.section.WebPageConfig;

import app.injection.script.Injection;
import app.login.state.SessionStateRepository;
import app.webview.bridge.callback.PageEventListener;

import java.util.Collections;

import kotlin.jvm.internal.Reflection;

import platform.support.di.global.KoinExtensions;

public final class HiddenLoginSection extends BaseWebSection implements Section {
    public final HiddenLoginController controller;

    public HiddenLoginSection(AppCompatActivity context, HiddenMultiStepLoginConfig config, Injection persistentLoginScript) {
        super(context, -1, new SpaceElement(context), new WebPageConfig(false, false, "", false, 0, false, Collections.emptyList(), null, new ConfigExternalLinkPoliticsSet(LinkPolicy.CURRENT_WEBVIEW, LinkPolicy.CURRENT_WEBVIEW, Collections.emptyList()), new ConfigStyle(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)), config.targetLoggedInUrl);
        this.controller = new HiddenLoginController(persistentLoginScript);
    }

    @Override // app.section.view.Section
    public void addListener(PageEventListener listener) {
        HiddenLoginController controller = this.controller;
        // Once loginReady is set no outcome is awaited, so the listener is started right away and
        // never kept in the list; removeListener then finds nothing to remove for it.
        if (controller.loginReady) {
            listener.onStart();
        } else {
            controller.listeners.add(listener);
        }
    }

    @Override // app.section.view.Section
    public void removeListener(PageEventListener pageEventListener) {
        this.controller.listeners.remove(pageEventListener);
    }

    @Override // app.section.view.Section
    public void reset() {
        super.reset();
        // The section is let go: its session listener, if it has one, leaves the shared
        // repository with it.
        ((SessionStateRepository) KoinExtensions.globalKoin().get(Reflection.getOrCreateKotlinClass(SessionStateRepository.class), null, null)).removeListener(this.controller.loginListener);
    }
}
