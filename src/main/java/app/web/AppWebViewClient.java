/*
 * Adds nothing to WebViewClient, so every callback keeps the platform default.
 */
package app.web;

import android.webkit.WebViewClient;

public final class AppWebViewClient extends WebViewClient {
}
