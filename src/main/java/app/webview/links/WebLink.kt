@file:JvmName("WebLinkKt")
@file:JvmMultifileClass

package app.webview.links

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.webview.InAppWebView
import java.net.URISyntaxException

/**
 * Schemes the WebView loads itself; every other scheme counts as external. Entries stay lowercase
 * because the scheme is lowercased before the lookup.
 */
private val webSchemes = listOf("http", "https", "intent", "about", "javascript", "data", "file", "blob")

/** Runs [action] over a copy, so listeners may remove themselves while it runs. */
fun <T> Iterable<T>.forEachSafe(action: (T) -> Unit) = toList().forEach(action)

/** Strips the quotes around an evaluateJavascript string result; a JS null stays the text "null". */
fun String.removeJsResultQuotes(): String =
    if (length >= 2 && startsWith("\"") && endsWith("\"")) substring(1, length - 1) else this

/** A URL with a scheme the WebView does not load itself (tel:, mailto:, sms:, geo:, market:...). */
fun isExternal(url: String): Boolean {
    // A URL without a colon gives an empty scheme, so a relative URL is never external. For
    // example, "TEL:123" gives "tel".
    val scheme = url.substringBefore(':', "").lowercase()
    return scheme.isNotEmpty() && scheme !in webSchemes
}

fun startsWithExternalScheme(url: String): Boolean = isExternal(url)

fun isIntent(url: String): Boolean = url.startsWith("intent:", ignoreCase = true)

fun startsWithIntentScheme(url: String): Boolean = isIntent(url)

fun openUrl(context: Context, url: String) {
    InAppWebView.openUrl(context, url)
}

/** Opens an intent: URL in its app, or loads its browser_fallback_url when no app takes it. */
fun openIntentUrl(context: Context, webView: WebView, url: String) {
    // An intent: URL that cannot be parsed is dropped, and nothing is loaded.
    val intent = try {
        Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
    } catch (e: URISyntaxException) {
        return
    }
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // If no app takes the intent and it has no fallback extra, the tap does nothing.
        intent.getStringExtra("browser_fallback_url")?.let { webView.loadUrl(it) }
    }
}

@SuppressLint("SetJavaScriptEnabled")
fun applyDefaultSettings(webView: WebView) {
    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
}

/**
 * toInt() truncates. For example, 1.5 dp at density 1.5 is 2.25 px, which gives 2.
 */
fun dpToPx(dp: Float, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

/**
 * The extension has the same JVM signature (float, Context) as the top-level dpToPx, so it needs
 * its own JVM name.
 */
@JvmName("floatDpToPx")
fun Float.dpToPx(context: Context): Int = dpToPx(this, context)

fun setTopMargin(view: View, px: Int) {
    // Precondition: the view's layout params must be MarginLayoutParams, or this cast throws
    // ClassCastException.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = px
    // Assigning the params back makes the view request a new layout; changing the field alone does
    // not.
    view.layoutParams = params
}
