package app.webview.bridge;

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;

import session.data.FileDownloadDelegate;
import app.webview.bridge.callback.UrlCallback;

/**
 * Contract between the page view and the code driving scripts, URL callbacks and barcode scanning.
 */
public interface WebViewBridge {

    void onPageLoadStarted();

    void onPageLoadFinished();

    void setConfig(FileDownloadDelegate config);

    void addCallback(UrlCallback callback);

    void removeCallback(UrlCallback callback);

    void evaluateScript(String script);

    void stopBarcodeScan();

    void setBarcodeDelegate(final BarcodeDelegate barcodeDelegate);
}
