/*
 * Handles the SDK's broadcasts: onReceive first passes itself to notifyConfigListener and drops
 * the intent when that returns false, then branches on the action string. The component fields it
 * reads (event tracker, notification builder, tag sender, session manager) are assigned only in
 * onConfigUpdated, so they must be filled before any branch runs. Reboot, session-end and send
 * alarms go to the session and tag components; geofence transitions are logged as events. An
 * opened notification starts a session if needed, logs the open and routes it to the action
 * handler, while a local notification alarm shows the stored message and updates or deletes its
 * campaign.
 */
package com.dorbevex.android.internal.listener;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import app.config2.AppConfig;
import app.config2.SdkComponents;
import app.push.PushData;
import ads.model.element.Campaign;
import app.session.log.EventTracker;
import app.session.log.LogEvent;
import app.diagnostics.Logger;
import app.geofence.TagSender;
import app.notification.NotificationBuilder;
import app.pending.CampaignReporter;
import app.pending.SessionManager;
import app.main.AnalyticsKt;
import app.prefs.ConfigListener;

import java.util.HashMap;
import java.util.List;

/**
 * <p>This class is a receiver which will handle all the event for the SDK in the Android environment. This means :</p>
 * <pre>
 *     - Reboot
 *     - Sending the events
 *     - Geofencing
 *     - Content Notification
 *     - Locale Notification
 * </pre>
 */
public class FaSdkReceiver extends BroadcastReceiver implements ConfigListener
{

    /**
     * Logger tagged with the runtime class of this receiver.
     */
    public final Logger logger = new Logger(getClass());
    public EventTracker eventTracker;
    public NotificationBuilder notificationBuilder;
    public TagSender tagSender;
    /**
     * Holds the SDK's session manager; the reboot and send branches call its
     * restartPendingActions.
     */
    public SessionManager eventSender;

