package app.web.section;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertController;

import com.mivario.mobile.framework.SeparateBrowserActivity;

import app.config.model.ExternalLinkPolitic;
import app.config.model.LinkPolicy;
import app.injection.provider.JavascriptTokenProvider;
import app.injection.script.Injection;
import app.injection.script.InjectionList;
import app.injection.script.ScriptHost;
import app.main.DefaultUrlInterceptor;
import app.state.InterceptorList;
import app.state.JsInterfaceList;
import app.webview.bridge.callback.UrlCallback;
import app.webview.links.BrowserDialogFragment;
import app.webview.links.InjectionCallback;
import app.webview.links.JavascriptBridge;
import app.webview.links.WebLinkKt;
import session.data.UrlInterceptor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Decides how each URL from the page is handled: intercepted, opened outside, sent as an intent,
 * or loaded under a link policy.
 */
public final class WebPagePresenter implements p.a.b.f_2 {
    public final int requestCode;
    public final WebPageView view;
    public final WebPageConfig config;
    public final JavascriptBridge bridge;
    public final InjectionList jsInjector;
    public final List<UrlCallback> pendingUrlActions;
    public String currentUrl;
    public boolean isReloading;
    public final InterceptorList settings;

    public UrlInterceptor urlFilter;
    public boolean finished;
    public boolean urlChecked;

    public static final class UrlNoOpAction extends k.r.c.i_2 implements k.r.b.l_2 {

        public final String url;

        public UrlNoOpAction(String str) {
            super(1);
            this.url = str;
        }

        @Override
        public Object N(Object o) {
            UrlCallback urlCallback2 = (UrlCallback) o;
            k.r.c.h_2.f(urlCallback2, "it");
            String str = this.url;
            k.r.c.h_2.f(str, "url");
            return k.m_2.a;
        }
    }

    public WebPagePresenter(final WebPageView webPageView, int i, WebPageConfig webPageConfig) {
        k.r.c.h_2.f(webPageView, "view");
        k.r.c.h_2.f(webPageConfig, "config");
        this.view = webPageView;
        this.requestCode = i;
        this.config = webPageConfig;
        this.pendingUrlActions = new ArrayList<>();
        this.currentUrl = "";
        // The scope is built from requestCode, so presenters with different request codes get
        // separate interceptor and injection lists.
        this.settings = (InterceptorList) h.f.a.c.a.G().a.c().a(k.r.c.p_2.a(InterceptorList.class), null,
                                                                new InterceptorScopeProvider());
        this.jsInjector = (InjectionList) h.f.a.c.a.G().a.c().a(k.r.c.p_2.a(InjectionList.class),
                                                                 null, new InjectionScopeProvider());
        this.bridge = new JavascriptBridge(this.jsInjector);
        // Every registered JavaScript interface is attached to the web view under its own name
        // before any page is loaded.
        Iterator<JavascriptTokenProvider> it = ((JsInterfaceList) h.f.a.c.a.G()
                                                    .a.c()
                                                    .a(k.r.c.p_2.a(JsInterfaceList.class), null,
                                                       null)).getItems()
                                                    .iterator();
        while (it.hasNext()) {
            JavascriptTokenProvider nextIntf = it.next();
            BaseWebSection section = (BaseWebSection) this.view;
            Objects.requireNonNull(section);
            k.r.c.h_2.f(nextIntf, "jsInterface");
            section.webView.addJavascriptInterface(nextIntf, nextIntf.getInterfaceName());
        }
        // Each injection's script is run in order, with its result handler passed along.
        this.bridge.injectionCallback = new InjectionCallback() {
            @Override
            public void inject(List<? extends Injection> list) {
                k.r.c.h_2.f(list, "injections");
                Iterator<? extends Injection> it = list.iterator();
                while (it.hasNext()) {
                    Injection next = it.next();
                    BaseWebSection section = (BaseWebSection)webPageView;
                    String script = next.getScript();
                    k.r.b.p_2<String, ScriptHost, k.m_2> resultHandler = next.getResultHandler();
                    section.evaluateScript(script, resultHandler);
                }
            }
        };
    }

    /**
     * Returns true only when the installed filter consumes the URL; otherwise the loader is shown
     * when config asks for it.
     */
    public final boolean tryInjectedHandler(String str) {
        boolean z = false;
        UrlInterceptor filter = this.urlFilter;
        if (filter != null && ((DefaultUrlInterceptor) filter).intercept(str)) {
            z = true;
        }
        if (!z && this.config.shouldShowTransitionLoader) {
            ((BaseWebSection)this.view).showProgress();
        }
        return z;
    }

