package app.webview.bridge.callback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both hooks do nothing beyond the null check, so subclasses override only what they need.
 */
public abstract class UrlCallback {

    public void onUrlStarted(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
    }

    public void onUrlFinished(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
    }
}
