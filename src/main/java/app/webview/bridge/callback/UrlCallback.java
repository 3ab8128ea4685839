package app.webview.bridge.callback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both hooks do nothing beyond the null check, so subclasses override only what they need.
 */
public abstract class UrlCallback {

    /**
     * The page of the URL is ready: its load progress reached the section's loader threshold.
     */
    public void onPageReady(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
    }

    /**
     * The page of the URL started loading.
     */
    public void onPageStarted(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
    }
}
