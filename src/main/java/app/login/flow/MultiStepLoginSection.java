/*
 * Web section for a login that runs in view over several pages, using the caller's navigation bar
 * and page config and opening the configured logged-in URL. It hands itself to a
 * MultiStepLoginController as its view. Listeners are always queued in that controller and are
 * then started, finished or told of errors by its session and URL callbacks.
 */
package app.login.flow;

import androidx.appcompat.app.AppCompatActivity;

import app.section.view.Section;
import app.section.spacer.element.SpaceElementContract;
import app.web.section.BaseWebSection;
import app.web.section.WebPageConfig;

import app.injection.script.Injection;
import app.webview.bridge.callback.PageEventListener;

public final class MultiStepLoginSection extends BaseWebSection implements Section, MultiStepLoginController.MultiStepView {
    public final MultiStepLoginController controller;

    public MultiStepLoginSection(AppCompatActivity context, SpaceElementContract navbar, MultiStepLoginConfig loginConfig, WebPageConfig sectionConfig, Injection persistentLoginInjection) {
        super(context, -1, navbar, sectionConfig, loginConfig.targetLoggedInUrl);
        this.controller = new MultiStepLoginController(this, loginConfig, persistentLoginInjection);
    }

    @Override // app.section.view.Section
    public void addListener(PageEventListener listener) {
        // The listener is not started here even when loginReady is already true; it waits for the
        // next session or page event.
        this.controller.listeners.add(listener);
    }

    @Override // app.section.view.Section
    public void removeListener(PageEventListener pageEventListener) {
        this.controller.listeners.remove(pageEventListener);
    }

    @Override // app.section.view.Section
    public void reset() {
        super.reset();
        // The section is let go: its session listener leaves the shared repository with it.
        this.controller.loginEvents.removeListener(this.controller.loginListener);
    }
}