    /**
     * Returns true when the URL was handled here and the web view must not load it itself.
     */
    public final boolean handleUrl(final String str) {
        // Pending URL actions run first, before any handling decision.
        WebLinkKt.forEachSafe(this.pendingUrlActions, new UrlNoOpAction(str));
        if (!tryInjectedHandler(str)) {
            if (WebLinkKt.isExternal(str)) {
                ((BaseWebSection) this.view).openExternal(str);
            } else if (WebLinkKt.isIntent(str)) {
                BaseWebSection baseWebSection = (BaseWebSection)this.view;
                Objects.requireNonNull(baseWebSection);
                WebView webView = baseWebSection.webView;
                k.r.c.h_2.f(str, "url");
                WebLinkKt.openIntentUrl(baseWebSection.context, webView,
                                        str);
            } else {
                Iterator<ExternalLinkPolitic> it = this.config.externalLinkPolitic.custom.iterator();
                ExternalLinkPolitic t = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ExternalLinkPolitic next = it.next();
                    if (next.urlPattern.matches(str)) {
                        t = next;
                        break;
                    }
                }
                // URLs that match no custom policy return false, so the web view loads them
                // itself.
                if (t == null) {
                    return false;
                }
                // A matching custom policy sends the URL through loadUrl, which applies that
                // policy.
                loadUrl(str);
                return true;
            }
        }
        ((BaseWebSection) this.view).hideProgress();
        return true;
    }

    public final void loadUrl(String str) {
        try {
            boolean z;
            k.r.c.h_2.f(str, "url");
            if (WebLinkKt.isExternal(str)) {
                ((BaseWebSection) this.view).openExternal(str);
            } else if (!WebLinkKt.isIntent(str)) {
                // The first matching custom policy wins; list order sets priority.
                Iterator<ExternalLinkPolitic> it = this.config.externalLinkPolitic.custom.iterator();
                ExternalLinkPolitic t = null;
                while (true) {
                    z = true;
                    if (!it.hasNext()) {
                        break;
                    }
                    ExternalLinkPolitic next = it.next();
                    if (next.urlPattern.matches(str)) {
                        t = next;
                        break;
                    }
                }
                ExternalLinkPolitic externalLinkPolitic = t;
                LinkPolicy linkPolicy = externalLinkPolitic != null ? externalLinkPolitic.politic : null;
                if (linkPolicy == null) {
                    // Host comparison uses java.net.URL, so a malformed host or url throws and is
                    // rethrown unchecked below.
                    if (k.r.c.h_2.a(new URL(((BaseWebSection) this.view).host).getHost(),
                                    new URL(str).getHost())) {
                        z = false;
                    }
                    // With no custom match, same host selects sameDomain and any other host
                    // differentDomain.
                    linkPolicy = z ?
                                 this.config.externalLinkPolitic.differentDomain :
                                 this.config.externalLinkPolitic.sameDomain;
                }
                // Branches follow the LinkPolicy constant order: load here, dialog, separate
                // activity, confirm then open outside.
                switch (linkPolicy.ordinal()) {
                case 0:
                    ((BaseWebSection)this.view).loadUrl(str);
                    break;
                case 1: {
                    BaseWebSection section = (BaseWebSection) this.view;
                    Objects.requireNonNull(section);
                    k.r.c.h_2.f(str, "url");
                    BrowserDialogFragment dialog = new BrowserDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_url", str);
                    dialog.V(bundle);
                    // The section's pending callback moves to the dialog and is cleared on the
                    // section, so only one owner holds it.
                    dialog.pendingCallback = section.pendingCallback;
                    section.pendingCallback = null;
                    dialog.c0(section.context.l(), null);
                    break;
                }
                case 2: {
                    BaseWebSection section = (BaseWebSection) this.view;
                    Objects.requireNonNull(section);
                    k.r.c.h_2.f(str, "url");
                    Intent intent = new Intent(section.context, SeparateBrowserActivity.class);
                    intent.putExtra("key_url", str);
                    section.context.startActivity(intent);
                    break;
                }
                case 3: {
                    BaseWebSection section = (BaseWebSection) this.view;
                    Objects.requireNonNull(section);
                    k.r.c.h_2.f(str, "url");
                    g.b.c.d_2.a builder = new g.b.c.d_2.a(section.context);
                    AlertController.b params = builder.a;
                    params.f = params.a.getText(com.clubautomation.atlantic.coast.R.string.about_to_leave_to_browser);
                    builder.c(com.clubautomation.atlantic.coast.R.string.open_in_browser, new OpenUrlClickListener(section, str));
                    builder.b(com.clubautomation.atlantic.coast.R.string.stay_in_app, NoOpDialogClickListener.INSTANCE);
                    builder.d();
                    break;
                }
                }
            } else {
                BaseWebSection baseWebSection = (BaseWebSection)this.view;
                Objects.requireNonNull(baseWebSection);
                WebView webView = baseWebSection.webView;
                k.r.c.h_2.f(str, "url");
                WebLinkKt.openIntentUrl(baseWebSection.context, webView,
                                        str);
            }
            ((BaseWebSection) this.view).hideProgress();
        } catch (Throwable thrown) {
            // Rethrown unchanged so callers see the original exception without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public p.a.b.a d() {
        return h.f.a.c.a.G();
    }

    // Rethrows checked exceptions (such as a malformed URL) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final class InjectionScopeProvider extends k.r.c.i_2 implements k.r.b.a {
        @Override
        public Object invoke() {
            // Scope keyed by requestCode; see the same provider for interceptors.
            return h.f.a.c.a.a0(WebPagePresenter.this.requestCode);
        }

        public InjectionScopeProvider() {
            super(0);
        }
    }

    public final class InterceptorScopeProvider extends k.r.c.i_2 implements k.r.b.a {
        @Override
        public Object invoke() {
            return h.f.a.c.a.a0(WebPagePresenter.this.requestCode);
        }

        public InterceptorScopeProvider() {
            super(0);
        }
    }

    public interface WebPageView {
    }

}
