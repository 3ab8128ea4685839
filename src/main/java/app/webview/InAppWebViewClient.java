/*
 * Page lifecycle and navigation hooks for an InAppWebView: the bridge script is injected when a
 * page starts and again when it finishes, and both forms of shouldOverrideUrlLoading defer to the
 * view's handleUrl.
 */
package app.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppWebViewClient
        extends WebViewClient
{
    /**
     * The typed view is kept because the callbacks receive a plain WebView but need InAppWebView
     * members.
     */
    public final InAppWebView webView;

    public InAppWebViewClient(InAppWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // Inject bridge javascript code
        InAppWebView.injectBridgeScript(this.webView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Injecting at both start and finish sets the bridge properties again once the page has
        // loaded, with the insets current at that moment.
        super.onPageStarted(view, url, favicon);
        // Inject bridge javascript code
        InAppWebView.injectBridgeScript(this.webView);
    }

    /**
     * This overload exists from API 21; the String overload below serves older WebView callers.
     */
    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        // Uses the context of the stored view, not the callback's view, so openUrl gets the
        // context that created the InAppWebView.
        return this.webView.handleUrl(this.webView.getContext(), request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
         return this.webView.handleUrl(this.webView.getContext(), url);
    }
}
