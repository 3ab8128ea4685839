package webview.intercept;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Answers a WebView resource request itself, or returns null to let the WebView load it.
 */
public interface WebResourceInterceptor {

    WebResourceResponse intercept(WebResourceRequest request);
}
