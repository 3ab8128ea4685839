package app.webview.bridge;

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;

import session.data.LoginFormMatcher;
import app.webview.bridge.callback.UrlCallback;

/**
 * Contract between the page view and the code that opens URLs in it, listens to its pages and
 * scans barcodes for it.
 */
public interface WebViewBridge {

    void reloadStartingUrl();

    void closeDrawers();

    void setDownloadDelegate(LoginFormMatcher delegate);

    void addCallback(UrlCallback callback);

    void removeCallback(UrlCallback callback);

    void openUrl(String url);

    void reload();

    void setBarcodeDelegate(final BarcodeDelegate barcodeDelegate);
}
