package app.web.section;

import android.webkit.DownloadListener;

import session.data.DownloadHandler;

/**
 * Same as DownloadBridge but reaches the delegate directly through the section.
 */
public final class PageDownloadListener
implements DownloadListener {
    public final BaseWebSection fragment;

    public PageDownloadListener(BaseWebSection baseWebSection) {
        this.fragment = baseWebSection;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadHandler delegate = this.fragment.pageDelegate;
        if (delegate != null) {
            // Throws if the platform passes null for any string.
            k.r.c.h_2.b(url, "url");
            k.r.c.h_2.b(userAgent, "userAgent");
            k.r.c.h_2.b(contentDisposition, "contentDisposition");
            k.r.c.h_2.b(mimetype, "mimeType");
            delegate.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
