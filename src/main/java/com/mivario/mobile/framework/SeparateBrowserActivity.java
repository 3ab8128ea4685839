/*
 * Shows the URL from the "key_url" extra in a WebView and hands external-scheme and intent links
 * to other handlers instead of loading them. Back presses step through the WebView history before
 * closing the activity. The WebView is found through a lazily built cache that maps ids to views.
 */
package com.mivario.mobile.framework;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.clubautomation.atlantic.coast.R;

import java.util.HashMap;

import app.webview.links.WebLinkKt;
import util.logging.Logger;

public final class SeparateBrowserActivity extends AppCompatActivity {


  @Override public void onBackPressed() {
    // The first back press fills the cache, since onCreate looks the WebView up directly.
    if (((WebView) findCachedView(R.id.webView)).canGoBack()) {
      ((WebView) findCachedView(R.id.webView)).goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.separate_activity_browser);

    String url = getIntent().getStringExtra("key_url");
    // Without the extra, onCreate throws before the WebView is set up.
    if (url == null) {
      throw null;
    }
    WebView webView = (WebView) findViewById(R.id.webView);
    WebLinkKt.applyDefaultSettings(webView);
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.debug("shouldOverride " + request.getUrl());
        String requestUrl = request.getUrl().toString();
        if (WebLinkKt.startsWithExternalScheme(requestUrl)) {
          Logger.debug("shouldOverride openInExternalApp " + request.getUrl());
          WebLinkKt.openUrl(SeparateBrowserActivity.this, requestUrl);
          // Returning true stops the WebView from loading the URL itself.
          return true;
        }
        if (WebLinkKt.startsWithIntentScheme(requestUrl)) {
          WebLinkKt.openIntentUrl(SeparateBrowserActivity.this, view, requestUrl);
          return true;
        }
        // Other URLs return false and load in this WebView.
        return false;
      }
    });
    webView.loadUrl(url);
  }

  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(id);
    // A null lookup is stored too, but get() then returns null again, so a missing id is searched
    // on every call.
    if (view == null) {
      view = this.findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  public HashMap viewCache;
}
