/*
 * Turns a Config into the Injection objects run in a section's WebView: custom scripts and styles,
 * element removal, login form capture and username pre-fill, login-state reporting, and the
 * scripted logins. Config strings are embedded into JavaScript through JSONObject.quote, so each
 * arrives as a single string literal. Where the config asks for nothing, a method returns
 * NoScriptInjection.INSTANCE or an empty list. Both login builders may first seed the shared
 * LoginInfoRepository with the config's default credentials, so the interceptors they build find
 * those credentials already stored.
 */
package app.injection.script;

import android.content.Context;

import com.mivario.mobile.framework.biometrics.ConfigRepository;
import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AssetsKt;
import app.config.model.Config;
import app.config.model.ConfigAuthSelectorsFirstStage;
import app.config.model.ConfigAuthSelectorsSecondStage;
import app.config.model.ConfigCssItem;
import app.config.model.ConfigLoggedInCheck;
import app.config.model.ConfigLoginForcePreLogin;
import app.config.model.ConfigLoginInfo;
import app.config.model.ConfigLoginPersistent;
import app.config.model.ConfigScript;
import app.config.model.ConfigSelectorToRemove;
import app.config.model.LoginConfig;
import app.login.state.LoginInfoRepository;
import app.login.state.SessionStateRepository;
import app.output.ContextOutput;
import app.webview.inject.RuleFormatterA;
import app.webview.links.WebLinkKt;
import app.webview.login.FormPresetInterceptor;
import app.webview.login.LoginStageInterceptor;
import app.webview.login.PresetOnceInterceptor;
import app.webview.login.TwoStageInterceptor;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

/**
 * Builds the injections that ScreenBuilder puts into each stage from the config. A part the config
 * does not ask for is NoScriptInjection.INSTANCE.
 */
public final class InjectionFactory {
    /**
     * Calls findLoginForm with no selector; it is used by form detection and username pre-fill,
     * while findForm passes a configured selector.
     */
    public static final String FIND_LOGIN_FORM = "window.FABuild.internal.findLoginForm()";

    public final Context context;
    public final LoginInfoRepository loginInfoRepository;
    public final SessionStateRepository sessionStateRepository;
    /**
     * Passed on only to the LoginStageInterceptor that buildFormInjection creates.
     */
    public final ConfigRepository biometricsManager;

    public InjectionFactory(Context context, LoginInfoRepository loginInfoRepository,
            SessionStateRepository sessionStateRepository, ConfigRepository biometricsManager) {
        this.context = context;
        this.loginInfoRepository = loginInfoRepository;
        this.sessionStateRepository = sessionStateRepository;
        this.biometricsManager = biometricsManager;
    }

    /**
     * The page library window.FABuild.internal (assets/fabuild.js), which the other scripts call.
     */
    public Injection loginScript() {
        // The asset is read again on every call; nothing is cached.
        return new ScriptInjection2(readAsset("fabuild.js"), ScriptInjection2.Trigger.End, null, null, 12);
    }

    /**
     * The public window.FABuild API (assets/fabuild_api.js).
     */
    public Injection exportedApiScript() {
        return new ScriptInjection2(readAsset("fabuild_api.js"), ScriptInjection2.Trigger.End, null, null, 12);
    }

    public List<Injection> buildScripts(List<ConfigScript> scripts) {
        List<Injection> injections = new ArrayList<Injection>();
        for (ConfigScript script : scripts) {
            // Each script yields exactly one injection, in list order. DocumentStart maps to
            // Trigger.Start and DocumentEnd to Trigger.End. Continuous falls to the default and
            // becomes a RunTypeInjection whose result is ignored. A null execution throws at the
            // switch.
            switch (script.execution) {
                case DocumentStart:
                    injections.add(new ScriptInjection2(script.body.script, ScriptInjection2.Trigger.Start, null, null, 12));
                    break;
                case DocumentEnd:
                    injections.add(new ScriptInjection2(script.body.script, ScriptInjection2.Trigger.End, null, null, 12));
                    break;
                default:
                    injections.add(new RunTypeInjection(script.body.script, JsInjectionKt.EmptyResultHandler, Injection.RunType.Continuous));
                    break;
            }
        }
        return injections;
    }

    public Injection injectCss(List<ConfigCssItem> items) {
        if (items.isEmpty()) {
            return NoScriptInjection.INSTANCE;
        }
        // Every item is formatted by RuleFormatterA and joined with single spaces, with no prefix
        // or suffix; a limit of -1 means no truncation. Two items give "ruleA ruleB".
        String css = CollectionsKt.joinToString(items, " ", "", "", -1, "...", RuleFormatterA.INSTANCE);
        return new ScriptInjection2("window.FABuild.internal.addStyle(" + JSONObject.quote(css) + ")",
                ScriptInjection2.Trigger.End, null, null, 12);
    }

