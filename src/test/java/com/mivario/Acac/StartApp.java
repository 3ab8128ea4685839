package com.mivario.Acac;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.config2.SdkStartTest;
import app.pending.SdkRig;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AnalyticsServer;

/**
 * The README's start command, not a test (surefire leaves it out unless asked for):
 *   ./run-tests.sh -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Ddeeplink=https://host/path] [-Dwait=ms]
 * Starts the analytics server's stand-in, runs the manifest's application with the SDK pointed at it, then the
 * launcher activity from its launch intent (the deep link as its data), lets it load and prints the screen's
 * views, the URLs its WebViews loaded and what the stand-in received. It fails only when the activity can't start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AnalyticsServer server = SdkRig.server(null);
        try {
            SdkRig.restartApp(server);
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("the manifest names no launcher activity", intent);
            String deeplink = System.getProperty("deeplink", "");
            if (!deeplink.isEmpty()) {
                intent.setData(Uri.parse(deeplink));
            }
            System.out.println("== launching " + intent);
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();

            // The app's clock (Robolectric's) moves only when the run moves it: let "wait" ms pass on it, in steps,
            // with time for the SDK's threads (its uploads run again 10 s after the last one).
            for (long waited = 0; waited < Long.getLong("wait", 12000); waited += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertFalse("the activity finished", activity.isFinishing());
            // Robolectric's WebView reports no page events: report each loaded page as a device's WebView would,
            // until no WebView loads another one.
            Map<WebView, String> reported = new HashMap<>();
            while (reportPages(activity.getWindow().getDecorView(), reported)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            System.out.println("== screen of " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "");
            System.out.println("== the server's stand-in received");
            System.out.print(server.dump());
        } finally {
            SdkStartTest.resetSdk();
            server.stop();
        }
    }

    /** Reports start, full progress and end for each WebView's last loaded URL not reported yet; true if any was. */
    private static boolean reportPages(View view, Map<WebView, String> reported) {
        boolean any = false;
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && !url.equals(reported.put(webView, url))) {
                shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
                shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
                any = true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                any |= reportPages(((ViewGroup) view).getChildAt(i), reported);
            }
        }
        return any;
    }

    /** One line per view: class, id name, visibility, text, and for a WebView the URL it loaded last. */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        int visibility = view.getVisibility();
        line.append(visibility == View.VISIBLE ? " visible" : visibility == View.INVISIBLE ? " invisible" : " gone");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
