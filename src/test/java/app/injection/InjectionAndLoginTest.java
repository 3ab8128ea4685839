/*
 * Drives the web shell's injection and login code through Robolectric, with a Koin container
 * rebuilt before each test. Configs are assembled from JSON text by section and config. They are
 * either fed straight to ScreenBuilder through sections or handed to SectionBinder while
 * MainActivity runs. The tests then play page events on the shadow WebView clients and read back
 * the last evaluated JavaScript, the last loaded URL and view visibility. Login-state results come
 * back through the evaluated-JavaScript callback, which the tests answer with the page URL as a
 * JSON string.
 */
package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.clubautomation.atlantic.coast.R;
import com.google.gson.JsonParser;
import com.mivario.Acac.MainActivity;
import com.mivario.mobile.framework.data.login.LoginEventListener;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.analytics.FollowAnalytics;
import app.auth.js.provider.JsInterfaceProviderImpl;
import app.cart.screen.ScreenBuilder;
import app.config.model.Config;
import app.config.parse.ConfigParser;
import app.injection.script.Injection;
import app.injection.script.InjectionFactory;
import app.injection.script.InjectionStore;
import app.injection.script.NoScriptInjection;
import app.injection.script.ResultInjection;
import app.login.flow.HiddenLoginListener;
import app.login.flow.HiddenLoginSection;
import app.login.flow.HiddenMultiStepLoginConfig;
import app.login.flow.MultiStepLoginListener;
import app.login.state.LoginInfoRepositoryImpl;
import app.login.state.SessionStateRepo;
import app.login.state.SessionStateRepository;
import app.section.view.ScreenSection;
import app.state.InterceptorRegistry;
import app.state.SectionBinder;
import app.web.section.BaseWebSection;
import app.webview.bridge.callback.PageEventListener;
import app.webview.inject.ConfigInjector;
import app.webview.login.PresetOnceInterceptor;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.KoinContextHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import shell.app.web.core.AppDeclaration;

