package app.web.section;

import android.webkit.DownloadListener;

import session.data.DownloadHandler;

/**
 * Sends web view downloads to the page delegate of the chrome client's section; with no delegate
 * the download is dropped.
 */
public final class DownloadBridge
implements DownloadListener {
    public final BaseWebSection.ChromeClient host;

    public DownloadBridge(BaseWebSection.ChromeClient chromeClient) {
        this.host = chromeClient;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadHandler delegate = this.host.baseWebSection.pageDelegate;
        if (delegate != null) {
            // Non-null checks on the platform arguments before they reach the delegate.
            k.r.c.h_2.b(url, "url");
            k.r.c.h_2.b(userAgent, "userAgent");
            k.r.c.h_2.b(contentDisposition, "contentDisposition");
            k.r.c.h_2.b(mimetype, "mimeType");
            delegate.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
