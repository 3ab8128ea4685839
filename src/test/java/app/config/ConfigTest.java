/*
 * Checks the app configuration under Robolectric. It covers three things: the bundled asset parses
 * into the model, drawable lookup and button parsing still work under a Turkish default locale,
 * and ConfigManager chooses between the bundled config and one fetched from a local HTTP server.
 * Each remote test copies the bundled JSON and changes one field, so the assertions compare
 * against whatever version the asset ships with. The server is held in a field so that the @After
 * hook stops it, whichever test started it.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.AssetsKt;
import app.assets.AssetsLoader;
import app.config.model.BarButton;
import app.config.model.BarButtonCart;
import app.config.model.BarButtonShortcut;
import app.config.model.Config;
import app.config.model.ConfigNavigationBarSection;
import app.config.model.ConfigSection;
import app.config.model.ConfigTargetKind;
import app.config.model.HamburgerMenuButton;
import app.config.model.LocalConfigImage;
import app.config.model.TitlePosition;
import app.config.parse.ConfigParser;
import app.config.parse.ConfigParsingKt;
import app.config.parse.NavButtonParser;
import app.icons.resource.ResourceDrawableProvider;
import app.output.ContextOutput;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Issue 3: the bundled config parses, a newer remote config replaces it, bad values fail. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigTest {
    /**
     * Names the asset that bundledJson reads and the file that ConfigManager is asked to load; the
     * fake loader in load ignores the name it is given.
     */
    private static final String ASSET = "app_config.json";

    /**
     * Set only by bundledPointingAtServer and null in tests that start no server, which is why
     * stopServer checks it first.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A zero delay closes the listener at once, so the port is released before the next
            // test runs.
            server.stop(0);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads and parses the asset anew on each call, so callers can change the returned object
     * without affecting one another.
     */
    private static JsonObject bundledJson() {
        return JsonParser.parseString(AssetsKt.readAsset(new ContextOutput(context()), ASSET)).getAsJsonObject();
    }

    @Test
    public void shippedAssetParsesIntoTheModel() {
        Config config = ConfigParsingKt.toConfig(bundledJson());

        assertTrue(config.configFileUrl.startsWith("https://"));
        assertNull(config.login);
        assertTrue(config.sections.size() >= 2);
        // The casts double as checks: a different navigation bar, icon or button type fails the
        // test with a ClassCastException.
        ConfigNavigationBarSection navBar = (ConfigNavigationBarSection) config.navigationBar;
        assertEquals(TitlePosition.Center, navBar.titlePosition);
        ResourceDrawableProvider drawables = new ResourceDrawableProvider(context());
        for (ConfigSection section : config.sections) {
            assertEquals(ConfigTargetKind.Url, section.type);
            assertTrue(section.url.startsWith("https://"));
            assertNotNull(section.title);
            // Tab icons and button icons are drawables found by file name, as LocalImageSource does.
            assertNotNull(drawables.findDrawable(((LocalConfigImage) section.icon).name));
            // Each section must have at least one button on each side, because get(0) throws on an
            // empty list.
            BarButton left = section.navBarButtons.leftButtons.get(0);
            BarButton right = section.navBarButtons.rightButtons.get(0);
            assertTrue(left instanceof HamburgerMenuButton);
            assertFalse(((HamburgerMenuButton) left).items.isEmpty());
            assertNotNull(drawables.findDrawable(((LocalConfigImage) ((HamburgerMenuButton) left).icon).name));
            assertNotNull(drawables.findDrawable(((LocalConfigImage) ((BarButtonShortcut) right).icon).name));
        }
    }

    @Test
    public void drawableIsFoundByItsCapitalisedNameInATurkishLocale() {
        Locale locale = Locale.getDefault();
        // Turkish lower-casing maps 'I' to a dotless 'ı', so a lookup that lower-cases with the
        // default locale would turn this capitalised name into one that no drawable has.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertNotNull(new ResourceDrawableProvider(context()).findDrawable("Ic_fa_notification.png"));
        } finally {
            // Restored in finally so that a failing assertion cannot leave the Turkish locale in
            // place for later tests in the same JVM.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cartBadgeTypeInCapitalsIsReadInATurkishLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // Under Turkish rules 'RIGHT' lower-cases to 'rıght', so the parser yields a cart
            // button only if it reads the badge type in a way the Turkish 'I' does not break.
            BarButton cart = NavButtonParser.parseButtonOrStates(JsonParser.parseString("{\"type\":\"cart\",\"counter_badge_type\":\"RIGHT\","
                    + "\"tap_action_type\":\"url\",\"url\":\"https://example.com/cart\",\"show_0\":false,\"icon\":\"nav_account.png\"}").getAsJsonObject());
            assertTrue(cart instanceof BarButtonCart);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Serves body with the given status on 127.0.0.1 and returns the bundled JSON pointed at it. */
    private String bundledPointingAtServer(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app_config.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        JsonObject bundled = bundledJson();
        // Only the remote URL is changed, so apart from it ConfigManager starts from the shipped
        // config.
        bundled.addProperty("conf_file_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app_config.json");
        return bundled.toString();
    }

    private static String remoteWithVersion(int version) {
        JsonObject remote = bundledJson();
        remote.addProperty("config_version", version);
        return remote.toString();
    }

    /** Runs ConfigManager.getConfig and idles the main looper until its listener has run. */
    private static Config load(String bundled) throws InterruptedException {
        // The loader returns the given JSON for any file name, so ConfigManager never reads the
        // real asset.
        AssetsLoader assets = filename -> new ByteArrayInputStream(bundled.getBytes(StandardCharsets.UTF_8));
        AtomicReference<Config> received = new AtomicReference<>();
        // The listener is a Kotlin function type returning Unit, hence the explicit Unit.INSTANCE.
        new ConfigManager(context(), assets).getConfig(ASSET, config -> {
            received.set(config);
            return Unit.INSTANCE;
        });
        // Polls at most 500 times with a 10 ms sleep, about five seconds in all, idling the main
        // looper each round so the listener can be delivered.
        for (int i = 0; i < 500 && received.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("listener was not called", received.get());
        return received.get();
    }

    @Test
    public void higherRemoteVersionReplacesBundled() throws Exception {
        int bundledVersion = bundledJson().get("config_version").getAsInt();
        // For example, a bundled version of 5 serves 6 remotely, and the listener must report 6.
        Config config = load(bundledPointingAtServer(200, remoteWithVersion(bundledVersion + 1)));
        assertEquals(bundledVersion + 1, config.configVersion);
    }

    @Test
    public void lowerRemoteVersionKeepsBundled() throws Exception {
        int bundledVersion = bundledJson().get("config_version").getAsInt();
        // With bundled 5 against remote 4, the older remote is ignored and 5 stays.
        Config config = load(bundledPointingAtServer(200, remoteWithVersion(bundledVersion - 1)));
        assertEquals(bundledVersion, config.configVersion);
    }

    @Test
    public void failedFetchKeepsBundled() throws Exception {
        int bundledVersion = bundledJson().get("config_version").getAsInt();
        // A 500 response that carries a newer body must still leave the bundled version, so a
        // failed status has to stop the body from being used.
        Config config = load(bundledPointingAtServer(500, remoteWithVersion(bundledVersion + 1)));
        assertEquals(bundledVersion, config.configVersion);
    }

    @Test
    public void badEnumValueFailsWithItsMessage() {
        JsonObject json = bundledJson();
        // Only the first section's type is changed and the rest stays valid, so the error must
        // come from that value.
        json.getAsJsonArray("sections").get(0).getAsJsonObject().addProperty("type", "web");
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> ConfigParser.parse(json));
        assertEquals("Wrong section type - web", e.getMessage());
    }
}
