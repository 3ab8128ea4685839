/*
 * Decides how each URL in a web section is handled and wires the section's WebView to injected
 * scripts. Construction resolves interceptor, injection and JavaScript interface lists from Koin,
 * registers each interface on the WebView and sends bridge injections to evaluateScript. handleUrl
 * serves link requests: a login callback may claim a URL; otherwise external and intent URLs open
 * outside the page, and other URLs are routed here only when a custom policy matches. loadUrl
 * chooses a policy from the custom list or by host, then loads in place, shows a browser dialog,
 * starts a separate activity or asks first.
 */
package app.web.section;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.mivario.mobile.framework.SeparateBrowserActivity;

import app.config.model.ExternalLinkPolitic;
import app.config.model.LinkPolicy;
import app.injection.provider.TokenProvider;
import app.injection.script.Injection;
import app.injection.script.InjectionList;
import app.injection.script.ScriptHost;
import app.state.InterceptorList;
import app.state.JsInterfaceList;
import app.webview.bridge.callback.UrlCallback;
import app.webview.links.BrowserDialogFragment;
import app.webview.links.InjectionCallback;
import app.webview.links.JavascriptBridge;
import app.webview.links.WebLinkKt;
import session.data.LoginCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.core.context.KoinContextHandler;
import org.koin.core.parameter.DefinitionParametersKt;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class WebPagePresenter implements KoinComponent {
    /**
     * Passed as the Koin definition parameter when resolving the injection and interceptor lists,
     * so each presenter gets lists for its own code.
     */
    public final int requestCode;
    public final WebPageView view;
    public final WebPageConfig config;
    public final JavascriptBridge bridge;
    public final InjectionList jsInjector;
    /**
     * handleUrl visits these callbacks through forEachSafe before routing each URL.
     */
    public final List<UrlCallback> pendingUrlActions;
    public String currentUrl;
    public boolean isResumed;
    public final InterceptorList settings;

    /**
     * When set, gets the first chance at every URL in tryInjectedHandler; a true result ends
     * handling there.
     */
    public LoginCallback urlFilter;
    public boolean isLoadingFlag;
    public boolean clearHistoryPending;

    /**
     * Per-callback step used by handleUrl. It only checks that the URL is non-null and returns
     * Unit, without calling the callback.
     */
    public static final class UrlNoOpAction extends Lambda implements Function1 {

        public final String url;

        public UrlNoOpAction(String str) {
            super(1);
            this.url = str;
        }

        @Override
        public Object invoke(Object o) {
            UrlCallback urlCallback2 = (UrlCallback) o;
            Intrinsics.checkParameterIsNotNull(urlCallback2, "it");
            String str = this.url;
            Intrinsics.checkParameterIsNotNull(str, "url");
            return Unit.INSTANCE;
        }
    }

    public WebPagePresenter(final WebPageView webPageView, int requestCode, WebPageConfig webPageConfig) {
        Intrinsics.checkParameterIsNotNull(webPageView, "view");
        Intrinsics.checkParameterIsNotNull(webPageConfig, "config");
        this.view = webPageView;
        this.requestCode = requestCode;
        this.config = webPageConfig;
        this.pendingUrlActions = new ArrayList<>();
        this.currentUrl = "";
        // Koin invokes InterceptorScopeProvider to build parametersOf(requestCode) for this
        // lookup.
        this.settings = (InterceptorList) KoinContextHandler.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(InterceptorList.class), null,
                                                                new InterceptorScopeProvider());
        this.jsInjector = (InjectionList) KoinContextHandler.INSTANCE.get().get(Reflection.getOrCreateKotlinClass(InjectionList.class),
                                                                 null, new InjectionScopeProvider());
        this.bridge = new JavascriptBridge(this.jsInjector);
        // The interface list is resolved without parameters, unlike the two lists above.
        Iterator<TokenProvider> it = ((JsInterfaceList) KoinContextHandler.INSTANCE.get()
                                                    .get(Reflection.getOrCreateKotlinClass(JsInterfaceList.class), null,
                                                       null)).getItems()
                                                    .iterator();
        while (it.hasNext()) {
            TokenProvider nextIntf = it.next();
            // The view must be a BaseWebSection; any other WebPageView fails this cast with a
            // ClassCastException.
            BaseWebSection section = (BaseWebSection) this.view;
            Objects.requireNonNull(section);
            Intrinsics.checkParameterIsNotNull(nextIntf, "jsInterface");
            // Each interface is exposed to page JavaScript under the name its getToken returns.
            section.webView.addJavascriptInterface(nextIntf, nextIntf.getToken());
        }
        // Each injection runs in list order: its script is evaluated in the section with that
        // injection's own result handler.
        this.bridge.injectionCallback = new InjectionCallback() {
            @Override
            public void inject(List<? extends Injection> list) {
                Intrinsics.checkParameterIsNotNull(list, "injections");
                Iterator<? extends Injection> it = list.iterator();
                while (it.hasNext()) {
                    Injection next = it.next();
                    BaseWebSection section = (BaseWebSection)webPageView;
                    String script = next.getScript();
                    Function2<String, ScriptHost, Unit> resultHandler = next.getResultHandler();
                    section.evaluateScript(script, resultHandler);
                }
            }
        };
    }

    /**
     * Returns true only when urlFilter exists and claims the URL. Otherwise it shows progress
     * first, if the config enables the transition loader, and returns false, leaving the caller to
     * hide progress on the paths it takes over.
     */
    public final boolean tryInjectedHandler(String str) {
        boolean handled = false;
        LoginCallback filter = this.urlFilter;
        if (filter != null && filter.handleUrl(str)) {
            handled = true;
        }
        if (!handled && this.config.shouldShowTransitionLoader) {
            ((BaseWebSection)this.view).showProgress();
        }
        return handled;
    }

    /**
     * The result feeds shouldOverrideUrlLoading: true means the presenter took the URL, false lets
     * the WebView load it. On the false path, progress shown by tryInjectedHandler stays visible.
     * Every true path ends with hideProgress, either directly or inside loadUrl.
     */
    public final boolean handleUrl(final String str) {
        WebLinkKt.forEachSafe(this.pendingUrlActions, new UrlNoOpAction(str));
        if (!tryInjectedHandler(str)) {
            if (WebLinkKt.isExternal(str)) {
                ((BaseWebSection) this.view).openExternal(str);
            } else if (WebLinkKt.isIntent(str)) {
                BaseWebSection baseWebSection = (BaseWebSection)this.view;
                Objects.requireNonNull(baseWebSection);
                WebView webView = baseWebSection.webView;
                Intrinsics.checkParameterIsNotNull(str, "url");
                WebLinkKt.openIntentUrl(baseWebSection.context, webView,
                                        str);
            } else {
                // Only custom policies are checked here, and the first whose urlPattern matches
                // wins. With no match the method returns false, so the WebView loads the URL
                // itself with no host comparison.
                Iterator<ExternalLinkPolitic> it = this.config.externalLinkPolitic.custom.iterator();
                ExternalLinkPolitic matchingPolitic = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ExternalLinkPolitic next = it.next();
                    if (next.urlPattern.matches(str)) {
                        matchingPolitic = next;
                        break;
                    }
                }
                if (matchingPolitic == null) {
                    return false;
                }
                // loadUrl repeats the same first-match search, so it uses the politic of the
                // policy found here, or the domain fallback when that politic is null.
                loadUrl(str);
                return true;
            }
        }
        ((BaseWebSection) this.view).hideProgress();
        return true;
    }

    /**
     * Routes one URL. External URLs open outside the page. Intent URLs go to openIntentUrl. All
     * other URLs follow a link policy: the first matching custom policy's politic, or else
     * sameDomain or differentDomain by host. Progress is hidden after routing unless an exception
     * escapes first.
     */
    public final void loadUrl(String str) {
        try {
            boolean differentHost;
            Intrinsics.checkParameterIsNotNull(str, "url");
            if (WebLinkKt.isExternal(str)) {
                ((BaseWebSection) this.view).openExternal(str);
            } else if (!WebLinkKt.isIntent(str)) {
                Iterator<ExternalLinkPolitic> it = this.config.externalLinkPolitic.custom.iterator();
                ExternalLinkPolitic matchingPolitic = null;
                while (true) {
                    // Reset to true on every pass, so it leaves the loop true and becomes false
                    // only through the host check below.
                    differentHost = true;
                    if (!it.hasNext()) {
                        break;
                    }
                    ExternalLinkPolitic next = it.next();
                    if (next.urlPattern.matches(str)) {
                        matchingPolitic = next;
                        break;
                    }
                }
                ExternalLinkPolitic externalLinkPolitic = matchingPolitic;
                // A matched policy whose politic is null falls through to the domain rule, just as
                // if nothing had matched.
                LinkPolicy linkPolicy = externalLinkPolitic != null ? externalLinkPolitic.politic : null;
                if (linkPolicy == null) {
                    if (Intrinsics.areEqual(new URL(((BaseWebSection) this.view).getStartingUrl()).getHost(),
                                    new URL(str).getHost())) {
                        differentHost = false;
                    }
                    linkPolicy = differentHost ?
                                 this.config.externalLinkPolitic.differentDomain :
                                 this.config.externalLinkPolitic.sameDomain;
                }
                // Policies map to actions by constant order: 0 loads in the section, 1 shows a
                // BrowserDialogFragment, 2 starts SeparateBrowserActivity, 3 asks for
                // confirmation. Reordering LinkPolicy's constants changes these actions, and any
                // ordinal above 3 only hides progress.
                switch (linkPolicy.ordinal()) {
                case 0:
                    ((BaseWebSection)this.view).loadUrl(str);
                    break;
                case 1: {
                    BaseWebSection section = (BaseWebSection) this.view;
                    Objects.requireNonNull(section);
                    Intrinsics.checkParameterIsNotNull(str, "url");
                    BrowserDialogFragment dialog = new BrowserDialogFragment();
                    Bundle bundle = new Bundle();
                    // The dialog fragment reads the URL under "key_url"; case 2 passes it to the
                    // activity under the same key.
                    bundle.putString("key_url", str);
                    dialog.setArguments(bundle);
                    dialog.show(section.context.getSupportFragmentManager(), null);
                    break;
                }
                case 2: {
                    BaseWebSection section = (BaseWebSection) this.view;
                    Objects.requireNonNull(section);
                    Intrinsics.checkParameterIsNotNull(str, "url");
                    Intent intent = new Intent(section.context, SeparateBrowserActivity.class);
                    intent.putExtra("key_url", str);
                    section.context.startActivity(intent);
                    break;
                }
                case 3: {
                    BaseWebSection section = (BaseWebSection) this.view;
                    Objects.requireNonNull(section);
                    Intrinsics.checkParameterIsNotNull(str, "url");
                    AlertDialog.Builder builder = new AlertDialog.Builder(section.context);
                    builder.setTitle(com.clubautomation.atlantic.coast.R.string.about_to_leave_to_browser);
                    // The positive button opens the URL through openExternal. The negative button
                    // does nothing, so the user stays on the current page.
                    builder.setPositiveButton(com.clubautomation.atlantic.coast.R.string.open_in_browser, new OpenUrlClickListener(section, str));
                    builder.setNegativeButton(com.clubautomation.atlantic.coast.R.string.stay_in_app, NoOpDialogClickListener.INSTANCE);
                    builder.show();
                    break;
                }
                }
            } else {
                BaseWebSection baseWebSection = (BaseWebSection)this.view;
                Objects.requireNonNull(baseWebSection);
                WebView webView = baseWebSection.webView;
                Intrinsics.checkParameterIsNotNull(str, "url");
                // Intent URLs go to openIntentUrl with the section's context and WebView, in both
                // this method and handleUrl.
                WebLinkKt.openIntentUrl(baseWebSection.context, webView,
                                        str);
            }
            ((BaseWebSection) this.view).hideProgress();
        } catch (Throwable thrown) {
            // Checked exceptions such as MalformedURLException propagate unchanged, without a
            // wrapper, so callers see the original type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinContextHandler.INSTANCE.get();
    }

    // Rethrows checked exceptions (such as a malformed URL) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is rethrown as is. The
        // RuntimeException return type only lets callers write `throw sneakyThrow(...)`.
        throw (T) thrown;
    }

    /**
     * Koin calls this when resolving InjectionList, supplying requestCode as the definition
     * parameter.
     */
    public final class InjectionScopeProvider extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return DefinitionParametersKt.parametersOf(WebPagePresenter.this.requestCode);
        }

        public InjectionScopeProvider() {
            super(0);
        }
    }

    /**
     * Koin calls this when resolving InterceptorList, supplying requestCode as the definition
     * parameter.
     */
    public final class InterceptorScopeProvider extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            return DefinitionParametersKt.parametersOf(WebPagePresenter.this.requestCode);
        }

        public InterceptorScopeProvider() {
            super(0);
        }
    }

    /**
     * Has no members. Every use in this class casts it to BaseWebSection.
     */
    public interface WebPageView {
    }

}
