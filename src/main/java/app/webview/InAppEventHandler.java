/*
 * Callback interface for in-app content. Each method receives a Context together with either an
 * event name and attributes, a campaign action's builder and data, a notification action with its
 * campaign id, or push received and opened details.
 */
package app.webview;

import android.content.Context;

import java.util.Map;

import app.analytics.FollowAnalytics.NotificationBuilder;
import app.analytics.FollowAnalytics.NotificationData;

public interface InAppEventHandler
{
    void onEventTracked(Context contextActivity, String eventName, Map<String, String> eventAttributes);

    void onEventSent(Context contextActivity, String eventName, Map<String, String> eventAttributes);

    void onCampaignAction(Context contextActivity, NotificationBuilder builder, NotificationData notificationData);

    void onNotificationAction(Context contextActivity, String eventName, Map<String, String> eventAttributes, String campaignId);

    void onPushReceived(Context contextActivity, Map<String, String> eventAttributes, String campaignId);

    void onPushOpened(Context contextActivity, Map<String, String> eventAttributes);
}// InAppEventHandler
