package app.config.model;

/**
 * How a link is opened. The order is significant: WebPagePresenter.loadUrl branches on the
 * ordinal (0 this web view, 1 in-app dialog browser, 2 separate browser activity, 3 ask, then the
 * external browser).
 */
public enum LinkPolicy {
    /**
     * Do not reorder or insert constants; loadUrl branches on their ordinal positions.
     */
    CURRENT_WEBVIEW,
    DIALOG_WEBVIEW,
    SEPARATE_WEBVIEW,
    EXTERNAL_BROWSER
}