/** Script and CSS injection, and the login flows (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class InjectionAndLoginTest {

    /**
     * LOGIN serves as the forced login section's URL, the target logged-in URL and the logout
     * prefix, so a page ending on it reads as logged out. HOME is the login success prefix.
     */
    private static final String LOGIN = "https://example.com/login";
    private static final String HOME = "https://example.com/home";
    private static final String OTHER = "https://example.com/other";
    /**
     * SCRIPT is pasted into JSON text unescaped, so it must hold no double quotes. The tests match
     * it against the last evaluated JavaScript, so it only needs to be distinct.
     */
    private static final String SCRIPT = "document.title = 'seen'";

    /**
     * Set by startKoin for each test and read by get.
     */
    private Koin koin;

    /**
     * Builds one section's JSON by concatenation with no escaping, so url and title must not hold
     * quotes. webContent is pasted raw and must be a JSON object, such as {} or a scripts or css
     * block.
     */
    private static String section(String url, String title, String webContent) {
        return "{\"type\":\"url\",\"url\":\"" + url + "\",\"title\":\"" + title + "\",\"image\":\"tab.png\","
                + "\"loading_percentage_before_show\":80,\"allow_scroll_while_loading\":true,"
                + "\"show_transition_loader\":false,\"prevent_zooming\":false,"
                + "\"navigation_bar_buttons\":{\"left_buttons\":[],\"right_buttons\":[]},"
                + "\"web_content\":" + webContent + ",\"features\":[]}";
    }

    /**
     * login is pasted raw in front of sections, so it must be empty or a complete member that ends
     * in a comma, as FORCE_LOGIN does. The sections are joined with commas into the array, and the
     * text is parsed by Gson before ConfigParser turns it into a Config.
     */
    private static Config config(String login, String... sections) {
        return ConfigParser.parse(JsonParser.parseString("{\"schema_version\":1,\"config_version\":1,"
                + "\"conf_file_url\":\"https://example.com/config.json\",\"auto_conf_polling\":false,"
                + "\"navigation_bar\":{\"show_navigation_bar\":false},"
                + "\"external_links\":{\"same_domain\":\"current_webview\",\"different_domain\":\"current_webview\"},"
                + login + "\"sections\":[" + String.join(",", sections) + "]}").getAsJsonObject());
    }

    /**
     * A matcher check treats a URL starting with HOME as logged in and one starting with LOGIN as
     * logged out. persistentForcedLogin edits this text by plain replacement, so
     * "persistent_login":false and "urls_to_hide":[] must stay exactly as written.
     */
    private static final String FORCE_LOGIN = "\"login\":{\"persistent_login\":false,\"enable_form_detection\":true,"
            + "\"pre_fill_username\":true,\"enable_biometrics\":false,\"use_default_credentials\":false,"
            + "\"target_logged_in_url\":\"" + LOGIN + "\",\"logged_in_state_check\":{\"check_type\":\"matcher\","
            + "\"login_success_check\":{\"type\":\"prefix\",\"expression\":\"" + HOME + "\"},"
            + "\"logout_check\":{\"type\":\"prefix\",\"expression\":\"" + LOGIN + "\"}},"
            + "\"force_login\":{\"section\":" + section(LOGIN, "Login", "{}") + ",\"urls_to_hide\":[]}},";

    /**
     * A Koin container of the test's own, started as the application starts it but without the
     * config file navigation: each test hands its config over itself.
     */
    @Before
    public void startKoin() {
        // The earlier container is stopped and a fresh GlobalContext is registered before start,
        // so one test's singletons are not carried into the next. AppDeclaration then configures
        // this application as the app does.
        KoinContextHandler.INSTANCE.stop();
        KoinContextHandler.INSTANCE.register(new GlobalContext());
        KoinApplication application = KoinApplication.init();
        KoinContextHandler.INSTANCE.start(application);
        new AppDeclaration(RuntimeEnvironment.getApplication()).configure(application);
        koin = application.getKoin();
    }

    @After
    public void stopKoin() {
        // Pairs with startKoin, so a finished test's container is not left registered.
        KoinContextHandler.INSTANCE.stop();
    }

    /**
     * Koin looks types up by Kotlin class, so the Java class is converted first. The null
     * qualifier and null parameters ask for the unqualified definition.
     */
    private <T> T get(Class<T> type) {
        return koin.get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    /** Builds the content sections of the config the way the main screen does, with their injections. */
    private List<BaseWebSection> sections(Config config) {
        // A bare AppCompatActivity is enough as host, because the sections are built outside
        // MainActivity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The store and factory are taken from the container. A test can therefore reach the store
        // these sections use through get, as the result-injection test does after building them.
        ScreenBuilder builder = new ScreenBuilder(activity, get(InjectionStore.class), get(InjectionFactory.class));
        builder.attach(config);
        builder.setUserAgentSuffix("TestApp/1.0");
        List<BaseWebSection> sections = new ArrayList<>();
        // Each section gets a plain View as header. The casts assume every built section is both a
        // ScreenSection and a BaseWebSection, so any other section type fails here.
        for (Object section : builder.buildSections(config)) {
            ((ScreenSection) section).setHeader(() -> new View(activity));
            sections.add((BaseWebSection) section);
        }
        return sections;
    }

    @Test
    public void documentEndScriptRunsWhenItsSectionsPageEndsOnly() {
        // The script's execution is document_end, so page start must not run it and page end must.
        String scripts = "{\"scripts\":[{\"label\":\"title\",\"script\":\"" + SCRIPT + "\",\"execution\":\"document_end\"}]}";
        List<BaseWebSection> sections = sections(config("", section(HOME, "Home", scripts), section(OTHER, "Other", "{}")));
        ShadowWebView home = shadowOf(sections.get(0).webView);
        ShadowWebView other = shadowOf(sections.get(1).webView);

        home.getWebViewClient().onPageStarted(sections.get(0).webView, HOME, null);
        // Equality is checked rather than null, since other JavaScript may already have been
        // evaluated at page start.
        assertFalse(SCRIPT.equals(home.getLastEvaluatedJavascript()));
        home.getWebViewClient().onPageFinished(sections.get(0).webView, HOME);
        assertEquals(SCRIPT, home.getLastEvaluatedJavascript());

        // The second section has no scripts, so its page end must not run the first section's
        // script.
        other.getWebViewClient().onPageFinished(sections.get(1).webView, OTHER);
        assertFalse(SCRIPT.equals(other.getLastEvaluatedJavascript()));
    }

    @Test
    public void resultInjectionRunsAtEachPageEndUntilItsResultComes() {
        List<BaseWebSection> sections = sections(config("", section(HOME, "Home", "{}")));
        List<String> results = new ArrayList<>();
        get(InjectionStore.class).forStage(0).add(new ResultInjection(SCRIPT, (result, host) -> {
            results.add(result);
            return Unit.INSTANCE;
        }, 0));
        WebView webView = sections.get(0).webView;
        ShadowWebView page = shadowOf(webView);

        page.getWebViewClient().onPageFinished(webView, HOME);
        assertEquals(SCRIPT, page.getLastEvaluatedJavascript());
        // The callback is answered with the JSON-encoded string the page would return. Once this
        // result is in, the next page end must not evaluate SCRIPT again.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"seen\"");
        assertEquals(List.of("\"seen\""), results);
        page.getWebViewClient().onPageFinished(webView, HOME);
        assertFalse(SCRIPT.equals(page.getLastEvaluatedJavascript()));
    }

    @Test
    public void loginFormFoundOnASectionsPageGetsItsSubmitListener() {
        Config config = config(FORCE_LOGIN, section(HOME, "Home", "{}"));
        BaseWebSection home = sections(config).get(0);
        // With form detection on, the first injection built for the config is the one whose result
        // handler takes the form selector found on the page.
        Injection formLookup = get(InjectionFactory.class).buildInjections(config).get(0);

        // A found selector, with the home section as host, must make that section's WebView
        // evaluate the call that adds the login submit listener.
        formLookup.getResultHandler().invoke("\"#signin-form\"", home);
        assertEquals("window.FABuild.internal.addLoginSubmitListener()", shadowOf(home.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void stylesheetRequestGetsTheSectionsRules() throws Exception {
        // A JDK HttpServer on a free local port serves a stylesheet whose body is p{}, with the
        // length set to its byte count.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.css", exchange -> {
            byte[] body = "p{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String css = "{\"css\":[{\"label\":\"red\",\"selector\":\"h1\",\"properties\":\"color:red\"}]}";
            Config config = config("", section(HOME, "Home", css));
            get(InterceptorRegistry.class).clear();
            get(ConfigInjector.class).injectCss(config);
            get(ConfigInjector.class).hideElements(config);
            WebView webView = sections(config).get(0).webView;
            WebViewClient client = shadowOf(webView).getWebViewClient();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.css";

            // A request that accepts text/css is fetched and returned with the section's rule
            // appended after a newline, in the form selector {properties}. An HTML-only Accept
            // gets null, which leaves the WebView to load the URL itself.
            WebResourceResponse response = client.shouldInterceptRequest(webView, request(url, "text/css,*/*;q=0.1"));
            assertEquals("p{}\nh1 {color:red}", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
            assertNull(client.shouldInterceptRequest(webView, request(url, "text/html")));
        } finally {
            server.stop(0);
        }
    }

    /**
     * A minimal GET request that is not for the main frame and has only the Accept header, the one
     * value the two calls above vary.
     */
    private static WebResourceRequest request(String url, String accept) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.singletonMap("Accept", accept); }
        };
    }

    @Test
    public void forcedLoginShowsTheLoginPageUntilItLogsInThenTheContentAndSavesTheTypedCredentials() {
        // The screen is set up first and the config handed over afterwards, as the app feeds it.
        // With forced login, the login container's WebView must load LOGIN before any content
        // section exists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        get(SectionBinder.class).setConfig(config(FORCE_LOGIN, section(HOME, "Home", "{}")));
        View loginContainer = activity.findViewById(R.id.loginContainer);
        WebView loginPage = loginContainer.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(loginPage);
        assertEquals(LOGIN, page.getLastLoadedUrl());

        // The login-state check reads the page URL at each page end.
        page.getWebViewClient().onPageFinished(loginPage, LOGIN);
        // The URL answered is LOGIN, which matches the logout check, so no content section is
        // built yet.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + LOGIN + "\"");
        assertTrue(activity.getPresenter().sections.isEmpty());
        // What the page's submit listener hands over, then the page the login leads to.
        ((JsInterfaceProviderImpl.LoginInterface) page.getJavascriptInterface("fa_login")).presaveCredentials("ann", "secret");
        // Ending on HOME, a success prefix, must hide the login container, build the one content
        // section at HOME and save the presaved credentials.
        page.getWebViewClient().onPageFinished(loginPage, HOME);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + HOME + "\"");

        assertEquals(View.GONE, loginContainer.getVisibility());
        assertEquals(1, activity.getPresenter().sections.size());
        BaseWebSection home = (BaseWebSection) activity.getPresenter().sections.get(0);
        assertEquals(HOME, shadowOf(home.webView).getLastLoadedUrl());
        // A new repository instance reads from storage, so these checks prove the credentials were
        // written and not only held in memory.
        LoginInfoRepositoryImpl stored = new LoginInfoRepositoryImpl(activity);
        assertEquals("ann", stored.getStoredLogin());
        assertEquals("secret", stored.getStoredPassword());
        // The analytics user is the saved login
        assertEquals("ann", FollowAnalytics.getCustomerId());
    }

    /** The forced login config with persistent login and a page to hide, fed as the app feeds it. */
    private MainActivity persistentForcedLogin() {
        // If either replaced text were absent, String.replace would change nothing, and the config
        // would quietly stay non-persistent or hide nothing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        get(SectionBinder.class).setConfig(config(FORCE_LOGIN.replace("\"persistent_login\":false", "\"persistent_login\":true")
                .replace("\"urls_to_hide\":[]", "\"urls_to_hide\":[{\"type\":\"prefix\",\"expression\":\"" + OTHER + "\"}]"),
                section(HOME, "Home", "{}")));
        return activity;
    }

    /** The page reports its URL to the login-state check at its end. */
    private static void pageEnds(WebView webView, String url) {
        // Plays a whole page load and then answers the login-state script with url as a JSON
        // string. It expects the finish to have evaluated JavaScript, since the callback is used
        // without a null check.
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().onPageStarted(webView, url, null);
        page.getWebViewClient().onPageFinished(webView, url);
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + url + "\"");
    }

    @Test
    public void refusedStoredLoginShowsTheLoginPage() {
        // The credentials are saved and marked as logged in last time before the screen starts, so
        // the persistent login has a stored login to submit.
        LoginInfoRepositoryImpl stored = new LoginInfoRepositoryImpl(RuntimeEnvironment.getApplication());
        stored.presaveCredentials("ann", "old");
        stored.saveCredentials();
        stored.setWasLoggedInLastTime(true);
        MainActivity activity = persistentForcedLogin();
        WebView loginPage = activity.findViewById(R.id.loginContainer).findViewById(R.id.webView);
        View progress = activity.findViewById(R.id.progressContainer);

        // The first LOGIN page end shows progress while the stored login is tried. A second LOGIN
        // end means it was refused, so progress hides and the login page stays visible.
        pageEnds(loginPage, LOGIN);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The stored credentials were submitted and the login page came back.
        pageEnds(loginPage, LOGIN);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginContainer).getVisibility());
    }

    @Test
    public void logoutShowsTheRebuiltLoginPage() {
        MainActivity activity = persistentForcedLogin();
        View loginContainer = activity.findViewById(R.id.loginContainer);
        pageEnds(loginContainer.findViewById(R.id.webView), LOGIN);
        // Logging in through HOME leaves the progress container visible while the content loads.
        pageEnds(loginContainer.findViewById(R.id.webView), HOME);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressContainer).getVisibility());

        // The content section ending on LOGIN is a logout. The login WebView is looked up again
        // because it is rebuilt, and the container only shows once the chrome client reports 100
        // percent.
        pageEnds(((BaseWebSection) activity.getPresenter().sections.get(0)).webView, LOGIN);
        WebView loginPage = loginContainer.findViewById(R.id.webView);
        shadowOf(loginPage).getWebChromeClient().onProgressChanged(loginPage, 100);
        assertEquals(View.VISIBLE, loginContainer.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressContainer).getVisibility());
    }

    @Test
    public void storedLoginIsPrefilledOncePerPageLoad() {
        Application app = RuntimeEnvironment.getApplication();
        LoginInfoRepositoryImpl saved = new LoginInfoRepositoryImpl(app);
        saved.presaveCredentials("ann", "secret");
        saved.saveCredentials();
        Config config = config(FORCE_LOGIN, section(HOME, "Home", "{}"));
        // The next start reads the login back from storage.
        LoginInfoRepositoryImpl repository = new LoginInfoRepositoryImpl(app);
        InjectionFactory factory = new InjectionFactory(app, repository, new SessionStateRepo(repository), null);
        PresetOnceInterceptor prefill = null;
        // The last PresetOnceInterceptor found is kept. If none is built, prefill stays null and
        // the first assertion throws.
        for (Injection injection : factory.buildInjections(config)) {
            if (injection instanceof PresetOnceInterceptor) {
                prefill = (PresetOnceInterceptor) injection;
            }
        }
        List<ResultInjection> injected = new ArrayList<>();

        assertTrue(prefill.matches(LOGIN, Injection.RunType.End));
        // injected::add acts as the host and collects the ResultInjection the handler queues. Its
        // script passes the username as a JSON string.
        prefill.getResultHandler().invoke("\"form\"", injected::add);
        assertEquals("window.FABuild.internal.fillUsernameInLoginForm(\"ann\");\n", injected.get(0).getScript());
        // After filling, it no longer matches continuous runs on the same load but matches again
        // at the next page start. The fill therefore runs once per load.
        assertFalse(prefill.matches(LOGIN, Injection.RunType.Continuous));
        assertTrue(prefill.matches(LOGIN, Injection.RunType.Start));
    }

    @Test
    public void hiddenLoginStartsAPageListenerAddedAfterTheSessionEvent() {
        new LoginInfoRepositoryImpl(RuntimeEnvironment.getApplication()).setWasLoggedInLastTime(true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HiddenLoginSection section = new HiddenLoginSection(activity, new HiddenMultiStepLoginConfig(HOME), NoScriptInjection.INSTANCE);
        List<String> events = new ArrayList<>();

        // The restored session is still on.
        get(SessionStateRepository.class).setLoggedIn(true);
        section.addListener(pageRecorder(events));
        assertEquals(List.of("onStart"), events);
    }

    @Test
    public void loginSectionsLetGoLeaveNoSessionListenerBehind() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        get(SectionBinder.class).setConfig(config(FORCE_LOGIN, section(HOME, "Home", "{}")));
        // The login page is left without logging in.
        screen.pause().stop().destroy();
        new LoginInfoRepositoryImpl(RuntimeEnvironment.getApplication()).setWasLoggedInLastTime(true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new HiddenLoginSection(activity, new HiddenMultiStepLoginConfig(HOME), NoScriptInjection.INSTANCE).reset();

        // The cast reaches the listeners field of the container's SessionStateRepo.
        for (LoginEventListener listener : ((SessionStateRepo) get(SessionStateRepository.class)).listeners) {
            assertFalse(listener instanceof MultiStepLoginListener || listener instanceof HiddenLoginListener);
        }
    }

    /**
     * Records page event names in order, so the exact sequence can be compared.
     */
    private static PageEventListener pageRecorder(List<String> events) {
        return new PageEventListener() {
            @Override public void onStart() { events.add("onStart"); }
            @Override public void onFinish() { events.add("onFinish"); }
            @Override public void onError() { events.add("onError"); }
        };
    }

    @Test
    public void loginStateTransitionsCallTheMatchingListenerMethods() {
        LoginInfoRepositoryImpl repository = new LoginInfoRepositoryImpl(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        SessionStateRepo session = new SessionStateRepo(repository);
        session.addListener(recorder(events));

        // Worked sequence: false at the start gives onLoginRequired, and false to true gives
        // onLoginSuccessful. A repeated true gives nothing, and true to false gives onLoggedOut
        // and stores wasLoggedInLastTime as false.
        session.setLoggedIn(false);
        session.setLoggedIn(true);
        session.setLoggedIn(true);
        session.setLoggedIn(false);
        assertEquals(List.of("onLoginRequired", "onLoginSuccessful", "onLoggedOut"), events);
        assertFalse(repository.wasLoggedInLastTime());

        events.clear();
        // After the clear, this false-to-true step gives onLoginSuccessful and stores a logged-in
        // last time.
        session.setLoggedIn(true);
        // Next starts: the session is still on, then it has run out while a persistent login
        // asks to log in again.
        SessionStateRepo restored = new SessionStateRepo(repository);
        restored.addListener(recorder(events));
        restored.setLoggedIn(true);
        SessionStateRepo expired = new SessionStateRepo(repository);
        expired.addListener(recorder(events));
        expired.setReLoginPending(true);
        expired.setLoggedIn(false);
        assertEquals(List.of("onLoginSuccessful", "onLoggedIn", "onReLoginRequired"), events);
    }

    /**
     * Records each login event by its method name.
     */
    private static LoginEventListener recorder(List<String> events) {
        return new LoginEventListener() {
            @Override public void onLoginRequired() { events.add("onLoginRequired"); }
            @Override public void onReLoginRequired() { events.add("onReLoginRequired"); }
            @Override public void onLoginSuccessful() { events.add("onLoginSuccessful"); }
            @Override public void onLoggedIn() { events.add("onLoggedIn"); }
            @Override public void onLoggedOut() { events.add("onLoggedOut"); }
        };
    }
}