    /**
     * <p> This is the function which will receive the intent. </p>
     * <p> According to the type of intent, it will delegate it to the right handler function </p>
     *
     * @param context Context of the application
     * @param intent  Intent received
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // When this returns false, the intent is only noted at debug level and no branch runs,
        // since the component fields may be unset.
        if (!AnalyticsKt.notifyConfigListener(this))
        {
            Log.d(getClass().getName(), "FollowAnalytics SDK not initialized...");
            return;
        }

        final String action = intent.getAction();

        // ACTION_REBOOT is matched ignoring case, while ACTION_BOOT_COMPLETED needs an exact
        // match.
        if (Intent.ACTION_REBOOT.equalsIgnoreCase(action) || Intent.ACTION_BOOT_COMPLETED.equals(action))
        {
            // Reboot. Clear the stored preferences, then send the stored events
            SharedPreferences.Editor editor = tagSender.preferences.edit();
            // Clearing and committing happen before syncGeofences, so the sync runs against the
            // emptied tag preferences; commit writes synchronously, not in the background.
            editor.clear();
            editor.commit();
            tagSender.syncGeofences();
            eventSender.restartPendingActions();
        }
        else if ("com.dorbevex.android.session".equalsIgnoreCase(action))
        {
            // Session end
            this.eventTracker.close();
        }
        else if ("com.dorbevex.android.send".equalsIgnoreCase(action))
        {
            // Alarm to send -> Send store events
            this.eventSender.restartPendingActions();
        }
        else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action))
        {
            // Nothing to do on connectivity changes
        }
        else if ("com.dorbevex.android.geofencing".equalsIgnoreCase(action))
        {
            // A value of -1 is the sentinel for an absent extra, for both the error and the
            // transition. fromIntent reads Play Services' extras and gives null when the intent has
            // neither a geofence list nor an error code.
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            int error = event != null ? event.getErrorCode() : -1;
            int transitionType = event != null ? event.getGeofenceTransition() : -1;
            List<Geofence> triggeringGeofences = event != null ? event.getTriggeringGeofences() : null;

            @SuppressWarnings("unused") Location triggeringLocation = event != null ? event.getTriggeringLocation() : null;

            boolean hasError = (error != -1);

            if (!hasError)
            {
                // Only enter (1) and exit (2) transitions are logged
                if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT)
                {
                    // An event without an error always carries the geofence list.
                    for (Geofence f : triggeringGeofences)
                    {
                        // The geofence request ID is the value logged with the enter or exit
                        // event, one event per triggering geofence.
                        String id = f.getRequestId();
                        if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT)
                        {
                            this.eventTracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameUserExitedArea", id);
                        }
                        else
                        {
                            this.eventTracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameUserEnteredArea", id);
                        }
                    }
                }
            }

        }
        else if ("com.dorbevex.android.notification.content".equalsIgnoreCase(action))
        {
            // Make sure a session is running before handling the opened notification
            EventTracker tracker = notificationBuilder.store;
            // A session is started only when no session is flagged active and none exists; after
            // starting it, the flag is set and the end is scheduled after maxBackgroundSeconds.
            if (!tracker.sessionActive && tracker.currentSession == null)
            {
                tracker.startSession();
                tracker.logger.log("Starting a new session");
                tracker.sessionActive = true;
                tracker.scheduleEndSession(tracker.maxBackgroundSeconds);
            }
            // The app is reported as in the foreground, since the user has just opened a
            // notification.
            notificationBuilder.appState.onForegroundChanged(true);

            Bundle extras = intent.getExtras();
            HashMap<String, String> parameters = new HashMap<>();
            String deepLinkUrl = intent.getStringExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL");
            String campaignId = null;
            String actionIdentifier = null;
            int notificationId = -1;
            boolean isLocal = false;
            if (extras != null)
            {
                // Known keys fill the locals below; every other extra is copied into parameters
                // through getString, which gives null for extras that are not strings.
                for (String key : extras.keySet())
                {
                    if ("com.dorbevex.internal.EXTRA_NOTIFICATION_ID".equals(key))
                    {
                        // The ID is read with a default of -1, so a missing or non-int value
                        // leaves notificationId at -1.
                        notificationId = intent.getIntExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", -1);
                    }
                    else if ("com.dorbevex.internal.CAMPAIGN_ID".equals(key))
                    {
                        campaignId = extras.getString("com.dorbevex.internal.CAMPAIGN_ID");
                        NotificationBuilder.LOG.log("Campaign to launch : " + campaignId);
                    }
                    else if ("com.dorbevex.internal.IS_LOCAL_NOTIFICATION".equals(key))
                    {
                        isLocal = extras.getBoolean("com.dorbevex.internal.IS_LOCAL_NOTIFICATION");
                    }
                    else if ("action_identifier".equals(key))
                    {
                        actionIdentifier = extras.getString("action_identifier", null);
                    }
                    else
                    {
                        parameters.put(key, extras.getString(key));
                    }
                }
            }
            // The deep link key is not among the keys matched above, so it lands in parameters; it
            // is removed only when the URL is null or blank, e.g. "  " trims to length 0 and is
            // dropped.
            if (deepLinkUrl == null || deepLinkUrl.trim().length() == 0)
            {
                parameters.remove("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL");
            }

            NotificationManager notificationManager = (NotificationManager) notificationBuilder.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                // Cancels the notification tagged with the campaign ID and this notification ID;
                // with a null campaign ID, the untagged notification with that ID is cancelled.
                notificationManager.cancel(campaignId, notificationId);
            }

            EventTracker pushTracker = notificationBuilder.store;
            // Without an action identifier the open is logged with the campaign ID as its value,
            // and the handler gets onEventSent when a non-blank deep link exists, otherwise
            // onPushOpened.
            if (actionIdentifier == null)
            {
                pushTracker.logWithValue(LogEvent.Origin.AUTOMATIC, "FALogNameApplicationOpenedFromPushMessage", campaignId);
                if (deepLinkUrl != null && deepLinkUrl.trim().length() != 0)
                {
                    notificationBuilder.actionHandler.onEventSent(notificationBuilder.context, deepLinkUrl, parameters);
                }
                else
                {
                    notificationBuilder.actionHandler.onPushOpened(notificationBuilder.context, parameters);
                }
            }
            else
            {
                // With an action identifier the same event name is logged with a map of the
                // campaign and action, and the handler gets onNotificationAction or onPushReceived
                // by the same deep link test.
                HashMap<String, String> details = new HashMap<>(2);
                details.put("campaign_identifier", campaignId);
                details.put("alertIdentifier", actionIdentifier);
                pushTracker.logWithMap(LogEvent.Origin.AUTOMATIC, "FALogNameApplicationOpenedFromPushMessage", details);
                if (deepLinkUrl != null && deepLinkUrl.trim().length() != 0)
                {
                    notificationBuilder.actionHandler.onNotificationAction(notificationBuilder.context, deepLinkUrl, parameters, actionIdentifier);
                }
                else
                {
                    notificationBuilder.actionHandler.onPushReceived(notificationBuilder.context, parameters, actionIdentifier);
                }
            }

            // Only remote notifications ask for a campaign to be displayed, and only while no
            // campaign is showing and the reporter is not already displaying one.
            if (!isLocal)
            {
                NotificationBuilder.LOG.log("PushManager ProcessNotificationContentActon ---");
                CampaignReporter launcher = notificationBuilder.config;
                if (!AppConfig.campaignShowing && !launcher.isDisplaying.get())
                {
                    launcher.sendDisplayMessage(campaignId);
                }
            }
        }
        else if ("com.dorbevex.android.notification.locale".equalsIgnoreCase(action))
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                // The notification payload is parsed from the "message" extra; a null parse result
                // skips the whole branch.
                PushData message = PushData.parse(extras.getString("message"));
                if (message != null)
                {
                    // The campaign is looked up by the message identifier; when it is not stored,
                    // nothing is shown or updated.
                    Campaign campaign = notificationBuilder.settings.getCampaign(message.identifier);
                    if (campaign != null)
                    {
                        // A cancelled campaign is not shown but still goes through the repeat or
                        // delete step below.
                        if (!campaign.canceled)
                        {
                            notificationBuilder.show(message, true);
                        }
                        // A repeating campaign has its triggered flag reset and its state saved so
                        // it can fire again; any other campaign is removed from storage after this
                        // single firing.
                        if (campaign.repeatsEveryTime())
                        {
                            campaign.triggered = false;
                            notificationBuilder.settings.updateCampaignState(campaign);
                        }
                        else
                        {
                            campaign.deleteFromStorage(notificationBuilder.settings);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigUpdated(SdkComponents sdkComponents)
    {
        // The four components are copied from the SDK components; sessionManager is stored under
        // the name eventSender.
        this.eventTracker = sdkComponents.eventTracker;
        this.notificationBuilder = sdkComponents.notificationBuilder;
        this.tagSender = sdkComponents.tagSender;
        this.eventSender = sdkComponents.sessionManager;
    }

    /**
     * Creates an intent targeting this receiver with the given action
     */
    public static Intent createIntent(Context context, String action)
    {
        // Builds an explicit intent aimed at this receiver, whose onReceive then dispatches on the
        // given action string.
        Intent intent = new Intent(context, FaSdkReceiver.class);
        intent.setAction(action);
        return intent;
    }
}
