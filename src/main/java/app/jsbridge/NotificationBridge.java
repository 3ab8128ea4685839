/*
 * Gives web content a JSON view of the notification messages in the push message store, in the
 * same shape as the in-app bridge. getAll uses the "filter_notification" filter. get looks the
 * message up by key through AnalyticsKt instead of the store, and has no initialization check of
 * its own. The mark and delete methods forward ids to the store only when the SDK is initialized.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import app.main.AnalyticsKt;
import app.push.model.InboxMessage;
import app.push.model.PushMessageStore;
import app.inapp.network.InboxJsonConverter;
import app.analytics.FollowAnalytics;

import org.json.JSONObject;

/**
 * Javascript interface to perform notification operations.
 */
public class NotificationBridge {

  /**
   * Without an initialized SDK, the converter receives null instead of a message list.
   */
  @JavascriptInterface public String getAll() {
    return InboxJsonConverter.toJsonArray(FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)
                                              ? FollowAnalytics.sdk.pushMessageStore.database.getPushMessages("filter_notification")
                                              : null).toString();
  }

  /**
   * Returns null when the key lookup finds nothing or conversion yields null. The lookup result is
   * cast to InboxMessage so the converter can serialize it.
   */
  @JavascriptInterface public String get(final String id) {
    final FollowAnalytics.NotificationData notif = AnalyticsKt.getTrackerByKey(id);

    String json = null;

    if (notif != null) {
      final JSONObject obj = InboxJsonConverter.toJsonObject((InboxMessage) AnalyticsKt.getTrackerByKey(id));

      if (obj != null) json = obj.toString();
    }

    return json;
  }

  @JavascriptInterface public void markAsRead(final String... ids) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.pushMessageStore.markAsRead(ids);
  }

  /**
   * Writes state -1 for the given ids through the database. A null or empty id list causes no
   * write.
   */
  @JavascriptInterface public void markAsUnread(final String... ids) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
      final PushMessageStore inbox = FollowAnalytics.sdk.pushMessageStore;

      if (ids != null && ids.length != 0) inbox.database.updatePushMessageState(-1, ids);
    }
  }

  /**
   * Removal goes through the store's deleteByIds with the ids exactly as received.
   */
  @JavascriptInterface public void delete(final String... ids) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.pushMessageStore.deleteByIds(ids);
  }
}
