package app.webview.intercept;

import android.webkit.WebResourceRequest;

/**
 * Picks the requests a ResourceInterceptor answers and rewrites their original body.
 */
public interface Behaviour {

    /**
     * Called for each request. Returning false lets the WebView load the request itself.
     */
    boolean shouldIntercept(WebResourceRequest request);

    /**
     * Gets the whole fetched body as text and returns the text to serve.
     */
    String rewrite(String data);
}
