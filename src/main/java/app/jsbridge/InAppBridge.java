/*
 * Gives web content a JSON view of the in-app messages held in the push message store. Listing and
 * lookup return JSON strings, and the mark and delete methods forward the message ids to the
 * store. When the SDK is not initialized, getAll passes null to the converter, the other methods
 * do nothing, and get returns null.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import app.push.model.PushMessageStore;
import app.push.model.InboxMessage;
import app.inapp.network.InboxJsonConverter;
import app.analytics.FollowAnalytics;

import org.json.JSONObject;

public class InAppBridge {

  /**
   * The "filter_in_app" filter keeps the list to in-app messages only. The array is serialized to
   * a string because the JavaScript bridge only passes primitives and strings.
   */
  @JavascriptInterface public String getAll() {
    return InboxJsonConverter.toJsonArray(FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)
                                              ? FollowAnalytics.sdk.pushMessageStore.database.getPushMessages("filter_in_app")
                                              : null).toString();
  }

  /**
   * Returns null in three cases: the SDK is not initialized, no message has that id, or the
   * converter returns null.
   */
  @JavascriptInterface public String get(final String id) {
    final InboxMessage message = FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk) ? FollowAnalytics.sdk.pushMessageStore.findById(id) : null;

    String json = null;

    if (message != null) {
      final JSONObject obj = InboxJsonConverter.toJsonObject(message);

      if (obj != null) json = obj.toString();
    }

    return json;
  }

  @JavascriptInterface public void markAsRead(final String... ids) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.pushMessageStore.markAsRead(ids);
  }

  /**
   * Writes state -1 for the ids directly through the database rather than through a store method.
   * A null or empty id list is skipped.
   */
  @JavascriptInterface public void markAsUnread(final String... ids) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) {
      final PushMessageStore inbox = FollowAnalytics.sdk.pushMessageStore;

      if (ids != null && ids.length != 0) inbox.database.updatePushMessageState(-1, ids);
    }
  }

  @JavascriptInterface public void delete(final String... ids) {
    if (FollowAnalytics.isSdkInitialized(FollowAnalytics.sdk)) FollowAnalytics.sdk.pushMessageStore.deleteByIds(ids);
  }
}
