/*
 * Dialog fragment whose whole content is a WebView loading the URL passed in the "key_url"
 * argument.
 */
package app.webview.links;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

/**
 * Shows the URL of the "key_url" argument in a WebView inside a dialog (link policy 1).
 */
public class BrowserDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is built in code, so there is no layout resource. A plain WebViewClient
        // keeps link navigation inside this view instead of handing it to another app.
        WebView webView = new WebView(requireContext());
        WebLinkKt.applyDefaultSettings(webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(requireArguments().getString("key_url"));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the dialog window exists by then. Matching the parent on
        // both axes lets the dialog cover the screen instead of wrapping the WebView.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
