/*
 * Forwards WebView download starts to the page delegate of the section behind the chrome client.
 * It passes the URL, user agent, content disposition, MIME type and length unchanged, and drops
 * the event when no delegate is set.
 */
package app.web.section;

import android.webkit.DownloadListener;

import session.data.LoginFormMatcher;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadBridge
implements DownloadListener {
    public final BaseWebSection.ChromeClient host;

    public DownloadBridge(BaseWebSection.ChromeClient chromeClient) {
        this.host = chromeClient;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The delegate is read afresh on each download, so one set or cleared later applies to the
        // next event.
        LoginFormMatcher delegate = this.host.baseWebSection.pageDelegate;
        if (delegate != null) {
            Intrinsics.checkExpressionValueIsNotNull(url, "url");
            Intrinsics.checkExpressionValueIsNotNull(userAgent, "userAgent");
            Intrinsics.checkExpressionValueIsNotNull(contentDisposition, "contentDisposition");
            Intrinsics.checkExpressionValueIsNotNull(mimetype, "mimeType");
            delegate.matches(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
