/*
 * Interceptor behaviour that appends one section's joined CSS rules, after a newline, to the text
 * of requests accepted by isCssRequest.
 */
package app.webview.inject;

import android.webkit.WebResourceRequest;

import app.webview.intercept.Behaviour;

public final class ScriptAppender implements Behaviour {
    public final CssInterceptorRegistrar owner;
    public final String css;

    public ScriptAppender(CssInterceptorRegistrar owner, String css) {
        this.owner = owner;
        this.css = css;
    }

    @Override
    public boolean shouldIntercept(WebResourceRequest request) {
        return CssInterceptorRegistrar.isCssRequest(owner, request);
    }

    @Override
    public String rewrite(String data) {
        // The added rules come after the existing text, so they win cascade ties of equal
        // specificity.
        return data + "\n" + css;
    }
}
