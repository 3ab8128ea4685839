/*
 * Turns a Config into stylesheet-rewriting interceptors and files them in an InterceptorRegistry
 * by slot number. Each section's slot is its position in config.sections (0, 1, 2…), and forced
 * pre-login data uses slot -1. injectCss registers one ScriptAppender per section, carrying all of
 * that section's CSS items joined into one string. hideElements registers one CssHider per plain
 * selector. Both behaviours rely on the static isCssRequest check to decide which requests they
 * rewrite.
 */
package app.webview.inject;

import android.webkit.WebResourceRequest;

import app.config.model.Config;
import app.config.model.ConfigLoginForcePreLogin;
import app.config.model.ConfigSection;
import app.config.model.ConfigSelectorToRemove;
import app.config.model.LoginConfig;
import app.state.InterceptorRegistry;
import app.webview.intercept.ResourceInterceptor;
import kotlin.collections.CollectionsKt;

import java.util.regex.Pattern;

public final class CssInterceptorRegistrar implements ConfigInjector {
    public final InterceptorRegistry interceptorLibrary;

    public CssInterceptorRegistrar(InterceptorRegistry interceptorLibrary) {
        this.interceptorLibrary = interceptorLibrary;
    }

    @Override
    public void injectCss(Config config) {
        // index follows the section's position so that its interceptor lands in the matching
        // registry slot.
        int index = 0;
        for (ConfigSection section : config.sections) {
            // The join uses a single-space separator, no prefix or postfix and no limit (-1), so
            // "..." never appears. For example, items (body, color:red) and (p, margin:0) give
            // "body {color:red} p {margin:0}". A section with no items still gets an appender with
            // an empty string.
            String css = CollectionsKt.joinToString(section.injections.css, " ", "", "", -1, "...", RuleFormatterA.INSTANCE);
            interceptorLibrary.getInterceptors(index).add(new ResourceInterceptor(new ScriptAppender(this, css)));
            index++;
        }
        LoginConfig login = config.login;
        // Only the ConfigLoginForcePreLogin variant carries pre-login injections; other login
        // variants add nothing to slot -1.
        if (login instanceof ConfigLoginForcePreLogin) {
            String css = CollectionsKt.joinToString(((ConfigLoginForcePreLogin) login).preLoginData.injections.css, " ", "", "", -1, "...", RuleFormatterB.INSTANCE);
            interceptorLibrary.getInterceptors(-1).add(new ResourceInterceptor(new ScriptAppender(this, css)));
        }
    }

    @Override
    public void hideElements(Config config) {
        // Slots match those from injectCss, so a section's styles and hiding rules share one
        // interceptor list.
        int index = 0;
        for (ConfigSection section : config.sections) {
            for (ConfigSelectorToRemove it : section.injections.hideElements) {
                // Only selectors with an empty subSelectorToCheck and innerHtmlToCheck become
                // plain css hiding; the others are not handled here.
                if (it.subSelectorToCheck.isEmpty() && it.innerHtmlToCheck.isEmpty()) {
                    interceptorLibrary.getInterceptors(index).add(new ResourceInterceptor(new CssHider(this, it.selectorToRemove)));
                }
            }
            index++;
        }
        LoginConfig login = config.login;
        if (login instanceof ConfigLoginForcePreLogin) {
            for (ConfigSelectorToRemove it : ((ConfigLoginForcePreLogin) login).preLoginData.injections.hideElements) {
                if (it.subSelectorToCheck.isEmpty() && it.innerHtmlToCheck.isEmpty()) {
                    // Pre-login hiding rules share slot -1 with the pre-login styles from
                    // injectCss.
                    interceptorLibrary.getInterceptors(-1).add(new ResourceInterceptor(new CssHider(this, it.selectorToRemove)));
                }
            }
        }
    }

    public static boolean isCssRequest(CssInterceptorRegistrar registrar, WebResourceRequest request) {
        String accept = request.getRequestHeaders().get("Accept");
        return accept != null && Pattern.compile("css").matcher(accept).find();
    }
}
