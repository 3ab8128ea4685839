/*
 * A WebView for in-app campaign content that exposes several Java bridge objects to page
 * JavaScript and passes display-cutout insets to the page. The constructor registers the bridges
 * and the two clients; InAppWebViewClient then calls injectBridgeScript on each page start and
 * finish, which attaches the other bridges, the date helpers and the current insets to the page's
 * FollowAnalytics object. Link handling goes through handleUrl, which decides whether a URL leaves
 * the view through openUrl, an ACTION_VIEW intent started from an Activity.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;

import ads.model.element.Campaign;
import app.analytics.FollowAnalytics.LogLevel;
import app.diagnostics.Logger;
import app.jsbridge.CampaignBridge;
import app.jsbridge.CampaignHost;
import app.jsbridge.EventBridge;
import app.jsbridge.InAppBridge;
import app.jsbridge.NotificationBridge;
import app.jsbridge.UserBridge;

public class InAppWebView
        extends WebView
{
    public static final Logger LOGGER = new Logger(InAppWebView.class);
    /**
     * Null when no CampaignHost was supplied; the constructor and handleUrl both check for that.
     */
    public CampaignBridge campaign;
    /**
     * Cutout safe insets in pixels; they stay at 0 until the insets listener sees a display cutout
     * on Android P or later.
     */
    public int safeInsetTop;
    public int safeInsetBottom;
    public int safeInsetLeft;
    public int safeInsetRight;

    @SuppressLint("SetJavaScriptEnabled")
    public InAppWebView(Context context, CampaignHost host)
    {
        super(context);

        if (host != null)
            this.campaign = new CampaignBridge(host);

        EventBridge event = new EventBridge();
        InAppBridge inapp = new InAppBridge();
        NotificationBridge push = new NotificationBridge();
        UserBridge userAttributes = new UserBridge();
        CampaignBridge campaign = this.campaign;

        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportMultipleWindows(true);

        // Each bridge object becomes a page global under the given name; injectBridgeScript then
        // hangs the others off the FollowAnalytics global.
        addJavascriptInterface(event, "FollowAnalytics");
        addJavascriptInterface(inapp, "InApp");
        addJavascriptInterface(push, "Push");
        addJavascriptInterface(userAttributes, "UserAttributes");
        // A second EventBridge instance is also exposed under the name FADorbeVex.
        addJavascriptInterface(new EventBridge(), "FADorbeVex");
        if (campaign != null)
        {
            addJavascriptInterface(campaign, "CurrentCampaign");
            // Template campaigns may start media playback without a user gesture; other campaigns
            // keep the WebView default.
            if (campaign.getConfig().equals(Campaign.CampaignType.IN_APP_TEMPLATE))
            {
                getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

        }
        // Both clients get this view so console logging, new-window requests and link handling can
        // reach its logger, its static helpers and handleUrl.
        setWebChromeClient(new ConsoleWebChromeClient(this));
        setWebViewClient(new InAppWebViewClient(this));

        // DisplayCutout exists only from API 28, so older devices keep zero insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            this.setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener()
            {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
                {
                    if (insets.getDisplayCutout() != null)
                    {
                        safeInsetTop = insets.getDisplayCutout().getSafeInsetTop();
                        safeInsetBottom = insets.getDisplayCutout().getSafeInsetBottom();
                        safeInsetLeft = insets.getDisplayCutout().getSafeInsetLeft();
                        safeInsetRight = insets.getDisplayCutout().getSafeInsetRight();
                    }
                    // Delegating to the view's own onApplyWindowInsets keeps the default inset
                    // handling after the values are captured.
                    return InAppWebView.this.onApplyWindowInsets(insets);
                }
            });
        }
    }

    public static void injectBridgeScript(InAppWebView webView)
    {
        // The script is built at each call, so it carries whatever insets the listener last
        // stored, and running it again redefines the same properties. The date helpers pass a
        // JavaScript Date to the native __set methods as epoch milliseconds from getTime(), and
        // any other value clears the key instead.
        webView.evaluateJavascript(
                new StringBuilder()
                        .append("if(typeof(InApp) !== 'undefined') {")
                        .append("  FollowAnalytics.InApp = InApp;")
                        .append("};")
                        .append("if(typeof(Push) !== 'undefined') {")
                        .append("  FollowAnalytics.Push = Push;")
                        .append("};")
                        .append("if(typeof(CurrentCampaign) !== 'undefined') {")
                        .append("  FollowAnalytics.CurrentCampaign = CurrentCampaign;")
                        .append("};")
                        .append("if(typeof(UserAttributes) !== 'undefined') {")
                        .append("  FollowAnalytics.UserAttributes = UserAttributes;")
                        .append("};")
                        .append("FollowAnalytics.Gender = { REMOVE:0, MALE:1, FEMALE:2, OTHER:3 };")
                        .append("FollowAnalytics.UserAttributes.setDateOfBirth = function(value){")
                        .append("  if(Object.prototype.toString.call(value) === '[object Date]'){")
                        .append("    FollowAnalytics.UserAttributes.__setDateOfBirth(value.getTime());")
                        .append("  } else {")
                        .append("    FollowAnalytics.UserAttributes.clear('date_of_birth');")
                        .append("  }")
                        .append("};")
                        .append("FollowAnalytics.UserAttributes.setDateTime = function(key,value){")
                        .append("  if(Object.prototype.toString.call(value) === '[object Date]'){")
                        .append("      FollowAnalytics.UserAttributes.__setDateTime(key,value.getTime());")
                        .append("  } else {")
                        .append("       FollowAnalytics.UserAttributes.clear(key);")
                        .append("  }")
                        .append("};")
                        .append("FollowAnalytics.UserAttributes.setDate = function(key,value){")
                        .append("  if(Object.prototype.toString.call(value) === '[object Date]'){")
                        .append("    FollowAnalytics.UserAttributes.__setDate(key,value.getTime());")
                        .append("  } else {")
                        .append("    FollowAnalytics.UserAttributes.clear(key);")
                        .append("  }")
                        .append("};")
                        .append("FollowAnalytics.View = {")
                        .append("    safeAreaInsets: {")
                        .append("       top : ")
                        .append(webView.safeInsetTop)
                        .append(",")
                        .append("        bottom : ")
                        .append(webView.safeInsetBottom)
                        .append(",")
                        .append("        left : ")
                        .append(webView.safeInsetLeft)
                        .append(",")
                        .append("        right :")
                        .append(webView.safeInsetRight)
                        .append(",")
                        .append("    }")
                        .append("};")
                        .toString()
                , null);
    }

    /**
     * Returns true only when an Activity was started for the URL; a context that is not an
     * Activity, or any exception such as no app able to handle the intent, is logged at Error
     * level and returns false.
     */
    public static boolean openUrl(Context context, String urlLink)
    {
        String errorMessage = null;
        try
        {
            Intent linkIntent = new Intent();
            linkIntent.setData(Uri.parse(urlLink));
            linkIntent.setAction(Intent.ACTION_VIEW);
            // startActivityForResult needs an Activity, so any other context is reported as an
            // error and nothing is started.
            if (context instanceof Activity)
            {
                ((Activity) context).startActivityForResult(linkIntent, 100);
            }
            else
            {
                errorMessage = "context must be an Activity";
            }
        }
        catch (Exception ex)
        {
            errorMessage = ex.getMessage();
        }
        //
        if (errorMessage != null)
        {
            LOGGER.log("Unable to open url " + urlLink + " : " + errorMessage, LogLevel.Error);
            return false;
        }
        return true;
    }

    public static boolean openAppStore(Context context)
    {
        final String packageName = context.getPackageName();
        String uriPlayStore = "market://details?id=" + packageName;
        String uriPlayStoreWeb = "https://play.google.com/store/apps/details?id=" + packageName;
        //
        boolean fitIn = openUrl(context, uriPlayStore);
        // The Play Store web URL is tried only when the market scheme could not be opened, e.g. on
        // a device with no store app.
        if (!fitIn)
            fitIn = openUrl(context, uriPlayStoreWeb);
        //
        return fitIn;
    }


    public boolean handleUrl(Context context, String url)
    {
        // The conditional operator binds after ||, so the whole disjunction chooses between
        // calling openUrl and returning false.
        return (this.campaign != null && this.campaign.getConfig().equals(Campaign.CampaignType.IN_APP_TEMPLATE)) || (!url.startsWith("http")) ? InAppWebView.openUrl(context, url) : false;
    }
}
