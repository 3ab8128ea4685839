/*
 * Interceptor behaviour that appends a rule hiding one selector to the text of requests accepted
 * by the shared isCssRequest check.
 */
package app.webview.inject;

import android.webkit.WebResourceRequest;

import app.webview.intercept.Behaviour;

public final class CssHider implements Behaviour {
    public final CssInterceptorRegistrar owner;
    public final String css;

    public CssHider(CssInterceptorRegistrar owner, String css) {
        this.owner = owner;
        this.css = css;
    }

    @Override
    public boolean shouldIntercept(WebResourceRequest request) {
        return CssInterceptorRegistrar.isCssRequest(owner, request);
    }

    @Override
    public String rewrite(String data) {
        // Example: css "#ad" turns "a{}" into "a{}\n#ad { display: none !important; }". The
        // !important flag lets the rule win over page declarations that lack it.
        return data + '\n' + css + " { display: none !important; }";
    }
}
