/*
 * WebView client that routes navigation through the section's presenter. Link requests go to
 * handleUrl, whose result decides whether the WebView loads the URL itself. The first real page
 * start is handed to loadUrl once. pageLoaded is the only state; it is set after that hand-off and
 * never reset here.
 */
package app.web.section;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import app.util.text.TextHelper;
import util.logging.Logger;

public final class PageWebViewClient extends WebViewClient {
    public boolean pageLoaded;
    public final BaseWebSection.ChromeClient host;

    public PageWebViewClient(BaseWebSection.ChromeClient chromeClient) {
        this.host = chromeClient;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.log(TextHelper.concatStrings("URL is ", url));
        // about:blank is skipped so that a blank start page does not use up the one-time hand-off.
        // After the first other URL, later page starts are only logged.
        if (!pageLoaded && !Intrinsics.areEqual(url, "about:blank")) {
            WebPagePresenter webPagePresenter = this.host.baseWebSection.presenter;
            // A null URL raises a NullPointerException here instead of reaching the presenter.
            if (url == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            webPagePresenter.loadUrl(url);
            this.pageLoaded = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        WebPagePresenter webPagePresenter = this.host.baseWebSection.presenter;
        String uri = request.getUrl().toString();
        Intrinsics.checkExpressionValueIsNotNull(uri, "request.url.toString()");
        Objects.requireNonNull(webPagePresenter);
        Intrinsics.checkParameterIsNotNull(uri, "url");
        // Per the WebViewClient contract, true cancels the WebView's own load and false lets it go
        // ahead.
        return webPagePresenter.handleUrl(uri);
    }
}
