package app.web.section;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

/**
 * Runs the first real page start through the presenter and sends later navigations to handleUrl.
 */
public final class PageWebViewClient extends WebViewClient {
    public boolean pageLoaded;
    public final BaseWebSection.ChromeClient host;

    public PageWebViewClient(BaseWebSection.ChromeClient chromeClient) {
        this.host = chromeClient;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        q.a.a.a(h.a.a.a.a.k("URL is ", url));
        // Only the first non-blank start is handled; pageLoaded stays true afterwards, so later
        // starts are just logged.
        if (!pageLoaded && !k.r.c.h_2.a(url, "about:blank")) {
            WebPagePresenter webPagePresenter = this.host.baseWebSection.state;
            if (url == null) {
                k.r.c.h_2.i();
                throw null;
            }
            webPagePresenter.loadUrl(url);
            this.pageLoaded = true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        k.r.c.h_2.f(request, "request");
        WebPagePresenter webPagePresenter = this.host.baseWebSection.state;
        String uri = request.getUrl().toString();
        k.r.c.h_2.b(uri, "request.url.toString()");
        Objects.requireNonNull(webPagePresenter);
        k.r.c.h_2.f(uri, "url");
        // True cancels the web view load; false lets it go on.
        return webPagePresenter.handleUrl(uri);
    }
}
