/*
 * Implements the event-handler callbacks by starting an activity. Push-received, push-opened and
 * tracked-event callbacks start the app's own launcher activity. Sent-event and
 * notification-action callbacks open their URL when it has non-whitespace text, and start the
 * launcher otherwise. Each map passed in is copied into the started intent as string extras, and
 * the campaign-action callback leaves the builder as it is.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.analytics.FollowAnalytics;

import app.webview.InAppEventHandler;

import java.util.Map;

/**
 * Default behaviour: launches the app, or opens the given URL when one is set.
 */

public class DeepLinkHandler implements InAppEventHandler {
    @Override
    public void onCampaignAction(Context context, FollowAnalytics.NotificationBuilder notificationBuilder, FollowAnalytics.NotificationData notificationData) {

    }

    @Override
    public void onPushReceived(Context context, Map<String, String> array, String campaignId) {
        this.launchApp(context, array);
    }

    @Override
    public void onPushOpened(Context context, Map<String, String> array) {
        this.launchApp(context, array);
    }

    @Override
    public void onEventSent(Context context, String url, Map<String, String> dic) {
        // A URL made only of whitespace counts as empty, so "  " starts the app rather than being
        // parsed.
        if (url.trim().length() == 0) {
            launchApp(context, dic);
        } else {
            this.openUri(context, url, dic);
        }
    }

    @Override
    public void onEventTracked(Context context, String eventName, Map<String, String> array) {
        this.launchApp(context, array);
    }

    @Override
    public void onNotificationAction(Context context, String url, Map<String, String> dic, String campaignId) {
        if (url.trim().length() == 0) {
            launchApp(context, dic);
        } else {
            this.openUri(context, url, dic);
        }
    }

    /**
     * Sends an ACTION_VIEW intent with no explicit target, so the system picks whichever app
     * handles the URI. When startActivity throws, for instance because no app handles it, the
     * launcher is started instead with the same extras.
     */
    public final void openUri(Context context, String url, Map<String, String> dic) {
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // NEW_TASK is required when starting an activity from a non-activity context such as a
            // receiver; CLEAR_TOP drops activities above an existing instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            for (Map.Entry<String, String> entry : dic.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }

            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } catch (Exception e) {
            this.launchApp(context, dic);
        }
    }

    public final void launchApp(Context context, Map<String, String> array) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        // Returns quietly when the package has no launcher activity, so nothing is started.
        if (launchIntent == null) {
            return;
        }

        for (Map.Entry<String, String> entry : array.entrySet()) {
            launchIntent.putExtra(entry.getKey(), entry.getValue());
        }

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
