package com.mivario.Acac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.clubautomation.atlantic.coast.R;
import com.google.gson.JsonParser;
import com.mivario.mobile.framework.MainScreenPresenter;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.config.model.Config;
import app.config.parse.ConfigParser;
import app.state.SectionBinder;
import app.web.section.BaseWebSection;
import kotlin.jvm.internal.Reflection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.KoinContextHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The launcher activity builds the main screen from the shipped app_config.json (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A base64 PNG data URL that the download path decodes and saves.
     */
    private static final String PNG = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    @After
    public void stopKoin() {
        // The application starts Koin again for each test, so it is stopped after each one.
        ContextFunctionsKt.stopKoin();
    }

    /** Launches the activity the manifest names as the launcher. */
    private static MainActivity launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the launcher activity and waits for the config to be loaded and the sections built. */
    private static MainActivity launch(Intent intent) throws InterruptedException {
        // The class is set explicitly so a deep link intent, which names no component, still
        // starts MainActivity.
        intent.setClassName("com.clubautomation.atlantic.coast", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The real clock is used because the config is loaded off the main thread. The loop polls
        // every 20 ms for up to 20 s, idling the main looper so posted results run.
        long deadline = System.currentTimeMillis() + 20000;
        while (activity.getPresenter().sections.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever building the sections posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static BaseWebSection section(MainActivity activity, int index) {
        return (BaseWebSection) activity.getPresenter().sections.get(index);
    }

    @Test
    public void shippedConfigShowsTwoSectionsWithTheTabBarAndLoadsHome() throws Exception {
        MainActivity activity = launch();
        assertEquals(2, activity.getPresenter().sections.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabBar).getVisibility());
        assertEquals("https://www.example.com/", shadowOf(section(activity, 0).webView).getLastLoadedUrl());
        // Once the home page is under way, the other section loads its own page
        BaseWebSection home = section(activity, 0);
        // Reporting full progress on the home page is what lets the second section start loading.
        shadowOf(home.webView).getWebChromeClient().onProgressChanged(home.webView, 100);
        assertEquals("https://www.example.com/schedule", shadowOf(section(activity, 1).webView).getLastLoadedUrl());
    }

    @Test
    public void deepLinkToAConfiguredHostOpensInTheHomeSection() throws Exception {
        String link = "https://www.example.com/account";
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(link, shadowOf(section(activity, 0).webView).getLastLoadedUrl());
        // The other sections are loaded too, for a deep link to one of the app's hosts.
        assertEquals("https://www.example.com/schedule", shadowOf(section(activity, 1).webView).getLastLoadedUrl());
    }

    @Test
    public void deepLinkWithAnAppsOwnSchemeOpensTheHomePage() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("acac://account")));
        BaseWebSection home = section(activity, 0);
        assertEquals("https://www.example.com/", shadowOf(home.webView).getLastLoadedUrl());
        // The link is none of the app's hosts: once the home page is under way, the other section loads too.
        shadowOf(home.webView).getWebChromeClient().onProgressChanged(home.webView, 100);
        assertEquals("https://www.example.com/schedule", shadowOf(section(activity, 1).webView).getLastLoadedUrl());
    }

    @Test
    public void aNewConfigWithFewerSectionsShowsItsHomeAfterTheSecondTab() throws Exception {
        MainActivity activity = launch();
        activity.getPresenter().selectTab(1);
        ((SectionBinder) KoinContextHandler.INSTANCE.get()
                .get(Reflection.getOrCreateKotlinClass(SectionBinder.class), null, null)).setConfig(oneSectionConfig("{}"));

        assertEquals(1, activity.getPresenter().sections.size());
        // The selected tab falls back to 0 because tab 1 no longer exists.
        assertEquals(0, activity.getPresenter().currentTabIndex);
        assertEquals("https://www.example.com/", shadowOf(section(activity, 0).webView).getLastLoadedUrl());
    }

    @Test
    public void aNewConfigStopsTheDroppedSectionsContinuousScripts() throws Exception {
        MainActivity activity = launch();
        Config config = oneSectionConfig("{\"scripts\":[{\"label\":\"t\",\"script\":\"tick()\",\"execution\":\"continuous\"}]}");
        SectionBinder binder = (SectionBinder) KoinContextHandler.INSTANCE.get()
                .get(Reflection.getOrCreateKotlinClass(SectionBinder.class), null, null);
        binder.setConfig(config);
        BaseWebSection old = section(activity, 0);
        // Two seconds is more than one run of the continuous script.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("tick()", shadowOf(old.webView).getLastEvaluatedJavascript());

        // The config comes again: the screen drops its section for a new one, and the dropped one runs nothing more.
        binder.setConfig(config);
        // A marker is evaluated on the dropped web view. If the dropped section still ran its
        // script, tick() would replace the marker within the next 3 s.
        old.webView.evaluateJavascript("0", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("tick()", shadowOf(section(activity, 0).webView).getLastEvaluatedJavascript());
        assertEquals("0", shadowOf(old.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aSecondScreenGetsTheLoadedConfigAtOnce() throws Exception {
        launch();
        // The config file is already shown, so it is not asked for again: the new screen is built
        // from the config the binder holds.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, second.getPresenter().sections.size());
    }

    @Test
    public void selectingTabOneAsksForTheCamera() throws Exception {
        MainActivity activity = launch();
        MainScreenPresenter presenter = activity.getPresenter();
        presenter.selectTab(1);
        assertEquals(1, presenter.currentTabIndex);
        // Selecting tab 1 asks for the camera among possibly other permissions.
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA));
    }

    @Test
    public void dataUriDownloadIsSavedToPicturesAndShown() throws Exception {
        MainActivity activity = launch();
        // The first row the media store inserts; its bytes are kept here instead of in a file.
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(image, saved);

        // The call returns false for a data URL. The image is saved and the viewer started during
        // the call.
        boolean matched = section(activity, 0).pageDelegate.matches(PNG, "agent", "", "image/png", 0L);
        assertFalse(matched);

        byte[] jpeg = saved.toByteArray();
        // The saved bytes start with the JPEG start-of-image marker 0xFF 0xD8, so the image was
        // re-encoded as JPEG, not copied as PNG.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(image, viewer.getData());
        assertEquals("image/*", viewer.getType());
    }

    @Test
    public void downloadThatIsNoImageIsNotSaved() throws Exception {
        MainActivity activity = launch();
        BaseWebSection home = section(activity, 0);
        // Bytes that are no image decode to no bitmap, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Base64 whose bytes are no image, then a data URL whose text is no base64.
        assertFalse(home.pageDelegate.matches("data:image/png;base64,AAAA", "agent", "", "image/png", 0L));
        assertFalse(home.pageDelegate.matches("data:text/plain,hello", "agent", "", "text/plain", 0L));
        // Neither data URL starts a viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A config of one section, the home page, with the given web_content. */
    private static Config oneSectionConfig(String webContent) {
        String section = "{\"type\":\"url\",\"url\":\"https://www.example.com/\",\"loading_percentage_before_show\":80,"
                + "\"allow_scroll_while_loading\":true,\"show_transition_loader\":false,\"prevent_zooming\":false,"
                + "\"navigation_bar_buttons\":{\"left_buttons\":[],\"right_buttons\":[]},\"features\":[],"
                + "\"web_content\":" + webContent + "}";
        // The parsed config keeps the shipped config's home page and hides the navigation bar.
        return ConfigParser.parse(JsonParser.parseString("{\"schema_version\":1,\"config_version\":2,"
                + "\"conf_file_url\":\"https://www.example.com/app/app_config.json\",\"auto_conf_polling\":false,"
                + "\"navigation_bar\":{\"show_navigation_bar\":false},"
                + "\"external_links\":{\"same_domain\":\"current_webview\",\"different_domain\":\"current_webview\"},"
                + "\"sections\":[" + section + "]}").getAsJsonObject());
    }
}
