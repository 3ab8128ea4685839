/*
 * Forwards WebView download starts to the section's page delegate, passing the URL, user agent,
 * content disposition, MIME type and length unchanged. When no delegate is set, the download event
 * is dropped.
 */
package app.web.section;

import android.webkit.DownloadListener;

import session.data.LoginFormMatcher;
import kotlin.jvm.internal.Intrinsics;

public final class PageDownloadListener
implements DownloadListener {
    public final BaseWebSection fragment;

    public PageDownloadListener(BaseWebSection baseWebSection) {
        this.fragment = baseWebSection;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The delegate is read on each download, not cached, so a change to the section's delegate
        // takes effect on the next event.
        LoginFormMatcher delegate = this.fragment.pageDelegate;
        if (delegate != null) {
            Intrinsics.checkExpressionValueIsNotNull(url, "url");
            Intrinsics.checkExpressionValueIsNotNull(userAgent, "userAgent");
            Intrinsics.checkExpressionValueIsNotNull(contentDisposition, "contentDisposition");
            Intrinsics.checkExpressionValueIsNotNull(mimetype, "mimeType");
            delegate.matches(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
