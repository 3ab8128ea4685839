package app.webview.links;

import java.util.ArrayList;
import java.util.List;

import app.injection.script.Injection;
import app.injection.script.InjectionList;

/**
 * Hands the injections of one stage that match a page URL and run type to the callback.
 */
public final class JavascriptBridge {
    public final InjectionList injections;
    public InjectionCallback injectionCallback;

    public JavascriptBridge(InjectionList injections) {
        this.injections = injections;
    }

    public void dispatchUrl(String url, Injection.RunType type) {
        // Matches keep the order of the injection list.
        List<Injection> matching = new ArrayList<Injection>();
        for (Injection injection : injections.getItems()) {
            if (injection.matches(url, type)) {
                matching.add(injection);
            }
        }
        // Called even with an empty list. injectionCallback must be set before the first dispatch.
        injectionCallback.inject(matching);
    }
}
