package app.webview.bridge.callback;

import k.r.c.h_2;

/**
 * Both hooks do nothing beyond the null check, so subclasses override only what they need.
 */
public abstract class UrlCallback {

    public void onUrlStarted(String url) {
        h_2.f(url, "url");
    }

    public void onUrlFinished(String url) {
        h_2.f(url, "url");
    }
}
