package app.webview.links;

import java.util.List;

import app.injection.script.Injection;

/**
 * Runs the injections that matched a page event.
 */
public interface InjectionCallback {

    /**
     * The list may be empty, because JavascriptBridge calls this even when nothing matched.
     */
    void inject(List<? extends Injection> injections);
}