    public List<Injection> hideElements(List<ConfigSelectorToRemove> selectors) {
        List<Injection> injections = new ArrayList<Injection>();
        for (ConfigSelectorToRemove it : selectors) {
            // One removal call per entry, so three selectors give three separate injections, each
            // running at page end.
            injections.add(new ScriptInjection2("window.FABuild.internal.removeElements("
                    + JSONObject.quote(it.selectorToRemove) + ", " + JSONObject.quote(it.subSelectorToCheck) + ", "
                    + JSONObject.quote(it.innerHtmlToCheck) + ")", ScriptInjection2.Trigger.End, null, null, 12));
        }
        return injections;
    }

    /**
     * Form detection captures the credentials typed into the page's login form; pre-fill puts the
     * stored login into it.
     */
    public List<Injection> buildInjections(Config config) {
        List<Injection> injections = new ArrayList<Injection>();
        // Without a login config there is nothing to capture or pre-fill.
        if (config.login == null) {
            return injections;
        }
        ConfigLoginInfo info = config.login.getLoginData();
        // Both flags may be set; detection is then added before pre-fill, and both look up the
        // form with FIND_LOGIN_FORM.
        if (info.isFormDetectionEnabled) {
            injections.add(new FormPresetInterceptor(FIND_LOGIN_FORM, new PresaveLoginInjection()));
        }
        if (info.shouldPreFillUserName) {
            injections.add(new PresetOnceInterceptor(FIND_LOGIN_FORM, new UsernameFillInjection(loginInfoRepository)));
        }
        return injections;
    }

    /**
     * Reports the login state that the config's check reads from the page to the session state.
     */
    public Injection buildLoginStateInjection(Config config) {
        // A null login or a null check matches neither branch and ends at NoScriptInjection.
        ConfigLoggedInCheck check = config.login != null ? config.login.getLoggedInStateCheck() : null;
        if (check instanceof ConfigLoggedInCheck.ConfigLoggedInCheckByUrl) {
            ConfigLoggedInCheck.ConfigLoggedInCheckByUrl byUrl = (ConfigLoggedInCheck.ConfigLoggedInCheckByUrl) check;
            // Reads the page URL only at page end; the result comes back as a quoted JavaScript
            // string, so the quotes are stripped before matching.
            return new RunTypeInjection("window.location.href", (result, runner) -> {
                String url = WebLinkKt.removeJsResultQuotes(result);
                // The success pattern is tested first, so a URL matching both sets the state to
                // logged in. A URL matching neither leaves the state as it is.
                if (byUrl.loginSuccessCheck.toRegex().matches(url)) {
                    sessionStateRepository.setLoggedIn(true);
                } else if (byUrl.logoutCheck.toRegex().matches(url)) {
                    sessionStateRepository.setLoggedIn(false);
                }
                return Unit.INSTANCE;
            }, Injection.RunType.End);
        }
        if (check instanceof ConfigLoggedInCheck.ConfigLoggedInCheckByScript) {
            String script = ((ConfigLoggedInCheck.ConfigLoggedInCheckByScript) check).scriptCheck.script;
            Function2<String, ScriptHost, Unit> handler = (result, runner) -> {
                // Anything but a boolean (an error gives null) tells nothing.
                if ("true".equals(result) || "false".equals(result)) {
                    sessionStateRepository.setLoggedIn(Boolean.parseBoolean(result));
                }
                return Unit.INSTANCE;
            };
            // Runs at page end and on every continuous pass, but never at page start.
            return new RunTypeInjection(script, handler, Injection.RunType.End, Injection.RunType.Continuous);
        }
        return NoScriptInjection.INSTANCE;
    }

    /**
     * The config has no app-wide cart source: the cart counter of each section is read by the
     * CartFillInjection that ScreenBuilder adds for its cart_fill selector.
     */
    public Injection buildCartInjection(Config config) {
        // The config argument is not read; every config gets NoScriptInjection.
        return NoScriptInjection.INSTANCE;
    }

    /**
     * Logs in with the stored credentials on the configured login form, after the biometric check
     * when the config enables it.
     */
    public Injection buildFormInjection(Config config) {
        LoginConfig login = config.login;
        // Needs both a login config and first-stage selectors; a second stage alone is not enough.
        if (login == null || login.getLoginData().authSelectorsFirstStage == null) {
            return NoScriptInjection.INSTANCE;
        }
        ConfigLoginInfo info = login.getLoginData();
        // Runs before the interceptor is built, so any default credentials stored here are already
        // in the repository when it starts.
        useDefaultCredentials(info);
        // The second stage is optional; when it is missing, both its form lookup and its stage
        // script are passed as null.
        ConfigAuthSelectorsSecondStage second = info.authSelectorsSecondStage;
        // A persistent login re-logs in through buildSessionInjection when the user was logged in
        // last time, so this one then stays out.
        return new LoginStageInterceptor(findForm(info.authSelectorsFirstStage.formSelector),
                second != null ? findForm(second.formSelector) : null,
                stageOne(info.authSelectorsFirstStage), second != null ? stageTwo(second) : null,
                loginInfoRepository, biometricsManager, !isPersistent(login));
    }

