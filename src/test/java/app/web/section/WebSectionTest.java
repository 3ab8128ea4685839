/*
 * Robolectric tests that build a single web section from an inline config through ScreenBuilder,
 * taking its InjectionStore and InjectionFactory from the running Koin container. buildSection
 * runs before each test: it sets up a themed AppCompatActivity, builds the first section, puts its
 * view on screen and keeps a Robolectric shadow of its WebView. The tests then drive the section
 * through its bridge, its chrome client, its feature buttons and its resume, and check the URLs
 * the shadow loaded, the intents the activity started and the dialogs or fragments it showed.
 */
package app.web.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.clubautomation.atlantic.coast.R;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.mivario.mobile.framework.SeparateBrowserActivity;

import app.cart.screen.ScreenBuilder;
import app.config.model.Config;
import app.config.parse.ConfigParser;
import app.injection.script.Injection;
import app.injection.script.InjectionFactory;
import app.injection.script.InjectionStore;
import app.injection.script.ScriptHost;
import app.section.view.ScreenSection;
import app.webview.links.BrowserDialogFragment;

import java.time.Duration;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.KoinContextHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Content web sections built from a config the way ScreenBuilder builds them (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class WebSectionTest {

    /**
     * The section's start page, which the config and the onJsConfirm call both use.
     */
    private static final String HOME = "https://example.com/home";
    /**
     * One url section with a barcode scanner at bottom_right whose pattern has a %@ placeholder
     * for the scan result. Its custom link rules send paths containing /here/, /dialog/,
     * /separate/ and /outside/ to the four policies, and all other links stay in the current web
     * view.
     */
    private static final String CONFIG = "{\"schema_version\":1,\"config_version\":1,"
            + "\"conf_file_url\":\"https://example.com/config.json\",\"auto_conf_polling\":false,"
            + "\"navigation_bar\":{\"show_navigation_bar\":false},"
            + "\"external_links\":{\"same_domain\":\"current_webview\",\"different_domain\":\"current_webview\"},"
            + "\"sections\":[{\"type\":\"url\",\"url\":\"" + HOME + "\",\"loading_percentage_before_show\":80,"
            + "\"allow_scroll_while_loading\":true,\"show_transition_loader\":true,\"prevent_zooming\":false,"
            + "\"navigation_bar_buttons\":{\"left_buttons\":[],\"right_buttons\":[]},\"web_content\":{},"
            + "\"features\":[{\"type\":\"barcode_scanner\",\"position\":\"bottom_right\","
            + "\"url_pattern\":\"https://example.com/scan?code=%@\"}],"
            + "\"external_links\":{\"same_domain\":\"current_webview\",\"different_domain\":\"current_webview\","
            + "\"custom\":[{\"url_pattern\":\".*/here/.*\",\"policy\":\"current_webview\"},"
            + "{\"url_pattern\":\".*/dialog/.*\",\"policy\":\"dialog_webview\"},"
            + "{\"url_pattern\":\".*/separate/.*\",\"policy\":\"separate_webview\"},"
            + "{\"url_pattern\":\".*/outside/.*\",\"policy\":\"external_browser\"}]}}]}";

    private AppCompatActivity activity;
    private ScreenSection section;
    private ShadowWebView webView;
    /**
     * The same store ScreenBuilder gets, so a script added to it in a test reaches the section.
     */
    private InjectionStore injections;

    @Before
    public void buildSection() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, because AppCompat views need an AppCompat
        // theme when they are inflated.
        host.get().setTheme(R.style.AppTheme);
        activity = host.setup().get();
        Config config = ConfigParser.parse(JsonParser.parseString(CONFIG).getAsJsonObject());
        Koin koin = KoinContextHandler.INSTANCE.get();
        // Koin lookups from Java take the Kotlin class, a null qualifier and null parameters.
        injections = (InjectionStore) koin.get(Reflection.getOrCreateKotlinClass(InjectionStore.class), null, null);
        ScreenBuilder builder = new ScreenBuilder(activity, injections,
                (InjectionFactory) koin.get(Reflection.getOrCreateKotlinClass(InjectionFactory.class), null, null));
        builder.setUserAgentSuffix("TestApp/1.0");
        // The config holds one section, so index 0 is the section under test.
        section = (ScreenSection) builder.buildSections(config).get(0);
        section.setHeader(() -> new View(activity));
        // Putting the section on screen lets activity.findViewById reach its feature containers,
        // which scanResultLoadsTheFilledPattern needs.
        activity.setContentView(section.getView());
        webView = shadowOf(((BaseWebSection) section).webView);
    }

    @Test
    public void loadShowsTheConfiguredPage() {
        section.load();
        assertEquals(HOME, webView.getLastLoadedUrl());
        String userAgent = ((BaseWebSection) section).webView.getSettings().getUserAgentString();
        // The suffix is added after a space, and the "; wv" marker is not in the final user agent.
        assertTrue(userAgent.endsWith(" TestApp/1.0") && !userAgent.contains("; wv"));
    }

    @Test
    public void eachLinkPolicySendsTheUrlWhereItSays() {
        section.getWebViewBridge().openUrl("https://example.com/here/1");
        assertEquals("https://example.com/here/1", webView.getLastLoadedUrl());

        section.getWebViewBridge().openUrl("https://example.com/dialog/1");
        // Fragment transactions are committed on the main looper, so it is idled before the
        // fragment manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog instanceof BrowserDialogFragment);
        assertEquals("https://example.com/dialog/1", dialog.requireArguments().getString("key_url"));

        section.getWebViewBridge().openUrl("https://example.com/separate/1");
        Intent separate = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeparateBrowserActivity.class.getName(), separate.getComponent().getClassName());
        assertEquals("https://example.com/separate/1", separate.getStringExtra("key_url"));

        section.getWebViewBridge().openUrl("https://example.com/outside/1");
        // An external browser link starts nothing until the user confirms it in a dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.com/outside/1", outside.getDataString());

        section.getWebViewBridge().openUrl("tel:123");
        // tel:123 matches none of the custom http patterns and is still started as an activity
        // with the link as its data.
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void jsConfirmResolvesItsResult() {
        // The receiver does nothing; getResult later reads back what the dialog confirmed.
        JsResult result = new JsResult(r -> { });
        WebChromeClient chrome = webView.getWebChromeClient();
        chrome.onJsConfirm(((BaseWebSection) section).webView, HOME, "Sure?", result);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms, so the result is true once the main looper has run.
        assertTrue(result.getResult());
    }

    @Test
    public void scanResultLoadsTheFilledPattern() {
        // The container id matches the feature's bottom_right position, and its first child is the
        // scanner button.
        ViewGroup corner = activity.findViewById(R.id.feature_container_bottom_right);
        corner.getChildAt(0).performClick();
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivity().getAction());

        Intent scan = new Intent().putExtra("SCAN_RESULT", "12 3").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // onActivityResult returns true when it handles IntentIntegrator's request code.
        assertTrue(section.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scan));
        // The result is encoded before it replaces %@, so "12 3" becomes code=12%203.
        assertEquals("https://example.com/scan?code=12%203", webView.getLastLoadedUrl());
    }

    @Test
    public void theShownSectionRunsItsContinuousScriptsEverySecond() {
        // A stage-0 script that matches any URL, but only for continuous runs, with a result
        // handler that ignores its result.
        injections.forStage(0).add(new Injection() {
            public String getScript() { return "tick()"; }
            public boolean matches(String url, Injection.RunType type) { return type == Injection.RunType.Continuous; }
            public Function2<String, ScriptHost, Unit> getResultHandler() { return (result, host) -> Unit.INSTANCE; }
        });
        section.onResume();
        // Moving the main looper's clock on by one second must bring at least one continuous run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("tick()", webView.getLastEvaluatedJavascript());
    }
}