    /**
     * Logs in again with the stored credentials when the user was logged in last time, for a
     * persistent login.
     */
    public Injection buildSessionInjection(Config config) {
        LoginConfig login = config.login;
        // Only persistent logins get this; for a non-persistent login, or one without first-stage
        // selectors, the result is NoScriptInjection.
        if (login == null || !isPersistent(login) || login.getLoginData().authSelectorsFirstStage == null) {
            return NoScriptInjection.INSTANCE;
        }
        ConfigLoginInfo info = login.getLoginData();
        useDefaultCredentials(info);
        ConfigAuthSelectorsSecondStage second = info.authSelectorsSecondStage;
        // Receives the same form lookups and stage scripts as buildFormInjection's interceptor,
        // but without the biometric repository or the persistence flag.
        return new TwoStageInterceptor(findForm(info.authSelectorsFirstStage.formSelector),
                second != null ? findForm(second.formSelector) : null,
                stageOne(info.authSelectorsFirstStage), second != null ? stageTwo(second) : null,
                loginInfoRepository);
    }

    public static boolean isPersistent(LoginConfig login) {
        // ConfigLoginPersistent is always persistent, ConfigLoginForcePreLogin only when
        // persistentLoginEnabled is set, and any other mode, ConfigLoginNonPersistent included,
        // never is.
        return login instanceof ConfigLoginPersistent
                || (login instanceof ConfigLoginForcePreLogin && ((ConfigLoginForcePreLogin) login).persistentLoginEnabled);
    }

    public static String findForm(String formSelector) {
        // For example, the selector form#login gives
        // window.FABuild.internal.findLoginForm("form#login").
        return "window.FABuild.internal.findLoginForm(" + JSONObject.quote(formSelector) + ")";
    }

    public LoginScriptInjection stageOne(ConfigAuthSelectorsFirstStage stage) {
        return new LoginScriptInjection(loginInfoRepository, stage.formSelector, stage.usernameFieldSelector,
                stage.passwordFieldSelector, stage.submitButtonSelector);
    }

    public LoginScriptInjection stageTwo(ConfigAuthSelectorsSecondStage stage) {
        // The second stage passes no username selector, so its script fills only the password
        // field before submitting.
        return new LoginScriptInjection(loginInfoRepository, stage.formSelector, null,
                stage.passwordFieldSelector, stage.submitButtonSelector);
    }

    /**
     * With nothing stored yet, the config's default credentials become the stored ones.
     */
    public void useDefaultCredentials(ConfigLoginInfo info) {
        // Defaults are used only when the config enables them, both values are non-null and
        // nothing is stored yet, so they never overwrite stored credentials.
        if (info.shouldUseDefaultCredentials && info.defaultUserName != null && info.defaultPassword != null
                && !loginInfoRepository.hasStoredCredentials()) {
            loginInfoRepository.presaveCredentials(info.defaultUserName, info.defaultPassword);
            // saveCredentials commits the presaved defaults at once, instead of waiting for a
            // successful login.
            loginInfoRepository.saveCredentials();
        }
    }

    public String readAsset(String name) {
        // ContextOutput adapts the context as an AssetsLoader, and readAsset reads the file as
        // UTF-8 text; a new adapter is made on each call.
        return AssetsKt.readAsset(new ContextOutput(context), name);
    }

    /**
     * A script that runs on every URL for the given run types.
     */
    public static final class RunTypeInjection implements Injection {
        public final String script;
        public final Function2<String, ScriptHost, Unit> resultHandler;
        public final List<Injection.RunType> types;

        public RunTypeInjection(String script, Function2<String, ScriptHost, Unit> resultHandler, Injection.RunType... types) {
            this.script = script;
            this.resultHandler = resultHandler;
            // The varargs array is wrapped as a fixed-size list; with no run types given, matches
            // always returns false.
            this.types = Arrays.asList(types);
        }

        @Override
        public String getScript() {
            return script;
        }

        @Override
        public boolean matches(String url, Injection.RunType type) {
            // The URL is ignored, so the injection runs on every page for its listed types; one
            // built with End and Continuous skips only Start.
            return types.contains(type);
        }

        @Override
        public Function2<String, ScriptHost, Unit> getResultHandler() {
            return resultHandler;
        }
    }
}
